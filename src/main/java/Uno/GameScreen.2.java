package Uno;

import Devices.BaseCanvas;
import GameUtil.GameLoopCanvas;
import GameUtil.ListMenu;
import GameUtil.Slider;
import GameUtil.TextField;

// Key and timer event handlers for the menu, name, slot, level, value, options and sound screens.
public final class GameScreen extends GameLoopCanvas {
    public ListMenu menu;
    public int languageIndex;
    public int selection;
    public boolean fieldActive;
    public TextField cardPanel;
    public byte paletteIndex;
    public int nameMode;
    public Object lock = new Object();
    public int dirtyCount = 0;
    public Slider infoDialog;
    public int audioChoice;
    public String infoText;
    public String playerName = "";
    public String[] playerNames;
    public boolean guestMode;
    public boolean[] checkedFlags;
    public byte[] payload;
    /**
     * Both start at -1 and are the arguments passed to enterScreen when a dialog is dismissed.
     */
    public int lastScore = -1;
    public int lastTotal = -1;
    public boolean busy;
    String titleText;
    String infoLine1;
    String exitTitle;
    String centerLabel;
    public boolean dialogActive;
    public boolean confirmPending;
    public Slider dialog;
    public int dialogStep;
    public boolean isDirty;
    public int barValueA;
    public int currentStake;
    public int scoreLimitIndex;
    /**
     * Seven stake values, indexed by scoreLimitIndex 0..6, which handleValueKey keeps in range.
     */
    public int[] stakeLevels = { 100, 250, 500, 750, 1000, 2500, 5000 };
    public int defaultValueIndex;
    public byte cardPosition;
    public byte focusedButton;
    public boolean confirming;
    public byte charIndex;
    public byte defaultColor;
    public byte currentSeat;
    public int dialogTimer;
    public int gamesPlayed;
    public int damageTotal;
    public int draws;
    public int hitsD;
    public int bestStreak;

    TextTable bundle;

    public final boolean processEvent(int screen) {
        boolean handled = false;
        // While a step-2 dialog is open outside screens 18 and 12, every event is swallowed here
        // and never reaches the screen handlers below. -24/-1 leave through leaveScreen, and -3/-2
        // close the dialog and resume with lastScore and lastTotal.
        if (dialogActive && dialogStep == 2 && super.currentScreen != 18 && super.currentScreen != 12) {
            switch (screen) {
                case -24:
                case -1:
                    dialogActive = false;
                    dialogStep = 0;
                    leaveScreen(true);
                    break;
                case -3:
                case -2:
                    dialogActive = false;
                    dialogStep = 0;
                    enterScreen(lastScore, lastTotal);
                    break;
                case 37:
                    return true;
            }
            return true;
        }

        // Works like the step-2 dialog, but confirming first hands operatorUrl to the platform.
        // Any exception from that request is dropped, so leaveScreen still runs.
        if (dialogActive && dialogStep == 10 && super.currentScreen != 18 && super.currentScreen != 12) {
            switch (screen) {
                case -24:
                case -1:
                    dialogActive = false;
                    dialogStep = 0;
                    try {
                        midlet.platformRequest(GameLoopCanvas.operatorUrl);
                    } catch (Exception e) {
                    }
                    leaveScreen(true);
                    break;
                case -3:
                case -2:
                    dialogActive = false;
                    dialogStep = 0;
                    enterScreen(lastScore, lastTotal);
                    break;
                case 37:
                    return true;
            }
            return true;
        }

        switch (super.currentScreen) {
            case 0:
                handled = handleMainMenu(screen);
                break;
            case 1:
                handled = handleVolumeKey(screen);
                break;
            case 2:
                handled = handleNameChoiceKey(screen);
                break;
            case 3:
                handled = handleNameInput(screen);
                break;
            case 4:
                handled = handleModeKey(screen);
                break;
            case 5:
                handled = handleOptionsMenu(screen);
                break;
            case 7:
                handled = handleAboutKey(screen);
                break;
            case 8:
                handled = handleConfirmKey(screen);
                break;
            case 9:
                handled = handleSliderKey(screen);
                break;
            case 10:
                handled = handleCloseKey(screen);
                break;
            case 11:
                handled = handleExitKey(screen);
                break;
            case 12:
                handled = handleGameKey(screen);
                break;
            case 13:
                handled = handleLevelKey(screen);
                break;
            case 14:
                handled = handleSlotEdit(screen);
                break;
            case 15:
                handled = handleSoundToggleKey(screen);
                break;
            case 16:
                handled = handleValueKey(screen);
                break;
            case 23:
                handled = handleSlotSelect(screen);
                break;
            case 26:
                handled = handleLanguageMenu(screen);
                break;
            case 27:
                handled = handleBackKey(screen);
                break;
        }
        return handled;
    }

