package Builds;

/**
 * Static card and table-layout tables of the game.
 *
 * Card ids index ranks, colors and cardGlyphs: 0 is no card (drawn as a back), 1..108 are the
 * deck, and 109..116 are the wild cards on the discard pile once their colour is chosen. Per
 * colour c (0..3) the ids 1 + 25 * c .. 25 + 25 * c hold one 0, two each of 1..9, two skips, two
 * reverses and two draw-twos. 101..104 are the four wild draw fours, 105..108 the four wilds.
 * A played 101..104 goes on the pile as 109 + colour, a played 105..108 as 113 + colour.
 *
 * Ranks: 0..9 number, 10 skip, 11 reverse, 12 draw two, 13 wild draw four, 14 wild.
 * Colours: 0..3 the four suit colours (the colour keys up, right, down, left choose 0, 1, 2, 3),
 * 4 no colour (a wild still in a hand). Ids 109..116 keep the wild's rank and take the chosen
 * colour, so the next seat matches them by colour only.
 *
 * Layout tables are indexed by relative seat: 0 left, 1 top and 2 right opponent, 3 the local
 * player. The screen is 176 x 208; the soft key bars start at y 195.
 */
public final class CardTable {

    private CardTable() {
    }

    /** Rank of each card id. */
    public static final byte[] ranks = {
        0,
        0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 10, 10, 11, 11, 12, 12,
        0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 10, 10, 11, 11, 12, 12,
        0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 10, 10, 11, 11, 12, 12,
        0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 10, 10, 11, 11, 12, 12,
        13, 13, 13, 13, 14, 14, 14, 14,
        13, 13, 13, 13, 14, 14, 14, 14
    };

    /** Colour of each card id: 0..3, or 4 for a wild without a chosen colour. */
    public static final byte[] colors = {
        0,
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
        2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
        3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3,
        4, 4, 4, 4, 4, 4, 4, 4,
        0, 1, 2, 3, 0, 1, 2, 3
    };

    /** Points left in a hand at the end of a round, indexed by rank. */
    public static final int[] points = {
        0, 1, 2, 3, 4, 5, 6, 7, 8, 9,
        20, 20, 20,
        50, 50
    };

