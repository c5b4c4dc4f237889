/*
 * Starts the MIDlet, then checks resources directly: five bitmap fonts at least as tall as their
 * size with glyphs for sample accented letters, thirteen avatars 58 pixels wide, card images,
 * three blf image groups, and 18 sounds whose byte counts match BaseCanvas.soundLengths both on
 * the class path and through ResourceStore. It then picks the first language and checks that the
 * image fields the canvas fills are non-null.
 */
package Uno;

import static org.junit.Assert.*;

import java.io.InputStream;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import Devices.BaseCanvas;
import GameUtil.BitmapFont;
import summus.blf.ImageLoader;
import summus.blf.ResourceStore;

/** Every font, image and sound that a screen loads is there and readable. */
public class ResourcesTest {

    @Test
    public void everyResourceTheScreensLoadIsThere() throws Exception {
        GameScreen s = Phone.start("Uno.jad");
        for (String size : new String[] {"6", "7", "8", "10", "12"}) {
            BitmapFont font = new BitmapFont("/Fonts/Arial" + size + ".lfn");
            assertTrue(font.fontHeight >= Integer.parseInt(size));
            for (char c : "Az09?!\u00e9\u00e0\u00fc\u00f1\u00e7\u00c0\u00d1".toCharArray()) {
                // glyphWidths starts at character 32, so 'A' (65) is index 33 and 'ü' (252), the
                // highest here, is index 220.
                assertTrue(size + " " + c, font.glyphWidths[c - 32] > 0);
            }
        }
        for (int i = 0; i < 13; i++) {
            // The uppercased hex index names the files P0 to P9, then PA to PC.
            assertEquals(58, Image.createImage("/Avatars/HL/P" + Integer.toHexString(i).toUpperCase() + ".png").getWidth());
        }
        for (int i = 0; i < 4; i++) {
            assertNotNull(Image.createImage("/General/card0" + i + ".png"));
        }
        // Each pair is a group id and its image count: 26 in group 0, 8 in group 2, 1 in group 4.
        int[][] groups = {{0, 26}, {2, 8}, {4, 1}};
        for (int[] group : groups) {
            for (int i = 0; i < group[1]; i++) {
                assertNotNull(ImageLoader.loadImage(group[0], i));
            }
        }
        for (int i = 0; i < 18; i++) {
            // The same sound must be reachable on both paths with the same byte count.
            assertEquals(BaseCanvas.soundLengths[i], length(getClass().getResourceAsStream(BaseCanvas.soundFiles[i])));
            assertEquals(BaseCanvas.soundLengths[i], length(ResourceStore.open(3, i)));
        }

        Phone.keys(Phone.FIRE);                           // the pack's images and update()'s loads
        Phone.waitScreen(2);
        Object[] loaded = {s.backdrop, s.hudSprites, s.cardGlyphImage, s.cardFrameImage, s.colorPickerImage, s.bubbleImage,
            s.blankImage, s.decorTopRight, s.arrowImage3, s.cardImage, s.backImage, s.background, s.bannerImage};
        for (Object image : loaded) {
            assertNotNull(image);
        }
        for (Image frame : s.avatarHighlights) {
            assertNotNull(frame);
        }
    }

    /**
     * Counts bytes one read at a time and closes the stream; a missing resource gives a null
     * stream and a NullPointerException here.
     */
    static int length(InputStream in) throws Exception {
        int n = 0;
        while (in.read() >= 0) {
            n++;
        }
        in.close();
        return n;
    }
}
