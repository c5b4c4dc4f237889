/*
 * Drives the game-server rules of GameScreen directly, calling its methods through Phone.call with
 * byte arguments, as its turn steps would. The helpers hand, top and play put a known table into
 * the server's fields (hands, discardTop, the target card, chosenSeat and the action fields)
 * before each call, and the tests read the results back from the same fields. All tests share one
 * screen started once, so each sets the direction, pending effects and hands it depends on rather
 * than relying on what an earlier test left. A played wild leaves an id above 108 on the pile that
 * carries the chosen colour: draw four with colour 2 becomes 111, wild with colour 3 becomes 116.
 */
package Uno;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import Builds.CardTable;

/**
 * The rules of the game-server half of GameScreen, called as its own turn steps call them.
 * Card ids: colour c holds 1 + 25c (0), 2 + 25c .. 19 + 25c (1..9 twice), 20/21 + 25c skip,
 * 22/23 + 25c reverse, 24/25 + 25c draw two; 101..104 wild draw four, 105..108 wild.
 */
public class GameRulesTest {
    /**
     * One screen for the whole class; every test changes it.
     */
    static GameScreen s;

    @BeforeClass
    public static void start() {
        s = Phone.start("Uno.jad");
    }

    /**
     * The called methods take byte card ids, so int literals are narrowed here.
     */
    static byte b(int v) {
        return (byte) v;
    }

    /** Gives a seat of the server's table the cards. */
    static void hand(int seat, int... cards) {
        GameSlot h = s.hands[seat];
        // Clearing the whole buffer leaves no card of an earlier test past the new count.
        java.util.Arrays.fill(h.buffer, (byte) 0);
        for (int i = 0; i < cards.length; i++) {
            h.buffer[i] = (byte) cards[i];
        }
        h.count = cards.length;
    }

    static void top(int card) {
        // Sets the discard field and calls setTargetCard with the same card, as a play would, so
        // the two agree.
        s.discardTop = b(card);
        Phone.call(s, "setTargetCard", b(card));
    }

    /**
     * matchesCard returns 1 where the seat may play the card on the current target and 0 where it
     * may not.
     */
    static int matches(int seat, int card) {
        return (Integer) Phone.call(s, "matchesCard", b(seat), b(card));
    }

    /** Seat 0 plays the card with the colour, as the server's state 4 does. */
    static void play(int card, int colour) {
        s.chosenSeat = 0;
        // Action type 4 plays actionCard; endTurn turns it into a pass (6) when the card does not
        // match, as aRefusedPlayBecomesAPass shows.
        s.actionType = 4;
        s.actionCard = b(card);
        s.actionColor = b(colour);
        Phone.call(s, "endTurn");
    }

    @Test
    public void whichCardMayBePlayedOnWhich() {
        top(8);                                          // colour 0, rank 4
        hand(1, 9, 33, 56, 101, 105);
        assertEquals(1, matches(1, 9));                  // same colour and rank
        assertEquals(1, matches(1, 33));                 // colour 1, rank 4: same rank
        assertEquals(0, matches(1, 56));                 // colour 2, rank 3
        assertEquals(0, matches(1, 101));                // draw four while holding colour 0
        assertEquals(1, matches(1, 105));                // a wild always
        hand(1, 33, 101);
        assertEquals(1, matches(1, 101));                // no card of the target colour left
        top(111);                                        // draw four, colour 2 chosen
        assertEquals(1, matches(1, 56));
        assertEquals(0, matches(1, 33));
        // Id 0 lies outside the deck's ids 1..108 and never matches.
        assertEquals(0, matches(1, 0));

        // The table's own check: only the card the server named after a draw may be played.
        s.curSeat = 0;
        // players is the table's copy of the hands, separate from the server's hands, and
        // isPlayable checks it together with lastPlay.
        s.players[0].count = 2;
        s.players[0].buffer[0] = 9;
        s.players[0].buffer[1] = 14;
        Phone.call(s, "setCurrentCard", b(8));
        s.lastPlay = 0;
        assertEquals(1, Phone.call(s, "isPlayable", b(14)));
        // With lastPlay 9 only card 9 may be played, though 14 matches the current card.
        s.lastPlay = 9;
        assertEquals(0, Phone.call(s, "isPlayable", b(14)));
        assertEquals(1, Phone.call(s, "isPlayable", b(9)));
        // Reset so later tests see no named card.
        s.lastPlay = 0;
    }

