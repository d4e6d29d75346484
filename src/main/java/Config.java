import javax.microedition.lcdui.Font;

/**
 * Screen numbers for a 240x320 canvas, and the switches the screens share.
 */
public final class Config {
  public static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
  public static final Font titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
  public static final Font pauseFont = titleFont;
  public static final Font gameOverFont = titleFont;

  /**
   * The dialog box: three lines of text above the soft key captions.
   */
  public static final int textBoxHeight = 3 * font.getHeight() + 8;
  public static final int textBoxY = 298 - textBoxHeight;

  public static final int msgBoxW = 200;
  public static final int msgBoxH = font.getHeight() + 6;
  public static final int msgBoxX = 20;
  public static final int msgBoxY = 150;

  /**
   * The pause box holds the title above y 158 and one line of text below y 162.
   */
  public static final int pauseBoxX = 20;
  public static final int pauseBoxY = 150 - pauseFont.getHeight();
  public static final int pauseBoxW = 200;
  public static final int pauseBoxH = 170 + font.getHeight() - pauseBoxY;

  public static final int menuLastIndex = 5;
  public static final int menuLineHeight = font.getHeight() + 6;
  public static final int menuX = 60;
  public static final int menuWidth = 120;
  public static final int menuHeight = (menuLastIndex + 1) * menuLineHeight + 6;
  public static final int menuY = (320 - menuHeight) / 2;

  /**
   * View offsets of the four shake frames; frame 0 is the unshifted view.
   */
  public static final int[] shakeX = new int[] {0, 3, 0, -3};
  public static final int[] shakeY = new int[] {0, -2, 2, 0};

  public static boolean soundOn = true;
  public static boolean showIntro = true;
  public static boolean shaking;
  public static boolean blackScreen;
  public static boolean hideMap;
  public static int hurtFlash;
  public static int frameCount;
  public static short counter;
}
