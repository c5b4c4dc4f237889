package GameUtil;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** The six timers of runLoop: repeat counts, carried overshoot, pause and resume. */
public class GameLoopCanvasTest {

    /** Records the ids of the timer events that reach processEvent. */
    static final class Canvas extends GameLoopCanvas {
        final List<Integer> timerEvents = new ArrayList<Integer>();

        Canvas() {
            super(MIDletBridge.getCurrentMIDlet());
            graphics = getGraphics();   // dispatchEvent locks on it
        }

        public boolean processEvent(int gameKey) {
            if (gameKey == -4) {
                synchronized (timerEvents) {
                    timerEvents.add(eventArg);
                }
            }
            return false;
        }

        List<Integer> events() {
            synchronized (timerEvents) {
                return new ArrayList<Integer>(timerEvents);
            }
        }

        public void enterScreen(int screen) {
        }

        public void leaveScreen(int screen) {
        }

        public void onCommand(int ord) {
        }

        public void update() {
        }

        public void onQuit() {
        }

        public void drawScreen() {
        }
    }

    Canvas c;

    @BeforeClass
    public static void startEmulator() {
        Uno.Phone.start("Uno.jad");
    }

    @Before
    public void newCanvas() {
        c = new Canvas();
    }

    @After
    public void stopLoop() {
        c.requestExit(true);
    }

    /** Sets timer id up to fire after interval ms, with done ms already counted. */
    void setTimer(int id, int interval, int done, int repeats) {
        c.intervals[id] = interval;
        c.timers[id] = done;
        c.repeats[id] = repeats;
        c.timerActive[id] = true;
    }

    /**
     * Runs runLoop on its own thread until done holds (at least 200 ms; it fails after 30 s), then
     * ends it. With 10 s intervals the loop makes one pass, and one more right after a firing, then
     * sleeps for 1000 ms or waits on loopLock, where the interrupt ends it.
     */
    void runLoopUntil(Uno.Phone.Condition done) throws InterruptedException {
        Thread t = new Thread(() -> c.runLoop());
        t.start();
        Thread.sleep(200);
        Uno.Phone.waitFor("the timers", 30000, done);
        c.stopped = true;
        t.interrupt();
        t.join(2000);
        assertFalse(t.isAlive());
        c.stopped = false;
    }

    @Test
    public void timerFiresRepeatCountTimesThenStops() throws InterruptedException {
        c.armTimer(2, 20, 3);
        Uno.Phone.waitFor("timer 2 to stop", 30000, () -> !c.timerActive[2]);
        Thread.sleep(200);
        assertFalse(c.timerActive[2]);
        assertEquals(Arrays.asList(2, 2, 2), c.events());
    }

    @Test
    public void overshootCarriesOverToTheNextInterval() throws InterruptedException {
        setTimer(0, 10000, 9990, -1);
        c.lastTime = System.currentTimeMillis() - 40;
        runLoopUntil(() -> !c.events().isEmpty());
        assertEquals(Arrays.asList(0), c.events());
        assertTrue("the interval is subtracted: " + c.timers[0], c.timers[0] >= 30);
        assertTrue(c.timerActive[0]);
    }

    @Test
    public void pauseHoldsAllButTimer3AndResumeRestartsTheClock() throws InterruptedException {
        c.pauseTimers();
        setTimer(0, 10000, 9990, -1);
        setTimer(3, 10000, 9990, 1);
        c.lastTime = System.currentTimeMillis() - 500;
        runLoopUntil(() -> !c.timerActive[3]);
        assertEquals("timer 0 is held", 9990, c.timers[0]);
        assertTrue(c.events().isEmpty());
        assertFalse("timer 3 ran on and fired its one repeat", c.timerActive[3]);

        c.timers[0] = 0;
        c.lastTime = System.currentTimeMillis() - 5000;     // five paused seconds
        c.resumeTimers();
        assertFalse(c.paused);
        runLoopUntil(() -> true);
        assertTrue("paused time is not credited: " + c.timers[0], c.timers[0] < 3000);
    }

    @Test
    public void theLoopWaitsAgainOnceTheResumedTimerStops() {
        c.pauseTimers();
        c.armTimer(0, 10000, -1);
        Uno.Phone.waitFor("the paused loop to wait", 30000, () -> c.loopThread.getState() == Thread.State.WAITING);
        c.resumeTimers();
        Uno.Phone.waitFor("the resumed timer", 30000, () -> c.loopThread.getState() == Thread.State.TIMED_WAITING);
        c.stopTimer(0);
        Uno.Phone.waitFor("the idle loop to wait", 30000, () -> c.loopThread.getState() == Thread.State.WAITING);
    }
}
