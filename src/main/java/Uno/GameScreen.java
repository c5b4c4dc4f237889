package Uno;

import Devices.DeviceCanvas;
import GameUtil.BitmapFont;
import GameUtil.GameLoopCanvas;
import GameUtil.ListMenu;
import GameUtil.Slider;
import GameUtil.TextField;
import GameUtil.TextRenderer;
import summus.blf.ImageLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * This is the main game canvas. Each screen is identified by an int; showScreen builds a screen's
 * resources and hideScreen releases them. It also holds the seat, deck, option and statistics
 * state for the card game.
 */
public final class GameScreen extends GameLoopCanvas {
    public int tick;
    public Image background;
    public ListMenu menu;
    public int languageIndex;
    public int mainMenuSelection;
    public boolean editingProfile;
    public TextField footer;
    public TextField extraField;
    public byte profileAvatar;
    public int playerOptionValue;
    public Object lock = new Object();
    public int waitCounter = 0;
    public int selectedCard;
    public Slider dialog2;
    public int lobbySelection;
    public RecordStore playerStore;
    public RecordStore optionsStore;
    public RecordStore scoreStore;
    public String statusText;
    public String infoText;
    public String playerName = "";
    public String[] nameSource;
    public boolean dataReloaded;
    public boolean[] checkedFlags;
    public byte[] payload;
    public int pressedX = -1;
    public int pressedY = -1;
    public Image splashImage;
    public Image operatorImage;
    public boolean inGame;
    public Thread worker = null;
    public boolean busy;
    public String[] names;
    public String[] seatLabels = new String[4];
    String infoLine1;
    String infoLine2;
    String infoLine3;
    String infoLine4;
    int cursorX;
    int cursorY;
    public boolean pauseRequested;
    public boolean resumeRequested;
    public Slider infoBox;
    public int infoTimer;
    public boolean showInfo;
    public int barValueA;
    public static int barValueB;
    public String messageText;
    public Image logoImage;
    public Image bannerImage;
    public Image[] avatarImages;
    public int[] avatarImageIds;
    public Image frameImage;
    public Image blankImage;
    public Image arrowImage;
    public Image checkImage;
    public Image crossImage;
    public Image decorTopLeft;
    public Image decorTopRight;
    public Image decorBottom;
    public Image cardImage;
    public Image backImage;
    public Image[] cardBackImages = new Image[4];
    public Image[] cardFaceImages = new Image[13];
    public GameSlot[] players;
    public int playerCount;
    public boolean clockwise;
    public byte turnSeat;
    public boolean skipNext;
    public int scrollX;
    public int scrollY;
    public byte[] pendingDraws = {0, 0};
    public byte drawPenalty;
    public boolean screenReady;
    public boolean unoCalled;
    public boolean challengeAllowed;
    public boolean jumpInEnabled;
    public boolean stackingEnabled;
    public boolean sevenZeroEnabled;
    public boolean drawToMatch;
    public boolean forcePlay;
    public boolean showHints;
    public boolean autoDraw;
    public boolean hasDrawn;
    public boolean hasPlayed;
    public boolean roundOver;
    public byte[] flagBytes;
    public boolean waitingInput;
    public int animX;
    public int animY;
    public int animFrame;
    public StringBuffer messageBuffer;
    public String appVersion;
    public boolean debugInfo;
    public int dialogTimer;
    public byte chosenColor;
    public byte currentColor;
    public int roundScore;
    public int totalScore;
    public int highScore;
    public int bestScore;
    public int currentStake;
    public int scoreLimitIndex;
    public int[] stakeLevels = {100, 250, 500, 750, 1000, 2500, 5000};
    public int savedScoreLimitIndex;
    public byte winnerSeat;
    public byte loserSeat;
    public int bonusValue;
    public int penaltyValue;
    public byte topCard;
    public int drawCount;
    public int discardCount;
    public byte gameMode;
    public byte profileCursor;
    public byte cardPosition;
    public boolean confirming;
    public byte focusedButton;
    public byte defaultColor;
    public byte currentSeat;
    public int cardsPlayed;
    public int[] colorFlags;
    public int countdown;
    public int gamesPlayed;
    public int gamesWon;
    public int gamesLost;
    public int roundsPlayed;
    public int roundsWon;
    public int bestStreak;
    public int currentStreak;
    public int bestPoints;
    public int handX;
    public int handY;
    public int handWidth;
    public int handSpacing;
    public int pileX;
    public int pileY;
    public int deckX;
    public int deckY;
    public int arrowX;
    public int arrowY;
    public int nameX;
    public int nameY;
    public boolean layoutReady;
    public int moveTargetX;
    public int moveTargetY;
    public byte[] cardTypes;
    public int animCount;
    public int[] deckPosition;
    public int[] cardPlayOrder;
    public int[] cardOwners;
    public int[] cardTimestamps;
    public byte[] cardFlags;
    public byte[] cardSuits;
    public byte[] cardRanks;
    public byte[] cardCounts;
    public byte[] deckBuffer;
    public int deckPointer;
    public int discardPointer;
    TextTable bundle;
    public byte[] incomingBuffer;
    public ByteArrayOutputStream outBuffer;
    public DataOutputStream outStream;
    public ByteArrayInputStream byteStream;
    public DataInputStream input;
    public DataInputStream activeReader;
    public byte messageType;
    public int savedGameMode;
    public int messageLength;
    public byte messageSeat;
    private static Random random = new Random();
    public byte lastPlay;
    public boolean threadRunning;
    public boolean matchActive;
    public GameSlot[] savedPlayers;
    public byte[] deck;
    public byte[] deckIndexes;
    public byte[] deckOrderBackup;
    public int deckSize;
    public byte savedCard;
    public byte activeSeat;
    public byte discardReady;
    public int drawDelay;
    public int choiceIndex;
    public int blockIndex;
    public int cardIndex;
    public int direction;
    public byte draw2Card;
    public byte lastCard;
    public byte lastStarter;
    public int hintX;
    public int hintY;
    public int[] seatScores = {0, 0, 0, 0};
    public int[] teamScores = {0, 0};
    public int winnerIndex;
    public byte[] recentCards = {0, 0, 0, 0, 0};
    public byte[] recentSeats = {0, 0, 0, 0, 0};
    public byte[] recentColors = {0, 0, 0, 0, 0};
    public byte[] recentActions = {0, 0, 0, 0, 0};
    public byte[] recentTargets = {0, 0, 0, 0, 0};
    public byte activeSeat2;
    public byte pendingColor;
    public byte pendingAction;
    public byte pendingTarget;
    public boolean animating;
    public static boolean firstFrame = true;
    private static Runtime runtime = Runtime.getRuntime();
    private static long[] memorySamples;
    /**
     * There is one row per language index, and every row holds the same eight entries in the same
     * order. Entries are looked up by position, so new rows must keep that order.
     */
    public static final String[][] exitTexts = {{"OK", "EXIT", "EXIT GAME", "Are you sure", "you want to", "exit?", "YES",
            "NO"}, {"OK", "QUITTER", "QUITTER LA PARTIE", "Voulez-vous", "vraiment", "quitter ?", "OUI", "NON"},
            {"OK", "ESCI", "ESCI", "Sei sicuro", "di voler", "uscire?", "S\u00cc", "NO"},
            {"OK", "ENDE", "SPIEL BEENDEN", "M\u00f6chten Sie das", "Spiel wirklich", "beenden?", "JA", "NEIN"},
            {"ACEPTAR", "SALIR", "ABANDONAR PARTIDA", "\u00bfSeguro que ", "quieres", "abandonar?", "S\u00cd", "NO"},
            {"OK", "SAIR", "SAIR DO JOGO", "Tens a certeza ", "de que queres", "sair?", "SIM", "N\u00c3O"}};
    public static final String[] defaultPlayers;
    boolean cheatEnabled;
    String cheatCode;
    int cheatLevel;
    public boolean debugMode = false;
    int lastFrameIndex = -1;
    boolean isHintShown;
    boolean isTimerRunning;
    byte[] deckSnapshot;
    public boolean autoPlay;
    int autoPlayDelay;
    public boolean restoreRequested;
    public boolean saveRequested;

