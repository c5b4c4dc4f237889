package GameUtil;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** Menu navigation, value cycling and selection by id. */
public class ListMenuTest {
    static final int UP = -23, DOWN = -20, LEFT = -21, RIGHT = -22, FIRE = -24, SOFT_LEFT = -1;

    @BeforeClass
    public static void startEmulator() {
        Uno.Phone.start("Uno.jad");   // Widget.gameCanvas must be a live canvas for queueSound
    }

    /** Five rows with ids 10..14, three of them visible; row 0 has three values. */
    static ListMenu menu(int mode) {
        String[][] items = {{"a", "b", "c"}, {"one"}, {"two"}, {"three"}, {"four"}};
        ListMenu m = new ListMenu(items, new int[] {10, 11, 12, 13, 14}, new BitmapFont("/Fonts/Arial8.lfn"),
                new TextRenderer(176, 208, 176, 25), 10, 50, 150, 150, true, mode, 0, 0x888888, 0xFF0000);
        m.visibleRows = 3;
        return m;
    }

    @Test
    public void mode0StopsAtTheEndsAndScrollsTheWindow() {
        ListMenu m = menu(0);
        assertEquals(-2, m.handleKey(UP));
        assertEquals(0, m.selectedIndex);
        for (int i = 1; i <= 4; i++) {
            assertEquals(-3, m.handleKey(DOWN));
            assertEquals(i, m.selectedIndex);
            assertEquals("the selection is the bottom visible row", Math.max(0, i - 2), m.firstIndex);
        }
        assertEquals(-2, m.handleKey(DOWN));
        assertEquals(4, m.selectedIndex);
        m.handleKey(UP);
        assertEquals("still inside the window", 2, m.firstIndex);
        m.handleKey(UP);
        m.handleKey(UP);
        assertEquals(1, m.selectedIndex);
        assertEquals("the selection is the top visible row", 1, m.firstIndex);
    }

    @Test
    public void mode0StaysPutBeforeDisabledEndRows() {
        ListMenu m = menu(0);
        m.rowEnabled[0] = false;
        m.rowEnabled[4] = false;
        m.selectedIndex = 1;
        assertEquals(-2, m.handleKey(UP));
        assertEquals(1, m.selectedIndex);
        m.handleKey(DOWN);
        m.handleKey(DOWN);
        assertEquals(-2, m.handleKey(DOWN));
        assertEquals(3, m.selectedIndex);
        assertEquals("the window still shows it", 1, m.firstIndex);
    }

    @Test
    public void mode1WrapsAndSkipsDisabledRows() {
        ListMenu m = menu(1);
        assertEquals(-3, m.handleKey(UP));
        assertEquals(4, m.selectedIndex);
        assertEquals("the last page shows", 2, m.firstIndex);
        assertEquals(-3, m.handleKey(DOWN));
        assertEquals(0, m.selectedIndex);
        assertEquals(0, m.firstIndex);

        m.rowEnabled[1] = false;
        m.rowEnabled[4] = false;
        m.handleKey(DOWN);
        assertEquals(2, m.selectedIndex);
        m.handleKey(UP);
        assertEquals(0, m.selectedIndex);
        m.handleKey(UP);
        assertEquals("wrapping skips the disabled last row", 3, m.selectedIndex);
    }

    @Test
    public void mode2WrapsFewerItemsThanHalfTheRows() {
        ListMenu m = new ListMenu(new String[][] {{"a"}, {"b"}}, new int[] {10, 11}, new BitmapFont("/Fonts/Arial8.lfn"),
                new TextRenderer(176, 208, 176, 25), 10, 50, 150, 150, true, 2, 0, 0x888888, 0xFF0000);
        m.visibleRows = 7;
        m.paint(Image.createImage(176, 208).getGraphics());
    }

    @Test
    public void leftAndRightCycleEnabledValues() {
        ListMenu m = menu(1);
        assertEquals("not cyclable", -1, m.handleKey(RIGHT));
        assertEquals(0, m.itemIndex[0]);

        m.cyclable = true;
        assertEquals(-5, m.handleKey(RIGHT));
        assertEquals(1, m.itemIndex[0]);
        m.handleKey(RIGHT);
        m.handleKey(RIGHT);
        assertEquals("forward wraps", 0, m.itemIndex[0]);
        assertEquals(-4, m.handleKey(LEFT));
        assertEquals("back wraps", 2, m.itemIndex[0]);

        m.itemEnabled[0][1] = false;
        m.handleKey(LEFT);
        assertEquals(0, m.itemIndex[0]);
        m.handleKey(RIGHT);
        assertEquals(2, m.itemIndex[0]);

        m.handleKey(DOWN);
        assertEquals("a row with one value does not cycle", -1, m.handleKey(RIGHT));
    }

    @Test
    public void selectionById() {
        ListMenu m = menu(0);
        assertEquals(2, m.indexOf(12));
        assertEquals(-1, m.indexOf(99));

        assertTrue(m.selectId(14));
        assertEquals(4, m.selectedIndex);
        assertEquals("the window follows", 2, m.firstIndex);
        assertEquals(14, m.selectedId());
        assertEquals(14, m.handleKey(FIRE));
        assertEquals(14, m.handleKey(SOFT_LEFT));

        assertFalse(m.selectId(99));
        m.rowEnabled[2] = false;
        assertFalse("a disabled row cannot be selected", m.selectId(12));
    }
}
