import java.util.Vector;

/**
 * The one queue of collision events: TileWorld posts, GameScreen drains.
 */
public final class ActionQueue {
  private static final ActionQueue shared = new ActionQueue();
  private final Vector events = new Vector();

  private ActionQueue() {}

  public static ActionQueue create() {
    return shared;
  }

  /**
   * Drops every event still queued.
   */
  public static void reset() {
    shared.events.removeAllElements();
  }

  public final void post(CollisionEvent event) {
    this.events.addElement(event);
  }

  public final CollisionEvent next() {
    CollisionEvent event = (CollisionEvent) this.events.firstElement();
    this.events.removeElementAt(0);
    return event;
  }

  public final boolean isEmpty() {
    return this.events.isEmpty();
  }
}
