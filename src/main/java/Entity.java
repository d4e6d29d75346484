import javax.microedition.lcdui.Graphics;

/**
 * An object of a room. state tells GameScreen what it is: 1 interactable, 2 pickup, 3 trap,
 * 4 trigger, 6 lever, 7 save point.
 */
public class Entity extends MapObject {
  /**
   * Play ticks; traps switch on and off by it.
   */
  public static int tick;
  /**
   * The object's id: the flag index of a pickup, interactable or door, the number of a trigger.
   */
  public int flags;
  public int itemIndex;
  public int requiredItem;
  public String description;
  /**
   * A lever's graphic, 0..5.
   */
  public int rotation;
  public int switchMask;

  /**
   * Layer bit 2 blocks other blocking objects, bit 4 posts contact events.
   */
  public Entity(byte layer) {
    this.layer = layer;
  }

  /**
   * A trap is on for 20 ticks, then off for 20.
   */
  public final boolean isActive() {
    return tick % 40 < 20;
  }

  public void draw(Graphics g, int offsetX, int offsetY) {
    // A trap that is off shows nothing; a lever shows its rotation.
    if (this.state == 3 && !isActive()) {
      return;
    }
    Sprite look = this.state == 6 ? ImageTable.get(ImageTable.lever + this.rotation) : this.shape;
    look.draw(g, (this.x >> 10) + offsetX, (this.y >> 10) + offsetY, this.rotation);
  }
}
