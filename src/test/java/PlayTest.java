/*
 * Plays real rooms through GameDriver: each test starts a room, feeds keys one update at a time
 * and checks the player's pixel position, GameState and the screen state. Walking moves 4 pixels
 * per update, as 5 updates take x from 100 to 120. A room number passed to start or enter is one
 * more than the map's roomIndex, and GameState carries over between enter calls until
 * GameDriver.reset.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

/** In-room play: walking, rooms, pickups, interactables, traps, levers, the timer, battery, pause. */
@RunWith(EmulatorRunner.class)
public class PlayTest {
  @Test
  public void walksTurnsAndStopsAtWalls() {
    GameScreen g = GameDriver.start(1, 100, 100, GameDriver.FACE_RIGHT);
    // The keypad's 6 and 8 steer as Right and Down do.
    GameDriver.hold('6', 5);
    assertEquals(120, GameDriver.px());
    // A new direction only turns the player on its first tick.
    GameDriver.hold('8', 1);
    assertEquals(100, GameDriver.py());
    assertEquals(GameDriver.FACE_DOWN, GameScreen.player.flags);
    GameDriver.put(g, 30, 100);
    GameDriver.hold(GameDriver.LEFT, 10);
    // Ten updates could walk 40 pixels, but a wall stops the player at x 20.
    assertEquals(20, GameDriver.px());
    GameDriver.put(g, 160, 270);
    GameDriver.hold(GameDriver.UP, 20);
    // Twenty updates could cover 80 pixels upward; something blocks the player at y 244.
    assertEquals(244, GameDriver.py());
    assertEquals(1, GameDriver.state(g));
  }

  @Test
  public void regionCellChangesRoom() {
    GameScreen g = GameDriver.start(2, 40, 264, GameDriver.FACE_LEFT);
    GameState.input.keyPressed(GameDriver.LEFT);
    // Ticks until the region cell switches rooms; the player arrives at (224, 88) with its facing
    // kept, and the new roomIndex is marked visited.
    for (int i = 0; i < 20 && g.map.roomIndex == 1; i++) {
      GameDriver.tick(1);
    }
    GameState.input.keyReleased(GameDriver.LEFT);
    assertEquals(2, g.map.roomIndex);
    assertEquals(224, GameDriver.px());
    assertEquals(88, GameDriver.py());
    assertEquals(GameDriver.FACE_LEFT, GameScreen.player.flags);
    assertTrue(GameState.visitedRooms[2]);
    assertEquals(1, GameDriver.state(g));
  }

  @Test
  public void picksUpItemOnce() {
    GameScreen g = GameDriver.start(1, 88, 216, GameDriver.FACE_DOWN);
    GameDriver.hold(GameDriver.DOWN, 3);
    GameDriver.press(GameDriver.FIRE);
    assertEquals(2, GameDriver.state(g));
    assertTrue(GameState.inventory.contains(1));
    assertEquals(1, GameState.flags[30]);
    // Twenty-one updates close the message and return to play.
    GameDriver.tick(21);
    assertEquals(1, GameDriver.state(g));
    // A used pickup is not built again when the room is entered anew.
    g = GameDriver.enter(1, 88, 216, GameDriver.FACE_DOWN);
    GameDriver.hold(GameDriver.DOWN, 3);
    GameDriver.press(GameDriver.FIRE);
    assertEquals(1, GameDriver.state(g));
    assertEquals(1, GameState.inventory.size());
  }

