package GameUtil;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Scrolling of the help and about texts. paint shows the up arrow while scrollPos > 0 and the down
 * arrow while scrollPos + visibleSize < totalSize, so the ends checked here are where they vanish.
 */
public class SliderTest {
    static final int UP = -23, DOWN = -20;

    @BeforeClass
    public static void startEmulator() {
        Uno.Phone.start("Uno.jad");   // Widget.gameCanvas must be a live canvas for queueSound
    }

    static Slider slider(int totalLines, int visibleLines, boolean wrap) {
        Slider s = new Slider("text", new BitmapFont("/Fonts/Arial8.lfn"), new TextRenderer(176, 208, 176, 25),
                10, 50, 150, 100, false);
        s.totalSize = totalLines;
        s.visibleSize = visibleLines;
        s.wrap = wrap;
        return s;
    }

    @Test
    public void scrollsOneLineUntilTheLastLineShows() {
        Slider s = slider(10, 4, false);
        assertEquals("no up arrow at the top", -2, s.handleKey(UP));
        for (int i = 1; i <= 6; i++) {
            assertEquals(-3, s.handleKey(DOWN));
            assertEquals(i, s.scrollPos);
        }
        assertEquals("no down arrow once line 10 shows", -2, s.handleKey(DOWN));
        assertEquals(6, s.scrollPos);
        s.handleKey(UP);
        assertEquals(5, s.scrollPos);
    }

    @Test
    public void wrapPagesByAllButOneLineAndClamps() {
        Slider s = slider(11, 4, true);
        assertEquals(-3, s.handleKey(DOWN));
        assertEquals(3, s.scrollPos);
        s.handleKey(DOWN);
        assertEquals(6, s.scrollPos);
        s.handleKey(DOWN);
        assertEquals("the last page ends on the last line", 7, s.scrollPos);
        assertEquals(-2, s.handleKey(DOWN));

        assertEquals(-3, s.handleKey(UP));
        assertEquals(4, s.scrollPos);
        s.handleKey(UP);
        assertEquals(1, s.scrollPos);
        s.handleKey(UP);
        assertEquals("clamped at the top", 0, s.scrollPos);
        assertEquals(-2, s.handleKey(UP));
    }
}
