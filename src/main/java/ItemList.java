/*
 * Keeps a fixed-size list of item ids with a cursor, and draws a window of them using icons and
 * names from ItemRegistry. A key press moves the cursor once and starts auto-repeat. paint, called
 * each frame, advances a tick and keeps moving the cursor while the key is held, and releasing the
 * key stops it. top is the first index shown, and it is adjusted so the cursor stays inside the
 * visible rows.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemList {
  private byte[] items;
  private int count;
  private int top;
  private int cursor;
  private int visibleRows = 6;
  private static int rowWidth = Layout.cellWidth;
  private static int rowHeight = Layout.cellHeight;
  public static final int width = ItemList.rowWidth << 3;
  private int tick;
  private boolean scrollingUp;
  private boolean scrollingDown;

  /**
   * Starts with room for 20 ids and eight visible rows.
   */
  public ItemList(int capacity, int visibleRows) {
    this.visibleRows = 8;
    this.items = new byte[20];
    this.count = 0;
    this.cursor = 0;
  }

  /**
   * The capacity is kept, and stopScroll also returns the cursor to 0.
   */
  public final void clear() {
    this.items = new byte[this.items.length];
    this.count = 0;
    this.top = 0;
    this.cursor = 0;
    this.tick = 0;
    stopScroll();
  }

  public final void paint(Graphics g, int x, int y, Image[] icons) {
    this.tick = this.tick + 1;
    g.setColor(0);
    // A press resets tick to 0, so the first repeat step comes at tick 12 and then every second
    // paint, which moves a held key one row per two frames.
    if (this.tick > 10 && this.tick % 2 == 0) {
      if (this.scrollingUp) {
        this.cursor = this.cursor - 1;
        if (this.cursor < 0) {
          this.cursor = 0;
        }
        if (this.top > this.cursor) {
          this.top = this.cursor;
        }
      } else if (this.scrollingDown) {
        this.cursor = this.cursor + 1;
        // Clamping to count - 1 and then to 0 keeps the cursor at 0 when the list is empty.
        if (this.cursor >= this.count) {
          this.cursor = this.count - 1;
        }
        if (this.cursor < 0) {
          this.cursor = 0;
        }
        // Scrolls so the cursor becomes the last visible row: with 8 rows and cursor 9, top
        // becomes 2 and rows 2..9 are shown.
        if (this.top < this.cursor - this.visibleRows + 1) {
          this.top = this.cursor - this.visibleRows + 1;
        }
      }
    }
    int highlightY = y;
    for (int i = 0; i < this.visibleRows && this.top + i < this.count; i++) {
      // The icon is centred in a square cell (anchor 3 is HCENTER|VCENTER), and the name starts to
      // the right of it with a top-left anchor.
      g.drawImage(icons[this.items[this.top + i]], x + (rowHeight >> 1), y + i * rowHeight + (rowHeight >> 1), 3);
      g.drawString(ItemRegistry.items[this.items[this.top + i]].name, x + rowHeight + 10, y + i * rowHeight, 20);
      if (this.top + i == this.cursor) {
        highlightY = y + i * rowHeight;
      }
    }
    g.setColor(0xFF0000);
    g.drawRect(x, highlightY, width, rowHeight);
  }

  /**
   * Also moves the cursor to 0 but leaves top unchanged.
   */
  public final void stopScroll() {
    this.cursor = 0;
    this.scrollingUp = false;
    this.scrollingDown = false;
  }

  /**
   * Prints a message and rethrows when the index is outside the array. Slots past count but inside
   * the array hold 0.
   */
  public final byte getItem(int index) {
    try {
      return this.items[index];
    } catch (ArrayIndexOutOfBoundsException e) {
      System.out.println("[ItemList.getItemByIndex()]: Illeagle item index");
      throw e;
    }
  }

  public final Item getSelectedItem() {
    return ItemRegistry.items[this.items[this.cursor]];
  }

  public final byte getSelectedId() {
    return this.items[this.cursor];
  }

  public final int size() {
    return this.count;
  }

  /**
   * Once the array is full, further ids are dropped without notice, and duplicates are accepted.
   */
  public final void add(byte itemId) {
    if (this.count < this.items.length) {
      this.items[this.count] = itemId;
      this.count++;
    }
  }

  public final boolean contains(int itemId) {
    for (int i = 0; i < this.count; i++) {
      if (this.items[i] == itemId) {
        return true;
      }
    }
    return false;
  }

  public final void onKeyPressed(int keyCode) {
    switch (keyCode) {
      case Canvas.UP:
        this.cursor = this.cursor - 1;
        if (this.cursor < 0) {
          this.cursor = 0;
        }
        if (this.top > this.cursor) {
          this.top = this.cursor;
        }
        this.tick = 0;
        this.scrollingUp = true;
        return;
      case Canvas.DOWN:
        this.cursor = this.cursor + 1;
        if (this.cursor >= this.count) {
          this.cursor = this.count - 1;
        }
        if (this.cursor < 0) {
          this.cursor = 0;
        }
        if (this.top < this.cursor - this.visibleRows + 1) {
          this.top = this.cursor - this.visibleRows + 1;
        }
        this.tick = 0;
        this.scrollingDown = true;
        return;
      default:
        return;
    }
  }

  /**
   * Releasing Up or Down ends auto-repeat and leaves the cursor where it is.
   */
  public final void onKeyReleased(int keyCode) {
    switch (keyCode) {
      case Canvas.UP:
        this.scrollingUp = false;
        return;
      case Canvas.DOWN:
        this.scrollingDown = false;
        return;
      default:
        return;
    }
  }
}
