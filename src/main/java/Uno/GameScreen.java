/*
 * Runs the handset's menus and a local four-seat card game on one canvas. processEvent sends each
 * key or timer event to the handler for currentScreen. enterScreen and leaveScreen build and drop
 * each screen's widgets, and drawScreen paints the current one. During a match, an engine thread
 * in runServerLoop steps a state machine over the hands array about once a second and encodes each
 * outcome into outBuffer. sendBytes loops those bytes back through incomingBuffer, and
 * handleGameKey decodes them with onMessage into the players view that drawTableScreen paints.
 * Record stores keep the options, the player profile and a resumable match.
 */
package Uno;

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
import javax.microedition.rms.RecordStore;
import Builds.CardTable;
import Devices.BaseCanvas;
import GameUtil.Widget;
import javax.microedition.rms.RecordStoreException;

public final class GameScreen extends GameLoopCanvas {
    /**
     * sendAction hands a move to the engine only while this is 0, and enterTable sets it to 0.
     * When it is 1, readStateData does not re-seat the view on a seat change, and a -4 event
     * leaves the open in-game menu's handling for the checks after it.
     */
    public int mode;
    public Image background;
    public ListMenu menu;
    public int languageIndex;
    public int mainMenuSelection;
    public boolean fieldActive;
    public TextField nameField;
    public TextField footer;
    public byte newProfileAvatar;
    public int nameMode;
    /**
     * Monitor shared with the engine thread. runServerLoop waits on it while matchActive is false,
     * and wakeServer and onQuit notify it so the thread wakes to re-check its flags.
     */
    public Object lock = new Object();
    /**
     * runServerLoop only waits on lock while this is 0. wakeServer and the loop both reset it to 0
     * around each wait.
     */
    public int dirtyCount = 0;
    public int helpTopic;
    public Slider helpSlider;
    public int lobbySelection;
    /**
     * Each load or save opens, uses and closes its store inside one call; these fields only keep
     * the most recent handle so error paths can close it.
     */
    public RecordStore rsUser;
    public RecordStore rsSettings;
    public RecordStore scoreStore;
    public String versionText;
    public String infoText;
    public String playerName = "";
    /**
     * Display name for each seat. Entry 0 is the profile name, and null there means no profile
     * exists yet, which sends the player through the profile menu or name entry. Entries 1 to 3
     * are the computer or hot-seat names that the seat editor changes.
     */
    public String[] nameSource;
    /**
     * While set, savePlayer and saveGame write nothing and saveOptions writes only when forced.
     * Entering screen 8 zeroes the statistics shown, and screen 15 disables its resume entry.
     */
    public boolean guestMode;
    /**
     * Which seats a person plays. enterTable counts these to choose between hot-seat play, with a
     * hand-over banner, and a single-person match. Only seat 0 starts enabled.
     */
    public boolean[] seatEnabled;
    /**
     * Avatar id 0 to 12 for each seat. Id 0 uses the blank image and the others are loaded through
     * ImageLoader; loadPlayer and savePlayer store all four.
     */
    public byte[] seatAvatars;
    /**
     * Soft-key codes that openExitDialog saves, so cancelling the exit or link dialog can put the
     * screen's own keys back.
     */
    public int lastScore = -1;
    public int lastTotal = -1;
    public Image splashImage;
    public Image operatorImage;
    /**
     * onMessage drops every message unless this is set. enterTable sets it just before starting
     * the engine, and leaving screen 12 clears it.
     */
    public boolean inGame;
    public Thread gameThread = null;
    /**
     * Confirming a name on screen 3 is acted on only while this is false; enterScreen clears it
     * for that screen.
     */
    public boolean busy;
    /**
     * Name-plate texts for the table, copied from the seat labels by loadPlayers and cut with '..'
     * to fit 46 pixels.
     */
    public String[] names;
    /**
     * One shortened label per seat, filled by onRoundResult.
     */
    public String[] scoreLabels = new String[4];
    /**
     * Title and up to three body lines of the text dialog that drawInfoOverlay paints; a null line
     * is skipped. closeDialog clears all four.
     */
    String dialogTitle;
    String dialogLine1;
    String dialogLine2;
    String dialogLine3;
    /**
     * Soft-key codes for the dialog overlay, set through setPosition. drawInfoOverlay pushes them
     * through setSoftKeys on every frame, and drawCommandBar picks its labels from them while
     * dialogActive is set.
     */
    int cursorX;
    int cursorY;
    /**
     * dialogActive shows the overlay. dialogStep tells processEvent and handleGameKey which
     * confirmation is open: 2 for the exit question, 10 for the external link, 3 for returning to
     * the main menu.
     */
    public boolean dialogActive;
    public boolean confirmPending;
    public Slider dialog;
    public int dialogStep;
    /**
     * Set by the lobby's resume entry. startServerGame then loads the stored match, and the first
     * playTurn resends the full state before clearing it.
     */
    public boolean resumeSaved;
    /**
     * Code of the left soft key; -1 hides that bar and other values pick a label in
     * setSoftKeyLabel.
     */
    public int softKeyLeft;
    public static int softKeyRight;
    public String softKeyLabel;
    public Image backdrop;
    public Image bannerImage;
    public Image[] avatarImages;
    public int[] avatarIds;
    public Image hudSprites;
    public Image blankImage;
    public Image cardGlyphImage;
    public Image cardFrameImage;
    public Image colorPickerImage;
    public Image bubbleImage;
    public Image decorTopRight;
    public Image arrowImage3;
    public Image cardImage;
    public Image backImage;
    /**
     * Four frames drawn at one spot by drawProgressIcons while advanceProgress raises progressStep
     * from 0 to 3, each frame covering the one before.
     */
    public Image[] progressImages = new Image[4];
    /**
     * Turn-highlight frames indexed by avatar id, so drawTableScreen relies on avatarIds staying
     * within 0 to 12 for a seat with an image.
     */
    public Image[] avatarHighlights = new Image[13];
    /**
     * The view the table draws, filled only from decoded messages. The engine keeps its own state
     * in hands, so the two never share arrays.
     */
    public GameSlot[] players;
    /**
     * Seat whose turn the view shows. The code sets it to -1 as soon as the local player acts,
     * which removes the highlight and turn soft keys until the next turn message.
     */
    public int currentPlayer;
    public boolean isRoundOver;
    /**
     * Key 33 sets this to 1 when the local seat holds two cards on its turn. sendAction moves it
     * into savedCard, and endTurn sends savedCard as the last byte of the play message.
     */
    public byte bonus;
    /**
     * True when the last play left its seat with one card and no call. Key 33 then sends action 13
     * to catch it, and chooseAction may catch for a computer seat.
     */
    public boolean allowStacking;
    /**
     * Engine deck position as last received. The draw pile shows 108 minus this, and move queues
     * set it step by step so the count climbs during a deal.
     */
    public int blockIndex;
    /**
     * Card drawn face up on the discard spot; 0 draws nothing there.
     */
    public int lastCard;
    /**
     * The two actions offered with the last turn message. A 5 in the first slot means drawing is
     * allowed; otherwise the right soft key offers a pass.
     */
    public byte[] turnActions = {0, 0};
    /**
     * Play direction as received; 0 and any other value pick different arrow sprites on the table.
     */
    public byte currentPlayer2;
    public boolean gameStarted;
    /**
     * Raised by enterTable when several people play, and by readStateData when the local seat
     * changes. It shows the hand-over or wait banner and hides card faces. While allHuman is also
     * set, the engine countdown pauses until a key clears it.
     */
    public boolean dealing;
    /**
     * Overlay flags. clearEffects drops all of them except gameMenuOpen, rulesOpen and
     * confirmOpen, and the timer-4 branch of handleGameKey closes each one when delayFrames
     * reaches 0.
     */
    public boolean pickingColor;
    public boolean showingDrawFour;
    public boolean showingSkip;
    public boolean showingDrawTwo;
    public boolean showingRoundScores;
    public boolean showingGameOver;
    public boolean gameMenuOpen;
    public boolean rulesOpen;
    public boolean showingCaughtPlayer;
    public boolean showingOwnPenalty;
    public boolean confirmOpen;
    /**
     * Seat number shown at each screen position. Index 3 is the local seat and 0 to 2 are the
     * seats that follow it; rotateSeats fills this array and relativeSeat inverts it.
     */
    public byte[] deckCards;
    /**
     * Shows the turn bar; beginTurn sets it, and stopTurnTimer clears it along with timer 5.
     */
    public boolean turnTimerShown;
    /**
     * animX counts line steps left in the current card move. animY is the number of steps each
     * stepMove call walks, and startMove sets it by seat position.
     */
    public int animX;
    public int animY;
    /**
     * Picks the bar sprite row: 0 while the local seat is on turn, 1 for another seat.
     */
    public int counterKind;
    public StringBuffer messageBuffer;
    public String appVersion;
    /**
     * Shows a speech bubble at position buttonIndex with sprite row cheaterIndex until delayFrames
     * runs out.
     */
    public boolean isMessageShown;
    /**
     * Countdown in timer-4 ticks for the overlay that is up. Each tick decrements it, and the
     * overlay closes when it reaches 0; most events start it at 2.
     */
    public int delayFrames;
    /**
     * Screen position for the speech bubble. For a call penalty it holds the absolute seat whose
     * label is shown.
     */
    public byte buttonIndex;
    /**
     * Bubble sprite row: 0 skip, 1 draw two, 2 draw four, 3 a one-card call, 4 a pass. When a row
     * 1 or 2 bubble expires, it switches to row 0 for one more tick.
     */
    public byte cheaterIndex;
    public int roundWinner;
    public int roundWinPoints;
    public int gameWinner;
    public int cardScore;
    /**
     * Points at which checkGameOver ends the match. Every assignment shown takes it from
     * stakeLevels at scoreLimitIndex.
     */
    public int currentStake;
    public int scoreLimitIndex;
    /**
     * Seven stake values, indexed by scoreLimitIndex 0..6, which handleStakeKey keeps in range.
     */
    public int[] stakeLevels = {100, 250, 500, 750, 1000, 2500, 5000};
    /**
     * Copy of scoreLimitIndex taken when screen 16 opens, so cancelling there restores the
     * previous stake.
     */
    public int savedScoreLimitIndex;
    public byte curCard;
    /**
     * Card the local seat just drew. After the draw animation, finishMoves moves the cursor to it
     * and then clears it.
     */
    public byte dealer;
    public int gameWinnerPoints;
    public int cardIndex;
    /**
     * After a local draw, the only card isPlayable accepts; 0 lifts that limit. beginTurn clears
     * it whenever drawing is offered again.
     */
    public byte lastPlay;
    /**
     * Turn-bar segments left, reset to 12 by beginTurn. Each timer-5 tick removes one, and
     * reaching -1 ends the turn display; drawTableScreen caps the painted count at 12.
     */
    public int cardsLeft;
    /**
     * Milliseconds per bar segment, the turn's seconds times 1000 divided by 12; beginTurn passes
     * it to timer 5.
     */
    public int discardCount;
    /**
     * Local seat as given by the last message; the hand, cursor, seat rotation and soft keys all
     * key off it.
     */
    public byte curSeat;
    /**
     * Focus on the name screen: 0 is the text field and 2 the avatar box.
     */
    public byte nameScreenFocus;
    /**
     * Focus on the seat editor: 0 is the human/computer toggle, 1 the name field, 2 the avatar
     * box.
     */
    public byte focusedButton;
    public boolean seatEnabledChoice;
    public byte avatarChoice;
    public byte ownAvatar;
    public byte currentSeat;
    /**
     * Key 31 toggles this between 0, where plates show names, and 1, where they show total points.
     */
    public int cardsPlayed;
    /**
     * Hand sort order per seat: 0 sorts by rank then colour, anything else by colour then rank.
     * Key 32 flips it, and seat 0's value is stored with the options.
     */
    public int[] colorFlags;
    /**
     * Timer-2 ticks left before the main and language menus stop that timer.
     */
    public int dialogTimer;
    // Player profile statistics
    public int gamesPlayed;
    public int gamesWon;
    public int gamesLost;
    public int roundsPlayed;
    public int roundsWon;
    public int netPoints;
    public int currentStreak;
    public int bestPoints;
    public int lastType;
    /**
     * Line-walk state set by startMove. cardScale and curY are the moving marker's position,
     * animationStep and animationDelay the step added when the error overflows, and animationIndex
     * and blinkTimer the step taken every time. errorTerm is the running error, and difficulty and
     * maxCards are the major and minor distances.
     */
    public int cardScale;
    public int curY;
    public int animationStep;
    public int animationDelay;
    public int animationIndex;
    public int blinkTimer;
    public int errorTerm;
    public int difficulty;
    public int maxCards;
    /**
     * Rank and colour of the card on the discard pile. setCurrentCard sets them, and isPlayable
     * compares against them.
     */
    public int cursorX2;
    public int cursorY2;
    public boolean animating;
    /**
     * The seat whose hand count becomes selectionEnd when the current move arrives.
     */
    public int fromSeat;
    public int selectionEnd;
    /**
     * Cards drawn by a penalty, shown face up by the draw-two, draw-four and own-penalty overlays;
     * entries of 0 are skipped there.
     */
    public byte[] cardTypes;
    /**
     * Index of the move being run in the queue arrays. It counts down, and stepMove calls
     * finishMoves once it passes 0.
     */
    public int animStep;
    /**
     * Move queue with one entry per index. cardPlayOrder and cardOwners hold the start x and y,
     * and cardTimestamps and cardScores the end x and y. cardFlags is the seat, cardSuits its
     * count on arrival, and cardRanks the pile position shown during the move.
     */
    public int[] cardScores;
    public int[] cardPlayOrder;
    public int[] cardOwners;
    public int[] cardTimestamps;
    public byte[] cardFlags;
    public byte[] cardSuits;
    public byte[] cardRanks;
    /**
     * Hand counts from the last message. finishMoves copies them to players once the queued moves
     * have finished.
     */
    public byte[] cardCounts;
    /**
     * Local hand exactly as received, before it is sorted and copied into the seat's buffer.
     */
    public byte[] deckBuffer;
    /**
     * Top discard id and pile size as received; finishMoves shows deckPointer as lastCard.
     */
    public int deckPointer;
    public int discardPointer;
    TextTable bundle;
    /**
     * Holds one encoded message. sendBytes copies each new message over its start, and byteStream
     * reads it from the beginning after a reset.
     */
    public byte[] incomingBuffer;
    public ByteArrayOutputStream outBuffer;
    public DataOutputStream outStream;
    public ByteArrayInputStream byteStream;
    public DataInputStream dis;
    /**
     * The in-memory reader that onMessage(null) switches dis back to before replaying
     * incomingBuffer.
     */
    public DataInputStream activeReader;
    /**
     * Type byte of the message being decoded; it stays 0 when the read fails.
     */
    public byte lastCardId;
    /**
     * Number of seats a person plays, set by enterTable and loadGame. Above 1, onGameOver skips
     * statistics and onCallPenalty always shows the caught banner.
     */
    public int activeCount;
    /**
     * Local seat seen last. When readStateData gets a different seat, it raises the hand-over
     * banner.
     */
    public int lastLoadedPage;
    /**
     * Last byte of a play message, the call flag that the engine sent from savedCard.
     */
    public byte endFlag;
    private static Random random = new Random();
    /**
     * Call flag carried from sendAction or chooseAction into the next play message.
     */
    public byte savedCard;
    /**
     * runServerLoop keeps running while this is true; onQuit clears it so the thread ends.
     */
    public boolean action;
    /**
     * The engine counts and acts only while this is set. hideNotify clears it and showNotify
     * restores it.
     */
    public boolean matchActive;
    public GameSlot[] hands;
    /**
     * deck holds the draw order by position, with 0 for a taken slot. deckIndexes is the order the
     * next shuffle starts from and the order saveGame stores. deckOrderBackup is scratch space for
     * shuffling.
     */
    public byte[] deck;
    public byte[] deckIndexes;
    public byte[] deckOrderBackup;
    /**
     * Next position in deck to draw. At 108 or more the pile is used up, and drawCard or
     * afterDrawState rebuilds it.
     */
    public int deckPos;
    /**
     * Card from the latest drawCard, also reused as a cursor by chooseCard; 0 when nothing was
     * left.
     */
    public byte currentCard;
    /**
     * Top of the discard pile. A played wild card is stored as its colour-coded id from 109 to
     * 116.
     */
    public byte discardTop;
    public byte discardSize;
    /**
     * Engine seconds until its next step. Values of 19995 or more are not counted down, so they
     * hold until sendAction or a key clears them.
     */
    public int serverWaitTicks;
    /**
     * Engine state: 1 starts a match, 2 deals a round, 3 offers a turn, 4 carries out the chosen
     * action.
     */
    public int serverStep;
    /**
     * Seat whose cards writeSeatState sends; playTurn points it at the turning seat when a person
     * plays that seat.
     */
    public int handSeat;
    /**
     * Seat whose turn it is in the engine. stepTurnLeft and stepTurnRight move it with wrap.
     */
    public int chosenSeat;
    /**
     * Action the engine carries out in state 4: 4 plays actionCard, 5 and 12 draw, 6 passes, 13
     * catches a missed call.
     */
    public int actionType;
    public byte lastDrawn;
    public byte actionCard;
    public byte actionColor;
    /**
     * Rank and colour that a card must match, set by setTargetCard from the top of the discard
     * pile.
     */
    public int targetRank;
    public int targetColor;
    /**
     * Penalty waiting for each seat's next turn: 1 skip, 2 draw two, 3 draw four, 4 draw two for a
     * missed call. playEffects applies it and clears it.
     */
    public int[] pendingEffects = {0, 0, 0, 0};
    /**
     * Actions offered with the next turn message. The first is 5 (draw) or 6 (pass), and the
     * second is always set to 4 (play).
     */
    public int[] offeredActions = {0, 0};
    /**
     * At 0 turns go to seat + 1, otherwise to seat - 1, both wrapped to 0..3; a rank-11 play flips
     * it.
     */
    public int direction;
    /**
     * Scratch tallies for chooseCard, indexed by colour 0 to 4: card counts, highest number card,
     * highest card of any rank, and the card ids that go with them.
     */
    public byte[] colorCounts = {0, 0, 0, 0, 0};
    public byte[] bestRank = {0, 0, 0, 0, 0};
    public byte[] bestCard = {0, 0, 0, 0, 0};
    public byte[] handSlotsD = {0, 0, 0, 0, 0};
    public byte[] handSlotsE = {0, 0, 0, 0, 0};
    /**
     * chooseCard's candidate cards. lastWinner is a rank-10 card in the target colour, lastLoser
     * rank 11, draw2Card rank 12, and lastStarter a rank-13 card when no card of the target colour
     * is held.
     */
    public byte lastWinner;
    public byte lastLoser;
    public byte draw2Card;
    public byte lastStarter;
    /**
     * playTurn sets this after the first turn of a hot-seat or resumed match, and dealInitial sets
     * it when no seat is active. While it and dealing are both set, the engine pauses until a key
     * clears the banner.
     */
    public boolean allHuman;
    /**
     * Set while screen 0 paints and cleared by most other drawing.
     */
    public static boolean firstFrame = true;
    private static Runtime runtime = Runtime.getRuntime();
    /**
     * Free-memory readings taken at fixed points: construction, loading, table entry, each table
     * frame and table exit.
     */
    private static long[] memorySamples;
    /**
     * Six language rows. Columns hold OK, exit, the dialog title, three question lines, yes and
     * no. Before a language file is loaded, the row comes from the highlighted entry of the
     * current menu.
     */
    public static final String[][] localizedButtonLabels = {{"OK", "EXIT", "EXIT GAME", "Are you sure", "you want to", "exit?", "YES",
            "NO"}, {"OK", "QUITTER", "QUITTER LA PARTIE", "Voulez-vous", "vraiment", "quitter ?", "OUI", "NON"},
            {"OK", "ESCI", "ESCI", "Sei sicuro", "di voler", "uscire?", "S\u00cc", "NO"},
            {"OK", "ENDE", "SPIEL BEENDEN", "M\u00f6chten Sie das", "Spiel wirklich", "beenden?", "JA", "NEIN"},
            {"ACEPTAR", "SALIR", "ABANDONAR PARTIDA", "\u00bfSeguro que ", "quieres", "abandonar?", "S\u00cd", "NO"},
            {"OK", "SAIR", "SAIR DO JOGO", "Tens a certeza ", "de que queres", "sair?", "SIM", "N\u00c3O"}};
    /**
     * Seat 0 starts as the guest, and seats 1 to 3 get the other names in the constructor.
     */
    public static final String[] defaultPlayers;
    /**
     * cheatCode is the 'cheat' application property, and only the value 'true' turns on the effect
     * preview. cheatLevel then picks one of 11 overlays.
     */
    boolean cheatEnabled;
    String cheatCode;
    int cheatLevel;
    public boolean debugMode = false;
    /**
     * -1 draws no progress frames; advanceProgress raises it to 3 one frame at a time.
     */
    int progressStep = -1;
    int introFrame;
    /**
     * isHintShown shows the wait banner after a type-100 message. isTimerRunning is set once a
     * wait banner has been drawn, and from then on playTurn sends no more type-100 messages.
     */
    boolean isHintShown;
    boolean isTimerRunning;
    /**
     * Scratch copy of the local hand that sortSeatHand sorts before copying back.
     */
    byte[] deckSnapshot;
    /**
     * autoPlay is true only during the first playTurn call, as counted by autoPlayDelay. While it
     * is true, key 30 still opens the menu, but through the second assignment.
     */
    public boolean autoPlay;
    int autoPlayDelay;
    /**
     * hideNotify saves matchActive here once per hide; hiddenFlag stops a second hide from
     * overwriting the saved value with false.
     */
    public boolean matchWasActive;
    public boolean hiddenFlag;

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
        // Entry 0 seeds playerName and entries 1 to 3 seed the computer seat names.
        defaultPlayers = new String[]{"Guest", "Robbie", "Jack", "Helen"};
    }

    @Override
    public final boolean canVibrate() {
        return super.canVibrate();
    }

    /**
     * Paints a loading message, allocates every buffer and default, loads fonts and the first
     * images, and shuffles a deck; update loads the remaining art later. fonts[1] reuses fonts[0].
     */
    public GameScreen(UnoBase midlet) {
        super(midlet);
        int[] offsets = {119, 125, 127, 127};
        int[] offsets2 = {111, 115, 117, 119};
        isHintShown = false;
        isTimerRunning = false;
        deckSnapshot = new byte[108];
        autoPlay = false;
        autoPlayDelay = 0;
        matchWasActive = false;
        hiddenFlag = false;
        // handleGameKey compares this value with 'true' before any table key is handled.
        cheatCode = midlet.getAppProperty("cheat");
        memorySamples = new long[10];
        memorySamples[0] = runtime.freeMemory();
        appVersion = midlet.getAppProperty("MIDlet-Version");
        // Without a MIDlet-Version property, the about screen shows TextTable's default text;
        // otherwise it shows 'v' plus the version.
        if (appVersion == null) {
            versionText = TextTable.defaultVersion;
        } else {
            versionText = new StringBuffer().append("v").append(appVersion).toString();
        }
        // Any exception in this block ends construction quietly, and fields after the failing line
        // keep their defaults.
        try {
            super.graphics = this.getGraphics();
            super.graphics.setColor(0, 0, 0);
            super.graphics.fillRect(0, 0, super.width, super.height);
            super.graphics.setColor(255, 255, 255);
            super.graphics.drawString("Loading...", super.width / 2, super.height / 2, 17);
            softKeyLeft = -1;
            // softKeyRight is static, so this value is shared by every GameScreen.
            softKeyRight = -1;
            messageBuffer = new StringBuffer();
            super.currentScreen = -1;
            super.previousScreen = -1;
            curSeat = 0;
            activeCount = curSeat;
            // Placeholder seats let drawing and lookups work before the first message; enterTable
            // and loadPlayers give them real labels later.
            players = new GameSlot[4];
            hands = new GameSlot[4];
            names = new String[4];
            for (int i = 0; i < 4; i++) {
                players[i] = new GameSlot(1, "-", 99, false);
                hands[i] = new GameSlot(1, "-", 99, false);
                names[i] = "-";
            }
            matchActive = false;
            // Loopback plumbing: the engine writes through outStream into outBuffer, sendBytes
            // copies the bytes into incomingBuffer, and dis reads them back through byteStream.
            incomingBuffer = new byte[500];
            outBuffer = new ByteArrayOutputStream();
            outStream = new DataOutputStream(outBuffer);
            byteStream = new ByteArrayInputStream(incomingBuffer);
            dis = new DataInputStream(byteStream);
            activeReader = dis;
            vibrationEnabled = false;
            animStep = -1;
            cardScores = new int[30];
            cardPlayOrder = new int[30];
            cardOwners = new int[30];
            cardTimestamps = new int[30];
            cardFlags = new byte[30];
            cardSuits = new byte[30];
            cardRanks = new byte[30];
            avatarImages = new Image[4];
            avatarIds = new int[4];
            cardTypes = new byte[4];
            cardsPlayed = 0;
            // Every seat starts with sort order 1, colour before rank.
            colorFlags = new int[4];
            colorFlags[0] = 1;
            colorFlags[1] = 1;
            colorFlags[2] = 1;
            colorFlags[3] = 1;
            languageIndex = 0;
            gameStarted = false;
            cardCounts = new byte[4];
            deckBuffer = new byte[108];
            deckCards = new byte[4];
            nameSource = new String[4];
            nameSource[0] = null;
            // The progress frames are optional; a failed load leaves nulls and only prints the
            // trace.
            try {
                progressImages[0] = Image.createImage("/General/card00.png");
                progressImages[1] = Image.createImage("/General/card01.png");
                progressImages[2] = Image.createImage("/General/card02.png");
                progressImages[3] = Image.createImage("/General/card03.png");
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            background = ImageLoader.loadImage(2, 4);
            super.textRenderer = new TextRenderer(176, 208, 176, 25);
            super.fonts = new BitmapFont[6];
            super.fonts[0] = new BitmapFont("/Fonts/Arial8.lfn");
            super.fonts[1] = super.fonts[0];
            super.fonts[2] = new BitmapFont("/Fonts/Arial10.lfn");
            super.fonts[3] = new BitmapFont("/Fonts/Arial12.lfn");
            super.fonts[4] = new BitmapFont("/Fonts/Arial6.lfn");
            super.fonts[5] = new BitmapFont("/Fonts/Arial7.lfn");
            bannerImage = ImageLoader.loadImage(2, 3);
            // One loading step is counted here; update later resets the count and recomputes the
            // total.
            GameLoopCanvas.loadProgress++;
            redraw();
            playerName = defaultPlayers[0];
            nameSource[1] = defaultPlayers[1];
            nameSource[2] = defaultPlayers[2];
            nameSource[3] = defaultPlayers[3];
            seatEnabled = new boolean[4];
            seatEnabled[0] = true;
            seatEnabled[1] = false;
            seatEnabled[2] = false;
            seatEnabled[3] = false;
            // Each seat starts with its own index as its seatAvatars value, and ownAvatar copies
            // seat 0's.
            seatAvatars = new byte[4];
            seatAvatars[0] = 0;
            seatAvatars[1] = 1;
            seatAvatars[2] = 2;
            seatAvatars[3] = 3;
            ownAvatar = seatAvatars[0];
            // The stake starts at stakeLevels[2], which is 500, until loadOptions reads the stored
            // index.
            scoreLimitIndex = 2;
            currentStake = stakeLevels[scoreLimitIndex];
            deck = new byte[108];
            deckOrderBackup = new byte[108];
            deckIndexes = new byte[108];
            discardTop = 0;
            discardSize = 0;
            // Card ids run 1 to 108 because 0 marks an empty slot in the deck and in every hand.
            for (int i = 0; i < 108; i++) {
                deckIndexes[i] = (byte) (i + 1);
            }
            // The first shuffle leaves deckIndexes in shuffled order, and the next shuffleDeck
            // starts from it.
            shuffleDeck();
            return;
        } catch (Exception exception) {
            return;
        }
    }

    /**
     * Screen 27 handles only -2 and -3, which return to the previous screen; every other key is
     * left unhandled.
     */
    private boolean handleBackKey(int key) {
        switch (key) {
            case -3:
            case -2:
                setScreen(super.previousScreen, false);
                return true;
            default:
                return false;
        }
    }

    /**
     * Builds the widgets, soft keys and timers for the screen being entered; leaveScreen drops
     * them. Exceptions are swallowed, so a failed image or menu load leaves the screen partly
     * built.
     */
    public final void enterScreen(int screen) {
        gameStarted = false;
        try {
            switch (screen) {
                case 0:
                    {
                        try {
                            splashImage = ImageLoader.loadImage(4, 0);
                        } catch (Exception exception) {
                            splashImage = null;
                        }
                        // Timer 2 lets the splash end after three seconds even without a key
                        // press, and thread 3 is started alongside it.
                        startTimer(2, 3000);
                        startThread(3);
                        return;
                    }
                case 1:
                case 4:
                    setSoftKeys(3, 4);
                    // Resetting progressStep to -1 before advanceProgress makes the animation
                    // start over for the new screen; the other screens do the same.
                    progressStep = -1;
                    advanceProgress();
                    return;
                case 2:
                    {
                        setSoftKeys(0, 2);
                        String[][] labels = new String[2][1];
                        if (nameSource[0] == null) {
                            labels[0][0] = TextTable.newProfileLabel;
                        } else {
                            String text = new StringBuffer().append(TextTable.continueAsLabel)
                                    .append(fitName(nameSource[0])).toString();
                            // Continue-as text is cut with '..' to 149 pixels so it fits the menu
                            // row.
                            labels[0][0] = fitText(1, text, 149, 16777216);
                        }
                        labels[1][0] = TextTable.playAsGuestLabel;
                        int[] ids = {0, 1};
                        menu = new ListMenu(labels, ids, super.fonts[1], super.textRenderer, 10, 55, 156, 158, true, 1,
                                -256, -6908266, -16777216);
                        menu.setBackground(true, -256);
                        progressStep = -1;
                        advanceProgress();
                        return;
                    }
                case 3:
                    setSoftKeys(0, 1);
                    nameScreenFocus = 0;
                    // The avatar preview starts from the current seat's stored value. The text
                    // field gets focus 0 and keys until -23 or -20 move focus to the avatar box.
                    newProfileAvatar = this.seatAvatars[currentSeat];
                    loadAvatarPreview(newProfileAvatar);
                    nameField = new TextField(2, 3, 12, super.fonts[1], super.textRenderer, 18, 48, 140, 16);
                    fieldActive = true;
                    nameField.multiTapIndex += 0;
                    nameField.enabled = true;
                    busy = false;
                    return;
                case 5:
                    {
                        setSoftKeys(0, 2);
                        // On the first visit to the main menu, the current playerName becomes the
                        // profile. If that name is the guest name, guestMode is set; this later
                        // zeroes the statistics on screen 8 and hides the resume entry on screen
                        // 15.
                        if (nameSource[0] == null) {
                            nameSource[0] = playerName;
                            if (playerName.equals(TextTable.guestName)) {
                                guestMode = true;
                            }
                        }
                        int[] ids;
                        String[][] labels;
                        if (GameLoopCanvas.operatorMenu != null) {
                            ids = TextTable.mainMenuIdsWithOperator;
                            labels = TextTable.mainMenuLabelsWithOperator;
                        } else {
                            ids = TextTable.mainMenuIds;
                            labels = TextTable.mainMenuLabels;
                        }
                        menu = new ListMenu(labels, ids, super.fonts[1], super.textRenderer, 10, 55, 156, 158, true, 1,
                                -256, -6908266, -16777216);
                        menu.setBackground(true, -256);
                        // The last chosen entry is highlighted again; clearing mainMenuSelection
                        // afterwards means it only comes back once a new choice is made.
                        menu.selectId(mainMenuSelection);
                        mainMenuSelection = 0;
                        menu.showScrollArrows = true;
                        // Timer 2 ticks three times, counted by dialogTimer, before
                        // handleMainMenuKey stops it.
                        startTimer(2, 1000);
                        dialogTimer = 3;
                        progressStep = -1;
                        advanceProgress();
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
                        setSoftKeys(0, 1);
                        int[] ids = {0, 1, 2, 3};
                        menu = new ListMenu(TextTable.helpMenuLabels, ids, super.fonts[1], super.textRenderer, 10, 55,
                                156, 158, true, 1, -256, -6908266, -16777216);
                        menu.setBackground(true, -256);
                        menu.selectId(helpTopic);
                        helpTopic = 0;
                        progressStep = -1;
                        advanceProgress();
                        return;
                    }
                case 8:
                    if (guestMode) {
                        gamesPlayed = 0;
                        gamesWon = 0;
                        gamesLost = 0;
                        roundsPlayed = 0;
                        roundsWon = 0;
                        netPoints = 0;
                        currentStreak = 0;
                        bestPoints = 0;
                    }
                    setSoftKeys(12, 1);
                    progressStep = -1;
                    advanceProgress();
                    return;
                case 9:
                    {
                        setSoftKeys(0, 1);
                        // This runs before the menu reads musicVolume, vibrationEnabled, animationMode
                        // and nameMode back into its rows.
                        saveOptions(true);
                        int[] ids = new int[5];
                        String[][] labels = new String[5][];
                        int count = 0;
                        if (BaseCanvas.soundEnabled) {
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
                        labels[count] = TextTable.avatarOption;
                        ids[count++] = 4;
                        menu = new ListMenu(count, labels, ids, super.fonts[1], super.textRenderer, 10, 55, 156, 158,
                                true, 1, -256, -6908266, -16777216);
                        menu.setBackground(true, -256);
                        menu.cyclable = true;
                        // Each row is set from the live setting, so the list opens on the values
                        // in effect; the sound row only exists when sound is supported.
                        int soundRow = menu.indexOf(0);
                        if (BaseCanvas.soundEnabled) {
                            menu.itemIndex[soundRow] = BaseCanvas.musicVolume;
                            menu.selectedIndex = 0;
                        }
                        int vibrationRow = menu.indexOf(1);
                        if (canVibrate()) {
                            if (!vibrationEnabled) {
                                menu.itemIndex[vibrationRow] = 0;
                            } else {
                                menu.itemIndex[vibrationRow] = 1;
                            }
                        }
                        int speedRow = menu.indexOf(2);
                        menu.itemIndex[speedRow] = super.animationMode;
                        int profileRow = menu.indexOf(3);
                        menu.itemIndex[profileRow] = nameMode;
                        // The profile row names the player only for a stored, non-guest profile;
                        // otherwise its second choice is disabled.
                        if (nameSource[0] != null && nameSource[0].length() != 0
                                && !playerName.equals(TextTable.guestName)) {
                            StringBuffer buffer = new StringBuffer();
                            String[] row = menu.items[menu.indexOf(3)];
                            String text = fitText(1,
                                    row[1] = buffer.append(row[1]).append(fitName(playerName)).toString(), 152,
                                    16777216);
                            menu.items[menu.indexOf(3)][1] = text;
                        } else {
                            menu.itemEnabled[profileRow][1] = false;
                        }
                        progressStep = -1;
                        advanceProgress();
                        return;
                    }
                case 10:
                    setSoftKeys(-1, 1);
                    return;
                case 11:
                    setSoftKeys(-1, 1);
                    // The help selection must be read before the menu is dropped. It also picks
                    // which helpTexts entry the slider shows.
                    helpTopic = menu.selectedId();
                    menu = null;
                    helpSlider = new Slider(TextTable.helpTexts[helpTopic], super.fonts[1], super.textRenderer, 20,
                            50, 136, 120, false);
                    helpSlider.trimmed = false;
                    progressStep = -1;
                    advanceProgress();
                    return;
                case 12:
                    enterTable();
                    break;
                case 13:
                    setSoftKeys(0, 1);
                    clearImageCache();
                    // Each seat's image is loaded from that seat's seatAvatars value.
                    loadSeatAvatar(0, this.seatAvatars[0]);
                    loadSeatAvatar(1, this.seatAvatars[1]);
                    loadSeatAvatar(2, this.seatAvatars[2]);
                    loadSeatAvatar(3, this.seatAvatars[3]);
                    return;
                case 14:
                    setSoftKeys(0, 1);
                    fieldActive = false;
                    focusedButton = 0;
                    // The seat editor starts from a copy of that seat's seatAvatars and seatEnabled
                    // values. The name field starts inactive and shows the seat's current name.
                    avatarChoice = this.seatAvatars[currentSeat];
                    seatEnabledChoice = this.seatEnabled[currentSeat];
                    loadAvatarPreview(avatarChoice);
                    nameField = new TextField(2, 3, 8, super.fonts[1], super.textRenderer, 34, 78, 102, 16);
                    nameField.multiTapIndex += 0;
                    nameField.enabled = false;
                    nameField.text = nameSource[currentSeat];
                    return;
                case 15:
                    {
                        setSoftKeys(0, 1);
                        int[] ids = {0, 1, 2, 3};
                        menu = new ListMenu(TextTable.lobbyMenuLabels, ids, super.fonts[1], super.textRenderer, 10, 55,
                                156, 158, true, 1, -256, -6908266, -16777216);
                        menu.setBackground(true, -256);
                        menu.selectId(lobbySelection);
                        // Resume is offered only when a real save exists and the player is not a
                        // guest.
                        boolean savedGame = hasSavedGame();
                        if (guestMode) {
                            savedGame = false;
                        }
                        menu.rowEnabled[menu.indexOf(1)] = savedGame;
                        // The resume entry cannot stay selected when there is nothing to resume
                        if (!savedGame && menu.indexOf(1) == lobbySelection) {
                            lobbySelection = 0;
                            menu.selectId(lobbySelection);
                        }
                        lobbySelection = 0;
                        isHintShown = false;
                        serverWaitTicks = 0;
                        isTimerRunning = false;
                        progressStep = -1;
                        advanceProgress();
                        return;
                    }
                case 16:
                    // Keeps the current stake index so that cancelling on screen 16 can put it
                    // back.
                    savedScoreLimitIndex = scoreLimitIndex;
                    setSoftKeys(0, 5);
                    progressStep = -1;
                    advanceProgress();
                    return;
                case 23:
                    setSoftKeys(0, 1);
                    avatarChoice = this.seatAvatars[0];
                    loadAvatarPreview(avatarChoice);
                    return;
                case 26:
                    {
                        int[] ids = TextTable.languageMenuIds;
                        String[][] labels = TextTable.languageNames;
                        setSoftKeys(0, 2);
                        menu = new ListMenu(labels, ids, super.fonts[1], super.textRenderer, 10, 55, 156, 158, true, 1,
                                -256, -6908266, -16777216);
                        menu.setBackground(true, -256);
                        menu.selectId(languageIndex);
                        languageIndex = 0;
                        menu.showScrollArrows = true;
                        startTimer(2, 1000);
                        dialogTimer = 3;
                        progressStep = -1;
                        advanceProgress();
                        return;
                    }
                case 27:
                    try {
                        // The logo screen applies only when there is no link to open; soft keys
                        // appear only if the logo image loads.
                        if (GameLoopCanvas.operatorUrl.equals("null")) {
                            operatorImage = Image.createImage(GameLoopCanvas.operatorLogo);
                            setSoftKeys(-1, 1);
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

    /**
     * Drops what enterScreen built for the screen being left so its memory can be reclaimed;
     * leaving the table also ends the match.
     */
    public final void leaveScreen(int screen) {
        try {
            switch (screen) {
                case 0:
                    splashImage = null;
                    break;
                case 2:
                case 5:
                case 9:
                case 26:
                    if (menu.cyclable) {
                        menu.cyclable = false;
                    }
                    menu = null;
                    break;
                case 3:
                    nameField = null;
                    footer = null;
                    break;
                case 10:
                case 18:
                    break;
                case 11:
                    helpSlider = null;
                    break;
                case 12:
                    // Clearing inGame and matchActive stops message decoding and engine ticks
                    // before endGame stops the timers and frees images.
                    inGame = false;
                    matchActive = false;
                    endGame();
                    isHintShown = false;
                    isTimerRunning = false;
                    serverWaitTicks = 0;
                    break;
                case 13:
                    clearImageCache();
                    return;
                case 14:
                case 23:
                    nameField = null;
                    clearImageCache();
                    break;
                default:
                    return;
            }
        } catch (Exception exception) {}
    }

    /**
     * Setting the ids to -1 matches no avatar id, so loadPlayers reloads every seat image the next
     * time it runs.
     */
    private void clearImageCache() {
        for (int i = 3; i >= 0; i--) {
            avatarImages[i] = null;
            avatarIds[i] = -1;
        }
        System.gc();
    }

    /**
     * Loads one avatar into slot 0 for the pickers. Ids outside 0 to 12 fall back to 0, which
     * shows the blank image, and load errors leave the slot empty.
     */
    private void loadAvatarPreview(int n) {
        try {
            clearImageCache();
            if (n < 0 || n > 12) {
                n = 0;
            }
            if (n == 0) {
                avatarImages[0] = blankImage;
            } else {
                avatarImages[0] = ImageLoader.loadImage(0, n);
            }
            avatarIds[0] = n;
        } catch (Throwable throwable) {}
        System.gc();
    }

    private void loadSeatAvatar(int n, int n2) {
        try {
            if (avatarImages[n] != null) {
                avatarImages[n] = null;
                System.gc();
            }
            if (n2 < 0 || n2 > 12) {
                n2 = 0;
            }
            // Seat images use ids 13 to 25, offset by 13 from the range that loadAvatarPreview uses.
            // For example, n2 = 4 loads image 17. An out-of-range n2 falls back to 0, which loads
            // image 13.
            avatarImages[n] = ImageLoader.loadImage(0, 13 + n2);
        } catch (Throwable throwable) {}
        System.gc();
    }

    /**
     * The bar values are kept here as well as passed to the parent class; softKeyRight is static and
     * shared.
     */
    public final void setSoftKeys(int softKeyLeft, int softKeyRight) {
        // The value is kept in this class, where drawCommandBar and the table handler read it, and
        // also passed to the parent class.
        this.softKeyLeft = softKeyLeft;
        GameScreen.softKeyRight = softKeyRight;
        super.setCursor(softKeyLeft, softKeyRight);
    }

    /**
     * Stores the dialog's soft-key codes; drawInfoOverlay applies them on every frame.
     */
    private void setPosition(int cursorX, int cursorY) {
        this.cursorX = cursorX;
        this.cursorY = cursorY;
    }

    /**
     * Clearing action and matchActive and then notifying lock lets a waiting engine thread wake,
     * leave its loop and clear gameThread before the MIDlet quits.
     */
    public final void onQuit() {
        action = false;
        matchActive = false;
        synchronized (lock) {
            lock.notify();
        }
        ((UnoBase) super.midlet).quit();
    }


    /**
     * An open exit or link dialog takes every key first on all screens except 12 and 18. Otherwise
     * the key goes to the handler for currentScreen, and screens without a case report it as
     * unhandled.
     */
    public final boolean processEvent(int screen) {
        boolean handled = false;
        if (dialogActive && dialogStep == 2 && super.currentScreen != 18 && super.currentScreen != 12) {
            switch (screen) {
                case -24:
                case -1:
                    dialogActive = false;
                    dialogStep = 0;
                    // -1 or -24 accepts the dialog and asks the canvas to exit.
                    requestExit(true);
                    break;
                case -3:
                case -2:
                    dialogActive = false;
                    dialogStep = 0;
                    // Cancel restores the soft keys that openExitDialog saved.
                    setSoftKeys(lastScore, lastTotal);
                    break;
                case 37:
                    return true;
            }
            return true;
        }

        if (dialogActive && dialogStep == 10 && super.currentScreen != 18 && super.currentScreen != 12) {
            switch (screen) {
                case -24:
                case -1:
                    dialogActive = false;
                    dialogStep = 0;
                    try {
                        // If the platform cannot open the link, the error is ignored and the
                        // application still exits.
                        midlet.platformRequest(GameLoopCanvas.operatorUrl);
                    } catch (Exception e) {
                    }
                    requestExit(true);
                    break;
                case -3:
                case -2:
                    dialogActive = false;
                    dialogStep = 0;
                    setSoftKeys(lastScore, lastTotal);
                    break;
                case 37:
                    return true;
            }
            return true;
        }

        switch (super.currentScreen) {
            case 0:
                handled = handleSplashKey(screen);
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
                handled = handleMainMenuKey(screen);
                break;
            case 7:
                handled = handleHelpMenuKey(screen);
                break;
            case 8:
                handled = handleStatsKey(screen);
                break;
            case 9:
                handled = handleOptionsKey(screen);
                break;
            case 10:
                handled = handleAboutKey(screen);
                break;
            case 11:
                handled = handleHelpTextKey(screen);
                break;
            case 12:
                handled = handleGameKey(screen);
                break;
            case 13:
                handled = handlePlayerListKey(screen);
                break;
            case 14:
                handled = handleSlotEdit(screen);
                break;
            case 15:
                handled = handleNewGameMenuKey(screen);
                break;
            case 16:
                handled = handleStakeKey(screen);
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
     * tick has set skipFrame. Whichever arrives second calls leaveSplash. -99 returns false
     * without touching either flag.
     */
    private boolean handleSplashKey(int code) {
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

        return leaveSplash();
    }

    /**
     * Chooses the first real screen after the splash. A stored options record means a returning
     * player: the profile is loaded, and nameMode picks guest, named or ask again. Without a
     * record, handsets with sound ask the sound question first.
     */
    private boolean leaveSplash() {
        boolean found;
        if (found = loadOptions()) {
            clearLoadedName();
            if (nameSource[0] == null) {
                setScreen(2, false);
            } else {
                switch (nameMode) {
                    case 0:
                        guestMode = true;
                        nameSource[0] = TextTable.guestName;
                        setScreen(5, false);
                        break;

                    case 1:
                        guestMode = false;
                        setScreen(5, false);
                        break;

                    case 2:
                        setScreen(2, false);
                        break;
                }
            }
        } else if (!BaseCanvas.soundEnabled) {
            setScreen(2, false);
        } else {
            setScreen(1, false);
        }
        return true;
    }

    /**
     * Answers the sound question. Accept sets music to level 1 and -2 sets it to 0; both save the
     * options and move on to the profile menu. -3 opens the exit dialog instead.
     */
    private boolean handleVolumeKey(int key) {
        if (key != -3 && key != -2 && key != 37 && key != -1 && key != -24)
            return false;

        switch (key) {
            case -24:
            case -1:
                BaseCanvas.musicVolume = 1;
                break;

            case -3:
                openExitDialog();
                return true;

            case -2:
                BaseCanvas.musicVolume = 0;
                break;

            case 37:
                return true;
        }

        saveOptions(true);
        setScreen(2, false);
        return true;
    }

    /**
     * The menu gets the key first, and -3 from it means it used the key. Entry 0 continues with
     * the stored profile, or goes to name entry when none exists; entry 1 plays as guest. Both
     * known-profile paths go through screen 4.
     */
    private boolean handleNameChoiceKey(int key) {
        if (menu.handleKey(key) == -3)
            return true;

        switch (key) {
            case -24:
            case -1:
                if (menu.selectedId() == 0) {
                    guestMode = false;
                    if (nameSource[0] == null) {
                        setScreen(3, false);
                    } else {
                        setScreen(4, false);
                    }
                } else {
                    guestMode = true;
                    nameSource[0] = TextTable.guestName;
                    setScreen(4, false);
                }
                return true;

            case -3:
            case -2:
                openExitDialog();
                return true;

            case 37:
                return false;

            default:
                return false;
        }
    }

    /**
     * Name entry with an avatar picker. While the invalid-name dialog is up, an accept or back
     * key, or its timer-4 tick, closes it. Otherwise the field's -1 result marks the key as
     * unhandled.
     */
    private boolean handleNameInput(int key) {
        if (dialogActive) {
            switch (key) {
                case -24:
                case -3:
                case -2:
                case -1:
                    confirmPending = false;
                    dialogActive = false;
                    dialogStep = 0;
                    setSoftKeys(0, 1);
                    return true;

                case -4:
                    if (super.eventArg == 4) {
                        confirmPending = false;
                        dialogActive = false;
                        dialogStep = 0;
                        setSoftKeys(0, 1);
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
            fieldResult = nameField.handleKey(key);
        }

        switch (key) {
            case -24:
            case -1:
                if (!busy) {
                    // The chosen palette is stored in seatAvatars[0] even when the name is then
                    // rejected.
                    seatAvatars[0] = newProfileAvatar;
                    boolean invalid = false;
                    int l;
                    // A valid name has 3 to 12 characters: 'Al' opens the error dialog, 'Alex' is
                    // saved as the profile name.
                    if ((l = nameField.text.length()) < 3 || l > 12) {
                        invalid = true;
                    } else {
                        infoText = nameField.text;
                    }
                    if (!invalid) {
                        nameSource[0] = infoText;
                        playerName = infoText;
                        savePlayer();
                        setScreen(4, false);
                    } else {
                        dialogTitle = TextTable.invalidNameTitle;
                        dialogLine1 = TextTable.invalidNameLine1;
                        dialogLine3 = null;
                        dialogLine2 = TextTable.invalidNameLine2;
                        setPosition(0, -1);
                        dialog = null;
                        dialogActive = true;
                        confirmPending = true;
                        // Timer 4 closes the dialog after two seconds if no key closes it first.
                        startTimer(4, 2000);
                        queueSound(6, 1);
                    }
                    return true;
                }
                break;

            case -23:
                if (nameScreenFocus == 0) {
                    nameScreenFocus = 2;
                    fieldActive = false;
                    nameField.enabled = false;
                } else {
                    nameScreenFocus = 1;
                    fieldActive = false;
                    nameField.enabled = false;
                    nameScreenFocus = 0;
                    fieldActive = true;
                    nameField.enabled = true;
                }
                return true;

            case -22:
                if (nameScreenFocus == 2) {
                    // newProfileAvatar wraps through 13 values, 0 to 12. Stepping up from 12 gives 0,
                    // and stepping down from 0 gives 12.
                    if (newProfileAvatar < 12) {
                        newProfileAvatar++;
                    } else {
                        newProfileAvatar = 0;
                    }
                    loadAvatarPreview(newProfileAvatar);
                }
                return true;

            case -21:
                if (nameScreenFocus == 2) {
                    if (newProfileAvatar > 0) {
                        newProfileAvatar--;
                    } else {
                        newProfileAvatar = 12;
                    }
                    loadAvatarPreview(newProfileAvatar);
                }
                return true;

            case -20:
                if (nameScreenFocus == 0) {
                    nameScreenFocus = 1;
                    fieldActive = false;
                    nameField.enabled = false;
                    nameScreenFocus = 2;
                } else {
                    nameScreenFocus = 0;
                    fieldActive = true;
                    nameField.enabled = true;
                }
                return true;

            case -4:
                if (super.eventArg == 4 && confirmPending) {
                    confirmPending = false;
                    dialogActive = false;
                    setSoftKeys(0, 1);
                    return true;
                } else {
                    return false;
                }

            case -3:
            case -2:
                // Back leaves the screen only when the text field did not use the key, for example
                // to delete a character.
                if (fieldResult == -3) {
                    setScreen(2, false);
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

    /**
     * Edits one of seats 1 to 3. Up and down cycle focus through the toggle, the name field and
     * the avatar with wrap, and the field takes keys only while it has focus.
     */
    private boolean handleSlotEdit(int key) {
        // The text field sees the key first while it has focus
        int fieldResult = -3;
        if (fieldActive) {
            fieldResult = nameField.handleKey(key);
        }

        int length;
        switch (key) {
            case -24:
            case -1:
                if (fieldResult == -3) {
                    // Names must be 3 to 8 characters. A rejected name moves focus back to the
                    // field instead of saving, so nothing is stored.
                    if ((length = nameField.text.length()) > 2 && length < 9) {
                        // Name, checkbox and card index are written at the same seat index, so all
                        // three arrays must be longer than currentSeat. Seats 1 to 3 come from
                        // handlePlayerListKey.
                        nameSource[currentSeat] = nameField.text;
                        seatEnabled[currentSeat] = seatEnabledChoice;
                        seatAvatars[currentSeat] = avatarChoice;
                        savePlayer();
                        setScreen(13, false);
                    } else {
                        focusedButton = 1;
                        fieldActive = true;
                        nameField.enabled = true;
                    }
                    return true;
                }
                break;

            case -23:
                if (focusedButton > 0) {
                    focusedButton--;
                } else {
                    focusedButton = 2;
                }

                if (focusedButton == 1) {
                    fieldActive = true;
                    nameField.enabled = true;
                } else {
                    fieldActive = false;
                    nameField.enabled = false;
                }
                return true;

            // On focus 0, left and right both flip the toggle. On focus 2 they step avatarChoice
            // through 0 to 12 with wrap.
            case -22:
                if (focusedButton == 0) {
                    seatEnabledChoice = !seatEnabledChoice;
                }

                if (focusedButton == 2) {
                    if (avatarChoice < 12) {
                        avatarChoice++;
                    } else {
                        avatarChoice = 0;
                    }
                    loadAvatarPreview(avatarChoice);
                }

                return true;

            case -21:
                if (focusedButton == 0) {
                    seatEnabledChoice = !seatEnabledChoice;
                }

                if (focusedButton == 2) {
                    if (avatarChoice > 0) {
                        avatarChoice--;
                    } else {
                        avatarChoice = 12;
                    }
                    loadAvatarPreview(avatarChoice);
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
                    nameField.enabled = true;
                } else {
                    fieldActive = false;
                    nameField.enabled = false;
                }

                return true;

            case -3:
            case -2:
                if (fieldResult == -3) {
                    setScreen(13, false);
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

    /**
     * Chooses the profile's own avatar on screen 23. Accept saves it, back leaves it unsaved, and
     * both return to the options screen.
     */
    private boolean handleSlotSelect(int key) {
        switch (key) {
            case -24:
            case -1:
                // The chosen card index is copied into both seatAvatars[0] and ownAvatar before
                // saving.
                seatAvatars[0] = avatarChoice;
                ownAvatar = seatAvatars[0];
                savePlayer();
                setScreen(9, false);
                break;

            case -22:
                if (avatarChoice < 12) {
                    avatarChoice++;
                } else {
                    avatarChoice = 0;
                }
                loadAvatarPreview(avatarChoice);
                break;

            case -21:
                if (avatarChoice > 0) {
                    avatarChoice--;
                } else {
                    avatarChoice = 12;
                }
                loadAvatarPreview(avatarChoice);
                break;
            case 36:
            case 37:
            case 38:
                return false;
            case -3:
            case -2:
                setScreen(9, false);
                break;
        }
        return true;
    }

    private boolean handleModeKey(int key) {
        switch (key) {
            case -24:
            case -1:
                // Confirm records the current choice as mode 0 (guest) or 1 (named). -2 stores
                // mode 2, which leaveSplash treats as asking again. -3 starts the game without
                // saving.
                if (guestMode) {
                    nameMode = 0;
                } else {
                    nameMode = 1;
                }
                break;

            case -3:
                openExitDialog();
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
        setScreen(5, false);
        return true;
    }

    /**
     * Keys 33 to 35 open the editor for seats 1 to 3 (key minus 32); seat 0 has no key here.
     */
    private boolean handlePlayerListKey(int key) {
        switch (key) {
            case -24:
            case -1:
                setScreen(15, false);
                return true;
            case 33:
            case 34:
            case 35:
                currentSeat = (byte) (key - 32);
                setScreen(14, false);
                return true;
            case 37:
                return false;
            case -3:
            case -2:
                setScreen(15, false);
                return true;
        }
        return false;
    }

    /**
     * Left and right step through stakeLevels within indexes 0 to 6. Accept saves the stake with
     * the options, and back restores the value kept on entry.
     */
    private boolean handleStakeKey(int key) {
        switch (key) {
            case -24:
            case -1:
                saveOptions(true);
                setScreen(15, false);
                return true;
            case -3:
            case -2:
                scoreLimitIndex = savedScoreLimitIndex;
                currentStake = stakeLevels[scoreLimitIndex];
                setScreen(15, false);
                return true;
            case -21:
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

    /**
     * Menu ids 0 to 7 open the lobby, screen 17, statistics, options, help, about, the operator
     * link or logo, and the exit dialog.
     */
    private boolean handleMainMenuKey(int key) {
        if (menu.handleKey(key) == -3) {
            return true;
        }

        switch (key) {
            case -24:
            case -1:
                mainMenuSelection = menu.selectedId();
                switch (mainMenuSelection) {
                    case 0:
                        setScreen(15, true);
                        break;
                    case 1:
                        setScreen(17, true);
                        break;
                    case 2:
                        setScreen(8, true);
                        break;
                    case 3:
                        setScreen(9, true);
                        break;
                    case 4:
                        setScreen(7, true);
                        break;
                    case 5:
                        setScreen(10, true);
                        break;
                    case 6:
                        // With a link, the platform opens it and the menu stays on screen;
                        // otherwise the logo screen is shown.
                        if (!GameLoopCanvas.operatorUrl.equals("null")) {
                            try {
                                midlet.platformRequest(GameLoopCanvas.operatorUrl);
                            } catch (Exception e) {
                            }
                            break;
                        }
                        setScreen(27, true);
                        break;
                    case 7:
                        openExitDialog();
                        break;
                    default:
                        return false;
                }
                return true;

            case -4:
                if (super.eventArg == 2) {
                    // Each timer-2 tick uses one of three counts, then the timer stops.
                    if (--dialogTimer <= 0) {
                        stopTimer(2);
                    }
                    return true;
                }
                break;

            case -3:
            case -2:
                openExitDialog();
                return true;

            case 37:
                return false;
        }
        return false;
    }

    /**
     * Loads the chosen language file, resets the name to the guest name and restarts at the
     * splash, so every later screen uses the new texts. Ids outside 0 to 5 are ignored.
     */
    private boolean handleLanguageMenu(int key) {
        if (menu.handleKey(key) == -3) {
            return true;
        }
        switch (key) {
            case -24:
            case -1:
                languageIndex = menu.selectedId();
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
                playerName = TextTable.guestName;
                setScreen(0, false);
                return true;
            case 37:
                return false;
            case -3:
            case -2:
                openExitDialog();
                return true;
            case -4:
                if (super.eventArg == 2) {
                    if (--dialogTimer <= 0) {
                        stopTimer(2);
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Accept opens the help text; entering screen 11 reads the selected topic from this menu
     * before dropping it.
     */
    private boolean handleHelpMenuKey(int key) {
        if (menu.handleKey(key) == -3) {
            return true;
        }

        switch (key) {
            case -24:
            case -1:
                setScreen(11, false);
                return true;
            case 37:
                return false;
            case -3:
            case -2:
                setScreen(super.previousScreen, false);
                return true;
        }
        return false;
    }

    /**
     * Lobby: start a new match, resume the saved one, edit the seats or set the stake. Back
     * returns to the main menu.
     */
    private boolean handleNewGameMenuKey(int key) {
        if (menu.handleKey(key) == -3) {
            return true;
        }

        switch (key) {
            case -24:
            case -1:
                lobbySelection = menu.selectedId();
                // Items 0 and 1 both open screen 12 and differ only in resumeSaved.
                switch (lobbySelection) {
                    case 0:
                        resumeSaved = false;
                        setScreen(12, true);
                        break;
                    case 1:
                        resumeSaved = true;
                        setScreen(12, true);
                        break;
                    case 2:
                        setScreen(13, true);
                        break;
                    case 3:
                        setScreen(16, true);
                        break;
                    default:
                        return false;
                }
                return true;

            case -3:
            case -2:
                setScreen(5, false);
                return true;

            case 37:
                return false;
        }
        return false;
    }

    /**
     * While the reset dialog is open, accept zeroes the counters and saves before closing, and
     * back only closes it. With no dialog open, accept opens it.
     */
    private boolean handleStatsKey(int key) {
        if (dialogActive) {
            switch (key) {
                case -24:
                case -1:
                    gamesPlayed = 0;
                    gamesWon = 0;
                    roundsPlayed = 0;
                    roundsWon = 0;
                    netPoints = 0;
                    savePlayer();

                    // fall through
                case -3:
                case -2:
                    dialogActive = false;
                    dialogStep = 0;
                    setSoftKeys(12, 1);
                    return true;

                case 37:
                    return false;
            }
        }

        switch (key) {
            case -24:
            case -1:
                dialogTitle = TextTable.resetStatsTitle;
                dialogLine2 = TextTable.resetStatsLine2;
                dialogLine3 = TextTable.resetStatsLine3;
                dialogLine1 = TextTable.resetStatsLine1;
                setPosition(3, 4);
                dialog = null;
                dialogActive = true;
                return true;
            case -3:
            case -2:
                setScreen(super.previousScreen, false);
                return true;
            case 37:
                return false;
        }
        return false;
    }

    /**
     * The menu gets the key first. A value change (-5 or -4) applies at once. Accept commits the
     * profile mode and saves; back reloads the stored options to undo. Both then return, except
     * accept on the avatar row, which opens the avatar picker.
     */
    private boolean handleOptionsKey(int key) {
        int result = menu.handleKey(key);
        int sliderIndex = menu.selectedId();
        int stateOrder = menu.indexOf(sliderIndex);
        int stateIndex = menu.itemIndex[stateOrder];

        switch (result) {
            // -5 and -4 from the menu apply the row's value at once: row 0 volume, row 1
            // vibration, row 2 animationMode, row 3 nameMode.
            case -5:
            case -4:
                switch (sliderIndex) {
                    case 0:
                        BaseCanvas.musicVolume = stateIndex;
                        System.out.println(new StringBuffer().append("VOLUME................").append(BaseCanvas.musicVolume)
                                .toString());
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
                        super.animationMode = stateIndex;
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
                        // Mode 1 with only the guest name stored still acts as guest, since there
                        // is no named profile to switch to.
                        if (nameMode == 0) {
                            guestMode = true;
                            nameSource[0] = TextTable.guestName;
                        } else if (nameMode == 1) {
                            if (playerName.equals(TextTable.guestName)) {
                                nameMode = 1;
                                guestMode = true;
                                nameSource[0] = TextTable.guestName;
                            } else {
                                guestMode = false;
                                nameSource[0] = playerName;
                            }
                        }
                        // A named profile reloads its record, so seat names and statistics match
                        // the stored profile.
                        if (!guestMode) {
                            loadPlayer();
                        }
                        saveOptions(true);
                        if (menu.selectedId() == 4) {
                            setScreen(23, false);
                            return true;
                        }
                        break;
                    case -3:
                    case -2:
                        loadOptions();
                        break;
                    default:
                        return false;
                }
                setScreen(super.previousScreen, false);
                return true;
        }
    }

    private boolean handleAboutKey(int key) {
        switch (key) {
            case -3:
            case -2:
                setScreen(super.previousScreen, false);
                return true;
        }
        return false;
    }

    /**
     * The slider gets the key first for scrolling; back returns to the help menu.
     */
    private boolean handleHelpTextKey(int key) {
        if (helpSlider.handleKey(key) == -3) {
            return true;
        }
        switch (key) {
            case -3:
            case -2:
                setScreen(7, false);
                return true;
        }
        return false;
    }

    /**
     * Table keys and timer ticks, checked in priority order: effect preview, hand-over banner,
     * controls page, quit box, wait banner, in-game menu, dialog, then normal play. Each stage
     * returns as soon as it claims the key.
     */
    private boolean handleGameKey(int key) {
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
                    case -23:
                        // Up and down cycle cheatLevel through 0 to 10 with wrap, and the matching
                        // overlay is shown with sample cards.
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
                clearEffects();
                switch (this.cheatLevel) {
                    case 0:
                        this.pickingColor = true;
                        break;
                    case 1:
                        this.showingDrawFour = true;
                        this.cardTypes[0] = (byte) 1;
                        this.cardTypes[1] = (byte) 3;
                        this.cardTypes[2] = (byte) 2;
                        this.cardTypes[3] = (byte) 2;
                        break;
                    case 2:
                        this.showingDrawFour = true;
                        this.cardTypes[0] = (byte) 0;
                        this.cardTypes[1] = (byte) 0;
                        this.cardTypes[2] = (byte) 0;
                        this.cardTypes[3] = (byte) 0;
                        break;
                    case 3:
                        this.showingSkip = true;
                        break;
                    case 4:
                        this.showingDrawTwo = true;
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
                        this.showingDrawTwo = true;
                        break;
                    case 6:
                        this.showingRoundScores = true;
                        break;
                    case 7:
                        this.showingGameOver = true;
                        break;
                    case 8:
                        this.showingOwnPenalty = true;
                        this.cardTypes[0] = (byte) 0;
                        this.cardTypes[1] = (byte) 0;
                        this.cardTypes[2] = (byte) 0;
                        this.cardTypes[3] = (byte) 0;
                        break;
                    case 9:
                        this.showingOwnPenalty = true;
                        this.cardTypes[0] = (byte) 1;
                        this.cardTypes[1] = (byte) 3;
                        this.cardTypes[2] = (byte) 2;
                        this.cardTypes[3] = (byte) 2;
                        break;
                    case 10:
                        this.showingCaughtPlayer = true;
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
        // In hot-seat play, any listed key clears the hand-over banner so the next person can see
        // their hand; that also lets the paused engine count again.
        if (this.dealing && this.allHuman && (!this.dialogActive || this.dialogStep <= 0)) {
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
        if (this.gameMenuOpen && this.rulesOpen) {
            switch (key) {
                case -24:
                case -3:
                case -1:
                case 30:
                    this.menu.visible = true;
                    this.rulesOpen = false;
                    return true;
                case -2:
                    this.menu.visible = true;
                    this.rulesOpen = false;
                    return true;
                default:
                    return false;
            }
        }
        // Accept sends the leave action and returns to the main menu; cancel only closes the box.
        if (this.confirmOpen) {
            switch (key) {
                case -24:
                case -1:
                    this.dialogStep = 0;
                    this.confirmOpen = false;
                    this.gameMenuOpen = false;
                    sendAction(-2, 0, 0);
                    setScreen(5, true);
                    return true;
                case -3:
                case -2:
                    this.dialogStep = 0;
                    this.confirmOpen = false;
                    this.gameMenuOpen = false;
                    return true;
                case 37:
                    return true;
                default:
                    return false;
            }
        }
        // While the wait banner is up, only timer ticks (-4) get past this point; other keys are
        // ignored.
        if (this.isHintShown) {
            switch (key) {
                case -4:
                    break;
                default:
                    return false;
            }
        }
        if (this.gameMenuOpen && !this.rulesOpen) {
            int action = this.menu.handleKey(key);
            int selection = this.menu.selectedId();
            int valueIndex = this.menu.indexOf(selection);
            int value = this.menu.itemIndex[valueIndex];
            menuAction:
            switch (action) {
                case -5:
                case -4:
                    // Entry 0 is music volume: sound stops, and sound 12 plays again only if the
                    // new level is above zero. Entry 1 is animationMode, which startRound reads to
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
                            super.animationMode = value;
                            break;
                        default:
                            break;
                    }
                    return true;
                case -3:
                    return true;
                default: {
                    int current = this.menu.selectedId();
                    switch (key) {
                        case -24:
                        case -1:
                            // Entry 3 opens the quit box and entry 2 the controls page; other
                            // entries close the menu and save the options.
                            if (current == 3) {
                                this.gameMenuOpen = false;
                                this.confirmOpen = true;
                            } else if (current == 2) {
                                this.rulesOpen = true;
                            } else {
                                this.gameMenuOpen = false;
                                saveOptions(true);
                            }
                            this.menu.visible = false;
                            return true;
                        case -4:
                            if (this.mode == 1) {
                                break menuAction;
                            }
                            break;
                        case -3:
                        case -2:
                        case 30: {
                            // Back reloads the stored options and rewrites both rows, so the menu
                            // next opens on the values restored here.
                            loadOptions();
                            this.menu.visible = false;
                            this.gameMenuOpen = false;
                            int volumeIndex = this.menu.indexOf(0);
                            if (BaseCanvas.soundEnabled) {
                                this.menu.itemIndex[volumeIndex] = BaseCanvas.musicVolume;
                            }
                            int stateIndex = this.menu.indexOf(1);
                            this.menu.itemIndex[stateIndex] = super.animationMode;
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
        if (this.dialogActive && this.dialogStep > 0) {
            switch (key) {
                // -100 is the event raised after sendBytes writes a message; it is decoded here
                // even while a dialog is up.
                case -100:
                    onMessage(null);
                    return true;
                case -24:
                case -1:
                    this.dialogActive = false;
                    if (this.dialogStep == 3) {
                        this.gameStarted = false;
                        setScreen(5, true);
                    }
                    // Accepting the exit dialog, or any accept after the round is over, sends the
                    // leave action and returns to the main menu.
                    if (this.dialogStep == 2 || this.isRoundOver) {
                        this.gameStarted = true;
                        sendAction(-2, 0, 0);
                        setScreen(5, true);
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
                        this.dialog.handleKey(key);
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
                    if (key != -4) {
                        return false;
                    }
                    break;
            }
        }
        if (!this.showingSkip && !this.showingDrawTwo && !this.showingDrawFour && !this.showingOwnPenalty) {
            // The outer test already rules out showingSkip, showingDrawTwo, showingDrawFour and
            // showingOwnPenalty. So busy is 1 here only while showingRoundScores or showingCaughtPlayer is set. It
            // blocks card selection but not confirmation.
            int busy = !this.showingRoundScores && !this.showingSkip && !this.showingDrawTwo && !this.showingDrawFour && !this.showingCaughtPlayer && !this.showingOwnPenalty ? 0 : 1;
            switch (key) {
                case -100:
                    onMessage(null);
                    return true;
                case -24:
                case -1:
                    // Confirm first closes the round score table. Clearing serverWaitTicks lets
                    // the engine leave its long wait and deal the next round.
                    if (this.isRoundOver) {
                        return true;
                    }
                    if (this.showingRoundScores) {
                        this.showingRoundScores = false;
                        this.serverWaitTicks = 0;
                    }
                    if (this.pickingColor) {
                        return true;
                    }
                    // With softKeyLeft 9, confirm plays the selected card. A card value of 101 or
                    // more sets pickingColor instead. The next -23, -22, -21 or -20 then plays the
                    // card and passes 0, 1, 3 or 2 as the last argument.
                    if (this.softKeyLeft == 9) {
                        // Ids 101 and up are wild cards, which need a colour before they can be
                        // played.
                        if (this.players[this.curSeat].buffer[this.cardIndex] >= 101) {
                            this.pickingColor = true;
                        } else {
                            stopTurnTimer();
                            this.currentPlayer = -1;
                            setSoftKeys(-1, -1);
                            byte card = this.players[this.curSeat].buffer[this.cardIndex];
                            playCard(card);
                            sendAction(4, card, 0);
                        }
                    }
                    if (this.showingGameOver && this.softKeyLeft == 3) {
                        setSoftKeys(-1, -1);
                        this.currentPlayer = -1;
                        this.showingGameOver = false;
                        resetHands();
                        this.serverWaitTicks = 0;
                    }
                    return true;
                case -23:
                    if (this.pickingColor) {
                        stopTurnTimer();
                        this.currentPlayer = -1;
                        setSoftKeys(-1, -1);
                        byte card = this.players[this.curSeat].buffer[this.cardIndex];
                        playCard(card);
                        sendAction(4, card, 0);
                        this.pickingColor = false;
                    }
                    return true;
                case -22:
                    if (this.pickingColor) {
                        stopTurnTimer();
                        this.currentPlayer = -1;
                        setSoftKeys(-1, -1);
                        byte card = this.players[this.curSeat].buffer[this.cardIndex];
                        playCard(card);
                        sendAction(4, card, 1);
                        this.pickingColor = false;
                    } else if (busy == 0 && this.cardIndex < this.players[this.curSeat].count - 1) {
                        this.cardIndex++;
                        this.curCard = this.players[this.curSeat].buffer[this.cardIndex];
                        this.cardScore = isPlayable(this.curCard);
                    }
                    return true;
                case -21:
                    if (this.pickingColor) {
                        stopTurnTimer();
                        this.currentPlayer = -1;
                        setSoftKeys(-1, -1);
                        byte card = this.players[this.curSeat].buffer[this.cardIndex];
                        playCard(card);
                        sendAction(4, card, 3);
                        this.pickingColor = false;
                    } else if (busy == 0 && this.cardIndex > 0) {
                        this.cardIndex--;
                        this.curCard = this.players[this.curSeat].buffer[this.cardIndex];
                        this.cardScore = isPlayable(this.curCard);
                    }
                    return true;
                case -20:
                    if (this.pickingColor) {
                        stopTurnTimer();
                        this.currentPlayer = -1;
                        setSoftKeys(-1, -1);
                        byte card = this.players[this.curSeat].buffer[this.cardIndex];
                        playCard(card);
                        sendAction(4, card, 2);
                        this.pickingColor = false;
                    }
                    return true;
                case -4:
                    // Timer 2 drives card moves, with one stepMove per 50 ms tick.
                    if (super.eventArg == 2) {
                        stepMove();
                        return true;
                    }
                    // Timer 5 removes one bar segment per tick, except while the banner is up.
                    // Reaching -1, thirteen ticks after a full bar, ends the turn display.
                    if (super.eventArg == 5) {
                        if (!this.dealing) {
                            this.cardsLeft--;
                        }
                        if (this.cardsLeft == -1) {
                            setSoftKeys(-1, -1);
                            this.currentPlayer = -1;
                            stopTurnTimer();
                        }
                        return true;
                    }
                    // Timer 4 counts down the overlay that is showing and closes it at 0. When the
                    // wait banner expires, the engine goes back to state 3 so the turn is offered
                    // again.
                    if (super.eventArg == 4) {
                        if (this.isHintShown && !this.dealing) {
                            this.delayFrames--;
                            if (this.delayFrames <= 0) {
                                stopTimer(4);
                                this.isHintShown = false;
                                clearEffects();
                                this.serverWaitTicks = 0;
                                this.serverStep = 3;
                                return true;
                            }
                        }
                        if (this.showingGameOver && !this.dealing) {
                            this.delayFrames--;
                            if (this.delayFrames <= 0) {
                                stopTimer(4);
                                this.showingGameOver = false;
                                setSoftKeys(-1, -1);
                                clearEffects();
                                return true;
                            }
                        }
                        if (this.showingRoundScores && !this.dealing) {
                            this.delayFrames--;
                            if (this.delayFrames <= 0) {
                                stopTimer(4);
                                resetHands();
                                this.showingRoundScores = false;
                                clearEffects();
                                return true;
                            }
                        }
                        if (this.showingSkip && !this.dealing) {
                            this.delayFrames--;
                            if (this.delayFrames <= 0) {
                                stopTimer(4);
                                this.showingSkip = false;
                                clearEffects();
                                return true;
                            }
                        }
                        if (this.showingDrawTwo && !this.dealing) {
                            this.delayFrames--;
                            if (this.delayFrames <= 0) {
                                this.showingDrawTwo = false;
                                clearEffects();
                                return true;
                            }
                        }
                        if (this.showingCaughtPlayer && !this.dealing) {
                            this.delayFrames--;
                            if (this.delayFrames <= 0) {
                                stopTimer(4);
                                this.showingCaughtPlayer = false;
                                clearEffects();
                                return true;
                            }
                        }
                        if (this.showingOwnPenalty && !this.dealing) {
                            this.delayFrames--;
                            if (this.delayFrames <= 0) {
                                stopTimer(4);
                                this.showingOwnPenalty = false;
                                clearEffects();
                                return true;
                            }
                        }
                        if (this.showingDrawFour && !this.dealing) {
                            this.delayFrames--;
                            if (this.delayFrames <= 0) {
                                this.showingDrawFour = false;
                                clearEffects();
                                return true;
                            }
                        }
                        if (this.isMessageShown && !this.dealing) {
                            this.delayFrames--;
                            if (this.delayFrames <= 0) {
                                // When a draw-two or draw-four bubble expires, it shows the skip
                                // bubble for one more tick; the penalised seat also loses its turn
                                // in playEffects.
                                if (this.cheaterIndex == (byte) 2 || this.cheaterIndex == (byte) 1) {
                                    this.delayFrames = 1;
                                    this.cheaterIndex = (byte) 0;
                                    return true;
                                }
                                stopTimer(4);
                                this.isMessageShown = false;
                                clearEffects();
                                return true;
                            }
                        }
                        if (this.confirmPending) {
                            this.confirmPending = false;
                            this.dialogActive = false;
                            return true;
                        }
                    }
                    return false;
                case -2:
                    if (this.isRoundOver) {
                        return true;
                    }
                    if (this.pickingColor) {
                        return true;
                    }
                    // softKeyRight is static and so shared by every instance. Value 8 sends action 5,
                    // and 10 sends action 6.
                    if (softKeyRight == 8) {
                        setSoftKeys(-1, -1);
                        this.currentPlayer = -1;
                        stopTurnTimer();
                        sendAction(5, 0, 0);
                    }
                    if (softKeyRight == 10) {
                        setSoftKeys(-1, -1);
                        this.currentPlayer = -1;
                        stopTurnTimer();
                        sendAction(6, 0, 0);
                    }
                    // After game over, -2 leaves for the main menu.
                    if (this.showingGameOver && softKeyRight == 4) {
                        setScreen(5, true);
                    }
                    return true;
                case 30:
                    if (!this.autoPlay) {
                        this.gameMenuOpen = true;
                    }
                    this.menu.visible = true;
                    this.gameMenuOpen = true;
                    // The menu opens in any case. While dealing in a game that is not all human,
                    // gameMenuOpen is cleared so the menu does not take keys.
                    if (this.dealing && !this.allHuman) {
                        this.gameMenuOpen = false;
                    }
                    return true;
                case 31:
                    if (busy == 0 && !this.pickingColor) {
                        this.cardsPlayed = (this.cardsPlayed + 1) & 1;
                    }
                    return true;
                case 32:
                    if (busy == 0 && !this.pickingColor) {
                        if (this.colorFlags[this.curSeat] == 0) {
                            this.colorFlags[this.curSeat] = 1;
                        } else {
                            this.colorFlags[this.curSeat] = 0;
                        }
                        if (this.curSeat == 0) {
                            saveOptions(true);
                        }
                        // The hand is resorted right away so the new order shows on the next
                        // frame.
                        sortSeatHand();
                    }
                    return true;
                case 33:
                    // Key 33 does two jobs. With allowStacking it catches a seat that failed to
                    // call. With two cards on the local turn it makes the local call, setting
                    // bonus for the next play.
                    if (this.allowStacking) {
                        sendAction(13, 0, 0);
                        queueSound(4, 1);
                    }
                    if (this.players[this.curSeat].count == 2 && this.lastType == 3 && this.currentPlayer == this.curSeat) {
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
                    if (busy == 0 && !this.pickingColor) {
                        this.cardIndex = 0;
                        this.curCard = this.players[this.curSeat].buffer[this.cardIndex];
                        this.cardScore = isPlayable(this.curCard);
                    }
                    return true;
                case 40:
                    return false;
                case 41:
                    if (busy == 0 && !this.pickingColor) {
                        this.cardIndex = this.players[this.curSeat].count - 1;
                        this.curCard = this.players[this.curSeat].buffer[this.cardIndex];
                        this.cardScore = isPlayable(this.curCard);
                    }
                    return true;
                default:
                    return false;
            }
        }
        // Only an accept reaches this point; it clears every overlay and countdown.
        if (key != -1 && key != -24) {
            return false;
        }
        clearEffects();
        this.delayFrames = 0;
        this.serverWaitTicks = 0;
        return true;
    }

    /**
     * Decodes one engine message from dis and passes it to the matching on* method; passing null
     * re-reads incomingBuffer from its start. Moves still running are finished first.
     */
    private void onMessage(DataInputStream stream) {
        try {
            if (!this.inGame) {
                return;
            }
            this.lastCardId = (byte) 0;
            try {
                if (stream == null) {
                    // replay the buffered message
                    this.dis = this.activeReader;
                    this.byteStream.reset();
                } else {
                    this.dis = stream;
                }
                // If this read fails, lastCardId stays 0. That matches no case, so only the common
                // steps and stopTurnTimer run.
                this.lastCardId = this.dis.readByte();
            } catch (Exception e) {
            }
            prepareMessage();
            this.gameStarted = false;
            int previousType = this.lastType;
            this.lastType = this.lastCardId;
            // Stacking stays on only until a message arrives that is not a play (4) or turn (3)
            // message.
            if (this.lastCardId != 4 && this.lastCardId != 3) {
                this.allowStacking = false;
            }
            System.out.println(new StringBuffer().append("ssSSSSS--").append(this.lastCardId).toString());
            // stopTurnTimer runs after every type except 1 and 3. After type 13 it runs only when
            // onCallPenalty returns true.
            boolean finish = true;
            this.isRoundOver = false;
            switch (this.lastCardId) {
                case 1:
                    // Type 1 restores the previous type, so lastType still shows whether a turn is
                    // in progress.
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
                    onCardPlayed();
                    break;
                case 5:
                case 12:
                    onCardDrawn();
                    break;
                case 6:
                    onPass();
                    break;
                case 7:
                    onSkipped();
                    break;
                case 8:
                    onDrawTwo();
                    break;
                case 9:
                    onDrawFour();
                    break;
                case 10:
                    onRoundResult();
                    break;
                case 11:
                    onGameOver();
                    break;
                case 13:
                    finish = onCallPenalty(previousType);
                    break;
                case 100:
                    if (!this.dealing) {
                        this.isHintShown = true;
                        startTimer(4, 3000);
                        this.delayFrames = 2;
                    }
                    break;
                default:
                    break;
            }
            if (finish) {
                stopTurnTimer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: local seat 2 gives deckCards {3, 0, 1, 2}, so seat 3 is drawn at position 0 and the
     * local seat at 3.
     */
    private void rotateSeats() {
        this.deckCards[3] = this.curSeat;
        this.deckCards[0] = (byte) ((this.curSeat + 1) & 3);
        this.deckCards[1] = (byte) ((this.curSeat + 2) & 3);
        this.deckCards[2] = (byte) ((this.curSeat + 3) & 3);
    }

    /**
     * Returns the screen position of a seat; a seat not found maps to position 0.
     */
    private byte relativeSeat(byte seat) {
        for (int i = 0; i < 4; i++) {
            if (this.deckCards[i] == seat) {
                return (byte) i;
            }
        }
        return (byte) 0;
    }

    /**
     * Handles type 1, the player list sent at match start, in the order sendState writes it.
     */
    private void loadPlayers() {
        try {
            // Wire order is four names, then four variant bytes, then four totalPoints ints. If a read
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
            this.players[0].variant = this.dis.readByte();
            this.players[1].variant = this.dis.readByte();
            this.players[2].variant = this.dis.readByte();
            this.players[3].variant = this.dis.readByte();
            this.players[0].totalPoints = this.dis.readInt();
            this.players[1].totalPoints = this.dis.readInt();
            this.players[2].totalPoints = this.dis.readInt();
            this.players[3].totalPoints = this.dis.readInt();
            readStateData(true);
        } catch (Exception e) {
        }
        // Example: a name 60 pixels wide loses characters one at a time until it plus '..' fits
        // within 46 pixels.
        int width = super.fonts[0].measure("..", 0);
        // shorten names wider than 46 pixels and mark them with ".."
        for (int i = 0; i < 4; i++) {
            this.names[i] = this.players[i].label;
            if (super.fonts[0].measure(this.names[i], 0) > 46) {
                while (super.fonts[0].measure(this.names[i], 0) + width > 46) {
                    int length = this.names[i].length();
                    this.names[i] = this.names[i].substring(0, length - 1);
                }
                this.names[i] = new StringBuffer().append(this.names[i]).append("..").toString();
            }
        }
        int seat;
        for (seat = 0; seat < 4; seat++) {
            int variant = this.players[seat].variant;
            if (variant < 0 || variant > 12) {
                variant = 0;
            }
            // Images that will change are released in a separate pass, so garbage collection can
            // reclaim them before the new ones load.
            if (this.avatarIds[seat] != variant) {
                this.avatarImages[seat] = null;
            }
        }
        System.gc();
        seat = 0;
        try {
            for (; seat < 4; seat++) {
                int variant = this.players[seat].variant;
                if (variant < 0 || variant > 12) {
                    variant = 0;
                }
                if (variant != this.avatarIds[seat]) {
                    if (variant == 0) {
                        this.avatarImages[seat] = this.blankImage;
                        this.avatarIds[seat] = 0;
                    } else {
                        this.avatarImages[seat] = ImageLoader.loadImage(0, variant);
                        this.avatarIds[seat] = variant;
                    }
                }
            }
        } catch (Throwable th) {
            for (; seat < 4; seat++) {
                this.avatarImages[seat] = this.blankImage;
                this.avatarIds[seat] = 0;
            }
        }
        System.gc();
    }

    /**
     * Empties every view hand and count and rewinds the table fields, ready for a fresh deal or
     * for the table after a score screen.
     */
    private void resetHands() {
        int i;
        for (int i2 = 0; i2 < 4; i2++) {
            for (i = 0; i < 108; i++) {
                this.players[i2].buffer[i] = (byte) 0;
            }
            this.players[i2].count = (byte) 0;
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

    /**
     * A message can arrive while a card is still moving; that move and the ones queued after it
     * are finished at once, so the message starts from the table they lead to.
     */
    private void prepareMessage() {
        while (this.animating) {
            stepMove();
        }
    }

    /**
     * The in-game dialog is gone; its lines are dropped so the next dialog starts empty.
     */
    private void closeDialog() {
        this.dialogTitle = null;
        this.dialogLine1 = null;
        this.dialogLine2 = null;
        this.dialogLine3 = null;
    }

    /**
     * Stops any move and closes the in-game menu and every overlay.
     */
    private void resetTurn() {
        this.animating = false;
        this.gameMenuOpen = false;
        clearEffects();
    }

    private void clearEffects() {
        this.pickingColor = false;
        this.showingDrawFour = false;
        this.showingSkip = false;
        this.showingDrawTwo = false;
        this.showingRoundScores = false;
        this.showingGameOver = false;
        this.showingCaughtPlayer = false;
        this.showingOwnPenalty = false;
        this.isMessageShown = false;
    }

    /**
     * Handles type 2, a new deal. The hand is read without copying it, because finishMoves copies
     * it when the deal animation ends.
     */
    private void startRound() {
        resetHands();
        this.isRoundOver = false;
        resetTurn();
        this.dealer = (byte) 0;
        try {
            this.players[0].totalPoints = this.dis.readInt();
            this.players[1].totalPoints = this.dis.readInt();
            this.players[2].totalPoints = this.dis.readInt();
            this.players[3].totalPoints = this.dis.readInt();
        } catch (Exception e) {
        }
        readStateData(false);
        // Example: with 7 cards each the queue holds 28 moves, indices 27 down to 0. Index 27 is
        // the first card to seat 0, cardRanks 1 to 28 make the pile count climb, and cardSuits
        // gives each seat one more card per pass.
        int i = (this.cardCounts[this.curSeat] * 4) - 1;
        this.animStep = i;
        // fill the deal animation from the last card backwards
        for (int round = 0; round < this.cardCounts[this.curSeat]; round++) {
            for (int seat = 0; seat < 4; seat++) {
                byte position = relativeSeat((byte) seat);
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
        // Each deal move starts with animX at 0, so stepMove finishes it on its first call and the
        // queue advances one card per tick.
        startMove(this.cardPlayOrder[this.animStep], this.cardOwners[this.animStep], this.cardTimestamps[this.animStep], this.cardScores[this.animStep], this.cardFlags[this.animStep], this.cardSuits[this.animStep]);
        // animationMode 0 skips the animation: it jumps to step 0 and runs stepMove at once. Otherwise
        // timer 2 fires every 50 ms, and each tick reaches stepMove through handleGameKey.
        if (super.animationMode == 0) {
            this.animStep = 0;
            this.animY = 0;
            this.animX = 0;
            stepMove();
            return;
        }
        startTimer(2, 50);
    }

    /**
     * Handles type 3: the seat on turn, the two offered actions and a time limit, then starts the
     * turn bar.
     */
    private void beginTurn() {
        try {
            byte player = (byte) 0;
            int seconds = 0;
            this.turnActions[0] = (byte) 0;
            this.turnActions[1] = (byte) 0;
            try {
                player = this.dis.readByte();
                this.turnActions[0] = this.dis.readByte();
                this.turnActions[1] = this.dis.readByte();
                seconds = this.dis.readInt();
            } catch (Exception e) {
            }
            readStateData(true);
            if (this.turnActions[0] == 5 || this.turnActions[1] == 5) {
                this.lastPlay = (byte) 0;
            }
            this.bonus = (byte) 0;
            this.currentPlayer = player;
            this.cardsLeft = 12;
            // Other seats get five extra seconds. Example: a computer turn sent with 10 becomes
            // 15, so each of the 12 segments lasts 15000 / 12 = 1250 ms.
            if (player != this.curSeat) {
                seconds += 5;
            }
            this.discardCount = seconds * 1000 / 12;
            if (player == this.curSeat) {
                this.counterKind = 0;
                if (this.mode == 1) {
                }
            } else {
                this.counterKind = 1;
            }
            this.turnTimerShown = true;
            startTimer(5, this.discardCount);
            // Vibration (only while vibrationEnabled) and sound 17 alert only when the turn passes to the
            // local seat and that player is active.
            if (!this.players[player].active) {
                return;
            }
            if (player != this.curSeat) {
                return;
            }
            if (this.vibrationEnabled) {
                vibrate();
            }
            queueSound(17, 1);
        } catch (Exception e) {
        }
    }


    // Reads the shared table state: counts, the local seat and that seat's hand.
    private void readStateData(boolean flag) {
        // Reads what writeSeatState writes, in the same order. A seat or count out of range stops
        // reading early and leaves the remaining fields as they were.
        deckPointer = 0;
        try {
            currentPlayer2 = dis.readByte();
            byte j = dis.readByte();
            byte k = dis.readByte();
            byte l = dis.readByte();
            blockIndex = j;
            deckPointer = k;
            discardPointer = l;

            j = dis.readByte();
            cardCounts[0] = (byte) j;
            j = dis.readByte();
            cardCounts[1] = (byte) j;
            j = dis.readByte();
            cardCounts[2] = (byte) j;
            j = dis.readByte();
            cardCounts[3] = (byte) j;

            byte seat = dis.readByte();
            if (seat < 0 || seat >= cardCounts.length || seat >= players.length)
                return;
            curSeat = seat;

            for (int i = 0; i < 108; i++)
                this.deckBuffer[i] = 0;

            byte newCardCount = cardCounts[curSeat];
            if (newCardCount < 0 || newCardCount > deckBuffer.length
                    || newCardCount > players[curSeat].buffer.length)
                return;

            for (int k1 = 0; k1 < newCardCount; k1++) {
                byte b1 = dis.readByte();
                deckBuffer[k1] = b1;
            }

            // Only with flag set is the hand sorted and copied now; otherwise finishMoves does it
            // after the animation.
            if (flag) {
                players[curSeat].count = (byte) newCardCount;

                sortCards(players[curSeat].count, deckBuffer, colorFlags[curSeat] == 0);

                synchronized (players[curSeat].buffer) {
                    System.arraycopy(deckBuffer, 0, players[curSeat].buffer, 0, players[curSeat].count);
                }

            }

            // Keeps the cursor inside a hand that has shrunk.
            if (newCardCount > 0 && cardIndex >= newCardCount) {
                cardIndex = newCardCount - 1;
                curCard = players[curSeat].buffer[cardIndex];
                cardScore = isPlayable(curCard);
            }
            // A different local seat means the handset has passed to another person. The banner is
            // raised, the cursor reset and the seating rotated around the new seat.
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

    /**
     * Handles type 4. The engine sends the seat, the card, the seat's new count and the call flag,
     * so actionState here is the count and endFlag the call.
     */
    private void onCardPlayed() {

        byte seatId = 0;

        byte actionState = 0;
        deckPointer = 0;
        byte rawCard = 0;
        try {
            seatId = dis.readByte();
            rawCard = dis.readByte();
            actionState = dis.readByte();
            endFlag = dis.readByte();
        } catch (Exception ex) {
        }

        readStateData(true);
        allowStacking = false;
        // A seat left with one card that made no call can be caught with key 33.
        if (actionState == 1 && endFlag == 0)
            allowStacking = true;

        byte rawSeat = seatId;
        byte relSeat = relativeSeat(seatId);

        // A call was made: the call bubble shows over that seat for two timer-4 ticks.
        if (endFlag == 1) {
            clearEffects();
            delayFrames = 2;
            buttonIndex = relSeat;
            cheaterIndex = 3;
            isMessageShown = true;
            startTimer(4, 1000);
        }

        // The new count travels as the move's end value, so the seat's count changes when the card
        // lands.
        animateCard(rawSeat, relSeat, actionState);

        // deckPointer now holds the new top card from readStateData.
        setCurrentCard((byte) deckPointer);

        int rank = (rawCard >= 0 && rawCard < CardTable.ranks.length) ? CardTable.ranks[rawCard] : -1;

        // Rank 11 is the rank that endTurn treats as reversing direction; it gets its own sound.
        if (rank == 11) {
            queueSound(14, 1);
            return;
        }
        if (rawSeat != curSeat) {
            // opponent played
            queueSound(3, 1);
        }

    }


    /**
     * Handles types 5 and 12. The engine sends the seat, the drawn card and the new count, read
     * here as rankCode and colorCode.
     */
    private void onCardDrawn() {
        byte seatId = 0;
        byte colorCode = 0;
        byte rankCode = 0;
        try {
            seatId = dis.readByte();
            rankCode = dis.readByte();
            colorCode = dis.readByte();
        } catch (Exception exception) {
        }

        readStateData(false);

        byte rawSeat = seatId;
        byte relSeat = relativeSeat(seatId);

        lastPlay = 0;
        // Only the local drawer learns the card. It becomes the only playable card and the cursor
        // target once the move ends.
        if (rawSeat == curSeat) {
            dealer = rankCode;
            lastPlay = rankCode;
        }

        animStep = 0;
        // The move runs from the draw pile at (56, 86) to the seat's position.
        cardPlayOrder[0] = 56;
        cardOwners[0] = 86;
        cardTimestamps[0] = CardTable.seatX[relSeat];
        cardScores[0] = CardTable.seatY[relSeat];

        cardFlags[0] = rawSeat;
        cardSuits[0] = colorCode;
        cardRanks[0] = (byte) blockIndex;

        blockIndex = cardRanks[animStep];

        startMove(cardPlayOrder[animStep], cardOwners[animStep],
                cardTimestamps[animStep], cardScores[animStep],
                cardFlags[animStep], cardSuits[animStep]);

        // With animationMode 0 the move is stepped at once with the frame counters reset; otherwise
        // timer 2 drives it every 50 ms.
        if (super.animationMode == 0) {
            // no animation timer running: step the move at once
            animStep = 0;
            animY = 0;
            animX = 0;
            stepMove();
        } else {
            startTimer(2, 50);
        }
        queueSound(2, 1);
    }

    /**
     * Handles type 6: the card and count bytes are read and discarded, and the pass bubble shows
     * for two ticks.
     */
    private void onPass() {
        byte seatId = 0;
        try {
            seatId = dis.readByte();
            dis.readByte();
            dis.readByte();
        } catch (Exception exception) {
        }

        readStateData(true);
        clearEffects();
        byte relSeat = relativeSeat(seatId);
        delayFrames = 2;
        buttonIndex = relSeat;
        cheaterIndex = 4;
        isMessageShown = true;
        startTimer(4, 1000);
        queueSound(10, 1);
    }

    /**
     * Handles type 7. Another seat gets the skip bubble and the local seat gets the full skip
     * overlay, both for two timer-4 ticks.
     */
    private void onSkipped() {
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
        clearEffects();
        if (seatId != curSeat) {
            byte relSeat = relativeSeat(seatId);
            delayFrames = 2;
            buttonIndex = relSeat;
            cheaterIndex = 0;
            isMessageShown = true;
        } else {
            showingSkip = true;
            delayFrames = 2;
        }
        startTimer(4, 1000);
        queueSound(12, 1);
    }

    /**
     * Handles type 8. Another seat gets bubble row 1; the local seat gets the draw-two overlay
     * with the first two cards from cardTypes.
     */
    private void onDrawTwo() {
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
        clearEffects();
        if (seatId != curSeat) {
            byte relSeat = relativeSeat(seatId);
            delayFrames = 2;
            buttonIndex = relSeat;
            cheaterIndex = 1;
            isMessageShown = true;
        } else {
            showingDrawTwo = true;
            delayFrames = 2;
        }
        startTimer(4, 1000);
        queueSound(11, 1);
    }

    /**
     * Handles type 9. Another seat gets bubble row 2; the local seat gets the draw-four overlay
     * with up to four cards from cardTypes.
     */
    private void onDrawFour() {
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
        clearEffects();
        if (seatId != curSeat) {
            byte relSeat = relativeSeat(seatId);
            delayFrames = 2;
            buttonIndex = relSeat;
            cheaterIndex = 2;
            isMessageShown = true;
        } else {
            showingDrawFour = true;
            delayFrames = 2;
        }
        startTimer(4, 1000);
        queueSound(11, 1);
    }

    /**
     * Handles type 13, a missed call. buttonIndex holds the absolute seat here, because the
     * overlay names players[buttonIndex]. Returning false keeps the turn timer running.
     */
    private boolean onCallPenalty(int cardType) {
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
        clearEffects();
        delayFrames = 2;
        buttonIndex = seatId;
        startTimer(4, 1000);
        // With activeCount above 1, showingCaughtPlayer is set whichever seat sent the message. Only a single
        // active participant lets the local seat enable touch.
        if (activeCount > 1) showingCaughtPlayer = true;
        else if (seatId != curSeat) {
            showingCaughtPlayer = true;
            lastType = cardType;
        } else {
            showingOwnPenalty = true;
        }
        queueSound(11, 1);
        return false;
    }

    /**
     * Handles type 10: winner, points won, four totals, four round points and a display time, in
     * the order scoreRound writes them.
     */
    private void onRoundResult() {
        int delay = 0;
        roundWinner = 0;
        roundWinPoints = 0;
        try {

            roundWinner = dis.readByte();
            roundWinPoints = dis.readInt();
            players[0].totalPoints = dis.readInt();
            players[1].totalPoints = dis.readInt();
            players[2].totalPoints = dis.readInt();
            players[3].totalPoints = dis.readInt();
            players[0].roundPoints = dis.readInt();
            players[1].roundPoints = dis.readInt();
            players[2].roundPoints = dis.readInt();
            players[3].roundPoints = dis.readInt();
            delay = dis.readInt();
            readStateData(true);
            int m = 0, m2;
            // A win adds the points to netPoints and counts a hit. A loss subtracts the local
            // seat's roundPoints. roundsPlayed counts every result either way.
            if (roundWinner == curSeat) {
                m2 = roundWinPoints;
                m = 1;
            } else {
                m2 = -players[curSeat].roundPoints;
            }
            netPoints += m2;
            roundsPlayed++;
            roundsWon += m;
        } catch (Exception exception) {
        }

        savePlayer();
        clearEffects();
        // Example: a label 90 pixels wide loses characters until it plus '..' fits 76 pixels.
        final int textLimit = 76;
        final int ellipsisWidth = super.fonts[0].measure("..", 0);
        // shorten long player labels so they fit, ending them with ".."
        for (int i = 0; i < 4; i++) {
            scoreLabels[i] = players[i].label;
            int textWidth;
            if ((textWidth = super.fonts[0].measure(scoreLabels[i], 0)) > textLimit) {
                while (true) {
                    if ((textWidth = super.fonts[0].measure(scoreLabels[i], 0)) + ellipsisWidth <= textLimit)
                        break;
                    int labelLen = scoreLabels[i].length();
                    scoreLabels[i] = scoreLabels[i].substring(0, labelLen - 1);
                }
                scoreLabels[i] += "..";
            }
        }

        showingRoundScores = true;
        // The engine sends 10000 here, so the table stays up until confirm closes it or the next
        // deal clears it.
        delayFrames = delay;
        startTimer(4, 1000);
        if (roundWinner == curSeat)
            queueSound(16, 1);
        else
            queueSound(7, 1);
    }

    /**
     * Handles type 11: winner, four totals, the winning points, a display time and whether seat 0
     * won.
     */
    private void onGameOver() {
        int delay = 0;
        gameWinner = 0;
        gameWinnerPoints = 0;
        try {
            gameWinner = dis.readByte();
            players[0].totalPoints = dis.readInt();
            players[1].totalPoints = dis.readInt();
            players[2].totalPoints = dis.readInt();
            players[3].totalPoints = dis.readInt();
            gameWinnerPoints = dis.readInt();
            delay = dis.readInt();

            byte wasBoss = dis.readByte();
            // Statistics count only in a single-person match.
            if (activeCount <= 1) {
                gamesPlayed++;
                gamesWon += wasBoss;

            }

        } catch (Exception exception) {
        }
        savePlayer();
        // A finished match can no longer be resumed.
        clearSavedGame();
        clearEffects();
        showingGameOver = true;

        currentPlayer = curSeat;
        setSoftKeys(3, 4);
        delayFrames = delay;
        startTimer(4, 1000);
    }


    /**
     * Id 4 runs the engine loop on the calling thread until action is cleared; other ids do
     * nothing.
     */
    public final void onCommand(int id) {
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


    /**
     * Loads the table art, avatar highlights and sounds while advancing loadProgress for the
     * loading bar. Any failure stops loading and is only printed.
     */
    public final void update() throws Throwable {

        try {
            memorySamples[1] = runtime.freeMemory();

            System.gc();
            Thread.yield();

            // total number of loading steps shown by the progress bar
            super.loadSteps = 9 + (BaseCanvas.altSoundFiles == null ? 18 : BaseCanvas.altSoundFiles.length);

            // Progress restarts at 0 of the loadSteps total. This method itself adds nine steps.
            // Example: with no music list the total is 9 + 18 = 27, and after the nine steps here
            // the bar is 120 * 9 / 27 = 40 pixels wide.
            loadProgress = 0;
            ListMenu.scrollArrowShift = 1;

            Widget.gameCanvas = this;

            loadProgress++;
            redraw();

            backdrop = ImageLoader.loadImage(2, 0);
            hudSprites = ImageLoader.loadImage(2, 6);
            loadProgress++;
            redraw();

            decorTopRight = Image.createImage(TextTable.decorPath);
            arrowImage3 = Image.createImage(TextTable.arrowPath);
            cardImage = Image.createImage(TextTable.cardPath);
            backImage = Image.createImage(TextTable.backPath);
            avatarHighlights[0] = Image.createImage("/Avatars/HL/P0.png");
            avatarHighlights[1] = Image.createImage("/Avatars/HL/P1.png");
            avatarHighlights[2] = Image.createImage("/Avatars/HL/P2.png");
            avatarHighlights[3] = Image.createImage("/Avatars/HL/P3.png");
            avatarHighlights[4] = Image.createImage("/Avatars/HL/P4.png");
            avatarHighlights[5] = Image.createImage("/Avatars/HL/P5.png");
            avatarHighlights[6] = Image.createImage("/Avatars/HL/P6.png");
            avatarHighlights[7] = Image.createImage("/Avatars/HL/P7.png");
            avatarHighlights[8] = Image.createImage("/Avatars/HL/P8.png");
            avatarHighlights[9] = Image.createImage("/Avatars/HL/P9.png");
            avatarHighlights[10] = Image.createImage("/Avatars/HL/PA.png");
            avatarHighlights[11] = Image.createImage("/Avatars/HL/PB.png");
            avatarHighlights[12] = Image.createImage("/Avatars/HL/PC.png");
            loadProgress++;
            cardGlyphImage = ImageLoader.loadImage(2, 2);
            loadProgress++;
            redraw();
            cardFrameImage = ImageLoader.loadImage(2, 1);
            loadProgress++;
            redraw();
            colorPickerImage = ImageLoader.loadImage(2, 7);
            loadProgress++;
            redraw();
            bubbleImage = ImageLoader.loadImage(2, 5);
            loadProgress++;
            redraw();

            loadProgress++;
            redraw();

            loadSounds(3, 18);
            blankImage = ImageLoader.loadImage(0, 0);
            loadProgress++;
            redraw();

        } catch (Exception e) {
            System.out.println("" + e);
        }

    }

    /**
     * Paints the current screen, then the dialog overlay on top when one is open; any exception
     * drops the frame.
     */
    public final void drawScreen() {
        try {
            switch (super.currentScreen) {

                case 0:
                    firstFrame = true;
                    drawLoadingScreen();
                    break;
                case 27:
                    drawOperatorLogo();
                    break;

                case 3:
                    firstFrame = false;
                    drawNameEntryScreen();
                    break;
                case 13:
                    drawPlayerList();
                    break;
                case 8:
                    drawStatsScreen();
                    break;
                case 10:
                    drawAboutScreen();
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
                    drawHelpMenuScreen();
                    break;
                case 12:
                    drawTableScreen();
                    break;
                case 15:
                    drawSimpleScreen();
                    break;
                case 16:
                    drawStakePicker();
                    break;
                case 9:
                    drawPanelScreen();
                    break;
                case 11:
                    drawHelpTextScreen();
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
            if (dialogActive) drawInfoOverlay();

        } catch (Exception e) {
        }


    }

    /**
     * Main menu: background, progress frames, list and soft keys; introFrame is reset on every
     * frame.
     */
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
        if (helpSlider != null) {
            helpSlider.paint(super.graphics);
        }
        if (nameField != null) {
            nameField.paint(super.graphics);
        }
        if (nameField != null) {
            nameField.paint(super.graphics);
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

    /**
     * Backing panel that every dialog and table overlay draws first.
     */
    private void drawBanner() {
        GameLoopCanvas.drawRegion(super.graphics, bannerImage, 0, 0, 176, 90, 0, 0, 40, 20);
    }

    /**
     * Draws the text dialog over the current screen and re-applies its soft keys on every frame,
     * so the dialog's keys replace whatever the screen set.
     */
    private void drawInfoOverlay() {
        try {
            drawBanner();
            int i = TextRenderer.measureText(super.fonts[2], dialogTitle, 16777216);
            int i1 = TextRenderer.measureText(super.fonts[2], dialogTitle, 0);
            // pick the title style that fits the overlay width
            if (i < 174) {
                super.textRenderer.drawTextColor(super.graphics, super.fonts[2], dialogTitle, 88, 42, 16842752, -1);
            } else if (i1 < 174) {
                super.textRenderer.drawTextColor(super.graphics, super.fonts[2], dialogTitle, 88, 42, 65536, -1);
            } else {
                super.textRenderer.drawTextColor(super.graphics, super.fonts[1], dialogTitle, 88, 42, 16842752, -1);
            }
            if (dialog != null) {
                dialog.paint(super.graphics);
            } else {
                if (dialogLine1 != null) {
                    super.textRenderer.drawTextColor(super.graphics, super.fonts[1], dialogLine1, 88, 64, 65536, -1);
                }
                if (dialogLine2 != null) {
                    super.textRenderer.drawTextColor(super.graphics, super.fonts[1], dialogLine2, 88, 84, 65536, -1);
                }
                if (dialogLine3 != null) {
                    super.textRenderer.drawTextColor(super.graphics, super.fonts[1], dialogLine3, 88, 104, 65536, -1);
                }
            }
            drawCommandBar();
            setSoftKeys(cursorX, cursorY);
        } catch (Exception e) {
        }
    }

    private void drawHelpMenuScreen() {
        drawBackground();
        drawProgressIcons();
        if (menu != null) {
            menu.paint(super.graphics);
        }
        if (helpSlider != null) {
            helpSlider.paint(super.graphics);
        }
        if (nameField != null) {
            nameField.paint(super.graphics);
        }
        if (nameField != null) {
            nameField.paint(super.graphics);
        }
        drawCommandBar();
    }

    private void drawHelpTextScreen() {
        drawBackground();
        // The slider is written before the null checks, so screen 11 needs helpSlider set. A
        // null throws here, and drawScreen's catch drops the whole frame.
        helpSlider.soundId = -1;
        if (menu != null) {
            menu.paint(super.graphics);
        }
        if (helpSlider != null) {
            helpSlider.paint(super.graphics);
        }
        if (nameField != null) {
            nameField.paint(super.graphics);
        }
        if (nameField != null) {
            nameField.paint(super.graphics);
        }
        drawCommandBar();
    }

    /**
     * Fixed about texts, with versionText in place of entry 6.
     */
    private void drawAboutScreen() {
        drawBackground();
        super.textRenderer.drawTextColor(super.graphics, super.fonts[2], TextTable.aboutText[0], 88, 35, 16842752, -1);
        super.textRenderer.drawTextColor(super.graphics, super.fonts[1], TextTable.aboutText[1], 88, 49, 65536, -1);
        super.textRenderer.drawTextColor(super.graphics, super.fonts[1], TextTable.aboutText[2], 88, 63, 65536, -1);
        super.textRenderer.drawTextColor(super.graphics, super.fonts[1], TextTable.aboutText[3], 88, 77, 65536, -1);
        super.textRenderer.drawTextColor(super.graphics, super.fonts[1], TextTable.aboutText[4], 88, 91, 65536, -1);
        super.textRenderer.drawTextColor(super.graphics, super.fonts[1], TextTable.aboutText[5], 88, 115, 65536, -1);
        super.textRenderer.drawTextColor(super.graphics, super.fonts[1], versionText, 88, 129, 65536, -1);
        super.textRenderer.drawTextColor(super.graphics, super.fonts[5], TextTable.aboutText[7], 88, 150, 65536, -1);
        super.textRenderer.drawTextColor(super.graphics, super.fonts[5], TextTable.aboutText[8], 88, 160, 65536, -1);
        super.textRenderer.drawTextColor(super.graphics, super.fonts[5], TextTable.aboutText[9], 88, 170, 65536, -1);
        drawCommandBar();
    }

    /**
     * Shows games played, games won and net points next to their labels.
     */
    private void drawStatsScreen() {
        drawBackground();
        drawProgressIcons();
        super.textRenderer.drawTextColor(super.graphics, super.fonts[1], TextTable.statsLabels[3], 25, 52, 0, -1);
        super.textRenderer.drawTextColor(super.graphics, super.fonts[1], Integer.toString(gamesPlayed), 170, 52, 524288, -1);
        super.textRenderer.drawTextColor(super.graphics, super.fonts[1], TextTable.statsLabels[4], 25, 64, 0, -1);
        super.textRenderer.drawTextColor(super.graphics, super.fonts[1], Integer.toString(gamesWon), 170, 64, 524288, -1);
        super.textRenderer.drawTextColor(super.graphics, super.fonts[1], TextTable.statsLabels[2], 25, 76, 0, -1);
        super.textRenderer.drawTextColor(super.graphics, super.fonts[1], Integer.toString(netPoints), 170, 76, 524288, -1);
        drawCommandBar();
    }

    /**
     * Black screen with the operator logo at the top left when it loaded, plus the soft keys.
     */
    private void drawOperatorLogo() {
        try {
            if (operatorImage != null) {
                super.graphics.setColor(0, 0, 0);
                super.graphics.fillRect(0, 0, super.width, super.height);
                super.graphics.drawImage(operatorImage, 0, 0, 20);
            }
            drawCommandBar();
        } catch (Exception e) {
        }
    }

    /**
     * While the canvas is not shown, only timer 3 is re-armed for 400 ms. With a splash image, the
     * bar sits 4 pixels higher.
     */
    private void drawLoadingScreen() {
        try {
            if (!isShown()) {
                startTimer(3, 400);
                return;
            }
            int i = 4;
            if (splashImage != null) {
                super.graphics.setColor(-11316571);
                super.graphics.fillRect(0, 0, super.width, super.height);
                super.graphics.drawImage(splashImage, 0, 0, 20);
                i = 0;
            } else {
                super.graphics.setColor(-11316571);
                super.graphics.fillRect(0, 0, super.width, super.height);
                super.graphics.setColor(255, 255, 255);
                super.graphics.drawString("Loading...", super.width / 2, super.height / 2, 17);
            }
            // progress bar
            if (super.loadSteps > 0) {
                // Bar width scales loadProgress to 120 pixels: 13 of 26 steps gives 60.
                int i1 = 120 * loadProgress / super.loadSteps;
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
        super.textRenderer.drawTextColor(super.graphics, super.fonts[2], TextTable.soundQuestion, 88, 50, 65536, -1);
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
     * Redraws five times while progressStep goes from -1 to 3, so the four frames appear one after
     * another.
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

    /**
     * Draws frames 0 to progressStep at the same spot, the latest on top, so progressStep must
     * stay at 3 or below.
     */
    private void drawProgressIcons() {
        int i = 0;
        if (progressStep > -1) {
            for (; i <= progressStep; i++) {
                super.graphics.drawImage(progressImages[i], 119, 111, 20);
            }
        }
    }

    /**
     * Background image, then the content area and a bottom strip filled over it.
     */
    private void drawBackground() {
        firstFrame = false;
        super.graphics.drawImage(background, 0, 0, 20);
        super.graphics.setColor(-16777216 + (214 << 16) + 6144 + 49);
        super.graphics.fillRect(0, 37, super.width, 171);
        super.graphics.setColor(-2746319);
        super.graphics.fillRect(0, 188, super.width, 12);
    }


    /**
     * Seat editor: toggle box, name field and avatar box. The focused element gets the highlight
     * colours and its left and right arrows.
     */
    private void drawSetup() {
        drawBackground();
        if (focusedButton == 1) {
            nameField.borderColor = 0xFFAAAAAA;
            nameField.fillColor = 0xFFFFFF00;
        } else {
            nameField.borderColor = 0xFFCCCCCC;
            nameField.fillColor = 0xFF000000;
        }

        if (nameField != null) {
            nameField.paint(graphics);

        }
        textRenderer.drawTextColor(graphics, fonts[1],  TextTable.setupTitle, 88, 36, 65536, -1);

        if (focusedButton == 0) {
            graphics.setColor(0xFFAAAAAA);
        } else {
            graphics.setColor(0xFFCCCCCC);
        }
        graphics.fillRect(34, 49, 102, 16);
        if (focusedButton == 0) {
            graphics.setColor(0xFFFFFF00);
        } else {
            graphics.setColor(0xFF000000);
        }
        graphics.drawRect(34, 49, 102, 16);
        if (seatEnabledChoice) {
            textRenderer.drawTextColor(graphics, fonts[1], TextTable.humanLabel, 88, 51, 65536, 0xFF000000);
        } else {
            textRenderer.drawTextColor(graphics, fonts[1], TextTable.computerLabel, 88, 51, 65536, 0xFF000000);
        }
        if (focusedButton == 0) {
            GameLoopCanvas.drawRegion(graphics, hudSprites, 59, 51, 5, 10, 0, 29, 52, 20);
            GameLoopCanvas.drawRegion(graphics, hudSprites, 59, 63, 5, 10, 0, 137, 52, 20);
        }
        textRenderer.drawTextColor(graphics, fonts[1],  TextTable.setupNameLabel, 88, 65, 65536, -1);
        textRenderer.drawTextColor(graphics, fonts[1],  TextTable.setupAvatarLabel, 88, 95, 65536, -1);

        if (focusedButton == 2) {
            graphics.setColor(0xFFAAAAAA);
        } else {
            graphics.setColor(0xFFCCCCCC);
        }
        graphics.fillRect(56, 109, 60, 77);
        if (focusedButton == 2) {
            graphics.setColor(0xFFFFFF00);
        } else {
            graphics.setColor(0xFF000000);
        }
        graphics.drawRect(56, 109, 60, 77);
        if (focusedButton == 2) {
            GameLoopCanvas.drawRegion(graphics, hudSprites, 59, 51, 5, 10, 0, 51, 140, 20);
            GameLoopCanvas.drawRegion(graphics, hudSprites, 59, 63, 5, 10, 0, 117, 140, 20);
        }

        
        if (avatarImages[0] != null) {
            GameLoopCanvas.drawRegion(graphics, avatarImages[0], 0, 0, 58, 75, 0, 57, 108, 20);
        } else if (blankImage != null)
            GameLoopCanvas.drawRegion(graphics, blankImage, 0, 0, 58, 75, 0, 57, 108, 20);
        drawCommandBar();
    }

    /**
     * Avatar picker: preview in a highlighted box with arrows on both sides and a two-line
     * caption.
     */
    private void drawAvatarPicker() { 
        drawBackground();
        textRenderer.drawTextColor(graphics, fonts[1], TextTable.avatarPickerTitle, 88, 45, 65536, -1);

        graphics.setColor(0xFFAAAAAA);
        graphics.fillRect(56, 67, 60, 77);
        graphics.setColor(0xFFFFFF00);
        graphics.drawRect(56, 67, 60, 77);

        GameLoopCanvas.drawRegion(graphics, hudSprites, 59, 51, 5, 10, 0, 51, 100, 20);
        GameLoopCanvas.drawRegion(graphics, hudSprites, 59, 63, 5, 10, 0, 117, 100, 20);
        
        if (avatarImages[0] != null) {
            GameLoopCanvas.drawRegion(graphics, avatarImages[0], 0, 0, 58, 75, 0, 57, 68, 20);
            // Captions are indexed by avatarChoice; with no avatar image, the first caption pair is
            // shown.
            textRenderer.drawTextColor(graphics, fonts[1], TextTable.avatarCaptions[avatarChoice][0], 88, 155, 65536, -1);
            textRenderer.drawTextColor(graphics, fonts[1], TextTable.avatarCaptions[avatarChoice][1], 88, 167, 65536, -1);
        } else if (blankImage != null) {
            GameLoopCanvas.drawRegion(graphics, blankImage, 0, 0, 58, 75, 0, 57, 68, 20);
            textRenderer.drawTextColor(graphics, fonts[1], TextTable.avatarCaptions[0][0], 88, 155, 65536, -1);
            textRenderer.drawTextColor(graphics, fonts[1], TextTable.avatarCaptions[0][1], 88, 167, 65536, -1);
        }

        drawCommandBar();
    }

    // Draws the picker for the game's point stake
    private void drawStakePicker() { 
        drawBackground();
        drawProgressIcons();
        textRenderer.drawTextColor(graphics, fonts[1], TextTable.stakeTitle, 88, 45, 65536, -1);
        textRenderer.drawTextColor(graphics, fonts[1], TextTable.stakeText, 88, 60, 65536, -1);
        textRenderer.drawTextColor(graphics, fonts[1], TextTable.stakeHint, 88, 75, 65536, -1);
        graphics.setColor(0xFF0080FF);
        graphics.fillRect(58, 90, 60, 20);
        graphics.setColor(0xFF000000);
        graphics.drawRect(58, 90, 60, 20);
        textRenderer.drawTextColor(graphics, fonts[2],  Integer.toString(currentStake), 88, 92, 65536, -1);
        if (scoreLimitIndex > 0) {
            GameLoopCanvas.drawRegion(graphics, hudSprites, 59, 51, 5, 10, 0, 53, 95, 20);
        }
        if (scoreLimitIndex < 6) {
            GameLoopCanvas.drawRegion(graphics, hudSprites, 59, 63, 5, 10, 0, 119, 95, 20);
        }

        drawCommandBar();
    }

    /**
     * The name field is highlighted when focus is 0, and the avatar box with its arrows when focus
     * is 2.
     */
    private void drawNameEntryScreen() {
        drawBackground();
        nameField.borderColor = 0xFFCCCCCC;
        nameField.fillColor = 0xFF000000;

        textRenderer.drawTextColor(graphics, fonts[1], TextTable.nameEntryTitle, 88, 36, 65536, -1);

        if (nameScreenFocus == 0) {
            nameField.borderColor = 0xFFAAAAAA;
            nameField.fillColor = 0xFFFFFF00;
        }
        if (nameField != null) {
            nameField.paint(graphics);
        }
        textRenderer.drawTextColor(graphics, fonts[1],  TextTable.avatarPrompt, 88, 67, 65536, -1);

        if (nameScreenFocus == 2) {
            graphics.setColor(0xFFAAAAAA);
        } else {
            graphics.setColor(0xFFCCCCCC);
        }
        graphics.fillRect(56, 81, 60, 77);
        if (nameScreenFocus == 2) {
            graphics.setColor(0xFFFFFF00);
        } else {
            graphics.setColor(0xFF000000);
        }
        graphics.drawRect(56, 81, 60, 77);
        if (nameScreenFocus == 2) {
            GameLoopCanvas.drawRegion(graphics, hudSprites, 59, 51, 5, 10, 0, 51, 114, 20);
            GameLoopCanvas.drawRegion(graphics, hudSprites, 59, 63, 5, 10, 0, 117, 114, 20);
        }
        if (avatarImages[0] != null) {
            GameLoopCanvas.drawRegion(graphics, avatarImages[0], 0, 0, 58, 75, 0, 57, 82, 20);

            // Captions are indexed by newProfileAvatar, which must stay within avatarCaptions.
            textRenderer.drawTextColor(graphics, fonts[1], TextTable.avatarCaptions[newProfileAvatar][0], 88, 160, 65536, -1);
            textRenderer.drawTextColor(graphics, fonts[1], TextTable.avatarCaptions[newProfileAvatar][1], 88, 172, 65536, -1);
        } else if (blankImage != null) {
            GameLoopCanvas.drawRegion(graphics, blankImage, 0, 0, 58, 75, 0, 57, 82, 20);
            textRenderer.drawTextColor(graphics, fonts[1], TextTable.avatarCaptions[0][0], 88, 160, 65536, -1);
            textRenderer.drawTextColor(graphics, fonts[1], TextTable.avatarCaptions[0][1], 88, 172, 65536, -1);
        }

        drawCommandBar();
    }

    /**
     * Asks whether to keep this profile, showing the guest name or the stored name cut at '('.
     */
    private void drawPlayerName() {
        drawBackground();
        drawProgressIcons();
        textRenderer.drawTextColor(graphics, fonts[1], TextTable.profileModeQuestion, 88, 50, 65536, -1);

        String name;

        // When guestMode is set, the guest name is shown instead of seat 0's name.
        if (guestMode) {
            name = TextTable.guestName;
        } else {
            name = fitName(nameSource[0]);
        }
        name += TextTable.questionSuffix;
        textRenderer.drawTextColor(graphics, fonts[1], name, 88, 66, 65536, -1);
        drawCommandBar();
    }

    /**
     * Lists the profile name and seats 1 to 3 with their avatars, prefixing seats nobody plays;
     * the soft keys are drawn first here.
     */
    private void drawPlayerList() {
        
        String p1;

        drawBackground();
        drawCommandBar();

        textRenderer.drawTextColor(graphics, fonts[1], fitName(nameSource[0]), 35, 50, 0, -1);
        if (avatarImages[0] != null) {
            GameLoopCanvas.drawRegion(graphics, avatarImages[0], 0, 0, 19, 25, 0, 148, 45, 20);
        }
        textRenderer.drawTextColor(graphics, fonts[1], TextTable.seat1Label, 7, 80, 0, -1);
        if (seatEnabled[1]) {
            p1 = nameSource[1];
        } else {
            p1 = TextTable.inactivePrefix + nameSource[1];
        }
        textRenderer.drawTextColor(graphics, fonts[1], p1, 17, 80, 0, -1);
        if (avatarImages[1] != null) {
            GameLoopCanvas.drawRegion(graphics, avatarImages[1], 0, 0, 19, 25, 0, 148, 75, 20);
        }
        textRenderer.drawTextColor(graphics, fonts[1], TextTable.seat2Label, 7, 110, 0, -1);
        if (seatEnabled[2]) {
            p1 = nameSource[2];
        } else {
            p1 = TextTable.inactivePrefix + nameSource[2];
        }
        textRenderer.drawTextColor(graphics, fonts[1], p1, 17, 110, 0, -1);
        if (avatarImages[2] != null) {
            GameLoopCanvas.drawRegion(graphics, avatarImages[2], 0, 0, 19, 25, 0, 148, 105, 20);
        }
        textRenderer.drawTextColor(graphics, fonts[1], TextTable.seat3Label, 7, 140, 0, -1);
        if (seatEnabled[3]) {
            p1 = nameSource[3];
        } else {
            p1 = TextTable.inactivePrefix + nameSource[3];
        }
        textRenderer.drawTextColor(graphics, fonts[1], p1, 17, 140, 0, -1);
        if (avatarImages[3] != null) {
            GameLoopCanvas.drawRegion(graphics, avatarImages[3], 0, 0, 19, 25, 0, 148, 135, 20);
        }
        textRenderer.drawTextColor(graphics, fonts[0], TextTable.listFooterTop, 88, 160, 65536, -1);
        textRenderer.drawTextColor(graphics, fonts[0], TextTable.listFooterBottom, 88, 170, 65536, -1);

    }

    /**
     * With no readable profile record, seat 0 has no name, and leaveSplash sends the player to the
     * profile menu.
     */
    private void clearLoadedName() {
        if (!loadPlayer()) {
            this.nameSource[0] = null;
        }
    }

    // Load options record store
    private boolean loadOptions() {
        // Defaults are set before reading, so a missing record leaves music off, no vibration,
        // animation 0 and ask mode 2.
        BaseCanvas.musicVolume = 0;
        vibrationEnabled = false;
        animationMode = 0;
        nameMode = 2;
        boolean success;
        try {
            rsSettings = RecordStore.openRecordStore("SaveOptions", false);
            byte[] s = rsSettings.getRecord(1);
            rsSettings.closeRecordStore();

            DataInputStream in = new DataInputStream(new ByteArrayInputStream(s, 0, s.length));
            // The read order must match the write order in saveOptions exactly: sound, vibrationEnabled,
            // animationMode, mode2, subMenu, playAction[0].
            BaseCanvas.musicVolume = in.readByte();
            vibrationEnabled = in.readBoolean();
            animationMode = in.readByte();
            nameMode = in.readByte();

            scoreLimitIndex = in.readByte(); 
            // A stored index outside 0 to 6 throws here, and the load reports failure.
            currentStake = stakeLevels[scoreLimitIndex];
            colorFlags[0] = in.readByte();
            
            in.close();
            success = true;
        } catch (Exception _ex) {
            success = false;
        }
        return success;
    }

    // Save options record store
    private boolean saveOptions(boolean forceSave) {
        // Writes only when guestMode is false, unless forceSave is set.
        if ((!guestMode) || forceSave) {
            try {
                // One record: volume, vibration, animation mode, name mode, stake index and seat
                // 0's sort order. Record 1 is replaced when the store already has one.
                rsSettings = RecordStore.openRecordStore("SaveOptions", true);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(baos);
                out.writeByte((byte) BaseCanvas.musicVolume);
                out.writeBoolean(vibrationEnabled); 
                out.writeByte((byte) animationMode);   
                out.writeByte((byte) nameMode);   
                
                out.writeByte((byte) scoreLimitIndex); //Score Setting
                out.writeByte((byte) colorFlags[0]); //Color Setting

                out.close(); 
                byte[] n = baos.toByteArray();

                if (rsSettings.getNumRecords() == 0) {
                    rsSettings.addRecord(n, 0, n.length);
                } else {
                    rsSettings.setRecord(1, n, 0, n.length);
                }
                rsSettings.closeRecordStore();
                return true;
            } catch (Exception _ex) {
                try {
                    rsSettings.closeRecordStore();
                } catch (Exception _ex2) {
                }
            }
        }
        return false;
    }

    /**
     * Reads the profile: seat 0's name and avatar, the name and avatar of seats 1 to 3, then eight
     * counters. A stored emptyName means no profile. Any failure returns false, possibly after
     * some fields were already read.
     */
    private boolean loadPlayer() {

        boolean success = false;
        byte[] record;

        try {
            // Load the player record
            rsUser = RecordStore.openRecordStore("SavePlayer", false);
            record = rsUser.getRecord(1);
            rsUser.closeRecordStore();

            DataInputStream in = new DataInputStream(new ByteArrayInputStream(record, 0 , record.length));
            nameSource[0] = in.readUTF();
            playerName = nameSource[0];
            if (nameSource[0].equals(TextTable.emptyName)) {
                nameSource[0] = null;
            }

            seatAvatars[0] = in.readByte();  
            ownAvatar = seatAvatars[0];
            for (int i = 1; i < 4; i++) {
                nameSource[i] = in.readUTF();
                seatAvatars[i] = in.readByte();
            }

            gamesPlayed = in.readInt();
            gamesWon = in.readInt();
            gamesLost = in.readInt();
            roundsPlayed = in.readInt();
            roundsWon = in.readInt();
            netPoints = in.readInt();
            currentStreak = in.readInt();
            bestPoints = in.readInt();

            in.close();
            success = true;
        } catch (Exception _ex) {
            
            return success;
            
        } 
        return success;
    }

    /**
     * Writes the layout loadPlayer reads; nothing is written for a guest.
     */
    private boolean savePlayer() {
        if (guestMode) {
            return false;
        }
        boolean success;
        byte[] record;
        try {
            rsUser = RecordStore.openRecordStore("SavePlayer", true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(baos);
            // A missing profile name is stored as emptyName, which loadPlayer turns back into
            // null.
            out.writeUTF(nameSource[0] == null ? TextTable.emptyName : nameSource[0]);
            out.writeByte(seatAvatars[0]);

            for (int i = 1; i < 4; i++) {
                out.writeUTF(nameSource[i]);
                out.writeByte(seatAvatars[i]);
            }
                out.writeInt(this.gamesPlayed);
                out.writeInt(this.gamesWon);
                out.writeInt(this.gamesLost);
                out.writeInt(this.roundsPlayed);
                out.writeInt(this.roundsWon);  
                out.writeInt(this.netPoints);    
                out.writeInt(this.currentStreak);  
                out.writeInt(this.bestPoints);  

            out.close();
            record = baos.toByteArray();
            if (rsUser.getNumRecords() == 0) {
                rsUser.addRecord(record, 0, record.length);
            } else {
                rsUser.setRecord(1, record, 0, record.length);
            }
            rsUser.closeRecordStore();
            success = true;
        } catch (Exception _ex) {
            try {
                rsUser.closeRecordStore();
            } catch (Exception _ex2) {
            }
            success = false;
        }
        return success;
    }

    // Builds the options menu
    private void buildGameMenu() {
        // In-game menu ids: 0 volume (only when sound is supported), 1 animation, 2 controls page,
        // 3 quit.
        menu = null;
        
        int[] option = new int[4];
        String[][] textList = new String[4][];

        int optionsCount = 0;
        
        if (BaseCanvas.soundEnabled) { 
            textList[0] = TextTable.soundOption;
            optionsCount++;
            option[0] = 0;
        }
        textList[optionsCount] = TextTable.speedOption;
        option[optionsCount++] = 1;
        textList[optionsCount] = TextTable.controlsOption;
        option[optionsCount++] = 2;
        textList[optionsCount] = TextTable.quitOption;
        option[optionsCount++] = 3;

        menu = new ListMenu(optionsCount, textList, option, fonts[0], textRenderer, 17, 61, 144, 128, true, 1, -1, 0xFF969696, 0xFF000000);
        menu.setBackground(true, 0xFFFFFF00);
        menu.rowGap = 3;
        // Left and right change the sound and animation rows in place, as the table's key handler
        // expects.
        menu.cyclable = true;

        int i = menu.indexOf(0);
        if (BaseCanvas.soundEnabled) {
            menu.itemIndex[i] = BaseCanvas.musicVolume; 
        }

        int i1 = menu.indexOf(1);
        // The animationMode row opens on the current setting.
        menu.itemIndex[i1] = animationMode;

        gameMenuOpen = false;
    }

    /**
     * Sets up the view seats from the lobby settings, marks the match running and starts the
     * engine.
     */
    private void enterTable() { 
        System.gc();
        memorySamples[2] = runtime.freeMemory();
        try {
            clearImageCache();
            System.gc();
            rotateSeats();
            buildGameMenu();
            gameStarted = true;
            currentSeat = -1;
            int numOfActivePlayers = 0;
            for (int i = 0; i < 4; ++i) {
                this.players[i].reset(1, fitName(nameSource[i]), seatAvatars[i], seatEnabled[i]);
                if (seatEnabled[i]) {
                    ++numOfActivePlayers;
                    // The first active seat starts
                    if (currentSeat < 0) {
                        currentSeat = (byte) i;
                        resetHands();
                    }
                }
            }
            allHuman = false;
            // With more than one person at the handset, the table opens on the hand-over banner.
            if(numOfActivePlayers > 1){
                dealing = true;
            }
            else{
                dealing = false;
            }
            // lastLoadedPage starts at the first active seat, so readStateData raises the banner
            // only when the local seat differs from it.
            lastLoadedPage = currentSeat;
            activeCount = numOfActivePlayers;
            confirmOpen = false;
            pickingColor = false;
            mode = 0;
            isRoundOver = false;
            resetTurn();
            setSoftKeys(-1, -1);
            redraw();
            inGame = true;
            startServerGame();
            
        } catch (Throwable e) {
        }
        System.gc();
    }

    // Quit to the main menu
    private void endGame() {
        // Stops the turn, move and overlay timers, drops the menu and images, and resets the
        // seating for the next match.
        try {
            clearImageCache();

            System.gc();

            menu = null;
            stopTurnTimer();
            stopTimer(2);
            stopTimer(4);
            
            dealing = false;
            isRoundOver = false;
            
            rotateSeats();
        } catch (Throwable e) {
        }
        System.gc();
        memorySamples[4] = runtime.freeMemory();
    }

    /**
     * Maps a soft-key code to its label; 13 gives a blank label and unknown codes a placeholder.
     */
    private void setSoftKeyLabel(int old) {
        // Cases 0, 2, 3 and 4 show a fixed hint when bundle is set. Otherwise they read
        // column 0, 1, 6 or 7 of localizedButtonLabels for the selected menu id, so menu
        // must exist then.
        switch (old) {
            case 0:
                if (bundle != null) {
                    softKeyLabel = TextTable.okLabel;
                    break;
                }
                softKeyLabel = localizedButtonLabels[menu.selectedId()][0];
                break;
            case 1:
                softKeyLabel = TextTable.backLabel;
                break;
            case 2:
                if (bundle != null) {
                    softKeyLabel = TextTable.exitLabel;
                    break;
                }
                softKeyLabel = localizedButtonLabels[menu.selectedId()][1];
                break;
            case 3:
                
                if (bundle != null) {
                    softKeyLabel = TextTable.yesLabel;
                    break;
                }
                
                softKeyLabel = localizedButtonLabels[menu.selectedId()][6];
                
                break;
            case 4:
                if (bundle != null) {
                    softKeyLabel = TextTable.noLabel;
                    break;
                }
                softKeyLabel = localizedButtonLabels[menu.selectedId()][7];
                break;
            case 5:
                softKeyLabel = TextTable.cancelLabel;
                break;
            case 6:
                softKeyLabel = TextTable.menuLabel;
                break;
            case 7:
                softKeyLabel = TextTable.nextLabel;
                break;
            case 8:
                softKeyLabel = TextTable.drawLabel;
                break;
            case 9:
                softKeyLabel = TextTable.playLabel;
                break;
            case 10:
                softKeyLabel = TextTable.passLabel;
                break;
            case 11:
                softKeyLabel = TextTable.continueLabel;
                break;
            case 12:
                softKeyLabel = TextTable.resetLabel;
                break;
            case 13:
                softKeyLabel = " ";
                break;
            default:
                softKeyLabel = "OOPS";
                break;
        }
    }

    /**
     * Table backdrop and fixed decorations.
     */
    private void drawDecorations() {
        graphics.drawImage(backdrop, 0, 0, 0x14);
        graphics.drawImage(backImage, 27, 99, 0x11);
        graphics.drawImage(decorTopRight, 157, 100, 0x11);
        graphics.drawImage(arrowImage3, 161, 158, 0x11);
        graphics.drawImage(cardImage, 162, 181, 0x11);
    }

   /**
    * Paints the table each frame: opponents, turn bar, own seat and hand window, piles, moving
    * card and bubble. It then draws one group of overlays and applies the soft keys chosen here
    * unless a dialog owns them.
    */
   private void drawTableScreen() {
      // Values handed to setSoftKeys at the end of the frame
      int leftSoftKey = -1;
      int rightSoftKey = -1;
      System.gc();
      memorySamples[3] = runtime.freeMemory();
      if(this.backdrop != null) {
         try {
            this.drawDecorations();
            if(this.bonus == 1) {
               super.graphics.setColor(-256);
               super.graphics.drawRect(141, 96, 31, 24);
            }
   
            // The three opponents, in seating order after the local player
            for(int slot = 0; slot < 3; ++slot) {
               // Example: local seat 2 puts seats 3, 0 and 1 in slots 0, 1 and 2.
               int seat = slot + this.curSeat + 1 & 3;
               // Seats with avatar 0 are skipped entirely, including their counts and name plates.
               if(this.players[seat] != null && this.players[seat].variant > 0) {
                  super.fonts[0].color = -1;
                  int avatarX = CardTable.avatarX[slot];
                  int avatarY = CardTable.avatarY[slot];
                  if(this.avatarImages[seat] != null) {
                     if(this.currentPlayer == seat) {
                        // The highlight frame is drawn first so the avatar lands on top of it. A
                        // real avatar uses the frame chosen by avatarIds[seat]; the blank
                        // fallback always uses frame 0.
                        drawRegion(super.graphics, this.avatarHighlights[this.avatarIds[seat]], 0, 0, 58, 75, 0, avatarX, avatarY, 20);
                     }
   
                     drawRegion(super.graphics, this.avatarImages[seat], 0, 0, 58, 75, 0, avatarX, avatarY, 20);
                  } else if(this.blankImage != null) {
                     if(this.currentPlayer == seat) {
                        drawRegion(super.graphics, this.avatarHighlights[0], 0, 0, 58, 75, 0, avatarX, avatarY, 20);
                     }
   
                     drawRegion(super.graphics, this.blankImage, 0, 0, 58, 75, 0, avatarX, avatarY, 20);
                  }
   
                  int badgeCount;
                  int cardCount = badgeCount = this.players[seat].count;
                  if(badgeCount > 0) {
                     if(badgeCount > 17) {
                        badgeCount = 17;
                     }
   
                     // The badge grows 2 pixels per card up to 17 cards: 7 cards give 23 pixels,
                     // 17 or more give 43.
                     int badgeWidth = 11 + 2 * (badgeCount - 1);
                     int badgeX = CardTable.countBadgeX[slot] - badgeWidth / 2;
                     int badgeY = CardTable.countBadgeY[slot];
                     drawRegion(super.graphics, this.hudSprites, 0, 80, badgeWidth, 19, 0, badgeX, badgeY, 20);
                     if(this.currentPlayer == seat) {
                        super.graphics.setColor(-16711936);
                        super.graphics.drawRect(badgeX, badgeY, badgeWidth, 19);
                     }
   
                     int iconX = CardTable.countBadgeX[slot] - 7;
                     badgeY += 8;
                     drawRegion(super.graphics, this.hudSprites, 44, 7, 15, 12, 0, iconX, badgeY, 20);
                     --badgeY;
                     super.fonts[0].color = -16777216;
                     super.textRenderer.drawText(super.graphics, super.fonts[0], Integer.toString(cardCount), iconX + 7, badgeY, 65536);
                  }
   
                  int plateX = CardTable.namePlateX[slot];
                  int plateY = CardTable.namePlateY[slot];
                  int plateSourceY = 32;
                  int nameColor = -1;
                  if(this.currentPlayer == seat) {
                     plateSourceY = 43;
                     nameColor = -16777216;
                  }
   
                  drawRegion(super.graphics, this.hudSprites, 0, plateSourceY, 48, 11, 0, plateX, plateY, 20);
                  int nameY = CardTable.nameTextY[slot];
                  if(this.cardsPlayed == 1) {
                     super.textRenderer.drawTextColor(super.graphics, super.fonts[5], Integer.toString(this.players[seat].totalPoints), plateX + 24, nameY, 65536, nameColor);
                  } else {
                     super.textRenderer.drawTextColor(super.graphics, super.fonts[5], this.names[seat], plateX + 24, nameY, 65536, nameColor);
                  }
               }
            }
   
            if(this.turnTimerShown) {
               drawRegion(super.graphics, this.hudSprites, 68, 29, 11, 50, 0, 135, 140, 20);
               // Each remaining segment sits 4 pixels above the one before, starting from y 185.
               int barY = 185;
               if(this.cardsLeft > 12) {
                  this.cardsLeft = 12;
               }
   
               if(this.cardsLeft > 0) {
                  int barSourceY;
                  if(this.counterKind == 1) {
                     barSourceY = 79;
                  } else {
                     barSourceY = 26;
                  }
   
                  for(int bar = 0; bar < this.cardsLeft; ++bar) {
                     drawRegion(super.graphics, this.hudSprites, 68, barSourceY, 9, 3, 0, 136, barY, 20);
                     barY -= 4;
                  }
               }
            }
   
            int ownSeat = this.curSeat;
            if(this.players[ownSeat] != null) {
               int avatarX = CardTable.avatarX[3];
               int avatarY = CardTable.avatarY[3];
               if(this.avatarImages[ownSeat] != null) {
                  if(this.currentPlayer == ownSeat) {
                     drawRegion(super.graphics, this.avatarHighlights[this.avatarIds[ownSeat]], 4, 0, 54, 75, 0, avatarX, avatarY, 20);
                  }
   
                  drawRegion(super.graphics, this.avatarImages[ownSeat], 4, 0, 54, 75, 0, avatarX, avatarY, 20);
               } else if(this.blankImage != null) {
                  if(this.currentPlayer == ownSeat) {
                     drawRegion(super.graphics, this.avatarHighlights[0], 4, 0, 54, 75, 0, avatarX, avatarY, 20);
                  }
   
                  drawRegion(super.graphics, this.blankImage, 4, 0, 54, 75, 0, avatarX, avatarY, 20);
               }
   
               int plateX = CardTable.namePlateX[3];
               int plateY = CardTable.namePlateY[3];
               int plateSourceY = 32;
               int nameColor = -1;
               if(this.currentPlayer == ownSeat) {
                  plateSourceY = 43;
                  nameColor = -16777216;
               }
   
               drawRegion(super.graphics, this.hudSprites, 0, plateSourceY, 48, 11, 0, plateX, plateY, 20);
               int nameY = CardTable.nameTextY[3];
               if(this.cardsPlayed == 1) {
                  super.textRenderer.drawTextColor(super.graphics, super.fonts[5], Integer.toString(this.players[ownSeat].totalPoints), plateX + 24, nameY, 65536, nameColor);
               } else {
                  super.textRenderer.drawTextColor(super.graphics, super.fonts[5], this.names[ownSeat], plateX + 24, nameY, 65536, nameColor);
               }
   
               if(this.currentPlayer == this.curSeat) {
                  super.graphics.setColor(-16768886);
                  super.graphics.fillRect(42, 140, 92, 49);
                  super.graphics.setColor(-256);
                  super.graphics.drawRect(42, 140, 91, 48);
               } else {
                  super.graphics.setColor(-16777142);
                  super.graphics.fillRect(42, 140, 92, 49);
                  super.graphics.setColor(-7051198);
                  super.graphics.drawRect(42, 140, 91, 48);
               }
   
               drawRegion(super.graphics, this.hudSprites, 33, 27, 5, 3, 0, 81, 137, 20);
               super.textRenderer.drawTextColor(super.graphics, super.fonts[1], Integer.toString(this.players[this.curSeat].totalPoints), 162, 166, 65536, -1);
               int handSize = this.players[ownSeat].count;
               super.textRenderer.drawTextColor(super.graphics, super.fonts[1], Integer.toString(handSize), 162, 140, 65536, -16777216);
               // Takes the same lock as the code that sorts and copies cards into this hand, so a
               // frame does not read it mid-rewrite.
               synchronized(this.players[ownSeat].buffer) {
                  if(handSize > 0) {
                     // Six slots show cards cardIndex-2 to cardIndex+3, with the selected card in
                     // the middle slot; during the banner every face is hidden.
                     if(this.cardIndex > 1) {
                        this.curCard = this.players[ownSeat].buffer[this.cardIndex - 2];
                        if(this.dealing) {
                           this.curCard = 0;
                        }
   
                        this.drawCardImage(this.curCard, CardTable.handCardX[0], CardTable.handCardY[0], 0);
                     }
   
                     if(this.cardIndex > 0) {
                        this.curCard = this.players[ownSeat].buffer[this.cardIndex - 1];
                        if(this.dealing) {
                           this.curCard = 0;
                        }
   
                        this.drawCardImage(this.curCard, CardTable.handCardX[1], CardTable.handCardY[1], 0);
                     }
   
                     if(this.cardIndex >= 0) {
                        this.curCard = this.players[ownSeat].buffer[this.cardIndex];
                        this.cardScore = this.isPlayable(this.curCard);
                        if(this.dealing) {
                           this.drawCardImage(0, CardTable.handCardX[2], CardTable.handCardY[2], 0);
                        } else if(this.lastType == 3 && this.cardScore == 1 && this.currentPlayer == this.curSeat) {
                           this.drawCardImage(this.curCard, CardTable.handCardX[2], CardTable.handCardY[2] - 10, 0);
                        } else {
                           this.drawCardImage(this.curCard, CardTable.handCardX[2], CardTable.handCardY[2], 0);
                        }
                     }
   
                     // Local-turn soft keys: play only when the selected card is playable; draw
                     // when the engine offered 5 first, otherwise pass.
                     if(this.lastType == 3 && this.currentPlayer == this.curSeat && !this.isRoundOver) {
                        if(this.cardScore == 0) {
                           if(this.turnActions[0] == 5) {
                              leftSoftKey = -1;
                              rightSoftKey = 8;
                           } else {
                              leftSoftKey = -1;
                              rightSoftKey = 10;
                           }
                        } else if(this.turnActions[0] == 5) {
                           leftSoftKey = 9;
                           rightSoftKey = 8;
                        } else {
                           leftSoftKey = 9;
                           rightSoftKey = 10;
                        }
                     }
   
                     if(this.cardIndex + 1 < this.players[ownSeat].count) {
                        this.curCard = this.players[ownSeat].buffer[this.cardIndex + 1];
                        if(this.dealing) {
                           this.curCard = 0;
                        }
   
                        this.drawCardImage(this.curCard, CardTable.handCardX[3], CardTable.handCardY[3], 0);
                     }
   
                     if(this.cardIndex + 2 < this.players[ownSeat].count) {
                        this.curCard = this.players[ownSeat].buffer[this.cardIndex + 2];
                        if(this.dealing) {
                           this.curCard = 0;
                        }
   
                        this.drawCardImage(this.curCard, CardTable.handCardX[4], CardTable.handCardY[4], 0);
                     }
   
                     if(this.cardIndex + 3 < this.players[ownSeat].count) {
                        this.curCard = this.players[ownSeat].buffer[this.cardIndex + 3];
                        if(this.dealing) {
                           this.curCard = 0;
                        }
   
                        this.drawCardImage(this.curCard, CardTable.handCardX[5], CardTable.handCardY[5], 14);
                     }
                  }
   
                  if(this.cardIndex > 0) {
                     drawRegion(super.graphics, this.hudSprites, 59, 51, 5, 10, 0, 37, 156, 20);
                  }
   
                  if(this.cardIndex < this.players[ownSeat].count - 1) {
                     drawRegion(super.graphics, this.hudSprites, 59, 63, 5, 10, 0, 134, 156, 20);
                  }
               }
            }
   
            // Draw pile height; the same variable is reused further down
            int count;
            // Example: blockIndex 30 leaves 78 cards and draws three stacked backs; at 108 nothing
            // is drawn.
            if((count = 108 - this.blockIndex) > 0) {
               this.drawCardImage(0, 56, 86, 0);
               if(count > 20) {
                  this.drawCardImage(0, 58, 86, 0);
                  if(count > 40) {
                     this.drawCardImage(0, 60, 86, 0);
                     if(count > 80) {
                        this.drawCardImage(0, 62, 86, 0);
                     }
                  }
               }
            }
   
            if(this.lastCard > 0) {
               this.drawCardImage(this.lastCard, 97, 86, 0);
            }
   
            if(this.currentPlayer2 == 0) {
               drawRegion(super.graphics, this.hudSprites, 50, 38, 12, 9, 0, 6, 98, 20);
            } else {
               drawRegion(super.graphics, this.hudSprites, 50, 28, 12, 9, 0, 37, 98, 20);
            }
   
            if(this.animating) {
               int markerX = this.cardScale;
               int markerY = this.curY;
               drawRegion(super.graphics, this.hudSprites, 0, 80, 11, 19, 0, markerX, markerY, 20);
            }
   
            // The bubble position comes from focusIndex and its sprite frame from focusSubIndex.
            // Nothing is drawn while bubbleImage is missing.
            if(this.isMessageShown) {
               byte focus = this.buttonIndex;
               int targetX = CardTable.messageX[focus];
               int targetY = CardTable.messageY[focus];
               int frameX = CardTable.messageFrameX[this.cheaterIndex];
               int frameY = CardTable.messageFrameY[this.cheaterIndex];
               if(this.bubbleImage != null) {
                  drawRegion(super.graphics, this.bubbleImage, frameX, frameY, 53, 22, 0, targetX, targetY, 20);
               }
            }
   
            if(this.showingGameOver) {
               leftSoftKey = 3;
               rightSoftKey = 4;
            }
   
            // The menu (gameMenuOpen) and help (rulesOpen) overlays replace all of the in-game dialogs
            // below, not just cover them.
            if(!this.gameMenuOpen && !this.rulesOpen) {
               if(this.confirmOpen) {
                  this.drawBanner();
                  leftSoftKey = 0;
                  rightSoftKey = 5;
                  super.textRenderer.drawTextColor(super.graphics, super.fonts[2], TextTable.quitTitle, 88, 42, 16842752, -1);
                  super.textRenderer.drawTextColor(super.graphics, super.fonts[1], TextTable.quitLine1, 88, 64, 65536, -1);
                  super.textRenderer.drawTextColor(super.graphics, super.fonts[1], TextTable.quitLine2, 88, 84, 65536, -1);
                  super.textRenderer.drawTextColor(super.graphics, super.fonts[1], TextTable.quitLine3, 88, 104, 65536, -1);
               } else {
                  if(this.showingRoundScores) {
                     leftSoftKey = 0;
                     rightSoftKey = -1;
                  }
   
                  if(this.pickingColor) {
                     leftSoftKey = -1;
                     rightSoftKey = -1;
                  }
   
                  if(this.pickingColor) {
                     this.drawBanner();
                     super.textRenderer.drawTextColor(super.graphics, super.fonts[2], TextTable.colorPickerTitle, 88, 42, 16843008, -1);
                     if(this.colorPickerImage != null) {
                        drawRegion(super.graphics, this.colorPickerImage, 0, 0, 53, 53, 0, 62, 60, 20);
                        super.textRenderer.drawTextColor(super.graphics, super.fonts[2], TextTable.colorHint, 88, 110, 65792, -1);
                     }
                  }
   
                  if(this.showingDrawFour) {
                     this.drawBanner();
                     super.textRenderer.drawTextColor(super.graphics, super.fonts[2], TextTable.drawFourTitle, 88, 42, 16843008, -1);
                     int shown = 0;
   
                     for(int k = 0; k < 4; ++k) {
                        this.curCard = this.cardTypes[k];
                        if(this.curCard > 0) {
                           this.drawCardImage(this.curCard, 26 + 32 * shown, 65, 0);
                           ++shown;
                        }
                     }
   
                     if(shown > 0) {
                        super.textRenderer.drawTextColor(super.graphics, super.fonts[1], TextTable.cardsDrawnText, 88, 113, 65536, -1);
                     } else {
                        super.textRenderer.drawTextColor(super.graphics, super.fonts[1], TextTable.noCardsText, 88, 113, 65536, -1);
                     }
   
                     leftSoftKey = 0;
                  }
   
                  if(this.showingDrawTwo) {
                     this.drawBanner();
                     super.textRenderer.drawTextColor(super.graphics, super.fonts[2], TextTable.drawTwoTitle, 88, 42, 16843008, -1);
                     int shown = 0;
   
                     for(int k = 0; k < 2; ++k) {
                        this.curCard = this.cardTypes[k];
                        if(this.curCard > 0) {
                           this.drawCardImage(this.curCard, 58 + 32 * shown, 65, 0);
                           ++shown;
                        }
                     }
   
                     if(shown > 0) {
                        super.textRenderer.drawTextColor(super.graphics, super.fonts[1], TextTable.cardsDrawnText, 88, 113, 65536, -1);
                     } else {
                        super.textRenderer.drawTextColor(super.graphics, super.fonts[1], TextTable.noCardsText, 88, 113, 65536, -1);
                     }
   
                     leftSoftKey = 0;
                  }
   
                  if(this.showingRoundScores) {
                     this.drawBanner();
                     super.textRenderer.drawTextColor(super.graphics, super.fonts[2], TextTable.roundScoresTitle, 88, 42, 16843008, -1);
                     super.textRenderer.drawTextColor(super.graphics, super.fonts[0], TextTable.roundHeader, 88, CardTable.scoreRoundY[4], 50397184, -1);
                     super.textRenderer.drawTextColor(super.graphics, super.fonts[0], TextTable.totalHeader, 132, CardTable.scoreTotalY[4], 50397184, -1);
   
                     for(count = 0; count < 4; ++count) {
                        super.textRenderer.drawTextColor(super.graphics, super.fonts[0], this.scoreLabels[count], 6, CardTable.scoreNameY[count], 0, -1);
                        super.textRenderer.drawTextColor(super.graphics, super.fonts[0], Integer.toString(this.players[count].roundPoints), 88, CardTable.scoreRoundY[count], 65536, -1);
                        super.textRenderer.drawTextColor(super.graphics, super.fonts[0], Integer.toString(this.players[count].totalPoints), 132, CardTable.scoreTotalY[count], 65536, -1);
                     }
                  }
   
                  if(this.showingGameOver) {
                     this.drawBanner();
                     super.textRenderer.drawTextColor(super.graphics, super.fonts[2], TextTable.gameOverTitle, 88, 42, 16843008, -1);
                     this.messageBuffer.setLength(0);
                     // The winner's name is cut until name, suffix and '..' fit 174 pixels, and
                     // the '..' is put between the name and the suffix.
                     String playerName = this.nameSource[this.gameWinner];
                     this.messageBuffer.append(playerName).append(TextTable.resultNameSuffix);
                     int textWidth = super.fonts[2].measure(this.messageBuffer.toString(), 0);
                     int dotsWidth = super.fonts[2].measure("..", 0);
                     if(textWidth > 174) {
                        while(super.fonts[2].measure(this.messageBuffer.toString(), 0) + dotsWidth > 174) {
                           playerName = playerName.substring(0, playerName.length() - 1);
                           this.messageBuffer.setLength(0);
                           this.messageBuffer.append(playerName).append(TextTable.resultNameSuffix);
                        }
   
                        this.messageBuffer.insert(playerName.length(), "..");
                     }
   
                     super.textRenderer.drawTextColor(super.graphics, super.fonts[2], this.messageBuffer.toString(), 88, 64, 65536, -1);
                     this.messageBuffer.setLength(0);
                     this.messageBuffer.append(TextTable.resultPointsPrefix).append(" ").append(this.gameWinnerPoints).append(TextTable.resultPointsSuffix);
                     super.textRenderer.drawTextColor(super.graphics, super.fonts[2], this.messageBuffer.toString(), 88, 84, 65536, -1);
                     this.messageBuffer.setLength(0);
                     this.messageBuffer.append(TextTable.resultFooter);
                     super.textRenderer.drawTextColor(super.graphics, super.fonts[2], this.messageBuffer.toString(), 88, 104, 65536, -1);
                  }
   
                  if(this.showingSkip) {
                     this.drawBanner();
                     super.textRenderer.drawTextColor(super.graphics, super.fonts[2], TextTable.skipTitle, 88, 42, 16843008, -1);
                     super.textRenderer.drawTextColor(super.graphics, super.fonts[2], TextTable.skipLine1, 88, 74, 65536, -1);
                     super.textRenderer.drawTextColor(super.graphics, super.fonts[3], TextTable.skipLine2, 88, 94, 16843008, -1);
                     leftSoftKey = 0;
                  }
   
                  if(this.showingCaughtPlayer) {
                     this.drawBanner();
                     super.textRenderer.drawTextColor(super.graphics, super.fonts[2], TextTable.caughtTitle, 88, 41, 16843008, -1);
                     this.messageBuffer.setLength(0);
                     this.messageBuffer.append(this.players[this.buttonIndex].label).append(TextTable.caughtNameSuffix);
                     super.textRenderer.drawTextColor(super.graphics, super.fonts[1], this.messageBuffer.toString(), 88, 64, 65536, -1);
                     super.textRenderer.drawTextColor(super.graphics, super.fonts[1], TextTable.caughtLine1, 88, 79, 65536, -1);
                     super.textRenderer.drawTextColor(super.graphics, super.fonts[1], TextTable.caughtLine2, 88, 94, 65536, -1);
                  }
   
                  if(this.showingOwnPenalty) {
                     this.drawBanner();
                     super.textRenderer.drawTextColor(super.graphics, super.fonts[2], TextTable.caughtTitle, 88, 41, 16842752, -1);
                     int shown = 0;
   
                     for(int k = 0; k < 2; ++k) {
                        this.curCard = this.cardTypes[k];
                        if(this.curCard > 0) {
                           this.drawCardImage(this.curCard, 58 + 32 * shown, 65, 0);
                           ++shown;
                        }
                     }
   
                     if(shown > 0) {
                        super.textRenderer.drawTextColor(super.graphics, super.fonts[1], TextTable.caughtPenaltyText, 88, 111, 65536, -1);
                     } else {
                        super.textRenderer.drawTextColor(super.graphics, super.fonts[1], TextTable.noCardsText, 88, 113, 65536, -1);
                     }
   
                     leftSoftKey = 0;
                  }
   
                  if(this.isRoundOver) {
                     super.graphics.setColor(-3390464);
                     super.graphics.fillRect(18, 154, 140, 16);
                     super.graphics.setColor(-16777216);
                     super.graphics.drawRect(18, 154, 140, 16);
                     super.textRenderer.drawTextColor(super.graphics, super.fonts[1], TextTable.roundOverText, 88, 156, 65536, -256);
                  }
               }
            } else {
               if(this.gameMenuOpen && this.menu != null) {
                  this.drawBanner();
                  super.textRenderer.drawTextColor(super.graphics, super.fonts[2], TextTable.inGameMenuTitle, 88, 41, 16842752, -1);
                  this.menu.paint(super.graphics);
                  leftSoftKey = 0;
                  rightSoftKey = 5;
               }
   
               if(this.rulesOpen) {
                  this.drawBanner();
                  super.textRenderer.drawTextColor(super.graphics, super.fonts[1], TextTable.controlsText[1], 88, 41, 16842752, -1);
                  super.textRenderer.drawTextColor(super.graphics, super.fonts[0], TextTable.controlsText[2], 88, 60, 65536, -1);
                  super.textRenderer.drawTextColor(super.graphics, super.fonts[0], TextTable.controlsText[3], 88, 73, 65536, -1);
                  super.textRenderer.drawTextColor(super.graphics, super.fonts[0], TextTable.controlsText[4], 88, 86, 65536, -1);
                  super.textRenderer.drawTextColor(super.graphics, super.fonts[0], TextTable.controlsText[5], 88, 99, 65536, -1);
                  super.textRenderer.drawTextColor(super.graphics, super.fonts[0], TextTable.controlsText[6], 88, 112, 65536, -1);
                  leftSoftKey = 0;
                  rightSoftKey = 1;
               }
            }
   
            if(this.dealing) {
               this.drawBanner();
               if(this.allHuman) {
                  this.messageBuffer.setLength(0);
                  this.messageBuffer.append(this.players[this.curSeat].label);
                  super.textRenderer.drawTextColor(super.graphics, super.fonts[3], this.messageBuffer.toString(), 88, 39, 16843008, -1);
                  super.textRenderer.drawTextColor(super.graphics, super.fonts[2], TextTable.turnLine1, 88, 74, 65536, -1);
                  super.textRenderer.drawTextColor(super.graphics, super.fonts[2], TextTable.turnLine2, 88, 94, 65536, -1);
                  leftSoftKey = -55;
               } else {
                  super.textRenderer.drawTextColor(super.graphics, super.fonts[2], TextTable.waitTitle, 88, 42, 16842752, -1);
                  super.textRenderer.drawTextColor(super.graphics, super.fonts[1], TextTable.waitLine1, 88, 74, 65536, -1);
                  super.textRenderer.drawTextColor(super.graphics, super.fonts[1], TextTable.waitLine2, 88, 94, 65536, -1);
                  this.isTimerRunning = true;
                  leftSoftKey = -54;
                  rightSoftKey = -45;
               }
            }
   
            if(this.isHintShown) {
               this.drawBanner();
               super.textRenderer.drawTextColor(super.graphics, super.fonts[2], TextTable.waitTitle, 88, 42, 16842752, -1);
               super.textRenderer.drawTextColor(super.graphics, super.fonts[1], TextTable.waitLine1, 88, 74, 65536, -1);
               super.textRenderer.drawTextColor(super.graphics, super.fonts[1], TextTable.waitLine2, 88, 94, 65536, -1);
               this.isTimerRunning = true;
            }
   
            // While a dialog is open, it owns the soft keys and command bar, so neither is touched
            // here.
            if(!this.dialogActive) {
               this.setSoftKeys(leftSoftKey, rightSoftKey);
               this.drawCommandBar();
            }
         } catch (Exception e) {
            ;
         }
      }
   }
   
   // Card 0 is drawn as a card back; clipWidth > 0 cuts the card to that width
   private void drawCardImage(int card, int x, int y, int clipWidth) {
      // Card 0 draws the back frame. Ids 1 to 116 draw the frame chosen by cardGlyphs[card][10],
      // the glyph and a corner mark; other ids draw nothing. Example: clipWidth 14 limits the
      // frame to 14 of 29 pixels and trims the glyph to match.
      int width = 29;
      int sourceY = 0;
      if(clipWidth > 0 && width > clipWidth) {
         width = clipWidth;
      }
   
      if(card == 0) {
         if(this.cardFrameImage != null) {
            drawRegion(super.graphics, this.cardFrameImage, CardTable.cardFrameX[5], sourceY, width, 45, 0, x, y, 20);
         }
      } else if(card > 0 && card < 117) {
         short frame = CardTable.cardGlyphs[card][10];
         if(this.cardFrameImage != null) {
            drawRegion(super.graphics, this.cardFrameImage, CardTable.cardFrameX[frame], sourceY, width, 45, 0, x, y, 20);
         }
   
         short glyphOffsetX = CardTable.cardGlyphs[card][0];
         short glyphOffsetY = CardTable.cardGlyphs[card][1];
         short glyphSourceX = CardTable.cardGlyphs[card][2];
         short glyphSourceY = CardTable.cardGlyphs[card][3];
         int glyphWidth = CardTable.cardGlyphs[card][4];
         short glyphHeight = CardTable.cardGlyphs[card][5];
         if(clipWidth > 0 && glyphOffsetX + glyphWidth > clipWidth) {
            glyphWidth = clipWidth - glyphOffsetX;
         }
   
         short cornerSourceX = CardTable.cardGlyphs[card][6];
         short cornerSourceY = CardTable.cardGlyphs[card][7];
         short cornerWidth = CardTable.cardGlyphs[card][8];
         short cornerHeight = CardTable.cardGlyphs[card][9];
         if(this.cardGlyphImage != null) {
            drawRegion(super.graphics, this.cardGlyphImage, glyphSourceX, glyphSourceY, glyphWidth, glyphHeight, 0, x + glyphOffsetX, y + glyphOffsetY, 20);
            drawRegion(super.graphics, this.cardGlyphImage, cornerSourceX, cornerSourceY, cornerWidth, cornerHeight, 0, x + 3, y + 2, 20);
         }
      }
   
   }
   
   /**
    * Bars appear for non-negative soft-key codes, with labels from setSoftKeyLabel.
    */
   private void drawCommandBar() {
      firstFrame = false;
   
      try {
         int leftValue = this.softKeyLeft;
         int rightValue = GameScreen.softKeyRight;
         // When active2 is set, the labels show cursorX3 and cursorY3, but whether each bar
         // appears still depends on softKeyLeft and softKeyRight.
         if(this.dialogActive) {
            leftValue = this.cursorX;
            rightValue = this.cursorY;
         }
   
         if(this.softKeyLeft >= 0) {
            super.graphics.setColor(255, 222, 0);
            super.graphics.fillRoundRect(2, 195, 74, 12, 10, 10);
            super.graphics.setColor(0, 0, 0);
            super.graphics.drawRoundRect(1, 195, 75, 11, 10, 10);
            this.setSoftKeyLabel(leftValue);
            if(super.fonts[4] == null) {
               System.out.println("Font Not Created");
            }
   
            super.textRenderer.drawTextColor(super.graphics, super.fonts[4], this.softKeyLabel, 39, 195, 65536, -16777216);
         }
   
         // softKeyRight is static, so its value is shared by every GameScreen instance.
         if(GameScreen.softKeyRight >= 0) {
            super.graphics.setColor(255, 222, 0);
            super.graphics.fillRoundRect(100, 195, 74, 12, 10, 10);
            super.graphics.setColor(0, 0, 0);
            super.graphics.drawRoundRect(99, 195, 75, 11, 10, 10);
            this.setSoftKeyLabel(rightValue);
            super.textRenderer.drawTextColor(super.graphics, super.fonts[4], this.softKeyLabel, 140, 195, 65536, -16777216);
         }
      } catch (Exception e) {
         ;
      }
   
   }


	/**
	 * Takes a random int, flips a negative value and keeps the remainder, so bound 4 gives 0 to 3
	 * for ordinary values.
	 */
	private static int randomBelow(int bound)
	{
		int value;

		if ((value = random.nextInt()) < 0)
		{
			value *= -1;
		}

		int result;

		result = value % bound;

		return result;
	}

	// Sets up a Bresenham-style line walk from the start point to the end point
	private void startMove(int startX, int startY, int endX, int endY, int seat, int end)
	{
		// Example: (10, 50) to (97, 86) gives dx 87 and dy 36, x as the major axis, an error of 43
		// and 87 steps. y moves one pixel each time the error reaches 87.
		animating = false;
		int dx;

		if ((dx = endX - startX) < 0)
		{
			dx *= -1;
		}

		int dy;

		if ((dy = endY - startY) < 0)
		{
			dy *= -1;
		}

		int x;
		int y;
		int xStepA;
		int xStepB;
		int yStepA;
		int yStepB;
		int major;
		int err;
		int minor;
		int steps;

		x = startX;
		y = startY;

		if (endX >= startX)
		{
			xStepA = xStepB = 1;
		}
		else
		{
			xStepA = xStepB = -1;
		}

		if (endY >= startY)
		{
			yStepA = yStepB = 1;
		}
		else
		{
			yStepA = yStepB = -1;
		}

		if (dx >= dy)
		{
			xStepA = 0;
			yStepB = 0;
			major = dx;
			err = dx / 2;
			minor = dy;
			steps = dx;
		}
		else
		{
			xStepB = 0;
			yStepA = 0;
			major = dy;
			err = dy / 2;
			minor = dx;
			steps = dy;
		}

		this.cardScale = x;
		this.curY = y;
		this.animationStep = xStepA;
		this.animationDelay = yStepA;
		this.animationIndex = xStepB;
		this.blinkTimer = yStepB;
		this.errorTerm = err;
		this.difficulty = major;
		this.maxCards = minor;
		this.animX = steps;
		fromSeat = seat;
		selectionEnd = end;

		byte speed;

		// Positions 0 and 1 move 24 steps per tick, positions 2 and 3 move 40.
		switch (speed = relativeSeat((byte) seat))
		{
			case 0:
			{
				animY = 24;

				break;
			}
			case 1:
			{
				animY = 24;
				break;
			}
			case 2:
			{
				animY = 40;
				break;
			}
			case 3:
			default:
			{
				animY = 40;
				break;
			}
		}

		animating = true;
	}

	// Advances the current move by animY line steps; starts the next queued move when done
	private void stepMove()
	{
		// Each call walks animY steps, so 87 steps at 24 per tick take four ticks. A move whose
		// animX starts at 0 ends on its first call.
		if (!animating)
			return;

		for (int i = 0; i < animY; i++)
		{
			this.errorTerm += this.maxCards;
			if (this.errorTerm >= this.difficulty)
			{
				this.errorTerm -= this.difficulty;
				this.cardScale += this.animationStep;
				this.curY += this.animationDelay;
			}
			this.cardScale += this.animationIndex;
			this.curY += this.blinkTimer;
			this.animX -= 1;
		}

		this.animating = false;

		if (this.animX > 0)
		{
			this.animating = true;

			return;
		}

		// On arrival the seat's count becomes the end value passed with the move. Queued moves are
		// then taken from the card arrays, highest index first, until animStep goes negative;
		// finishMoves runs after that.
		this.players[this.fromSeat].count = this.selectionEnd;
		this.animStep -= 1;
		if (this.animStep >= 0)
		{
			this.blockIndex = this.cardRanks[this.animStep];
			this.startMove(this.cardPlayOrder[this.animStep], this.cardOwners[this.animStep], this.cardTimestamps[this.animStep],
					this.cardScores[this.animStep], this.cardFlags[this.animStep], this.cardSuits[this.animStep]);

			return;
		}

		this.finishMoves();
	}

	/**
	 * Stops timer 5 and hides the turn bar.
	 */
	private void stopTurnTimer()
	{
		super.stopTimer(5);

		this.turnTimerShown = false;
	}

	/**
	 * Runs when the move queue is empty: counts, hand and top card are brought to the last
	 * message's state. After a local draw, the cursor jumps to the drawn card.
	 */
	private void finishMoves()
	{
		super.stopTimer(2);
		animating = false;
		players[0].count = cardCounts[0];
		players[1].count = cardCounts[1];
		players[2].count = cardCounts[2];
		players[3].count = cardCounts[3];
		sortCards(players[curSeat].count, deckBuffer, colorFlags[curSeat] == 0);
		synchronized (players[curSeat].buffer)
		{
			System.arraycopy(deckBuffer, 0, players[curSeat].buffer, 0, players[curSeat].count);
		}
		this.lastCard = this.deckPointer;
		this.setCurrentCard((byte) deckPointer);
		if (this.dealer > 0)
		{
			this.findCardSlot(this.dealer);
			this.dealer = 0;
		}
	}

	/**
	 * A short length, then each character as two bytes, matching readString; errors are ignored.
	 */
	private void writeString(String s)
	{
		short length = (short) s.length();

		try
		{
			this.outStream.writeShort(length);
			this.outStream.writeChars(s);
		}
		catch (Exception e)
		{}
	}

	/**
	 * A failed read returns whatever characters were read before it.
	 */
	private String readString()
	{
		String s = "";

		try
		{
			short length = dis.readShort();

			for (int i = 0; i < length; i++)
			{
				s += dis.readChar();
			}
		}
		catch (Exception e)
		{}

		return s;
	}

	/**
	 * Hands the local move to the engine. In mode 0 the action fields are filled and
	 * serverWaitTicks is zeroed, so the engine runs endTurn on its next pass instead of waiting
	 * out 20000.
	 */
	private void sendAction(int type, int a, int b)
	{
		switch (mode)
		{
			case 0:
			{
				this.actionType = type;
				this.actionCard = (byte) a;
				this.actionColor = (byte) b;
				this.savedCard = this.bonus;
				this.serverWaitTicks = 0;
				this.bonus = 0;
				this.currentPlayer = -1;
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Ids outside 1 to 116 leave the previous target unchanged.
	 */
	private void setCurrentCard(byte card)
	{
		if (card < 1 || card > 116)
			return;

		byte rank = CardTable.ranks[card];
		byte suit = CardTable.colors[card];

		this.cursorX2 = rank;
		this.cursorY2 = suit;
	}

	// Returns 1 if the card may be played on the current top card, else 0
	private int isPlayable(byte card)
	{
		// Client-side check like matchesCard, against the received top card, plus the lastPlay
		// limit after a draw. Ids 105 to 108 pass whenever no draw limit applies.
		if (card > 0 && card <= 100)
		{
			byte suit;
			byte rank;

			rank = CardTable.ranks[card];
			suit = CardTable.colors[card];
			if (rank == this.cursorX2 || suit == this.cursorY2)
				if (this.lastPlay == 0 || card == this.lastPlay)

					return 1;
		}

		if (card >= 101 && card <= 104)
		{
			int found = 0;

			for (int k = 0; k < this.players[this.curSeat].count; k++)
			{
				byte suitOfCard;

				if ((suitOfCard = CardTable.colors[this.players[this.curSeat].buffer[k]]) == this.cursorY2)
				{
					found = 1;

					break;
				}
			}

			if (found == 0)
				if (this.lastPlay == 0 || card == this.lastPlay)

					return 1;
		}

		if (card >= 105 && card <= 108)
			if (this.lastPlay == 0 || card == this.lastPlay)

				return 1;

		return 0;
	}

	/**
	 * Points the cursor at the last matching card in the hand; no match leaves it unchanged.
	 */
	private void findCardSlot(byte card)
	{
		byte found;

		int count = players[curSeat].count;

		for (int k = 0; k < count; k++)
		{
			if ((found = players[curSeat].buffer[k]) == card)
			{
				cardIndex = k;
				cardScore = isPlayable(found);
			}
		}
	}

	// Sorts the first count cards by rank then suit, or by suit then rank
	private static void sortCards(int count, byte[] cards, boolean rankFirst)
	{
		// Example, rank first: rank 5 colour 2 gives key 5 * 256 + 2 = 1282, so all rank-5 cards
		// sort together, ordered by colour.
		int[] keys = new int[count];
		byte[] sorted = new byte[count];

		for (int k = 0; k < count; k++)
		{
			byte card = cards[k];
			byte rank = CardTable.ranks[card];
			byte suit = CardTable.colors[card];
			sorted[k] = card;

			if (rankFirst)
			{
				keys[k] = (rank << 8) + suit;
			}
			else
			{
				keys[k] = rank + (suit << 8);
			}
		}

		sortByKey(keys, sorted);

		for (int k = 0; k < count; k++)
		{
			cards[k] = sorted[k];
		}
	}

	/**
	 * Copies the hand into deckSnapshot, sorts it and copies it back under the hand's lock.
	 */
	private void sortSeatHand()
	{
		int k;
		int k1;
		boolean rankFirst = colorFlags[curSeat] == 0;
		byte[] cards = players[curSeat].buffer;
		int count;

		count = players[curSeat].count;
		for (k = 0, k1 = k + count; k < k1; k++)
		{
			deckSnapshot[k] = cards[k];
		}

		for (k = count; k < 108; k++)
		{
			deckSnapshot[k] = 0;
		}

		sortCards(count, deckSnapshot, rankFirst);

		synchronized (players[curSeat].buffer)
		{
			System.arraycopy(deckSnapshot, 0, players[curSeat].buffer, 0, count);
		}
	}

	private static void sortByKey(int[] keys, byte[] cards)
	{
		quickSort(keys, 0, keys.length - 1, cards);
	}

	/**
	 * Keys and cards swap together, so each card keeps its key.
	 */
	private static void swap(int[] keys, int a, int b, byte[] cards)
	{
		int tmp = keys[a];
		keys[a] = keys[b];
		keys[b] = tmp;
		byte tmpCard = cards[a];
		cards[a] = cards[b];
		cards[b] = tmpCard;
	}

	/**
	 * Recursive in-place sort by ascending key; a range of one element returns at once.
	 */
	private static void quickSort(int[] keys, int lo, int hi, byte[] cards)
	{
		int i = lo, j = hi;
		if (hi > lo)
		{
			swap(keys, lo, (lo + hi) / 2, cards);
			int pivot = keys[(lo + hi) / 2];
			while (i <= j)
			{
				while (i < hi && keys[i] < pivot)
					i++;
				while (j > lo && keys[j] > pivot)
					j--;
				if (i <= j)
				{
					swap(keys, i, j, cards);
					i++;
					j--;
				}
			}
			if (lo < j)
				quickSort(keys, lo, j, cards);
			if (i < hi)
				quickSort(keys, i, hi, cards);
		}
	}

	/**
	 * Engine setup: copies seat names, avatars and active flags from the view and starts at state
	 * 1. When resuming, it loads the saved state instead and waits one tick. Then it wakes the
	 * engine thread.
	 */
	private void startServerGame()
	{
		for (int k = 0; k < 4; k++)
		{
			hands[k].reset(1, players[k].label, players[k].variant, players[k].active);
		}

		handSeat = 0;
		serverWaitTicks = 0;
		serverStep = 1;
		if (this.resumeSaved)
		{
			this.loadGame();
			this.serverWaitTicks = 1;
		}

		wakeServer();
	}

	// Starts the server thread, or wakes it if it is already running
	private void wakeServer()
	{
		// The first call starts thread 4; later calls reactivate the thread already waiting on
		// lock.
		if (gameThread == null)
		{
			matchActive = true;
			action = true;

			gameThread = startThread(4);

			return;
		}

		matchActive = true;

		synchronized (this.lock)
		{
			this.dirtyCount = 0;
			this.lock.notify();
		}
	}

	// Server loop: runs one step of the game state machine about once per second
	private void runServerLoop()
	{
		// Engine thread body. While matchActive is false it waits on lock; otherwise it counts
		// serverWaitTicks down once a second and, at 0, runs the step for serverStep. It ends when
		// action goes false.
		while (action)
		{
			if (!matchActive)
			{
				System.out.println("serverthread " + action);

				while (!matchActive)
				{
					synchronized (this.lock)
					{
						try
						{
							if (this.dirtyCount == 0)
							{
								this.lock.wait();
							}
						}
						catch (InterruptedException ex)
						{}
						this.dirtyCount = 0;
					}
				}
			}
			else
			{
				System.out.println("else thred " + serverWaitTicks);

				try
				{
					long startTime = System.currentTimeMillis();

					if (!dealing || !allHuman)
					{
						// serverWaitTicks values of 19995 and above are never counted down here, so the
						// 20000 set for an active seat holds that turn until another path changes
						// serverWaitTicks. Counting also pauses while gameMenuOpen or isHintShown is set.
						if (!gameMenuOpen && !isHintShown && serverWaitTicks < 19995)
						{
							this.serverWaitTicks--;
						}
					}

					if (serverWaitTicks <= 0)
					{
						// serverWaitTicks is reset to 1 before dispatch and each handler overwrites it
						// with its own wait in ticks, so a handler that sets nothing runs again on
						// the next tick.
						serverWaitTicks = 1;
						System.out.println("serverTicks " + action);

						switch (serverStep)
						{
							case 1:
								dealInitial();
								break;
							case 2:
								dealHands();
								break;
							case 3:
								playTurn();
								break;
							case 4:
								endTurn();
								break;
							default:
								break;
						}
					}

					long endTime;
					int elapsed;

					// Each pass is padded to about 1000 ms, so one unit of serverWaitTicks is roughly
					// one second; a step that takes longer is not made up.
					if ((elapsed = (int) ((endTime = System.currentTimeMillis()) - startTime)) < 1000)
					{
						Thread.sleep(1000 - elapsed);
					}

				}
				catch (Exception e)
				{}

			}

		}
		gameThread = null;
	}

	/**
	 * Type 1 message: four names, four avatars, four totals and the seat state, read back by
	 * loadPlayers.
	 */
	private void sendState()
	{
		try
		{
			this.outBuffer.reset();
			this.outStream.writeByte(1);
			this.writeString(this.hands[0].label);
			this.writeString(this.hands[1].label);
			this.writeString(this.hands[2].label);
			this.writeString(this.hands[3].label);
			this.outStream.writeByte(this.hands[0].variant);
			this.outStream.writeByte(this.hands[1].variant);
			this.outStream.writeByte(this.hands[2].variant);
			this.outStream.writeByte(this.hands[3].variant);
			this.outStream.writeInt(this.hands[0].totalPoints);
			this.outStream.writeInt(this.hands[1].totalPoints);
			this.outStream.writeInt(this.hands[2].totalPoints);
			this.outStream.writeInt(this.hands[3].totalPoints);
			this.writeSeatState();
			this.outStream.flush();
			this.sendBytes(this.outBuffer.toByteArray());
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * State 1: zeroes the totals, sends the player list and deals two ticks later.
	 */
	private void dealInitial()
	{
		this.serverWaitTicks = 2;
		this.serverStep = 2;
		for (int k = 0; k < 4; k++)
		{
			// totalPoints holds the running scores that scoreRound adds to, so each game starts them at
			// 0.
			this.hands[k].totalPoints = 0;
		}
		this.sendState();
		if (activeCount == 0)
		{
			this.allHuman = true;
		}
	}

	/**
	 * State 2: ends the match if the stake was reached. Otherwise it shuffles, deals seven cards
	 * to each seat in turn, turns up a number card, picks a random starting seat and sends type 2.
	 */
	private void dealHands()
	{
		if (checkGameOver())
			return;
		this.direction = 0;
		this.serverWaitTicks = 4;
		if (super.animationMode == 0)
		{
			this.serverWaitTicks = 1;
		}
		this.shuffleDeck();

		for (int i = 0; i < 108; i++)
		{
			this.hands[0].buffer[i] = 0;
			this.hands[1].buffer[i] = 0;
			this.hands[2].buffer[i] = 0;
			this.hands[3].buffer[i] = 0;
		}

		for (int i = 0; i < 7; i++)
		{
			this.hands[0].buffer[i] = this.drawCard();
			this.hands[1].buffer[i] = this.drawCard();
			this.hands[2].buffer[i] = this.drawCard();
			this.hands[3].buffer[i] = this.drawCard();
		}

		this.hands[0].count = 7;
		this.hands[1].count = 7;
		this.hands[2].count = 7;
		this.hands[3].count = 7;
		this.currentCard = this.deck[this.deckPos];
		byte currentRank;

		// An action card may not start the discard pile: swap in the next number card
		if ((currentRank = CardTable.ranks[this.currentCard]) > 9)
		{
			// Example: with a rank-12 card on top and a rank-4 card three places on, the two swap,
			// so the rank-4 card is turned up.
			for (int i = 1; i < 100; i++)
			{
				byte next = this.deck[this.deckPos + i];

				byte nextRank;

				if ((nextRank = CardTable.ranks[next]) < 10)
				{
					this.deck[this.deckPos + i] = this.currentCard;
					this.deck[this.deckPos] = (byte) next;
					break;
				}
			}
		}

		// discardTop holds the card on top of the pile and discardSize the pile size; endTurn
		// updates both on each play.
		this.discardTop = this.drawCard();
		this.discardSize = 1;
		this.setTargetCard(this.currentCard);

		for (int i = 0; i < 4; i++)
		{
			this.pendingEffects[i] = 0;
		}

		this.chosenSeat = randomBelow(4);
		this.offeredActions[0] = this.afterDrawState();
		this.offeredActions[1] = 4;
		this.lastDrawn = 0;
		this.serverStep = 3;
		try
		{
			this.outBuffer.reset();
			this.outStream.writeByte(2);
			this.outStream.writeInt(this.hands[0].totalPoints);
			this.outStream.writeInt(this.hands[1].totalPoints);
			this.outStream.writeInt(this.hands[2].totalPoints);
			this.outStream.writeInt(this.hands[3].totalPoints);
			this.writeSeatState();
			this.outStream.flush();
			this.sendBytes(this.outBuffer.toByteArray());
		}
		catch (Exception e)
		{
		}
	}

	private void writeSeatState()
	{
		try
		{
			// Every message ends with this block: direction, deckPos, top card, pile size, the
			// four hand counts, then handSeat followed by that seat's cards.
			this.outStream.writeByte((byte) this.direction);
			this.outStream.writeByte((byte) this.deckPos);
			this.outStream.writeByte(this.discardTop);
			this.outStream.writeByte(this.discardSize);
			this.outStream.writeByte((byte) this.hands[0].count);
			this.outStream.writeByte((byte) this.hands[1].count);
			this.outStream.writeByte((byte) this.hands[2].count);
			this.outStream.writeByte((byte) this.hands[3].count);
			this.outStream.writeByte((byte) this.handSeat);
			int count = this.hands[this.handSeat].count;

			for (int i = 0; i < count; i++)
			{
				this.outStream.writeByte(this.hands[this.handSeat].buffer[i]);
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * State 3: saves the match and moves to state 4. A finished round or a pending penalty is
	 * handled first; otherwise the turn message is sent. Computer seats choose at once, while a
	 * person's seat waits at 20000 ticks for sendAction.
	 */
	private void playTurn()
	{
		this.autoPlayDelay++;
		if (this.autoPlayDelay == 1)
			this.autoPlay = true;
		// On the first turn after resuming, the view gets the saved top card and the full player
		// list again.
		if (resumeSaved && !allHuman)
		{
			this.lastCard = this.deckPointer = this.discardTop;
			this.discardPointer = this.discardSize;
			this.setCurrentCard((byte) this.lastCard);

			this.sendState();
		}
		saveGame();
		byte seat = (byte) this.chosenSeat;
		this.serverStep = 4;
		this.serverWaitTicks = 1;
		int delay = 10;

		if (this.hands[seat].active)
		{
			this.handSeat = this.chosenSeat;
			this.serverWaitTicks = 20000;
			// A person's turn is sent with 10000 seconds and a computer's with 10.
			delay = this.serverWaitTicks / 2;
		}

		if (this.scoreRound())
			return;

		if (this.pendingEffects[seat] > 0)
		{
			this.playEffects();
			return;
		}

		// A type-100 message raises the wait banner; once drawn, the banner stops further type-100
		// messages.
		if (!this.isTimerRunning)
		{
			try
			{
				this.outBuffer.reset();
				this.outStream.writeByte(100);
				this.outStream.flush();
				this.sendBytes(this.outBuffer.toByteArray());
			}
			catch (Exception e)
			{
			}
		}
		if (!this.isHintShown)
		{
			try
			{
				this.outBuffer.reset();
				this.outStream.writeByte(3);
				this.outStream.writeByte(seat);
				this.outStream.writeByte((byte) this.offeredActions[0]);
				this.outStream.writeByte((byte) this.offeredActions[1]);
				this.outStream.writeInt(delay);
				this.writeSeatState();
				this.outStream.flush();
				this.sendBytes(this.outBuffer.toByteArray());
			}
			catch (Exception e)
			{
			}

			// In hot-seat or resumed play, the first turn pauses 200 ms and then sets allHuman,
			// after which the hand-over banner pauses the engine.
			if (!this.allHuman && (this.resumeSaved || activeCount > 1))
			{
				try
				{
					Thread.sleep(200L);
				}
				catch (Exception e)
				{
				}

				this.allHuman = true;
				this.resumeSaved = false;
				super.redraw();
			}

			if (!this.hands[seat].active)
			{
				this.chooseAction();
			}

			this.autoPlay = false;
		}
	}

	// Applies a pending draw penalty to the chosen seat and reports the drawn cards
	private void playEffects()
	{
		// Penalty 2 draws two cards (type 8), 3 draws four (type 9), 4 draws two for a missed call
		// (type 13), and 1 draws none (type 7). The cards go into the seat's hand, the message
		// lists them, and the turn passes on.
		byte[] drawn =
		{ 0, 0, 0, 0 };

		byte seat = (byte) this.chosenSeat;
		int drawnTotal = 0;
		int type;
		int n;

		switch (this.pendingEffects[seat])
		{
			case 2:
			{
				type = 8;
				n = 2;

				break;
			}
			case 3:
			{
				type = 9;
				n = 4;

				break;
			}
			case 4:
			{
				type = 13;
				n = 2;

				break;
			}
			default:
			{
				type = 7;
				n = 0;
			}
		}

		int handCount = this.hands[seat].count;

		// With no card left, drawCard returns 0, which is listed in the message but not added to
		// the hand.
		for (int k = 0; k < n; k++)
		{
			this.drawCard();

			if (this.currentCard > 0)
			{
				this.hands[seat].buffer[handCount++] = this.currentCard;
				this.hands[seat].count = handCount;
			}

			drawn[k] = this.currentCard;
		}

		try
		{
			this.outBuffer.reset();
			this.outStream.writeByte(type);
			this.outStream.writeByte(seat);
			this.outStream.writeByte(drawn[0]);
			this.outStream.writeByte(drawn[1]);
			this.outStream.writeByte(drawn[2]);
			this.outStream.writeByte(drawn[3]);
			this.writeSeatState();
			this.outStream.flush();
			this.sendBytes(this.outBuffer.toByteArray());
		}
		catch (Exception e)
		{
		}

		this.offeredActions[0] = this.afterDrawState();
		this.offeredActions[1] = 4;
		this.lastDrawn = 0;
		this.serverStep = 3;
		this.pendingEffects[seat] = 0;
		this.serverWaitTicks = 3;
		this.stepTurnRight();
	}

	// Carries out the chosen seat's action (play, draw or pass) and reports it
	private void endTurn()
	{
		// State 4: carries out actionType for chosenSeat and sends the result. It then moves the
		// turn on, or after a draw decides what follows.
		byte seat = (byte) this.chosenSeat;
		byte next = this.nextSeat(seat);
		byte played = 0;

		switch (this.actionType)
		{
			case 4:
			{
				played = this.actionCard;
				int result;

				// A card that does not match is turned into a pass.
				if ((result = this.matchesCard(seat, played)) == 0)
				{
					this.actionType = 6;
				}

				break;
			}
			default:
				break;
		}

		// A catch steps the turn back to the seat that missed its call and gives that seat penalty
		// 4.
		if (this.actionType == 13)
		{
			this.serverWaitTicks = 0;
			this.stepTurnLeft();
			this.pendingEffects[this.chosenSeat] = 4;
			this.offeredActions[0] = this.afterDrawState();
			this.offeredActions[1] = 4;
			this.lastDrawn = 0;
			this.serverStep = 3;

			return;
		}

		byte color;

		if (this.actionType == 4)
		{
			int k = 0;

			while (k < this.hands[seat].count)
			{
				if (this.hands[seat].buffer[k] == played)
				{
					this.hands[seat].buffer[k] = 0;
					this.compactHand(seat);
					this.discardTop = played;
					this.discardSize += 1;
					break;
				}
				else
				{
					k++;
				}
			}

			// Rank 12 gives the next seat a draw two, rank 10 a skip, and rank 11 reverses
			// direction.
			if ((color = CardTable.ranks[played]) == 12)
			{

				this.pendingEffects[next] = 2;

			}
			else if (color == 10)
			{

				this.pendingEffects[next] = 1;

			}
			else if (color == 11)
			{

				this.direction = this.direction + 1 & 1;
			}

			// Example: a wild from 101 to 104 played with colour 2 goes down as 111 and gives the
			// next seat a draw four; without a valid colour, one is picked at random.
			if (played >= 101 && played <= 104)
			{
				if (this.actionColor >= 0 && this.actionColor <= 3)
				{
					played = (byte) (109 + this.actionColor);
					this.discardTop = played;
				}
				else
				{
					played = (byte) (109 + randomBelow(4));
					this.discardTop = played;
				}
				this.pendingEffects[next] = 3;
			}

			if (played >= 105 && played <= 108)
			{
				if (this.actionColor >= 0 && this.actionColor <= 3)
				{
					played = (byte) (113 + this.actionColor);
					this.discardTop = played;
				}
				else
				{
					played = (byte) (113 + randomBelow(4));
					this.discardTop = played;
				}
			}
		}

		if (this.actionType == 5 || this.actionType == 12)
		{
			if ((played = this.drawCard()) > 0)
			{
				this.hands[seat].buffer[this.hands[seat].count++] = played;
			}

			this.lastDrawn = played;

		}

		byte handCount = (byte) this.hands[seat].count;
		this.setTargetCard(this.discardTop);

		try
		{
			this.outBuffer.reset();
			this.outStream.writeByte(this.actionType);
			this.outStream.writeByte(seat);
			this.outStream.writeByte(played);
			this.outStream.writeByte(handCount);

			if (this.actionType == 4)
			{
				this.outStream.writeByte(this.savedCard);
			}

			this.writeSeatState();
			this.outStream.flush();
			this.sendBytes(this.outBuffer.toByteArray());
		}
		catch (Exception e)
		{
		}

		// Plays, passes and type-12 draws end the turn below; the other actions return early.
		if (this.actionType != 4 && this.actionType != 6 && this.actionType != 12)
		{
			if (this.actionType == 5)
			{
				int result;

				// If playCard accepts the card drawn by action 5, the same seat goes back to state
				// 3 with offeredActions[0] = 6. Otherwise the action becomes 6 and state 4 runs again
				// next tick to report it.
				if (this.lastDrawn > 0 && (result = this.matchesCard(seat, this.lastDrawn)) != 0)
				{
					this.serverWaitTicks = 2;
					this.offeredActions[0] = 6;
					this.offeredActions[1] = 4;
					this.serverStep = 3;
					return;
				}

				this.actionType = 6;
				this.serverStep = 4;
				this.serverWaitTicks = 1;
			}

			return;
		}

		this.serverWaitTicks = 2;
		this.stepTurnRight();
		this.offeredActions[0] = this.afterDrawState();
		this.offeredActions[1] = 4;
		this.lastDrawn = 0;
		this.serverStep = 3;
	}

	// If a seat has emptied its hand, scores the round for it and reports the result
	private boolean scoreRound()
	{
		// Runs before every turn: the first seat with an empty hand wins. Other seats' pending
		// draws are dealt first, then the winner scores the points left in every hand. Example:
		// hands worth 20, 35 and 10 give 65.
		int total = 0;

		for (int k = 0; k < 4; k++)
		{

			if (this.hands[k].count == 0)
			{
				for (int m = 0; m < 4; m++)
				{
					if (k != m)
					{
						int drawCount = 0;

						switch (this.pendingEffects[m])
						{
							case 2:
							{
								drawCount = 2;

								break;
							}
							case 3:
							{
								drawCount = 4;

								break;
							}
							default:
							{
								break;
							}
						}

						if (drawCount > 0)
						{
							for (int n = 0; n < drawCount; n++)
							{
								this.drawCard();

								if (this.currentCard > 0)
								{
									this.hands[m].buffer[this.hands[m].count++] = this.currentCard;
								}
							}
						}
					}
				}

				byte rank;

				// The winner's hand is empty, so total is the point value left in the other three
				// hands. roundPoints is cleared for every seat, then set only for the winner.
				for (int m = 0; m < 4; ++m)
				{
					int points = 0;
					this.hands[m].roundPoints = 0;
					int count = this.hands[m].count;

					for (int n = 0; n < count; ++n)
					{
						byte card = this.hands[m].buffer[n];

						rank = CardTable.ranks[card];
						points += CardTable.points[rank];
					}
					total += points;
				}

				this.hands[k].roundPoints = total;
				this.hands[k].totalPoints += total;

				try
				{
					this.outBuffer.reset();
					this.outStream.writeByte(10);
					this.outStream.writeByte(k);
					this.outStream.writeInt(total);
					this.outStream.writeInt(this.hands[0].totalPoints);
					this.outStream.writeInt(this.hands[1].totalPoints);
					this.outStream.writeInt(this.hands[2].totalPoints);
					this.outStream.writeInt(this.hands[3].totalPoints);
					this.outStream.writeInt(this.hands[0].roundPoints);
					this.outStream.writeInt(this.hands[1].roundPoints);
					this.outStream.writeInt(this.hands[2].roundPoints);
					this.outStream.writeInt(this.hands[3].roundPoints);
					this.outStream.writeInt(10000);
					this.writeSeatState();
					this.outStream.flush();
					this.sendBytes(this.outBuffer.toByteArray());
				}
				catch (Exception e)
				{
				}

				// The long wait holds the score screen until confirm clears serverWaitTicks; state
				// 2 then checks the stake and deals again.
				this.serverWaitTicks = 10001;
				this.serverStep = 2;
				this.saveGame();

				return true;
			}
		}

		return false;
	}

/**
 * Checks whether a player has reached the current stake; if so, sends the
 * game-over packet (id 11) with the winner and the final scores.
 */
   private boolean checkGameOver(){
      // Ties keep the lower seat. Example: stake 500 with totals 320, 510, 510, 0 makes seat 1 the
      // winner with 510.
      int p=0;
      byte winner=0;
      for(int i=0;i<4;i++){
         if(this.hands[i].totalPoints>p){
            p=this.hands[i].totalPoints;
            winner=(byte)i; //Xác định ai có số điểm cao nhất trong 4 ng
         }
      }
      if(p>=this.currentStake){//Nếu người chơi đạt số điểm cần vượt qua để thắng thì:
         int e=0;
         if(winner==0)
            e=1;//Người chơi đầu tiên là người chiến thắng
         try{
            this.outBuffer.reset();
            this.outStream.writeByte(11);//Byte 11 được biết đến là kết quả trò chơi
            this.outStream.writeByte(winner);//Byte người chiến thắng
            this.outStream.writeInt(this.hands[0].totalPoints);//Số điểm của ng 1, 2, 3, 4
            this.outStream.writeInt(this.hands[1].totalPoints);
            this.outStream.writeInt(this.hands[2].totalPoints);
            this.outStream.writeInt(this.hands[3].totalPoints);
            this.outStream.writeInt(p);//Số điểm người chơi đạt được
            this.outStream.writeInt(10000);
            this.outStream.writeByte(e);
            this.outStream.flush();
            this.sendBytes(this.outBuffer.toByteArray());
         }catch(Exception e8){
         }
         // After the result, the engine waits at state 1, which would begin a new match.
         this.serverWaitTicks=10000;
         this.serverStep=1;
         return true;
      }else{
         return false;
      }
   }

   /**
    * Before a language file is loaded, the text row is the language highlighted in the current
    * menu.
    */
   private void openExitDialog() {
      if (this.bundle != null) {
         this.dialogLine1 = TextTable.exitLine1;
         this.dialogLine2 = TextTable.exitLine2;
         this.dialogLine3 = TextTable.exitLine3;
         this.dialogTitle = TextTable.exitTitle;
      } else {
         int lang = this.menu.selectedId();
         this.dialogLine1 = localizedButtonLabels[lang][3];
         this.dialogLine2 = localizedButtonLabels[lang][4];
         this.dialogLine3 = localizedButtonLabels[lang][5];
         this.dialogTitle = localizedButtonLabels[lang][2];
      }

      this.lastScore = this.softKeyLeft;
      this.lastTotal = softKeyRight;
      this.setPosition(3, 4);
      this.dialog = null;
      this.dialogActive = true;
      this.dialogStep = 2;
   }

/**
 * Moves the turn index one seat back in the current play direction.
 */
   private void stepTurnLeft(){
      // Example: seat 0 stepping back at direction 0 gives (0 - 1) & 3 = 3.
      if(this.direction==0)
         this.chosenSeat=this.chosenSeat-1&3;
      else
         this.chosenSeat=this.chosenSeat+1&3;
    }

/*Di chuyển chỉ số lượt sang vị trí kế tiếp theo chiều chơi hiện tại*/
   private void stepTurnRight(){
      if(this.direction==0)
         this.chosenSeat=this.chosenSeat+1&3;
      else
         this.chosenSeat=this.chosenSeat-1&3;
    }

/*Hàm xác định vị trí kế tiếp mà người chơi được di chuyển vòng qua lượt tiếp*/
   private byte nextSeat(byte seat){
    // Same step as stepTurnRight, but returns the seat and leaves chosenSeat unchanged.
    byte b;
      if(this.direction==0) //Nếu trò chơi không bị đảo ngược
         b=(byte)(seat+1&3);
      else
         b=(byte)(seat-1&3);
      return b;
   }
/*Hàm trộn bài*/
   private void shuffleDeck(){//Shuffle 108 chiếc thẻ
      // Eight passes each scatter every card to a random free slot, probing forward with wrap. 0
      // marks a free slot, so card ids must not be 0. The result is kept in deckIndexes for the
      // next shuffle.
      for(int i=0;i<108;++i)
         deck[i]=deckIndexes[i];
      for(int i=0;i<8;++i){
         for(int k=0;k<108;++k){
            deckOrderBackup[k]=deck[k];
            deck[k]=0;
         }
         for(int k=0;k<108;++k){
            byte b=deckOrderBackup[k];
            int nb=randomBelow(108);//Lấy số random nhỏ hơn số thẻ
            while(deck[nb]!=0){
               ++nb;
               if(nb>=108)
                  nb=0;
            }
            deck[nb]=b;
         }
      }
      this.deckPos=0;
    this.discardTop=(byte)0;
    this.discardSize=(byte)0;
      for(int i=0;i<108;++i)
         deckIndexes[i]=deck[i];
   }

/* Builds a new shuffled draw pile from every card that is not in a hand or on the discard pile */
   private void rebuildDeck(){
      // Marks every id held in a hand or on the discard top as taken, shuffles the rest eight
      // times, then packs them at the end of deck. Example: 30 free cards end at positions 78 to
      // 107, and deckPos becomes 78.
      try{
    byte b;
         this.lastPlay=(byte)0;
         for(int i=0;i<108;++i)
            this.deck[i]=(byte)(i+1);
         for(int i=0;i<4;++i){
            for(int j=0;j<this.hands[i].count;++j){
               b=this.hands[i].buffer[j];
               this.deck[b-1]=0;
            }
         }
         // Card ids 109-116 are mapped back to 101-108 before being removed, so the card stored in
         // discardTop never goes back into the pile.
         if((b=this.discardTop)>108)
            b=(byte)(b-8);
         if(b>0&&b<=108)
            this.deck[b-1]=0;
         for(int i=0;i<8;++i){
            for(int j=0;j<108;++j){
               this.deckOrderBackup[j]=this.deck[j];
               this.deck[j]=0;
            }
            for(int j=0;j<108;++j){
               b=this.deckOrderBackup[j];
               int nb=randomBelow(108);
               while(this.deck[nb]!=0){
                  ++nb;
                  if(nb>=108)
                     nb=0;
               }
               this.deck[nb]=b;
            }
         }
         for(int i=0;i<108;++i){
            this.deckOrderBackup[i]=this.deck[i];
            this.deck[i]=0;
         }
         int nb=108;
         for(int i=0;i<108;++i){
            if(this.deckOrderBackup[i]>0){
               --nb;
               this.deck[nb]=this.deckOrderBackup[i];
            }
         }
         this.deckPos=nb;
         this.discardSize=(byte)1;
      }catch(Exception e){
      }
   }

/* Hàm rút bài */
   private byte drawCard(){
      // Rebuilds the pile when it runs out and skips taken slots. A result of 0 means no card is
      // left anywhere.
      boolean found = false;
      if(this.deckPos>=108)
         this.rebuildDeck();
      if(this.deckPos>=108)
         this.currentCard=(byte)0;
      else{
         while(found==false){
            this.currentCard=this.deck[this.deckPos++];
            if(this.currentCard>0)
               found=true;
         }
      }
      
      return this.currentCard;
    }

   private void setTargetCard(byte card){
      byte b1=CardTable.ranks[card]; //Giá trị thẻ
      byte b2=CardTable.colors[card]; //Màu của thẻ
      // targetRank holds the target rank and targetColor the target colour. matchesCard and
      // chooseCard read them that way.
      this.targetRank=b1;
      this.targetColor=b2;
   }

/**
 * Returns 1 if the given card may be played by the given seat on the current target card, else 0.
 */
   private int matchesCard(byte seat, byte card){
      // Ids 1-100 match on rank (targetRank) or colour (targetColor). 101-104 are legal only when
      // the seat holds no card of the target colour. 105-108 are always legal. Any other id,
      // including 0, gives 0.
      if(card>0&&card<=100){
         byte b1=CardTable.ranks[card]; //Thứ tự thẻ (number)
         byte b2=CardTable.colors[card]; //Thẻ có màu 
         if(b1==this.targetRank||b2==this.targetColor)
            return 1;
      }
      if(card>=101&&card<=104){
         boolean found=false;
         for(int i=0;i<this.hands[seat].count;++i){
            byte b=CardTable.colors[this.hands[seat].buffer[i]];
            if(b==this.targetColor){
               found=true;
               break;
            }
         }
         if(!found)
            return 1;
      }
      if(card>=105&&card<=108)
         return 1;
      return 0;
    }

/* Moves the remaining cards of a hand to the front and updates its card count */
   private void compactHand(int seat){
      // Example: a hand 5, 0, 9 becomes 5, 9 with count 2.
      int nb=0;
      for(int i=0;i<108;++i){
         byte b=this.hands[seat].buffer[i];
         this.hands[seat].buffer[i]=(byte)0;
         if(b>0)
            this.hands[seat].buffer[nb++]=b;
      }
      this.hands[seat].count=nb;
   }

   /**
    * Loopback delivery: the message replaces the start of incomingBuffer, and event -100 has
    * handleGameKey decode it with onMessage(null).
    */
   private void sendBytes(byte[] bytes){
      System.arraycopy(bytes,0,this.incomingBuffer,0,bytes.length);
    this.dispatchEvent(-100);
   }

/**
 * AI decision for the computer player's turn.
 *
 * Result is written to the actionType/actionCard/actionColor fields.
 */
   private void chooseAction(){
      // Computer move. With a missed call pending, it catches three times in four. Otherwise it
      // plays a card from chooseCard, draws when drawing is offered, or passes.
      int nb=this.chosenSeat;
      byte b;
      this.actionCard=(byte)0;
      this.actionColor=(byte)-1;
      if(this.allowStacking && randomBelow(4)!=0){
         this.actionType=13;
         return;
      }
      this.chooseCard(nb);
      if(this.actionCard>0){
         if(this.actionCard>=101&&this.actionColor<0) //Thẻ đổi màu chưa có màu được chọn
            this.actionColor=(byte)randomBelow(4); //random để lấy màu
         this.actionType=4;
         byte b1=0;
         // With two cards left, it calls 19 times in 20.
         if(this.hands[nb].count==2){
            b1=1;
            b=(byte)randomBelow(20);
            if(b==0)
               b1=0;
         }
         this.bonus=b1;
         this.savedCard=b1;
      }else if(this.offeredActions[0]==5)
         this.actionType=this.afterDrawState();
      else
         this.actionType=6;
   }

   /**
    * The first pass tallies colours, the highest card per colour and the special-rank candidates;
    * later steps pick by priority.
    */
   private void chooseCard(int seat){
      byte nb,b;
      byte b2=-1;
      byte b3=0;
      byte c;
      for(c=0;c<=4;++c){
         this.colorCounts[c]=0;
         this.bestRank[c]=0;
         this.bestCard[c]=0;
         this.handSlotsD[c]=0;
         this.handSlotsE[c]=0;
      }
      this.lastWinner=(byte)0;
      this.lastLoser=(byte)0;
      this.draw2Card=(byte)0;
      this.lastStarter=(byte)0;
      for(int i=0;i<this.hands[seat].count;++i){
         this.currentCard=this.hands[seat].buffer[i];
         if(this.currentCard<=0)
            continue;
         nb=CardTable.ranks[this.currentCard]; //Card sequence
         c=CardTable.colors[this.currentCard]; //Card color
         ++this.colorCounts[c]; //Đếm số lượng thẻ
         if(c>=0&&c<=3){
            if(nb>=0&&nb<=14){
               if(nb>=this.handSlotsD[c]){
                  this.handSlotsD[c]=nb;
                  this.handSlotsE[c]=this.currentCard;
               }
            }
            // b2 ends as the colour with the most cards, with ties going to the colour seen later.
            if(this.colorCounts[c]>=b3){
               b3=this.colorCounts[c];
               b2=(byte)c;
            }
         }
         if(nb>=0&&nb<=9){
            if(nb>=this.bestRank[c]){
               this.bestRank[c]=nb;
               this.bestCard[c]=this.currentCard;
            }
         }
         switch(nb){
            case 10:
               if(c==this.targetColor)
                  this.lastWinner=this.currentCard;
               break;
            case 11:
               if(c==this.targetColor)
                  this.lastLoser=this.currentCard;
               break;
            case 12:
               if(c==this.targetColor)
                  this.draw2Card=this.currentCard;
               break;
            case 13:
               boolean hasColor=false;
               for(int k=0;k<this.hands[seat].count;++k){
                  b=CardTable.colors[this.hands[seat].buffer[k]];
                  if(b==this.targetColor)
                     hasColor=true;
               }
               if(!hasColor)
                  this.lastStarter=this.currentCard;
               break;
         }
      }
      byte nb2;
      byte nb3;
      if(this.direction==0){
         nb2=(byte)(seat+1&3);
         nb3=(byte)(seat-1&3);
      }else{
         nb2=(byte)(seat-1&3);
         nb3=(byte)(seat+1&3);
      }
      // When the next seat has fewer than three cards, rank 12 comes first, then rank 10, then
      // rank 13 with the strongest colour, then rank 11 if the seat after it has more cards.
      if(this.hands[nb2].count<3){
         if(this.draw2Card>0){
            this.actionCard=this.draw2Card;
            return;
         }
         if(this.lastWinner>0){
            this.actionCard=this.lastWinner;
            return;
         }
         if(this.lastStarter>0){
            this.actionCard=this.lastStarter;
            this.actionColor=b2;
            return;
         }
         if(this.lastLoser>0&&this.hands[nb2].count<this.hands[nb3].count){
            this.actionCard=this.lastLoser;
            return;
         }
      }
      boolean g=false;
      for(int i=0;i<4;++i){
         if(i==seat)
            continue;
         if(this.hands[i].count<=2)
            g=true;
      }
      // If any opponent has two or fewer cards, ranks 14 down to 11 are tried first.
      if(g){
         for(nb=14;nb>10;--nb){
            nb2=(byte)playRankCard((byte)seat,nb);
            if(nb2==1){
               this.actionCard=this.currentCard;
               if(this.currentCard>=101){
                  if(b2>=0)
                     this.actionColor=b2;
                  else
                     this.actionColor=(byte)randomBelow(4);
               }
               return;
            }
         }
      }
      // Otherwise the highest card of the target colour is played.
      if(this.colorCounts[this.targetColor]>0){
         this.actionCard=this.handSlotsE[this.targetColor];
         return;
      }
      for(int i=0;i<this.hands[seat].count;++i){
         this.currentCard=this.hands[seat].buffer[i];
         if(this.currentCard<=0)
            continue;
         nb=CardTable.ranks[this.currentCard];
         b=CardTable.colors[this.currentCard];
         // A same-rank card of another colour is used only when that colour has more than two
         // cards.
         if(b!=this.targetColor&&nb==this.targetRank){
            if(this.colorCounts[b]>2){
               this.actionCard=this.currentCard;
               return;
            }
         }
      }
      if(this.colorCounts[this.targetColor]>0){
         this.actionCard=this.handSlotsE[this.targetColor];
         return;
      }
      // Last resort: the first legal card in hand. If none matches, actionCard stays 0 and
      // chooseAction falls back to drawing.
      for(int i=0;i<this.hands[seat].count;++i){
         this.currentCard=this.hands[seat].buffer[i];
         nb2=(byte)matchesCard((byte)seat,this.currentCard);
         if(nb2==1){
            this.actionCard=this.currentCard;
            if(this.currentCard>=101){
               if(b2>=0)
                  this.actionColor=b2;
               else
                  this.actionColor=(byte)randomBelow(4);
            }
            this.actionType=4;
            return;
         }
      }
    }

/**
 * Tries to play a card of the given rank from the seat's hand; returns 1 on success.
 */
   private int playRankCard(byte seat, byte rank){
      // Plays the first legal card of the given rank; tryPlay fills actionCard.
      for(int i=0;i<this.hands[seat].count;++i){
         this.currentCard=this.hands[seat].buffer[i];
         byte b1 = CardTable.ranks[this.currentCard];
         int nb=0;
         if(b1==rank){nb=this.tryPlay(seat,this.currentCard);
            if(nb==1)return 1;
         }
      }return 0;
   }

   /**
    * Wild cards get a random colour here.
    */
   private int tryPlay(byte seat, byte card){
      int result=0;
      result=this.matchesCard(seat,card);
        if(result==1){
            this.actionCard=this.currentCard;
      if(this.currentCard>=101)
        this.actionColor=(byte)randomBelow(4);
    }
    return result;
   }

  /**
   * A one-byte record is the marker that clearSavedGame writes, meaning there is no match to
   * resume.
   */
  private boolean hasSavedGame(){
    try{
      this.scoreStore=RecordStore.openRecordStore(TextTable.recordStoreName,false);
      if(this.scoreStore==null)
        return false;
      if(this.scoreStore.getNumRecords()==0){
        this.scoreStore.closeRecordStore();
        return false;
      }
      byte[] loaded=this.scoreStore.getRecord(1);
      if(loaded.length==1){
        this.scoreStore.closeRecordStore();
        return false;
      }
      this.scoreStore.closeRecordStore();
      return true;
    }catch(Exception e){
      try{
        if(this.scoreStore!=null)
          this.scoreStore.closeRecordStore();
      }catch(Exception ee){
      }
      return false;
    }
   }

/*Xóa game đã lưu*/
  private boolean clearSavedGame(){
  // A missing store raises RecordStoreNotFoundException, a RecordStoreException, so it counts as
  // already cleared and returns true.
  try{
    this.scoreStore=RecordStore.openRecordStore(TextTable.recordStoreName,false);
    ByteArrayOutputStream baos=new ByteArrayOutputStream();
   DataOutputStream dos= new DataOutputStream(baos);
    dos.writeByte(1);
    dos.close();
   byte[] data= baos.toByteArray();
    if(this.scoreStore.getNumRecords()==0)
      this.scoreStore.addRecord(data,0,data.length);
    else
      this.scoreStore.setRecord(1,data,0,data.length);
    this.scoreStore.closeRecordStore();
    return true;
  }catch(RecordStoreException ee){
    try{
      this.scoreStore.closeRecordStore();
    }catch(Exception eee){
    }
    return true;
  }catch(Exception e){
    try{
      this.scoreStore.closeRecordStore();
    }catch(Exception ee){
    }
    return false;
  }
  }

/*Lưu game*/
  private boolean saveGame(){
    // Per seat: label length byte and characters, avatar, active flag, total and round points,
    // count and cards. Then deck order, engine state and stake index follow, in the order loadGame
    // reads them.
    if(this.guestMode)
      return false;
    try{
      this.scoreStore=RecordStore.openRecordStore(TextTable.recordStoreName,true);
    }catch(Exception eee){
      try{
        this.scoreStore.closeRecordStore();
      }catch(Exception ee){
      }
      return false;
    }
    try{
      ByteArrayOutputStream baos=new ByteArrayOutputStream();
    DataOutputStream dos=new DataOutputStream(baos);
      for(int i=0;i<4;++i){
        byte b=(byte)this.hands[i].label.length();
        dos.writeByte(b);
        for(int j=0;j<b;++j){
          char cc=this.hands[i].label.charAt(j);
          dos.writeChar(cc);
        }
        dos.writeByte(this.hands[i].variant);
        dos.writeBoolean(this.hands[i].active);
        dos.writeInt(this.hands[i].totalPoints);
        dos.writeInt(this.hands[i].roundPoints);
        dos.writeInt(this.hands[i].count);
        for(int j=0;j<this.hands[i].count;++j){
          dos.writeByte(this.hands[i].buffer[j]);
        }
      }
      for(int i=0;i<108;++i){
        dos.writeByte(this.deckIndexes[i]);
        dos.writeByte(this.deck[i]);
      }
      dos.writeInt(this.deckPos);
      dos.writeByte(this.discardTop);
      dos.writeByte(this.discardSize);
      dos.writeInt(this.serverWaitTicks);
      dos.writeInt(this.serverStep);
      dos.writeInt(this.handSeat);
      dos.writeInt(this.chosenSeat);
      dos.writeInt(this.actionType);
      dos.writeByte(this.lastDrawn);
      dos.writeByte(this.actionCard);
      dos.writeByte(this.actionColor);
      dos.writeInt(this.targetRank);
      dos.writeInt(this.targetColor);
      for(int i=0;i<4;++i){
        dos.writeInt(this.pendingEffects[i]);
      }
      for(int i=0;i<2;++i){
        dos.writeInt(this.offeredActions[i]);
      }
      dos.writeInt(this.direction);
      dos.writeByte((byte)this.scoreLimitIndex);
      dos.close();
     byte[] data= baos.toByteArray();
      if(this.scoreStore.getNumRecords()==0)
        this.scoreStore.addRecord(data,0,data.length);
      else
        this.scoreStore.setRecord(1,data,0,data.length);
      this.scoreStore.closeRecordStore();
      return true;
    }catch(Exception e){
      try{
        this.scoreStore.closeRecordStore();
      }catch(Exception ee){
      }
      return false;
    }
  }

/*Tải game*/
  private boolean loadGame(){
    // Restores the engine from the saved record and recounts the active seats; more than one
    // brings back the hand-over banner.
    if(!this.hasSavedGame())
      return false;
    try{
      this.scoreStore=RecordStore.openRecordStore(TextTable.recordStoreName,false);
      byte[] data=this.scoreStore.getRecord(1);
      this.scoreStore.closeRecordStore();
    DataInputStream dis=new DataInputStream(new ByteArrayInputStream(data,0,data.length));
      this.activeCount=0;
      for(int i=0;i<4;++i){
        byte b=dis.readByte();
        this.hands[i].label="";
        for(int j=0;j<b;++j){
          char cc=dis.readChar();
          this.hands[i].label=String.valueOf(String.valueOf(this.hands[i].label))+String.valueOf(cc);
        }
        this.hands[i].variant=dis.readByte();
        this.hands[i].active=dis.readBoolean();
        if(this.hands[i].active)
          ++this.activeCount;
        this.hands[i].totalPoints=dis.readInt();
        this.hands[i].roundPoints=dis.readInt();
        this.hands[i].count=dis.readInt();
        for(int j=0;j<this.hands[i].count;++j){
          this.hands[i].buffer[j]=dis.readByte();
        }
      }
      // With fewer than two active seats, seat 0's variant is reset to ownAvatar.
      if(this.activeCount>1)
        this.dealing=true;
      else
        this.hands[0].variant=this.ownAvatar;
      for(int i=0;i<108;++i){
        this.deckIndexes[i]=dis.readByte();
        this.deck[i]=dis.readByte();
      }
      this.deckPos=dis.readInt();
      this.discardTop=dis.readByte();
      this.discardSize=dis.readByte();
      this.serverWaitTicks=dis.readInt();
      this.serverStep=dis.readInt();
      this.handSeat=dis.readInt();
      this.chosenSeat=dis.readInt();
      this.actionType=dis.readInt();
      this.lastDrawn=dis.readByte();
      this.actionCard=dis.readByte();
      this.actionColor=dis.readByte();
      this.targetRank=dis.readInt();
      this.targetColor=dis.readInt();
      for(int i=0;i<4;++i){
        this.pendingEffects[i]=dis.readInt();
      }
      for(int i=0;i<2;++i){
        this.offeredActions[i]=dis.readInt();
      }
      this.direction=dis.readInt();
      this.scoreLimitIndex=dis.readByte();
      this.currentStake=this.stakeLevels[this.scoreLimitIndex];
      dis.close();
      return true;
    }catch(Exception e){
      return false;
    }
   }

/* Returns the next action after a draw: 5, or 6 when no card is left to draw */
   private int afterDrawState(){
      // Returns 5 (draw) normally. It returns 6 (pass) when even a rebuilt pile has no card.
      int state=5;
      if(this.deckPos>=108){
         this.rebuildDeck();
         if(this.deckPos>=108)
            state=6;
      }
      return state;
   }

/* Cuts the text at the first "(" */
   private static String fitName(String s){
      // Example: 'Ann(2)' becomes 'Ann'; a '(' at index 0 leaves the text unchanged.
      int indexOf;
      if((indexOf=s.indexOf("("))>0)
         return s.substring(0,indexOf);
      return s;
   }

/* Starts the animation of a card played by another seat */
   private void animateCard(byte seat, byte card, byte color){
      // The local seat's own play is skipped, since playCard already removed it. The move runs
      // from the seat's position to the discard spot at (97, 86).
      if(seat==this.curSeat)
         return;
      this.animStep=0;
      this.cardPlayOrder[0]=CardTable.posX[card];
      this.cardOwners[0]=CardTable.posY[card];
      this.cardTimestamps[0]=97;
      this.cardScores[0]=86;
      this.cardFlags[0]=seat;
      this.cardSuits[0]=color;
      this.cardRanks[0]=(byte)this.blockIndex;
      this.startMove(this.cardPlayOrder[this.animStep],this.cardOwners[this.animStep],this.cardTimestamps[this.animStep],this.cardScores[this.animStep],this.cardFlags[this.animStep],this.cardSuits[this.animStep]);
      if(super.animationMode!=0&&seat!=this.curSeat){
         this.startTimer(2,50);
         return;
      }
      this.animStep=0;
      this.animY=0;
      this.animX=0;
      this.stepMove();
   }

/* Removes a card from the local player's hand and keeps the cursor inside the hand */
   private void playCard(byte card){
      // Removes the first copy of the card from the local hand by shifting the rest left, and
      // records it as the new top card.
      synchronized(this.players[this.curSeat].buffer){
         int i=0;
         while(i<this.players[this.curSeat].count){
            if(this.players[this.curSeat].buffer[i]!=card){
               i++;
               continue;
            }
            this.players[this.curSeat].buffer[i]=0;
            for(int j=i;j<this.players[this.curSeat].count;j++)
               this.players[this.curSeat].buffer[j]=this.players[this.curSeat].buffer[j+1];
            this.players[this.curSeat].count--;
            this.cardCounts[this.curSeat]--;
            this.lastCard=card;
            this.deckPointer=card;
            break;
         }
         int n;
         // The cursor is clamped to the last card, and curCard is refreshed only when
         // clamping happened. An empty hand resets it to 0.
         if((n=this.players[this.curSeat].count)>0){
            if(this.cardIndex>=n){
               this.cardIndex=n-1;
               this.curCard=this.players[this.curSeat].buffer[this.cardIndex];
               this.cardScore=this.isPlayable(this.curCard);
            }
         }else
            this.cardIndex=0;
      }
      this.queueSound(3,1);
   }

/* Shortens the text with ".." until it fits the given width */
   private String fitText(int font, String s, int maxWidth, int style){
      // Example: text 180 pixels wide with a 149-pixel limit loses characters until the text plus
      // '..' fits.
      int dotsWidth=super.fonts[font].measure("..",style);
      if(super.fonts[font].measure(s,style)>maxWidth){
         for(;super.fonts[font].measure(s,style)+dotsWidth>maxWidth;s=s.substring(0,s.length()-1)){}
         s=new StringBuffer().append(s).append("..").toString();
      }
      return s;
   }

/**
 * Pauses the engine while the canvas is hidden, remembering whether it was running.
 */
public final void hideNotify(){
    if(!this.hiddenFlag){
        this.matchWasActive=this.matchActive;
        this.hiddenFlag=true;
    }
    this.matchActive=false;
    super.hideNotify();
}

/**
 * Restores the state saved when the canvas was hidden, and wakes the engine if it was running.
 */
public final void showNotify(){
    this.hiddenFlag=false;
    if(this.gameThread!=null){
        this.matchActive=this.matchWasActive;
        if(this.matchActive)
            this.wakeServer();
    }
    super.showNotify();
}
}
