final class LeftSweepList extends ObjectComparator {
  public LeftSweepList(TileWorld map) {
    super((byte) 0);
  }

  /**
   * Orders by left edge, x less the width scaled by 1024, so a rightward walk meets nearer objects
   * first.
   */
  protected final int compare(Object left, Object right) {
    return ((MapObject) left).x - (((MapObject) left).shape.width << 10) - (((MapObject) right).x - (((MapObject) right).shape.width << 10));
  }
}
