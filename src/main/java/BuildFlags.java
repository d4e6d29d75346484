/**
 * The build's check values: 0..7 are GameScreen's checkKey0..7, 8..13 TileWorld's insertEnabled,
 * spriteEnabled, reserveEnabled, widthEnabled, moveEnabled and heightEnabled.
 */
public final class BuildFlags {
  public static final int[] values = new int[] {
    60009, 22472, 16434, 5148, 26345, 35400, 17263, 23475,
    303, 8026, 13075, 26664, 17263, 22710
  };
}
