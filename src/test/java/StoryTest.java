/*
 * Drives the game inside the emulator through GameDriver to check the story: the intro on a new
 * game, walk-on triggers that start scenes or warnings once and set flags, triggers that block the
 * player until an item is carried, the three room-12 scenes, and the ending that returns to the
 * main menu. The tests share the static GameState flags, inventory and input, and Config, so most
 * of them call GameDriver.reset() or start a fresh game before setting the flags and items they
 * need.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The story: the intro, the triggers, the room-12 scenes and the ending. */
@RunWith(EmulatorRunner.class)
public class StoryTest {
  /** Presses Fire through a cutscene; gives its first dialog line. */
  private static String scene(GameScreen g) {
    // Stays null when no dialog was seen, or when the screen was not in state 3 on entry.
    String first = null;
    // Stops once the screen leaves state 3; the cap of 3000 presses keeps a scene that never ends
    // from hanging the test.
    for (int i = 0; i < 3000 && GameDriver.state(g) == 3; i++) {
      GameDriver.press(GameDriver.FIRE);
      String[][] lines = (String[][]) GameDriver.field(g, "dialogLines");
      // Only the first non-null dialog captured after a press is kept, so later pages of the scene
      // do not overwrite it.
      if (first == null && lines != null) {
        first = lines[0][0];
      }
    }
    return first;
  }

  @Test
  public void newGamePlaysIntroAndTutorialOnce() {
    GameDriver.reset();
    // The intro only plays with this option on, so the Fire on the main menu opens a GameScreen
    // already in state 3.
    Config.showIntro = true;
    GameState.input.switchTo(new MainMenuScreen());
    GameDriver.press(GameDriver.FIRE);
    GameScreen g = (GameScreen) GameState.input.current;
    assertEquals(3, GameDriver.state(g));
    assertEquals("这里好黑啊。", scene(g));
    assertEquals(1, GameDriver.state(g));
    assertEquals(1, GameState.flags[24]);
    assertFalse(Config.hideMap);
    assertEquals(0, g.map.roomIndex);
    assertEquals(220, GameDriver.px());
    assertEquals(144, GameDriver.py());
    // A second GameScreen, made after flag 24 is set, starts in state 1 instead of 3, which shows
    // that the intro is not played again.
    assertEquals(1, GameDriver.state(new GameScreen()));
  }

  @Test
  public void trigger17GivesHoeOnce() {
    GameScreen g = GameDriver.start(7, 56, 312, GameDriver.FACE_UP);
    // Holds Up for at most 30 ticks while the screen stays in state 1, so walking stops as soon as
    // the trigger fires.
    GameDriver.holdWhile(g, 1, GameDriver.UP, 30);
    assertEquals(3, GameDriver.state(g));
    assertEquals("你来了！", scene(g));
    assertEquals(2, GameDriver.state(g));
    assertTrue(GameState.inventory.contains(5));
    assertEquals(1, GameState.flags[17]);
    GameDriver.tick(21);
    // The room's second trigger 17 no longer starts the scene.
    GameDriver.put(g, 64, 100);
    GameDriver.hold(GameDriver.UP, 10);
    assertEquals(1, GameDriver.state(g));
    // Starting from y 100, ten ticks of Up take the player past y 72, so the trigger no longer
    // stops the walk.
    assertTrue(GameDriver.py() < 72);
  }

  @Test
  public void triggers18And19WarnOnce() {
    GameScreen g = GameDriver.start(5, 230, 192, GameDriver.FACE_LEFT);
    GameDriver.holdWhile(g, 1, GameDriver.LEFT, 20);
    // State 4 is what these triggers open instead of the cutscene state 3; Fire is pressed until
    // it closes.
    assertEquals(4, GameDriver.state(g));
    assertEquals(1, GameState.flags[18]);
    GameDriver.pressWhile(g, 4, GameDriver.FIRE, 10);
    GameDriver.put(g, 230, 192);
    GameDriver.hold(GameDriver.LEFT, 12);
    assertEquals(1, GameDriver.state(g));
    // With flag 18 set, the same walk from x 230 now goes past x 200 without stopping.
    assertTrue(GameDriver.px() < 200);
    g = GameDriver.enter(8, 64, 260, GameDriver.FACE_UP);
    GameDriver.holdWhile(g, 1, GameDriver.UP, 20);
    assertEquals(4, GameDriver.state(g));
    assertEquals(1, GameState.flags[19]);
  }

