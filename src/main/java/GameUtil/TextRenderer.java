/*
 * Renders bitmap-font text by building each line as an array of column bitmasks, one int per pixel
 * column with bit n for row n, then drawing each run of set bits as one vertical line. The
 * drawText variants set visibleWidth and pass to drawRange; drawBox wraps text with countLines and
 * lineLength, which break at spaces or newlines, and draws only the visible lines. One long text
 * is cached with its line lengths so a scrolled box is not rewrapped each frame. columnBits is
 * scratch shared by every draw, so two threads drawing through one instance would overwrite each
 * other's columns.
 */
package GameUtil;

import javax.microedition.lcdui.Graphics;

public final class TextRenderer {
    public int columns;
    public int width;
    public int height;
    public int visibleWidth;
    /**
     * columnBits is reloaded from columnSaved, all zeros, at the start of each range, so every
     * draw starts from empty columns.
     */
    private int[] columnBits;
    private int[] columnSaved;
    String cachedText = null;
    BitmapFont cachedFont = null;
    int cachedWidth;
    /**
     * Cache for one text longer than 150 chars, wrapped in cachedFont at cachedWidth. Slot 0 holds
     * its line count and slot k the character length of line k-1, so at most 500 lines fit.
     */
    int[] lineLengths = new int[501];

    /**
     * columnCount is the widest range, in pixel columns, one drawRange can hold; screenWidth and
     * screenHeight are the clipping bounds.
     */
    public TextRenderer(int screenWidth, int screenHeight, int columnCount, int reserved) {
        this.width = screenWidth;
        this.height = screenHeight;
        this.columns = columnCount;
        
        this.columnBits = new int[this.columns];
        this.columnSaved = new int[this.columns];
        
        for(int col = 0; col < this.columns; ++col) {
            this.columnSaved[col] = 0;
        }

        this.visibleWidth = columnCount;
    }

    public final void drawText(Graphics g, BitmapFont font, String text, int x, int y, int flags) {
        this.visibleWidth = this.columns;
        this.drawStringAt(g, text, font, x, y, flags);
    }

    public final void drawTextColor(Graphics g, BitmapFont font, String text, int x, int y, int flags, int color) {
        font.color = color;
        this.visibleWidth = this.columns;
        this.drawStringAt(g, text, font, x, y, flags);
    }

    public final void drawTextWidth(Graphics g, BitmapFont font, String text, int x, int y, int flags, int widthLimit) {
        this.visibleWidth = widthLimit;
        this.drawStringAt(g, text, font, x, y, flags);
    }

    public final void drawTextCentered(Graphics g, BitmapFont font, String text, int x, int y, int flags) {
        this.visibleWidth = this.columns;
        // Flag 65536 centres the text on x.
        this.drawStringAt(g, text, font, x, y, flags | 65536);
    }

    public static int measureText(BitmapFont font, String text, int style) {
        return font.measure(text, style);
    }

    public final void drawBox(Graphics g, BitmapFont font, String text, int x, int y, int widthLimit, int maxHeight, int startLine, int flags, boolean scroll) {
        // fontHeight is the line height, so maxHeight 60 with fontHeight 12 allows 5 lines.
        this.drawWrapped(g, font, text, x, y, widthLimit, startLine, maxHeight / font.fontHeight, flags);
    }

    private void drawStringAt(Graphics g, String text, BitmapFont font, int x, int y, int flags) {
        // A null text draws nothing.
        if (text != null) {
            this.drawRange(g, text, font, x, y, flags, 0, text.length());
        }
    }

    private void drawWrapped(Graphics g, BitmapFont font, String text, int x, int y, int maxWidth, int startLine, int maxLines, int flags) {
        int totalLines = this.countLines(font, text, maxWidth) - startLine;
        if (totalLines < maxLines) {
            maxLines = totalLines;
        }

        int offset = 0;
        int drawnLines = 0;
        int lineHeight = font.fontHeight;
        int line = 0;
        // Cached long text: skip straight to the first visible line
        if (text.length() > 150 && text == this.cachedText) {
            line = startLine;
            // Slot i holds the length of line i-1, so summing slots 1 to startLine gives the
            // offset of line startLine.
            for(int i = 1; i < startLine + 1; ++i) {
                offset += this.lineLengths[i];
            }
        }

        this.visibleWidth = maxWidth;

        for(; line < maxLines + startLine; ++line) {
            int lineLen = this.lineLength(font, text, maxWidth, line, offset);
            if (line < startLine) {
                offset += lineLen;
            } else {
                this.drawRange(g, text, font, x, y + lineHeight * (line - startLine), flags, offset, lineLen);
                offset += lineLen;
            }
        }
        
    }

