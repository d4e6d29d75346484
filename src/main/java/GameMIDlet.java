import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The start: creates the canvas and its loop, shows it and opens the main menu.
 */
public final class GameMIDlet extends MIDlet {
  private static GameMIDlet instance;

  protected final void startApp() {
    if (GameState.input == null) {
      instance = this;
      GameState.input = new InputState();
      GameState.input.switchTo(new MainMenuScreen());
      new Thread(GameState.input).start();
    }
    Display.getDisplay(this).setCurrent(GameState.input);
  }

  protected final void pauseApp() {
    GameState.input.current.onPause();
  }

  protected final void destroyApp(boolean unconditional) {
    GameState.input.running = false;
  }

  /**
   * Ends the MIDlet, as the main menu's last entry does.
   */
  static void exit() {
    instance.destroyApp(true);
    instance.notifyDestroyed();
  }
}
