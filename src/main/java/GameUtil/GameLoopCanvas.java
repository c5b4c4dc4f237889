/*
 * Game canvas that runs a screen state machine, a six-slot timer loop and a sound loop on worker
 * threads that all enter through one Runnable. startThread hands a command number to run, which
 * picks the loop to execute. Key presses arrive through mapKey and expired timers as -4 events,
 * and both pass through dispatchEvent, which calls processEvent and redraws when it returns true.
 * redraw serializes drawing on the graphics object with the repainting flag, so a subclass must
 * set graphics before any event or redraw. requestExit sets stopped and wakes both loops so they
 * end.
 */
package GameUtil;

import Devices.BaseCanvas;
import Uno.GameScreen;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public abstract class GameLoopCanvas extends BaseCanvas implements CommandListener, Runnable {
    public int width;
    public int height;
    public Graphics graphics = null;

    public boolean exitRequested = false;

    public TextRenderer textRenderer;
    
    public BitmapFont[] fonts;

    public boolean painting;
    public boolean skipFrame;
    public int loadSteps;
    /**
     * Raised once per loaded sound, and set to loadSteps when update throws. showNotify redraws
     * only while it is positive.
     */
    public static int loadProgress;

    public int cursorY = -1;
    public int cursorX = -1;

    private int pendingCommand = -2;
    private boolean active = true;
    public int currentScreen;
    public int previousScreen;
    /**
     * Handoff slot between startThread and run: -2 means empty, any other value is a command
     * waiting for the new thread to take it.
     */
    public int threadCommand = -2;

    public Thread loopThread = null;
    public Thread soundThread;

    public boolean stopped = false;
    public Object loopLock = new Object();
    public Object soundLock = new Object();
    
    private Object threadLock = new Object();

    /**
     * Wake-ups from armTimer not yet consumed by the timer loop, guarded by loopLock, so a signal
     * sent while the loop was busy is not lost.
     */
    private int pendingSignals = 0;
    /**
     * Set to 1 by queueSound and cleared by the sound loop, both under soundLock.
     */
    private int soundPending = 0;

    public long lastTime;
    /**
     * The four timer arrays are indexed by timer id 0 to 5: timers holds ms elapsed since the last
     * firing, intervals the period, repeats the firings left or -1 for endless, and timerActive
     * whether the slot runs.
     */
    public int[] timers;
    public int[] intervals;
    public int[] repeats;
    public boolean[] timerActive;
    public int eventArg;

    public boolean paused = false;

    public boolean repainting = false;
    /**
     * Static and set by showNotify and hideNotify; the sound loop plays nothing while it is true.
     */
    public static boolean hidden = false;
    public int soundPriority = 1;
    public int soundId;
    public int animationMode;

    public static String operatorUrl;
    public static String operatorMenu;
    public static String operatorLogo;

    Image buffer;

    public GameLoopCanvas(MIDlet midlet) {
        try {
            // A failure building the MIDI player is ignored and construction continues.
            new MidiPlayer(soundFiles, soundLengths);
        } catch (Exception e) {
        }
        
        this.buffer = Image.createImage(240, 260);
        this.buffer.getGraphics();
        
        super.midlet = midlet;
        this.soundLock = new Object();
        
        this.width = this.getWidth();
        this.height = this.getHeight();
        this.lastTime = System.currentTimeMillis();
        this.timers = new int[6];
        this.intervals = new int[6];
        this.repeats = new int[6];
        this.timerActive = new boolean[6];

        // Each slot starts idle with a 100 ms interval and endless repeats, so armTimer only has
        // to set the slot it uses.
        for(int timer = 0; timer < 6; ++timer) {
            this.timers[timer] = 0;
            this.intervals[timer] = 100;
            this.repeats[timer] = -1;
            this.timerActive[timer] = false;
        }

        this.paused = false;
        this.currentScreen = -1;
        this.previousScreen = -1;
        new ScreenHistory();
        this.animationMode = 1;
        Widget.gameCanvas = this;
        
        try {
            // Each attribute is null when the application descriptor does not define it.
            operatorUrl = midlet.getAppProperty("Operator-Url");
            operatorMenu = midlet.getAppProperty("Operator-Menu");
            operatorLogo = midlet.getAppProperty("Operator-Logo");
            
        } catch (Exception e) {
        }
        
    }

    /**
     * leaveScreen runs before currentScreen changes and enterScreen after, so each hook receives
     * the screen it belongs to. With keepHistory false previousScreen keeps its older value.
     */
    public final void setScreen(int nextScreen, boolean keepHistory) {
        if (keepHistory) {
            this.previousScreen = this.currentScreen;
        }

        this.leaveScreen(this.currentScreen);
        this.currentScreen = nextScreen;
        this.enterScreen(this.currentScreen);
    }

    public abstract void enterScreen(int screen);

    public abstract void leaveScreen(int screen);

    public void setCursor(int x, int y) {
        this.cursorY = y;
        this.cursorX = x;
    }

    public void commandAction(Command cmd, Displayable displayable) {
    }

    public void keyPressed(int keyCode) {
        // Keys 22 and 20 are ignored while GameScreen.softKeyRight is -1, and all keys are ignored
        // during GameScreen.firstFrame.
        if (GameScreen.softKeyRight == -1 && (keyCode == 22 || keyCode == 20)) {
            return;
        }
        if (keyCode == -10){
            return;
        }

        if (GameScreen.firstFrame) return;
        
        try {
            // mapKey turns the raw code into a game key and postEvent handles it on this thread;
            // anything thrown by the handler is swallowed.
            this.postEvent(super.mapKey(keyCode), 0);
        } catch (Throwable t) {
        }
    }

    /**
     * For -4, a timer event, the timer id is stored in eventArg before dispatch so processEvent
     * can tell which timer fired.
     */
    public final void postEvent(int gameKey, int arg) {
        if (gameKey == -4) {
            this.eventArg = arg;
        }
        this.dispatchEvent(gameKey);
    }

    /**
     * First waits on the graphics monitor while a redraw is in progress, giving up after two 300
     * ms rounds, so most events land between frames. Timer 1 only runs garbage collection, and
     * timer 3 redraws and stops itself when shown; both return without reaching processEvent. -98
     * is a plain redraw request. Every other key goes to processEvent, and a true result redraws.
     */
    public final void dispatchEvent(int gameKey) {
        int waits;
        
        synchronized(this.graphics) {
            // waits++ < 2 stops after two waits; the notify at the end of redraw ends a wait
            // early.
            for (waits = 0; this.repainting && waits++ < 2;) {
                try {
                    if (this.repainting) {
                        this.graphics.wait(300L);
                    }
                } catch (Exception e) {
                }
            }
        }

        if (gameKey == -4) {
            if (this.eventArg == 1) {
                System.gc();
                return;
            }

            if (this.eventArg == 3) {
                if (this.isShown()) {
                    this.repainting = false;
                    this.redraw();
                    this.stopTimer(3);
                }

                return;
            }
        } else if (gameKey == -98) {
            // Unlike the bounded wait above, this polls every 50 ms until repainting clears.
            while (this.repainting) {
                try {
                    Thread.sleep(50L);
                } catch (InterruptedException ie) {
                }
            }
            this.redraw();
            return;
        }

        if (this.processEvent(gameKey)) {
            this.redraw();
        }
    }

    public abstract boolean processEvent(int gameKey);

    /**
     * Blocks under threadLock until run has taken the command and reset threadCommand to -2, so
     * two calls in a row cannot overwrite each other's command before it is read.
     */
    public final Thread startThread(int cmd) {
        Thread thread = null;
        
        synchronized(this.threadLock) {
            thread = new Thread(this);
            this.threadCommand = cmd;
            thread.start();

            while(this.threadCommand != -2) {
                try {
                    this.threadLock.wait();
                } catch (Exception e) {
                }
            }
        
            return thread;
        }
    }

    public void run() {
        int cmd = -2;
        
        // The command is taken and startThread released here; the switch runs outside the lock so
        // startThread can return while the loop keeps going.
        synchronized(this.threadLock) {
            cmd = this.threadCommand;
            this.threadCommand = -2;
            this.threadLock.notifyAll();
        }
        
        // 0 runs the timer loop, 2 the sound loop, and 3 draws once then runs the game; -1 and 1
        // end the thread at once, and any other number goes to onCommand.
        switch(cmd) {
            case -1:
                break;
            case 0:
                this.runLoop();
                break;
            case 1:
                break;
            case 2:
                this.runSoundLoop();
                break; 
            case 3:
                this.redraw();
                this.runGame();
                break;
            default:
                this.onCommand(cmd);
        }
    }

    public abstract void onCommand(int cmd);

    /**
     * Each pass adds the real elapsed time to every active timer, fires a -4 event with the timer
     * id for each that reaches its interval, then sleeps until the nearest next expiry, at most
     * 1000 ms, or with no timer active waits on loopLock. While paused only timer 3 advances.
     * Example: interval 100 with 70 elapsed gives a 30 ms sleep. The loop ends when stopped is set
     * or an exception escapes.
     */
    public final void runLoop() {
        while(true) {
            try {
                while(!this.stopped) {
                    int anyActive = 0;
                    int fired = 0;
                    int delay = 1000;
                    
                    long now = System.currentTimeMillis();
                    long elapsed = now - this.lastTime;
                    // lastTime advances even while paused, so paused timers lose that time instead
                    // of catching up later.
                    this.lastTime += elapsed;

                    // Process active timers
                    for(int timerId = 0; timerId < 6; ++timerId) {
                        if ((!this.paused || timerId == 3) && this.timerActive[timerId]) {
                            anyActive = 1;
                            this.timers[timerId] += elapsed;
                            
                            if (this.timers[timerId] >= this.intervals[timerId]) {
                                // Subtracting the interval keeps the leftover, so a 100 ms timer
                                // seen at 130 restarts at 30; a timer far behind still fires once
                                // per pass.
                                this.timers[timerId] -= this.intervals[timerId];
                                this.postEvent(-4, timerId);
                                
                                // A positive count stops the timer after that many firings; -1 is
                                // never counted down.
                                if (this.repeats[timerId] != -1) {
                                    --this.repeats[timerId];
                                    
                                    if (this.repeats[timerId] == 0) {
                                        this.timerActive[timerId] = false;
                                    }
                                }

                                // After any firing the loop runs again without sleeping, so a
                                // timer that is behind catches up pass by pass.
                                fired = 1;
                            } else {
                                long remaining = this.intervals[timerId] - this.timers[timerId];
                                
                                if (remaining < delay) {
                                    delay = (int)remaining;
                                }
                            }
                        }
                    }

                    // Wait for events if no timers are active
                    if (anyActive == 0) {
                        synchronized(this.loopLock) {
                            // The wait is skipped when an armTimer signal is already pending or
                            // exit has begun, so a signal sent before this point is not lost.
                            if (this.pendingSignals == 0 && !this.stopped) {
                                try {
                                    this.loopLock.wait();
                                } catch (InterruptedException ie) {
                                }
                            }

                            // A wake-up that armTimer did not count, such as resumeTimers, leaves
                            // the count at 0.
                            if (this.pendingSignals > 0) {
                                --this.pendingSignals;
                            }
                        }
                    } else if (fired == 0 && !this.stopped && delay > 0) {
                        // Sleep before next iteration
                        try {
                            Thread.sleep(delay);
                        } catch (Exception ex) {
                        }
                    }
                }
            } catch (Exception e) {
            }

            // Clearing the reference lets the next armTimer or runGame start a fresh loop thread.
            this.loopThread = null;
            return;
        }
        
    }

    /**
     * Starts the loop thread on first use, then under loopLock resets the slot, restarts lastTime
     * and signals the loop. Restarting lastTime means time other active timers had accrued since
     * the loop's last pass is not added to them.
     */
    public final void armTimer(int id, int intervalMs, int repeatCount) {
        if (this.loopThread == null) {
            this.loopThread = this.startThread(0);
        }

        synchronized(this.loopLock) {
            this.repeats[id] = repeatCount;
            this.timerActive[id] = true;
            this.intervals[id] = intervalMs;
            this.timers[id] = 0;
            this.lastTime = System.currentTimeMillis();
            ++this.pendingSignals;
            this.loopLock.notifyAll();
        }
    }

    public final void startTimer(int id, int intervalMs) {
        this.armTimer(id, intervalMs, -1);
    }

    /**
     * Restarting lastTime keeps the paused span from counting; the wake-up is not added to
     * pendingSignals, which the loop tolerates.
     */
    public void resumeTimers() {
        synchronized(this.loopLock) {
            this.paused = false;

            for(int i = 0; i < 6; ++i) {
                if (this.timerActive[i]) {
                    this.lastTime = System.currentTimeMillis();
                    this.loopLock.notifyAll();
                    break;
                }
            }
        }
    }

    /**
     * Only sets the flag, which the timer loop reads on its next pass; timer 3 keeps running.
     */
    public final void pauseTimers() {
        this.paused = true;
    }

    /**
     * Takes effect on the loop's next pass; the slot keeps its elapsed count until armTimer resets
     * it.
     */
    public final void stopTimer(int index) {
        this.timerActive[index] = false;
    }

    /**
     * Plays or stops the current soundId, pauses 30 ms, then sleeps on soundLock until queueSound
     * sets soundPending. soundId -2 stops playback and -1 means nothing to play. requestExit's
     * notify lets it recheck stopped and end.
     */
    public final void runSoundLoop() {
        while(!this.stopped) {
            if (this.soundId == -2) {
                BaseCanvas.stopSound();
            } else if (this.soundId != -1 && !hidden) {
                super.playSound(this.soundId);
            }

            try {
                Thread.sleep(30L);
            } catch (Exception e) {
            }

            synchronized(this.soundLock) {
                // A sound queued while the last one played is kept for the next pass.
                if (this.soundPending == 0) {
                    // Reset to -1 before waiting so a wake-up with no new sound, such as the one
                    // from requestExit, plays nothing.
                    this.soundId = -1;
                    try {
                        this.soundLock.wait();
                    } catch (InterruptedException ie) {
                    }
                }

                this.soundPending = 0;
            }
        }

    }

    /**
     * Ignored when sound is off, the sound id is negative, priority is 0, or musicVolume is not positive,
     * which is its initial value. The first call starts the sound thread with soundId already set.
     * Every accepted call blocks the caller for 30 ms.
     */
    public final void queueSound(int sound, int priority) {
        if (!BaseCanvas.soundEnabled) return;

        try {
            if (sound < 0) return;

            if (priority == 0) return;

            if (BaseCanvas.musicVolume <= 0) return;

                // The first call sets soundId before the thread starts, so the loop plays it on
                // its first pass without a signal.
                if (this.soundThread == null) {
                    this.soundId = sound;
                    this.soundPriority = priority;
                    this.soundThread = this.startThread(2);
                } else {
                    synchronized(this.soundLock) {
                        this.soundId = sound;
                        this.soundPriority = priority;

                        this.soundPending = 1;
                        this.soundLock.notifyAll();
                    } 
                    Thread.yield();
                }

                try {
                    Thread.sleep(30L);
                } catch (Exception e) {
                }

        } catch (Throwable t) {
        }
            
        
    }

    /**
     * Runs on a command-3 thread after one redraw: it makes sure the timer loop exists, runs
     * update, and posts -5 through the normal event path whether update succeeded or not.
     */
    public final void runGame() {
        if (this.loopThread == null) {
            this.loopThread = this.startThread(0);
        }

        try{
            update();
        } catch (Throwable t) {
            // An update failure stores loadSteps in loadProgress, so a positive total makes
            // showNotify redraw.
            loadProgress = this.loadSteps;
        }
        
        this.postEvent(-5, 0);
    }

    public abstract void update() throws Throwable;

    /**
     * Without force the first call only sets exitRequested and returns; a second call, or a forced
     * one, stops both loops and calls onQuit, after which further calls return at the stopped
     * check.
     */
    public final void requestExit(boolean force) {
        if (this.stopped) return;
        
        if (!force && !this.exitRequested) {
            this.exitRequested = true;
            return;
        }

        this.stopped = true;
        
        synchronized(this.loopLock) {
            // Wakes a loop waiting on its lock so it rechecks stopped; a loop in a timed sleep
            // sees the flag after the sleep.
            this.loopLock.notify();
        }

        synchronized(this.soundLock) {
            this.soundLock.notify();
        }

        this.onQuit();
    }

    public abstract void onQuit();

    public static void sleepMillis(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ie) {
        }
    }

    /**
     * If a redraw is already running it waits 250 ms once and drops this frame if still busy.
     * Otherwise drawScreen runs under the graphics lock with repainting set, and the notify wakes
     * an event waiting in dispatchEvent. A drawScreen exception is dropped and repainting is still
     * cleared, so later frames can draw.
     */
    public final void redraw() {
        if (this.repainting) {
            sleepMillis(250);
            
            if (this.repainting) return;
        }

        synchronized(this.graphics) {
            this.repainting = true;

            try {
                this.drawScreen();
            }  catch (Exception e) {
            }

            this.repainting = false;
            this.graphics.notify();
        }

        // Flushed outside the lock: a runtime whose flushGraphics waits for its event thread
        // would wait forever while that thread waits in dispatchEvent for this lock.
        try {
            this.flushGraphics();
        }  catch (Exception e) {
        }
    }

    /**
     * Drawing goes through drawScreen and flushGraphics instead of paint.
     * A runtime whose flushGraphics repaints through paint gets the buffer drawScreen filled.
     */
    public void paint(Graphics g) {
        super.paint(g);
    }

    public abstract void drawScreen();

    public void showNotify() {
        hidden = false;
        if (loadProgress > 0) {
            // Clearing repainting first keeps redraw's busy check from dropping this frame.
            this.repainting = false;
            this.redraw();
        }
    }

    public void hideNotify() {
        // Set before stopping playback so the sound loop skips new sounds while the canvas is
        // hidden.
        hidden = true;
        try {
            BaseCanvas.stopSound();
        } catch (Throwable t) {
        }

    }

    public static final void drawRegion(Graphics g, Image img, int x, int y, int w, int h, int transform, int destX, int destY, int anchor) {
        BaseCanvas.drawRegion(g, img, x, y, w, h, transform, destX, destY, anchor);
    }
}
