/*
 * Drives the menu, inventory, map, sound and save screens through GameState.input and checks which
 * handler is current after each key, plus a few pixels painted into a 240 by 320 image. The game
 * menu's entries, top to bottom, resume play, open the inventory, map, sound and help screens,
 * then the main menu. Its cursor stays where it was left. The save test deletes the record store
 * named save first, so it starts with nothing saved.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The screens around play: game menu, inventory, map, sound, save and load. */
@RunWith(EmulatorRunner.class)
public class ScreensTest {
  private static int rgb(Image img, int x, int y) {
    int[] px = new int[1];
    // Reads one pixel and masks off alpha, so colours compare as 0xRRGGBB.
    img.getRGB(px, 0, 1, x, y, 1, 1);
    return px[0] & 0xFFFFFF;
  }

  @Test
  public void gameMenuEntriesOpenTheirScreens() {
    GameScreen g = GameDriver.start(1, 100, 100, GameDriver.FACE_RIGHT);
    GameDriver.press(GameDriver.MENU);
    assertTrue(GameState.input.current instanceof GameMenuScreen);
    GameDriver.press(GameDriver.BACK);
    assertSame(g, GameState.input.current);
    GameDriver.press(GameDriver.MENU);
    GameHandler menu = GameState.input.current;
    GameDriver.press(GameDriver.FIRE);
    assertSame(g, GameState.input.current);
    // The same menu object comes back with its cursor on the first entry, so each DOWN below moves
    // one step.
    GameState.input.switchTo(menu);
    Class[] screens = {InventoryScreen.class, MapScreen.class, SoundScreen.class, HelpScreen.class};
    for (int i = 0; i < screens.length; i++) {
      GameDriver.press(GameDriver.DOWN);
      GameDriver.press(GameDriver.FIRE);
      assertSame(screens[i], GameState.input.current.getClass());
      GameDriver.press(GameDriver.BACK);
      assertSame(menu, GameState.input.current);
    }
    // The cursor stops at the last entry, the main menu.
    GameDriver.press(GameDriver.DOWN);
    GameDriver.press(GameDriver.DOWN);
    GameDriver.press(GameDriver.FIRE);
    assertTrue(GameState.input.current instanceof MainMenuScreen);
  }

  @Test
  public void inventoryListsItemsAndResetsCursor() {
    GameScreen g = GameDriver.start(1, 100, 100, GameDriver.FACE_RIGHT);
    GameState.inventory.add((byte) 1);
    GameState.inventory.add((byte) 5);
    GameState.inventory.add((byte) 8);
    GameDriver.press('#');
    assertTrue(GameState.input.current instanceof InventoryScreen);
    Image img = Image.createImage(240, 320);
    GameState.input.current.paint(img.getGraphics());
    // The first name, beside its icon, shows on the panel: some pixel of it is not the panel's.
    int panel = rgb(img, 120, 55 + 7 * Layout.cellHeight), x = 120 - (ItemList.width >> 1) + Layout.cellHeight + 10;
    boolean name = false;
    for (int i = 0; i < 48 * Layout.fontHeight; i++) {
      name |= rgb(img, x + i % 48, 56 + i / 48) != panel;
    }
    assertTrue(name);
    GameDriver.press(GameDriver.DOWN);
    GameDriver.press(GameDriver.DOWN);
    // Two DOWN steps select the third item, id 8.
    assertEquals(8, GameState.inventory.getSelectedId());
    GameDriver.press('#');
    assertSame(g, GameState.input.current);
    GameDriver.press('#');
    // Closing and reopening with # puts the cursor back on the first item.
    assertEquals(1, GameState.inventory.getSelectedId());
    GameDriver.press(GameDriver.BACK);
    assertSame(g, GameState.input.current);
  }