    @Test
    public void eachActionCardActsOnTheNextSeat() {
        // Direction 0 and no pending effects, whatever earlier tests left, so the next seat after
        // 0 is 1.
        s.direction = 0;
        java.util.Arrays.fill(s.pendingEffects, 0);
        top(8);
        hand(0, 20, 22, 24, 101, 105, 2);
        play(20, 0);                                     // skip
        // A skip marks seat 1 with effect 1 and moves chosenSeat to it; the hand of six drops to
        // five.
        assertEquals(1, s.pendingEffects[1]);
        assertEquals(1, s.chosenSeat);
        assertEquals(20, s.discardTop);
        assertEquals(5, s.hands[0].count);

        play(22, 0);                                     // reverse
        assertEquals(1, s.direction);
        // Reverse flips direction to 1, so the next seat after 0 becomes 3.
        assertEquals(3, s.chosenSeat);

        // Back to direction 0 so the draw two falls on seat 1, which is marked with effect 2.
        s.direction = 0;
        play(24, 0);                                     // draw two
        assertEquals(2, s.pendingEffects[1]);

        top(24);
        play(105, 3);                                    // wild, colour 3
        assertEquals(116, s.discardTop);
        assertEquals(3, s.targetColor);

        top(116);
        // The hand holds no card of target colour 3, so the draw four is allowed; it marks seat 1
        // with effect 3.
        hand(0, 101, 2);
        play(101, 2);                                    // wild draw four, colour 2
        assertEquals(111, s.discardTop);
        assertEquals(3, s.pendingEffects[1]);

        // The next seat's turn pays the penalty: four cards for the draw four.
        hand(1, 5);
        s.chosenSeat = 1;
        // playEffects pays seat 1's effect 3 with four cards, 1 + 4 = 5, clears the entry and
        // moves the turn on to seat 2.
        Phone.call(s, "playEffects");
        assertEquals(5, s.hands[1].count);
        assertEquals(0, s.pendingEffects[1]);
        assertEquals(2, s.chosenSeat);                   // and the turn passes over it
    }

    @Test
    public void aRefusedPlayBecomesAPass() {
        s.direction = 0;
        top(8);
        // Card 56 (colour 2, rank 3) does not match 8, so the play becomes a pass and hand and
        // pile stay as they were.
        hand(0, 56, 2);
        play(56, 0);
        assertEquals(6, s.actionType);
        assertEquals(2, s.hands[0].count);
        assertEquals(8, s.discardTop);
    }

    @Test
    public void anEmptyPileIsRebuiltFromTheCardsInNoHand() {
        for (int i = 0; i < 108; i++) {
            // The deck holds ids 1..108 in order so the rebuilt pile can be checked card by card.
            s.deck[i] = b(i + 1);
        }
        hand(0, 1, 2, 3);
        hand(1, 4);
        hand(2, 5);
        hand(3, 6);
        s.discardTop = b(112);                           // wild draw four 104 with colour 3
        // deckPos 108 marks the pile as used up, so drawCard must rebuild it.
        s.deckPos = 108;
        int drawn = (Byte) Phone.call(s, "drawCard");
        assertTrue(drawn > 6 && drawn != 104);
        // Trace: 108 cards minus the 6 held and the 1 on the pile leaves 101 to rebuild from; one
        // is drawn, leaving 100.
        assertEquals(108 - 6 - 1 - 1, 108 - s.deckPos);   // 100 cards left after this draw
        java.util.Set<Integer> seen = new java.util.HashSet<Integer>();
        seen.add(drawn);
        // Every card left in the pile is distinct, and none is held or on the discard.
        for (int i = s.deckPos; i < 108; i++) {
            assertTrue(s.deck[i] > 6 && s.deck[i] != 104);
            assertTrue(seen.add((int) s.deck[i]));
        }
    }

    @Test
    public void aRoundIsScoredForTheSeatThatEmptiedItsHand() {
        for (int i = 0; i < 4; i++) {
            s.hands[i].totalPoints = 10 * i;
        }
        java.util.Arrays.fill(s.pendingEffects, 0);
        // Seat 2 empties its hand and scores what the others hold: numbers by rank, skip, reverse
        // and draw two 20, wilds 50, so 79 + 1 + 70 = 150.
        hand(0, 19, 20, 101);                            // 9 + 20 + 50
        hand(1, 2);                                      // 1
        hand(2);
        hand(3, 106, 23);                                // 50 + 20
        assertTrue((Boolean) Phone.call(s, "scoreRound"));
        assertEquals(150, s.hands[2].roundPoints);
        // Seat 2's total was 20, so 20 + 150 = 170; the other totals stay as they were.
        assertEquals(170, s.hands[2].totalPoints);
        assertEquals(0, s.hands[0].roundPoints);
        assertEquals(10, s.hands[1].totalPoints);
        assertEquals(2, s.serverStep);                  // the next round deals after the pause

        hand(2, 7);
        // With no empty hand, scoreRound scores nothing and returns false.
        assertFalse((Boolean) Phone.call(s, "scoreRound"));
    }

