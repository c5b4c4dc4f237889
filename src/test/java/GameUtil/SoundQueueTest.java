/*
 * Checks that a sound queued with GameLoopCanvas.queueSound is handled by the sound thread and
 * reaches MidiPlayer, on the emulated phone that Uno.Phone starts. Both tests write the static
 * fields BaseCanvas.soundEnabled, BaseCanvas.musicVolume and MidiPlayer.player, which the sound
 * thread reads, so each test sets them before queueing. Results are judged by MidiPlayer.player
 * and by comparing MidiPlayer.midiData with MidiPlayerTest.streamBytes. The second test uses two
 * latches to hold the sound thread inside a player's stop while another sound is queued.
 */
package GameUtil;

import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.media.Player;

import org.junit.Test;

import Devices.BaseCanvas;

/** A queued sound goes through the sound thread to MidiPlayer; none at volume zero; hiding stops it. */
public class SoundQueueTest {

    @Test
    public void aQueuedSoundReachesTheMidiPlayer() throws Exception {
        GameLoopCanvas s = Uno.Phone.start("Uno.jad");
        // As on a phone that lists MIDI: MicroEmulator's Manager lists no content type, so
        // loadSounds found no player type and left sound off.
        BaseCanvas.soundEnabled = true;
        BaseCanvas.musicVolume = 3;
        // Clearing the player lets the wait below tell a newly made player from one left by an
        // earlier test.
        MidiPlayer.player = null;
        s.queueSound(7, 1);
        Uno.Phone.waitFor("the MIDI player", 30000, () -> MidiPlayer.player != null);
        assertNotNull(MidiPlayer.player);
        assertArrayEquals(MidiPlayer.midiData[7], MidiPlayerTest.streamBytes());

        Player played = MidiPlayer.player;
        BaseCanvas.musicVolume = 0;
        s.queueSound(8, 1);
        // A refused sound gives no signal, so a fixed pause gives the sound thread time to act;
        // finding the same player afterwards shows nothing played at volume zero.
        Thread.sleep(300);
        assertSame(played, MidiPlayer.player);

        List<String> calls = new ArrayList<String>();
        // A fake player that reports STARTED records the calls made on it, so the stop made by
        // hideNotify can be seen.
        MidiPlayer.player = MidiPlayerTest.fakePlayer(Player.STARTED, calls);
        s.hideNotify();
        assertTrue(calls.contains("stop"));
        s.showNotify();
    }

    @Test
    public void aSoundQueuedWhileAnotherPlaysStillPlays() throws Exception {
        GameLoopCanvas s = Uno.Phone.start("Uno.jad");
        BaseCanvas.soundEnabled = true;
        BaseCanvas.musicVolume = 3;
        final CountDownLatch stopping = new CountDownLatch(1), release = new CountDownLatch(1);
        // A running track whose stop holds the sound thread inside playSound.
        MidiPlayer.player = (Player) Proxy.newProxyInstance(Player.class.getClassLoader(), new Class<?>[] {Player.class},
                (proxy, method, args) -> {
                    // Only stop blocks: counting down stopping tells the test the sound thread is
                    // inside it, and waiting on release keeps it there until the second sound is
                    // queued.
                    if (method.getName().equals("stop")) {
                        stopping.countDown();
                        release.await();
                    }
                    // getState answers STARTED so the proxy passes as a running track; every other
                    // call returns null.
                    return method.getName().equals("getState") ? Integer.valueOf(Player.STARTED) : null;
                });
        s.queueSound(7, 1);
        assertTrue(stopping.await(30, TimeUnit.SECONDS));
        // Queued while the sound thread is still held in stop, so the wait below shows this sound
        // is not lost.
        s.queueSound(8, 1);
        release.countDown();
        Uno.Phone.waitFor("the second sound", 30000, () -> {
            try {
                // streamBytes throws a checked exception, which the condition lambda cannot throw,
                // so it is wrapped.
                return Arrays.equals(MidiPlayer.midiData[8], MidiPlayerTest.streamBytes());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }
}
