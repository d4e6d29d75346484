import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows a room: its tiles from an off-screen image, its objects over them.
 */
public final class SceneView extends Viewport {
  private final RoomMap map;
  private Image tiles;

  public SceneView(RoomMap map) {
    this.map = map;
  }

  public final void setSize(int width, int height) {
    this.width = width;
    this.height = height;
  }

  /**
   * Centres the view on a fixed point position, kept inside the room.
   */
  public final void centerOn(int fx, int fy) {
    this.x = Math.max(0, Math.min((fx >> 10) - (this.width >> 1), this.map.getPixelWidth() - this.width));
    this.y = Math.max(0, Math.min((fy >> 10) - (this.height >> 1), this.map.getPixelHeight() - this.height));
  }

  /**
   * Renders the room's tiles to the off-screen image.
   */
  public final void redraw() {
    this.tiles = Image.createImage(this.map.getPixelWidth(), this.map.getPixelHeight());
    Graphics g = this.tiles.getGraphics();
    for (int row = 0; row * this.map.tileHeight < this.map.getPixelHeight(); row++) {
      for (int col = 0; col * this.map.tileWidth < this.map.getPixelWidth(); col++) {
        this.map.drawTile(g, col, row, col * this.map.tileWidth, row * this.map.tileHeight, 0);
      }
    }
  }

  /**
   * Draws the view with its top left corner at (dx, dy).
   */
  public final void paint(Graphics g, int dx, int dy, int anchor) {
    g.drawImage(this.tiles, dx - this.x, dy - this.y, anchor);
    this.map.drawSprites(g, dx - this.x, dy - this.y, this);
  }
}