  @Test
  public void usesItemOnInteractableOnlyWhenAnsweredYes() {
    GameScreen g = GameDriver.start(9, 440, 136, GameDriver.FACE_RIGHT);
    GameDriver.hold(GameDriver.RIGHT, 8);
    // Eight updates could reach 472; the interactable blocks the player at 462.
    assertEquals(462, GameDriver.px());
    // Without the item: the description only.
    GameDriver.press(GameDriver.FIRE);
    assertEquals(4, GameDriver.state(g));
    GameDriver.pressWhile(g, 4, GameDriver.FIRE, 10);
    assertEquals(1, GameDriver.state(g));
    GameState.inventory.add((byte) 5);
    GameDriver.press(GameDriver.FIRE);
    // BACK answers the question no: the dialog closes and flag 33 stays 0.
    GameDriver.pressWhile(g, 4, GameDriver.BACK, 10);
    assertEquals(1, GameDriver.state(g));
    assertEquals(0, GameState.flags[33]);
    GameDriver.press(GameDriver.FIRE);
    GameDriver.pressWhile(g, 4, GameDriver.FIRE, 10);
    // FIRE through the dialog answers yes, which sets flag 33 and shows the reply message.
    assertEquals(2, GameDriver.state(g));
    assertEquals(1, GameState.flags[33]);
    // The reply moves the player onto the sealed exit: room 10.
    for (int i = 0; i < 25 && g.map.roomIndex == 8; i++) {
      GameDriver.tick(1);
    }
    assertEquals(9, g.map.roomIndex);
    assertEquals(200, GameDriver.px());
    assertEquals(416, GameDriver.py());
  }

  @Test
  public void trapHurtsWhenActiveAfterImmunity() {
    GameScreen g = GameDriver.start(5, 60, 192, GameDriver.FACE_LEFT);
    // Stamina also drains by one a tick.
    GameDriver.hold(GameDriver.LEFT, 4);
    // Stamina starts at 40000: four updates drain 4 and the one trap hit costs 5000.
    assertEquals(40000 - 4 - 5000, GameState.stamina);
    assertTrue(Config.hurtFlash > 0);
    Entity.tick = 0;
    // After a hit, the trap spares the player for 16 updates and the 17th hurts again.
    GameDriver.tick(16);
    assertEquals(40000 - 20 - 5000, GameState.stamina);
    GameDriver.tick(1);
    assertEquals(40000 - 21 - 10000, GameState.stamina);
    // Off for ticks 20..39 of each 40.
    Entity.tick = 20;
    // With the cycle at 20, nineteen updates pass unhurt and the next one hurts.
    GameDriver.tick(19);
    assertEquals(40000 - 40 - 10000, GameState.stamina);
    GameDriver.tick(1);
    assertEquals(40000 - 41 - 15000, GameState.stamina);
    assertEquals(1, GameDriver.state(g));
  }

  @Test
  public void leverPatternOpensDoor() {
    GameScreen g = GameDriver.start(13, 120, 120, GameDriver.FACE_UP);
    int[] levers = {120, 56, 184};
    for (int i = 0; i < levers.length; i++) {
      GameDriver.put(g, levers[i], 120);
      GameDriver.hold(GameDriver.UP, 20);
    }
    // Levers 2, 1 and 3: bits 2, 1, 4; standing on one toggles it once.
    assertEquals(7, GameState.switchState);
    assertNotNull(g.map.door);
    assertEquals(1, GameDriver.state(g));
    GameDriver.put(g, 120, 120);
    GameDriver.hold(GameDriver.UP, 20);
    // Standing on the lever at x 120 again clears bit 2; the pattern 5 removes the door, sets flag
    // 21 and opens a dialog.
    assertEquals(5, GameState.switchState);
    assertNull(g.map.door);
    assertEquals(1, GameState.flags[21]);
    assertEquals(4, GameDriver.state(g));
  }

