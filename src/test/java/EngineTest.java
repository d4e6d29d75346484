/*
 * Builds small tile worlds with given edge flags, moves Entity bodies through them and checks
 * where each stops and which events land in the shared ActionQueue; the last test drives a
 * SpriteList directly. Positions are fixed point, pixels shifted left by 10. Each put inserts a
 * centred square body, so a size 8 body reaches 4 pixels either side of its point. Tests that read
 * events call ActionQueue.reset first, and reading an event takes it off the queue.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

/** TileWorld's sweeps and events, and the sorted object lists. */
@RunWith(EmulatorRunner.class)
public class EngineTest {
  private static TileWorld world(short[][] flags) {
    Image[] tiles = {Image.createImage(16, 16)};
    // One blank 16 by 16 tile with every tile index zero, so cells are 16 pixels square and flags
    // are indexed [row][column].
    return new TileWorld(tiles, new short[flags.length][flags[0].length], flags) {};
  }

  private static Entity put(TileWorld w, int x, int y, int layer, int size) {
    Entity e = new Entity((byte) layer);
    e.shape = new PlaceholderObject((short) 0, (short) 0, (short) size, (short) size);
    e.x = x << 10;
    e.y = y << 10;
    w.insertSprite(e);
    return e;
  }

  private static int[] types() {
    ActionQueue q = ActionQueue.create();
    int[] t = new int[0];
    while (!q.isEmpty()) {
      int[] more = new int[t.length + 1];
      System.arraycopy(t, 0, more, 0, t.length);
      more[t.length] = q.next().type;
      t = more;
    }
    return t;
  }

  @Test
  public void tileEdgesStopMovesEachWay() {
    short[][] flags = new short[5][5];
    // Flags 15 close every side of cell (2, 2), pixels 32 to 48 each way: case 0 starts at x 20
    // and stops at 28, where the body's right edge meets 32.
    flags[2][2] = 15;
    // A line on the right side only of cell (3, 0).
    flags[0][3] = 8;
    TileWorld w = world(flags);
    // x, y, dx, dy, then where the 8x8 body stops.
    int[][] cases = {
      {20, 40, 20, 0, 28, 40}, {60, 40, -20, 0, 52, 40}, {40, 20, 0, 20, 40, 28}, {40, 60, 0, -20, 40, 52},
      {70, 72, 20, 0, 76, 72}, {10, 72, -20, 0, 4, 72}, {72, 70, 0, 20, 72, 76}, {72, 10, 0, -20, 72, 4},
      {40, 8, 30, 0, 60, 8}, {76, 8, -20, 0, 68, 8}};
    for (int i = 0; i < cases.length; i++) {
      int[] c = cases[i];
      Entity e = put(w, c[0], c[1], 0, 8);
      // Cases 4 to 7 stop 4 pixels inside the 80 pixel map's edges; cases 8 and 9 enter cell (3,
      // 0) and stop at x 64, its right side, from either direction.
      e.move(c[2] << 10, c[3] << 10);
      assertEquals("case " + i, c[4], e.x >> 10);
      assertEquals("case " + i, c[5], e.y >> 10);
      w.removeSprite(e);
    }
  }

  @Test
  public void blockersStopAndContactsPostEvents() {
    TileWorld w = world(new short[3][10]);
    ActionQueue.reset();
    Entity a = put(w, 20, 24, 2, 8);
    put(w, 30, 24, 0, 8);
    Entity contact = put(w, 40, 24, 4, 8);
    put(w, 45, 40, 2, 8);
    Entity blocker = put(w, 60, 24, 2, 8);
    a.move(60 << 10, 0);
    // The right edge, 52 + 4, meets the blocker's left edge, 60 - 4.
    assertEquals(52, a.x >> 10);
    ActionQueue q = ActionQueue.create();
    CollisionEvent e = q.next();
    assertEquals(4, e.type);
    assertSame(contact, e.args[1]);
    e = q.next();
    assertEquals(3, e.type);
    assertSame(blocker, e.args[1]);
    // The one event left, type 5, is the cell change from column 1 to column 3.
    assertArrayEquals(new int[] {5}, types());
    // Back left, past the contact again, to the map's edge.
    a.move(-60 << 10, 0);
    assertEquals(4, a.x >> 10);
    assertArrayEquals(new int[] {4, 5}, types());
  }

  @Test
  public void cellChangePostsOldAndNewCell() {
    TileWorld w = world(new short[3][10]);
    ActionQueue.reset();
    Entity a = put(w, 20, 24, 0, 8);
    // x 24 still lies in column 1, so no event is posted; the move down to y 34 enters row 2.
    a.move(4 << 10, 0);
    assertTrue(ActionQueue.create().isEmpty());
    a.move(0, 10 << 10);
    CollisionEvent e = ActionQueue.create().next();
    assertEquals(5, e.type);
    assertSame(a, e.args[0]);
    assertEquals(1, ((Point) e.args[1]).x);
    assertEquals(1, ((Point) e.args[1]).y);
    assertEquals(1, ((Point) e.args[2]).x);
    assertEquals(2, ((Point) e.args[2]).y);
    assertTrue(ActionQueue.create().isEmpty());
  }

  @Test
  public void sortedListKeepsOrderAfterReposition() {
    SpriteList list = new SpriteList(null);
    Entity a = put(world(new short[1][1]), 0, 30, 0, 8);
    Entity b = put(world(new short[1][1]), 0, 10, 0, 8);
    Entity c = put(world(new short[1][1]), 0, 20, 0, 8);
    Entity d = put(world(new short[1][1]), 0, 10, 0, 8);
    list.add(a);
    list.add(b);
    list.add(c);
    list.add(d);
    // Equal keys keep the order they were added in.
    Object[] want = {b, d, c, a};
    for (int i = 0; i < want.length; i++) {
      assertSame(want[i], list.next(false));
    }
    // next(false) gives null past the end, while next(true) wraps to the first entry;
    // previous(false) then finds nothing before it.
    assertNull(list.next(false));
    assertSame(b, list.next(true));
    assertNull(list.previous(false));
    a.y = 0;
    list.reposition(a);
    list.rewind();
    assertSame(a, list.next(false));
    assertSame(b, list.next(false));
    list.seek(d);
    // With d current, removing it leaves the cursor so that next gives c, the entry after d.
    list.remove(d);
    assertSame(c, list.next(false));
    assertEquals(3, list.size());
  }
}
