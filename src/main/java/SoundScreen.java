/*
 * Lets the player switch sound with Left and Right, writing Config.soundOn at once, and returns to
 * the parent screen on Back. selected mirrors soundOn: 0 is on and 1 is off.
 */
import javax.microedition.lcdui.Graphics;

public final class SoundScreen implements GameHandler {
  private final InputState keys;
  private GameHandler parent;
  private byte selected = 0;
  /**
   * Option labels are centred on x 80 and 160 by subtracting half a cell width.
   */
  private static final int[] optionX = new int[] {80 - (Layout.cellWidth >> 1), 160 - (Layout.cellWidth >> 1)};
  private static final int[] optionY = new int[] {180, 180};
  private static final String[] optionLabels = new String[] {"\u5f00", "\u5173"}; // 开 关

  public SoundScreen(GameHandler parent) {
    this.keys = GameState.input;
    this.parent = parent;
    if (Config.soundOn) {
      this.selected = 0;
    } else {
      this.selected = 1;
    }
  }

  /**
   * Holding a key repeats the same assignment every frame, and only one key is acted on per frame.
   */
  public final void update() {
    if (this.keys.isHeld(4194304)) { // Left
      this.selected = 0;
      Config.soundOn = true;
    } else if (this.keys.isHeld(8388608)) { // Right
      this.selected = 1;
      Config.soundOn = false;
    } else if (this.keys.wasPressed(262144)) { // Back
      this.keys.switchTo(this.parent);
    }
  }

  public final void paint(Graphics g) {
    g.setColor(0);
    g.fillRect(0, 0, 240, 320);

    g.setFont(Config.titleFont);
    // The title is drawn in black one pixel left and down, then in white on top, as a shadow.
    g.setColor(0x000000);
    g.drawString("\u9009\u9879\u8bbe\u7f6e", 119, 81, 17);
    g.setColor(0xFFFFFF);
    g.drawString("\u9009\u9879\u8bbe\u7f6e", 120, 80, 17);

    g.setFont(Config.font);
    g.setColor(0xFFFFFF);
    // The 24-pixel box sits 5 pixels left of and 2 above the selected label.
    g.drawRect(optionX[this.selected] - 5, optionY[this.selected] - 2, 24, 24);
    g.drawString("\u58f0\u97f3", optionX[0] - 10, optionY[0] - 20, 20);
    for (int i = 0; i < 2; i++) {
      g.drawString(optionLabels[i], optionX[i], optionY[i], 20);
    }
    g.drawString(optionLabels[this.selected], optionX[this.selected], optionY[this.selected], 20);

    HudPainter.drawRightCaption(g, "\u8fd4\u56de");
  }

  public final void onKeyPressed(int keyCode) {}
  public final void onKeyReleased(int keyCode) {}
  public final void onShow() {}
  public final void onEnter() {}
  public final void onLeave() {}
  public final void onPause() {}
}