    static {
        String[][] moreGamesTexts = {{"EXIT GAME", "The Game will close while", "you look for more", "games. Continue ?", "YES",
                "NO"},
                {"QUITTER LA PARTIE", "La partie s'arr\u00eatera pendant que", "vous chercherez d'autres jeux.",
                "Voulez-vous vraiment continuer?", "OUI", "NON"},
                {"ESCI", "Avviando la ricerca di altri", "giochi, la partita si chiuder\u00e0.", "Continuare?",
                "S\u00cc", "NO"},
                {"SPIEL BEENDEN", "Das Spiel wird beendet, w\u00e4hrend", "du nach weiteren Spielen suchst.",
                "Fortsetzen?", "JA", "NEIN"},
                {"ABANDONAR PARTIDA", "Es necesario salir del juego para", "consultar la lista de t\u00edtulos",
                "disponibles. \u00bfContinuar?", "S\u00cd", "NO"},
                {"SAIR DO JOGO", "O jogo vai ser encerrado", "enquanto procuras mais", "jogos. Continuar?", "SIM",
                "N\u00c3O"}};
        // Entry 0 is the default name for seat 0; entries 1 to 3 fill nameSource for the other
        // seats.
        defaultPlayers = new String[]{"Guest", "Robbie", "Jack", "Helen"};
    }

