/*
 * A MIDlet entry point that creates one GameScreen on the first startApp, shows it and calls
 * setScreen(26, false). Later startApp calls resume the screen's timers unless an exit was
 * requested. pauseApp pauses the timers, destroyApp asks the screen to exit, and quit clears
 * started before notifying destruction.
 */
package Uno;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class UnoBase extends MIDlet {

  GameScreen screen;
  boolean started;

  protected void pauseApp() {
    if(screen != null){
      screen.pauseTimers();
    }
  }

  protected void startApp() throws MIDletStateChangeException {
    if (!started) {
      started = true ;      
      screen = new GameScreen(this);
      Display.getDisplay(this).setCurrent(screen);
      screen.setScreen(26,false);
    } else { /* else, it is not the first - started before  */
      if (screen == null) {  // then we return now, otherwise resume
        return;
      }
      if(!screen.exitRequested){
        screen.resumeTimers();
      }
    }
    screen.redraw();
  }

  protected void destroyApp(boolean unconditional) {
    if(screen != null)
      screen.requestExit(true);
  }
  public final void quit() {
    started = false ;
    notifyDestroyed();
  }
}
