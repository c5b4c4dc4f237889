/*
 * Base full-screen canvas that turns raw key codes into the game's own key numbers, wraps MIDI
 * playback, vibration and region drawing, and registers sound resources. The constructor passes
 * false to GameCanvas so key events still reach keyPressed, then switches to full-screen mode.
 * soundFiles and soundLengths are parallel 18-entry tables paired by index, and soundEnabled is
 * static state that loadSounds sets and queueSound reads before accepting a sound.
 */
package Devices;

import GameUtil.GameLoopCanvas;
import GameUtil.MidiPlayer;
import GameUtil.SoundPlayer;
import GameUtil.SoundPlayer2;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

public abstract class BaseCanvas extends GameCanvas {
    public MIDlet midlet;

    public static boolean soundEnabled = false;
    /**
     * vibrateMillis is both the vibration length and the switch: zero or less turns vibration off
     * in vibrate.
     */
    public static int vibrateMillis = 500;

    public static final String[] soundFiles = new String[] { "/sounds/announce.mid", "/sounds/card_deal.mid", "/sounds/card_drawn.mid", "/sounds/card_played.mid", "/sounds/challenge.mid", "/sounds/change_suit.mid", "/sounds/error.mid", "/sounds/lose_hand.mid", "/sounds/menu_item_change.mid", "/sounds/menu_item_select.mid", "/sounds/pass.mid", "/sounds/penalty_drawcard.mid", "/sounds/penalty_skip.mid", "/sounds/press_uno.mid", "/sounds/reverse.mid", "/sounds/timer_over.mid", "/sounds/win_hand.mid", "/sounds/yourturn.mid" };
    /**
     * Each length belongs to the file at the same index in soundFiles and both go to MidiPlayer
     * together, so the two tables must change in step.
     */
    public static final int[] soundLengths = new int[] { 147, 147, 147, 147, 178, 183, 156, 171, 147, 147, 171, 178, 183, 194, 201, 179, 194, 187 };
    private SoundPlayer soundPlayer;

    public static int musicVolume = 0;
    
    public boolean vibrationEnabled = false;

    public static final String[] altSoundFiles;

    static {
        altSoundFiles = null;
    }

    public BaseCanvas() {
        super(false);
        this.setFullScreenMode(true);
    }

    /**
     * Device digits become 32 to 41, * becomes 30, # becomes 31, and the three fixed negative
     * codes become -3, -2 and -1. Any other code goes through getGameAction: UP gives -23, LEFT
     * -21, RIGHT -22, DOWN -20, FIRE -24, and a code with no game action gives -99. For example
     * KEY_NUM5 returns 37.
     */
    public final int mapKey(int key) {
        switch (key) {
            case -8:
                return -3;
            case -7:
                return -2;
            case -6:
                return -1;
            case KEY_NUM0:
                return 32; // 0
            case KEY_NUM1:
                return 33; // 1
            case KEY_NUM2:
                return 34; // 2
            case KEY_NUM3:
                return 35; // 3
            case KEY_NUM4:
                return 36; // 4
            case KEY_NUM5:
                return 37; // 5
            case KEY_NUM6:
                return 38; // 6
            case KEY_NUM7:
                return 39; // 7
            case KEY_NUM8:
                return 40; // 8
            case KEY_NUM9:
                return 41; // 9
            case KEY_POUND:
                return 31; // #
            case KEY_STAR:
                return 30; // *
            case -10:
            default:
                int mappedKey = -99;
                // -10 shares the default branch but skips getGameAction, so it returns -99.
                if (key != -10) {
                    switch (this.getGameAction(key)) {
                        case UP:
                            mappedKey = -23;
                            break;
                        case LEFT:
                            mappedKey = -21;
                            break;
                        case RIGHT:
                            mappedKey = -22;
                            break;
                        case DOWN:
                            mappedKey = -20;
                            break;
                        case FIRE:
                            mappedKey = -24;
                    }
                }
                return mappedKey;
        }
    }

    public static void drawRegion(Graphics g, Image img, int x_src, int y_src, int width, int height, int transform, int x_dest, int y_dest, int anchor) {
        g.drawRegion(img, x_src, y_src, width, height, transform, x_dest, y_dest, anchor);
    }

    /**
     * Plays only while this canvas is on screen; an exception from the player is dropped so it
     * does not reach the caller.
     */
    public final void playSound(int soundId) {
        try {
            if (this.isShown()) {
                MidiPlayer.play(soundId);
            } 
        } catch (Exception e) {
        }
    }

    public static void stopSound() {
        try {
            MidiPlayer.stop();
        } catch (Exception e) {
        }
    }

    public boolean canVibrate() {
        boolean canVibrate = false;
        if (vibrateMillis <= 0) {
            canVibrate = false;
        }
         
        return canVibrate;
    }
    
    /**
     * A vibrateMillis of zero or less returns false without touching the display; otherwise the
     * result is what Display.vibrate reports. midlet must already be set.
     */
    public final boolean vibrate() {
        if (vibrateMillis <= 0)
            return false;
        else
            return Display.getDisplay(this.midlet).vibrate(vibrateMillis);
    }

    /**
     * Type -1 skips loading. Otherwise each of maxSounds ids is registered with a new
     * SoundPlayer2, adding one to GameLoopCanvas.loadProgress per success; the first registration
     * returning -1 turns sound off and stops, and only a full pass turns it on. A thrown error
     * leaves soundEnabled as it was.
     */
    public final void loadSounds(int type, int maxSounds) {
        if (type != -1) {
            try {
                this.soundPlayer = new SoundPlayer2(false, maxSounds, true, 2);
                
                for(int i = 0; i < maxSounds; i++)
                    
                    if (((SoundPlayer2)this.soundPlayer).register(type, i, ".mid") == -1) {
                        soundEnabled = false;
                        return;
                    } else
                        GameLoopCanvas.loadProgress++;

                soundEnabled = true;
            } catch (Throwable t) {
            }
        }
    }
}
