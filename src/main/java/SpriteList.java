final class SpriteList extends ObjectComparator {
  public SpriteList(TileWorld map) {
    super((byte) 4);
  }

  /**
   * The draw order: objects higher on the map first, so lower ones are drawn over them.
   */
  protected final int compare(Object left, Object right) {
    return ((MapObject) left).y - ((MapObject) right).y;
  }
}
