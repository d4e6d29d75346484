/**
 * Compares map objects by right edge, x plus shape width shifted by 10, giving a negative result
 * when the left object's edge is smaller.
 */
final class XOrderComparator extends ObjectComparator {
  public XOrderComparator(TileWorld map) {
    super((byte) 1);
  }

  protected final int compare(Object left, Object right) {
    return ((MapObject) left).x + (((MapObject) left).shape.width << 10) - (((MapObject) right).x + (((MapObject) right).shape.width << 10));
  }
}