    @Test
    public void theGameEndsWhenASeatReachesTheStake() {
        s.currentStake = 500;
        for (int i = 0; i < 4; i++) {
            s.hands[i].totalPoints = 100;
        }
        // All totals at 100 are short of the stake of 500.
        assertFalse((Boolean) Phone.call(s, "checkGameOver"));
        s.hands[1].totalPoints = 500;
        s.hands[3].totalPoints = 500;
        // Two seats at the stake end the game, and incomingBuffer[1] holds seat 1, the lower of
        // the two.
        assertTrue((Boolean) Phone.call(s, "checkGameOver"));
        assertEquals(1, s.serverStep);                  // the next game deals from the start
        assertEquals(11, s.incomingBuffer[0]);
        assertEquals(1, s.incomingBuffer[1]);            // a tie goes to the lower seat
    }

    @Test
    public void theComputerPlaysACardWhenItHasOneAndDrawsOrPassesWhenNot() {
        // No stacking and direction 0, so the next seat after 1 is 2.
        s.allowStacking = false;
        s.direction = 0;
        top(8);
        // Against top card 8 only 33 matches, by rank 4; 56 and 70 are colour 2.
        hand(1, 56, 33, 70);
        hand(2, 1, 2, 3, 4, 5);
        hand(3, 1, 2, 3, 4, 5);
        hand(0, 1, 2, 3, 4, 5);
        s.chosenSeat = 1;
        Phone.call(s, "chooseAction");
        assertEquals(4, s.actionType);
        assertEquals(33, s.actionCard);

        hand(1, 56, 70);
        // offeredActions[0] is the action the server offers; with no match the computer takes it,
        // first a draw (5), then a pass (6).
        s.offeredActions[0] = 5;
        Phone.call(s, "chooseAction");
        assertEquals(5, s.actionType);                  // draw
        s.offeredActions[0] = 6;
        Phone.call(s, "chooseAction");
        assertEquals(6, s.actionType);                  // pass after the draw

        hand(1, 56, 105);
        // A wild can always be played, and the colour chosen for it is one of 0..3.
        Phone.call(s, "chooseAction");
        assertEquals(105, s.actionCard);
        assertTrue(s.actionColor >= 0 && s.actionColor <= 3);

        // With the next seat down to 2 cards, a draw four goes on the colour held most, colour 0.
        top(33);
        hand(1, 2, 3, 101);
        hand(2, 1, 2);
        // Repeated twenty times because the computer's choice may vary from call to call; it must
        // be the draw four with colour 0 every time.
        for (int i = 0; i < 20; i++) {
            Phone.call(s, "chooseAction");
            assertEquals(101, s.actionCard);
            assertEquals(0, s.actionColor);
        }
    }

    @Test
    public void handsAreSortedByRankOrByColour() {
        // With true the cards come out by rank (2 and 27 rank 1, 56 rank 3, 33 rank 4, then the
        // wild); with false by colour, then rank.
        byte[] cards = {b(56), b(2), b(101), b(33), b(27)};
        Phone.call(s, "sortCards", 5, cards, true);
        assertArrayEquals(new byte[] {b(2), b(27), b(56), b(33), b(101)}, cards);
        Phone.call(s, "sortCards", 5, cards, false);
        assertArrayEquals(new byte[] {b(2), b(27), b(33), b(56), b(101)}, cards);
    }

    @Test
    public void theDeckHoldsTheRulesCards() {
        // Fifteen ranks and five colours, the fifth being the wild cards.
        int[] perRank = new int[15];
        int[] perColour = new int[5];
        int total = 0;
        for (int card = 1; card <= 108; card++) {
            perRank[CardTable.ranks[card]]++;
            perColour[CardTable.colors[card]]++;
            total += CardTable.points[CardTable.ranks[card]];
        }
        assertArrayEquals(new int[] {4, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 4, 4}, perRank);
        assertArrayEquals(new int[] {25, 25, 25, 25, 8}, perColour);
        // All 108 cards together are worth 1240 points by the points table.
        assertEquals(1240, total);
    }
}
