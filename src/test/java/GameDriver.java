import java.lang.reflect.Field;

/** Shared set-up and key driving for the game tests. */
final class GameDriver {
  static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, MENU = -6, BACK = -7;
  static final int FACE_UP = 0x100000, FACE_DOWN = 0x200000, FACE_LEFT = 0x400000, FACE_RIGHT = 0x800000;

  /** A new game's state with a fresh canvas and the shared switches set. */
  static void reset() {
    GameState.input = new InputState();
    GameState.reset();
    Config.showIntro = false;
    Config.soundOn = false;
    Config.counter = 0;
    Config.hurtFlash = 0;
    Entity.tick = 0;
  }

  /** Enters room at (x, y) facing dir with the current GameState. */
  static GameScreen enter(int room, int x, int y, int dir) {
    GameState.startRoom = room;
    GameState.startX = x;
    GameState.startY = y;
    GameState.startDir = dir;
    GameScreen g = new GameScreen();
    GameState.input.switchTo(g);
    return g;
  }

  static GameScreen start(int room, int x, int y, int dir) {
    reset();
    return enter(room, x, y, dir);
  }

  static void tick(int n) {
    for (int i = 0; i < n; i++) {
      GameState.input.tick();
    }
  }

  /** Presses and releases key, then runs one update. */
  static void press(int key) {
    GameState.input.keyPressed(key);
    GameState.input.keyReleased(key);
    GameState.input.tick();
  }

  /** Holds key for n updates. */
  static void hold(int key, int n) {
    GameState.input.keyPressed(key);
    tick(n);
    GameState.input.keyReleased(key);
  }

  /** Holds key while the game stays in state s, at most n updates. */
  static void holdWhile(GameScreen g, int s, int key, int n) {
    GameState.input.keyPressed(key);
    for (int i = 0; i < n && state(g) == s; i++) {
      GameState.input.tick();
    }
    GameState.input.keyReleased(key);
  }

  /** Presses key while the game stays in state s, at most n times. */
  static void pressWhile(GameScreen g, int s, int key, int n) {
    for (int i = 0; i < n && state(g) == s; i++) {
      press(key);
    }
  }

  static void put(GameScreen g, int x, int y) {
    g.map.removeSprite(GameScreen.player);
    GameScreen.player.x = x << 10;
    GameScreen.player.y = y << 10;
    g.map.insertSprite(GameScreen.player);
  }

  static int px() {
    return GameScreen.player.x >> 10;
  }

  static int py() {
    return GameScreen.player.y >> 10;
  }

  static Object field(Object o, String name) {
    try {
      Field f = o.getClass().getDeclaredField(name);
      f.setAccessible(true);
      return f.get(o);
    } catch (Exception e) {
      throw new RuntimeException(e.toString());
    }
  }

  /** GameScreen's state: 0 room change, 1 play, 2 message, 3 cutscene, 4 dialog, 5 paused, 7 game over. */
  static int state(GameScreen g) {
    return ((Byte) field(g, "state")).intValue();
  }
}
