/*
 * Six tests, run in name order and sharing one emulator and its in-memory record stores, walk the
 * first-run path. Each starts where the previous one left the canvas: French is chosen, a short
 * name is refused, the profile "Bob" is made, the main menu entries are opened, the MIDlet is
 * restarted and finally exited. A test run on its own therefore starts on the wrong screen.
 */
package Uno;

import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The path every user takes: language, first-run profile, main menu, next start, exit. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {

    @Test
    public void a_languageChoiceLoadsItsPack() {
        GameScreen s = Phone.start("Uno.jad");
        // One entry per language pack.
        assertEquals(6, s.menu.items.length);
        // DOWN then FIRE picks the second entry, index 1, which loads French.
        Phone.keys(Phone.DOWN, Phone.FIRE);
        Phone.waitScreen(2);
        assertEquals(1, s.languageIndex);
        assertEquals("Nouveau profil", s.menu.items[0][0]);
        assertEquals("Invit\u00e9", s.playerName);
    }

    @Test
    public void b_shortNameIsRefusedUntilTheMessageCloses() {
        Phone.keys(Phone.FIRE);
        Phone.waitScreen(3);
        Phone.keys(50, 50, 54, 54, 54);                   // "Bo"
        Phone.sleep(1100);
        Phone.keys(Phone.FIRE);
        GameScreen s = Phone.screen();
        // The short name keeps the canvas on screen 3 with a dialog open.
        assertEquals(3, s.currentScreen);
        assertTrue(s.dialogActive);
        Phone.sleep(2500);                                // timer 4 closes it after two seconds
        assertFalse(s.dialogActive);
        // The typed text is kept, so the next test continues typing from "Bo".
        assertEquals("Bo", s.nameField.text);
    }

    @Test
    public void c_newProfileIsSavedAndLeadsToTheMainMenu() {
        Phone.keys(50, 50);                               // "Bob"
        // DOWN moves to the avatar choice and two RIGHTs step from avatar 0 to 2.
        Phone.keys(Phone.DOWN, Phone.RIGHT, Phone.RIGHT); // avatar 2
        Phone.keys(Phone.FIRE);
        Phone.waitScreen(4);
        Phone.keys(Phone.FIRE);                           // always play as Bob
        Phone.waitScreen(5);
        GameScreen s = Phone.screen();
        assertEquals("Bob", s.nameSource[0]);
        assertEquals(2, s.seatAvatars[0]);
        assertEquals(1, s.nameMode);
        assertEquals(6, s.menu.items.length);             // no operator entry without Operator-*
    }

    @Test
    public void d_mainMenuEntriesOpenTheirScreensAndBackReturns() {
        // The screens opened by main menu rows 0 to 4; SOFT_RIGHT goes back to screen 5 from each.
        int[] screens = {15, 8, 9, 7, 10};
        for (int row = 0; row < screens.length; row++) {
            GameScreen s = Phone.screen();
            // Steps DOWN until the row is selected, with no bound on the number of presses.
            while (s.menu.selectedIndex != row) {
                Phone.keys(Phone.DOWN);
            }
            Phone.keys(Phone.FIRE);
            Phone.waitScreen(screens[row]);
            Phone.keys(Phone.SOFT_RIGHT);
            Phone.waitScreen(5);
        }
    }

    @Test
    public void e_nextStartReadsTheStoredProfile() {
        GameScreen s = Phone.restart();
        // Right after the restart, before a language is picked, the profile has not been read yet.
        assertNull(s.nameSource[0]);
        // English is picked and the stored profile skips screens 2 to 4.
        Phone.keys(Phone.FIRE);
        Phone.waitScreen(5);
        s = Phone.screen();
        assertEquals("Bob", s.nameSource[0]);
        assertEquals("Bob", s.playerName);
        assertEquals(2, s.seatAvatars[0]);
        assertFalse(s.guestMode);
    }

    @Test
    public void f_exitQuestionNoReturnsAndYesEndsTheMidlet() {
        GameScreen s = Phone.screen();
        Phone.keys(Phone.SOFT_RIGHT);
        assertTrue(s.dialogActive);
        // Step 2 is the exit question, answered with the soft keys.
        assertEquals(2, s.dialogStep);
        Phone.keys(Phone.SOFT_RIGHT);                     // no
        assertFalse(s.dialogActive);
        assertEquals(5, s.currentScreen);
        assertEquals(0, s.softKeyLeft);
        // softKeyRight is static, so it is read from the class.
        assertEquals(2, GameScreen.softKeyRight);
        Phone.keys(Phone.SOFT_RIGHT);                     // exit
        // The answer runs on its own thread because the MIDlet ends during the key.
        Phone.pressAside(Phone.SOFT_LEFT);                // yes: the MIDlet ends under the key
        assertTrue(s.stopped);
        assertFalse(Phone.midlet.started);
    }
}
