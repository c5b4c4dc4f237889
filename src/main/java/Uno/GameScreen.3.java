package Uno;

import Builds.CardTable;
import Devices.BaseCanvas;
import GameUtil.GameLoopCanvas;
import GameUtil.ListMenu;
import GameUtil.Slider;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import javax.microedition.lcdui.Image;

/**
 * Game canvas for a four-seat table. It turns keys, timer events (key -4) and server messages into
 * game state.
 */
public final class GameScreen extends GameLoopCanvas {
    public int mode;
    public ListMenu menu;
    public int mode2;
    public String statusText;
    public String infoText;
    public String random = "";
    public String[] playerNames;
    public boolean mode3;
    public boolean mode4;
    public String[] names;
    public boolean showDialog;
    public boolean showResult;
    public Slider dialog;
    public int dialogStep;
    public int barValueA;
    public static int barValueB;
    public Image[] avatarImages;
    public int[] cardImageIds;
    public Image blankImage;
    public GameSlot[] players;
    public int currentPlayer;
    public boolean isRoundOver;
    public byte bonus;
    public boolean allowStacking;
    public int blockIndex;
    public int lastCard;
    /**
     * The two status bytes from the last turn message, zeroed before each read.
     */
    public byte[] serverStatus = {0, 0};
    public byte currentPlayer2;
    public boolean gameStarted;
    public boolean dealing;
    public boolean isGameOver;
    public boolean choiceThird;
    public boolean choiceFirst;
    public boolean choiceSecond;
    public boolean dataReloaded;
    public boolean isColorChosen;
    public boolean isDrawn;
    public boolean isPlayed;
    public boolean isHidden;
    public boolean isTouchEnabled;
    public boolean confirmOpen;
    /**
     * Seat order built by rotateSeats, not cards. Entry i is the seat shown at table position i.
     */
    public byte[] deckCards;
    public boolean active4;
    public int cardsLeft;
    public int discardCount;
    public int counterKind;
    public String appVersion;
    public boolean isMessageShown;
    public int delayFrames;
    public byte focusSubIndex;
    public byte curCard;
    public byte dealer;
    public int cardIndex;
    public int cardScore;
    public byte lastPlay;
    public byte curSeat;
    public int cardsPlayed;
    public int[] colorFlags;
    public int lastType;
    public int animX;
    public int animY;
    public boolean animating;
    public byte[] cardTypes;
    public int animStep;
    public int[] cardPlayOrder;
    public int[] cardOwners;
    public int[] cardTimestamps;
    public int[] cardScores;
    public byte[] cardFlags;
    public byte[] cardSuits;
    public byte[] cardRanks;
    public byte[] cardCounts;
    public byte[] deckBuffer;
    public int deckPointer;
    public int discardPointer;
    public ByteArrayInputStream byteStream;
    public DataInputStream input;
    public DataInputStream activeReader;
    public byte lastCardId;
    public int drawDelay;
    public int choiceIndex;
    public boolean allHuman;
    boolean debugMode;
    String cheatCode;
    int cheatLevel;
    boolean isHintShown;
    public boolean autoPlay;