  @Test
  public void timedRoomRunsOutAfterThreeMinutes() {
    GameDriver.reset();
    // Flag 33 is the one the item use sets in the previous test; with it set, walking right leads
    // into roomIndex 9.
    GameState.flags[33] = 1;
    GameScreen g = GameDriver.enter(9, 440, 136, GameDriver.FACE_RIGHT);
    Image img = Image.createImage(240, 320);
    g.paint(img.getGraphics());
    GameState.input.keyPressed(GameDriver.RIGHT);
    for (int i = 0; i < 20 && g.map.roomIndex == 8; i++) {
      GameDriver.tick(1);
    }
    GameState.input.keyReleased(GameDriver.RIGHT);
    assertEquals(9, g.map.roomIndex);
    g.paint(img.getGraphics());
    // 3600 updates leave play running; the 3601st shows the time-up message.
    GameDriver.tick(3600);
    assertEquals(1, GameDriver.state(g));
    GameDriver.tick(1);
    assertEquals(2, GameDriver.state(g));
    // Time-up ends the game when the message closes.
    GameDriver.tick(21);
    assertEquals(7, GameDriver.state(g));
    // Outside the timed room the timer is gone: the battery rules apply again.
    g = GameDriver.enter(1, 100, 100, GameDriver.FACE_UP);
    GameState.battery = 1000;
    GameDriver.tick(1);
    // With no timer, battery 1000 brings the same warning dialog that battery 2000 brings in the
    // next test.
    assertEquals(4, GameDriver.state(g));
  }

  @Test
  public void batteryWarnsOnceThenGameOver() {
    GameScreen g = GameDriver.start(1, 100, 100, GameDriver.FACE_RIGHT);
    GameState.battery = 2000;
    GameDriver.tick(1);
    assertEquals(4, GameDriver.state(g));
    // Flag 22 records the warning, so the update after the dialog closes stays in play.
    assertEquals(1, GameState.flags[22]);
    GameDriver.pressWhile(g, 4, GameDriver.FIRE, 10);
    assertEquals(1, GameDriver.state(g));
    GameDriver.tick(1);
    assertEquals(1, GameDriver.state(g));
    GameState.battery = 0;
    GameDriver.tick(1);
    assertEquals(2, GameDriver.state(g));
    GameDriver.tick(21);
    assertEquals(7, GameDriver.state(g));
    // Keys wait for the game-over sequence, which paint steps.
    GameDriver.press(GameDriver.FIRE);
    assertSame(g, GameState.input.current);
    Image img = Image.createImage(240, 320);
    // Paints until tickCount passes 13, at most 200 times; only then does FIRE switch to a
    // DelayedAction.
    for (int i = 0; i < 200 && GameScreen.tickCount <= 13; i++) {
      g.paint(img.getGraphics());
    }
    GameDriver.press(GameDriver.FIRE);
    assertTrue(GameState.input.current instanceof DelayedAction);
  }

  @Test
  public void staminaOutEndsGame() {
    GameScreen g = GameDriver.start(1, 100, 100, GameDriver.FACE_RIGHT);
    GameState.stamina = 0;
    GameDriver.tick(2);
    // Stamina 0 brings a message within two updates, and game over once it closes.
    assertEquals(2, GameDriver.state(g));
    GameDriver.tick(21);
    assertEquals(7, GameDriver.state(g));
  }

  @Test
  public void pauseFreezesPlayUntilResumed() {
    GameScreen g = GameDriver.start(1, 88, 216, GameDriver.FACE_DOWN);
    GameDriver.press(GameDriver.BACK);
    assertEquals(5, GameDriver.state(g));
    int battery = GameState.battery;
    GameDriver.hold(GameDriver.DOWN, 3);
    // While paused, holding DOWN moves nothing and the battery does not drain.
    assertEquals(216, GameDriver.py());
    assertEquals(battery, GameState.battery);
    GameDriver.press(GameDriver.BACK);
    assertEquals(1, GameDriver.state(g));
    // The MIDlet pausing closes a showing message and pauses.
    GameDriver.hold(GameDriver.DOWN, 3);
    // The same pickup as in picksUpItemOnce, since start reset GameState, so FIRE shows a message
    // for onPause to close.
    GameDriver.press(GameDriver.FIRE);
    assertEquals(2, GameDriver.state(g));
    g.onPause();
    assertEquals(5, GameDriver.state(g));
    GameDriver.press(GameDriver.BACK);
    assertEquals(1, GameDriver.state(g));
  }
}
