/**
 * One line of the map screen, drawn from (x1, y1) to (x2, y2) between two room indices, stored
 * narrowed to byte and short.
 */
final class MapLink {
  public byte fromNode;
  public short x1;
  public short y1;
  public byte toNode;
  public short x2;
  public short y2;

  public MapLink(int fromNode, int x1, int y1, int toNode, int x2, int y2) {
    this.fromNode = (byte) fromNode;
    this.x1 = (short) x1;
    this.y1 = (short) y1;
    this.toNode = (byte) toNode;
    this.x2 = (short) x2;
    this.y2 = (short) y2;
  }
}
