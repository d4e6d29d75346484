/**
 * Every item, indexed by its id.
 */
public final class ItemRegistry {
  public static final Item[] items = new Item[10];

  static {
    items[1] = new Item(1, "\u62a4\u8eab\u7b26"); // 护身符
    items[5] = new Item(5, "\u9504\u5934"); // 锄头
    items[8] = new Item(8, "\u94a5\u5319"); // 钥匙
    items[9] = new Item(9, "\u5377\u8f74"); // 卷轴
  }
}