    /**
     * Leaves this screen only after both a paint event has set painting (-5) and a key or timer-2
     * tick has set skipFrame. Whichever arrives second calls saveNameChoice. -99 returns false
     * without touching either flag.
     */
    private boolean handleMainMenu(int code) {
        switch (code) {
            case -99:
                return false;

            case -6:
            case -3:
            case -2:
                return true;

            case -5:
                super.painting = true;
                if (!super.skipFrame)
                    return false;
                break;

            case -4:
                if (super.eventArg == 2) {
                    super.skipFrame = true;
                    stopTimer(2);
                    if (!super.painting)
                        return false;
                } else {
                    return false;
                }
                break;

            default:
                super.skipFrame = true;
                if (!super.painting)
                    return false;
                break;
        }

        return saveNameChoice();
    }

    /**
     * Always returns true, so the triggering event counts as handled.
     */
    private boolean saveNameChoice() {
        boolean found;
        // When loadOptions fails, screen 1 is shown first only if sound is enabled; otherwise it
        // is skipped.
        if (found = loadOptions()) {
            clearLoadedName();
            if (playerNames[0] == null) {
                showScreen(2, false);
            } else {
                // nameMode 0 always plays as guest, 1 keeps the stored name, and 2 asks again on
                // screen 2. Any other value shows no new screen.
                switch (nameMode) {
                    case 0:
                        guestMode = true;
                        playerNames[0] = TextTable.DEFAULT_NAME;
                        showScreen(5, false);
                        break;

                    case 1:
                        guestMode = false;
                        showScreen(5, false);
                        break;

                    case 2:
                        showScreen(2, false);
                        break;
                }
            }
        } else if (!BaseCanvas.soundEnabled) {
            showScreen(2, false);
        } else {
            showScreen(1, false);
        }
        return true;
    }

    private boolean handleVolumeKey(int key) {
        if (key != -3 && key != -2 && key != 37 && key != -1 && key != -24)
            return false;

        // -24/-1 set volume 1 and -2 sets 0; both save before moving to screen 2. -3 starts the
        // game with nothing saved.
        switch (key) {
            case -24:
            case -1:
                BaseCanvas.musicVolume = 1;
                break;

            case -3:
                startGame();
                return true;

            case -2:
                BaseCanvas.musicVolume = 0;
                break;

            case 37:
                return true;
        }

        saveOptions(true);
        showScreen(2, false);
        return true;
    }

    private boolean handleNameChoiceKey(int key) {
        // A -3 from the menu ends handling here, before the key is matched below.
        if (menu.handleKey(key) == -3)
            return true;

        switch (key) {
            case -24:
            case -1:
                // Item 0 keeps a named profile and asks for a name only when none is stored. Any
                // other item plays as guest under the default name.
                if (menu.currentIndex() == 0) {
                    guestMode = false;
                    if (playerNames[0] == null) {
                        showScreen(3, false);
                    } else {
                        showScreen(4, false);
                    }
                } else {
                    guestMode = true;
                    playerNames[0] = TextTable.DEFAULT_NAME;
                    showScreen(4, false);
                }
                return true;

            case -3:
            case -2:
                startGame();
                return true;

            case 37:
                return false;

            default:
                return false;
        }
    }

