/*
 * The main menu of five entries. Up and Down move a cursor that stops at both ends. Fire or the
 * left soft key runs the entry under the cursor: a new game, loading saved progress, sound
 * options, help, or quitting the MIDlet.
 */
import javax.microedition.lcdui.Graphics;

public final class MainMenuScreen implements GameHandler {
  private static final String[] items = new String[] {
    "\u5f00\u59cb\u6e38\u620f", // 开始游戏
    "\u8bfb\u53d6\u8fdb\u5ea6", // 读取进度
    "\u9009\u9879\u8bbe\u7f6e", // 选项设置
    "\u5e2e\u52a9\u8bf4\u660e", // 帮助说明
    "\u9000\u51fa\u6e38\u620f" // 退出游戏
  };
  private final InputState keys;
  private int cursor;

  public MainMenuScreen() {
    this.keys = GameState.input;
  }

  public final void update() {
    // Bit 21 is tested before Up and confirm, so a single tick acts on only one of them.
    if (this.keys.wasPressed(2097152)) { // Down
      if (this.cursor < items.length - 1) {
        this.cursor++;
      }
    } else if (this.keys.wasPressed(1048576)) { // Up
      if (this.cursor > 0) {
        this.cursor--;
      }
    } else if (this.keys.wasPressed(16908288)) { // OK
      switch (this.cursor) {
        case 0:
          // Clears an earlier game's progress so GameScreen enters at the default room and
          // position.
          GameState.reset();
          this.keys.switchTo(new GameScreen());
          return;
        case 1:
          // A null game makes DelayedAction load rather than save.
          this.keys.switchTo(new DelayedAction(null));
          return;
        case 2:
          this.keys.switchTo(new SoundScreen(this));
          return;
        case 3:
          this.keys.switchTo(new HelpScreen((byte) 0, this));
          return;
        // Index 4, the last entry.
        default:
          GameMIDlet.exit();
          return;
      }
    }
  }

  public final void paint(Graphics g) {
    g.setColor(0);
    g.fillRect(0, 0, 240, 320);
    g.setFont(Config.titleFont);
    g.setColor(0xDCDA75);
    g.drawString("\u6d1e \u7a74", 120, 60, 17); // 洞 穴
    g.setFont(Config.font);
    int top = 140;
    for (int i = 0; i < items.length; i++) {
      g.setColor(i == this.cursor ? 0xFFFF00 : 0xFFFFFF);
      g.drawString(items[i], 120, top + Config.menuLineHeight * i, 17);
    }
    g.setColor(0xFFFF00);
    // The highlight is inset 4 pixels on each side of the menu width and starts 2 pixels above its
    // row. At cursor 2 its top is 140 + 2 * menuLineHeight - 2.
    g.drawRect(Config.menuX + 4, top + Config.menuLineHeight * this.cursor - 2, Config.menuWidth - 8, Layout.cellHeight);
    HudPainter.drawLeftCaption(g, "\u786e\u5b9a");
  }

  public final void onKeyPressed(int keyCode) {}
  public final void onKeyReleased(int keyCode) {}
  public final void onShow() {}
  public final void onEnter() {}
  public final void onLeave() {}
  public final void onPause() {}
}
