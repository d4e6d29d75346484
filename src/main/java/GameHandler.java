import javax.microedition.lcdui.Graphics;

/**
 * One screen of the game. InputState runs the current one: update then paint, 20 times a second.
 */
public interface GameHandler {
  void update();

  void paint(Graphics g);

  /**
   * Takes the canvas's game action of the key (Canvas.UP, Canvas.DOWN, ...).
   */
  void onKeyPressed(int keyCode);

  void onKeyReleased(int keyCode);

  /**
   * Called each time the screen becomes the current one.
   */
  void onShow();

  /**
   * The canvas was shown again.
   */
  void onEnter();

  /**
   * The canvas was hidden.
   */
  void onLeave();

  /**
   * The MIDlet was paused.
   */
  void onPause();
}
