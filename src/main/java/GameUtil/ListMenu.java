package GameUtil;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Generic list menu widget with optional cycling (left/right arrows to
 * change item values).
 *
 */
public final class ListMenu extends Widget {

	/** Font used to render menu item text. */
	public BitmapFont font;
    public TextRenderer textRenderer;
	protected boolean showBackground = true;
	protected boolean showImage = false;
	public boolean selectable = true;
	protected int highlightColor;
	protected Image image;
    protected int imageX;
    protected int imageY;
	protected int backColor = 0xFFFFFF;
	protected boolean fillHighlight = false;
	public boolean centered;
	public int mode;
	public static int scrollArrowShift = 0;
	public int selectedIndex;
	protected int firstIndex;
    public int rowGap = 4;
	public String[][] items;
	public int[] itemIndex;
    public boolean[][] itemEnabled;
    public int[] ids;
    public boolean[] rowEnabled;
	public int visibleRows;
	public boolean showScrollArrows;
	public int arrowColor;
	public int alignFlags = 17;
    public int normalColor;
    public int disabledColor;
	public int selectedColor;
	public int arrowOffset;
	public boolean cyclable = false;
	public int moveSound;
	public int changeSound;

	/**
	 * Construct a ListMenu with one row per item array.
	 * Delegates to the standard constructor with items.length rows.
	 */
	public ListMenu(String[][] items, int[] ids, BitmapFont font, TextRenderer textRenderer, int x, int y, int w, int h,
			boolean centered, int mode, int normalColor, int disabledColor, int selectedColor)
	{
		super(x, y, w, h);
        init(items.length, items, ids, font, textRenderer, centered, mode, normalColor, disabledColor, selectedColor, false, 0);
	}

	/**
	 * Construct a ListMenu with an explicit number of rows.
	 * Sets up menu items, rows, font, alignment, colors,
	 * move/change sounds, and arrow offset.
	 */
	public ListMenu(int rows, String[][] items, int[] ids, BitmapFont font, TextRenderer textRenderer, int x, int y,
			int w, int h, boolean centered, int mode, int normalColor, int disabledColor, int selectedColor)
    {
		super(x, y, w, h);
        init(rows, items, ids, font, textRenderer, centered, mode, normalColor, disabledColor, selectedColor, false, 0);
	}

    private void init(int rows, String[][] items, int[] ids, BitmapFont font, TextRenderer textRenderer, boolean centered,
                      int mode, int normalColor, int disabledColor, int selectedColor, boolean fillHighlight, int backColor)
    {
        this.font = font;
        this.textRenderer = textRenderer;
        this.centered = centered;
        this.mode = mode;
        selectedIndex = 0;
        this.normalColor = normalColor;
        this.disabledColor = disabledColor;
        this.selectedColor = selectedColor;
        firstIndex = 0;
        arrowOffset = 0;
        highlightColor = 0xFFAAAAFF;
        // Only the first rows item arrays are copied, each into a new array, so items must have at
        // least rows entries. The ids array is kept as passed.
        this.items = new String[rows][];
        for (int index = 0; index < rows; index++)
        {
            this.items[index] = new String[items[index].length];
            System.arraycopy(items[index], 0, this.items[index], 0, items[index].length);
        }
        this.ids = ids;
        itemIndex = new int[rows];
        itemEnabled = new boolean[rows][];
        rowEnabled = new boolean[rows];
        // Every row and every value starts enabled.
        for (int index = 0; index < rows; index++)
        {
            rowEnabled[index] = true;
            itemEnabled[index] = new boolean[items[index].length];
            for (int j = 0; j < items[index].length; j++)
            {
                itemEnabled[index][j] = true;
            }
        }
        if (fillHighlight)
        {
            this.fillHighlight = true;
            this.backColor = backColor;
        }
        visibleRows = TextRenderer.linesFitting(font, height, rowGap);
        moveSound = -1;
        changeSound = -1;
    }

