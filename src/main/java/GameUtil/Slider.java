/*
 * Shows a block of text in a box and lets the up and down keys scroll it. The constructor calls
 * setText, which sets totalSize to the line count from textRenderer.countLines for the widget
 * width and visibleSize to the lines that fit in the height. handleKey changes scrollPos, and
 * paint uses scrollPos to choose which arrows to draw, as the offset passed to drawBox, and to
 * place the scrollbar thumb. The key handling keeps scrollPos between 0 and totalSize -
 * visibleSize whenever the text is longer than the box.
 */
package GameUtil;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Scrollable multi-line text widget with optional scroll arrows,
 * scrollbar track, and image arrow graphics.
 */
public final class Slider extends Widget {

	public BitmapFont font;
    public TextRenderer textRenderer;
    public boolean centered;
    public boolean showBar;
    public int borderColor;
    public int trackColor;
    public int thumbColor;
    public int barX;
    public int barY;
    public int barWidth;
    public int barHeight;
    public int arrowColor;
    public int fontColor;
    public int scrollPos;
    public int arrowGap = 4;
    protected String label;
    public int totalSize;
    public int visibleSize;
    public boolean wrap;
    public boolean useImage;
    public boolean showArrows;
    public Image image;
    public int imageWidth;
    public int imageHeight;
    public int upSrcX;
    public int upSrcY;
    public int downSrcX;
    public int downSrcY;
    public int arrowDestX;
    public int upArrowDestY;
    public int downArrowDestY;
    public boolean horizontal = true;
    public int soundId;
    public boolean trimmed;

    /**
     * Construct a Slider with label, font, text renderer, position, size,
     * and alignment.
     */
    public Slider(String text, BitmapFont bitmapFont, TextRenderer textRenderer, int x, int y, int w, int h, boolean centerText)
    {
        super(x, y, w, h);
        font = bitmapFont;
        this.textRenderer = textRenderer;
        centered = centerText;
        fontColor = 0xFF000000;
        wrap = false;
        trimmed = true;
        soundId = -1;
        setText(text);
    }

    /**
     * In the shown code only the constructor calls this, so the line counts are worked out once.
     * Changing the text another way would leave totalSize and visibleSize stale.
     */
    private void setText(String text)
    {
        label = text;
        scrollPos = 0;
        totalSize = textRenderer.countLines(font, label, width);
        // The gap is 0 because the text lines are packed with no extra spacing.
        visibleSize = TextRenderer.linesFitting(font, height, 0);
    }