    private boolean handleNameInput(int key) {
        // While the message dialog is up, the confirm/back keys or the timer-4 tick close it and
        // re-enter with enterScreen(0, 1). Any other key returns false and never reaches the text
        // field.
        if (dialogActive) {
            switch (key) {
                case -24:
                case -3:
                case -2:
                case -1:
                    confirmPending = false;
                    dialogActive = false;
                    dialogStep = 0;
                    enterScreen(0, 1);
                    return true;

                case -4:
                    if (super.eventArg == 4) {
                        confirmPending = false;
                        dialogActive = false;
                        dialogStep = 0;
                        enterScreen(0, 1);
                        return true;
                    }
                    break;

                default:
                    return false;
            }
        }

        // The text field sees the key first while it has focus
        int fieldResult = -3;
        if (fieldActive) {
            fieldResult = cardPanel.handleKey(key);
        }

        switch (key) {
            case -24:
            case -1:
                // While busy, confirm saves nothing and falls through to the field-result check.
                if (!busy) {
                    // The chosen palette is stored in payload[0] even when the name is then
                    // rejected.
                    payload[0] = paletteIndex;
                    boolean invalid = false;
                    int l;
                    // Names must be 3 to 12 characters inclusive: "Al" (2) is rejected,
                    // "Alexander" (9) is accepted. A rejected name opens a message dialog that
                    // timer 4 closes after 2000.
                    if ((l = cardPanel.text.length()) < 3 || l > 12) {
                        invalid = true;
                    } else {
                        infoText = cardPanel.text;
                    }
                    if (!invalid) {
                        playerNames[0] = infoText;
                        playerName = infoText;
                        savePlayer();
                        showScreen(4, false);
                    } else {
                        titleText = TextTable.TITLE_MAIN;
                        infoLine1 = TextTable.LOADING_INFO;
                        centerLabel = null;
                        exitTitle = TextTable.EXIT_TITLE;
                        setPosition(0, -1);
                        dialog = null;
                        dialogActive = true;
                        confirmPending = true;
                        startTimer(4, 2000);
                        queueSound(6, 1);
                    }
                    return true;
                }
                break;

            case -23:
                // -23 and -20 both toggle focus between the text field (0) and the palette picker
                // (2). The value 1 written on the way is overwritten before returning, so only 0
                // and 2 survive.
                if (cardPosition == 0) {
                    cardPosition = 2;
                    fieldActive = false;
                    cardPanel.enabled = false;
                } else {
                    cardPosition = 1;
                    fieldActive = false;
                    cardPanel.enabled = false;
                    cardPosition = 0;
                    fieldActive = true;
                    cardPanel.enabled = true;
                }
                return true;

            case -22:
                if (cardPosition == 2) {
                    // paletteIndex wraps through 13 values, 0 to 12. Stepping up from 12 gives 0,
                    // and stepping down from 0 gives 12.
                    if (paletteIndex < 12) {
                        paletteIndex++;
                    } else {
                        paletteIndex = 0;
                    }
                    loadCardImage(paletteIndex);
                }
                return true;

            case -21:
                if (cardPosition == 2) {
                    if (paletteIndex > 0) {
                        paletteIndex--;
                    } else {
                        paletteIndex = 12;
                    }
                    loadCardImage(paletteIndex);
                }
                return true;

            case -20:
                if (cardPosition == 0) {
                    cardPosition = 1;
                    fieldActive = false;
                    cardPanel.enabled = false;
                    cardPosition = 2;
                } else {
                    cardPosition = 0;
                    fieldActive = true;
                    cardPanel.enabled = true;
                }
                return true;

            case -4:
                if (super.eventArg == 4 && confirmPending) {
                    confirmPending = false;
                    dialogActive = false;
                    enterScreen(0, 1);
                    return true;
                } else {
                    return false;
                }

            case -3:
            case -2:
                // Back leaves only when the field returned -3, which is also the value when the
                // field has no focus.
                if (fieldResult == -3) {
                    showScreen(2, false);
                }
                break;

            case 34:
            case 36:
            case 37:
            case 38:
            case 40:
                return true;
        }

        // A -1 from the field is reported to the caller as unhandled; every other result counts as
        // handled.
        if (fieldResult == -1) {
            return false;
        }
        return true;
    }

