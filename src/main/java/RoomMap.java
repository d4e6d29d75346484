import javax.microedition.lcdui.Image;

/**
 * One of the sixteen rooms, built from /roomN.txt: the column and row counts, one word a row (a
 * character a tile: '.' floor, '#' wall, a region id in base 36 for an exit cell), the object
 * count, then a line an object: kind state layer x y id item required mask text ('-' for none).
 * x and y are whole pixels. An object whose id flag is set is used up and not built.
 */
public final class RoomMap extends TileWorld {
  private static final Image[] tileImages = new Image[3];
  public final int roomIndex;
  /**
   * The room's door, gone once its flag is set.
   */
  public Entity door;

  public RoomMap(int room) {
    this(room, WordReader.open(new StringBuffer("/room").append(room).append(".txt").toString()));
  }

  private RoomMap(int room, WordReader data) {
    this(room, data, readTiles(data));
  }

  private RoomMap(int room, WordReader data, short[][][] tiles) {
    super(tileImages, tiles[0], tiles[1]);
    this.roomIndex = room - 1;
    try {
      int count = Integer.parseInt(data.nextWord());
      for (int i = 0; i < count; i++) {
        int kind = Integer.parseInt(data.nextWord());
        byte state = (byte) Integer.parseInt(data.nextWord());
        Entity e = new Entity((byte) Integer.parseInt(data.nextWord()));
        e.state = state;
        e.shape = ImageTable.get(kind);
        e.x = Integer.parseInt(data.nextWord()) << 10;
        e.y = Integer.parseInt(data.nextWord()) << 10;
        e.flags = Integer.parseInt(data.nextWord());
        e.itemIndex = Integer.parseInt(data.nextWord());
        e.requiredItem = Integer.parseInt(data.nextWord());
        e.switchMask = Integer.parseInt(data.nextWord());
        String text = data.nextWord();
        e.description = text.equals("-") ? null : text;
        e.rotation = 1;
        if (e.flags != 0 && GameState.flags[e.flags] != 0) {
          continue;
        }
        insertSprite(e);
        if (kind == ImageTable.door) {
          this.door = e;
        }
      }
    } catch (Exception ex) {
      System.out.println(new StringBuffer("[RoomMap]: room ").append(room).append(" ").append(ex).toString());
    }
    data.close();
  }

  private static short[][][] readTiles(WordReader data) {
    if (tileImages[0] == null) {
      for (int i = 0; i < tileImages.length; i++) {
        tileImages[i] = ImageBank.getImage(i);
      }
    }
    try {
      int cols = Integer.parseInt(data.nextWord());
      int rows = Integer.parseInt(data.nextWord());
      short[][] ids = new short[rows][cols];
      short[][] flags = new short[rows][cols];
      for (int row = 0; row < rows; row++) {
        String line = data.nextWord();
        for (int col = 0; col < cols; col++) {
          char c = line.charAt(col);
          if (c == '#') {
            ids[row][col] = 1;
            flags[row][col] = 15;
          } else if (c != '.') {
            ids[row][col] = 2;
            flags[row][col] = (short) (Character.digit(c, 36) << 8);
          }
        }
      }
      return new short[][][] {ids, flags};
    } catch (Exception e) {
      throw new IllegalArgumentException(e.toString());
    }
  }

  /**
   * A new room starts the player's walking steps again.
   */
  public final void setWorld(World world) {
    world.step = 0;
  }
}