    /**
     * Render the slider with scroll arrows, text lines, and optional scrollbar track.
     */
    public final void paint(Graphics g)
    {
        if (!visible)
        {
            return;
        }
        int showUpArrow = 0;
        int showDownArrow = 0;
        font.color = fontColor;
        if (scrollPos > 0)
        {
            showUpArrow = 1;
        }
        if (scrollPos + visibleSize < totalSize)
        {
            showDownArrow = 1;
        }
        // showArrows forces both arrows on. Without it, the up arrow appears only after scrolling
        // down and the down arrow only while more lines remain below.
        if (showUpArrow != 0 || showArrows)
        {
            if (useImage)
            {
                // Both image arrows come from one image; the up arrow is drawn at upArrowDestY and
                // the down arrow at downArrowDestY.
                GameLoopCanvas.drawRegion(g, image, upSrcX, upSrcY, imageWidth, imageHeight, 0, arrowDestX, upArrowDestY, Graphics.TOP | Graphics.LEFT);
            }
            else if (horizontal)
            {
                Widget.drawArrow(g, -23, posX + (width >> 1), posY - (arrowGap << 1), arrowColor);
            }
            else
            {
                // The vertical layout puts both arrows to the right of the box, offset by half of
                // imageWidth, even when no image is used.
                Widget.drawArrow(g, -23, posX + width + imageWidth / 2, posY, arrowColor);
            }
        }
        if (showDownArrow != 0 || showArrows)
        {
            if (useImage)
            {
                GameLoopCanvas.drawRegion(g, image, downSrcX, downSrcY, imageWidth, imageHeight, 0, arrowDestX, downArrowDestY, Graphics.TOP | Graphics.LEFT);
            }
            else if (horizontal)
            {
                // The down arrow sits just below the last visible line, visibleSize * fontHeight
                // below posY, plus arrowGap.
                Widget.drawArrow(g, -20, posX + (width >> 1), posY + visibleSize * font.fontHeight + arrowGap, arrowColor);
            }
            else
            {
                Widget.drawArrow(g, -20, posX + width + imageWidth / 2, posY + height - 1, arrowColor);
            }
        }
        int drawX = posX;
        int alignMode = 0;
        if (centered)
        {
            drawX += width >> 1;
            // drawX moves to the middle of the box, and 65536 is the align value handed to drawBox
            // for centred text.
            alignMode = 65536;
        }
        textRenderer.drawBox(g, font, label, drawX, posY, width, height, scrollPos, alignMode, trimmed);
        if (showBar)
        {
            g.setColor(trackColor);
            g.fillRect(barX, barY, barWidth, barHeight);
            g.setColor(borderColor);
            g.drawRect(barX, barY, barWidth, barHeight);
            int thumbHeight;
            // The thumb is the visible fraction of the bar, rounded up, then kept between 2 and
            // barHeight. For example, visibleSize 5, barHeight 40 and totalSize 12 give (200 + 11)
            // / 12 = 17.
            if ((thumbHeight = (visibleSize * barHeight + totalSize - 1) / totalSize) < 2)
            {
                thumbHeight = 2;
            }
            if (thumbHeight > barHeight)
            {
                thumbHeight = barHeight;
            }
            // The offset is rounded down. With scrollPos 3 in the example above, it is 3 * 40 / 12
            // = 10.
            int thumbOffset = scrollPos * barHeight / totalSize;
            g.setColor(thumbColor);
            // The thumb is inset by one pixel on the left, so it stays inside the border drawn at
            // barX.
            g.fillRect(barX + 1, barY + thumbOffset, barWidth - 1, thumbHeight);
            return;
        }
        else
        {
            return;
        }
    }

    /**
     * Handle key input for scrolling: UP (-23) scrolls up, DOWN (-20) scrolls down.
     * Returns -3 on successful scroll (plays sound), -2 if at boundary, -1 otherwise.
     */
    public final int handleKey(int key)
    {
        switch (key)
        {
            case -23: // up
                if (scrollPos > 0)
                {
                    // Without wrap, each key press scrolls one line.
                    if (!wrap)
                    {
                        scrollPos--;
                    }
                    else
                    {
                        // With wrap, a press moves a page less one line, so one line stays on
                        // screen, and the value is clamped at the top.
                        scrollPos -= visibleSize - 1;
                        if (scrollPos < 0)
                        {
                            scrollPos = 0;
                        }
                    }
                    // The sound is queued only when the position actually changed. Both directions
                    // return -3 on a move and -2 at the end.
                    gameCanvas.queueSound(soundId, 1);
                    return -3;
                }
                else return -2;
            case -20: // down
                // This is true only while lines remain below the window.
                if (scrollPos + visibleSize < totalSize)
                {
                    if (!wrap)
                    {
                        scrollPos++;
                    }
                    else
                    {
                        // For example, visibleSize 5, totalSize 12 and scrollPos 4 step to 8,
                        // which is then clamped to 12 - 5 = 7.
                        scrollPos += visibleSize - 1;
                        if (scrollPos + visibleSize > totalSize)
                        {
                            scrollPos = totalSize - visibleSize;
                        }
                    }
                    gameCanvas.queueSound(soundId, 1);
                    return -3;
                }
                else return -2;
            // Keys 34 and 40 return -1, just like keys this widget does not handle.
            case 34: break;
            case 40: break;
        }
        return -1;
    }
}
