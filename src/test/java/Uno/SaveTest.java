/*
 * Three tests run in name order on one emulator and build on each other. The first finds the
 * in-memory record stores empty, and the second round-trips the profile record through the private
 * savePlayer and loadPlayer. The third plays part of a game, quits, restarts the MIDlet and checks
 * that the resumed table matches the table at the time of quitting. table() flattens the compared
 * state into one string.
 */
package Uno;

import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** A game left before its end is saved, and resumed on the next start as it was. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveTest {

    /** Hands, scores, top card, direction, turn and stake of the server's table. */
    static String table(GameScreen s) {
        // Each hand is written as its label, total points, ':' and its card values each followed
        // by ','; the top discard, direction, chosen seat and stake follow, separated by '/'.
        StringBuilder b = new StringBuilder();
        for (GameSlot h : s.hands) {
            b.append(h.label).append(h.totalPoints).append(':');
            for (int i = 0; i < h.count; i++) {
                b.append(h.buffer[i]).append(',');
            }
            b.append(' ');
        }
        return b.append(s.discardTop).append('/').append(s.direction).append('/').append(s.chosenSeat)
                .append('/').append(s.currentStake).toString();
    }

    @Test
    public void a_emptyStoresReadNothing() {
        GameScreen s = Phone.start("Uno.jad");
        // Runs before any key, so no record has been written yet.
        assertFalse((Boolean) Phone.call(s, "loadOptions"));
        assertFalse((Boolean) Phone.call(s, "loadPlayer"));
        assertFalse((Boolean) Phone.call(s, "hasSavedGame"));
        assertFalse((Boolean) Phone.call(s, "loadGame"));
    }

    @Test
    public void b_theProfileRecordRoundTrips() {
        Phone.keys(Phone.FIRE);                                   // English: the pack holds emptyName
        Phone.waitScreen(2);
        GameScreen s = Phone.screen();
        // Null must survive the round trip as null, not come back as text.
        s.nameSource[0] = null;                                   // no profile name yet
        s.nameSource[1] = "Ann";
        s.seatAvatars[0] = 5;
        s.seatAvatars[3] = 12;
        s.bestPoints = 77;
        assertTrue((Boolean) Phone.call(s, "savePlayer"));
        // Each saved field is overwritten so loadPlayer has to restore it, not just leave it.
        s.nameSource[1] = "x";
        s.seatAvatars[0] = 0;
        s.seatAvatars[3] = 0;
        s.bestPoints = 0;
        s.nameSource[0] = "x";
        assertTrue((Boolean) Phone.call(s, "loadPlayer"));
        assertNull(s.nameSource[0]);
        assertEquals("Ann", s.nameSource[1]);
        assertEquals(5, s.seatAvatars[0]);
        assertEquals(12, s.seatAvatars[3]);
        assertEquals(77, s.bestPoints);
        s.guestMode = true;
        s.seatAvatars[0] = 9;
        assertFalse((Boolean) Phone.call(s, "savePlayer"));        // a guest keeps no profile
        // Reset so the later test plays with a stored profile.
        s.guestMode = false;
    }

    @Test
    public void c_aLeftGameIsResumedOnTheNextStart() {
        final GameScreen first = Phone.screen();
        Phone.newProfile();
        // The main menu's entry 0 leads to screen 15, and its entry 0 starts a new game on screen
        // 12.
        Phone.open(0, 15);
        Phone.open(0, 12);
        // A few moves: the computer seats play until it is the player's turn again.
        GameTest.playUntil(first, "a few moves", () -> first.discardSize >= 3);
        GameTest.playUntil(first, "my turn", () -> GameTest.myTurn(first) && first.serverWaitTicks > 1000);
        // Captured at the player's turn, when the computer seats have stopped moving.
        String before = table(first);
        assertTrue((Boolean) Phone.call(first, "hasSavedGame"));
        Phone.keys(Phone.STAR);
        first.menu.selectId(3);
        Phone.keys(Phone.FIRE, Phone.FIRE);                       // quit, yes
        Phone.waitScreen(5);
        Phone.open(0, 15);
        // After quitting, the resume entry (id 1) is enabled, so the game was kept.
        assertTrue(first.menu.rowEnabled[first.menu.indexOf(1)]);

        // The in-memory stores outlive the restart, so the new canvas finds the saved game.
        final GameScreen s = Phone.restart();
        // With a stored profile, picking the language leads straight to the main menu.
        Phone.keys(Phone.FIRE);
        Phone.waitScreen(5);
        Phone.open(0, 15);
        Phone.open(1, 12);                                              // resume
        // Compared right after resuming, before any seat moves.
        assertEquals(before, table(s));
        Phone.waitFor("the table", 15000, () -> GameTest.myTurn(s));
        // The resumed hand and the player's own count must agree, as must the top discard and the
        // last card.
        assertEquals(s.hands[s.curSeat].count, s.players[s.curSeat].count);
        assertEquals(s.discardTop, s.lastCard);
    }
}
