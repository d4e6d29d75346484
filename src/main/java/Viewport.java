/**
 * The part of a room on screen, in pixels.
 */
public class Viewport {
  public int x;
  public int y;
  public int width;
  public int height;
}