	/**
	 * Return the row index for the given instance ID, or -1 if not found.
	 */
	public final int indexOf(int id)
    {
		// Linear scan in which the first row with a matching id wins; ids needs at least
		// items.length entries.
		int itemCount = items.length;
		for (int index = 0; index < itemCount; index++)
        {
			if (ids[index] == id)
            {
                return index;
            }
		}
		return -1;
	}

	/**
     * Return the instance ID of the currently selected row.
     */
	public final int selectedId()
    {
        return ids[selectedIndex];
    }

	/**
	 * Select the row with the given instance ID by scrolling.
	 * Returns whether the row was found.
     */
	public final boolean selectId(int id)
    {
		int itemCount = items.length;
        int index = 0;
        // Starts from the top and steps down one row at a time through handleKey, so the move
        // sound is queued on every step and disabled rows are skipped. A row that is disabled can
        // therefore never be found this way. In mode 0 the walk stops at the last row.
        selectedIndex = 0;
        firstIndex = 0;
        for (; index < itemCount && ids[selectedIndex] != id; index++)
        {
            handleKey(-20); // down
        }
        if (ids[selectedIndex] != id)
        {
            return false;
        }
        return true;
	}

    /**
     * Enable or disable the highlight bar behind the selected row.
     */
	public final void setBackground(boolean show, int color)
	{
		showBackground = show;
		highlightColor = color;
	}

