import java.lang.reflect.Field;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.*;

/** Plays the game from the main menu to the ending and back with key presses only. */
@RunWith(EmulatorRunner.class)
public class WalkthroughTest {
  InputState input;
  GameScreen game;
  Graphics screen = Image.createImage(240, 320).getGraphics();
  int ticks;

  /** One tick of the loop: update, then paint. */
  void tick() {
    input.tick();
    input.current.paint(screen);
    ticks++;
  }

  void press(int key) {
    input.keyPressed(key);
    input.keyReleased(key);
    tick();
  }

  int room() {
    return game.map.roomIndex + 1;
  }

  boolean playing() {
    return input.current == game && GameDriver.state(game) == 1;
  }

  /** Fire through messages, dialogs and cutscenes until play resumes. */
  void settle() throws Exception {
    for (int i = 0; i < 3000 && input.current != game | GameDriver.state(game) != 1; i++) {
      assertFalse("game over input room " + room(), input.current == game && GameDriver.state(game) == 7);
      if (input.current == game && GameDriver.state(game) > 1) press(GameDriver.FIRE); else tick();
    }
    assertTrue("stuck input state " + GameDriver.state(game), playing());
  }

  MapObject[] objs() throws Exception {
    Field list = TileWorld.class.getDeclaredField("spriteList");
    list.setAccessible(true);
    ObjectComparator l = (ObjectComparator) list.get(game.map);
    MapObject[] a = new MapObject[l.size()];
    l.rewind();
    for (int i = 0; i < a.length; i++) a[i] = (MapObject) l.next(false);
    return a;
  }

  /** Cells from the player's to (tc, tr), avoiding walls, other exits and blocking objects. */
  int[] path(int tc, int tr) throws Exception {
    short[][] f = game.map.tileFlags;
    int w = f[0].length, n = w * f.length, goal = tr * w + tc;
    boolean[] bad = new boolean[n];
    for (int i = 0; i < n; i++) bad[i] = (f[i / w][i % w] & 0xff0f) != 0;
    MapObject[] o = objs();
    for (int i = 0; i < o.length; i++)
      if (o[i] != GameScreen.player && (o[i].layer & 2) != 0) bad[(o[i].y >> 14) * w + (o[i].x >> 14)] = true;
    int[] prev = new int[n], q = new int[n];
    java.util.Arrays.fill(prev, -2);
    int s = (GameScreen.player.y >> 14) * w + (GameScreen.player.x >> 14), h = 0, e = 1;
    q[0] = s;
    prev[s] = -1;
    while (h < e && prev[goal] == -2) {
      int c = q[h++];
      int[] nb = {c - w, c + w, c % w > 0 ? c - 1 : -1, c % w < w - 1 ? c + 1 : -1};
      for (int k = 0; k < 4; k++)
        if (nb[k] >= 0 && nb[k] < n && prev[nb[k]] == -2 && (!bad[nb[k]] || nb[k] == goal)) {
          prev[nb[k]] = c;
          q[e++] = nb[k];
        }
    }
    assertTrue("no path input room " + room() + " to cell " + tc + "," + tr, prev[goal] != -2);
    int len = 0;
    for (int c = goal; c != s; c = prev[c]) q[len++] = c;
    int[] p = new int[len];
    for (int i = 0; i < len; i++) p[i] = q[len - 1 - i];
    return p;
  }

  /** True when the next step, at (x, y), enters a trap that may be on while it is crossed. */
  boolean trap(int x, int y) throws Exception {
    MapObject[] o = objs();
    MapObject p = GameScreen.player;
    int ph = Entity.tick % 40;
    for (int i = 0; i < o.length; i++)
      if (o[i].state == 3 && Math.abs(o[i].x - x) < 8192 && Math.abs(o[i].y - y) < 8192
          && !p.overlaps(o[i]) && (ph < 19 || ph > 33)) return true;
    return false;
  }

