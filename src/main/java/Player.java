public final class Player extends Entity {
  /**
   * Set by each move; GameScreen clears it when no direction is held.
   */
  public boolean moving;

  public Player() {
    super((byte) 2);
    this.shape = ImageTable.get(ImageTable.player);
  }

  public final void move(int dx, int dy) {
    this.moving = true;
    super.move(dx, dy);
  }
}
