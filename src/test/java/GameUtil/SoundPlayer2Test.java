package GameUtil;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

/** SoundPlayer2 in queue mode: the MIME type each registration records, and the player slots run() uses. */
public class SoundPlayer2Test {

    @BeforeClass
    public static void startEmulator() {
        Uno.Phone.start("Uno.jad");   // MicroEmulator's players register with the running MIDlet
    }

    /**
     * A queue-mode player that supports the given types. MicroEmulator's Manager lists no content
     * types, so the constructor dropped its arrays; they are put back here.
     */
    static SoundPlayer2 player(int sounds, int queueSize, String... types) {
        SoundPlayer2 p = new SoundPlayer2(false, sounds, true, queueSize);
        set(p, "resourceNames", new String[sounds]);
        p.players = new Player[queueSize];
        p.supportedTypes = types;
        return p;
    }

    @Test
    public void registerPicksThePlainTypeFirstThenTheXVariant() {
        SoundPlayer2 p = player(4, 2, "audio/x-midi", "audio/amr-wb", "audio/x-wav");
        assertEquals(0, p.register(3, 5, "a.mid"));
        assertEquals("prefix match", 1, p.register(-1, 0, "/b.amr"));
        assertEquals(2, p.register(3, 7, "c.wav"));
        assertArrayEquals(new String[] {"audio/x-midi", "audio/amr-wb", "audio/x-wav", null}, (String[]) get(p, "mimeTypes"));
        assertArrayEquals(new int[] {3, -1, 3, 0}, (int[]) get(p, "resourceIds"));
        assertArrayEquals(new int[] {5, 0, 7, 0}, (int[]) get(p, "resourceParams"));

        p = player(2, 2, "audio/x-midi", "audio/midi");
        assertEquals(0, p.register(3, 0, "a.mid"));
        assertEquals("audio/midi", ((String[]) get(p, "mimeTypes"))[0]);
        // A retry without end would overflow the stack instead of returning -1.
        assertEquals("no supported type", -1, p.register(3, 1, "b.wav"));
        assertEquals("the failure used no slot", 1, p.register(3, 1, "b.mid"));
        assertEquals("no slot left", -1, p.register(3, 2, "c.mid"));
    }

    @Test
    public void queueModeReusesAndRotatesPlayerSlots() {
        SoundPlayer2 p = player(3, 2, "audio/midi");
        for (int i = 0; i < 3; i++) {
            p.register(3, i, ".mid");
        }
        play(p, 0);
        assertSlots(p, new int[] {0, -1}, 0, 0);
        assertEquals(0, get(p, "lastId"));
        Player first = p.players[0];
        assertNotNull(first);

        play(p, 1);
        assertSlots(p, new int[] {0, 1}, 1, 0);
        assertSame("an empty slot is filled first", first, p.players[0]);

        play(p, 2);
        assertSlots(p, new int[] {2, 1}, 0, 1);
        assertEquals("the oldest player is closed", Player.CLOSED, first.getState());
        assertNotSame(first, p.players[0]);

        Player cached = p.players[1];
        play(p, 1);
        assertSlots(p, new int[] {2, 1}, 1, 1);
        assertSame("a slot holding the sound is reused", cached, p.players[1]);
        assertEquals(1, get(p, "lastId"));

        play(p, 0);
        assertSlots(p, new int[] {2, 0}, 1, 0);
    }

    static void play(SoundPlayer2 p, int id) {
        set(SoundPlayer2.class, "playing", false);
        set(p, "currentId", id);
        p.run();
    }

    static void assertSlots(SoundPlayer2 p, int[] playingIds, int currentIndex, int rotateIndex) {
        assertArrayEquals(playingIds, p.playingIds);
        assertEquals("currentIndex", currentIndex, get(p, "currentIndex"));
        assertEquals("rotateIndex", rotateIndex, get(p, "rotateIndex"));
    }

    static Object get(Object target, String name) {
        try {
            return field(name).get(target);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /** Sets a field of target; a Class target sets a static field. */
    static void set(Object target, String name, Object value) {
        try {
            field(name).set(target instanceof Class ? null : target, value);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    static Field field(String name) {
        try {
            Field f = SoundPlayer2.class.getDeclaredField(name);
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException e) {
            throw new AssertionError(e);
        }
    }
}
