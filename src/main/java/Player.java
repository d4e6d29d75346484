public final class Player extends Entity {
  /**
   * Set by each move; GameScreen clears it when no direction is held.
   */
  public boolean moving;

  public Player() {
    super((byte) 2);
    this.shape = ImageTable.get(ImageTable.player);
  }

  public final void moveTo(int x, int y) {
    this.moving = true;
    super.moveTo(x, y);
  }
}
