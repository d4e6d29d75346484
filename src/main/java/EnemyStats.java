/**
 * The exit table: parallel arrays indexed by region id, giving the room the region leads to and
 * the entry point there in whole units and facing key bit. Only regions 1..34 are defined, so slot
 * 0 keeps all-zero values.
 */
public final class EnemyStats {
  public static final short[] targetRoom = new short[35];
  public static final int[] targetX = new int[35];
  public static final int[] targetY = new int[35];
  /**
   * Each defined facing is one of four single bits.
   */
  public static final int[] targetDir = new int[35];

  static {
    define(1, 2, 264, 312, 0x100000);
    define(2, 16, 40, 312, 0x100000);
    define(3, 3, 224, 88, 0x400000);
    define(4, 4, 160, 304, 0x100000);
    define(5, 1, 80, 56, 0x200000);
    define(6, 2, 8, 264, 0x800000);
    define(7, 2, 160, 56, 0x200000);
    define(8, 5, 272, 312, 0x100000);
    define(9, 7, 56, 312, 0x100000);
    define(10, 4, 80, 56, 0x200000);
    define(11, 6, 224, 136, 0x400000);
    define(12, 8, 64, 408, 0x100000);
    define(13, 5, 8, 184, 0x800000);
    define(14, 8, 320, 408, 0x100000);
    define(15, 4, 256, 56, 0x200000);
    define(16, 14, 8, 248, 0x800000);
    define(17, 5, 272, 56, 0x200000);
    define(18, 7, 64, 56, 0x200000);
    define(19, 9, 344, 472, 0x100000);
    define(20, 8, 64, 56, 0x200000);
    define(21, 13, 312, 168, 0x400000);
    define(22, 11, 248, 312, 0x100000);
    define(23, 10, 200, 416, 0x100000);
    define(24, 9, 472, 136, 0x400000);
    define(25, 12, 8, 248, 0x800000);
    define(26, 9, 88, 56, 0x200000);
    define(27, 10, 312, 200, 0x400000);
    define(28, 9, 8, 248, 0x800000);
    define(29, 7, 632, 248, 0x400000);
    define(30, 15, 272, 56, 0x200000);
    define(31, 14, 344, 360, 0x100000);
    define(32, 16, 256, 56, 0x100000);
    define(33, 15, 72, 328, 0x100000);
    define(34, 1, 328, 56, 0x200000);
  }

  /**
   * Stores the room as a short, so values outside the short range would wrap.
   */
  private static final void define(int region, int room, int x, int y, int dir) {
    targetRoom[region] = (short) room;
    targetX[region] = x;
    targetY[region] = y;
    targetDir[region] = dir;
  }
}
