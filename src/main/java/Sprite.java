import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The shape of a map object: its collision box (width x height around the object's point) and the
 * area it draws, relative to that point, for culling.
 */
public abstract class Sprite {
  public final Image image;
  public final short width;
  public final short height;
  public final short halfWidth;
  public final short halfHeight;
  public final short drawOffsetX;
  public final short drawOffsetY;
  public final short drawWidth;
  public final short drawHeight;

  /**
   * The image is drawn centred on the object's point moved by (x, y).
   */
  protected Sprite(Image image, short x, short y, short w, short h) {
    this.image = image;
    this.width = w;
    this.height = h;
    this.halfWidth = (short) (w >> 1);
    this.halfHeight = (short) (h >> 1);
    this.drawWidth = (short) image.getWidth();
    this.drawHeight = (short) image.getHeight();
    this.drawOffsetX = (short) (x - (this.drawWidth >> 1));
    this.drawOffsetY = (short) (y - (this.drawHeight >> 1));
  }

  /**
   * A shape without an image: the drawn area is the box itself.
   */
  protected Sprite(short x, short y, short w, short h) {
    this.image = null;
    this.width = w;
    this.height = h;
    this.halfWidth = (short) (w >> 1);
    this.halfHeight = (short) (h >> 1);
    this.drawWidth = w;
    this.drawHeight = h;
    this.drawOffsetX = (short) (x - this.halfWidth);
    this.drawOffsetY = (short) (y - this.halfHeight);
  }

  /**
   * Draws the shape with the object's point at screen position (x, y).
   */
  public abstract void draw(Graphics g, int x, int y, int frame);
}
