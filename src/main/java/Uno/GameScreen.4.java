package Uno;

import GameUtil.GameLoopCanvas;
import GameUtil.ListMenu;
import GameUtil.Slider;
import GameUtil.TextField;
import GameUtil.TextRenderer;
import GameUtil.Widget;
import Builds.CardTable;
import Devices.BaseCanvas;
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class GameScreen extends GameLoopCanvas {

    public int mode;
    public Image background;
    public ListMenu menu;
    public int selectedLang;
    public int languageIndex;
    public boolean paused;
    public TextField cardPanel;
    public TextField footer;
    public int spareIndex = 0;
    public Slider optionSlider;
    public RecordStore saveStore;
    public RecordStore profileStore;
    public String infoText;
    public int score = -1;
    public Image splashImage;
    public Image fadeImage;
    /**
     * One shortened label per seat, filled by onResultData.
     */
    public String[] pageLabels = new String[4];
    String overlayTitle;
    String overlayLine1;
    String overlayLine2;
    String overlayLine3;
    int overlayKeyRight;
    int overlayKeyLeft;
    public boolean active2;
    public Slider infoSlider;
    public Image backdrop;
    public Image overlayImage;
    public Image arrowImage;
    public Image blankImage;
    public Image arrowImage2;
    public Image checkImage;
    public Image extraImage;
    public Image crossImage;
    public Image decorTopRight;
    public Image arrowImage3;
    public Image cardImage;
    public Image backImage;
    /**
     * Four icons, one for each step of advanceProgress.
     */
    public Image[] progressImages = new Image[4];
    public Image[] avatarImages2 = new Image[13];
    public GameSlot[] players;
    public int currentPlayer;
    public boolean allowStacking;
    public int blockIndex;
    public byte currentPlayer2;
    public boolean dealing;
    public boolean choiceThird;
    public boolean choiceFirst;
    public boolean choiceSecond;
    public boolean dataReloaded;
    public boolean isColorChosen;
    public boolean isHidden;
    public boolean isTouchEnabled;
    public boolean isMessageShown;
    public int delayFrames;
    public byte buttonIndex;
    public byte cheaterIndex;
    public int cardWidth;
    public int cardHeight;
    public int listIndex;
    public int activeIndex;
    public byte curCard;
    public byte dealer;
    public int cardIndex;
    public int cardScore;
    public byte lastPlay;
    public byte curSeat;
    public int[] colorFlags;
    public int gamesPlayed;
    public int damageTotal;
    public int draws;
    public int hitsD;
    public int bestStreak;
    public int lastType;
    public int animY;
    public int lastFrameIndex;
    public byte[] cardTypes;
    public int frameStep;
    public int[] cardPlayOrder;
    public int[] cardOwners;
    public int[] cardTimestamps;
    public int[] cardScores;
    public byte[] cardFlags;
    public byte[] cardSuits;
    public byte[] cardRanks;
    public byte[] cardCounts;
    /**
     * Scratch copy of the local seat's hand; readStateData clears 108 entries of it.
     */
    public byte[] deck;
    public int deckIndex;
    public int discardIndex;
    public DataInputStream dis;
    /**
     * Seat whose hand was last loaded; compared with curSeat to detect a seat change.
     */
    public int lastLoadedPage;
    public int activeCount;
    public byte endFlag;
    /**
     * Set true only while the loading screen draws; drawBackground and several screens clear it.
     */
    public static boolean firstFrame = true;
    private static Runtime runtime = Runtime.getRuntime();
    private static long[] memorySamples;
    public boolean exiting = false;
    int progressStep = -1;
    int introFrame;

    // Reads the shared table state: counts, the local seat and that seat's hand.
    private void readStateData(boolean flag) {
        // Stream order is fixed: current player byte, three index bytes, four per-seat counts, the
        // local seat, then that seat's cards. Any read failure is swallowed, so fields read before
        // it keep their new values. deckIndex is zeroed first so a failed read leaves it at 0.
        deckIndex = 0;
        try {
            currentPlayer2 = dis.readByte();
            byte j = dis.readByte();
            byte k = dis.readByte();
            byte l = dis.readByte();
            blockIndex = j;
            deckIndex = k;
            discardIndex = l;

            j = dis.readByte();
            cardCounts[0] = (byte) j;
            j = dis.readByte();
            cardCounts[1] = (byte) j;
            j = dis.readByte();
            cardCounts[2] = (byte) j;
            j = dis.readByte();
            cardCounts[3] = (byte) j;

            byte seat = dis.readByte();
            // A seat outside both the count table and the player array ends the read here, before
            // the deck is cleared. curSeat and the hand keep their previous values, and the card
            // bytes stay in the stream.
            if (seat < 0 || seat >= cardCounts.length || seat >= players.length)
                return;
            curSeat = seat;

            // Every one of the 108 deck slots is zeroed before the hand is read, so deck must hold
            // at least 108 entries, and slots past the new hand count read as 0.
            for (int i = 0; i < 108; i++)
                this.deck[i] = 0;

            byte newCardCount = cardCounts[curSeat];
            // The local seat's count must fit both the scratch deck and that seat's buffer;
            // otherwise the hand is left as it was.
            if (newCardCount < 0 || newCardCount > deck.length
                    || newCardCount > players[curSeat].buffer.length)
                return;

            for (int k1 = 0; k1 < newCardCount; k1++) {
                byte b1 = dis.readByte();
                deck[k1] = b1;
            }

            // With flag false the hand bytes are still consumed, keeping the stream aligned, but
            // the seat's card count and buffer are not touched.
            if (flag) {
                players[curSeat].cardCount = (byte) newCardCount;

                decodeCards(players[curSeat].cardCount, deck, colorFlags[curSeat] == 0);

                // The copy runs under the buffer's own lock, so code that also locks on this
                // buffer never sees a half-copied hand.
                synchronized (players[curSeat].buffer) {
                    System.arraycopy(deck, 0, players[curSeat].buffer, 0, players[curSeat].cardCount);
                }

            }

            // Keeps the selection inside a hand that shrank: with 5 cards left and cardIndex 6,
            // the cursor moves to index 4 and its playability is recomputed.
            if (newCardCount > 0 && cardIndex >= newCardCount) {
                cardIndex = newCardCount - 1;
                curCard = players[curSeat].buffer[cardIndex];
                cardScore = isPlayable(curCard);
            }
            // A new local seat (outside mode 1) resets the cursor to the first card and rotates
            // seats once. lastLoadedPage keeps this from repeating on later reads for the same
            // seat.
            if (curSeat != lastLoadedPage && mode != 1) {
                dealing = true;
                isMessageShown = false;
                lastLoadedPage = curSeat;
                cardIndex = 0;
                curCard = players[curSeat].buffer[cardIndex];
                cardScore = isPlayable(curCard);
                rotateSeats();
            }
        } catch (Exception e) {
        }
    }

    private void onPageHeader() {

        byte seatId = 0;

        byte actionState = 0;
        deckIndex = 0;
        byte rawCard = 0;
        try {
            seatId = dis.readByte();
            rawCard = dis.readByte();
            actionState = dis.readByte();
            endFlag = dis.readByte();
        } catch (Exception ex) {
        }

        // The four header bytes come before the table state in the stream, so they must be read
        // before readStateData.
        readStateData(true);
        allowStacking = false;
        // Stacking is allowed only for action state 1 while the round has not ended.
        if (actionState == 1 && endFlag == 0)
            allowStacking = true;

        byte rawSeat = seatId;
        byte relSeat = relativeSeat(seatId);

        if (endFlag == 1) {
            clearPendingFlags();
            delayFrames = 2;
            buttonIndex = relSeat;
            cheaterIndex = 3;
            isMessageShown = true;
            startTimer(4, 1000);
        }

        applyPlay(rawSeat, relSeat, actionState);

        refreshHand((byte) deckIndex);

        // The raw card is bounds-checked before indexing the rank table. An out-of-range byte
        // yields -1, which matches no rank, so the seat check below runs.
        int rank = (rawCard >= 0 && rawCard < CardTable.rankOf.length) ? CardTable.rankOf[rawCard] : -1;

        // Rank 11 gets its own sound and returns, so the opponent sound below is not queued as
        // well.
        if (rank == 11) {
            queueSound(14, 1);
            return;
        }
        if (rawSeat != curSeat) {
            // opponent played
            queueSound(3, 1);
        }

    }


    private void startFrameSequence() {
        byte seatId = 0;
        byte colorCode = 0;
        byte rankCode = 0;
        try {
            seatId = dis.readByte();
            rankCode = dis.readByte();
            colorCode = dis.readByte();
        } catch (Exception exception) {
        }

        // Here the hand is read but not stored, so the seat's buffer keeps its previous cards.
        readStateData(false);

        byte rawSeat = seatId;
        byte relSeat = relativeSeat(seatId);

        lastPlay = 0;
        if (rawSeat == curSeat) {
            dealer = rankCode;
            lastPlay = rankCode;
        }

        frameStep = 0;
        cardPlayOrder[0] = 56;
        cardOwners[0] = 86;
        // relSeat indexes the CardTable arrays directly, so relativeSeat must return a value
        // within their length.
        cardTimestamps[0] = CardTable.sortKeyOf[relSeat];
        cardScores[0] = CardTable.suitOf[relSeat];

        cardFlags[0] = rawSeat;
        cardSuits[0] = colorCode;
        cardRanks[0] = (byte) blockIndex;

        blockIndex = cardRanks[frameStep];

        applyMove(cardPlayOrder[frameStep], cardOwners[frameStep],
                cardTimestamps[frameStep], cardScores[frameStep],
                cardFlags[frameStep], cardSuits[frameStep]);

        // With initState 0 the move is stepped at once with the frame counters reset; otherwise
        // timer 2 drives it every 50 ms.
        if (super.initState == 0) {
            // no animation timer running: step the move at once
            frameStep = 0;
            lastFrameIndex = 0;
            animY = 0;
            stepMove();
        } else {
            startTimer(2, 50);
        }
        queueSound(2, 1);
    }

    private void onDialogResult() {
        byte seatId = 0;
        try {
            seatId = dis.readByte();
            // These two bytes are not used here, but they must be consumed so readStateData starts
            // at the table state.
            dis.readByte();
            dis.readByte();
        } catch (Exception exception) {
        }

        readStateData(true);
        clearPendingFlags();
        byte relSeat = relativeSeat(seatId);
        delayFrames = 2;
        buttonIndex = relSeat;
        cheaterIndex = 4;
        isMessageShown = true;
        startTimer(4, 1000);
        queueSound(10, 1);
    }

    /**
     * Choices A, B and C read the same layout (seat, then four card types). They differ only in
     * the flag set for the local seat, the message index shown for other seats, and the sound.
     */
    private void onChoiceA() {
        byte seatId = 0;
        try {
            seatId = dis.readByte();
            cardTypes[0] = dis.readByte();
            cardTypes[1] = dis.readByte();
            cardTypes[2] = dis.readByte();
            cardTypes[3] = dis.readByte();
        } catch (Exception exception) {
        }

        readStateData(true);
        clearPendingFlags();
        if (seatId != curSeat) {
            byte relSeat = relativeSeat(seatId);
            delayFrames = 2;
            buttonIndex = relSeat;
            cheaterIndex = 0;
            isMessageShown = true;
        } else {
            choiceFirst = true;
            delayFrames = 2;
        }
        startTimer(4, 1000);
        queueSound(12, 1);
    }

    private void onChoiceB() {
        byte seatId = 0;
        try {
            seatId = dis.readByte();
            cardTypes[0] = dis.readByte();
            cardTypes[1] = dis.readByte();
            cardTypes[2] = dis.readByte();
            cardTypes[3] = dis.readByte();
        } catch (Exception exception) {
        }

        readStateData(true);
        clearPendingFlags();
        if (seatId != curSeat) {
            byte relSeat = relativeSeat(seatId);
            delayFrames = 2;
            buttonIndex = relSeat;
            cheaterIndex = 1;
            isMessageShown = true;
        } else {
            choiceSecond = true;
            delayFrames = 2;
        }
        startTimer(4, 1000);
        queueSound(11, 1);
    }

    private void onChoiceC() {
        byte seatId = 0;
        try {
            seatId = dis.readByte();
            cardTypes[0] = dis.readByte();
            cardTypes[1] = dis.readByte();
            cardTypes[2] = dis.readByte();
            cardTypes[3] = dis.readByte();
        } catch (Exception exception) {
        }

        readStateData(true);
        clearPendingFlags();
        if (seatId != curSeat) {
            byte relSeat = relativeSeat(seatId);
            delayFrames = 2;
            buttonIndex = relSeat;
            cheaterIndex = 2;
            isMessageShown = true;
        } else {
            choiceThird = true;
            delayFrames = 2;
        }
        startTimer(4, 1000);
        queueSound(11, 1);
    }

    private boolean onPageSwitch(int cardType) {
        byte seatId = 0;
        try {
            seatId = dis.readByte();
            cardTypes[0] = dis.readByte();
            cardTypes[1] = dis.readByte();
            cardTypes[2] = dis.readByte();
            cardTypes[3] = dis.readByte();
        } catch (Exception exception) {
        }
        readStateData(true);
        clearPendingFlags();
        delayFrames = 2;
        // Unlike the choice handlers, buttonIndex takes the raw seat id, not the relative one.
        buttonIndex = seatId;
        startTimer(4, 1000);
        // With activeCount above 1, isHidden is set whichever seat sent the message. Only a single
        // active participant lets the local seat enable touch.
        if (activeCount > 1) isHidden = true;
        else if (seatId != curSeat) {
            isHidden = true;
            lastType = cardType;
        } else {
            isTouchEnabled = true;
        }
        queueSound(11, 1);
        return false;
    }

    /**
     * Layout: winner byte, points int, four statuses, four timers, delay int, then the table
     * state. If any read fails the stats below are skipped, but the player is still saved and the
     * result timer still starts.
     */
    private void onResultData() {
        int delay = 0;
        cardWidth = 0;
        cardHeight = 0;
        try {

            cardWidth = dis.readByte();
            cardHeight = dis.readInt();
            players[0].status = dis.readInt();
            players[1].status = dis.readInt();
            players[2].status = dis.readInt();
            players[3].status = dis.readInt();
            players[0].timer = dis.readInt();
            players[1].timer = dis.readInt();
            players[2].timer = dis.readInt();
            players[3].timer = dis.readInt();
            delay = dis.readInt();
            readStateData(true);
            int m = 0, m2;
            // A win adds the points to bestStreak and counts a hit. A loss subtracts the local
            // seat's timer value. draws counts every result either way.
            if (cardWidth == curSeat) {
                m2 = cardHeight;
                m = 1;
            } else {
                m2 = -players[curSeat].timer;
            }
            bestStreak += m2;
            draws++;
            hitsD += m;
        } catch (Exception exception) {
        }

        savePlayer();
        clearPendingFlags();
        final int textLimit = 76;
        final int ellipsisWidth = super.fonts[0].measureWidth("..", 0);
        // shorten long player labels so they fit, ending them with ".."
        for (int i = 0; i < 4; i++) {
            pageLabels[i] = players[i].label;
            int textWidth;
            if ((textWidth = super.fonts[0].measureWidth(pageLabels[i], 0)) > textLimit) {
                // Trims one character at a time until text plus ".." fits in 76 pixels. If ".."
                // measures 8 pixels, a 90-pixel label is cut until it measures 68 or less.
                while (true) {
                    if ((textWidth = super.fonts[0].measureWidth(pageLabels[i], 0)) + ellipsisWidth <= textLimit)
                        break;
                    int labelLen = pageLabels[i].length();
                    pageLabels[i] = pageLabels[i].substring(0, labelLen - 1);
                }
                pageLabels[i] += "..";
            }
        }

        dataReloaded = true;
        delayFrames = delay;
        startTimer(4, 1000);
        if (cardWidth == curSeat)
            queueSound(16, 1);
        else
            queueSound(7, 1);
    }

    private void onRoundEnd() {
        int delay = 0;
        listIndex = 0;
        activeIndex = 0;
        try {
            listIndex = dis.readByte();
            players[0].status = dis.readInt();
            players[1].status = dis.readInt();
            players[2].status = dis.readInt();
            players[3].status = dis.readInt();
            activeIndex = dis.readInt();
            delay = dis.readInt();

            byte wasBoss = dis.readByte();
            // Games played and the added value count only when at most one participant is active.
            if (activeCount <= 1) {
                gamesPlayed++;
                damageTotal += (int) wasBoss;

            }

        } catch (Exception exception) {
        }
        savePlayer();
        // The saved game is cleared only after the player's stats have been saved.
        clearSavedGame();
        clearPendingFlags();
        isColorChosen = true;

        currentPlayer = curSeat;
        loadHandCard(3, 4);
        delayFrames = delay;
        startTimer(4, 1000);
    }


    public final void onCommand(int id) {
        // Only command 4 does anything; the other listed ids fall through with no action.
        switch (id) {
            case 4:
                runServerLoop();
                break;
            case 0:
            case 1:
            case 2:
            case 3:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
        }
    }


    public final void update() throws Throwable {

        try {
            memorySamples[1] = runtime.freeMemory();

            System.gc();
            Thread.yield();

            // total number of loading steps shown by the progress bar
            super.errorCode = 9 + (BaseCanvas.bgmFiles == null ? 18 : BaseCanvas.bgmFiles.length);

            // Progress restarts at 0 of the errorCode total. This method itself adds nine steps.
            // Example: with no music list the total is 9 + 18 = 27, and after the nine steps here
            // the bar is 120 * 9 / 27 = 40 pixels wide.
            pendingRepaints = 0;
            ListMenu.sequence = 1;

            Widget.sound = this;

            pendingRepaints++;
            redraw();

            backdrop = summus.blf.a.Code(2, 0);
            arrowImage = summus.blf.a.Code(2, 6);
            pendingRepaints++;
            redraw();

            decorTopRight = Image.createImage(TextTable.decorPath);
            arrowImage3 = Image.createImage(TextTable.arrowPath);
            cardImage = Image.createImage(TextTable.cardPath);
            backImage = Image.createImage(TextTable.backPath);
            avatarImages2[0] = Image.createImage("/Avatars/HL/P0.png");
            avatarImages2[1] = Image.createImage("/Avatars/HL/P1.png");
            avatarImages2[2] = Image.createImage("/Avatars/HL/P2.png");
            avatarImages2[3] = Image.createImage("/Avatars/HL/P3.png");
            avatarImages2[4] = Image.createImage("/Avatars/HL/P4.png");
            avatarImages2[5] = Image.createImage("/Avatars/HL/P5.png");
            avatarImages2[6] = Image.createImage("/Avatars/HL/P6.png");
            avatarImages2[7] = Image.createImage("/Avatars/HL/P7.png");
            avatarImages2[8] = Image.createImage("/Avatars/HL/P8.png");
            avatarImages2[9] = Image.createImage("/Avatars/HL/P9.png");
            avatarImages2[10] = Image.createImage("/Avatars/HL/PA.png");
            avatarImages2[11] = Image.createImage("/Avatars/HL/PB.png");
            avatarImages2[12] = Image.createImage("/Avatars/HL/PC.png");
            pendingRepaints++;
            arrowImage2 = summus.blf.a.Code(2, 2);
            pendingRepaints++;
            redraw();
            checkImage = summus.blf.a.Code(2, 1);
            pendingRepaints++;
            redraw();
            extraImage = summus.blf.a.Code(2, 7);
            pendingRepaints++;
            redraw();
            crossImage = summus.blf.a.Code(2, 5);
            pendingRepaints++;
            redraw();

            pendingRepaints++;
            redraw();

            loadSounds(3, 18);
            blankImage = summus.blf.a.Code(0, 0);
            pendingRepaints++;
            redraw();

        } catch (Exception e) {
            // Loading stops at the first failing step and the error is only printed. Images after
            // it stay null and the bar stops short.
            System.out.println("" + e);
        }

    }


    public final void onShow() {
        exiting = false;
        super.onShow();
    }

    public final void drawScreen() {
        try {
            // Exceptions are swallowed, so a failing screen also drops the overlay for that frame.
            switch (super.currentScreen) {

                case 0:
                    firstFrame = true;
                    drawLoadingScreen();
                    break;
                case 27:
                    drawFadeScreen();
                    break;

                case 3:
                    firstFrame = false;
                    drawColorPicker();
                    break;
                case 13:
                    drawPlayerList();
                    break;
                case 8:
                    drawStatsScreen();
                    break;
                case 10:
                    drawSummaryScreen();
                    break;
                case 1:
                    firstFrame = false;
                    drawTextScreen();
                    break;
                case 2:
                    drawMenuScreen();
                    break;
                case 5:
                    firstFrame = false;
                    drawIntro();
                    break;
                case 26:
                    drawPlainScreen();
                    break;
                case 22:
                    firstFrame = false;
                    break;
                case 7:
                    drawFullScreen();
                    break;
                case 12:
                    drawScreen2();
                    break;
                case 15:
                    drawSimpleScreen();
                    break;
                case 16:
                    drawSettingsScreen();
                    break;
                case 9:
                    drawPanelScreen();
                    break;
                case 11:
                    drawDialogScreen();
                    break;
                case 4:
                    drawPlayerName();
                    break;
                case 14:
                    drawSetup();
                    break;
                case 23:
                    drawAvatarPicker();
                    break;

            }
            // The info overlay is drawn last, over whichever screen is current.
            if (active2) drawInfoOverlay();

        } catch (Exception e) {
        }


    }

    private void drawIntro() {
        System.gc();
        introFrame = 0;
        drawBackground();
        drawProgressIcons();
        if (menu != null) {
            menu.paint(super.graphics);
        }
        drawCommandBar();
    }

    private void drawPlainScreen() {
        drawBackground();
        drawProgressIcons();
        if (menu != null) {
            menu.paint(super.graphics);
        }
        drawCommandBar();
    }

    private void drawPanelScreen() {
        drawBackground();
        drawProgressIcons();
        if (menu != null) {
            menu.paint(super.graphics);
        }
        if (optionSlider != null) {
            optionSlider.paint(super.graphics);
        }
        if (cardPanel != null) {
            cardPanel.paint(super.graphics);
        }
        if (footer != null) {
            footer.paint(super.graphics);
        }
        drawCommandBar();
    }

    private void drawSimpleScreen() {
        drawBackground();
        drawProgressIcons();
        if (menu != null) {
            menu.paint(super.graphics);
        }
        drawCommandBar();
    }

    private void drawOverlayBackground() {
        GameLoopCanvas.drawImageRegion(super.graphics, overlayImage, 0, 0, 176, 90, 0, 0, 40, 20);
    }

    private void drawInfoOverlay() {
        try {
            drawOverlayBackground();
            int i = TextRenderer.measure(super.fonts[2], overlayTitle, 16777216);
            int i1 = TextRenderer.measure(super.fonts[2], overlayTitle, 0);
            // pick the title style that fits the overlay width
            if (i < 174) {
                super.textRenderer.drawText(super.graphics, super.fonts[2], overlayTitle, 88, 42, 16842752, -1);
            } else if (i1 < 174) {
                super.textRenderer.drawText(super.graphics, super.fonts[2], overlayTitle, 88, 42, 65536, -1);
            } else {
                super.textRenderer.drawText(super.graphics, super.fonts[1], overlayTitle, 88, 42, 16842752, -1);
            }
            // When infoSlider is set it replaces the three text lines.
            if (infoSlider != null) {
                infoSlider.paint(super.graphics);
            } else {
                if (overlayLine1 != null) {
                    super.textRenderer.drawText(super.graphics, super.fonts[1], overlayLine1, 88, 64, 65536, -1);
                }
                if (overlayLine2 != null) {
                    super.textRenderer.drawText(super.graphics, super.fonts[1], overlayLine2, 88, 84, 65536, -1);
                }
                if (overlayLine3 != null) {
                    super.textRenderer.drawText(super.graphics, super.fonts[1], overlayLine3, 88, 104, 65536, -1);
                }
            }
            drawCommandBar();
            loadHandCard(overlayKeyLeft, overlayKeyRight);
        } catch (Exception e) {
        }
    }

    private void drawFullScreen() {
        drawBackground();
        drawProgressIcons();
        if (menu != null) {
            menu.paint(super.graphics);
        }
        if (optionSlider != null) {
            optionSlider.paint(super.graphics);
        }
        if (cardPanel != null) {
            cardPanel.paint(super.graphics);
        }
        if (footer != null) {
            footer.paint(super.graphics);
        }
        drawCommandBar();
    }

    private void drawDialogScreen() {
        drawBackground();
        // The slider is written before the null checks, so screen 11 needs optionSlider set. A
        // null throws here, and drawScreen's catch drops the whole frame.
        optionSlider.selectedIndex = -1;
        if (menu != null) {
            menu.paint(super.graphics);
        }
        if (optionSlider != null) {
            optionSlider.paint(super.graphics);
        }
        if (cardPanel != null) {
            cardPanel.paint(super.graphics);
        }
        if (footer != null) {
            footer.paint(super.graphics);
        }
        drawCommandBar();
    }

    private void drawSummaryScreen() {
        drawBackground();
        super.textRenderer.drawText(super.graphics, super.fonts[2], TextTable.aboutText[0], 88, 35, 16842752, -1);
        super.textRenderer.drawText(super.graphics, super.fonts[1], TextTable.aboutText[1], 88, 49, 65536, -1);
        super.textRenderer.drawText(super.graphics, super.fonts[1], TextTable.aboutText[2], 88, 63, 65536, -1);
        super.textRenderer.drawText(super.graphics, super.fonts[1], TextTable.aboutText[3], 88, 77, 65536, -1);
        super.textRenderer.drawText(super.graphics, super.fonts[1], TextTable.aboutText[4], 88, 91, 65536, -1);
        super.textRenderer.drawText(super.graphics, super.fonts[1], TextTable.aboutText[5], 88, 115, 65536, -1);
        super.textRenderer.drawText(super.graphics, super.fonts[1], infoText, 88, 129, 65536, -1);
        super.textRenderer.drawText(super.graphics, super.fonts[5], TextTable.aboutText[7], 88, 150, 65536, -1);
        super.textRenderer.drawText(super.graphics, super.fonts[5], TextTable.aboutText[8], 88, 160, 65536, -1);
        super.textRenderer.drawText(super.graphics, super.fonts[5], TextTable.aboutText[9], 88, 170, 65536, -1);
        drawCommandBar();
    }

    private void drawStatsScreen() {
        drawBackground();
        drawProgressIcons();
        super.textRenderer.drawText(super.graphics, super.fonts[1], TextTable.statsLabels[3], 25, 52, 0, -1);
        super.textRenderer.drawText(super.graphics, super.fonts[1], Integer.toString(gamesPlayed), 170, 52, 524288, -1);
        super.textRenderer.drawText(super.graphics, super.fonts[1], TextTable.statsLabels[4], 25, 64, 0, -1);
        super.textRenderer.drawText(super.graphics, super.fonts[1], Integer.toString(damageTotal), 170, 64, 524288, -1);
        super.textRenderer.drawText(super.graphics, super.fonts[1], TextTable.statsLabels[2], 25, 76, 0, -1);
        super.textRenderer.drawText(super.graphics, super.fonts[1], Integer.toString(bestStreak), 170, 76, 524288, -1);
        drawCommandBar();
    }

    private void drawFadeScreen() {
        try {
            if (fadeImage != null) {
                super.graphics.setColor(0, 0, 0);
                super.graphics.fillRect(0, 0, super.width, super.height);
                super.graphics.drawImage(fadeImage, 0, 0, 20);
            }
            drawCommandBar();
        } catch (Exception e) {
        }
    }

    private void drawLoadingScreen() {
        try {
            // Until the canvas is shown nothing is drawn, and timer 3 retries in 400 ms.
            if (!isShown()) {
                startTimer(3, 400);
                return;
            }
            int i = 4;
            if (splashImage != null) {
                super.graphics.setColor(-11316571);
                super.graphics.fillRect(0, 0, super.width, super.height);
                super.graphics.drawImage(splashImage, 0, 0, 20);
                // With a splash image the bar sits 4 pixels higher than on the plain "Loading..."
                // screen.
                i = 0;
            } else {
                super.graphics.setColor(-11316571);
                super.graphics.fillRect(0, 0, super.width, super.height);
                super.graphics.setColor(255, 255, 255);
                super.graphics.drawString("Loading...", super.width / 2, super.height / 2, 17);
            }
            // progress bar
            if (super.errorCode > 0) {
                // Bar width scales pendingRepaints to 120 pixels: 13 of 26 steps gives 60.
                int i1 = 120 * pendingRepaints / super.errorCode;
                super.graphics.setColor(-12303292);
                super.graphics.fillRect(28, i + 130, 120, 12);
                super.graphics.setColor(-327851);
                super.graphics.fillRect(28, i + 130, i1, 12);
            }
        } catch (Exception e) {
        }
    }

    private void drawTextScreen() {
        drawBackground();
        drawProgressIcons();
        super.textRenderer.drawText(super.graphics, super.fonts[2], TextTable.statusText, 88, 50, 65536, -1);
        drawCommandBar();
    }

    private void drawMenuScreen() {
        drawBackground();
        drawProgressIcons();
        if (menu != null) {
            menu.paint(super.graphics);
        }
        drawCommandBar();
    }

    /**
     * Each call raises progressStep by four, with a redraw around every step. Starting from -1 it
     * ends at 3, the last index of progressImages, so a second call would run past the four icons.
     */
    private void advanceProgress() {
        try {
            redraw();
            progressStep++;
            redraw();
            progressStep++;
            redraw();
            progressStep++;
            redraw();
            progressStep++;
            redraw();
        } catch (Exception e) {
        }
    }

    private void drawProgressIcons() {
        int i = 0;
        if (progressStep > -1) {
            // All icons up to progressStep are drawn at the same spot, each over the one before.
            for (; i <= progressStep; i++) {
                super.graphics.drawImage(progressImages[i], 119, 111, 20);
            }
        }
    }

    private void drawBackground() {
        firstFrame = false;
        super.graphics.drawImage(background, 0, 0, 20);
        // Composes full alpha with red 214, green 24 (24 << 8 is 6144) and blue 49.
        super.graphics.setColor(-16777216 + (214 << 16) + 6144 + 49);
        super.graphics.fillRect(0, 37, super.width, 171);
        super.graphics.setColor(-2746319);
        // This band is filled after the larger area, so it paints over rows 188 to 199 of that
        // area.
        super.graphics.fillRect(0, 188, super.width, 12);
    }

}