    /**
     * How each card is drawn. Columns: glyph offset x, y on the card; glyph source x, y and width,
     * height in the glyph sheet (/blf/2/2, 195 x 120); corner mark source x, y and width, height
     * in the same sheet (drawn at 3, 2 on the card); frame index into cardFrameX. Glyph cells are
     * 13 x 15 at (13 * rank, 15 * colour), corner marks 7 x 9 at (7 * rank, 75 + 9 * colour).
     */
    public static final short[][] cardGlyphs = {
        { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 }, // 0: no card
        { 8, 15, 0, 0, 13, 15, 0, 75, 7, 9, 0 }, // 1: colour 0, number 0
        { 8, 15, 13, 0, 13, 15, 7, 75, 7, 9, 0 }, // 2: colour 0, number 1
        { 8, 15, 13, 0, 13, 15, 7, 75, 7, 9, 0 }, // 3: colour 0, number 1
        { 8, 15, 26, 0, 13, 15, 14, 75, 7, 9, 0 }, // 4: colour 0, number 2
        { 8, 15, 26, 0, 13, 15, 14, 75, 7, 9, 0 }, // 5: colour 0, number 2
        { 8, 15, 39, 0, 13, 15, 21, 75, 7, 9, 0 }, // 6: colour 0, number 3
        { 8, 15, 39, 0, 13, 15, 21, 75, 7, 9, 0 }, // 7: colour 0, number 3
        { 8, 15, 52, 0, 13, 15, 28, 75, 7, 9, 0 }, // 8: colour 0, number 4
        { 8, 15, 52, 0, 13, 15, 28, 75, 7, 9, 0 }, // 9: colour 0, number 4
        { 8, 15, 65, 0, 13, 15, 35, 75, 7, 9, 0 }, // 10: colour 0, number 5
        { 8, 15, 65, 0, 13, 15, 35, 75, 7, 9, 0 }, // 11: colour 0, number 5
        { 8, 15, 78, 0, 13, 15, 42, 75, 7, 9, 0 }, // 12: colour 0, number 6
        { 8, 15, 78, 0, 13, 15, 42, 75, 7, 9, 0 }, // 13: colour 0, number 6
        { 8, 15, 91, 0, 13, 15, 49, 75, 7, 9, 0 }, // 14: colour 0, number 7
        { 8, 15, 91, 0, 13, 15, 49, 75, 7, 9, 0 }, // 15: colour 0, number 7
        { 8, 15, 104, 0, 13, 15, 56, 75, 7, 9, 0 }, // 16: colour 0, number 8
        { 8, 15, 104, 0, 13, 15, 56, 75, 7, 9, 0 }, // 17: colour 0, number 8
        { 8, 15, 117, 0, 13, 15, 63, 75, 7, 9, 0 }, // 18: colour 0, number 9
        { 8, 15, 117, 0, 13, 15, 63, 75, 7, 9, 0 }, // 19: colour 0, number 9
        { 8, 15, 130, 0, 13, 15, 70, 75, 7, 9, 0 }, // 20: colour 0, skip
        { 8, 15, 130, 0, 13, 15, 70, 75, 7, 9, 0 }, // 21: colour 0, skip
        { 8, 15, 143, 0, 13, 15, 77, 75, 7, 9, 0 }, // 22: colour 0, reverse
        { 8, 15, 143, 0, 13, 15, 77, 75, 7, 9, 0 }, // 23: colour 0, reverse
        { 8, 15, 156, 0, 13, 15, 84, 75, 7, 9, 0 }, // 24: colour 0, draw two
        { 8, 15, 156, 0, 13, 15, 84, 75, 7, 9, 0 }, // 25: colour 0, draw two
        { 8, 15, 0, 15, 13, 15, 0, 84, 7, 9, 1 }, // 26: colour 1, number 0
        { 8, 15, 13, 15, 13, 15, 7, 84, 7, 9, 1 }, // 27: colour 1, number 1
        { 8, 15, 13, 15, 13, 15, 7, 84, 7, 9, 1 }, // 28: colour 1, number 1
        { 8, 15, 26, 15, 13, 15, 14, 84, 7, 9, 1 }, // 29: colour 1, number 2
        { 8, 15, 26, 15, 13, 15, 14, 84, 7, 9, 1 }, // 30: colour 1, number 2
        { 8, 15, 39, 15, 13, 15, 21, 84, 7, 9, 1 }, // 31: colour 1, number 3
        { 8, 15, 39, 15, 13, 15, 21, 84, 7, 9, 1 }, // 32: colour 1, number 3
        { 8, 15, 52, 15, 13, 15, 28, 84, 7, 9, 1 }, // 33: colour 1, number 4
        { 8, 15, 52, 15, 13, 15, 28, 84, 7, 9, 1 }, // 34: colour 1, number 4
        { 8, 15, 65, 15, 13, 15, 35, 84, 7, 9, 1 }, // 35: colour 1, number 5
        { 8, 15, 65, 15, 13, 15, 35, 84, 7, 9, 1 }, // 36: colour 1, number 5
        { 8, 15, 78, 15, 13, 15, 42, 84, 7, 9, 1 }, // 37: colour 1, number 6
        { 8, 15, 78, 15, 13, 15, 42, 84, 7, 9, 1 }, // 38: colour 1, number 6
        { 8, 15, 91, 15, 13, 15, 49, 84, 7, 9, 1 }, // 39: colour 1, number 7
        { 8, 15, 91, 15, 13, 15, 49, 84, 7, 9, 1 }, // 40: colour 1, number 7
        { 8, 15, 104, 15, 13, 15, 56, 84, 7, 9, 1 }, // 41: colour 1, number 8
        { 8, 15, 104, 15, 13, 15, 56, 84, 7, 9, 1 }, // 42: colour 1, number 8
        { 8, 15, 117, 15, 13, 15, 63, 84, 7, 9, 1 }, // 43: colour 1, number 9
        { 8, 15, 117, 15, 13, 15, 63, 84, 7, 9, 1 }, // 44: colour 1, number 9
        { 8, 15, 130, 15, 13, 15, 70, 84, 7, 9, 1 }, // 45: colour 1, skip
        { 8, 15, 130, 15, 13, 15, 70, 84, 7, 9, 1 }, // 46: colour 1, skip
        { 8, 15, 143, 15, 13, 15, 77, 84, 7, 9, 1 }, // 47: colour 1, reverse
        { 8, 15, 143, 15, 13, 15, 77, 84, 7, 9, 1 }, // 48: colour 1, reverse
        { 8, 15, 156, 15, 13, 15, 84, 84, 7, 9, 1 }, // 49: colour 1, draw two
        { 8, 15, 156, 15, 13, 15, 84, 84, 7, 9, 1 }, // 50: colour 1, draw two
        { 8, 15, 0, 30, 13, 15, 0, 93, 7, 9, 2 }, // 51: colour 2, number 0
        { 8, 15, 13, 30, 13, 15, 7, 93, 7, 9, 2 }, // 52: colour 2, number 1
        { 8, 15, 13, 30, 13, 15, 7, 93, 7, 9, 2 }, // 53: colour 2, number 1
        { 8, 15, 26, 30, 13, 15, 14, 93, 7, 9, 2 }, // 54: colour 2, number 2
        { 8, 15, 26, 30, 13, 15, 14, 93, 7, 9, 2 }, // 55: colour 2, number 2
        { 8, 15, 39, 30, 13, 15, 21, 93, 7, 9, 2 }, // 56: colour 2, number 3
        { 8, 15, 39, 30, 13, 15, 21, 93, 7, 9, 2 }, // 57: colour 2, number 3
        { 8, 15, 52, 30, 13, 15, 28, 93, 7, 9, 2 }, // 58: colour 2, number 4
        { 8, 15, 52, 30, 13, 15, 28, 93, 7, 9, 2 }, // 59: colour 2, number 4
        { 8, 15, 65, 30, 13, 15, 35, 93, 7, 9, 2 }, // 60: colour 2, number 5
        { 8, 15, 65, 30, 13, 15, 35, 93, 7, 9, 2 }, // 61: colour 2, number 5
        { 8, 15, 78, 30, 13, 15, 42, 93, 7, 9, 2 }, // 62: colour 2, number 6
        { 8, 15, 78, 30, 13, 15, 42, 93, 7, 9, 2 }, // 63: colour 2, number 6
        { 8, 15, 91, 30, 13, 15, 49, 93, 7, 9, 2 }, // 64: colour 2, number 7
        { 8, 15, 91, 30, 13, 15, 49, 93, 7, 9, 2 }, // 65: colour 2, number 7
        { 8, 15, 104, 30, 13, 15, 56, 93, 7, 9, 2 }, // 66: colour 2, number 8
        { 8, 15, 104, 30, 13, 15, 56, 93, 7, 9, 2 }, // 67: colour 2, number 8
        { 8, 15, 117, 30, 13, 15, 63, 93, 7, 9, 2 }, // 68: colour 2, number 9
        { 8, 15, 117, 30, 13, 15, 63, 93, 7, 9, 2 }, // 69: colour 2, number 9
        { 8, 15, 130, 30, 13, 15, 70, 93, 7, 9, 2 }, // 70: colour 2, skip
        { 8, 15, 130, 30, 13, 15, 70, 93, 7, 9, 2 }, // 71: colour 2, skip
        { 8, 15, 143, 30, 13, 15, 77, 93, 7, 9, 2 }, // 72: colour 2, reverse
        { 8, 15, 143, 30, 13, 15, 77, 93, 7, 9, 2 }, // 73: colour 2, reverse
        { 8, 15, 156, 30, 13, 15, 84, 93, 7, 9, 2 }, // 74: colour 2, draw two
        { 8, 15, 156, 30, 13, 15, 84, 93, 7, 9, 2 }, // 75: colour 2, draw two
        { 8, 15, 0, 45, 13, 15, 0, 102, 7, 9, 3 }, // 76: colour 3, number 0
        { 8, 15, 13, 45, 13, 15, 7, 102, 7, 9, 3 }, // 77: colour 3, number 1
        { 8, 15, 13, 45, 13, 15, 7, 102, 7, 9, 3 }, // 78: colour 3, number 1
        { 8, 15, 26, 45, 13, 15, 14, 102, 7, 9, 3 }, // 79: colour 3, number 2
        { 8, 15, 26, 45, 13, 15, 14, 102, 7, 9, 3 }, // 80: colour 3, number 2
        { 8, 15, 39, 45, 13, 15, 21, 102, 7, 9, 3 }, // 81: colour 3, number 3
        { 8, 15, 39, 45, 13, 15, 21, 102, 7, 9, 3 }, // 82: colour 3, number 3
        { 8, 15, 52, 45, 13, 15, 28, 102, 7, 9, 3 }, // 83: colour 3, number 4
        { 8, 15, 52, 45, 13, 15, 28, 102, 7, 9, 3 }, // 84: colour 3, number 4
        { 8, 15, 65, 45, 13, 15, 35, 102, 7, 9, 3 }, // 85: colour 3, number 5
        { 8, 15, 65, 45, 13, 15, 35, 102, 7, 9, 3 }, // 86: colour 3, number 5
        { 8, 15, 78, 45, 13, 15, 42, 102, 7, 9, 3 }, // 87: colour 3, number 6
        { 8, 15, 78, 45, 13, 15, 42, 102, 7, 9, 3 }, // 88: colour 3, number 6
        { 8, 15, 91, 45, 13, 15, 49, 102, 7, 9, 3 }, // 89: colour 3, number 7
        { 8, 15, 91, 45, 13, 15, 49, 102, 7, 9, 3 }, // 90: colour 3, number 7
        { 8, 15, 104, 45, 13, 15, 56, 102, 7, 9, 3 }, // 91: colour 3, number 8
        { 8, 15, 104, 45, 13, 15, 56, 102, 7, 9, 3 }, // 92: colour 3, number 8
        { 8, 15, 117, 45, 13, 15, 63, 102, 7, 9, 3 }, // 93: colour 3, number 9
        { 8, 15, 117, 45, 13, 15, 63, 102, 7, 9, 3 }, // 94: colour 3, number 9
        { 8, 15, 130, 45, 13, 15, 70, 102, 7, 9, 3 }, // 95: colour 3, skip
        { 8, 15, 130, 45, 13, 15, 70, 102, 7, 9, 3 }, // 96: colour 3, skip
        { 8, 15, 143, 45, 13, 15, 77, 102, 7, 9, 3 }, // 97: colour 3, reverse
        { 8, 15, 143, 45, 13, 15, 77, 102, 7, 9, 3 }, // 98: colour 3, reverse
        { 8, 15, 156, 45, 13, 15, 84, 102, 7, 9, 3 }, // 99: colour 3, draw two
        { 8, 15, 156, 45, 13, 15, 84, 102, 7, 9, 3 }, // 100: colour 3, draw two
        { 8, 15, 169, 60, 13, 15, 91, 111, 7, 9, 4 }, // 101: wild draw four
        { 8, 15, 169, 60, 13, 15, 91, 111, 7, 9, 4 }, // 102: wild draw four
        { 8, 15, 169, 60, 13, 15, 91, 111, 7, 9, 4 }, // 103: wild draw four
        { 8, 15, 169, 60, 13, 15, 91, 111, 7, 9, 4 }, // 104: wild draw four
        { 8, 15, 182, 60, 13, 15, 98, 111, 7, 9, 4 }, // 105: wild
        { 8, 15, 182, 60, 13, 15, 98, 111, 7, 9, 4 }, // 106: wild
        { 8, 15, 182, 60, 13, 15, 98, 111, 7, 9, 4 }, // 107: wild
        { 8, 15, 182, 60, 13, 15, 98, 111, 7, 9, 4 }, // 108: wild
        { 8, 15, 169, 0, 13, 15, 91, 75, 7, 9, 0 }, // 109: wild draw four as colour 0
        { 8, 15, 169, 15, 13, 15, 91, 84, 7, 9, 1 }, // 110: wild draw four as colour 1
        { 8, 15, 169, 30, 13, 15, 91, 93, 7, 9, 2 }, // 111: wild draw four as colour 2
        { 8, 15, 169, 45, 13, 15, 91, 102, 7, 9, 3 }, // 112: wild draw four as colour 3
        { 8, 15, 182, 0, 13, 15, 98, 75, 7, 9, 0 }, // 113: wild as colour 0
        { 8, 15, 182, 15, 13, 15, 98, 84, 7, 9, 1 }, // 114: wild as colour 1
        { 8, 15, 182, 30, 13, 15, 98, 93, 7, 9, 2 }, // 115: wild as colour 2
        { 8, 15, 182, 45, 13, 15, 98, 102, 7, 9, 3 }  // 116: wild as colour 3
    };

