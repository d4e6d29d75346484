import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Text wrapped to the box's width and split into pages of as many lines as fit its height. Each
 * paint shows one more letter of the page. A new box, and one advanced past its last page, is done.
 */
public final class TextBox {
  private final int width;
  private final int linesPerPage;
  private final Font font;
  private String[] lines = new String[0];
  private int page;
  private int shown;
  private boolean done = true;

  public TextBox(int width, int height, Font font) {
    this.width = width - 8;
    this.linesPerPage = (height - 6) / font.getHeight();
    this.font = font;
  }

  /**
   * Each part starts on a new line.
   */
  public final void setText(String[] parts) {
    Vector wrapped = new Vector();
    for (int i = 0; i < parts.length; i++) {
      String part = parts[i];
      int start = 0;
      for (int end = 1; end <= part.length(); end++) {
        if (end - start > 1 && this.font.substringWidth(part, start, end - start) > this.width) {
          wrapped.addElement(part.substring(start, end - 1));
          start = end - 1;
        }
      }
      wrapped.addElement(part.substring(start));
    }
    this.lines = new String[wrapped.size()];
    wrapped.copyInto(this.lines);
    this.page = 0;
    this.shown = 0;
    this.done = false;
  }

  public final void paint(Graphics g, int x, int y) {
    g.setFont(this.font);
    if (!isPageComplete()) {
      this.shown++;
    }
    int left = this.shown;
    for (int i = 0; i < this.linesPerPage && left > 0; i++) {
      String line = pageLine(i);
      if (line == null) {
        break;
      }
      g.drawString(line.substring(0, Math.min(left, line.length())), x, y + i * this.font.getHeight(), 20);
      left -= line.length();
    }
  }

  /**
   * Shows the whole page; on a whole page turns to the next one; on the last page ends the text.
   */
  public final void advance() {
    if (!isPageComplete()) {
      this.shown = pageLength();
    } else if (!isLastPage()) {
      this.page++;
      this.shown = 0;
    } else {
      this.done = true;
    }
  }

  public final boolean isPageComplete() {
    return this.shown >= pageLength();
  }

  public final boolean isLastPage() {
    return (this.page + 1) * this.linesPerPage >= this.lines.length;
  }

  public final boolean isDone() {
    return this.done;
  }

  private String pageLine(int i) {
    int index = this.page * this.linesPerPage + i;
    return index < this.lines.length ? this.lines[index] : null;
  }

  private int pageLength() {
    int length = 0;
    for (int i = 0; i < this.linesPerPage && pageLine(i) != null; i++) {
      length += pageLine(i).length();
    }
    return length;
  }
}
