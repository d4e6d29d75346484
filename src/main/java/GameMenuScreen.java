/*
 * Runs the in-game pause menu: update moves a cursor with Up and Down and, on OK, hands input to
 * the chosen screen through InputState.switchTo. It passes itself as parent to the inventory, map,
 * sound and help screens so they can come back here. paint draws the game view and HUD under a
 * white box listing MenuText.menuItems, with a rectangle around the cursor row. Music is stopped
 * before the sound and main-menu screens, and onShow starts it again when sound is on.
 */
import javax.microedition.lcdui.Graphics;

public final class GameMenuScreen implements GameHandler {
  private final GameScreen game;
  private final InputState keys;
  private int cursor;

  public GameMenuScreen(GameScreen game) {
    this.game = game;
    this.keys = GameState.input;
  }

  public final void update() {
    Config.frameCount = Config.frameCount + 1;
    // Only one key is acted on per update, checked in the order Down, Up, OK, Back, and the cursor
    // stays within 0..Config.menuLastIndex.
    if (this.keys.wasPressed(2097152)) { // Down
      if (this.cursor < Config.menuLastIndex) {
        this.cursor++;
      }
    } else if (this.keys.wasPressed(1048576)) { // Up
      if (this.cursor > 0) {
        this.cursor--;
      }
    } else if (this.keys.wasPressed(16908288)) { // OK
      // The cases follow the order of MenuText.menuItems, and index 0 and Back both return
      // straight to the game.
      switch (this.cursor) {
        case 0:
          this.keys.switchTo(this.game);
          return;
        case 1:
          this.keys.switchTo(new InventoryScreen(this.game, this));
          return;
        case 2:
          this.keys.switchTo(new MapScreen(this.game, this));
          return;
        case 3:
          if (this.game.music.playing) this.game.music.stop();
          this.keys.switchTo(new SoundScreen(this));
          return;
        case 4:
          this.keys.switchTo(new HelpScreen((byte) 0, this));
          return;
        case 5:
          if (this.game.music.playing) this.game.music.stop();
          this.keys.switchTo(new MainMenuScreen());
          return;
        default:
          return;
      }
    } else if (this.keys.wasPressed(262144)) { // Back
      this.keys.switchTo(this.game);
    }
  }

  public final void paint(Graphics g) {
    this.game.view.paint(g, 0, 0, 20);
    this.game.drawHud(g);
    g.setColor(0xFFFFFF);
    g.fillRect(Config.menuX, Config.menuY, Config.menuWidth, Config.menuHeight);
    g.setFont(Config.font);
    g.setColor(0x000000);
    for (int i = 0; i < MenuText.menuItems.length; i++) {
      g.drawString(MenuText.menuItems[i], 120, Config.menuY + 4 + Config.menuLineHeight * i, 17);
    }
    // Row i starts at menuY + 4 + menuLineHeight * i, so cursor 2 frames the third entry.
    g.drawRect(Config.menuX + 4, Config.menuY + 4 + Config.menuLineHeight * this.cursor, Config.menuWidth - 8, Layout.cellHeight);
    HudPainter.drawLeftCaption(g, "\u786e\u5b9a");
    HudPainter.drawRightCaption(g, "\u8fd4\u56de");
    HudPainter.drawFrame(g, Config.menuX, Config.menuY, Config.menuWidth, Config.menuHeight);
  }

  public final void onKeyPressed(int keyCode) {}
  public final void onKeyReleased(int keyCode) {}
  public final void onShow() {
    if (Config.soundOn && !this.game.music.playing) {
      this.game.music.play(true);
    }
  }
  public final void onEnter() {}
  public final void onLeave() {}
  public final void onPause() {}
}