    /**
     * Returns true when the key was consumed. The blocks are checked in a fixed order: debug,
     * dealing skip, sub-screen, confirmation, hint, options menu, dialog, game keys. The first
     * block whose state matches decides, so reordering them changes which state wins.
     */
    private boolean handleKey(int key) {
        // Debug keys work only when cheatCode is exactly "true". Key 32 toggles debug mode, and
        // leaving it clears every effect.
        if (this.cheatCode.compareTo("true") == 0) {
            if (key == 32) {
                this.debugMode = !this.debugMode;
                if (!this.debugMode) {
                    clearEffects();
                }
            }
            if (this.debugMode) {
                // debug mode: cycle through the effect states and preview one
                switch (key) {
                    // cheatLevel wraps within 0..10 in both directions.
                    case -23:
                        if (this.cheatLevel < 10) {
                            this.cheatLevel++;
                            break;
                        }
                        this.cheatLevel = 0;
                        break;
                    case -20:
                        if (this.cheatLevel > 0) {
                            this.cheatLevel--;
                            break;
                        }
                        this.cheatLevel = 10;
                        break;
                    default:
                        break;
                }
                // Clearing first keeps exactly one preview active. While in debug mode every key
                // is consumed, so normal play is blocked.
                clearEffects();
                switch (this.cheatLevel) {
                    case 0:
                        this.isGameOver = true;
                        break;
                    case 1:
                        this.choiceThird = true;
                        this.cardTypes[0] = (byte) 1;
                        this.cardTypes[1] = (byte) 3;
                        this.cardTypes[2] = (byte) 2;
                        this.cardTypes[3] = (byte) 2;
                        break;
                    case 2:
                        this.choiceThird = true;
                        this.cardTypes[0] = (byte) 0;
                        this.cardTypes[1] = (byte) 0;
                        this.cardTypes[2] = (byte) 0;
                        this.cardTypes[3] = (byte) 0;
                        break;
                    case 3:
                        this.choiceFirst = true;
                        break;
                    case 4:
                        this.choiceSecond = true;
                        this.cardTypes[0] = (byte) 1;
                        this.cardTypes[1] = (byte) 3;
                        this.cardTypes[2] = (byte) 2;
                        this.cardTypes[3] = (byte) 2;
                        break;
                    case 5:
                        this.cardTypes[0] = (byte) 0;
                        this.cardTypes[1] = (byte) 0;
                        this.cardTypes[2] = (byte) 0;
                        this.cardTypes[3] = (byte) 0;
                        this.choiceSecond = true;
                        break;
                    case 6:
                        this.dataReloaded = true;
                        break;
                    case 7:
                        this.isColorChosen = true;
                        break;
                    case 8:
                        this.isTouchEnabled = true;
                        this.cardTypes[0] = (byte) 0;
                        this.cardTypes[1] = (byte) 0;
                        this.cardTypes[2] = (byte) 0;
                        this.cardTypes[3] = (byte) 0;
                        break;
                    case 9:
                        this.isTouchEnabled = true;
                        this.cardTypes[0] = (byte) 1;
                        this.cardTypes[1] = (byte) 3;
                        this.cardTypes[2] = (byte) 2;
                        this.cardTypes[3] = (byte) 2;
                        break;
                    case 10:
                        this.isHidden = true;
                        this.cardTypes[0] = (byte) 1;
                        this.cardTypes[1] = (byte) 3;
                        this.cardTypes[2] = (byte) 2;
                        this.cardTypes[3] = (byte) 2;
                        break;
                    default:
                        break;
                }
                return true;
            }
        }
        // While dealing in an all-human game with no dialog step open, any navigation or action
        // key skips the deal.
        if (this.dealing && this.allHuman && (!this.showDialog || this.dialogStep <= 0)) {
            switch (key) {
                case -24:
                case -23:
                case -22:
                case -21:
                case -20:
                case -3:
                case -2:
                case -1:
                case 30:
                case 31:
                case 32:
                case 33:
                case 34:
                case 35:
                case 36:
                case 37:
                case 38:
                case 39:
                case 40:
                case 41:
                    this.dealing = false;
                    return true;
                default:
                    break;
            }
        }
        // Sub-screen opened from menu entry 2. Back keys return to the menu; every other key is
        // left unhandled.
        if (this.isDrawn && this.isPlayed) {
            switch (key) {
                case -24:
                case -3:
                case -1:
                case 30:
                    this.menu.visible = true;
                    this.isPlayed = false;
                    return true;
                case -2:
                    this.menu.visible = true;
                    this.isPlayed = false;
                    return true;
                default:
                    return false;
            }
        }
        // Confirm (-24 or -1) sends action -2 and leaves through state 5, while -3 and -2 just
        // close. Key 37 is swallowed so it cannot reach the game keys.
        if (this.confirmOpen) {
            switch (key) {
                case -24:
                case -1:
                    this.dialogStep = 0;
                    this.confirmOpen = false;
                    this.isDrawn = false;
                    sendAction(-2, 0, 0);
                    setState(5, true);
                    return true;
                case -3:
                case -2:
                    this.dialogStep = 0;
                    this.confirmOpen = false;
                    this.isDrawn = false;
                    return true;
                case 37:
                    return true;
                default:
                    return false;
            }
        }
        // While the hint shows, only timer events (-4) go on; all real keys are left unhandled.
        if (this.isHintShown) {
            switch (key) {
                case -4:
                    break;
                default:
                    return false;
            }
        }
        if (this.isDrawn && !this.isPlayed) {
            int action = this.menu.handleKey(key);
            int selection = this.menu.getSelection();
            int valueIndex = this.menu.valueIndex(selection);
            int value = this.menu.values[valueIndex];
            menuAction:
            switch (action) {
                case -5:
                case -4:
                    // Entry 0 is music volume: sound stops, and sound 12 plays again only if the
                    // new level is above zero. Entry 1 is initState, which startRound reads to
                    // decide whether the deal is animated.
                    switch (selection) {
                        case 0:
                            BaseCanvas.musicVolume = value;
                            BaseCanvas.stopSound();
                            if (BaseCanvas.musicVolume > 0) {
                                queueSound(12, 1);
                            }
                            break;
                        case 1:
                            super.initState = value;
                            break;
                        default:
                            break;
                    }
                    return true;
                case -3:
                    return true;
                default: {
                    int current = this.menu.getSelection();
                    switch (key) {
                        case -24:
                        case -1:
                            // Entry 3 opens the confirmation and entry 2 the sub-screen. Any other
                            // entry closes the menu and saves options.
                            if (current == 3) {
                                this.isDrawn = false;
                                this.confirmOpen = true;
                            } else if (current == 2) {
                                this.isPlayed = true;
                            } else {
                                this.isDrawn = false;
                                saveOptions(true);
                            }
                            this.menu.visible = false;
                            return true;
                        // Timer events leave the menu switch and reach the dialog and game
                        // handlers below only when mode is 1. Otherwise they stop here unhandled.
                        case -4:
                            if (this.mode == 1) {
                                break menuAction;
                            }
                            break;
                        case -3:
                        case -2:
                        // Cancel restores the saved options and writes them back into the menu,
                        // undoing edits made since it opened. Volume is copied back only when
                        // sound is enabled.
                        case 30: {
                            loadOptions();
                            this.menu.visible = false;
                            this.isDrawn = false;
                            int volumeIndex = this.menu.valueIndex(0);
                            if (BaseCanvas.soundEnabled) {
                                this.menu.values[volumeIndex] = BaseCanvas.musicVolume;
                            }
                            int stateIndex = this.menu.valueIndex(1);
                            this.menu.values[stateIndex] = super.initState;
                            return true;
                        }
                        case 37:
                            return false;
                        default:
                            break;
                    }
                    return false;
                }
            }
        }
        if (this.showDialog && this.dialogStep > 0) {
            switch (key) {
                case -100:
                    onMessage((DataInputStream) null);
                    return true;
                case -24:
                case -1:
                    this.showDialog = false;
                    // Steps 3 and 2, or an ended round, all leave through state 5. If step 3 and
                    // an ended round hold together, gameStarted ends up true and action -2 is
                    // sent.
                    if (this.dialogStep == 3) {
                        this.gameStarted = false;
                        setState(5, true);
                    }
                    if (this.dialogStep == 2 || this.isRoundOver) {
                        this.gameStarted = true;
                        sendAction(-2, 0, 0);
                        setState(5, true);
                    }
                    this.dialogStep = 0;
                    this.dialog = null;
                    closeDialog();
                    return true;
                case -23:
                case -22:
                case -21:
                case -20:
                    if (this.dialog != null) {
                        this.dialog.onKey(key);
                    }
                    return true;
                case 30:
                    return false;
                case 34:
                case 36:
                case 38:
                case 40:
                    return false;
                case 37:
                    return false;
                default:
                    // Only timer events fall through to the game keys; any other key is left
                    // unhandled.
                    if (key != -4) {
                        return false;
                    }
                    break;
            }
        }
        if (!this.choiceFirst && !this.choiceSecond && !this.choiceThird && !this.isTouchEnabled) {
            // The outer test already rules out choiceFirst, choiceSecond, choiceThird and
            // isTouchEnabled. So busy is 1 here only while dataReloaded or isHidden is set. It
            // blocks card selection but not confirmation.
            int busy = !this.dataReloaded && !this.choiceFirst && !this.choiceSecond && !this.choiceThird && !this.isHidden && !this.isTouchEnabled ? 0 : 1;
            switch (key) {
                case -100:
                    onMessage((DataInputStream) null);
                    return true;
                case -24:
                case -1:
                    if (this.isRoundOver) {
                        return true;
                    }
                    if (this.dataReloaded) {
                        this.dataReloaded = false;
                        this.drawDelay = 0;
                    }
                    if (this.isGameOver) {
                        return true;
                    }
                    // With barValueA 9, confirm plays the selected card. A card value of 101 or
                    // more sets isGameOver instead. The next -23, -22, -21 or -20 then plays the
                    // card and passes 0, 1, 3 or 2 as the last argument.
                    if (this.barValueA == 9) {
                        if (this.players[this.curSeat].buffer[this.cardIndex] >= 101) {
                            this.isGameOver = true;
                        } else {
                            endRound();
                            this.currentPlayer = -1;
                            setSoftKeys(-1, -1);
                            byte card = this.players[this.curSeat].buffer[this.cardIndex];
                            playCard(card);
                            sendAction(4, card, 0);
                        }
                    }
                    if (this.isColorChosen && this.barValueA == 3) {
                        setSoftKeys(-1, -1);
                        this.currentPlayer = -1;
                        this.isColorChosen = false;
                        resetHands();
                        this.drawDelay = 0;
                    }
                    return true;
                case -23:
                    if (this.isGameOver) {
                        endRound();
                        this.currentPlayer = -1;
                        setSoftKeys(-1, -1);
                        byte card = this.players[this.curSeat].buffer[this.cardIndex];
                        playCard(card);
                        sendAction(4, card, 0);
                        this.isGameOver = false;
                    }
                    return true;
                case -22:
                    if (this.isGameOver) {
                        endRound();
                        this.currentPlayer = -1;
                        setSoftKeys(-1, -1);
                        byte card = this.players[this.curSeat].buffer[this.cardIndex];
                        playCard(card);
                        sendAction(4, card, 1);
                        this.isGameOver = false;
                    } else if (busy == 0 && this.cardIndex < this.players[this.curSeat].cardCount - 1) {
                        this.cardIndex++;
                        this.curCard = this.players[this.curSeat].buffer[this.cardIndex];
                        this.cardScore = scoreOf(this.curCard);
                    }
                    return true;
                case -21:
                    if (this.isGameOver) {
                        endRound();
                        this.currentPlayer = -1;
                        setSoftKeys(-1, -1);
                        byte card = this.players[this.curSeat].buffer[this.cardIndex];
                        playCard(card);
                        sendAction(4, card, 3);
                        this.isGameOver = false;
                    } else if (busy == 0 && this.cardIndex > 0) {
                        this.cardIndex--;
                        this.curCard = this.players[this.curSeat].buffer[this.cardIndex];
                        this.cardScore = scoreOf(this.curCard);
                    }
                    return true;
                case -20:
                    if (this.isGameOver) {
                        endRound();
                        this.currentPlayer = -1;
                        setSoftKeys(-1, -1);
                        byte card = this.players[this.curSeat].buffer[this.cardIndex];
                        playCard(card);
                        sendAction(4, card, 2);
                        this.isGameOver = false;
                    }
                    return true;
                case -4:
                    if (super.eventArg == 2) {
                        stepMove();
                        return true;
                    }
                    // Timer 5 drives the turn countdown. cardsLeft does not change while dealing,
                    // and the round ends when it reaches -1.
                    if (super.eventArg == 5) {
                        if (!this.dealing) {
                            this.cardsLeft--;
                        }
                        if (this.cardsLeft == -1) {
                            setSoftKeys(-1, -1);
                            this.currentPlayer = -1;
                            endRound();
                        }
                        return true;
                    }
                    // Timer 4 drives effect delays, which do not advance while dealing. Each
                    // active effect lowers delayFrames, and the first one to bring it to 0 or
                    // below clears itself.
                    if (super.eventArg == 4) {
                        if (this.isHintShown && !this.dealing) {
                            this.delayFrames--;
                            if (this.delayFrames <= 0) {
                                stopTimer(4);
                                this.isHintShown = false;
                                clearEffects();
                                this.drawDelay = 0;
                                this.choiceIndex = 3;
                                return true;
                            }
                        }
                        if (this.isColorChosen && !this.dealing) {
                            this.delayFrames--;
                            if (this.delayFrames <= 0) {
                                stopTimer(4);
                                this.isColorChosen = false;
                                setSoftKeys(-1, -1);
                                clearEffects();
                                return true;
                            }
                        }
                        if (this.dataReloaded && !this.dealing) {
                            this.delayFrames--;
                            if (this.delayFrames <= 0) {
                                stopTimer(4);
                                resetHands();
                                this.dataReloaded = false;
                                clearEffects();
                                return true;
                            }
                        }
                        if (this.choiceFirst && !this.dealing) {
                            this.delayFrames--;
                            if (this.delayFrames <= 0) {
                                stopTimer(4);
                                this.choiceFirst = false;
                                clearEffects();
                                return true;
                            }
                        }
                        if (this.choiceSecond && !this.dealing) {
                            this.delayFrames--;
                            if (this.delayFrames <= 0) {
                                this.choiceSecond = false;
                                clearEffects();
                                return true;
                            }
                        }
                        if (this.isHidden && !this.dealing) {
                            this.delayFrames--;
                            if (this.delayFrames <= 0) {
                                stopTimer(4);
                                this.isHidden = false;
                                clearEffects();
                                return true;
                            }
                        }
                        if (this.isTouchEnabled && !this.dealing) {
                            this.delayFrames--;
                            if (this.delayFrames <= 0) {
                                stopTimer(4);
                                this.isTouchEnabled = false;
                                clearEffects();
                                return true;
                            }
                        }
                        if (this.choiceThird && !this.dealing) {
                            this.delayFrames--;
                            if (this.delayFrames <= 0) {
                                this.choiceThird = false;
                                clearEffects();
                                return true;
                            }
                        }
                        if (this.isMessageShown && !this.dealing) {
                            this.delayFrames--;
                            if (this.delayFrames <= 0) {
                                // Focus values 1 and 2 get one more tick and are reset to 0 before
                                // the message hides.
                                if (this.focusSubIndex == (byte) 2 || this.focusSubIndex == (byte) 1) {
                                    this.delayFrames = 1;
                                    this.focusSubIndex = (byte) 0;
                                    return true;
                                }
                                stopTimer(4);
                                this.isMessageShown = false;
                                clearEffects();
                                return true;
                            }
                        }
                        if (this.showResult) {
                            this.showResult = false;
                            this.showDialog = false;
                            return true;
                        }
                    }
                    return false;
                case -2:
                    if (this.isRoundOver) {
                        return true;
                    }
                    if (this.isGameOver) {
                        return true;
                    }
                    // barValueB is static and so shared by every instance. Value 8 sends action 5,
                    // and 10 sends action 6.
                    if (barValueB == 8) {
                        setSoftKeys(-1, -1);
                        this.currentPlayer = -1;
                        endRound();
                        sendAction(5, 0, 0);
                    }
                    if (barValueB == 10) {
                        setSoftKeys(-1, -1);
                        this.currentPlayer = -1;
                        endRound();
                        sendAction(6, 0, 0);
                    }
                    if (this.isColorChosen && barValueB == 4) {
                        setState(5, true);
                    }
                    return true;
                case 30:
                    if (!this.autoPlay) {
                        this.isDrawn = true;
                    }
                    this.menu.visible = true;
                    this.isDrawn = true;
                    // The menu opens in any case. While dealing in a game that is not all human,
                    // isDrawn is cleared so the menu does not take keys.
                    if (this.dealing && !this.allHuman) {
                        this.isDrawn = false;
                    }
                    return true;
                case 31:
                    if (busy == 0 && !this.isGameOver) {
                        // Flips cardsPlayed between 0 and 1.
                        this.cardsPlayed = (this.cardsPlayed + 1) & 1;
                    }
                    return true;
                case 32:
                    if (busy == 0 && !this.isGameOver) {
                        // Toggles the flag for the local seat. Only seat 0 saves it with the
                        // options.
                        if (this.colorFlags[this.curSeat] == 0) {
                            this.colorFlags[this.curSeat] = 1;
                        } else {
                            this.colorFlags[this.curSeat] = 0;
                        }
                        if (this.curSeat == 0) {
                            saveOptions(true);
                        }
                        refreshHand();
                    }
                    return true;
                case 33:
                    if (this.allowStacking) {
                        sendAction(13, 0, 0);
                        queueSound(4, 1);
                    }
                    // The bonus is set only on the local player's own turn, holding two cards,
                    // after a type 3 message.
                    if (this.players[this.curSeat].cardCount == 2 && this.lastType == 3 && this.currentPlayer == this.curSeat) {
                        this.bonus = (byte) 1;
                        queueSound(13, 1);
                    }
                    return true;
                case 34:
                    return false;
                case 36:
                    return false;
                case 37:
                    return false;
                case 38:
                    return false;
                case 39:
                    if (busy == 0 && !this.isGameOver) {
                        this.cardIndex = 0;
                        this.curCard = this.players[this.curSeat].buffer[this.cardIndex];
                        this.cardScore = scoreOf(this.curCard);
                    }
                    return true;
                case 40:
                    return false;
                case 41:
                    if (busy == 0 && !this.isGameOver) {
                        this.cardIndex = this.players[this.curSeat].cardCount - 1;
                        this.curCard = this.players[this.curSeat].buffer[this.cardIndex];
                        this.cardScore = scoreOf(this.curCard);
                    }
                    return true;
                default:
                    return false;
            }
        }
        // While an effect is showing, only confirm keys act. They end every effect and reset both
        // delays.
        if (key != -1 && key != -24) {
            return false;
        }
        clearEffects();
        this.delayFrames = 0;
        this.drawDelay = 0;
        return true;
    }

