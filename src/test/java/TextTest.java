/*
 * Checks the text and sprite helpers inside the emulator: WordReader's splitting into words and
 * its line count, TextBox's wrapping, progressive reveal and paging, ItemList's capacity, cursor
 * clamping, scrolling and held-key repeat, and SpriteSheet's check of the frame grid against the
 * image together with frame drawing. Private fields such as the wrapped lines, the cursor and the
 * top row are read through GameDriver.field, so renaming those fields breaks the tests.
 */
import static org.junit.Assert.*;

import java.io.EOFException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

/** WordReader, TextBox, ItemList and SpriteSheet. */
@RunWith(EmulatorRunner.class)
public class TextTest {
  @Test
  public void wordReaderSplitsWordsAndCountsLines() throws Exception {
    // words.txt: a BOM, "a  b<TAB>c", CRLF, an empty line, "d e" without a line end.
    WordReader r = WordReader.open("/words.txt");
    assertEquals("a", r.nextWord());
    assertEquals("b", r.nextWord());
    assertEquals(1, r.currentLine());
    assertEquals("c", r.nextWord());
    assertEquals(2, r.currentLine());
    assertEquals("d", r.nextWord());
    assertEquals(3, r.currentLine());
    assertEquals("e", r.nextWord());
    // After the final word, with no line end before the end of the file, the line count reads -1.
    assertEquals(-1, r.currentLine());
    try {
      r.nextWord();
      fail();
    } catch (EOFException e) {
      // the end
    }
    r.close();
    // A script ends in a line end: after its last word comes the end, not a word.
    r = WordReader.open("/story7.txt");
    String last = null;
    try {
      while (true) {
        last = r.nextWord();
      }
    } catch (EOFException e) {
      // The last word read before EOFException is "5", so the trailing line end yields no empty
      // word.
      assertEquals("5", last);
    }
    try {
      // A resource that does not exist gives a NullPointerException from open, not an IOException.
      WordReader.open("/none.txt");
      fail();
    } catch (NullPointerException e) {
      // no such resource
    }
  }

  @Test
  public void textBoxWrapsAndPages() {
    int h = Config.font.getHeight();
    // Two font lines plus six pixels of height, so the three lines span two pages: two lines, then
    // one.
    TextBox box = new TextBox(230, 2 * h + 6, Config.font);
    assertTrue(box.isDone());
    box.setText(new String[] {"a", "bc", "d"});
    assertFalse(box.isDone());
    Image img = Image.createImage(240, 320);
    for (int i = 0; i < 2; i++) {
      assertFalse(box.isPageComplete());
      box.paint(img.getGraphics(), 0, 0);
    }
    // Two paints leave the first page still revealing; the third paint completes it.
    assertFalse(box.isPageComplete());
    box.paint(img.getGraphics(), 0, 0);
    assertTrue(box.isPageComplete());
    assertFalse(box.isLastPage());
    box.advance();
    assertTrue(box.isLastPage());
    assertFalse(box.isPageComplete());
    // Advancing an incomplete page completes it at once, without a paint; the next advance ends
    // the text.
    box.advance();
    assertTrue(box.isPageComplete());
    assertFalse(box.isDone());
    box.advance();
    assertTrue(box.isDone());
    StringBuffer text = new StringBuffer();
    for (int i = 0; i < 60; i++) {
      text.append("洞穴W");
    }
    box.setText(new String[] {text.toString()});
    String[] lines = (String[]) GameDriver.field(box, "lines");
    assertTrue(lines.length > 2);
    StringBuffer joined = new StringBuffer();
    for (int i = 0; i < lines.length; i++) {
      // Every wrapped line must measure at most 222 pixels in a box 230 wide, and joining the
      // lines must give back the text unchanged, so wrapping neither drops nor adds characters.
      assertTrue(Config.font.stringWidth(lines[i]) <= 222);
      joined.append(lines[i]);
    }
    assertEquals(text.toString(), joined.toString());
  }

  private static int at(ItemList list, String name) {
    return ((Integer) GameDriver.field(list, name)).intValue();
  }

