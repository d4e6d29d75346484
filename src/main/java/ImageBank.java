import javax.microedition.lcdui.Image;

/**
 * The images of tiles, item icons, the HUD and object shapes: image i is /img/(100+i).png. 0..2 are
 * the floor, wall and exit tiles, icon + id the icon of item id, 23 the health icon, 24 the battery
 * gauge, 25 its fill, shape + kind the image of ImageTable's kind.
 */
public final class ImageBank {
  public static final int icon = 3;
  public static final int shape = 30;
  private static Image[] images;

  public static void init() {
    if (images == null) {
      images = new Image[shape + 23];
    }
  }

  /**
   * Loads the image on first use.
   */
  public static Image getImage(int i) {
    if (images[i] == null) {
      images[i] = SpriteSheet.loadImage(new StringBuffer("/img/").append(100 + i).append(".png").toString());
    }
    return images[i];
  }
}
