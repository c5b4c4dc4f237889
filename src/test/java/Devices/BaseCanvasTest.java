package Devices;

import static org.junit.Assert.*;

import org.junit.Test;

/** BaseCanvas.mapKey: the emulator's key codes to the game's codes. */
public class BaseCanvasTest {

    @Test
    public void mapKeyTurnsDeviceKeysIntoGameCodes() {
        BaseCanvas c = Uno.Phone.start("Uno.jad");
        assertEquals(-1, c.mapKey(-6));
        assertEquals(-2, c.mapKey(-7));
        assertEquals(-3, c.mapKey(-8));
        for (int digit = 0; digit <= 9; digit++) {
            assertEquals(32 + digit, c.mapKey('0' + digit));
        }
        assertEquals(30, c.mapKey('*'));
        assertEquals(31, c.mapKey('#'));
        // the arrows and fire of the emulated device, through their game actions
        assertEquals(-23, c.mapKey(-1));
        assertEquals(-20, c.mapKey(-2));
        assertEquals(-21, c.mapKey(-3));
        assertEquals(-22, c.mapKey(-4));
        assertEquals(-24, c.mapKey(-5));
        assertEquals(-99, c.mapKey(-10));
        assertEquals(-99, c.mapKey('A'));
        assertEquals(-99, c.mapKey(0));
    }
}
