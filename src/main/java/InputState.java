import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The game's full-screen canvas and its 20 Hz loop. Keys are kept as bits: 0..9 the number keys,
 * 10 '*', 11 '#', 17 the left soft key, 18 the right soft key, 20..23 Up, Down, Left, Right and 24
 * Fire. Each tick runs the current screen's update, then paints it.
 */
public final class InputState extends Canvas implements Runnable {
  public GameHandler current;
  private int held;
  /**
   * Presses since the last tick began, and the presses the current tick sees.
   */
  private int pending;
  private int pressed;
  public boolean running = true;

  public InputState() {
    setFullScreenMode(true);
  }

  public final boolean isHeld(int mask) {
    return (this.held & mask) != 0;
  }

  /**
   * True when any bit of mask was pressed since the previous tick.
   */
  public final boolean wasPressed(int mask) {
    return (this.pressed & mask) != 0;
  }

  /**
   * Drops the presses not yet handled.
   */
  public final void clear() {
    this.pressed = 0;
    this.pending = 0;
  }

  public final void switchTo(GameHandler screen) {
    this.current = screen;
    screen.onShow();
  }

  public final void run() {
    while (this.running) {
      long start = System.currentTimeMillis();
      tick();
      repaint();
      serviceRepaints();
      long rest = 50 - (System.currentTimeMillis() - start);
      try {
        Thread.sleep(rest > 0 ? rest : 1);
      } catch (InterruptedException e) {
      }
    }
  }

  /**
   * One update of the current screen, which sees the presses made since the last one.
   */
  final synchronized void tick() {
    this.pressed = this.pending;
    this.pending = 0;
    this.current.update();
  }

  protected final void paint(Graphics g) {
    this.current.paint(g);
  }

  protected final synchronized void keyPressed(int keyCode) {
    int bits = keyBits(keyCode);
    this.held |= bits;
    this.pending |= bits;
    this.current.onKeyPressed(gameAction(keyCode));
  }

  protected final synchronized void keyReleased(int keyCode) {
    this.held &= ~keyBits(keyCode);
    this.current.onKeyReleased(gameAction(keyCode));
  }

  protected final void showNotify() {
    this.current.onEnter();
  }

  protected final void hideNotify() {
    this.current.onLeave();
  }

  private int keyBits(int keyCode) {
    switch (keyCode) {
      case -6:
        return 1 << 17;
      case -7:
        return 1 << 18;
      case '*':
        return 1 << 10;
      case '#':
        return 1 << 11;
      default:
        break;
    }
    int bits = keyCode >= '0' && keyCode <= '9' ? 1 << (keyCode - '0') : 0;
    switch (gameAction(keyCode)) {
      case UP:
        return bits | 1 << 20;
      case DOWN:
        return bits | 1 << 21;
      case LEFT:
        return bits | 1 << 22;
      case RIGHT:
        return bits | 1 << 23;
      case FIRE:
        return bits | 1 << 24;
      default:
        return bits;
    }
  }

  /**
   * The game action of a key, with 2, 4, 6, 8 and 5 steering and firing as on a keypad.
   */
  private int gameAction(int keyCode) {
    switch (keyCode) {
      case '2':
        return UP;
      case '4':
        return LEFT;
      case '6':
        return RIGHT;
      case '8':
        return DOWN;
      case '5':
        return FIRE;
      default:
        return getGameAction(keyCode);
    }
  }
}
