/**
 * Sizes of one text cell: a character of Config.font and a list row.
 */
public final class Layout {
  public static final int fontHeight = Config.font.getHeight();
  public static final int cellWidth = 16;
  public static final int cellHeight = fontHeight + 4;
}
