/*
 * load always returns the new wrapper, even when the player can't be built. In that case its
 * player is null, play does nothing, and stop only clears playing.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Background music over javax.microedition.media. One tune plays at a time: loading a tune stops
 * and closes the one loaded before it.
 */
public final class MidiPlayer {
  private static MidiPlayer loaded;
  private Player player;
  public boolean playing;

  private MidiPlayer() {}

  public static MidiPlayer load(String path) {
    // The earlier tune is stopped and closed before the next one is created.
    if (loaded != null && loaded.player != null) {
      loaded.stop();
      loaded.player.close();
    }
    loaded = new MidiPlayer();
    try {
      InputStream in = loaded.getClass().getResourceAsStream(path);
      loaded.player = Manager.createPlayer(in, "audio/midi");
      loaded.player.realize();
    } catch (Exception e) {
      // Leaves a wrapper with no player, so later play calls return at once.
      loaded.player = null;
      System.out.println(new StringBuffer("[MidiPlayer.load()]: ").append(path).append(" ").append(e).toString());
    }
    return loaded;
  }

  public final void play(boolean loop) {
    if (this.player == null) {
      return;
    }
    try {
      // A loop count of -1 repeats without end; 1 plays once.
      this.player.setLoopCount(loop ? -1 : 1);
      this.player.start();
      // Set only after start returns without throwing.
      this.playing = true;
    } catch (Exception e) {
      System.out.println(new StringBuffer("[MidiPlayer.play()]: ").append(e).toString());
    }
  }

  public final void stop() {
    // Cleared even when there is no player, so the flag stays false.
    this.playing = false;
    if (this.player == null) {
      return;
    }
    try {
      this.player.stop();
    } catch (Exception e) {
      System.out.println(new StringBuffer("[MidiPlayer.stop()]: ").append(e).toString());
    }
  }
}
