/*
 * Provides single-line keypad text entry, where key codes 32 to 41 stand for digits 0 to 9 and
 * keyMap lists the characters each digit cycles through. Pressing the same key again before the
 * timeout replaces the last character with the next one in its list. Each press replaces the Timer
 * and schedules a ResetTask one second later. That task clears lastKey and multiTapIndex on the
 * timer thread, so the next press starts a new character. paint draws the box and the text, then a
 * cursor at the measured end of the text.
 */
package GameUtil;

import java.util.Timer;

import javax.microedition.lcdui.Graphics;

/**
 * Text input field widget supporting numeric keypad multi-tap input.
 * Mode 1 enters the digit of a key directly, mode 2 lowercases letters
 * after the first character, other modes use plain multi-tap.
 * Uses a Timer/TimerTask for multi-tap reset after 1 second.
 * 
 */
public final class TextField extends Widget {

	public String text;
	public BitmapFont font;
	public TextRenderer textRenderer;
	public int borderColor;
	public int fillColor;
	public int textColor;
	public int cursorColor;
    public int textX;
    public int textY;
	public int textMaxWidth;
	public int padding = 4;
    public int minLength;
    public int maxLength;
	public int mode;
	public boolean showCursor = true;
	public boolean timerEnabled = true;
	/**
	 * -99 means no key is pending, so the next digit press adds a new character instead of
	 * replacing one.
	 */
	public int lastKey;
	public int multiTapIndex;
    /**
     * A cancelled java.util.Timer cannot schedule again, so each restart builds a new Timer and a
     * new ResetTask.
     */
    Timer timer;
    ResetTask resetTask;
	public int changeSound;
	/**
	 * Row n belongs to digit n and holds character codes: 65 to 90 are 'A' to 'Z' and 48 to 57 are
	 * '0' to '9'. The digit comes last in each row, and rows 0 and 1 hold only their digit.
	 */
	public static final char[][] keyMap = { { 48 }, { 49 }, { 65, 66, 67, 50 }, { 68, 69, 70, 51 },
			{ 71, 72, 73, 52 }, { 74, 75, 76, 53 }, { 77, 78, 79, 54 }, { 80, 81, 82, 83, 55 }, { 84, 85, 86, 56 },
			{ 87, 88, 89, 90, 57 } };

	/**
	 * Construct a TextField. Initializes text, font/renderer, colors, text
	 * position, length limits, mode, multi-tap timer, and sound.
	 */
	public TextField(int mode, int minLength, int maxLength, BitmapFont bitmapFont, TextRenderer textRenderer, int x,
			int y, int w, int h)
    {
		super(x, y, w, h);
		text = "";
		font = bitmapFont;
		this.textRenderer = textRenderer;
		borderColor = 0;
		fillColor = 0xFFFFFF;
		textColor = 0xFF000000;
		cursorColor = 0xFF666666;
		// The text starts padding pixels in from the left. textMaxWidth is both the width limit
		// for drawing and the point past which no cursor is drawn.
		textX = posX + padding;
		textMaxWidth = width - padding;
		// Centres the text vertically, using font.fontHeight as the text height.
		textY = posY + (height >> 1) - (font.fontHeight >> 1);
		this.minLength = minLength;
		this.maxLength = maxLength;
		this.mode = mode;
		lastKey = -99;
        timer = new Timer();
        resetTask = new ResetTask(this);
		changeSound = -1;
	}

	/**
	 * Render the text field: fill background, draw border, render text,
	 * and draw cursor line at end of text.
	 */
	public final void paint(Graphics g)
    {
		if (!visible)
        {
            return;
        }
        g.setColor(fillColor);
        g.fillRect(posX, posY, width, height);
        g.setColor(borderColor);
        g.drawRect(posX, posY, width, height);
        font.color = textColor;
        if (text.length() > 0)
        {
            // The drawing is limited to textMaxWidth, so long text stays inside the field.
            textRenderer.drawTextWidth(g, font, text, textX, textY + 1, 0, textMaxWidth);
        }
        if (showCursor)
        {
			int startX = textX;
			int cursorX;
			if (lastKey == -99 && text.length() != maxLength)
            {
				cursorX = startX + TextRenderer.measureText(font, text, 0);
			}
            else
            {
				cursorX = startX + TextRenderer.measureText(font, text, 0);
			}
			// The cursor is drawn only while it falls inside the text area and the field is
			// enabled.
			if (cursorX < posX + textMaxWidth && enabled)
            {
				g.setColor(cursorColor);
				g.drawLine(cursorX, posY + 2, cursorX, posY + 2 + font.height - 3);
			}
		}
	}