  @Test
  public void trigger23WalksPlayerBackUp() {
    GameDriver.reset();
    GameState.flags[26] = 1;
    GameScreen g = GameDriver.enter(12, 64, 150, GameDriver.FACE_DOWN);
    assertEquals(1, GameDriver.state(g));
    // Flag 26 set beforehand makes room 12 shake as soon as it is entered.
    assertTrue(Config.shaking);
    GameDriver.holdWhile(g, 1, GameDriver.DOWN, 20);
    assertEquals(3, GameDriver.state(g));
    scene(g);
    assertEquals(1, GameDriver.state(g));
    // The scene brings the player back to y 150 or above, undoing the walk down.
    assertTrue(GameDriver.py() <= 150);
  }

  @Test
  public void trigger25StopsPlayerWithoutCharm() {
    GameScreen g = GameDriver.start(1, 80, 100, GameDriver.FACE_UP);
    GameDriver.holdWhile(g, 1, GameDriver.UP, 20);
    assertEquals(3, GameDriver.state(g));
    scene(g);
    assertEquals(1, GameDriver.state(g));
    // Without item 1 the player is held at y 88 or lower down; with it, nine ticks of Up reach
    // above y 64.
    assertTrue(GameDriver.py() >= 88);
    GameState.inventory.add((byte) 1);
    GameDriver.hold(GameDriver.UP, 9);
    assertEquals(1, GameDriver.state(g));
    assertTrue(GameDriver.py() < 64);
  }

  @Test
  public void trigger26TurnsBackPlayerWithoutKey() {
    GameDriver.reset();
    GameState.flags[27] = 1;
    GameScreen g = GameDriver.enter(9, 440, 136, GameDriver.FACE_RIGHT);
    GameDriver.holdWhile(g, 1, GameDriver.RIGHT, 10);
    assertEquals(3, GameDriver.state(g));
    scene(g);
    assertEquals(1, GameDriver.state(g));
    // Without item 8 the player ends at x 450 or less; with it, ten ticks of Right reach exactly x
    // 462.
    assertTrue(GameDriver.px() <= 450);
    GameState.inventory.add((byte) 8);
    GameDriver.hold(GameDriver.RIGHT, 10);
    assertEquals(1, GameDriver.state(g));
    assertEquals(462, GameDriver.px());
  }

  @Test
  public void room12SceneChosenByKeyAndFlag27() {
    // No key: story13 throws the player back to room 9.
    GameDriver.reset();
    // Each branch calls reset first, so the key and flags of the previous branch do not leak into
    // it.
    GameScreen g = GameDriver.enter(12, 8, 248, GameDriver.FACE_RIGHT);
    assertEquals("这里好像是尽头了。", scene(g));
    assertEquals(8, g.map.roomIndex);
    assertEquals(452, GameDriver.px());
    assertEquals(136, GameDriver.py());
    assertEquals(1, GameState.flags[27]);
    assertEquals(0, GameState.flags[26]);
    // The key before flag 27: story12 opens the door.
    GameDriver.reset();
    GameState.inventory.add((byte) 8);
    g = GameDriver.enter(12, 8, 248, GameDriver.FACE_RIGHT);
    assertEquals("这里好像是尽头了。", scene(g));
    assertEquals(11, g.map.roomIndex);
    assertNull(g.map.door);
    assertEquals(1, GameState.flags[26]);
    assertTrue(Config.shaking);
    assertEquals(224, GameDriver.px());
    assertEquals(88, GameDriver.py());
    // After flag 27: story14.
    GameDriver.reset();
    GameState.flags[27] = 1;
    g = GameDriver.enter(12, 8, 248, GameDriver.FACE_RIGHT);
    assertEquals("又回到这里了。", scene(g));
    assertEquals(1, GameState.flags[26]);
    assertNull(g.map.door);
  }

  @Test
  public void trigger28EndsGameThenMainMenu() {
    GameDriver.reset();
    GameState.flags[26] = 1;
    Config.soundOn = true;
    GameScreen g = GameDriver.enter(12, 168, 70, GameDriver.FACE_UP);
    assertTrue(g.music.playing);
    GameState.input.keyPressed(GameDriver.UP);
    // Up is held by hand and ticked one frame at a time, for up to 20 frames, until the game
    // screen is replaced.
    for (int i = 0; i < 20 && GameState.input.current == g; i++) {
      GameDriver.tick(1);
    }
    GameState.input.keyReleased(GameDriver.UP);
    assertTrue(GameState.input.current instanceof ResumeAction);
    for (int i = 0; i < 40; i++) {
      GameDriver.press(GameDriver.FIRE);
    }
    // Forty presses still leave the ending screen open; the next press moves to the main menu.
    assertTrue(GameState.input.current instanceof ResumeAction);
    GameDriver.press(GameDriver.FIRE);
    assertTrue(GameState.input.current instanceof MainMenuScreen);
    // The ending stops the tune; a new game plays it again.
    assertFalse(g.music.playing);
    GameDriver.press(GameDriver.FIRE);
    assertTrue(((GameScreen) GameState.input.current).music.playing);
  }
}