	/**
	 * Render the menu with scroll arrows and highlighted row.
	 */
	public final void paint(Graphics g)
    {
		if (!visible)
        {
			return;
        }
		if (items == null || items.length < 1)
        {
            return;
        }
        int itemCount = items.length;
		// The row pitch is font.fontHeight plus rowGap; it places the text, the highlight bar, the
		// cycle arrows and the frame.
		int rowSpacing = rowGap + font.fontHeight;
		int drawX = posX;
		if (centered)
        {
            drawX += width >> 1;
        }
		BitmapFont f = font;
		int middleRow = visibleRows >> 1;
		for (int row = 0; row < visibleRows; row++)
        {
            f.color = normalColor;
            int rowItem;
			// In mode 2 the selected row stays on the middle line and items wrap around both ends.
			// For example, 5 items, 3 visible rows and selectedIndex 0 show items 4, 0, 1.
			if (mode == 2)
            {
                if ((rowItem = row - middleRow + selectedIndex) < 0)
				{
					rowItem = itemCount + rowItem % itemCount;
				}
				if (rowItem >= itemCount)
				{
					rowItem %= itemCount;
				}
			}
            else
            {
				// Other modes show a window starting at firstIndex; rows past the last rowItem are
				// left blank.
				rowItem = row + firstIndex;
			}
			if (rowItem < items.length)
            {
				if (rowItem == selectedIndex)
                {
					f.color = selectedColor;
					if (showBackground)
                    {
						g.setColor(highlightColor);
						g.fillRect(posX - 2, posY + rowSpacing * row - (rowGap >> 1) - 1,
								width + 4, rowSpacing - 5);
					}
					if (showImage)
                    {
						g.drawImage(image, posX + imageX, posY + rowSpacing * row + imageY, Graphics.TOP | Graphics.LEFT);
					}
				}
                else if (fillHighlight)
                {
					g.setColor(backColor);
					g.fillRect(posX - 2, posY + rowSpacing * row - (rowGap >> 1) - 1,
							width + 4, rowSpacing - 5);
				}
				// A negative value index left by a caller is reset to 0 here before it is used.
				if (this.itemIndex[rowItem] < 0)
                {
					this.itemIndex[rowItem] = 0;
				}
				if (rowEnabled[rowItem])
                {
					// Cycle arrows appear only on enabled rows that have more than one value.
					if (cyclable && items[rowItem].length > 1)
                    {
						Widget.drawArrow(g, -21, posX - (rowGap << 1) + arrowOffset - 2,
								posY + rowSpacing * row + (font.fontHeight >> 1) - 3, arrowColor);
						Widget.drawArrow(g, -22, posX + width + (rowGap << 1) - arrowOffset,
								posY + rowSpacing * row + (font.fontHeight >> 1) - 3, arrowColor);
					}
					if (centered)
                    {
                        textRenderer.drawTextCentered(g, f, items[rowItem][this.itemIndex[rowItem]], drawX,
                                posY + rowSpacing * row - 3, 0);
					}
                    else
                    {
						textRenderer.drawText(g, f, items[rowItem][this.itemIndex[rowItem]],
								drawX, posY + rowSpacing * row - 5, 0);
					}
				}
                else
                {
					// Disabled rows draw their current value in disabledColor with no cycle
					// arrows.
					f.color = disabledColor;
					if (centered)
                    {
                        textRenderer.drawTextCentered(g, f, items[rowItem][this.itemIndex[rowItem]], drawX,
                                posY + rowSpacing * row - 3, 0);
					}
                    else
                    {
						textRenderer.drawText(g, f, items[rowItem][this.itemIndex[rowItem]],
								drawX, posY + rowSpacing * row - 5, 0);
					}
				}
			}
		}
		f.color = normalColor;
		// When every row fits, the window is pinned to the top and no scroll arrows are drawn.
		if (visibleRows >= itemCount)
        {
			firstIndex = 0;
		}
        else
        {
            int upArrowY;
            int downArrowY;
			int arrowX = posX;
            upArrowY = posY - 2;
            downArrowY = posY + rowSpacing * (visibleRows - 1) + font.fontHeight - 6;
			// Bit 0x1 centres the arrows horizontally and bit 0x8 aligns them to the right edge;
			// otherwise they sit at posX.
			if ((alignFlags & 0x1) == 1)
            {
				arrowX += width >> 1;
			}
            else if ((alignFlags & 0x8) == 8)
            {
				arrowX += width - Widget.arrowSize;
			}
			// Bit 0x10 pushes both arrows outward by 2 * rowGap - scrollArrowShift, and bit 0x20
			// pulls them inward by arrowSize + scrollArrowShift. With the default alignFlags 17
			// (0x11), rowGap 4 and scrollArrowShift 0, the up arrow sits at posY - 10.
			// scrollArrowShift is static, so a single value shifts the arrows of every ListMenu.
			if ((alignFlags & 0x10) == 16)
            {
                upArrowY -= ((rowGap << 1) - scrollArrowShift);
			}
            else if ((alignFlags & 0x20) == 32)
            {
                upArrowY += Widget.arrowSize + scrollArrowShift;
			}
			if ((alignFlags & 0x10) == 16)
            {
                downArrowY += (rowGap << 1) - scrollArrowShift;
			}
            else if ((alignFlags & 0x20) == 32)
            {
                downArrowY -= Widget.arrowSize + scrollArrowShift;
			}
			// In any mode other than 0, navigation wraps, so both arrows always show.
			if (showScrollArrows && (mode != 0 || firstIndex > 0))
            {
                Widget.drawArrow(g, -23, arrowX, upArrowY, arrowColor);
			}
			if (showScrollArrows && (mode != 0 || firstIndex + visibleRows < itemCount))
            {
                Widget.drawArrow(g, -20, arrowX, downArrowY, arrowColor);
			}
		}
		if (fillHighlight)
        {
			g.setColor(0, 0, 0);
			g.drawRect(posX, posY - (rowGap >> 1), width, rowSpacing * visibleRows);
		}
		return;
	}