    /**
     * Handles one server message whose first byte selects the handler. Nothing happens unless
     * mode4 is set.
     */
    private void onMessage(DataInputStream stream) {
        try {
            if (!this.mode4) {
                return;
            }
            this.lastCardId = (byte) 0;
            try {
                if (stream == null) {
                    // replay the buffered message
                    this.input = this.activeReader;
                    // Rewinding byteStream makes activeReader read the buffered message again from
                    // its first byte.
                    this.byteStream.reset();
                } else {
                    this.input = stream;
                }
                // If this read fails, lastCardId stays 0. That matches no case, so only the common
                // steps and endRound run.
                this.lastCardId = this.input.readByte();
            } catch (Exception e) {
            }
            prepareMessage();
            this.gameStarted = false;
            // Message type 1 puts back the previous lastType, so loading player data does not
            // disturb checks on the last turn type, such as the bonus key.
            int previousType = this.lastType;
            this.lastType = this.lastCardId;
            // Stacking stays allowed only across messages of types 3 and 4.
            if (this.lastCardId != 4 && this.lastCardId != 3) {
                this.allowStacking = false;
            }
            System.out.println(new StringBuffer().append("ssSSSSS--").append(this.lastCardId).toString());
            // endRound runs after every type except 1 and 3. After type 13 it runs only when
            // onPageSwitch returns true.
            boolean finish = true;
            this.isRoundOver = false;
            switch (this.lastCardId) {
                case 1:
                    this.lastType = previousType;
                    finish = false;
                    loadPlayers();
                    break;
                case 2:
                    startRound();
                    break;
                case 3:
                    finish = false;
                    beginTurn();
                    break;
                case 4:
                    onPageHeader();
                    break;
                case 5:
                case 12:
                    startFrameSequence();
                    break;
                case 6:
                    onDialogResult();
                    break;
                case 7:
                    onChoiceA();
                    break;
                case 8:
                    onChoiceB();
                    break;
                case 9:
                    onChoiceC();
                    break;
                case 10:
                    onResultData();
                    break;
                case 11:
                    onRoundEnd();
                    break;
                case 13:
                    finish = onPageSwitch(previousType);
                    break;
                case 100:
                    if (!this.dealing) {
                        this.isHintShown = true;
                        startTimer(4, 3000);
                        // The hint clears on the second timer 4 tick. No hint is shown while
                        // dealing.
                        this.delayFrames = 2;
                    }
                    break;
                default:
                    break;
            }
            if (finish) {
                endRound();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Seat order as seen from this client. Position 3 is always the local seat, and positions 0 to
     * 2 follow it in seat number, wrapping with & 3, so this only works for four seats. With
     * curSeat 2 the table becomes {3, 0, 1, 2}.
     */
    private void rotateSeats() {
        this.deckCards[3] = this.curSeat;
        this.deckCards[0] = (byte) ((this.curSeat + 1) & 3);
        this.deckCards[1] = (byte) ((this.curSeat + 2) & 3);
        this.deckCards[2] = (byte) ((this.curSeat + 3) & 3);
    }

    /**
     * Inverse of rotateSeats. A seat that is not found also yields 0, so a miss looks the same as
     * a match at position 0.
     */
    private byte indexOfSeat(byte seat) {
        for (int i = 0; i < 4; i++) {
            if (this.deckCards[i] == seat) {
                return (byte) i;
            }
        }
        return (byte) 0;
    }

    private void loadPlayers() {
        try {
            // Wire order is four names, then four variant bytes, then four status ints. If a read
            // fails, the remaining fields keep their old values, but the shortening and avatar
            // loading below still run.
            this.appVersion = readString();
            this.players[0].label = fitName(this.appVersion);
            this.appVersion = readString();
            this.players[1].label = fitName(this.appVersion);
            this.appVersion = readString();
            this.players[2].label = fitName(this.appVersion);
            this.appVersion = readString();
            this.players[3].label = fitName(this.appVersion);
            this.players[0].variant = this.input.readByte();
            this.players[1].variant = this.input.readByte();
            this.players[2].variant = this.input.readByte();
            this.players[3].variant = this.input.readByte();
            this.players[0].status = this.input.readInt();
            this.players[1].status = this.input.readInt();
            this.players[2].status = this.input.readInt();
            this.players[3].status = this.input.readInt();
            refreshPlayers(true);
        } catch (Exception e) {
        }
        int width = super.fonts[0].stringWidth("..", 0);
        // shorten names wider than 46 pixels and mark them with ".."
        for (int i = 0; i < 4; i++) {
            this.names[i] = this.players[i].label;
            if (super.fonts[0].stringWidth(this.names[i], 0) > 46) {
                while (super.fonts[0].stringWidth(this.names[i], 0) + width > 46) {
                    int length = this.names[i].length();
                    this.names[i] = this.names[i].substring(0, length - 1);
                }
                this.names[i] = new StringBuffer().append(this.names[i]).append("..").toString();
            }
        }
        // Every avatar whose variant changed is dropped and garbage is collected first, so the old
        // images are freed before any new one is loaded.
        int seat;
        for (seat = 0; seat < 4; seat++) {
            int variant = this.players[seat].variant;
            // Variants outside 0..12 are treated as 0, which shows blankImage without loading
            // anything.
            if (variant < 0 || variant > 12) {
                variant = 0;
            }
            if (this.cardImageIds[seat] != variant) {
                this.avatarImages[seat] = null;
            }
        }
        System.gc();
        seat = 0;
        // seat is declared outside the loop. If a load fails with any Throwable, including running
        // out of memory, that seat and all later ones fall back to blankImage with id 0.
        try {
            for (; seat < 4; seat++) {
                int variant = this.players[seat].variant;
                if (variant < 0 || variant > 12) {
                    variant = 0;
                }
                if (variant != this.cardImageIds[seat]) {
                    if (variant == 0) {
                        this.avatarImages[seat] = this.blankImage;
                        this.cardImageIds[seat] = 0;
                    } else {
                        this.avatarImages[seat] = summus.blf.a.Code(0, variant);
                        this.cardImageIds[seat] = variant;
                    }
                }
            }
        } catch (Throwable th) {
            for (; seat < 4; seat++) {
                this.avatarImages[seat] = this.blankImage;
                this.cardImageIds[seat] = 0;
            }
        }
        System.gc();
    }

    /**
     * Empties all four hands, the per-seat counts and deckBuffer, 108 entries each, and rewinds
     * the pointers and selection to 0.
     */
    private void resetHands() {
        int i;
        for (int i2 = 0; i2 < 4; i2++) {
            for (i = 0; i < 108; i++) {
                this.players[i2].buffer[i] = (byte) 0;
            }
            this.players[i2].cardCount = (byte) 0;
            this.cardCounts[i2] = (byte) 0;
        }
        for (i = 0; i < 108; i++) {
            this.deckBuffer[i] = (byte) 0;
        }
        this.blockIndex = 0;
        this.lastCard = 0;
        this.currentPlayer2 = (byte) 0;
        this.cardIndex = 0;
        this.deckPointer = 0;
        this.discardPointer = 0;
    }

    private void resetTurn() {
        this.animating = false;
        this.isDrawn = false;
        clearEffects();
    }

    /**
     * Clears only the effect flags. Timers and delayFrames are left as they are.
     */
    private void clearEffects() {
        this.isGameOver = false;
        this.choiceThird = false;
        this.choiceFirst = false;
        this.choiceSecond = false;
        this.dataReloaded = false;
        this.isColorChosen = false;
        this.isHidden = false;
        this.isTouchEnabled = false;
        this.isMessageShown = false;
    }

    private void startRound() {
        // Hands are emptied before the statuses are read.
        resetHands();
        this.isRoundOver = false;
        resetTurn();
        this.dealer = (byte) 0;
        try {
            this.players[0].status = this.input.readInt();
            this.players[1].status = this.input.readInt();
            this.players[2].status = this.input.readInt();
            this.players[3].status = this.input.readInt();
        } catch (Exception e) {
        }
        refreshPlayers(false);
        // The deal animation is filled from the highest index down, four slots per round. With 7
        // cards each, i starts at 27. Round 0, seat 0 goes to index 27 with rank 1, and round 6,
        // seat 3 goes to index 0 with rank 28. Start and end coordinates are both that seat's
        // table position.
        int i = (this.cardCounts[this.curSeat] * 4) - 1;
        this.animStep = i;
        // fill the deal animation from the last card backwards
        for (int round = 0; round < this.cardCounts[this.curSeat]; round++) {
            for (int seat = 0; seat < 4; seat++) {
                byte position = indexOfSeat((byte) seat);
                this.cardPlayOrder[i] = CardTable.seatX[position];
                this.cardOwners[i] = CardTable.seatY[position];
                this.cardTimestamps[i] = CardTable.seatX[position];
                this.cardScores[i] = CardTable.seatY[position];
                this.cardFlags[i] = (byte) seat;
                this.cardSuits[i] = (byte) (round + 1);
                this.cardRanks[i] = (byte) (1 + round * 4 + seat);
                i--;
            }
        }
        showCard(this.cardPlayOrder[this.animStep], this.cardOwners[this.animStep], this.cardTimestamps[this.animStep], this.cardScores[this.animStep], this.cardFlags[this.animStep], this.cardSuits[this.animStep]);
        // initState 0 skips the animation: it jumps to step 0 and runs stepMove at once. Otherwise
        // timer 2 fires every 50 ms, and each tick reaches stepMove through handleKey.
        if (super.initState == 0) {
            this.animStep = 0;
            this.animY = 0;
            this.animX = 0;
            stepMove();
            return;
        }
        startTimer(2, 50);
    }

    private void beginTurn() {
        try {
            byte player = (byte) 0;
            int seconds = 0;
            this.serverStatus[0] = (byte) 0;
            this.serverStatus[1] = (byte) 0;
            // If a read fails, whatever was not read yet keeps its default: player 0, seconds 0,
            // status bytes 0.
            try {
                player = this.input.readByte();
                this.serverStatus[0] = this.input.readByte();
                this.serverStatus[1] = this.input.readByte();
                seconds = this.input.readInt();
            } catch (Exception e) {
            }
            refreshPlayers(true);
            // A status of 5 in either byte clears lastPlay.
            if (this.serverStatus[0] == 5 || this.serverStatus[1] == 5) {
                this.lastPlay = (byte) 0;
            }
            this.bonus = (byte) 0;
            this.currentPlayer = player;
            this.cardsLeft = 12;
            if (player != this.curSeat) {
                seconds += 5;
            }
            // The turn countdown runs in 12 steps, and discardCount is the number of milliseconds
            // per step. A 10 second turn for another seat gets 5 extra seconds, so each step is
            // 15000 / 12 = 1250 ms. Each timer 5 tick lowers cardsLeft from 12, and the round ends
            // on the 13th tick, when it reaches -1.
            this.discardCount = seconds * 1000 / 12;
            if (player == this.curSeat) {
                this.counterKind = 0;
                if (this.mode == 1) {
                }
            } else {
                this.counterKind = 1;
            }
            this.active4 = true;
            startTimer(5, this.discardCount);
            // Vibration (only while running) and sound 17 alert only when the turn passes to the
            // local seat and that player is active.
            if (!this.players[player].isActive) {
                return;
            }
            if (player != this.curSeat) {
                return;
            }
            if (this.running) {
                vibrate();
            }
            queueSound(17, 1);
        } catch (Exception e) {
        }
    }
}
