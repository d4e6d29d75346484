/*
 * Base for objects placed on a TileWorld, holding position, sprite shape and facing. move hands
 * movement to the map, and overlaps does a box test.
 */
import javax.microedition.lcdui.Graphics;

public abstract class MapObject {
  public int x;
  public int y;
  public Sprite shape;
  public byte facing;
  public byte state;
  protected TileWorld map;
  public byte layer;
  private int flags = 1;

  public final boolean isActive(int mask) {
    if ((this.flags & 1) != 0) return true;
    return false;
  }

  /**
   * Throws IllegalArgumentException when the object has no map, and logs and rethrows any such
   * exception from moveSprite.
   */
  public void move(int dx, int dy) {
    if (this.map == null) {
      System.out.println("[MapObject.moveOnMap()]: Object is not on any map");
      throw new IllegalArgumentException();
    }
    try {
      this.map.moveSprite(this, dx, dy);
    } catch (IllegalArgumentException e) {
      System.out.println("[MapObject.moveOnMap()]: Object is not on any map");
      throw e;
    }
  }

  public abstract void draw(Graphics g, int cameraX, int cameraY);

  public final boolean overlaps(MapObject other) {
    // Positions are 1024 times the shape units: a width of 16 gives 16384, so the objects overlap
    // when x differs by less than 16384. Only the other object's size is used.
    if (Math.abs(this.x - other.x) < other.shape.width << 10 && Math.abs(this.y - other.y) < other.shape.height << 10) {
      return true;
    }
    return false;
  }
}
