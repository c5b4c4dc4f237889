/*
 * Starts from a descriptor that carries Operator-* attributes, enters as guest and checks that the
 * main menu gains a seventh entry, id 6 at row 5, labelled "Partner games". With no operatorUrl
 * the entry opens the logo screen 27; once GameLoopCanvas.operatorUrl is set, the same entry
 * leaves the menu on screen 5.
 */
package Uno;

import static org.junit.Assert.*;

import org.junit.Test;

import GameUtil.GameLoopCanvas;

/** The operator entry of the main menu, with a descriptor that carries the Operator-* attributes. */
public class OperatorTest {

    @Test
    public void operatorEntryIsListedAndShowsTheLogoScreen() {
        Phone.start("src/test/resources/operator.jad");
        Phone.keys(Phone.FIRE);
        Phone.waitScreen(2);
        Phone.keys(Phone.DOWN, Phone.FIRE, Phone.FIRE);  // guest
        Phone.waitScreen(5);
        GameScreen s = Phone.screen();
        assertEquals(7, s.menu.items.length);
        assertEquals(5, s.menu.indexOf(6));
        assertEquals("Partner games", s.menu.items[5][0]);
        s.menu.selectId(6);
        Phone.keys(Phone.FIRE);
        Phone.waitScreen(27);                            // the URL is the text "null"
        assertNotNull(s.operatorImage);
        Phone.keys(Phone.SOFT_RIGHT);
        Phone.waitScreen(5);

        // A static field, so setting it changes what the entry does from now on.
        GameLoopCanvas.operatorUrl = "http://localhost/";
        s.menu.selectId(6);
        Phone.keys(Phone.FIRE);                          // handed to platformRequest instead
        // A fixed pause gives any screen change time to happen before checking the menu stayed.
        Phone.sleep(300);
        assertEquals(5, s.currentScreen);
    }
}
