final class UpSweepList extends ObjectComparator {
  public UpSweepList(TileWorld map) {
    super((byte) 2);
  }

  /**
   * Orders by top edge, y less the height scaled by 1024, so a downward walk meets nearer objects
   * first.
   */
  protected final int compare(Object left, Object right) {
    return ((MapObject) left).y - (((MapObject) left).shape.height << 10) - (((MapObject) right).y - (((MapObject) right).shape.height << 10));
  }
}
