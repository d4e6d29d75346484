/**
 * Fixed screen text: keyHints are interaction prompts, and menuItems are the six pause-menu
 * entries, in the same order as GameMenuScreen's cursor cases.
 */
public final class MenuText {
  public static final String[] keyHints = new String[] {
    "\u63095\u952e\u62fe\u53d6", // 按5键拾取
    "\u63095\u952e\u8c03\u67e5", // 按5键调查
    "\u63095\u952e\u4fdd\u5b58" // 按5键保存
  };

  public static final String[] menuItems = new String[] {
    "\u8fd4\u56de\u6e38\u620f", // 返回游戏
    "\u6253\u5f00\u80cc\u5305", // 打开背包
    "\u67e5\u770b\u5730\u56fe", // 查看地图
    "\u9009\u9879\u8bbe\u7f6e", // 选项设置
    "\u5e2e\u52a9\u8bf4\u660e", // 帮助说明
    "\u56de\u4e3b\u83dc\u5355" // 回主菜单
  };
}
