/*
 * Sprite whose draw and overlay methods do nothing. It passes only the frame size to Sprite, with
 * zero for the first two values.
 */
import javax.microedition.lcdui.Graphics;

final class PlaceholderObject extends Sprite {
  public PlaceholderObject(short w, short h, short frameWidth, short frameHeight) {
    super((short) 0, (short) 0, frameWidth, frameHeight);
  }

  public final void draw(Graphics g, int x, int y, int frame) {}
  public final void drawOverlay(Graphics g, int x, int y, int frame) {}
}
