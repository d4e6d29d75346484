/*
 * Shows help text one page at a time in a TextBox. The constructor shows the page it is given.
 * Fire steps to the next page and wraps after the last one. Back switches to the parent screen
 * this was opened from.
 */
import javax.microedition.lcdui.Graphics;

/**
 * The keys and the goal, a page each; Fire turns the page, Back returns.
 */
public final class HelpScreen implements GameHandler {
  private static final String[][] pages = new String[][] {
    {"\u65b9\u5411\u952e\u6216 2 4 6 8\uff1a\u884c\u8d70", // 方向键或 2 4 6 8：行走
     "5 \u952e\uff1a\u62fe\u53d6\u3001\u8c03\u67e5\u3001\u4fdd\u5b58", // 5 键：拾取、调查、保存
     "\u5de6\u8f6f\u952e\uff1a\u83dc\u5355", // 左软键：菜单
     "\u53f3\u8f6f\u952e\uff1a\u6682\u505c", // 右软键：暂停
     "* \u952e\uff1a\u5730\u56fe", // * 键：地图
     "# \u952e\uff1a\u80cc\u5305"}, // # 键：背包
    {"\u5728\u624b\u7535\u7b52\u6ca1\u7535\u4e4b\u524d\u627e\u5230\u51fa\u53e3\u3002", // 在手电筒没电之前找到出口。
     "\u5c0f\u5fc3\u673a\u5173\uff0c\u4f53\u529b\u7528\u5c3d\u6e38\u620f\u5c31\u4f1a\u5931\u8d25\u3002", // 小心机关，体力用尽游戏就会失败。
     "\u6bcf\u5230\u4e00\u4e2a\u623f\u95f4\u90fd\u4ed4\u7ec6\u8c03\u67e5\u4e00\u756a\u3002"} // 每到一个房间都仔细调查一番。
  };
  private final GameHandler parent;
  private final InputState keys;
  private final TextBox text = new TextBox(220, 240, Config.font);
  private byte page;

  public HelpScreen(byte page, GameHandler parent) {
    this.parent = parent;
    this.keys = GameState.input;
    show(page);
  }

  public final void update() {
    // Bit 24 is tested before bit 18, so if both come in one tick only the page turns.
    if (this.keys.wasPressed(16777216)) { // Fire
      // With two pages, page 1 gives (1 + 1) % 2 = 0, which is back to the first page.
      show((byte) ((this.page + 1) % pages.length));
    } else if (this.keys.wasPressed(262144)) { // Back
      this.keys.switchTo(this.parent);
    }
  }

  public final void paint(Graphics g) {
    g.setColor(0);
    g.fillRect(0, 0, 240, 320);
    g.setColor(0xFFFFFF);
    g.setFont(Config.titleFont);
    g.drawString("\u5e2e\u52a9\u8bf4\u660e", 120, 10, 17);
    this.text.paint(g, 14, 60);
    // The page number counts from one, for example "2/2" on the last page.
    g.drawString(new StringBuffer().append(this.page + 1).append("/").append(pages.length).toString(), 120, 300, 17);
    HudPainter.drawRightCaption(g, "\u8fd4\u56de");
  }

  private void show(byte page) {
    this.page = page;
    // Replaces the box's lines with those of the chosen page.
    this.text.setText(pages[page]);
    this.text.advance();
  }

  public final void onKeyPressed(int keyCode) {}
  public final void onKeyReleased(int keyCode) {}
  public final void onShow() {}
  public final void onEnter() {}
  public final void onLeave() {}
  public final void onPause() {}
}
