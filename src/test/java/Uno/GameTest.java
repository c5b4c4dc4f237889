/*
 * Plays a whole game through the emulator's keys, in name order, since each test goes on from the
 * screen the previous one left: setting up a seat and the stake, a turn by keys that includes a
 * wild, a round forced to end and scored through to the end of the game, and the in-game menu.
 * playUntil polls until its condition holds, confirming the table's dialogs with fire and calling
 * takeTurn whenever myTurn sees the human's turn. takeTurn plays the first matching card, draws,
 * or passes after a draw, and waits for the result. Some steps write GameScreen fields directly to
 * force a hand, card or name, then let the game's own threads react.
 */
package Uno;

import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** A whole game against the computer seats, set up and played by keys. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {

    /** My turn, once its frame shows the draw (8) or pass (10) key: the play key is drawn with them. */
    static boolean myTurn(GameScreen s) {
        // The right soft key shows draw (8) or pass (10) only on the frame of the human's turn, so
        // it marks that frame as drawn.
        return s.currentPlayer == s.curSeat && s.lastType == 3 && !s.dealing && !s.isHintShown
            && (GameScreen.softKeyRight == 8 || GameScreen.softKeyRight == 10);
    }

    /** A dialog of the table that stays until the player confirms it. */
    static boolean dialogUp(GameScreen s) {
        return s.showingSkip || s.showingDrawTwo || s.showingDrawFour || s.showingOwnPenalty;
    }

    /** Plays on, as a user does, until the condition holds: confirms dialogs, takes turns. */
    static void playUntil(final GameScreen s, String what, final Phone.Condition done) {
        // Polls every 100 ms and fails with the description after two minutes.
        for (long end = System.currentTimeMillis() + 120000; !done.holds(); Phone.sleep(100)) {
            assertTrue("waited in vain for " + what, System.currentTimeMillis() < end);
            if (dialogUp(s)) {
                Phone.keys(Phone.FIRE);
            } else if (myTurn(s)) {
                takeTurn(s);
            }
        }
    }

    /**
     * Plays the first card that matches, moving the selection with right, or draws when none
     * does; fire does nothing on a card that does not match.
     */
    static void takeTurn(final GameScreen s) {
        // The hand size before the turn; each fire on a card that does not match must leave it
        // unchanged.
        final int count = s.players[s.curSeat].count;
        // Left and right move the selection; the left soft key offers PLAY (9) only for a card
        // that matches, and fire does nothing on one that does not.
        for (int i = 0; i < count && s.softKeyLeft != 9; i++) {
            Phone.keys(Phone.FIRE);
            assertEquals(count, s.players[s.curSeat].count);
            Phone.keys(Phone.RIGHT);
        }
        if (s.softKeyLeft == 9) {
            // Read before fire, since the played card then leaves the buffer.
            final byte card = s.players[s.curSeat].buffer[s.cardIndex];
            Phone.keys(Phone.FIRE);
            if (s.pickingColor) {
                Phone.keys(Phone.UP);                            // a wild card: colour 0
            }
            assertEquals(count - 1, s.players[s.curSeat].count);
            // A played wild leaves an id above 108 on the pile, so either condition means the card
            // landed.
            Phone.waitFor("the card on the pile", 30000, () -> s.discardTop == card || s.discardTop > 108);
        } else if (GameScreen.softKeyRight == 8) {
            Phone.keys(Phone.SOFT_RIGHT);                        // draw
            Phone.waitFor("the drawn card", 30000, () -> s.players[s.curSeat].count == count + 1);
        } else {
            assertEquals(10, GameScreen.softKeyRight);
            Phone.keys(Phone.SOFT_RIGHT);                        // pass after the draw
            Phone.waitFor("the next seat", 30000, () -> !myTurn(s));
        }
    }

    @Test
    public void a_playersAndStakeAreSetUp() {
        Phone.start("Uno.jad");
        Phone.keys(Phone.FIRE);
        Phone.waitScreen(2);
        Phone.newProfile();
        Phone.open(0, 15);
        GameScreen s = Phone.screen();
        assertFalse(s.menu.rowEnabled[s.menu.indexOf(1)]);       // nothing to resume yet

        Phone.open(2, 13);
        Phone.keys(49);                                          // seat 1
        Phone.waitScreen(14);
        Phone.keys(Phone.DOWN);                                  // the name field
        // Clears the field's existing text before typing the new name.
        Phone.keys(Phone.CLEAR, Phone.CLEAR, Phone.CLEAR, Phone.CLEAR, Phone.CLEAR, Phone.CLEAR);
        Phone.keys(50, 54, 54);                                  // "An"
        Phone.keys(Phone.FIRE);
        // Two letters are under the field's minimum, so confirm keeps screen 14.
        assertEquals(14, s.currentScreen);                        // 2 letters are too few
        // Waits past the one-second timer so the next 54 appends a letter instead of cycling the
        // pending n.
        Phone.sleep(1100);
        Phone.keys(54, 54, Phone.FIRE);                          // "Ann"
        Phone.waitScreen(13);
        assertEquals("Ann", s.nameSource[1]);
        Phone.keys(Phone.SOFT_RIGHT);
        Phone.waitScreen(15);

        Phone.open(3, 16);
        Phone.keys(Phone.RIGHT, Phone.SOFT_RIGHT);               // back restores the old stake
        Phone.waitScreen(15);
        assertEquals(500, s.currentStake);
        Phone.open(3, 16);
        // Two steps left from 500 give a stake of 100.
        Phone.keys(Phone.LEFT, Phone.LEFT, Phone.FIRE);
        Phone.waitScreen(15);
        assertEquals(100, s.currentStake);
    }

    @Test
    public void b_theHumanPlaysByKeysAndTheComputerSeatsAnswer() {
        final GameScreen s = Phone.screen();
        Phone.open(0, 12);
        Phone.waitFor("the deal", 15000, () -> s.players[s.curSeat].count == 7);
        assertEquals("Ann", s.players[1].label);
        playUntil(s, "my turn", () -> myTurn(s));
        takeTurn(s);
        // A wild card: fire opens the colour choice, and a direction key plays it with that colour.
        playUntil(s, "my next turn", () -> myTurn(s) && s.lastPlay == 0);
        // The wild goes into both the server's hand and the table's copy, so both hold it.
        s.hands[s.curSeat].buffer[0] = 105;
        s.players[s.curSeat].buffer[0] = 105;
        // With the selection on card 1, LEFT moves it to the wild at index 0.
        s.cardIndex = 1;
        Phone.keys(Phone.LEFT, Phone.FIRE);
        assertTrue(s.pickingColor);
        final int count = s.players[s.curSeat].count;
        // While picking a colour, the direction key chooses it: RIGHT gives colour 1, as UP gives
        // colour 0 in takeTurn.
        Phone.keys(Phone.RIGHT);                                 // colour 1
        assertEquals(count - 1, s.players[s.curSeat].count);
        // 114 is the wild with colour 1 on the pile.
        Phone.waitFor("the wild on the pile", 30000, () -> s.discardTop == 114);
        assertEquals(1, s.targetColor);
        playUntil(s, "the computer seats", () -> s.currentPlayer != s.curSeat && s.currentPlayer >= 0);
        // After the deal the three computer seats hold 7 each, 21 in all; the sum changes once one
        // of them plays or draws.
        playUntil(s, "a computer move", () -> s.players[1].count + s.players[2].count + s.players[3].count != 21);
    }

    @Test
    public void c_anEmptiedHandIsScoredAndTheStakeEndsTheGame() {
        final GameScreen s = Phone.screen();
        int rounds = s.roundsPlayed;
        // The score is what the other hands hold: a wild (50) first in each leaves at least the
        // stake of 100, even if the seat on turn plays its wild before the round is scored.
        for (int k : new int[] {0, 1, 3}) {
            s.hands[k].buffer[0] = 105;
        }
        s.hands[2].count = 0;                                    // seat 2 plays its last card
        // The server shows the scores, then sets its pause and serverStep 2: a fire in between
        // would be overwritten by that pause.
        Phone.waitFor("the round's scores", 30000, () -> s.showingRoundScores && s.serverWaitTicks > 9000 && s.serverStep == 2);
        assertTrue(s.hands[2].roundPoints > 0);
        assertEquals(s.hands[2].roundPoints, s.players[2].totalPoints);
        assertEquals(rounds + 1, s.roundsPlayed);
        // A winner's line wider than the dialog: a twelve-letter name in Spanish.
        new TextTable("/bin/spa.bin");
        s.nameSource[2] = "Wwwwwwwwwwww";
        Phone.keys(Phone.FIRE);                                  // next: the stake is reached
        Phone.waitFor("the game's end", 15000, () -> s.showingGameOver);
        assertEquals(2, s.gameWinner);
        assertEquals(1, s.gamesPlayed);
        assertEquals(0, s.gamesWon);
        // The soft keys are cleared so that only the redraw can set them; finding 3 shows the end
        // dialog's frame did.
        s.setSoftKeys(-1, -1);
        s.redraw();                                              // the end dialog's frame sets its keys
        assertEquals(3, s.softKeyLeft);
        assertFalse((Boolean) Phone.call(s, "hasSavedGame"));      // the ended game's save is cleared
        Phone.keys(Phone.SOFT_RIGHT);                            // no more: back to the menu
        Phone.waitScreen(5);
        new TextTable("/bin/eng.bin");
    }

    @Test
    public void d_theInGameMenuQuitsBehindAConfirmation() {
        final GameScreen s = Phone.screen();
        Phone.open(0, 15);
        Phone.open(0, 12);
        Phone.waitFor("the deal", 15000, () -> s.players[s.curSeat].count == 7);
        Phone.keys(Phone.STAR);
        // Star opens the in-game menu.
        assertTrue(s.gameMenuOpen);
        s.menu.selectId(1);
        int animations = s.animationMode;
        Phone.keys(Phone.RIGHT);
        // Right toggles the animation mode between 0 and 1.
        assertEquals(1 - animations, s.animationMode);
        s.menu.selectId(2);
        Phone.keys(Phone.FIRE);                                  // the rules
        assertTrue(s.rulesOpen);
        Phone.keys(Phone.SOFT_RIGHT);
        assertFalse(s.rulesOpen);
        s.menu.selectId(3);
        Phone.keys(Phone.FIRE);
        assertTrue(s.confirmOpen);
        // Confirming the quit returns to the main menu, screen 5.
        Phone.keys(Phone.FIRE);
        Phone.waitScreen(5);
    }
}