  @Test
  public void mapShowsVisitedRoomsAndOpensWithStar() {
    GameScreen g = GameDriver.start(1, 100, 100, GameDriver.FACE_RIGHT);
    GameState.visitedRooms[1] = true;
    GameState.visitedRooms[6] = true;
    GameState.visitedRooms[13] = true;
    MapScreen map = new MapScreen(g, g);
    GameState.input.switchTo(map);
    Image img = Image.createImage(240, 320);
    map.paint(img.getGraphics());
    // Room 1's box is the current one and the camera is clamped: boxes move by (-5, 30).
    assertEquals(0xAAAAAA, rgb(img, 95, 214));
    assertEquals(0, rgb(img, 35, 214));
    int current = rgb(img, 125, 248);
    // The current room's marker has full blue and differs from the grey of a visited box.
    assertEquals(0xFF, current & 0xFF);
    assertTrue(current != 0xAAAAAA);
    assertEquals(0xFFFFFF, rgb(img, 125, 232));
    // The link of rooms 7 and 14.
    assertEquals(0xFFFFFF, rgb(img, 170, 148));
    // Star closes the map back to the game, and a second star opens it again.
    GameDriver.press('*');
    assertSame(g, GameState.input.current);
    GameDriver.press('*');
    assertSame(MapScreen.class, GameState.input.current.getClass());
  }

  @Test
  public void soundSwitchStopsAndStartsMusic() {
    GameDriver.reset();
    Config.soundOn = true;
    GameScreen g = GameDriver.enter(1, 100, 100, GameDriver.FACE_RIGHT);
    assertTrue(g.music.playing);
    GameDriver.press(GameDriver.MENU);
    // Three DOWN steps reach the sound entry; opening it stops the music at once.
    for (int i = 0; i < 3; i++) {
      GameDriver.press(GameDriver.DOWN);
    }
    GameDriver.press(GameDriver.FIRE);
    assertFalse(g.music.playing);
    GameDriver.hold(GameDriver.RIGHT, 1);
    // RIGHT turns sound off and LEFT turns it on; music restarts only when BACK leaves the sound
    // screen with sound on.
    assertFalse(Config.soundOn);
    GameDriver.press(GameDriver.BACK);
    assertFalse(g.music.playing);
    GameState.input.switchTo(g);
    assertFalse(g.music.playing);
    GameState.input.switchTo(new SoundScreen(g));
    GameDriver.hold(GameDriver.LEFT, 1);
    assertTrue(Config.soundOn);
    GameDriver.press(GameDriver.BACK);
    assertTrue(g.music.playing);
  }

  @Test
  public void savePointSavesAndMainMenuLoads() throws Exception {
    try {
      RecordStore.deleteRecordStore("save");
    } catch (Exception e) {
      // none saved yet
    }
    // Nothing saved: loading starts a new game.
    GameDriver.reset();
    // Battery 5 shows that a new game refills it to batteryFull.
    GameState.battery = 5;
    GameState.input.switchTo(new DelayedAction(null));
    // Ten updates let the DelayedAction finish and switch to a GameScreen.
    GameDriver.tick(10);
    GameScreen g = (GameScreen) GameState.input.current;
    assertEquals(0, g.map.roomIndex);
    assertEquals(220, GameDriver.px());
    assertEquals(GameState.batteryFull, GameState.battery);
    g = GameDriver.start(1, 312, 200, GameDriver.FACE_DOWN);
    // Eight updates down from y 200 reach 232, where FIRE saves; the item and flag go in first so
    // the load can be checked against them.
    GameDriver.hold(GameDriver.DOWN, 8);
    GameState.inventory.add((byte) 1);
    GameState.flags[30] = 1;
    GameDriver.press(GameDriver.FIRE);
    assertTrue(GameState.input.current instanceof DelayedAction);
    GameDriver.tick(10);
    assertSame(g, GameState.input.current);
    int battery = GameState.battery;
    GameDriver.reset();
    GameState.input.switchTo(new MainMenuScreen());
    // The main menu's second entry loads the save.
    GameDriver.press(GameDriver.DOWN);
    GameDriver.press(GameDriver.FIRE);
    GameDriver.tick(10);
    g = (GameScreen) GameState.input.current;
    assertEquals(0, g.map.roomIndex);
    assertEquals(312, GameDriver.px());
    assertEquals(232, GameDriver.py());
    assertTrue(GameState.inventory.contains(1));
    assertEquals(1, GameState.flags[30]);
    assertEquals(battery, GameState.battery);
  }
}
