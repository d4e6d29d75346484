/**
 * The id and display name of one item.
 */
public final class Item {
  public final byte id;
  public final String name;

  public Item(int id, String name) {
    this.id = (byte) id;
    this.name = name;
  }
}
