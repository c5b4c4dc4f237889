/*
 * Walks the options, avatar, help, statistics and about screens from the main menu in name order,
 * each test starting on the screen the previous one left. Settings persist in record stores:
 * restart, loadPlayer and loadOptions read back what the screens, savePlayer or saveOptions
 * stored, so tests change the fields in memory first and check that loading restores them. select
 * moves the options cursor by key as a user would. The last test deletes both stores so the game
 * starts as a fresh guest.
 */
package Uno;

import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import Devices.BaseCanvas;

/** Options, avatar, help, statistics and about, each reached from the main menu. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OptionsTest {

    /** Moves down the options to the row with that id, as a user does. */
    static void select(int id) {
        GameScreen s = Phone.screen();
        // At most ten steps down, so a missing row fails the check instead of looping.
        for (int i = 0; s.menu.selectedId() != id && i < 10; i++) {
            Phone.keys(Phone.DOWN);
        }
        assertEquals(id, s.menu.selectedId());
    }

    @Test
    public void a_optionsAreSavedAndReadOnTheNextStart() {
        Phone.start("Uno.jad");
        Phone.keys(Phone.FIRE);                          // English
        Phone.waitScreen(2);
        Phone.newProfile();
        Phone.open(3, 9);
        GameScreen s = Phone.screen();
        assertEquals(-1, s.menu.indexOf(0));             // no sound row: the emulator lists no audio type
        assertEquals(-1, s.menu.indexOf(1));             // no vibration row: canVibrate() is false
        select(2);
        Phone.keys(Phone.RIGHT);                         // animations on
        assertEquals(1, s.animationMode);
        select(3);
        Phone.keys(Phone.LEFT);                          // play as guest
        assertEquals(0, s.nameMode);
        Phone.keys(Phone.FIRE);
        Phone.waitScreen(5);
        assertTrue(s.guestMode);

        s = Phone.restart();
        // Cleared in memory after the restart, so only a value read from storage can make it 1
        // again.
        s.animationMode = 0;
        Phone.keys(Phone.FIRE);
        Phone.waitScreen(5);
        s = Phone.screen();
        assertEquals(1, s.animationMode);
        assertEquals(0, s.nameMode);
        assertTrue(s.guestMode);                         // mode 0 plays as guest at once
    }

    @Test
    public void b_backReloadsTheStoredOptions() {
        GameScreen s = Phone.screen();
        Phone.open(3, 9);
        select(2);
        Phone.keys(Phone.LEFT);
        assertEquals(0, s.animationMode);
        // Back reloads the stored options, undoing the unsaved LEFT.
        Phone.keys(Phone.SOFT_RIGHT);
        Phone.waitScreen(5);
        assertEquals(1, s.animationMode);
    }

    @Test
    public void d_avatarIsStoredInTheProfile() {
        GameScreen s = Phone.restart();
        Phone.keys(Phone.FIRE);
        Phone.waitScreen(5);
        s = Phone.screen();
        s.nameMode = 1;                                  // named play, as the options set it
        s.guestMode = false;
        Phone.open(3, 9);
        select(4);
        Phone.keys(Phone.FIRE);
        Phone.waitScreen(23);
        int before = s.seatAvatars[0];
        Phone.keys(Phone.RIGHT, Phone.RIGHT, Phone.RIGHT);
        Phone.keys(Phone.FIRE);
        Phone.waitScreen(9);
        // Avatars wrap over 13, so three steps right give (before + 3) modulo 13.
        assertEquals((before + 3) % 13, s.seatAvatars[0]);
        // Zeroed first, so loadPlayer can only restore the avatar from the stored profile.
        s.seatAvatars[0] = 0;
        assertTrue((Boolean) Phone.call(s, "loadPlayer"));
        assertEquals((before + 3) % 13, s.seatAvatars[0]);
        Phone.keys(Phone.SOFT_RIGHT);
        Phone.waitScreen(5);
    }

    @Test
    public void e_helpTextScrollsAndBackReturns() {
        GameScreen s = Phone.screen();
        Phone.open(4, 7);
        Phone.keys(Phone.DOWN, Phone.FIRE);              // second topic
        Phone.waitScreen(11);
        assertEquals(1, s.helpTopic);
        // The text is longer than the view, so it can scroll.
        assertTrue(s.helpSlider.totalSize > s.helpSlider.visibleSize);
        Phone.keys(Phone.DOWN, Phone.DOWN);
        // Each DOWN scrolls one step: two give 2, then UP gives 1.
        assertEquals(2, s.helpSlider.scrollPos);
        Phone.keys(Phone.UP);
        assertEquals(1, s.helpSlider.scrollPos);
        Phone.keys(Phone.SOFT_RIGHT);
        Phone.waitScreen(7);
        Phone.keys(Phone.SOFT_RIGHT);
        Phone.waitScreen(5);
    }

    @Test
    public void f_statisticsResetAfterYes() {
        GameScreen s = Phone.screen();
        s.gamesPlayed = 4;
        s.gamesWon = 2;
        s.roundsPlayed = 9;
        s.roundsWon = 5;
        s.netPoints = 120;
        // Stored first, so the reset must also clear the stored record, which loadPlayer checks
        // below.
        Phone.call(s, "savePlayer");
        Phone.open(2, 8);
        Phone.keys(Phone.FIRE);
        assertTrue(s.dialogActive);
        Phone.keys(Phone.SOFT_RIGHT);                    // no: nothing changes
        assertFalse(s.dialogActive);
        assertEquals(4, s.gamesPlayed);
        Phone.keys(Phone.FIRE, Phone.SOFT_LEFT);         // reset, yes
        assertEquals(0, s.gamesPlayed + s.gamesWon + s.roundsPlayed + s.roundsWon + s.netPoints);
        s.gamesPlayed = 7;
        // Reading back 0 over the 7 set in memory shows the reset reached the stored profile.
        Phone.call(s, "loadPlayer");
        assertEquals(0, s.gamesPlayed);
        Phone.keys(Phone.SOFT_RIGHT);
        Phone.waitScreen(5);
    }

    @Test
    public void g_aboutShowsTheDescriptorVersion() {
        GameScreen s = Phone.screen();
        Phone.open(5, 10);
        assertEquals("v1.0.0", s.versionText);
        Phone.keys(Phone.SOFT_RIGHT);
        Phone.waitScreen(5);
    }

    @Test
    public void h_optionRecordRoundTrip() {
        GameScreen s = Phone.screen();
        BaseCanvas.musicVolume = 3;
        s.vibrationEnabled = true;
        s.animationMode = 1;
        s.nameMode = 2;
        s.scoreLimitIndex = 5;
        s.colorFlags[0] = 0;
        assertTrue((Boolean) Phone.call(s, "saveOptions", true));
        BaseCanvas.musicVolume = 0;
        s.vibrationEnabled = false;
        s.animationMode = 0;
        s.nameMode = 0;
        s.scoreLimitIndex = 0;
        s.colorFlags[0] = 1;
        // Every field was changed in memory after saving, so loading must bring back each saved
        // value; scoreLimitIndex 5 reads back as a stake of 2500.
        assertTrue((Boolean) Phone.call(s, "loadOptions"));
        assertEquals(3, BaseCanvas.musicVolume);
        assertTrue(s.vibrationEnabled);
        assertEquals(1, s.animationMode);
        assertEquals(2, s.nameMode);
        assertEquals(2500, s.currentStake);
        assertEquals(0, s.colorFlags[0]);
    }

    @Test
    public void i_aGuestHasNoNamedChoiceAndZeroStatistics() throws Exception {
        // Without both stores the restart finds no profile and no options.
        javax.microedition.rms.RecordStore.deleteRecordStore("SavePlayer");
        javax.microedition.rms.RecordStore.deleteRecordStore("SaveOptions");
        Phone.restart();
        Phone.keys(Phone.FIRE);
        Phone.waitScreen(2);
        Phone.keys(Phone.DOWN, Phone.FIRE);              // play as guest
        Phone.waitScreen(4);
        Phone.keys(Phone.FIRE);
        Phone.waitScreen(5);
        GameScreen s = Phone.screen();
        assertEquals(TextTable.guestName, s.nameSource[0]);
        Phone.open(3, 9);
        int row = s.menu.indexOf(3);
        // The named choice, index 1, is disabled for a guest, so RIGHT lands on index 2.
        assertFalse(s.menu.itemEnabled[row][1]);
        select(3);
        Phone.keys(Phone.RIGHT);                         // steps over the named choice
        assertEquals(2, s.menu.itemIndex[row]);
        Phone.keys(Phone.SOFT_RIGHT);
        Phone.waitScreen(5);
        s.gamesPlayed = 3;
        Phone.open(2, 8);
        // Opening the statistics as a guest shows zeros, replacing the 3 set in memory.
        assertEquals(0, s.gamesPlayed);
    }
}
