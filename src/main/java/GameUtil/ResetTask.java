package GameUtil;

import java.util.TimerTask;

/**
 * Timer task that resets the multi-tap lastKey on a TextField after
 * the multi-tap timeout expires.
 */
final class ResetTask extends TimerTask {
    TextField owner;
    /**
     * Create a ResetTask with the owning text field.
     */
    public ResetTask(TextField textField)
    {
        owner = textField;
    }

    public final void run()
    {
        // Runs on the timer thread one second after the last key press. Clearing lastKey makes the
        // next press start a new character instead of cycling the last one.
        if (owner.timerEnabled && owner.lastKey != -99)
        {
            owner.lastKey = -99;
            owner.multiTapIndex = 0;
        }
    }
}
