/*
 * Waits ten ticks with a message, then does one of two things. Built with a running game, it
 * writes that game's progress to the record store and switches back to the same game. Built with
 * null, it loads saved progress into GameState and starts a new GameScreen from it. save and load
 * must use the same field order: room, x, y, the player's flags, the game flags, the inventory
 * count then its items, battery, stamina, and the visited rooms.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * A short wait, then with a game: saves its progress to the record store and returns to it;
 * without one: loads the saved progress, or the starting state when none is saved, and starts a
 * game from it.
 */
public final class DelayedAction implements GameHandler {
  /**
   * The progress lives in record 1 of this store.
   */
  private static final String storeName = "save";
  private final GameScreen game;
  private final InputState keys;
  private int ticks;

  public DelayedAction(GameScreen game) {
    this.game = game;
    this.keys = GameState.input;
  }

  public final void update() {
    // At 20 ticks a second this is half a second. On the tenth tick the screen switches away, so
    // the save or load runs once.
    if (++this.ticks < 10) {
      return;
    }
    if (this.game != null) {
      save(this.game);
      // Switches back to the same GameScreen object, so play goes on from where it paused.
      this.keys.switchTo(this.game);
    } else {
      load();
      this.keys.switchTo(new GameScreen());
    }
  }

  public final void paint(Graphics g) {
    g.setColor(0);
    g.fillRect(0, 0, 240, 320);
    g.setColor(0xFFFFFF);
    g.setFont(Config.font);
    // 保存中…… or 读取中……
    g.drawString(this.game != null ? "\u4fdd\u5b58\u4e2d\u2026\u2026" : "\u8bfb\u53d6\u4e2d\u2026\u2026", 120, 150, 17);
  }

  private static void save(GameScreen game) {
    try {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      // The room number, one more than roomIndex, which load puts into startRoom. The positions
      // below shift right by 10 into whole units, the form startX and startY take.
      out.writeInt(game.map.roomIndex + 1);
      out.writeInt(GameScreen.player.x >> 10);
      out.writeInt(GameScreen.player.y >> 10);
      // load reads this value back into startDir.
      out.writeInt(GameScreen.player.flags);
      for (int i = 0; i < GameState.flags.length; i++) {
        out.writeInt(GameState.flags[i]);
      }
      // The count goes first so load knows how many item bytes follow.
      out.writeInt(GameState.inventory.size());
      for (int i = 0; i < GameState.inventory.size(); i++) {
        out.writeByte(GameState.inventory.getItem(i));
      }
      out.writeInt(GameState.battery);
      out.writeInt(GameState.stamina);
      for (int i = 0; i < GameState.visitedRooms.length; i++) {
        out.writeBoolean(GameState.visitedRooms[i]);
      }
      byte[] record = bytes.toByteArray();
      RecordStore store = RecordStore.openRecordStore(storeName, true);
      // A new store gives its first record id 1, so every later save overwrites that same record.
      if (store.getNumRecords() == 0) {
        store.addRecord(record, 0, record.length);
      } else {
        store.setRecord(1, record, 0, record.length);
      }
      store.closeRecordStore();
    } catch (Exception e) {
      System.out.println(new StringBuffer("[DelayedAction.save()]: ").append(e).toString());
    }
  }

  private static void load() {
    // Starts from a new game's state, so the inventory that add appends to is empty and nothing
    // stale survives.
    GameState.reset();
    try {
      RecordStore store = RecordStore.openRecordStore(storeName, false);
      // Opening without create throws when nothing was ever saved, which lands in the catch below.
      // getRecord returns its own copy, so closing the store before reading is fine.
      DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
      store.closeRecordStore();
      GameState.startRoom = in.readInt();
      GameState.startX = in.readInt();
      GameState.startY = in.readInt();
      GameState.startDir = in.readInt();
      for (int i = 0; i < GameState.flags.length; i++) {
        GameState.flags[i] = in.readInt();
      }
      for (int i = in.readInt(); i > 0; i--) {
        GameState.inventory.add(in.readByte());
      }
      GameState.battery = in.readInt();
      GameState.stamina = in.readInt();
      for (int i = 0; i < GameState.visitedRooms.length; i++) {
        GameState.visitedRooms[i] = in.readBoolean();
      }
    } catch (Exception e) {
      // Nothing saved: the game starts from the beginning.
      GameState.reset();
    }
  }

  public final void onKeyPressed(int keyCode) {}
  public final void onKeyReleased(int keyCode) {}
  public final void onShow() {}
  public final void onEnter() {}
  public final void onLeave() {}
  public final void onPause() {}
}
