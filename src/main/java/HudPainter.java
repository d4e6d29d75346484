/*
 * Draws interface decorations with MIDP Graphics: a bevelled frame made of three nested
 * rectangles, and captions outlined in black and anchored to the bottom corners at y 318.
 */
import javax.microedition.lcdui.Graphics;

public final class HudPainter {
    // Draws text with a one-pixel black outline; the vertical position is always line 318.
    private static void drawOutlinedText(Graphics g, String text, int x, int y, int anchor) {
        // Eight black copies at the surrounding one-pixel offsets are drawn first and the white
        // copy last, so the white text covers their centre.
        g.setColor(0);
        g.drawString(text, x - 1, 317, anchor);
        g.drawString(text, x - 1, 318, anchor);
        g.drawString(text, x - 1, 319, anchor);
        g.drawString(text, x, 317, anchor);
        g.drawString(text, x, 319, anchor);
        g.drawString(text, x + 1, 317, anchor);
        g.drawString(text, x + 1, 318, anchor);
        g.drawString(text, x + 1, 319, anchor);
        g.setColor(0xFFFFFF);
        g.drawString(text, x, 318, anchor);
    }

    public static void drawFrame(Graphics g, int x, int y, int width, int height) {
        g.setColor(0xDCDA75);
        g.drawRect(x, y, width, height);
        // drawRect covers width+1 pixels, so offsets 0, 1 and 2 with widths shrinking by 2 nest
        // without gaps, and the dark rectangle drawn last sits between the two light ones.
        g.drawRect(x + 2, y + 2, width - 4, height - 4);
        g.setColor(0x81540E);
        g.drawRect(x + 1, y + 1, width - 2, height - 2);
    }

    public static void drawLeftCaption(Graphics g, String text) {
        // Anchor 36 is BOTTOM|LEFT, so the text's lower-left corner sits at x 2.
        drawOutlinedText(g, text, 2, 318, 36);
    }

    public static void drawRightCaption(Graphics g, String text) {
        // Anchor 40 is BOTTOM|RIGHT, so the text ends at x 238.
        drawOutlinedText(g, text, 238, 318, 40);
    }

    public static void drawRightNote(Graphics g, String text) {
        drawOutlinedText(g, text, 238, 318, 40);
    }
}
