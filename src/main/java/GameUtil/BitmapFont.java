package GameUtil;

import java.io.InputStream;

/**
 * Bitmap font loader. Reads a bitmap font resource and provides
 * per-glyph pixel data plus text width measurement.
 *
 */
public final class BitmapFont
{
    /**
     * Set once by the constructor and read by load(); stays null when the resource is missing,
     * which leaves every glyph width 0 and every glyph pixel array null.
     */
    private InputStream fontStream;
    public int[][] glyphData;
    public int[] glyphWidths;
    public int spacing;
    private int charGap;
    public int fontHeight;
    public int height;
    public int color;

    /**
     * Construct a BitmapFont from a resource path.
     */
    public BitmapFont(String resourcePath)
    {
        try
        {
            fontStream = getClass().getResourceAsStream(resourcePath);
        }
        catch (Exception exception)
        {
            // no-op
        }
        load();
        try
        {
            fontStream.close();
        }
        catch (Exception exception)
        {
            // no-op
        }
    }

    /**
     * Load the font data from the stream.
     */
    private void load()
    {
        if (fontStream != null)
        {
            spacing = 0;
            charGap = 0;
            color = 0xFF000000;
            try
            {
                // Header layout: two ignored bytes, then fontHeight and height as 16-bit
                // little-endian values; for example, bytes 0x10 0x00 give 16.
                fontStream.read(); // skip 2 bytes
                fontStream.read(); //
                int fontHeightLow = fontStream.read(); // low byte of fontHeight
                fontHeight = (fontStream.read() << 8) + fontHeightLow;
                int heightLow = fontStream.read(); // low byte of height
                height = (fontStream.read() << 8) + heightLow;
            }
            catch (Exception exception)
            {
                // no-op
            }
        }
        // One slot per character code 32..255; measureText indexes this table with the character
        // code minus 32.
        glyphData = new int[224][];
        glyphWidths = new int[224];
        if (fontStream != null)
        {
            // If reading fails partway through, the glyphs after the failure keep width 0 and a
            // null pixel array.
            try
            {
                for (int glyphIndex = 0; glyphIndex < 224; glyphIndex++)
                {
                    int descriptor = fontStream.read(); // read glyph descriptor
                    // The top two bits give how many extra bytes follow each low byte, and the low
                    // six bits give the width (0..63). For example, 0x85 means width 5 with two
                    // extra bytes per entry.
                    int extraBytes = (descriptor & 0xC0) >> 6; // extra bytes per entry
                    int glyphWidth = descriptor & 0x3F; // glyph width
                    glyphWidths[glyphIndex] = glyphWidth;
                    int byte3 = 0;
                    int byte2 = 0;
                    int byte1 = 0;
                    int[] pixels = new int[glyphWidth];
                    for (int pixelIndex = 0; pixelIndex < glyphWidth; pixelIndex++)
                    {
                        int byte0 = fontStream.read();
                        if (extraBytes > 0) byte1 = fontStream.read();
                        if (extraBytes > 1) byte2 = fontStream.read();
                        if (extraBytes > 2) byte3 = fontStream.read();
                        // Bytes arrive low byte first; higher bytes that the descriptor does not
                        // supply stay 0, because the bytes are reset for each glyph.
                        pixels[pixelIndex] = (byte3 << 24) | (byte2 << 16) | (byte1 << 8) | byte0;
                    }
                    glyphData[glyphIndex] = pixels;
                }
            }
            catch (Exception exception)
            {
                // no-op
            }
        }
    }

    /**
     * Measure the pixel width of a string.
     */
    public final int measure(String text, int style)
    {
        if (text == null)
        {
            return 0;
        }
        else
        {
            return measureText(text, 0, text.length(), style);
        }
    }

    /**
     * Measure the width of text with a specific length and style.
     */
    private int measureText(String text, int startOffset, int length, int style)
    {
        if (text == null)
        {
            return 0;
        }
        else if (length == 0)
        {
            return 0;
        }
        else
        {
            // Overwrites the charGap field on every measurement; bit 0x1000000 in style widens the
            // gap after each character from 1 to 2.
            charGap = 1;
            if ((style & 0x1000000) != 0)
            {
                charGap = 2;
            }
            int totalWidth = 0;
            for (int charIndex = startOffset; charIndex < length + startOffset; charIndex++)
            {
                int glyphIndex;
                // Characters below 32 or past the glyph table have no glyph and add nothing to the
                // width.
                if ((glyphIndex = text.charAt(charIndex) - 32) >= 0 && glyphIndex < glyphWidths.length)
                {
                    totalWidth += glyphWidths[glyphIndex] + spacing + charGap;
                }
            }
            // Each character adds its width plus spacing + charGap, and one extra spacing + charGap
            // is added at the end. For example, widths 5 and 6 with spacing 0 and charGap 1 give
            // 5+1+6+1+1 = 14.
            return totalWidth + (spacing + charGap);
        }
    }
}