    /**
     * Builds the range's columns, positions them by the alignment flags, clips to visibleWidth and
     * the screen, then draws. Flag 256 first draws a black copy with flag 512 added, which stops
     * that copy recursing, then clears 256 for the main pass.
     */
    private void drawRange(Graphics g, String text, BitmapFont font, int x, int y, int flags, int offset, int length) {
        if (length == 0) {
            return;
        }

        // Handle text shadow
        if ((flags & 256) > 0 && (flags & 512) == 0) {
            int oldColor = font.color;
            font.color = -16777216;
            this.drawRange(g, text, font, x, y, flags | 512, offset, length);
            flags ^= 256;
            font.color = oldColor;
        }

        // Copy saved column state
        System.arraycopy(this.columnSaved, 0, this.columnBits, 0, this.columns);

        int curX = 0;
        int glyphWidth = 0;
        int glyphHeight = font.fontHeight;
        int end = offset + length;
        int totalWidth = 0;
        int startIndex = offset - 1;
        boolean fast = false;

        // Try fast rendering path
        if ((flags & 117440768) == 0) {
            fast = true;

            try {
                while (++startIndex < end) {
                    char ch;
                    if ((ch = text.charAt(startIndex)) >= ' ') {
                        int charIndex = ch - 32;
                        
                        glyphWidth = font.glyphWidths[charIndex];
                        int[] glyph = font.glyphData[charIndex];
                        
                        // A glyph reaching past the last column is cut to fit; once curX is beyond
                        // columns the width turns negative, arraycopy throws, and the slow path
                        // takes over.
                        if (curX + glyphWidth > this.columns) {
                            glyphWidth = this.columns - curX;
                        }

                        System.arraycopy(glyph, 0, this.columnBits, curX, glyphWidth);

                        // Each glyph advances by its width, one gap pixel and font.spacing: a
                        // 5-wide glyph with spacing 0 moves 6 columns.
                        int advance = glyphWidth + 1 + font.spacing;
                        curX += advance;
                        totalWidth += advance;
                    }
                }
            } catch (Exception e) {
                fast = false;
                System.arraycopy(this.columnSaved, 0, this.columnBits, 0, this.columns);
                curX = 0;
                totalWidth = 0;
                startIndex = offset - 1;
            }
        }

        // Slow rendering path
        if (!fast) {
            while (++startIndex < end) {
                char ch = text.charAt(startIndex);
                // Characters past the glyph table are skipped, as lineLength does.
                if (ch >= ' ' && ch - 32 < 224) {
                    curX = this.drawGlyph(ch, curX, 0, font, flags);
                }
            }
            totalWidth = curX;
        }

        // Center horizontally
        if ((flags & 65536) > 0) {
            // totalWidth includes the gap after the last glyph, so centring and right alignment
            // count it.
            x -= totalWidth / 2;
        }

        // Right align
        if ((flags & 524288) > 0) {
            x -= totalWidth;
        }

        // Center vertically
        if ((flags & 131072) > 0) {
            y -= glyphHeight / 2;
        }

        // Clip to visible width
        if (totalWidth > this.visibleWidth) {
            totalWidth = this.visibleWidth;
        }

        // Bounds checking
        if (x + totalWidth < 0) return;
        if (x >= this.width) return;
        if (y + glyphHeight < 0) return;
        if (y >= this.height) return;

        int xStart, destX;

        // Text starting left of the screen skips its first -x columns and draws from screen column
        // 0.
        if (x < 0) {
            xStart = -x;
            destX = 0;
        } else {
            xStart = 0;
            destX = x;
        }

        if (x + totalWidth > this.width) {
            totalWidth = this.width - x;
        }

        // Render columns to pixels
        g.setColor(font.color);

        if (totalWidth > this.visibleWidth) {
            totalWidth = this.visibleWidth;
        }

        int yEnd = y + glyphHeight;

        // Each column's set bits, from bit 0 upward, are drawn as vertical runs with one drawLine
        // per run, and a zero column is skipped. Example: bits 0b0110 at y 10 draw one line from
        // row 11 to 12.
        for (int col = xStart - 1; ++col < totalWidth;) {
            int row = y;
            int mask = 1;
            int startRow = -1;
            int colData = this.columnBits[col];

            if (colData == 0) {
                ++destX;
                continue;
            }

            for (; row < yEnd; ++row) {
                if ((colData & mask) != 0) {
                    mask <<= 1;
                    if (startRow == -1) {
                        startRow = row;
                    }
                } else {
                    mask <<= 1;
                    if (startRow != -1) {
                        g.drawLine(destX, startRow, destX, row - 1);
                        startRow = -1;

                        // Once the mask exceeds the column value no higher bit can be set, so the
                        // scan stops early.
                        if (mask > colData) {
                            break;
                        }
                    }
                }
            }

            if (startRow != -1) {
                g.drawLine(destX, startRow, destX, row - 1);
            }

            ++destX;
        }
        
    }

