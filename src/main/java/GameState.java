/**
 * The progress of one game, as DelayedAction saves and loads it.
 */
public final class GameState {
  public static final int batteryFull = 20000;
  public static final int staminaFull = 40000;
  public static InputState input;
  /**
   * One value per flag id: 17..28 are story flags, pickups and interactables use their own ids.
   */
  public static final int[] flags = new int[64];
  public static final ItemList inventory = new ItemList(20, 8);
  public static int battery = batteryFull;
  public static int stamina = staminaFull;
  /**
   * Indexed by room number - 1.
   */
  public static final boolean[] visitedRooms = new boolean[16];
  public static int switchState;
  /**
   * The lever pattern that opens the lever room's door: the switchMask bits of levers 1 and 3,
   * which the scroll's clue tells.
   */
  public static int switchTarget = 5;
  /**
   * Where GameScreen's constructor enters: room, x and y in whole units, facing key bit.
   */
  public static int startRoom = 1;
  public static int startX = 220;
  public static int startY = 144;
  public static int startDir = 0x800000;

  /**
   * Puts back the state of a new game.
   */
  public static void reset() {
    for (int i = 0; i < flags.length; i++) {
      flags[i] = 0;
    }
    for (int i = 0; i < visitedRooms.length; i++) {
      visitedRooms[i] = false;
    }
    inventory.clear();
    battery = batteryFull;
    stamina = staminaFull;
    switchState = 0;
    startRoom = 1;
    startX = 220;
    startY = 144;
    startDir = 0x800000;
  }
}
