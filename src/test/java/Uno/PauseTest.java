/*
 * Brings the MIDlet to the language menu, pauses it and checks that timer 2's counter stops, then
 * resumes it and waits for the counter to move. Finally it sets exitRequested and checks that a
 * pause and start pair leaves the screen paused.
 */
package Uno;

import static org.junit.Assert.*;

import org.junit.Test;

/** pauseApp pauses the timers, the next startApp resumes them; an exiting screen stays paused. */
public class PauseTest {

    @Test
    public void theMidletLifeCyclePausesAndResumesTheScreen() throws Exception {
        GameScreen s = Phone.start("Uno.jad");
        // Phone.start has already waited for screen 26; two DOWN presses move the selection to id
        // 2, which is checked again after the resume.
        Phone.keys(Phone.DOWN, Phone.DOWN);
        assertTrue(s.timerActive[2]);                    // the language menu's one-second timer
        Phone.midlet.pauseApp();
        assertTrue(s.paused);
        final int before = s.timers[2];
        // One and a half seconds is longer than the one-second period, so a running timer would
        // have moved.
        Phone.sleep(1500);
        assertEquals(before, s.timers[2]);               // only timer 3 runs while paused

        Phone.midlet.startApp();
        assertFalse(s.paused);
        assertSame(s, Phone.screen());
        assertEquals(26, s.currentScreen);
        assertEquals(2, s.menu.selectedId());
        final GameScreen screen = s;
        // The lambda needs final copies, hence screen and before.
        Phone.waitFor("the timers to run again", 30000, () -> screen.timers[2] != before);

        s.exitRequested = true;
        Phone.midlet.pauseApp();
        Phone.midlet.startApp();
        assertTrue(s.paused);
    }
}