    private boolean handleSlotEdit(int key) {
        // The text field sees the key first while it has focus
        int fieldResult = -3;
        if (fieldActive) {
            fieldResult = cardPanel.handleKey(key);
        }

        int length;
        switch (key) {
            case -24:
            case -1:
                if (fieldResult == -3) {
                    // Slot names must be 3 to 8 characters, stricter than the player name.
                    // "Computer" (8) passes; "Computers" (9) fails and puts focus back on the text
                    // field.
                    if ((length = cardPanel.text.length()) > 2 && length < 9) {
                        // Name, checkbox and card index are written at the same seat index, so all
                        // three arrays must be longer than currentSeat. Seats 1 to 3 come from
                        // handleLevelKey.
                        playerNames[currentSeat] = cardPanel.text;
                        checkedFlags[currentSeat] = confirming;
                        payload[currentSeat] = charIndex;
                        savePlayer();
                        showScreen(13, false);
                    } else {
                        focusedButton = 1;
                        fieldActive = true;
                        cardPanel.enabled = true;
                    }
                    return true;
                }
                break;

            // focusedButton cycles 0, 1, 2 with wrap. 0 is the toggle, 1 the text field and 2 the
            // card picker; the field is enabled only while focus is 1.
            case -23:
                if (focusedButton > 0) {
                    focusedButton--;
                } else {
                    focusedButton = 2;
                }

                if (focusedButton == 1) {
                    fieldActive = true;
                    cardPanel.enabled = true;
                } else {
                    fieldActive = false;
                    cardPanel.enabled = false;
                }
                return true;

            // On focus 0, left and right both flip the toggle. On focus 2 they step charIndex
            // through 0 to 12 with wrap.
            case -22:
                if (focusedButton == 0) {
                    confirming = !confirming;
                }

                if (focusedButton == 2) {
                    if (charIndex < 12) {
                        charIndex++;
                    } else {
                        charIndex = 0;
                    }
                    loadCardImage(charIndex);
                }

                return true;

            case -21:
                if (focusedButton == 0) {
                    confirming = !confirming;
                }

                if (focusedButton == 2) {
                    if (charIndex > 0) {
                        charIndex--;
                    } else {
                        charIndex = 12;
                    }
                    loadCardImage(charIndex);
                }

                return true;

            case -20:
                if (focusedButton < 2) {
                    focusedButton++;
                } else {
                    focusedButton = 0;
                }

                if (focusedButton == 1) {
                    fieldActive = true;
                    cardPanel.enabled = true;
                } else {
                    fieldActive = false;
                    cardPanel.enabled = false;
                }

                return true;

            case -3:
            case -2:
                if (fieldResult == -3) {
                    showScreen(13, false);
                }
                break;

            case 34:
            case 36:
            case 37:
            case 38:
            case 40:
                return true;
        }

        if (fieldResult == -1) {
            return false;
        }
        return true;
    }

    private boolean handleSlotSelect(int key) {
        switch (key) {
            case -24:
            case -1:
                // The chosen card index is copied into both payload[0] and defaultColor before
                // saving.
                payload[0] = charIndex;
                defaultColor = payload[0];
                savePlayer();
                showScreen(9, false);
                break;

            case -22:
                if (charIndex < 12) {
                    charIndex++;
                } else {
                    charIndex = 0;
                }
                loadCardImage(charIndex);
                break;

            case -21:
                if (charIndex > 0) {
                    charIndex--;
                } else {
                    charIndex = 12;
                }
                loadCardImage(charIndex);
                break;
            // Only keys 36 to 38 return false; every other key counts as handled, even when
            // unused.
            case 36:
            case 37:
            case 38:
                return false;
            case -3:
            case -2:
                showScreen(9, false);
                break;
        }
        return true;
    }

    private boolean handleModeKey(int key) {
        switch (key) {
            case -24:
            case -1:
                // Confirm records the current choice as mode 0 (guest) or 1 (named). -2 stores
                // mode 2, which saveNameChoice treats as asking again. -3 starts the game without
                // saving.
                if (guestMode) {
                    nameMode = 0;
                } else {
                    nameMode = 1;
                }
                break;

            case -3:
                startGame();
                return true;

            case -2:
                nameMode = 2;
                break;

            case 37:
                return false;

            default:
                return false;
        }

        saveOptions(true);
        showScreen(5, false);
        return true;
    }

    // Level/value screen events
    private boolean handleLevelKey(int key) {
        switch (key) {
            case -24:
            case -1:
                showScreen(15, false);
                return true;
            case 33:
            case 34:
            case 35:
                // Keys 33, 34 and 35 pick seats 1, 2 and 3. Seat 0 holds the player's own entry
                // and is never chosen here.
                currentSeat = (byte) (key - 32);
                showScreen(14, false);
                return true;
            case 37:
                return false;
            case -3:
            case -2:
                showScreen(15, false);
                return true;
        }
        return false;
    }

    private boolean handleValueKey(int key) {
        switch (key) {
            case -24:
            case -1:
                saveOptions(true);
                showScreen(15, false);
                return true;
            case -3:
            case -2:
                // Back restores defaultValueIndex and its stake without saving; confirm saves
                // instead.
                scoreLimitIndex = defaultValueIndex;
                currentStake = stakeLevels[scoreLimitIndex];
                showScreen(15, false);
                return true;
            case -21:
                // scoreLimitIndex stays within 0..6, the bounds of stakeLevels. For example, index
                // 3 gives a stake of 750.
                if (scoreLimitIndex > 0) {
                    scoreLimitIndex--;
                    currentStake = stakeLevels[scoreLimitIndex];
                }
                return true;
            case -22:
                if (scoreLimitIndex < 6) {
                    scoreLimitIndex++;
                    currentStake = stakeLevels[scoreLimitIndex];
                }
                return true;
            case 36:
            case 37:
            case 38:
                return false;
        }
        return false;
    }