    /**
     * Source x of each 29 x 45 card frame in the frame sheet (/blf/2/1, 174 x 45): 0..3 the
     * colours, 4 the wild frame, 5 the back.
     */
    public static final int[] cardFrameX = { 0, 29, 58, 87, 116, 145 };

    /** Where a dealt or drawn card flies to (the seat's card count; the local hand). */
    public static final int[] seatX = { 24, 83, 142, 83 };
    public static final int[] seatY = { 54, 54, 54, 150 };

    /** Where a card played by a seat starts its flight to the discard pile at 97, 86. */
    public static final int[] posX = { 24, 83, 142, 83 };
    public static final int[] posY = { 28, 28, 28, 150 };

    /** Top-left corner of each 58 x 75 avatar (the local one is drawn 54 wide). */
    public static final int[] avatarX = { 0, 59, 118, 0 };
    public static final int[] avatarY = { 0, 0, 0, 120 };

    /** Top-left corner of each 48 x 11 name plate, and the y of the name on it. */
    public static final int[] namePlateX = { 5, 64, 123, 0 };
    public static final int[] namePlateY = { 75, 75, 75, 109 };
    public static final int[] nameTextY = { 77, 77, 77, 111 };

    /** Centre x and top y of each card count badge (19 high, up to 43 wide). */
    public static final int[] countBadgeX = { 29, 88, 147, 162 };
    public static final int[] countBadgeY = { 54, 54, 54, 133 };

    /** The six card slots of the local hand window; the last is cut to 14 px. */
    public static final int[] handCardX = { 48, 62, 76, 90, 104, 118 };
    public static final int[] handCardY = { 142, 142, 142, 142, 142, 142 };

    /** Top-left corner of each seat's 53 x 22 message bubble. */
    public static final int[] messageX = { 3, 62, 121, 1 };
    public static final int[] messageY = { 26, 26, 26, 118 };

    /** Source of each message kind's bubble in the bubble sheet (/blf/2/5, 53 x 110). */
    public static final int[] messageFrameX = { 0, 0, 0, 0, 0 };
    public static final int[] messageFrameY = { 0, 22, 44, 66, 88 };

    /** Rows of the score table: seats 0..3, then the header row at index 4. */
    public static final int[] scoreNameY = { 70, 82, 94, 106, 58 };
    public static final int[] scoreRoundY = { 70, 82, 94, 106, 58 };
    public static final int[] scoreTotalY = { 70, 82, 94, 106, 58 };
}