  /** Moves along the longer axis, then the other, to (x, y) px: 0 there, 1 interrupted, 2 blocked. */
  int stepTo(int x, int y) throws Exception {
    int r = room();
    Player p = GameScreen.player;
    boolean yf = Math.abs((y << 10) - p.y) > Math.abs((x << 10) - p.x);
    for (int i = 0; i < 2; i++) {
      int a = yf ? 1 - i : i, k = 0, still = 0;
      for (int n = 0; n < 400; n++) {
        int d = a == 0 ? (x << 10) - p.x : (y << 10) - p.y, was = p.x + p.y;
        if (Math.abs(d) <= 2048) break;
        int nk = a == 0 ? (d > 0 ? GameDriver.RIGHT : GameDriver.LEFT) : (d > 0 ? GameDriver.DOWN : GameDriver.UP), s = d > 0 ? 4096 : -4096;
        if (trap(a == 0 ? p.x + s : p.x, a == 0 ? p.y : p.y + s)) {
          input.keyReleased(nk);
          k = 0;
        } else if (k != nk) {
          if (k != 0) input.keyReleased(k);
          input.keyPressed(k = nk);
        }
        tick();
        if (room() != r || !playing()) {
          input.keyReleased(nk);
          return 1;
        }
        still = k != 0 && p.x + p.y == was ? still + 1 : 0;
        if (still > 2) {
          input.keyReleased(nk);
          return 2;
        }
      }
      if (k != 0) input.keyReleased(k);
    }
    return 0;
  }

  /** Walks to (x, y) px, or into the room behind the exit cell there. */
  int walk(int x, int y) throws Exception {
    int r = room(), res = 1;
    for (int i = 0; i < 20 && res == 1; i++) {
      while (input.current == game && GameDriver.state(game) == 0) tick();
      if (room() != r || input.current != game) break;
      settle();
      if (room() != r) break;
      int w = game.map.tileFlags[0].length;
      int[] p = path(x / 16, y / 16);
      res = 0;
      for (int j = 0; j < p.length && res == 0; j++) res = stepTo(p[j] % w * 16 + 8, p[j] / w * 16 + 8);
      if (res == 0) res = stepTo(x, y);
    }
    return res;
  }

  void exit(int x, int y, int to) throws Exception {
    walk(x, y);
    assertEquals("exit at " + x + "," + y, to, room());
  }

  void take(int x, int y, int item) throws Exception {
    walk(x, y);
    press(GameDriver.FIRE);
    settle();
    assertTrue("item " + item + " input room " + room(), GameState.inventory.contains(item));
  }

  @Test
  public void playsFromMenuToEndingAndBack() throws Exception {
    Config.showIntro = true;
    Config.soundOn = false;
    GameState.input = input = new InputState();
    input.switchTo(new MainMenuScreen());
    tick();
    press(GameDriver.FIRE); // 开始游戏
    game = (GameScreen) input.current;
    settle(); // intro and tutorial
    assertEquals(1, GameState.flags[24]);
    take(88, 232, 1);
    exit(88, 8, 2);
    exit(168, 8, 4);
    exit(72, 8, 5);
    exit(8, 184, 6); // past trigger 18 and the traps
    assertEquals(1, GameState.flags[18]);
    take(40, 56, 9);
    exit(232, 136, 5);
    exit(264, 8, 8);
    exit(312, 408, 7);
    walk(72, 120); // trigger 17: the companion
    settle();
    assertEquals(1, GameState.flags[17]);
    assertTrue(GameState.inventory.contains(5));
    exit(56, 8, 8);
    exit(56, 8, 9); // past trigger 19 and the spikes
    assertEquals(1, GameState.flags[19]);
    walk(104, 376); // save point
    press(GameDriver.FIRE);
    assertTrue(input.current instanceof DelayedAction);
    settle();
    assertEquals(2, walk(470, 136)); // the sealed exit blocks
    press(GameDriver.FIRE);
    settle(); // Fire: use item 5
    for (int i = 0; i < 3 && room() == 9; i++) tick();
    assertEquals(10, room());
    exit(312, 200, 12);
    settle(); // story13 throws the player back
    assertEquals(9, room());
    assertEquals(1, GameState.flags[27]);
    input.keyPressed(GameDriver.RIGHT); // trigger 26 turns the player back
    for (int i = 0; i < 9 && playing(); i++) tick();
    input.keyReleased(GameDriver.RIGHT);
    settle();
    assertTrue(GameScreen.player.x <= 450 << 10 && room() == 9);
    exit(8, 248, 13);
    walk(56, 72); // lever 1
    walk(56, 104);
    walk(184, 72); // lever 3
    settle();
    assertEquals(1, GameState.flags[21]);
    take(216, 288, 8);
    exit(312, 168, 9);
    exit(472, 136, 10);
    exit(312, 200, 12);
    settle(); // story14 opens the door
    assertEquals(1, GameState.flags[26]);
    walk(168, 24); // trigger 28
    assertTrue(input.current instanceof ResumeAction);
    for (int i = 0; i < 41; i++) tick();
    press(GameDriver.FIRE);
    assertTrue(input.current instanceof MainMenuScreen);
    System.out.println("ticks " + ticks + ", battery " + GameState.battery + ", stamina " + GameState.stamina);
    assertTrue(GameState.battery > 0);
  }
}