    /**
     * ORs glyph bits in so effects can overlap: flag 256 adds a copy one column right and one row
     * down, flag 16777216 a second copy one column right, flag 33554432 sets row font.height below
     * the glyph top and flag 67108864 row half that, each from the start column to the returned
     * cursor. Returns the next cursor column.
     */
    private int drawGlyph(char ch, int cursorX, int cursorY, BitmapFont font, int flags) {
        int x;
        int x1;

        if ((flags & 256) > 0) {
            x = cursorX;
            x1 = cursorY;
            ++x;
            if ((flags & 16777216) > 0) {
                ++x;
            }

            ++x1;
            this.packGlyph(ch, x, x1, font);
        }

        x = cursorX;
        int maxCursorX = this.packGlyph(ch, cursorX, cursorY, font);
        x1 = font.height;
        
        if ((flags & 16777216) > 0) {
            maxCursorX = this.packGlyph(ch, x + 1, cursorY, font);
        }

        int markRow;
        int i;

        if ((flags & 33554432) > 0) {
            markRow = cursorY + x1;

            for(i = x; i <= maxCursorX; ++i) {
                this.setBit(i, markRow);
            }
        }

        if ((flags & 67108864) > 0) {
            markRow = cursorY + x1 / 2;

            for(i = x; i <= maxCursorX; ++i) {
                this.setBit(i, markRow);
            }
        }

        return maxCursorX;
    }

    /**
     * Each glyph column is shifted down by startY rows and ORed into columnBits, clipped at the
     * last column; the result is startX plus width, one gap pixel and spacing.
     */
    private int packGlyph(char ch, int startX, int startY, BitmapFont font) {
        int charIndex = ch - 32;
        int glyphWidth = font.glyphWidths[charIndex];
        int[] glyphData = font.glyphData[charIndex];
        
        if (startX + glyphWidth > this.columns) {
            glyphWidth = this.columns - startX;
        }

        for(int i = glyphWidth; --i >= 0;) {
            this.columnBits[i + startX] |= glyphData[i] << startY;
        }

        return startX + (glyphWidth + 1 + font.spacing);
    }

    /**
     * 100 pixels with font.fontHeight 8 and lineGap 2 gives 10.
     */
    public static int linesFitting(BitmapFont font, int totalHeight, int lineGap) {
        return totalHeight / (font.fontHeight + lineGap);
    }

    /**
     * Calls lineLength repeatedly until the summed lengths reach the text end; empty text counts
     * as one line. For text over 150 chars it also stores each line length and the count, then
     * marks that text, font and width as cached, so a repeat call returns lineLengths[0] at once.
     * The cache matches by reference, not by string content.
     */
    public final int countLines(BitmapFont font, String text, int maxWidth) {
        int count = 0;
        int singleOffset = 0;
        boolean done = false;
        int len;
        if ((len = text.length()) > 150 && this.cachedText == text && this.cachedFont == font && this.cachedWidth == maxWidth) {
            return this.lineLengths[0];
        } else {
            while (!done) {
                int lineLen = this.lineLength(font, text, maxWidth, count++, singleOffset);
                singleOffset += lineLen;
                if (len > 150) {
                    this.lineLengths[count] = lineLen;
                }

                if (singleOffset >= len) {
                    done = true;
                }
            }

            if (len > 150) {
                this.lineLengths[0] = count;
                this.cachedText = text;
                this.cachedFont = font;
                this.cachedWidth = maxWidth;
            }

            return count;
        }
    }

    /**
     * Returns how many characters from startIndex fit in maxWidth pixels, break character
     * included. Width grows by each glyph plus one pixel between glyphs, and characters outside
     * the glyph table add none. A newline or carriage return ends the line after itself. A
     * non-space glyph reaching maxWidth ends the line after the last space, or before itself if
     * there was none; a space reaching maxWidth marks overflow, and the next non-space glyph or
     * newline ends the line before itself. Example: all glyphs 5 wide, maxWidth 20, "ab cd"
     * reaches 23 at 'c' and returns 3.
     */
    private int lineLength(BitmapFont font, String text, int maxWidth, int lineIndex, int startIndex) {
        int lineWidth = 0;
        int lastSpace = -1;
        boolean overflow = false;
        
        int i;
        // A cached text in its font and width returns the stored length by line index and ignores
        // startIndex.
        if (text == this.cachedText && font == this.cachedFont && maxWidth == this.cachedWidth) {
            return this.lineLengths[1 + lineIndex];
        } else {
            int len = text.length();

            for(i = 0; i < len - startIndex; ++i) {
                int ch;
                
                if ((ch = text.charAt(i + startIndex)) != 10 && ch != 13) {
                    int charIndex = ch - 32;
                    if (charIndex >= 0 && charIndex < 224) {
                        lineWidth += font.glyphWidths[charIndex];
                        if (i != 0) {
                            ++lineWidth;
                        }

                        if (ch == ' ') {
                            if (lineWidth >= maxWidth) {
                                overflow = true;
                            } else {
                                lastSpace = i;
                            }
                        } else {
                            if (overflow) {
                                return i;
                            }

                            if (lineWidth >= maxWidth) {
                                if (lastSpace == -1) {
                                    return i;
                                }

                                return lastSpace + 1;
                            }
                        }
                    }
                } else {
                    if (overflow) {
                        return i;
                    }

                    return i + 1;
                }
            }

            return len - startIndex;
        }
    }

    private void setBit(int col, int row) {
        this.columnBits[col] |= 1 << row;
    }
}
