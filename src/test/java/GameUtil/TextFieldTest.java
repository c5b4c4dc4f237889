/*
 * Exercises TextField's multi-tap entry: repeated presses of one key cycle through its letters,
 * while another key, the one-second timer, delete (-3) or confirm (-24) ends the pending letter so
 * the next key appends. Each test builds a fresh field through field and checks the text and
 * handleKey's return code, -3 or -2, after each key. The emulator is started once because the
 * field queues sounds on Widget.gameCanvas.
 */
package GameUtil;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** Multi-tap name entry: the rules of the profile and seat name fields. */
public class TextFieldTest {
    /**
     * The codes handleKey takes for the keys 2 to 6 in these tests.
     */
    static final int KEY_2 = 34, KEY_3 = 35, KEY_4 = 36, KEY_5 = 37, KEY_6 = 38;

    @BeforeClass
    public static void startEmulator() {
        Uno.Phone.start("Uno.jad");   // Widget.gameCanvas must be a live canvas for queueSound
    }

    static TextField field(int minLength, int maxLength) {
        // Every field uses the Arial8 bitmap font and a 176 by 208 renderer; the tests vary only
        // the minimum and maximum length.
        return new TextField(2, minLength, maxLength, new BitmapFont("/Fonts/Arial8.lfn"),
                new TextRenderer(176, 208, 176, 25), 10, 10, 150, 20);
    }

    @Test
    public void multiTapCyclesOnTheSameKeyAndAppendsOnAnother() throws InterruptedException {
        TextField f = field(3, 12);
        assertEquals(-3, f.handleKey(KEY_2));
        assertEquals("A", f.text);
        f.handleKey(KEY_2);
        f.handleKey(KEY_2);
        assertEquals("the first letter stays upper case while cycling", "C", f.text);
        f.handleKey(KEY_2);
        assertEquals("the digit ends the row", "2", f.text);
        f.handleKey(KEY_2);
        assertEquals("the row wraps", "A", f.text);
        f.handleKey(KEY_3);
        assertEquals("another key appends in lower case", "Ad", f.text);
        f.handleKey(KEY_3);
        assertEquals("Ae", f.text);

        // Half a second past the timer leaves room for its thread to run before the check.
        Thread.sleep(1500);     // the one-second ResetTask ends the pending letter
        // lastKey -99 marks no pending letter, so the next KEY_3 cannot cycle the e.
        assertEquals(-99, f.lastKey);
        f.handleKey(KEY_3);
        assertEquals("the same key now appends", "Aed", f.text);
    }

    @Test
    public void maxLengthRefusesNewLettersButStillCycles() {
        TextField f = field(3, 3);
        f.handleKey(KEY_2);
        f.handleKey(KEY_3);
        f.handleKey(KEY_4);
        // With three letters at maxLength 3, a new key is refused with -2 and the text is
        // unchanged.
        assertEquals(-2, f.handleKey(KEY_5));
        assertEquals("Adg", f.text);
        assertEquals("cycling the last letter replaces it", -3, f.handleKey(KEY_4));
        assertEquals("Adh", f.text);
    }

    @Test
    public void deleteAndConfirm() {
        TextField f = field(3, 12);
        // -3 is delete; on empty text it returns -3 and changes nothing.
        assertEquals("nothing to delete", -3, f.handleKey(-3));
        f.handleKey(KEY_2);
        f.handleKey(KEY_3);
        // -24 is confirm; with two letters under the minimum of 3 it returns -2, yet it still ends
        // the pending letter, as the next key shows.
        assertEquals("below minLength", -2, f.handleKey(-24));
        f.handleKey(KEY_3);
        assertEquals("confirm ended the pending letter, so the key appended", "Add", f.text);
        assertEquals(-3, f.handleKey(-24));

        assertEquals(-2, f.handleKey(-3));
        assertEquals("Ad", f.text);
        f.handleKey(KEY_6);
        // Trace: KEY_6 made "Adm", delete takes it back to "Ad", and the next KEY_6 appends m
        // again instead of cycling m to n.
        f.handleKey(-3);
        f.handleKey(KEY_6);
        assertEquals("delete ended the pending letter, so the key appended", "Adm", f.text);
    }
}