	/**
	 * Handle key input: digit keys (32-41) enter characters by multi-tap,
	 * -3 and -21 delete the last character, -24 and -1 confirm once the
	 * minimum length is reached.
	 */
	public final int handleKey(int key)
    {
		int length;
		if (!enabled)
        {
            return -1;
        }
		length = text.length();
		switch (key)
        {
            case -2:
                gameCanvas.queueSound(errorSound, 1);
                return -3;
            // Delete restarts the reset timer and drops any pending multi-tap. It returns -2 when
            // a character was removed, and -3 with the error sound on empty text.
            case -3:
                if (timerEnabled)
                {
                    resetTask = null;
                    timer.cancel();
                    timer = null;
                    timer = new Timer();
                    resetTask = new ResetTask(this);
                    timer.schedule(resetTask, 1000);
                }
                lastKey = -99;
                multiTapIndex = 0;
                if (length > 0)
                {
                    text = text.substring(0, length - 1);
                    gameCanvas.queueSound(changeSound, 1);
                    return -2;
                }
                else
                {
                    gameCanvas.queueSound(errorSound, 1);
                    return -3;
                }
            // This ends the pending multi-tap without changing the text, so the next digit press
            // always appends.
            case -22:
                return restartMultiTap();
            // This deletes the last character when there is one, then behaves like -22, with no
            // error sound on empty text.
            case -21:
                if (length > 0)
                {
                    text = text.substring(0, length - 1);
                }
                return restartMultiTap();
            case -24:
            case -1:
                lastKey = -99;
                multiTapIndex = 0;
				// If the text is too short, confirming returns -2 with no sound. Otherwise it
				// plays the select sound and returns -3.
				if (length < minLength)
                {
                    return -2;
                }
				else
                {
                    gameCanvas.queueSound(selectSound, 1);
                    return -3;
                }
            case 32: // 0
            case 33: // 1
            case 34: // 2
            case 35: // 3
            case 36: // 4
            case 37: // 5
            case 38: // 6
            case 39: // 7
            case 40: // 8
            case 41: // 9
                // The key now holds the digit 0 to 9, which indexes keyMap.
                key -= 32;
                if (timerEnabled)
                {
                    resetTask = null;
                    timer.cancel();
                    timer = null;
                    timer = new Timer();
                    resetTask = new ResetTask(this);
                    timer.schedule(resetTask, 1000);
                }
                // Mode 1 always takes the last entry, the digit itself. lastKey is never set here,
                // so every press appends until maxLength is reached.
                if (mode == 1)
                {
                    if (length >= maxLength)
                    {
                        return -2;
                    }
                    else
                    {
                        multiTapIndex = keyMap[key].length - 1;
                    }
                }
                else if (lastKey != key)
                {
                    // Only a new character is checked against maxLength. A repeat press replaces
                    // the last character, so the length stays the same.
                    if (length >= maxLength)
                    {
                        return -2;
                    }
                    else
                    {
                        lastKey = key;
                        multiTapIndex = 0;
                    }
                }
                else
                {
                    // Each repeat steps through the row and wraps. For example, digit 2 pressed
                    // four times gives "A", "B", "C", "2", and a fifth press gives "A" again.
                    multiTapIndex++;
                    if (multiTapIndex >= keyMap[key].length)
                    {
                        multiTapIndex = 0;
                    }
                    text = text.substring(0, length - 1);
                }
                char ch;
                // length is the size before this press. The test passes for every character except
                // the first: after a repeat on a one-character text, text is empty, so the first
                // letter stays uppercase. Adding ' ' (32) turns 'A' to 'Z' into 'a' to 'z'.
                if ((ch = keyMap[key][multiTapIndex]) >= 'A' && ch <= 'Z' && mode == 2 && (length > 1 || length == 1 && text.length() == 1))
                {
                    ch += ' ';
                }
                text = new StringBuffer(text).append(ch).toString();
                gameCanvas.queueSound(changeSound, 1);
                return -3;
        }
        return -1;
	}

    /**
     * Restart the multi-tap timer, clear the pending key and play the change sound.
     */
    private int restartMultiTap()
    {
        // This is the same timer restart that the delete and digit keys use.
        if (timerEnabled)
        {
            resetTask = null;
            timer.cancel();
            timer = null;
            timer = new Timer();
            resetTask = new ResetTask(this);
            timer.schedule(resetTask, 1000);
        }
        lastKey = -99;
        multiTapIndex = 0;
        gameCanvas.queueSound(changeSound, 1);
        return -3;
    }
}
