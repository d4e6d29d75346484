/**
 * Posted by TileWorld's moves: 3 a blocking contact {mover, other}, 4 a contact {mover, other}, 5 a
 * cell change {mover, old cell, new cell}.
 */
public final class CollisionEvent {
  public final int type;
  public final Object[] args;

  public CollisionEvent(int type, Object[] args) {
    this.type = type;
    this.args = args;
  }
}