    @Override
    public final boolean canVibrate() {
        return super.canVibrate();
    }

    public GameScreen(UnoBase midlet) {
        super(midlet);
        int[] offsets = {119, 125, 127, 127};
        int[] offsets2 = {111, 115, 117, 119};
        isHintShown = false;
        isTimerRunning = false;
        deckSnapshot = new byte[108];
        autoPlay = false;
        autoPlayDelay = 0;
        restoreRequested = false;
        saveRequested = false;
        // This is null when the application descriptor has no "cheat" attribute.
        cheatCode = ((MIDlet) midlet).getAppProperty("cheat");
        memorySamples = new long[10];
        memorySamples[0] = runtime.freeMemory();
        appVersion = ((MIDlet) midlet).getAppProperty("MIDlet-Version");
        // Without a MIDlet-Version attribute the default version text is used. Otherwise the text
        // is prefixed, so "1.2" becomes "v1.2".
        if (appVersion == null) {
            statusText = TextTable.defaultVersion;
        } else {
            statusText = new StringBuffer().append("v").append(appVersion).toString();
        }
        // If anything below throws, the constructor returns quietly and later fields keep their
        // defaults, for example null arrays.
        try {
            super.graphics = ((GameCanvas) this).getGraphics();
            super.graphics.setColor(0, 0, 0);
            super.graphics.fillRect(0, 0, super.width, super.height);
            super.graphics.setColor(255, 255, 255);
            // Anchor 17 is HCENTER | TOP, so the text is centered horizontally with its top edge
            // at mid-height. This shows before any assets load.
            super.graphics.drawString("Loading...", super.width / 2, super.height / 2, 17);
            barValueA = -1;
            // barValueB is static, so this value is shared by every GameScreen.
            barValueB = -1;
            messageBuffer = new StringBuffer();
            // -1 means no screen has been entered yet.
            super.nextScreen = -1;
            super.previousScreen = -1;
            gameMode = 0;
            savedGameMode = gameMode;
            players = new GameSlot[4];
            savedPlayers = new GameSlot[4];
            names = new String[4];
            // All four seats, and their saved copies, start as placeholders named "-", so no slot
            // is ever null.
            for (int i = 0; i < 4; i++) {
                players[i] = new GameSlot(1, "-", 99, false);
                savedPlayers[i] = new GameSlot(1, "-", 99, false);
                names[i] = "-";
            }
            matchActive = false;
            incomingBuffer = new byte[500];
            outBuffer = new ByteArrayOutputStream();
            outStream = new DataOutputStream(outBuffer);
            // ByteArrayInputStream reads straight from incomingBuffer without copying it, so bytes
            // written into that array are what input reads next. A message longer than 500 bytes
            // cannot fit in it.
            byteStream = new ByteArrayInputStream(incomingBuffer);
            input = new DataInputStream(byteStream);
            // activeReader starts on the incoming buffer stream.
            activeReader = input;
            ((DeviceCanvas) this).vibrationEnabled = false;
            // -1 means no card animation is running. The 30-entry arrays below hold the per-card
            // animation state.
            animCount = -1;
            deckPosition = new int[30];
            cardPlayOrder = new int[30];
            cardOwners = new int[30];
            cardTimestamps = new int[30];
            cardFlags = new byte[30];
            cardSuits = new byte[30];
            cardRanks = new byte[30];
            avatarImages = new Image[4];
            avatarImageIds = new int[4];
            cardTypes = new byte[4];
            cardsPlayed = 0;
            colorFlags = new int[4];
            colorFlags[0] = 1;
            colorFlags[1] = 1;
            colorFlags[2] = 1;
            colorFlags[3] = 1;
            languageIndex = 0;
            screenReady = false;
            cardCounts = new byte[4];
            deckBuffer = new byte[108];
            flagBytes = new byte[4];
            nameSource = new String[4];
            nameSource[0] = null;
            // If a card back fails to load, only the stack trace is printed and its slot stays
            // null.
            try {
                cardBackImages[0] = Image.createImage("/General/card00.png");
                cardBackImages[1] = Image.createImage("/General/card01.png");
                cardBackImages[2] = Image.createImage("/General/card02.png");
                cardBackImages[3] = Image.createImage("/General/card03.png");
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            background = ImageLoader.loadImage(2, 4);
            super.textRenderer = new TextRenderer(176, 208, 176, 25);
            super.fonts = new BitmapFont[6];
            super.fonts[0] = new BitmapFont("/Fonts/Arial8.lfn");
            // Index 1 shares the Arial8 font with index 0; the menus draw with fonts[1].
            super.fonts[1] = super.fonts[0];
            super.fonts[2] = new BitmapFont("/Fonts/Arial10.lfn");
            super.fonts[3] = new BitmapFont("/Fonts/Arial12.lfn");
            super.fonts[4] = new BitmapFont("/Fonts/Arial6.lfn");
            super.fonts[5] = new BitmapFont("/Fonts/Arial7.lfn");
            bannerImage = ImageLoader.loadImage(2, 3);
            // The load step advances and the screen redraws so that loading progress shows between
            // asset loads.
            GameLoopCanvas.loadStep++;
            ((GameLoopCanvas) this).redraw();
            // Seat 0 starts with the guest default name. nameSource[0] stays null until a profile
            // is chosen.
            playerName = defaultPlayers[0];
            nameSource[1] = defaultPlayers[1];
            nameSource[2] = defaultPlayers[2];
            nameSource[3] = defaultPlayers[3];
            checkedFlags = new boolean[4];
            checkedFlags[0] = true;
            checkedFlags[1] = false;
            checkedFlags[2] = false;
            checkedFlags[3] = false;
            // Each seat starts with its own index as its payload value, and defaultColor copies
            // seat 0's.
            payload = new byte[4];
            payload[0] = 0;
            payload[1] = 1;
            payload[2] = 2;
            payload[3] = 3;
            defaultColor = payload[0];
            // Index 2 selects stakeLevels[2], so the starting stake is 500.
            scoreLimitIndex = 2;
            currentStake = stakeLevels[scoreLimitIndex];
            deck = new byte[108];
            deckOrderBackup = new byte[108];
            deckIndexes = new byte[108];
            activeSeat = 0;
            discardReady = 0;
            // Card indexes run 1 to 108, one per card. 108 still fits in a signed byte, whose
            // maximum is 127, so the cast keeps every value positive.
            for (int i = 0; i < 108; i++) {
                deckIndexes[i] = (byte) (i + 1);
            }
            // This must stay after the fill loop above so that all 108 indexes are in place when
            // the deck is shuffled.
            shuffleDeck();
            return;
        } catch (Exception exception) {
            return;
        }
    }

    /**
     * Key codes -3 and -2 return to the previous screen. The method returns true only when it
     * handled the key.
     */
    private boolean handleBackKey(int key) {
        switch (key) {
            case -3:
            case -2:
                ((GameLoopCanvas) this).switchScreen(super.previousScreen, false);
                return true;
            default:
                return false;
        }
    }

    public final void showScreen(int screen) {
        // Each screen sets up its own resources here, and hideScreen releases them. Any exception
        // is swallowed, so a screen whose setup fails is left partly built.
        screenReady = false;
        try {
            switch (screen) {
                case 0:
                    {
                        try {
                            splashImage = ImageLoader.loadImage(4, 0);
                        } catch (Exception exception) {
                            splashImage = null;
                        }
                        ((GameLoopCanvas) this).startTimer(2, 3000);
                        ((GameLoopCanvas) this).startThread(3);
                        return;
                    }
                case 1:
                case 4:
                    setLoadingBar(3, 4);
                    // Resetting lastFrameIndex to -1 before animateFrames makes the animation
                    // start over for the new screen; the other screens do the same.
                    lastFrameIndex = -1;
                    animateFrames();
                    return;
                case 2:
                    {
                        setLoadingBar(0, 2);
                        String[][] labels = new String[2][1];
                        // A null nameSource[0] means no profile has been chosen yet, so the menu
                        // offers to create one instead of continuing.
                        if (nameSource[0] == null) {
                            labels[0][0] = TextTable.newProfileLabel;
                        } else {
                            String text = new StringBuffer().append(TextTable.continueAsLabel)
                                    .append(toDisplayName(nameSource[0])).toString();
                            labels[0][0] = formatText(1, text, 149, 16777216);
                        }
                        labels[1][0] = TextTable.changeProfileLabel;
                        int[] ids = {0, 1};
                        menu = new ListMenu(labels, ids, super.fonts[1], super.textRenderer, 10, 55, 156, 158, true, 1,
                                -256, -6908266, -16777216);
                        menu.setFocus(true, -256);
                        lastFrameIndex = -1;
                        animateFrames();
                        return;
                    }
                case 3:
                    setLoadingBar(0, 1);
                    profileCursor = 0;
                    profileAvatar = this.payload[currentSeat];
                    loadCardImage(profileAvatar);
                    // The profile screen starts editing at once with the field active, using the
                    // avatar of the current seat.
                    footer = new TextField(2, 3, 12, super.fonts[1], super.textRenderer, 18, 48, 140, 16);
                    editingProfile = true;
                    footer.cursorPos += 0;
                    footer.active = true;
                    busy = false;
                    return;
                case 5:
                    {
                        setLoadingBar(0, 2);
                        // On the first visit to the main menu, the current playerName becomes the
                        // profile. If that name is the guest name, dataReloaded is set; this later
                        // zeroes the statistics on screen 8 and hides the resume entry on screen
                        // 15.
                        if (nameSource[0] == null) {
                            nameSource[0] = playerName;
                            if (playerName.equals(TextTable.guestName)) {
                                dataReloaded = true;
                            }
                        }
                        int[] ids;
                        String[][] labels;
                        if (GameLoopCanvas.operatorLink != null) {
                            ids = TextTable.mainMenuIdsWithOperator;
                            labels = TextTable.mainMenuLabelsWithOperator;
                        } else {
                            ids = TextTable.mainMenuIds;
                            labels = TextTable.mainMenuLabels;
                        }
                        menu = new ListMenu(labels, ids, super.fonts[1], super.textRenderer, 10, 55, 156, 158, true, 1,
                                -256, -6908266, -16777216);
                        menu.setFocus(true, -256);
                        // The stored selection is applied once and then cleared, so the next visit
                        // starts at the top unless something sets mainMenuSelection again.
                        menu.setSelected(mainMenuSelection);
                        mainMenuSelection = 0;
                        menu.showScrollArrows = true;
                        ((GameLoopCanvas) this).startTimer(2, 1000);
                        countdown = 3;
                        lastFrameIndex = -1;
                        animateFrames();
                        return;
                    }
                case 6:
                case 17:
                case 19:
                case 20:
                case 22:
                case 24:
                case 25:
                    return;
                case 7:
                    {
                        setLoadingBar(0, 1);
                        int[] ids = {0, 1, 2, 3};
                        menu = new ListMenu(TextTable.helpMenuLabels, ids, super.fonts[1], super.textRenderer, 10, 55,
                                156, 158, true, 1, -256, -6908266, -16777216);
                        menu.setFocus(true, -256);
                        menu.setSelected(selectedCard);
                        selectedCard = 0;
                        lastFrameIndex = -1;
                        animateFrames();
                        return;
                    }
                case 8:
                    if (dataReloaded) {
                        gamesPlayed = 0;
                        gamesWon = 0;
                        gamesLost = 0;
                        roundsPlayed = 0;
                        roundsWon = 0;
                        bestStreak = 0;
                        currentStreak = 0;
                        bestPoints = 0;
                    }
                    setLoadingBar(12, 1);
                    lastFrameIndex = -1;
                    animateFrames();
                    return;
                case 9:
                    {
                        setLoadingBar(0, 1);
                        // This runs before the menu reads soundVolume, vibrationEnabled, gameSpeed
                        // and playerOptionValue back into its rows.
                        saveOptions(true);
                        // Rows are added only for features the device has, but each row keeps a
                        // fixed id: 0 sound, 1 vibration, 2 speed, 3 profile, 4 back. Later code
                        // uses findIndex to map an id to its row instead of assuming a position.
                        int[] ids = new int[5];
                        String[][] labels = new String[5][];
                        int count = 0;
                        if (DeviceCanvas.soundSupported) {
                            labels[0] = TextTable.soundOption;
                            count++;
                            ids[0] = 0;
                        }
                        if (canVibrate()) {
                            labels[count] = TextTable.vibrationOption;
                            ids[count++] = 1;
                        }
                        labels[count] = TextTable.speedOption;
                        ids[count++] = 2;
                        labels[count] = TextTable.profileOption;
                        ids[count++] = 3;
                        labels[count] = TextTable.backOption;
                        ids[count++] = 4;
                        menu = new ListMenu(count, labels, ids, super.fonts[1], super.textRenderer, 10, 55, 156, 158,
                                true, 1, -256, -6908266, -16777216);
                        menu.setFocus(true, -256);
                        menu.cyclable = true;
                        int soundRow = menu.findIndex(0);
                        if (DeviceCanvas.soundSupported) {
                            menu.itemIndex[soundRow] = DeviceCanvas.soundVolume;
                            menu.selectedIndex = 0;
                        }
                        int vibrationRow = menu.findIndex(1);
                        if (canVibrate()) {
                            if (!((DeviceCanvas) this).vibrationEnabled) {
                                menu.itemIndex[vibrationRow] = 0;
                            } else {
                                menu.itemIndex[vibrationRow] = 1;
                            }
                        }
                        int speedRow = menu.findIndex(2);
                        menu.itemIndex[speedRow] = super.gameSpeed;
                        int profileRow = menu.findIndex(3);
                        menu.itemIndex[profileRow] = playerOptionValue;
                        // The player's name is appended only for a named profile that is not the
                        // guest. Otherwise the second choice of the profile row is disabled.
                        if (nameSource[0] != null && nameSource[0].length() != 0
                                && !playerName.equals(TextTable.guestName)) {
                            StringBuffer buffer = new StringBuffer();
                            String[] row = menu.items[menu.findIndex(3)];
                            String text = formatText(1,
                                    row[1] = buffer.append(row[1]).append(toDisplayName(playerName)).toString(), 152,
                                    16777216);
                            menu.items[menu.findIndex(3)][1] = text;
                        } else {
                            menu.itemEnabled[profileRow][1] = false;
                        }
                        lastFrameIndex = -1;
                        animateFrames();
                        return;
                    }
                case 10:
                    setLoadingBar(-1, 1);
                    return;
                case 11:
                    setLoadingBar(-1, 1);
                    // The help selection must be read before the menu is dropped. It also picks
                    // which sliderLabels entry the slider shows.
                    selectedCard = menu.getSelected();
                    menu = null;
                    dialog2 = new Slider(TextTable.sliderLabels[selectedCard], super.fonts[1], super.textRenderer, 20,
                            50, 136, 120, false);
                    dialog2.trimmed = false;
                    lastFrameIndex = -1;
                    animateFrames();
                    return;
                case 12:
                    startLobby();
                    break;
                case 13:
                    setLoadingBar(0, 1);
                    clearImageCache();
                    // Each seat's image is loaded from that seat's payload value.
                    loadHandCard(0, this.payload[0]);
                    loadHandCard(1, this.payload[1]);
                    loadHandCard(2, this.payload[2]);
                    loadHandCard(3, this.payload[3]);
                    return;
                case 14:
                    setLoadingBar(0, 1);
                    editingProfile = false;
                    cardPosition = 0;
                    // The seat editor starts from a copy of that seat's payload and checkedFlags
                    // values. The name field starts inactive and shows the seat's current name.
                    focusedButton = this.payload[currentSeat];
                    confirming = this.checkedFlags[currentSeat];
                    loadCardImage(focusedButton);
                    footer = new TextField(2, 3, 8, super.fonts[1], super.textRenderer, 34, 78, 102, 16);
                    footer.cursorPos += 0;
                    footer.active = false;
                    footer.text = nameSource[currentSeat];
                    return;
                case 15:
                    {
                        setLoadingBar(0, 1);
                        int[] ids = {0, 1, 2, 3};
                        menu = new ListMenu(TextTable.lobbyMenuLabels, ids, super.fonts[1], super.textRenderer, 10, 55,
                                156, 158, true, 1, -256, -6908266, -16777216);
                        menu.setFocus(true, -256);
                        menu.setSelected(lobbySelection);
                        // The resume entry is offered only when a saved game exists and the
                        // profile was not just reset to the guest.
                        boolean savedGame = hasSavedGame();
                        if (dataReloaded) {
                            savedGame = false;
                        }
                        menu.itemActive[menu.findIndex(1)] = savedGame;
                        // The resume entry cannot stay selected when there is nothing to resume
                        if (!savedGame && menu.findIndex(1) == lobbySelection) {
                            lobbySelection = 0;
                            menu.setSelected(lobbySelection);
                        }
                        lobbySelection = 0;
                        isHintShown = false;
                        drawDelay = 0;
                        isTimerRunning = false;
                        lastFrameIndex = -1;
                        animateFrames();
                        return;
                    }
                case 16:
                    // This keeps the score limit index as it was when the screen opened.
                    savedScoreLimitIndex = scoreLimitIndex;
                    setLoadingBar(0, 5);
                    lastFrameIndex = -1;
                    animateFrames();
                    return;
                case 23:
                    setLoadingBar(0, 1);
                    focusedButton = this.payload[0];
                    loadCardImage(focusedButton);
                    return;
                case 26:
                    {
                        int[] ids = TextTable.languageMenuIds;
                        String[][] labels = TextTable.languageMenuLabels;
                        setLoadingBar(0, 2);
                        menu = new ListMenu(labels, ids, super.fonts[1], super.textRenderer, 10, 55, 156, 158, true, 1,
                                -256, -6908266, -16777216);
                        menu.setFocus(true, -256);
                        menu.setSelected(languageIndex);
                        languageIndex = 0;
                        menu.showScrollArrows = true;
                        ((GameLoopCanvas) this).startTimer(2, 1000);
                        countdown = 3;
                        lastFrameIndex = -1;
                        animateFrames();
                        return;
                    }
                case 27:
                    try {
                        // This compares against the four-letter text "null", not a null reference.
                        // If operatorName is itself null the call throws, the catch runs and
                        // operatorImage ends up null.
                        if (GameLoopCanvas.operatorName.equals("null")) {
                            operatorImage = Image.createImage(GameLoopCanvas.operatorLogoPath);
                            setLoadingBar(-1, 1);
                        }
                        return;
                    } catch (Exception exception) {
                        operatorImage = null;
                        return;
                    }
                default:
                    break;
            }
            return;
        } catch (Exception exception) {
            return;
        }
    }

    public final void hideScreen(int screen) {
        try {
            switch (screen) {
                case 0:
                    splashImage = null;
                    break;
                case 2:
                case 5:
                case 9:
                case 26:
                    // Screens 2, 5, 9 and 26 each own a ListMenu, which is dropped here. If menu
                    // is already null, the exception is swallowed.
                    if (menu.cyclable) {
                        menu.cyclable = false;
                    }
                    menu = null;
                    break;
                case 3:
                    footer = null;
                    extraField = null;
                    break;
                case 10:
                case 18:
                    break;
                case 11:
                    dialog2 = null;
                    break;
                case 12:
                    // Leaving the game screen clears both game flags before endGame runs, then
                    // resets the hint and timer state for the next game.
                    inGame = false;
                    matchActive = false;
                    endGame();
                    isHintShown = false;
                    isTimerRunning = false;
                    drawDelay = 0;
                    break;
                case 13:
                    clearImageCache();
                    return;
                case 14:
                case 23:
                    footer = null;
                    clearImageCache();
                    break;
                default:
                    return;
            }
        } catch (Exception exception) {}
    }

    private void clearImageCache() {
        // An id of -1 marks an empty slot. System.gc is only a request to collect the dropped
        // images.
        for (int i = 3; i >= 0; i--) {
            avatarImages[i] = null;
            avatarImageIds[i] = -1;
        }
        System.gc();
    }

    private void loadCardImage(int n) {
        try {
            clearImageCache();
            // Values outside 0..12 fall back to 0. Id 0 reuses blankImage instead of loading from
            // the image loader. Only slot 0 is filled; the cache clear above empties the other
            // three.
            if (n < 0 || n > 12) {
                n = 0;
            }
            if (n == 0) {
                avatarImages[0] = blankImage;
            } else {
                avatarImages[0] = ImageLoader.loadImage(0, n);
            }
            avatarImageIds[0] = n;
        } catch (Throwable throwable) {}
        System.gc();
    }

    private void loadHandCard(int n, int n2) {
        try {
            // The old image is dropped and collected before the new one loads, so both are never
            // held at once.
            if (avatarImages[n] != null) {
                avatarImages[n] = null;
                System.gc();
            }
            if (n2 < 0 || n2 > 12) {
                n2 = 0;
            }
            // Seat images use ids 13 to 25, offset by 13 from the range that loadCardImage uses.
            // For example, n2 = 4 loads image 17. An out-of-range n2 falls back to 0, which loads
            // image 13.
            avatarImages[n] = ImageLoader.loadImage(0, 13 + n2);
        } catch (Throwable throwable) {}
        System.gc();
    }

    /**
     * The bar values are kept here as well as passed to the parent class; barValueB is static and
     * shared.
     */
    public final void setLoadingBar(int barValueA, int barValueB) {
        this.barValueA = barValueA;
        GameScreen.barValueB = barValueB;
        super.setLoadingBar(barValueA, barValueB);
    }

    /**
     * This only records the cursor position; nothing is drawn here.
     */
    private void setPosition(int cursorX, int cursorY) {
        this.cursorX = cursorX;
        this.cursorY = cursorY;
    }

    public final void onQuit() {
        // Both flags are cleared before the notify so that a thread waiting on lock sees them as
        // false when it wakes. notify wakes only one waiter.
        threadRunning = false;
        matchActive = false;
        synchronized (lock) {
            lock.notify();
        }
        ((UnoBase) ((DeviceCanvas) this).midlet).quitApp();
    }
}
