/*
 * Shows the area map: sixteen room boxes at fixed coordinates, the links between them, and the
 * player's current room blinking. A camera point is moved four units per frame by held direction
 * keys and clamped to a small box. It is then translated into a clipped viewport. Back returns to
 * the parent handler. Rooms and links appear only when GameState.visitedRooms marks them.
 */
import javax.microedition.lcdui.Graphics;

public final class MapScreen implements GameHandler {
  private final GameHandler parent;
  private final InputState keys;
  /**
   * roomX and roomY give the top-left corner of each 46 by 24 room box, by room index 0..15.
   */
  private static final short[] roomX = new short[] {
    120, 90, 30, 96, 70, 15, 125, 96, 70, 125, 70, 180, 15, 180, 180, 150
  };
  private static final short[] roomY = new short[] {
    208, 174, 174, 140, 106, 106, 106, 72, 38, 38, 4, 38, 38, 106, 140, 174
  };
  /**
   * Each link joins two room indices and is drawn only when both rooms are visited.
   */
  private static final MapLink[] links = new MapLink[17];
  private int minX;
  private int maxX;
  private int minY;
  private int maxY;
  private int cameraX;
  private int cameraY;
  private int tick;
  private int current;

  static {
    links[0] = new MapLink(0, 130, 208, 1, 130, 174);
    links[1] = new MapLink(0, 160, 208, 15, 160, 174);
    links[2] = new MapLink(1, 90, 186, 2, 54, 186);
    links[3] = new MapLink(1, 112, 174, 3, 112, 166);
    links[4] = new MapLink(15, 188, 174, 14, 188, 166);
    links[5] = new MapLink(3, 108, 140, 4, 108, 124);
    links[6] = new MapLink(3, 130, 140, 6, 130, 124);
    links[7] = new MapLink(14, 210, 140, 13, 210, 124);
    links[8] = new MapLink(6, 171, 118, 13, 180, 118);
    links[9] = new MapLink(4, 70, 118, 5, 61, 118);
    links[10] = new MapLink(4, 108, 106, 7, 108, 96);
    links[11] = new MapLink(6, 130, 106, 7, 130, 96);
    links[12] = new MapLink(7, 108, 72, 8, 108, 62);
    links[13] = new MapLink(8, 70, 50, 12, 61, 50);
    links[14] = new MapLink(8, 116, 50, 9, 126, 50);
    links[15] = new MapLink(9, 171, 50, 11, 180, 50);
    links[16] = new MapLink(8, 80, 38, 10, 80, 28);
  }

  public MapScreen(GameScreen game, GameHandler parent) {
    this.parent = parent;
    this.keys = GameState.input;
    // The camera clamp box is x 115..125 and y 115..145.
    this.minX = 115;
    this.minY = 115;
    this.maxX = 240 - this.minX;
    this.maxY = 260 - this.minY;
    this.current = game.map.roomIndex;
    // Starts on the centre of the current room box, at half of 46 and 24. Room 0 gives (143, 220),
    // which the clamp in update turns into (125, 145).
    this.cameraX = roomX[this.current] + 23;
    this.cameraY = roomY[this.current] + 12;
    update();
  }

  public final void update() {
    // In this else-if chain only one direction moves per frame, and Back is read only when no
    // direction is held.
    if (this.keys.isHeld(1048576)) { // Up
      this.cameraY -= 4;
    } else if (this.keys.isHeld(2097152)) { // Down
      this.cameraY += 4;
    } else if (this.keys.isHeld(4194304)) { // Left
      this.cameraX -= 4;
    } else if (this.keys.isHeld(8388608)) { // Right
      this.cameraX += 4;
    } else if (this.keys.wasPressed(263168)) { // Back
      this.keys.switchTo(this.parent);
    }
    if (this.cameraX < this.minX) this.cameraX = this.minX;
    if (this.cameraX > this.maxX) this.cameraX = this.maxX;
    if (this.cameraY < this.minY) this.cameraY = this.minY;
    if (this.cameraY > this.maxY) this.cameraY = this.maxY;
    this.tick++;
  }

  public final void paint(Graphics g) {
    g.setColor(0);
    g.fillRect(0, 0, 240, 320);

    // Clip and draw the map area
    g.setClip(5, 45, 230, 230);
    // After this translation the camera point is drawn at screen position (120, 175).
    g.translate(120 - this.cameraX, 175 - this.cameraY);

    // Draw connection lines
    g.setColor(0xFFFFFF);
    for (int i = 0; i < 17; i++) {
      if (GameState.visitedRooms[links[i].fromNode] && GameState.visitedRooms[links[i].toNode]) {
        g.drawLine(links[i].x1, links[i].y1, links[i].x2, links[i].y2);
      }
    }

    // Draw room boxes (only visited rooms)
    for (int i = 0; i < 16; i++) {
      if (GameState.visitedRooms[i]) {
        g.setColor(0xAAAAAA);
        g.fillRect(roomX[i], roomY[i], 46, 24);
        g.setColor(0x3333FF);
        g.drawRect(roomX[i], roomY[i], 46, 24);
      }
    }

    // Draw current room with blinking effect
    int blink = 11 - Math.abs((this.tick % 32 >> 1) - 8);
    g.setColor(0x111100 * blink | 0xFF);
    g.fillRect(roomX[this.current], roomY[this.current], 46, 24);
    g.setColor(0x3333FF);
    g.drawRect(roomX[this.current], roomY[this.current], 46, 24);

    // Reset clip and draw title/caption
    g.translate(-g.getTranslateX(), -g.getTranslateY());
    g.setClip(0, 0, 240, 320);
    g.setColor(0xFFFFFF);
    g.setFont(Config.titleFont);
    g.drawString("\u5730 \u56fe", 120, 10, 17); // 地 图
    g.setFont(Config.font);
    HudPainter.drawRightCaption(g, "\u8fd4\u56de"); // 返回
  }

  public final void onKeyPressed(int keyCode) {}
  public final void onKeyReleased(int keyCode) {}
  public final void onShow() {}
  public final void onEnter() {}
  public final void onLeave() {}
  public final void onPause() {}
}
