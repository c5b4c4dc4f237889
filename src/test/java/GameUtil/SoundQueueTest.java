package GameUtil;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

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
        MidiPlayer.player = null;
        s.queueSound(7, 1);
        Uno.Phone.waitFor("the MIDI player", 30000, () -> MidiPlayer.player != null);
        assertNotNull(MidiPlayer.player);
        assertArrayEquals(MidiPlayer.midiData[7], MidiPlayerTest.streamBytes());

        Player played = MidiPlayer.player;
        BaseCanvas.musicVolume = 0;
        s.queueSound(8, 1);
        Thread.sleep(300);
        assertSame(played, MidiPlayer.player);

        List<String> calls = new ArrayList<String>();
        MidiPlayer.player = MidiPlayerTest.fakePlayer(Player.STARTED, calls);
        s.hideNotify();
        assertTrue(calls.contains("stop"));
        s.showNotify();
    }
}
