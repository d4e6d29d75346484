import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The exit table against the room files. */
@RunWith(EmulatorRunner.class)
public class RoomsTest {
  /** The two regions of each link, as shared/design/rooms.md pairs them. */
  private static final int[] LINKS = {
    1, 5, 2, 34, 3, 6, 4, 7, 8, 10, 9, 15, 11, 13, 12, 17, 14, 18, 16, 29, 19, 20, 21, 28, 22, 26,
    23, 24, 25, 27, 30, 31, 32, 33};

  @Test
  public void everyRegionEntersOnFloorBesideItsPartner() {
    GameDriver.reset();
    ImageTable.init();
    int[] partner = new int[35];
    for (int i = 0; i < LINKS.length; i += 2) {
      partner[LINKS[i]] = LINKS[i + 1];
      partner[LINKS[i + 1]] = LINKS[i];
    }
    for (int r = 1; r <= 34; r++) {
      RoomMap m = new RoomMap(EnemyStats.targetRoom[r]);
      int col = EnemyStats.targetX[r] / 16;
      int row = EnemyStats.targetY[r] / 16;
      String at = "region " + r;
      assertEquals(at, 0, m.tileFlags[row][col] & 15);
      int type = m.getTileType(col, row);
      assertTrue(at, type == 0 || type == partner[r]);
      // The way back: the partner region's cells lie in the room entered.
      boolean back = false;
      for (int y = 0; y < m.tileFlags.length; y++) {
        for (int x = 0; x < m.tileFlags[0].length; x++) {
          back |= m.getTileType(x, y) == partner[r];
        }
      }
      assertTrue(at, back);
    }
  }
}