  @Test
  public void itemListBoundsAndScrolling() {
    ItemList list = new ItemList(20, 8);
    list.onKeyPressed(6);
    assertEquals(0, at(list, "cursor"));
    byte[] ids = {1, 5, 8, 9};
    for (int i = 0; i < 21; i++) {
      list.add(ids[i % 4]);
    }
    // Capacity 20: the 21st add is ignored.
    assertEquals(20, list.size());
    assertTrue(list.contains(9));
    assertFalse(list.contains(2));
    try {
      list.getItem(20);
      fail();
    } catch (ArrayIndexOutOfBoundsException e) {
      // past the array
    }
    for (int i = 0; i < 25; i++) {
      list.onKeyPressed(6);
    }
    assertEquals(19, at(list, "cursor"));
    // 25 presses of key 6 clamp the cursor at 19; with 8 visible rows the top becomes 19 - 8 + 1 =
    // 12.
    assertEquals(12, at(list, "top"));
    Image[] icons = new Image[10];
    for (int i = 0; i < icons.length; i++) {
      icons[i] = Image.createImage(8, 8);
    }
    Image img = Image.createImage(240, 320);
    list.paint(img.getGraphics(), 0, 0, icons);
    int[] px = new int[1];
    // The cursor row is 19 - 12 = 7 on screen, so a pixel two below that row's top must be red.
    img.getRGB(px, 0, 1, 0, 7 * Layout.cellHeight + 2, 1, 1);
    assertEquals(0xFF0000, px[0] & 0xFFFFFF);
    for (int i = 0; i < 8; i++) {
      list.onKeyPressed(1);
    }
    assertEquals(11, at(list, "cursor"));
    // Moving up past the top row drags the top along with the cursor, here to 11.
    assertEquals(11, at(list, "top"));
    for (int i = 0; i < 15; i++) {
      list.onKeyPressed(1);
    }
    assertEquals(0, at(list, "top"));
    list.onKeyReleased(1);
    // A held key repeats from the 12th paint, every second paint, until released.
    list.onKeyPressed(6);
    for (int i = 0; i < 14; i++) {
      list.paint(img.getGraphics(), 0, 0, icons);
    }
    // The cursor starts at 0 after the Up presses; the press moves it to 1, and repeats on paints
    // 12 and 14 take it to 3.
    assertEquals(3, at(list, "cursor"));
    list.onKeyReleased(6);
    for (int i = 0; i < 4; i++) {
      list.paint(img.getGraphics(), 0, 0, icons);
    }
    // Once released, further paints leave the cursor at 3.
    assertEquals(3, at(list, "cursor"));
    // Cleared and refilled, the list shows from its first row again.
    for (int i = 0; i < 12; i++) {
      list.onKeyPressed(6);
    }
    list.clear();
    list.add((byte) 9);
    assertEquals(0, at(list, "top"));
  }

  @Test
  public void spriteSheetChecksFramesAndDrawsThem() {
    SpriteSheet digits = SpriteSheet.fromResource("/img/80.png", 11, 12, 21);
    assertEquals(11, digits.getSize((byte) 0));
    assertEquals(12, digits.getSize((byte) 1));
    assertEquals(21, digits.getSize((byte) 2));
    // getSize returns the constructor argument at that index, and 0 past the last one.
    assertEquals(0, digits.getSize((byte) 3));
    // Each triple changes one value of the good grid, and each must be refused.
    int[][] bad = {{11, 10, 21}, {11, 12, 20}, {10, 12, 21}};
    for (int i = 0; i < bad.length; i++) {
      try {
        SpriteSheet.fromResource("/img/80.png", bad[i][0], bad[i][1], bad[i][2]);
        fail("case " + i);
      } catch (IllegalArgumentException e) {
        // the grid does not match
      }
    }
    // 4 x 2 frames of 16 x 16; frame 6 is column 2, row 1.
    Image sheet = Image.createImage(64, 32);
    Graphics g = sheet.getGraphics();
    g.setColor(0xFF0000);
    g.fillRect(32, 16, 16, 16);
    Image out = Image.createImage(16, 16);
    int[] px = new int[1];
    // Eight frames of 16 by 16 on a 64 by 32 image: frame 6 sits at x 32, y 16, the red square.
    SpriteSheet s = SpriteSheet.fromImage(sheet, 8, 16, 16);
    s.drawFrame(out.getGraphics(), 6, 0, 0);
    out.getRGB(px, 0, 1, 8, 8, 1, 1);
    assertEquals(0xFF0000, px[0] & 0xFFFFFF);
    s.drawFrame(out.getGraphics(), 5, 0, 0);
    out.getRGB(px, 0, 1, 8, 8, 1, 1);
    // Frame 5 sits at x 16, y 16, outside the red square, so the sampled pixel is white.
    assertEquals(0xFFFFFF, px[0] & 0xFFFFFF);
    assertEquals(32, SpriteSheet.fromImage(sheet, 2, 32, 32).getSize((byte) 1));
  }
}