    // Option screen events
    private boolean handleOptionsMenu(int key) {
        if (menu.handleKey(key) == -3) {
            return true;
        }

        switch (key) {
            case -24:
            case -1:
                selection = menu.currentIndex();
                switch (selection) {
                    case 0:
                        showScreen(15, true);
                        break;
                    case 1:
                        showScreen(17, true);
                        break;
                    case 2:
                        showScreen(8, true);
                        break;
                    case 3:
                        showScreen(9, true);
                        break;
                    case 4:
                        showScreen(7, true);
                        break;
                    case 5:
                        showScreen(10, true);
                        break;
                    case 6:
                        // operatorUrl is compared with the literal text "null". When it matches,
                        // item 6 shows screen 27 instead of opening the URL. Exceptions from the
                        // request are dropped.
                        if (!GameLoopCanvas.operatorUrl.equals("null")) {
                            try {
                                midlet.platformRequest(GameLoopCanvas.operatorUrl);
                            } catch (Exception e) {
                            }
                            break;
                        }
                        showScreen(27, true);
                        break;
                    case 7:
                        startGame();
                        break;
                    default:
                        return false;
                }
                return true;

            case -4:
                if (super.eventArg == 2) {
                    // Each timer-2 tick counts dialogTimer down, and the timer is stopped once it
                    // reaches zero or below.
                    if (--dialogTimer <= 0) {
                        stopTimer(2);
                    }
                    return true;
                }
                break;

            case -3:
            case -2:
                startGame();
                return true;

            case 37:
                return false;
        }
        return false;
    }

