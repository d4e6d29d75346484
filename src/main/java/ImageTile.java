import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class ImageTile extends Sprite {
    public ImageTile(Image image) {
        super(image, (short)0, (short)0, (short)8, (short)8);
    }

    public final void draw(Graphics graphics, int x, int y, int unused) {
        // Anchor 3 is HCENTER|VCENTER, so the image is centred on the given point.
        graphics.drawImage(this.image, x, y, 3);
    }

    /**
     * Same drawing as draw, with the coordinates taken from the last two arguments.
     */
    public final void drawImageSwapped(Graphics graphics, int unused, int x, int y) {
        graphics.drawImage(this.image, x, y, 3);
    }
}