	/**
	 * Handle key input for navigation.
	 * UP/DOWN (-23/-20) navigate rows with wrap/error behavior per mode.
	 * -22/-21 cycle item values when cyclable.
	 * -24/-1 play the select sound and return the selected instance ID.
	 * Returns -3 on valid move, -2 at a boundary, -4/-5 on item cycle, -1 for unhandled.
	 */
	public final int handleKey(int key)
    {
		int skipCount = 0;
		int itemCount = items.length;
		// Requires at least one row and a valid selectedIndex, because this is read before the key
		// is checked.
		int selectedLen = items[selectedIndex].length;
		switch (key)
        {
            case -24:
            case -1:
                gameCanvas.queueSound(selectSound, 1);
                // The id is returned as is, so callers can tell it apart from the -1..-5 status
                // codes only when ids lie outside that range.
                return ids[selectedIndex];
            case -23: // up
                // In mode 0 the top is a hard stop; other modes wrap to the last row and scroll to
                // show the last page.
                do
                {
                    selectedIndex--;
                    if (selectedIndex < 0)
                {
                        if (mode == 0)
                    {
                            // Stays on the row it started from, skipCount rows down, when the rows
                            // above it are disabled.
                            selectedIndex = skipCount;
                            firstIndex = 0;
                            return -2;
                        }
                        selectedIndex = itemCount - 1;
                        // For example, 10 items and 4 visible rows wrap to index 9 with firstIndex
                        // 6.
                        firstIndex = itemCount - visibleRows;
                        if (firstIndex < 0)
                    {
                        firstIndex = 0;
                    }
                }
                    skipCount++;
                }
                while (!rowEnabled[selectedIndex] && skipCount <= itemCount);
                // Moving up past the window scrolls so the selection becomes the top visible row.
                if (selectedIndex < firstIndex)
            {
                firstIndex = selectedIndex;
            }
                gameCanvas.queueSound(moveSound, 1);
                return -3;
            case -20: // down
                do
                {
                    selectedIndex++;
                    if (selectedIndex >= itemCount)
                    {
                        if (mode == 0)
                        {
                            // Stays on the row it started from when the rows below it are disabled.
                            selectedIndex = itemCount - 1 - skipCount;
                            return -2;
                        }
                        selectedIndex = 0;
                        firstIndex = 0;
                    }
                    skipCount++;
                }
                while (!rowEnabled[selectedIndex] && skipCount <= itemCount);
                // Scrolls just enough to keep the new selection on the bottom visible row. For
                // example, visibleRows 4, firstIndex 0 and a move to index 4 set firstIndex to 1.
                if (selectedIndex >= visibleRows + firstIndex)
                {
                    firstIndex = selectedIndex - visibleRows + 1;
                }
                gameCanvas.queueSound(moveSound, 1);
                return -3;
            case -22:
                if (cyclable)
                {
                    if (selectedLen <= 1)
                    {
                        return -1;
                    }
                    // Steps forward through the values, skipping disabled ones; skipCount caps the
                    // loop at selectedLen + 1 steps when every value is disabled.
                    do
                    {
                        this.itemIndex[selectedIndex]++;
                        if (this.itemIndex[selectedIndex] >= selectedLen)
                        {
                            this.itemIndex[selectedIndex] = 0;
                        }
                        skipCount++;
                    }
                    while (!itemEnabled[selectedIndex][this.itemIndex[selectedIndex]] && skipCount <= selectedLen);
                    gameCanvas.queueSound(changeSound, 1);
                    return -5;
                }
                return -1;
            case -21:
                if (cyclable)
                {
                    if (selectedLen <= 1)
                    {
                        return -1;
                    }
                    do
                    {
                        this.itemIndex[selectedIndex]--;
                        if (this.itemIndex[selectedIndex] < 0)
                        {
                            this.itemIndex[selectedIndex] = selectedLen - 1;
                        }
                        skipCount++;
                    }
                    while (!itemEnabled[selectedIndex][this.itemIndex[selectedIndex]] && skipCount <= selectedLen);
                    gameCanvas.queueSound(changeSound, 1);
                    // -4 reports a step back and -5 a step forward, so callers can tell the
                    // direction.
                    return -4;
                }
                return -1;
            case -3:
            case -2:
                // -3 and -2 queue the error sound and still return -1.
                gameCanvas.queueSound(errorSound, 1);
                break;
            case 34: return -1;
            case 37: return -1; // 5
            case 36: return -1; // 4
            case 40: return -1;
            case 38: return -1; // 6
        }
        return -1;
    }
}
