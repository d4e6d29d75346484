/**
 * Gives the player the shape of its facing (flags, a key bit) and walking step.
 */
public final class World {
  /**
   * Counts the places while walking; RoomMap.setWorld starts it again in each room.
   */
  public int step;

  public final void place(Player player) {
    int facing;
    switch (player.flags) {
      case 0x100000:
        facing = 0;
        break;
      case 0x200000:
        facing = 1;
        break;
      case 0x400000:
        facing = 2;
        break;
      default:
        facing = 3;
        break;
    }
    player.facing = (byte) facing;
    if (player.moving) {
      this.step++;
    }
    player.shape = ImageTable.get(ImageTable.player + facing * 2 + (player.moving ? this.step >> 2 & 1 : 0));
  }
}