    private boolean handleLanguageMenu(int key) {
        if (menu.handleKey(key) == -3) {
            return true;
        }
        switch (key) {
            case -24:
            case -1:
                languageIndex = menu.currentIndex();
                switch (languageIndex) {
                    case 0:
                        bundle = new TextTable("/bin/eng.bin");
                        break;
                    case 1:
                        bundle = new TextTable("/bin/fre.bin");
                        break;
                    case 2:
                        bundle = new TextTable("/bin/ita.bin");
                        break;
                    case 3:
                        bundle = new TextTable("/bin/ger.bin");
                        break;
                    case 4:
                        bundle = new TextTable("/bin/spa.bin");
                        break;
                    case 5:
                        bundle = new TextTable("/bin/por.bin");
                        break;
                    default:
                        return false;
                }
                // After a table is built, the player name is reset to the default name and screen
                // 0 is shown. An index past 5 returns false with nothing changed.
                playerName = TextTable.DEFAULT_NAME;
                showScreen(0, false);
                return true;
            case 37:
                return false;
            case -3:
            case -2:
                startGame();
                return true;
            case -4:
                if (super.eventArg == 2) {
                    if (dialogTimer <= 0) {
                        stopTimer(2);
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    private boolean handleAboutKey(int key) {
        if (menu.handleKey(key) == -3) {
            return true;
        }

        switch (key) {
            case -24:
            case -1:
                showScreen(11, false);
                return true;
            case 37:
                return false;
            case -3:
            case -2:
                // Back returns to whichever screen was shown before this one.
                showScreen(super.previousScreen, false);
                return true;
        }
        return false;
    }

    private boolean handleSoundToggleKey(int key) {
        if (menu.handleKey(key) == -3) {
            return true;
        }

        switch (key) {
            case -24:
            case -1:
                audioChoice = menu.currentIndex();
                // Items 0 and 1 both open screen 12 and differ only in isDirty.
                switch (audioChoice) {
                    case 0:
                        isDirty = false;
                        showScreen(12, true);
                        break;
                    case 1:
                        isDirty = true;
                        showScreen(12, true);
                        break;
                    case 2:
                        showScreen(13, true);
                        break;
                    case 3:
                        showScreen(16, true);
                        break;
                    default:
                        return false;
                }
                return true;

            case -3:
            case -2:
                showScreen(5, false);
                return true;

            case 37:
                return false;
        }
        return false;
    }

    private boolean handleConfirmKey(int key) {
        if (dialogActive) {
            switch (key) {
                case -24:
                case -1:
                    // Confirm inside the dialog zeroes the five statistics and saves, then falls
                    // through to close the dialog exactly as cancel does. Both paths re-enter with
                    // enterScreen(12, 1).
                    gamesPlayed = 0;
                    damageTotal = 0;
                    draws = 0;
                    hitsD = 0;
                    bestStreak = 0;
                    savePlayer();

                    // fall through
                case -3:
                case -2:
                    dialogActive = false;
                    dialogStep = 0;
                    enterScreen(12, 1);
                    return true;

                case 37:
                    return false;
            }
        }

        switch (key) {
            case -24:
            case -1:
                // Confirm outside the dialog only opens it; nothing is reset until the dialog is
                // confirmed.
                titleText = TextTable.TITLE_SAVE;
                exitTitle = TextTable.EXIT_BODY;
                centerLabel = TextTable.CENTER_SAVE;
                infoLine1 = TextTable.SAVE_INFO;
                setPosition(3, 4);
                dialog = null;
                dialogActive = true;
                return true;
            case -3:
            case -2:
                showScreen(super.previousScreen, false);
                return true;
            case 37:
                return false;
        }
        return false;
    }

    private boolean handleSliderKey(int key) {
        // The key goes to the menu first, and the row and its value are read after the menu has
        // processed it. itemIndex maps the menu's value to the stored setting.
        int result = menu.handleKey(key);
        int sliderIndex = menu.currentIndex();
        int stateOrder = menu.valueAt(sliderIndex);
        int stateIndex = menu.itemIndex[stateOrder];

        switch (result) {
            // -5 and -4 from the menu apply the row's value at once: row 0 volume, row 1
            // vibration, row 2 initState, row 3 nameMode.
            case -5:
            case -4:
                switch (sliderIndex) {
                    case 0:
                        BaseCanvas.musicVolume = stateIndex;
                        System.out.println(new StringBuffer().append("VOLUME................").append(BaseCanvas.musicVolume)
                                .toString());
                        // Any playing sound is stopped first. Sound 12 is queued as a preview only
                        // when the new volume is above zero.
                        BaseCanvas.stopSound();
                        if (BaseCanvas.musicVolume > 0) {
                            queueSound(12, 1);
                        }
                        break;
                    case 1:
                        if (stateIndex == 0) {
                            vibrationEnabled = false;
                            break;
                        }
                        vibrationEnabled = true;
                        vibrate();
                        break;
                    case 2:
                        super.initState = stateIndex;
                        break;
                    case 3:
                        nameMode = stateIndex;
                        break;
                }
                return true;

            case -3:
                return true;

            default:
                switch (key) {
                    case 37:
                        return false;
                    case -24:
                    case -1:
                        if (nameMode == 0) {
                            guestMode = true;
                            playerNames[0] = TextTable.DEFAULT_NAME;
                        } else if (nameMode == 1) {
                            // Named mode with the default name still falls back to guest play,
                            // with nameMode kept at 1.
                            if (playerName.equals(TextTable.DEFAULT_NAME)) {
                                nameMode = 1;
                                guestMode = true;
                                playerNames[0] = TextTable.DEFAULT_NAME;
                            } else {
                                guestMode = false;
                                playerNames[0] = playerName;
                            }
                        }
                        // The stored profile is loaded only for named play. Mode 2 leaves
                        // guestMode as it was.
                        if (!guestMode) {
                            loadPlayer();
                        }
                        saveOptions(true);
                        // With row 4 selected, confirm goes on to the slot screen (23) instead of
                        // returning.
                        if (menu.currentIndex() == 4) {
                            showScreen(23, false);
                            return true;
                        }
                        break;
                    case -3:
                    case -2:
                        // Back reloads the stored options without saving, then returns to the
                        // previous screen.
                        loadOptions();
                        break;
                    default:
                        return false;
                }
                showScreen(super.previousScreen, false);
                return true;
        }
    }

    private boolean handleCloseKey(int key) {
        switch (key) {
            case -3:
            case -2:
                showScreen(super.previousScreen, false);
                return true;
        }
        return false;
    }

    private boolean handleExitKey(int key) {
        // The info dialog sees the key first, and a -3 from it ends handling.
        if (infoDialog.handleKey(key) == -3) {
            return true;
        }
        switch (key) {
            case -3:
            case -2:
                showScreen(7, false);
                return true;
        }
        return false;
    }

}
