/*
 * Shows the closing lines. After 40 ticks, two seconds at 20 a second, it adds a prompt, and the
 * next press of any key switches to a new main menu.
 */
import javax.microedition.lcdui.Graphics;

/**
 * The ending; after a moment any key returns to the main menu.
 */
public final class ResumeAction implements GameHandler {
  private static final String[] lines = new String[] {
    "\u6211\u4eec\u7ec8\u4e8e\u9003\u51fa\u6765\u4e86\u3002", // 我们终于逃出来了。
    "\u8eab\u540e\u7684\u6d1e\u7a74\u5df2\u7ecf\u5d29\u584c\u3002", // 身后的洞穴已经崩塌。
    "\u5168\u5267\u7ec8" // 全剧终
  };
  private final InputState keys;
  private int ticks;

  public ResumeAction() {
    this.keys = GameState.input;
    // Drops presses still queued from play, so they can't count as the closing key press.
    this.keys.clear();
  }

  public final void update() {
    // A mask of -1 has every bit set, so any tracked key counts. The same 40-tick bound controls
    // when the prompt is drawn.
    if (++this.ticks > 40 && this.keys.wasPressed(-1)) {
      this.keys.switchTo(new MainMenuScreen());
    }
  }

  public final void paint(Graphics g) {
    g.setColor(0);
    g.fillRect(0, 0, 240, 320);
    g.setColor(0xFFFFFF);
    g.setFont(Config.font);
    for (int i = 0; i < lines.length; i++) {
      g.drawString(lines[i], 120, 120 + Config.menuLineHeight * i, 17);
    }
    if (this.ticks > 40) {
      g.drawString("\u6309\u4efb\u610f\u952e\u8fd4\u56de", 120, 260, 17); // 按任意键返回
    }
  }

  public final void onKeyPressed(int keyCode) {}
  public final void onKeyReleased(int keyCode) {}
  public final void onShow() {}
  public final void onEnter() {}
  public final void onLeave() {}
  public final void onPause() {}
}
