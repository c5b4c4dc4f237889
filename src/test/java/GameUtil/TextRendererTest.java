/*
 * Checks that BitmapFont and TextRenderer pass over characters the font has no glyph for: a euro
 * sign past its table and a tab below space measure as nothing, draw without error and do not
 * break a line. The emulator is started only so an Image can be created to draw on.
 */
package GameUtil;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** Text with characters the font has no glyph for: past its table (a euro sign) and below space (a tab). */
public class TextRendererTest {

    @BeforeClass
    public static void startEmulator() {
        Uno.Phone.start("Uno.jad");   // Image.createImage needs the emulator's device
    }

    @Test
    public void charactersWithoutAGlyphAreMeasuredDrawnAndWrappedAsNothing() {
        BitmapFont font = new BitmapFont("/Fonts/Arial8.lfn");
        TextRenderer r = new TextRenderer(176, 208, 176, 25);
        // Equal widths show the euro sign adds nothing to the measure.
        assertEquals(font.measure("ab", 0), font.measure("a\u20acb", 0));
        r.drawText(Image.createImage(176, 208).getGraphics(), font, "a\u20acb", 10, 10, 0);
        // The tab must not start a new line: "a\tb" fits in one line of width 100.
        assertEquals(1, r.countLines(font, "a\tb", 100));
    }
}
