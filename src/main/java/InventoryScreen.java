import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The items held, from GameState.inventory, with their icons. Back or '#' returns.
 */
public final class InventoryScreen implements GameHandler {
  private final GameHandler parent;
  private final InputState keys;
  private final Image[] icons = new Image[ItemRegistry.items.length];

  public InventoryScreen(GameScreen game, GameHandler parent) {
    this.parent = parent;
    this.keys = GameState.input;
    for (int i = 0; i < this.icons.length; i++) {
      if (ItemRegistry.items[i] != null) {
        this.icons[i] = ImageBank.getImage(ImageBank.icon + i);
      }
    }
    GameState.inventory.stopScroll();
  }

  public final void update() {
    if (this.keys.wasPressed(264192)) { // Back or #
      this.keys.switchTo(this.parent);
    }
  }

  public final void paint(Graphics g) {
    g.setColor(0);
    g.fillRect(0, 0, 240, 320);
    g.setColor(0xFFFFFF);
    g.setFont(Config.titleFont);
    g.drawString("\u80cc \u5305", 120, 10, 17); // 背 包
    g.setFont(Config.font);
    // ItemList draws the names in black: a white panel goes under the list, as in the game menu.
    g.fillRect(10, 50, 220, 8 * Layout.cellHeight + 10);
    HudPainter.drawFrame(g, 10, 50, 220, 8 * Layout.cellHeight + 10);
    GameState.inventory.paint(g, 120 - (ItemList.width >> 1), 55, this.icons);
    HudPainter.drawRightCaption(g, "\u8fd4\u56de");
  }

  public final void onKeyPressed(int keyCode) {
    GameState.inventory.onKeyPressed(keyCode);
  }

  public final void onKeyReleased(int keyCode) {
    GameState.inventory.onKeyReleased(keyCode);
  }

  public final void onShow() {}
  public final void onEnter() {}
  public final void onLeave() {}
  public final void onPause() {}
}
