package GameUtil;

import javax.microedition.lcdui.Graphics;

/**
 * Abstract base class for UI widgets. Provides common layout
 * (position, size), state flags, and arrow drawing.
 */
public abstract class Widget {
    /**
     * Shared by all widgets for queueing sounds; it must be set before any handleKey call that
     * plays a sound.
     */
    public static GameLoopCanvas gameCanvas;
    public int posX;
    public int posY;
    public int width;
    public int height;
    public boolean enabled;
    public boolean visible;
    public int selectSound;
    public int errorSound;
    public static int arrowSize = 4;

    /**
     * Create a widget with position and size, enabled and visible by default,
     * with no sounds assigned.
     */
    public Widget(int x, int y, int w, int h)
    {
        posX = x;
        posY = y;
        width = w;
        height = h;
        enabled = true;
        visible = true;
        // -1 marks a sound as not assigned.
        selectSound = -1;
        errorSound = -1;
    }

    /**
     * Draw a small filled triangular arrow; the direction is one of the
     * key codes -23, -22, -21 or -20.
     */
    public static void drawArrow(Graphics g, int direction, int cx, int cy, int color)
    {
        g.setColor(color);
        // Each case draws arrowSize lines that widen away from the tip at (cx, cy). With arrowSize
        // 4, the widest line spans 7 pixels and lies 3 pixels from the tip. -23 points up, -20
        // down, -21 left and -22 right; any other direction sets the colour and draws nothing.
        switch (direction)
        {
            case -23:
                for (int i = 0; i < arrowSize; i++)
                {
                    g.drawLine(cx - i, cy + i, cx + i, cy + i);
                }
                break;
            case -22:
                for (int i = 0; i < arrowSize; i++)
                {
                    g.drawLine(cx - i, cy - i, cx - i, cy + i);
                }
                break;
            case -21:
                for (int i = 0; i < arrowSize; i++)
                {
                    g.drawLine(cx + i, cy - i, cx + i, cy + i);
                }
                break;
            case -20:
                for (int i = 0; i < arrowSize; i++)
                {
                    g.drawLine(cx - i, cy - i, cx + i, cy - i);
                }
                break;
        }
    }
}
