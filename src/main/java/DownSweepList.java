final class DownSweepList extends ObjectComparator {
  public DownSweepList(TileWorld map) {
    super((byte) 3);
  }

  /**
   * Orders by bottom edge, y plus the height scaled by 1024, so an upward walk, going backwards,
   * meets nearer objects first.
   */
  protected final int compare(Object left, Object right) {
    return ((MapObject) left).y + (((MapObject) left).shape.height << 10) - (((MapObject) right).y + (((MapObject) right).shape.height << 10));
  }
}
