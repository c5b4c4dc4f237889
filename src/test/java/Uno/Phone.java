/*
 * Boots the MIDlet once per JVM in a headless MicroEmulator on a daemon thread, keeps the UnoBase
 * instance in a static field, and gives tests key presses, screen waits, a restart and reflective
 * calls into GameScreen. Nearly every helper goes through screen(), which polls UnoBase's screen
 * field, and through waitFor, which polls a condition every 50 ms until a deadline. So start must
 * run first: before it, midlet is null and screen()'s condition throws NullPointerException.
 */
package Uno;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the MIDlet in the headless MicroEmulator of this JVM (Surefire forks one JVM per test
 * class) and drives it with the key codes of the phone.
 */
public final class Phone {
    /**
     * The negative values are the phone's navigation and soft key codes; STAR is the character
     * code of '*', just as 50 and 54 used below are '2' and '6'.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7, CLEAR = -8, STAR = 42;

    /**
     * Set once by start and never reset, so every test in the JVM shares one MIDlet; a later start
     * only waits for screen 26.
     */
    static UnoBase midlet;

    /** Starts the MIDlet with the descriptor at that path, once per JVM, and waits for the language menu. */
    public static GameScreen start(final String jad) {
        if (midlet == null) {
            final String url = jad;
            Thread t = new Thread(new Runnable() {
                public void run() {
                    // Record stores kept in memory last as long as the JVM, which is what lets
                    // restart read earlier saves. Loading through the system class loader gives
                    // the MIDlet the same UnoBase class as the tests, without which the cast below
                    // would fail.
                    Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Uno.UnoBase", "--propertiesjad", url});
                }
            });
            // A daemon thread does not keep the JVM alive once the tests end.
            t.setDaemon(true);
            t.start();
            // The MIDlet appears asynchronously, so its arrival is polled for rather than taken
            // from the call.
            waitFor("the MIDlet", 30000, () -> MIDletBridge.getCurrentMIDlet() != null);
            midlet = (UnoBase) MIDletBridge.getCurrentMIDlet();
        }
        waitScreen(26);
        return screen();
    }

    /**
     * The next start of the game on the same record stores: the old canvas's threads are told to
     * stop, and UnoBase builds a new GameScreen as on a first startApp.
     */
    static GameScreen restart() {
        GameScreen old = screen();
        // The flags tell the old canvas's threads to stop, and notifyAll wakes any that wait on
        // loopLock so they see the flags.
        old.stopped = true;
        old.action = false;
        synchronized (old.loopLock) {
            old.loopLock.notifyAll();
        }
        // Clearing started makes startApp take the first-start path that builds a new GameScreen.
        midlet.started = false;
        try {
            midlet.startApp();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // Without this wait, screen() could still return the old canvas and waitScreen would test
        // the wrong object.
        waitFor("the new canvas", 30000, () -> screen() != old);
        waitScreen(26);
        return screen();
    }

    /** From the profile choice (screen 2): a new profile "Bob", always played, to the main menu. */
    static void newProfile() {
        keys(FIRE);
        waitScreen(3);
        // Types "Bob" in the name field as StartTest does, then confirms.
        keys(50, 50, 54, 54, 54, 50, 50, FIRE);
        waitScreen(4);
        keys(FIRE);
        waitScreen(5);
    }

    /** Opens the entry of the current menu that has that id, and waits for its screen. */
    static void open(int id, int screen) {
        // Selects by entry id, not by row, so hidden or reordered rows do not shift the target.
        screen().menu.selectId(id);
        keys(FIRE);
        waitScreen(screen);
    }

    /** Calls a private method of GameScreen by name, as the canvas itself does. */
    static Object call(GameScreen s, String name, Object... args) {
        for (java.lang.reflect.Method m : GameScreen.class.getDeclaredMethods()) {
            // Matches on name and argument count only, takes the first match among GameScreen's
            // own declared methods, and ignores inherited ones.
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                try {
                    m.setAccessible(true);
                    // invoke boxes primitive results, which is why callers cast to Boolean.
                    return m.invoke(s, args);
                } catch (java.lang.reflect.InvocationTargetException e) {
                    // Unwrapping the cause makes a failure report the method's own exception
                    // instead of the reflection wrapper.
                    throw new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        throw new AssertionError("no method " + name);
    }

    /**
     * The canvas UnoBase shows. It is read from UnoBase, not from Display.getDisplay: the
     * emulator's getDisplay is not synchronized, and a call racing startApp's can leave the canvas
     * on a Display that is then dropped.
     */
    static GameScreen screen() {
        // Covers the gap during startApp when UnoBase has not yet set its screen.
        waitFor("a GameScreen shown", 30000, () -> midlet.screen != null);
        return midlet.screen;
    }

    /** Presses the keys one after another, as a user does, with a short pause after each. */
    static void keys(int... codes) {
        for (int code : codes) {
            // keyPressed runs directly on the test thread, not on the emulator's event thread.
            screen().keyPressed(code);
            sleep(60);
        }
    }

    /**
     * Presses a key on a thread of its own, for a key after which the display may no longer
     * answer the repaint that follows it (the MIDlet ends).
     */
    static void pressAside(final int code) {
        // The canvas is fetched first, on the test thread, so the key thread holds a fixed object.
        final GameScreen s = screen();
        Thread t = new Thread(new Runnable() {
            public void run() {
                s.keyPressed(code);
            }
        });
        t.setDaemon(true);
        t.start();
        // Gives the key time to take effect; the daemon thread may stay blocked without holding up
        // the JVM.
        sleep(500);
    }

    /**
     * Waits for that screen, its first frame and the canvas on the display: the canvas ignores keys
     * until its first frame, and plays sounds only while shown.
     */
    static void waitScreen(int number) {
        // 600 polls of 50 ms bound the wait for the screen number to about 30 s, then the
        // first-frame wait adds up to another 30 s.
        for (int i = 0; i < 600; i++) {
            if (screen().currentScreen == number) {
                // firstFrame is static on GameScreen, so it covers whichever canvas is current.
                waitFor("screen " + number + " shown", 30000, () -> !GameScreen.firstFrame && screen().isShown());
                return;
            }
            sleep(50);
        }
        throw new AssertionError("screen " + screen().currentScreen + " instead of " + number);
    }

    /**
     * A single-method interface, so the callers pass lambdas.
     */
    public interface Condition {
        boolean holds();
    }

    /** Waits up to the given time for the condition, as a user waits for the computer seats. */
    public static void waitFor(String what, long ms, Condition condition) {
        // The condition is tested before any sleep, so a condition already true returns at once;
        // with 30000 ms it is polled about 600 times before the deadline error.
        for (long end = System.currentTimeMillis() + ms; !condition.holds(); sleep(50)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("waited in vain for " + what);
            }
        }
    }

    /**
     * Turns an interrupt into an unchecked exception so that helpers and lambdas need no throws
     * clause.
     */
    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
