/**
 * The shape of each object kind: player + facing * 2 + step the player (facing up, down, left,
 * right), 8 a pickup, 9 an interactable, 10 a trap, 11 a door, 12 a save point, lever + rotation a
 * lever, 19 a trigger spot, 20 a trigger across a room, 21 the companion, 22 a trigger down a room.
 */
public final class ImageTable {
  public static final int player = 0;
  public static final int door = 11;
  public static final int lever = 13;
  private static Sprite[] shapes;

  public static void init() {
    if (shapes != null) {
      return;
    }
    ImageBank.init();
    shapes = new Sprite[23];
    for (int kind = 0; kind < shapes.length; kind++) {
      if (kind < 19 || kind == 21) {
        shapes[kind] = new ImageTile(ImageBank.getImage(ImageBank.shape + kind));
      }
    }
    // Triggers are invisible: a box the player walks into.
    shapes[19] = new PlaceholderObject((short) 0, (short) 0, (short) 16, (short) 16);
    shapes[20] = new PlaceholderObject((short) 0, (short) 0, (short) 400, (short) 8);
    shapes[22] = new PlaceholderObject((short) 0, (short) 0, (short) 8, (short) 160);
  }

  public static Sprite get(int kind) {
    return shapes[kind];
  }
}
