/*
 * Loads every text of one language from a resource of '^'-terminated byte records into public
 * static fields and arrays that other classes read directly. The constructor opens the resource
 * and then calls readText once per record in a fixed order. Records it does not keep are still
 * read and thrown away, so every later field stays aligned with the file. The static initialiser
 * allocates the arrays once, and each constructor call refills them in place, so loading another
 * pack overwrites the texts for every holder of these references. Some tables are built from
 * values already read rather than from new records.
 */
package Uno;

import java.io.DataInputStream;
import java.io.InputStream;

import GameUtil.GameLoopCanvas;
import summus.blf.TextStore;

public final class TextTable {
  public static String recordStoreName;
  public static String exitTitle;
  public static String exitLine1;
  public static String exitLine2;
  public static String exitLine3;
  public static String invalidNameTitle;
  public static String invalidNameLine1;
  public static String resetStatsTitle;
  public static String resetStatsLine1;
  public static String resetStatsLine2;
  public static String resetStatsLine3;
  public static String invalidNameLine2;
  public static String guestName;
  public static String soundQuestion;
  public static String newProfileLabel;
  public static String continueAsLabel;
  public static String playAsGuestLabel;
  public static String nameEntryTitle;
  public static String avatarPrompt;
  public static String profileModeQuestion;
  public static String questionSuffix;
  public static String emptyName;
  public static String text23;
  public static String stakeTitle;
  public static String stakeText;
  public static String stakeHint;
  public static String seat1Label;
  public static String seat2Label;
  public static String seat3Label;
  public static String inactivePrefix;
  public static String listFooterTop;
  public static String listFooterBottom;
  public static String setupTitle;
  public static String humanLabel;
  public static String computerLabel;
  public static String setupNameLabel;
  public static String okLabel;
  public static String backLabel;
  public static String exitLabel;
  public static String yesLabel;
  public static String noLabel;
  public static String cancelLabel;
  public static String menuLabel;
  public static String nextLabel;
  public static String drawLabel;
  public static String playLabel;
  public static String passLabel;
  public static String continueLabel;
  public static String resetLabel;
  public static String setupAvatarLabel;
  public static String avatarPickerTitle;
  public static String colorHint;
  public static String decorPath;
  public static String arrowPath;
  public static String cardPath;
  public static String backPath;
  public static String cardsDrawnText;
  public static String noCardsText;
  public static String text69;
  public static String inGameMenuTitle;
  /**
   * The option arrays are sized in the static block to exactly the number of records the
   * constructor reads into each; for example, volumeOption takes six consecutive records.
   */
  public static String []soundOption;
  public static String []volumeOption;
  public static String []speedOption;
  public static String []vibrationOption;
  public static String []profileOption;
  public static String []avatarOption;
  public static String []controlsOption;
  public static String []quitOption;
  /**
   * Menu tables are indexed [row][column]. The plain and WithOperator menu tables fill only column
   * 0 of each row. Each WithOperator table has one more row than its plain version, holding
   * GameLoopCanvas.operatorMenu.
   */
  public static String [][]fullMenuLabels;
  public static String [][]mainMenuLabels;
  public static String [][]fullMenuLabelsWithOperator;
  public static String [][]mainMenuLabelsWithOperator;
  /**
   * Names of the available languages
   */
  public static String [][]languageNames;
  /**
   * Each ids array runs parallel to the label table of the same name and gives the shared id of
   * the entry in each row.
   */
  public static int []fullMenuIds;
  public static int []mainMenuIds;
  public static int []fullMenuIdsWithOperator;
  public static int []mainMenuIdsWithOperator;
  /**
   * One id per row of languageNames, 0 through 5 in the same order.
   */
  public final static int []languageMenuIds = {0,1,2,3,4,5};
  public static String [][] optionsMenuLabels;
  public static String roundOverText;
  public static String [][] inGameMenuLabels;
  public static String [][] helpMenuLabels;
  public static String [][] profileMenuLabels;
  public static String [][] lobbyMenuLabels;
  public static String [] helpTexts;
  public static String [] controlsText;
  public static String [] aboutText;
  public static String [] statsLabels;
  public static String [] list13;
  public static String quitLine1;
  public static String quitLine2;
  public static String quitLine3;
  public static String gameOverTitle;
  public static String resultNameSuffix;
  public static String resultPointsPrefix;
  public static String resultPointsSuffix;
  public static String resultFooter;

  public static String [][] avatarCaptions;

  public static String quitTitle;
  public static String colorPickerTitle;
  public static String drawFourTitle;
  public static String drawTwoTitle;
  public static String roundScoresTitle;

  public static String skipTitle;
  public static String skipLine1;
  public static String skipLine2;

  public static String waitTitle;

  public static String waitLine1;
  public static String waitLine2;
  public static String caughtTitle;
  public static String caughtNameSuffix;
  public static String caughtLine1;
  public static String caughtLine2;
  public static String caughtPenaltyText;
  public static String turnLine1;
  public static String turnLine2;
  public static String roundHeader;
  public static String totalHeader;

  /**
   * Version text shown when the descriptor has no MIDlet-Version. It is a constant, not a pack
   * record: GameScreen's constructor reads it before the first language pack is loaded.
   */
  public static final String defaultVersion = "v1.0.0";

  public static boolean flag = false;

  /**
   * Stream of the pack being loaded; openInput sets it, every readText call consumes from it, and
   * the constructor closes it after the last record.
   */
  InputStream input;

  static {
    // These sizes must match the record counts the constructor reads. Arrays are filled by fixed
    // index, so a smaller size throws ArrayIndexOutOfBoundsException during loading, and a larger
    // one leaves null entries.
    fullMenuLabels = new String [7][7];
    mainMenuLabels = new String [6][6];
    fullMenuLabelsWithOperator = new String [8][8];
    mainMenuLabelsWithOperator = new String [7][7];
    languageNames = new String [][] {{"ENGLISH"}, {"FRAN\u00c7AIS"}, {"ITALIANO"}, {"DEUTSCH"}, {"ESPA\u00d1OL"},
        {"PORTUGU\u00caS"}};
    fullMenuIds = new int [7];
    mainMenuIds = new int [6];
    fullMenuIdsWithOperator = new int [8];
    mainMenuIdsWithOperator = new int [7];
    soundOption = new String [2];
    volumeOption = new String [6];
    speedOption = new String [2];
    vibrationOption = new String [2];
    profileOption = new String [3];
    avatarOption = new String [1];
    controlsOption = new String [1];
    quitOption = new String [1];
    optionsMenuLabels = new String [5][5];
    inGameMenuLabels = new String [4][4];
    helpMenuLabels = new String [4][4];
    helpTexts = new String [4];
    controlsText = new String [7];
    profileMenuLabels = new String [3][3];
    aboutText = new String [10];
    statsLabels = new String [8];
    lobbyMenuLabels = new String [4][4];
    list13 = new String [10];
    // Thirteen rows of two captions each, filled pair by pair by the constructor.
    avatarCaptions = new String [13][2];
  }

  /**
   * Records are consumed strictly in file order, so adding, removing or reordering a single read
   * shifts every following field onto the wrong text. readText returns null once the data runs
   * out. If that null reaches a record that is then upper-cased, the constructor throws
   * NullPointerException.
   */
  TextTable(String langPack){
    openInput(langPack);

    // Titles are upper-cased as they load, so a pack may store them in any case.
    waitTitle = readText(input).toUpperCase();
    waitLine1 = readText(input);
    waitLine2 = readText(input);
    caughtTitle = readText(input).toUpperCase();
    caughtNameSuffix = readText(input);
    caughtLine1 = readText(input);
    caughtLine2 = readText(input);

    // Captions are read row by row, [n][0] then [n][1], so each row's two records must sit next to
    // each other in the pack.
    avatarCaptions[0][0] = readText(input);
    avatarCaptions[0][1] = readText(input);
    avatarCaptions[1][0] = readText(input);
    avatarCaptions[1][1] = readText(input);
    avatarCaptions[2][0] = readText(input);
    avatarCaptions[2][1] = readText(input);
    avatarCaptions[3][0] = readText(input);
    avatarCaptions[3][1] = readText(input);
    avatarCaptions[4][0] = readText(input);
    avatarCaptions[4][1] = readText(input);
    avatarCaptions[5][0] = readText(input);
    avatarCaptions[5][1] = readText(input);
    avatarCaptions[6][0] = readText(input);
    avatarCaptions[6][1] = readText(input);
    avatarCaptions[7][0] = readText(input);
    avatarCaptions[7][1] = readText(input);
    avatarCaptions[8][0] = readText(input);
    avatarCaptions[8][1] = readText(input);
    avatarCaptions[9][0] = readText(input);
    avatarCaptions[9][1] = readText(input);
    avatarCaptions[10][0] = readText(input);
    avatarCaptions[10][1] = readText(input);
    avatarCaptions[11][0] = readText(input);
    avatarCaptions[11][1] = readText(input);
    avatarCaptions[12][0] = readText(input);
    avatarCaptions[12][1] = readText(input);

    caughtPenaltyText = readText(input);
    turnLine1 = readText(input);
    turnLine2 = readText(input);

    roundHeader = readText(input);
    totalHeader = readText(input);

    // A bare readText only advances the stream past a record this table does not keep. Removing
    // one misaligns everything read after it.
    readText(input);
    readText(input);

    recordStoreName = readText(input);
    // recordStoreName is always "SaveGame". The read above is still needed to consume its record.
    recordStoreName = "SaveGame";
    exitTitle = readText(input).toUpperCase();
    exitLine1 = readText(input);
    exitLine2 = readText(input);
    exitLine3 = readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    invalidNameTitle = readText(input).toUpperCase();
    invalidNameLine1 = readText(input);
    resetStatsTitle = readText(input).toUpperCase();
    resetStatsLine1 = readText(input);
    resetStatsLine2 = readText(input);
    resetStatsLine3 = readText(input);
    invalidNameLine2 = readText(input);
    // Twenty-five consecutive records are skipped here; this count must stay exact for guestName
    // to land on the right record.
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);

    guestName = readText(input);

    readText(input);
    readText(input);

    // guestName is also published into the shared TextStore table at [2][5].
    TextStore.texts[2][5] = guestName;

    soundQuestion = readText(input);
    newProfileLabel = readText(input);
    continueAsLabel = readText(input);
    playAsGuestLabel = readText(input);
    nameEntryTitle = readText(input);
    avatarPrompt = readText(input);
    profileModeQuestion = readText(input);
    questionSuffix = readText(input);
    emptyName = readText(input);

    text23 = readText(input);
    readText(input);
    // Each branch reads exactly one record, so the alignment of later fields is the same whatever
    // flag holds.
    if (!flag) {
      readText(input);
    } else {
      readText(input);
    }
    readText(input);
    stakeTitle = readText(input);
    stakeText = readText(input);
    stakeHint = readText(input);
    readText(input);
    seat1Label = readText(input);
    seat2Label = readText(input);
    seat3Label = readText(input);
    inactivePrefix = readText(input);
    readText(input);
    readText(input);
    listFooterTop = readText(input);
    readText(input);
    listFooterBottom = readText(input);
    readText(input);
    readText(input);
    setupTitle = readText(input);
    humanLabel = readText(input);
    computerLabel = readText(input);
    setupNameLabel = readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    okLabel = readText(input);
    backLabel = readText(input);
    exitLabel = readText(input);
    yesLabel = readText(input);
    noLabel = readText(input);
    cancelLabel = readText(input);
    menuLabel = readText(input);
    nextLabel = readText(input);
    // The second read overwrites the first, so drawLabel ends up with the later of these two
    // records.
    drawLabel = readText(input);
    drawLabel = readText(input);
    playLabel = readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    passLabel = readText(input);
    continueLabel = readText(input);
    resetLabel = readText(input);
    setupAvatarLabel = readText(input);
    avatarPickerTitle = readText(input);
    readText(input);
    colorHint = readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    decorPath = readText(input);
    arrowPath = readText(input);
    cardPath = readText(input);
    backPath = readText(input);
    cardsDrawnText = readText(input);
    noCardsText = readText(input);

    // count is the row being filled; after the seven reads it equals 7, the row count of
    // fullMenuLabels.
    int count = 0;
    fullMenuLabels[count++][0] = readText(input);
    fullMenuLabels[count++][0] = readText(input);
    fullMenuLabels[count++][0] = readText(input);
    fullMenuLabels[count++][0] = readText(input);
    fullMenuLabels[count++][0] = readText(input);
    fullMenuLabels[count++][0] = readText(input);
    fullMenuLabels[count++][0] = readText(input);

    // fullMenuLabelsWithOperator is fullMenuLabels with GameLoopCanvas.operatorMenu inserted at
    // row 6, which moves fullMenuLabels's last entry to row 7.
    fullMenuLabelsWithOperator[0][0] = fullMenuLabels[0][0];
    fullMenuLabelsWithOperator[1][0] = fullMenuLabels[1][0];
    fullMenuLabelsWithOperator[2][0] = fullMenuLabels[2][0];
    fullMenuLabelsWithOperator[3][0] = fullMenuLabels[3][0];
    fullMenuLabelsWithOperator[4][0] = fullMenuLabels[4][0];
    fullMenuLabelsWithOperator[5][0] = fullMenuLabels[5][0];
    // This copies whatever operatorMenu holds at load time. A later change to operatorMenu does
    // not show in this table until a pack is loaded again.
    fullMenuLabelsWithOperator[6][0] = GameLoopCanvas.operatorMenu;
    fullMenuLabelsWithOperator[7][0] = fullMenuLabels[6][0];

    count = 0;
    mainMenuLabels[count++][0] = readText(input);
    mainMenuLabels[count++][0] = readText(input);
    mainMenuLabels[count++][0] = readText(input);
    mainMenuLabels[count++][0] = readText(input);
    mainMenuLabels[count++][0] = readText(input);
    mainMenuLabels[count++][0] = readText(input);

    // count is reset before each table so that it starts filling at row 0.
    count = 0;
    // mainMenuLabelsWithOperator is mainMenuLabels with GameLoopCanvas.operatorMenu inserted at row 5.
    mainMenuLabelsWithOperator[count++][0] = mainMenuLabels[0][0];
    mainMenuLabelsWithOperator[count++][0] = mainMenuLabels[1][0];
    mainMenuLabelsWithOperator[count++][0] = mainMenuLabels[2][0];
    mainMenuLabelsWithOperator[count++][0] = mainMenuLabels[3][0];
    mainMenuLabelsWithOperator[count++][0] = mainMenuLabels[4][0];
    mainMenuLabelsWithOperator[count++][0] = GameLoopCanvas.operatorMenu;
    mainMenuLabelsWithOperator[count++][0] = mainMenuLabels[5][0];

    // Indexes of the menu entries
    count = 0;
    // The index arrays map each menu row to a shared id space in which 6 is the operatorMenu
    // entry. For example, fullMenuIds skips 6 because fullMenuLabels has no such row.
    fullMenuIds[count++] = 0;
    fullMenuIds[count++] = 1;
    fullMenuIds[count++] = 2;
    fullMenuIds[count++] = 3;
    fullMenuIds[count++] = 4;
    fullMenuIds[count++] = 5;
    // Row 6, the last row of fullMenuLabels, maps to id 7, the same id as row 7 of
    // fullMenuLabelsWithOperator. An id therefore names the same entry whichever of the two tables
    // is shown.
    fullMenuIds[count++] = 7;

    count = 0;
    fullMenuIdsWithOperator[count++] = 0;
    fullMenuIdsWithOperator[count++] = 1;
    fullMenuIdsWithOperator[count++] = 2;
    fullMenuIdsWithOperator[count++] = 3;
    fullMenuIdsWithOperator[count++] = 4;
    fullMenuIdsWithOperator[count++] = 5;
    fullMenuIdsWithOperator[count++] = 6;
    fullMenuIdsWithOperator[count++] = 7;

    count = 0;
    // mainMenuIds also skips 1 and 6, matching mainMenuLabels's six rows.
    mainMenuIds[count++] = 0;
    mainMenuIds[count++] = 2;
    mainMenuIds[count++] = 3;
    mainMenuIds[count++] = 4;
    mainMenuIds[count++] = 5;
    mainMenuIds[count++] = 7;

    count = 0;
    // mainMenuIdsWithOperator[5] is 6, matching operatorMenu at mainMenuLabelsWithOperator row 5.
    mainMenuIdsWithOperator[count++] = 0;
    mainMenuIdsWithOperator[count++] = 2;
    mainMenuIdsWithOperator[count++] = 3;
    mainMenuIdsWithOperator[count++] = 4;
    mainMenuIdsWithOperator[count++] = 5;
    mainMenuIdsWithOperator[count++] = 6;
    mainMenuIdsWithOperator[count++] = 7;

    readText(input);
    soundOption[0] = readText(input);
    soundOption[1] = readText(input);
    // Six consecutive records fill indexes 0 to 5 of volumeOption, the same count the static block
    // allocated.
    volumeOption[0] = readText(input);
    volumeOption[1] = readText(input);
    volumeOption[2] = readText(input);
    volumeOption[3] = readText(input);
    volumeOption[4] = readText(input);
    volumeOption[5] = readText(input);
    speedOption[0] = readText(input);
    speedOption[1] = readText(input);
    vibrationOption[0] = readText(input);
    vibrationOption[1] = readText(input);
    profileOption[0] = readText(input);
    profileOption[1] = readText(input);
    profileOption[2] = readText(input);
    avatarOption[0] = readText(input);
    controlsOption[0] = readText(input);
    quitOption[0] = readText(input);
    readText(input);

    // Rows 0 and 2 reuse the soundOption and speedOption strings instead of reading new records.
    // Row 3 takes three entries.
    optionsMenuLabels[0][0] = soundOption[0];
    optionsMenuLabels[0][1] = soundOption[1];
    // Only rows 1, 3 and 4 read new records, so the pack holds six option-menu records here, not
    // ten.
    optionsMenuLabels[1][0] = readText(input);
    optionsMenuLabels[1][1] = readText(input);
    optionsMenuLabels[2][0] = speedOption[0];
    optionsMenuLabels[2][1] = speedOption[1];
    // Row 3 is the only row with a third column. The other columns of the five allocated per row
    // stay null.
    optionsMenuLabels[3][0] = readText(input);
    optionsMenuLabels[3][1] = readText(input);
    optionsMenuLabels[3][2] = readText(input);
    optionsMenuLabels[4][0] = readText(input);
    inGameMenuTitle = readText(input).toUpperCase();

    // inGameMenuLabels shares its first two rows with soundOption and speedOption.
    inGameMenuLabels[0][0] = soundOption[0];
    inGameMenuLabels[0][1] = soundOption[1];
    inGameMenuLabels[1][0] = speedOption[0];
    inGameMenuLabels[1][1] = speedOption[1];
    // Rows 2 and 3 take one record each in column 0.
    inGameMenuLabels[2][0] = readText(input);
    inGameMenuLabels[3][0] = readText(input);

    readText(input);
    // j plays the same role as count: it is reset to 0 before each following table and indexes the
    // next row or element to fill.
    int j = 0;
    helpMenuLabels[j++][0] = readText(input);
    helpMenuLabels[j++][0] = readText(input);
    helpMenuLabels[j++][0] = readText(input);
    helpMenuLabels[j++][0] = readText(input);

    j = 0;
    helpTexts[j++] = readText(input);
    helpTexts[j++] = readText(input);
    helpTexts[j++] = readText(input);
    helpTexts[j++] = readText(input);

    j = 0;
    controlsText[j++] = readText(input);
    // Only the second line of the controls text is upper-cased; the other six are kept exactly as
    // stored.
    controlsText[j++] = readText(input).toUpperCase();
    controlsText[j++] = readText(input);
    controlsText[j++] = readText(input);
    controlsText[j++] = readText(input);
    controlsText[j++] = readText(input);
    controlsText[j++] = readText(input);

    j = 0;
    profileMenuLabels[j++][0] = readText(input);
    profileMenuLabels[j++][0] = readText(input);
    profileMenuLabels[j++][0] = readText(input);

    readText(input);
    readText(input);
    roundOverText = readText(input);

    j = 0;
    // Ten records fill aboutText, matching its allocated size of 10; an eleventh would throw
    // during loading.
    aboutText[j++] = readText(input);
    aboutText[j++] = readText(input);
    aboutText[j++] = readText(input);
    aboutText[j++] = readText(input);
    aboutText[j++] = readText(input);
    aboutText[j++] = readText(input);
    aboutText[j++] = readText(input);
    aboutText[j++] = readText(input);
    aboutText[j++] = readText(input);
    aboutText[j++] = readText(input);
    readText(input);

    j = 0;
    statsLabels[j++] = readText(input);
    statsLabels[j++] = readText(input);
    statsLabels[j++] = readText(input);
    statsLabels[j++] = readText(input);
    statsLabels[j++] = readText(input);
    statsLabels[j++] = readText(input);
    statsLabels[j++] = readText(input);
    statsLabels[j++] = readText(input);
    // One record is skipped between the stats labels and the lobby menu labels.
    readText(input);

    lobbyMenuLabels[0][0] = readText(input);
    lobbyMenuLabels[1][0] = readText(input);
    lobbyMenuLabels[2][0] = readText(input);
    lobbyMenuLabels[3][0] = readText(input);
    readText(input);

    quitLine1 = readText(input);
    quitLine2 = readText(input);
    quitLine3 = readText(input);
    gameOverTitle = readText(input).toUpperCase();
    resultNameSuffix = readText(input);
    resultPointsPrefix = readText(input);
    resultPointsSuffix = readText(input);
    resultFooter = readText(input);
    // Ten records between resultFooter and list13 are skipped. Changing this count misaligns
    // list13 and every field after it.
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);

    // Ten reads fill list13 in index order, matching its allocated size.
    list13[0] = readText(input); list13[1] = readText(input); list13[2] = readText(input); list13[3] = readText(input); list13[4] = readText(input);
    list13[5] = readText(input); list13[6] = readText(input); list13[7] = readText(input); list13[8] = readText(input); list13[9] = readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);

    text69 = readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);
    readText(input);

    // The last six titles are all upper-cased, like the other titles earlier in the pack.
    quitTitle = readText(input).toUpperCase();
    colorPickerTitle = readText(input).toUpperCase();
    drawFourTitle = readText(input).toUpperCase();
    drawTwoTitle = readText(input).toUpperCase();
    roundScoresTitle = readText(input).toUpperCase();
    skipTitle = readText(input).toUpperCase();

    skipLine1 = readText(input);
    skipLine2 = readText(input);
    // A failure to close is ignored, since every record the table keeps has already been read.
    try {
      input.close();
    } catch (Exception e) {
    }
  }

  /**
   * File operations methods.
   */
  private void openInput(String lang) {
    // Open text file.
    // TextTable's own class finds it on the MIDlet's class path, which a String's class,
    // loaded by the runtime itself, need not search.
    input = getClass().getResourceAsStream(lang);
  }
  
  /**
   * Each call wraps the shared stream in a new DataInputStream. Because DataInputStream reads
   * straight through without buffering ahead, each call resumes exactly where the previous one
   * stopped.
   */
  private static String readText(InputStream input) {
    DataInputStream  data= new DataInputStream(input);
    byte j;

    try {
      // Read ^ terminated string from text file.
      j = 0;
      // Records are limited to 3000 bytes. A longer one overflows the array; the exception is
      // caught and null is returned, leaving the stream partway into that record.
      byte [] recordBytes =new byte[3000];
      int length = 0;
      // readByte returns a signed byte, so -1 here means the byte 0xFF, not the end of the data.
      // The end of the data raises EOFException, which is caught below and gives null. A 0xFF byte
      // instead ends the loop, closes the shared stream and returns null, so every later read also
      // returns null.
      while((j = data.readByte()) != -1){
        if (j == '^') {
          // The terminator is consumed but not included, and the bytes are decoded with the
          // platform's default encoding. For example, the bytes O, K, ^ give "OK", and a lone ^
          // gives an empty string.
          return new String(recordBytes, 0, length);
        }
        recordBytes[length++] = j;
      }

      // Close stream. (might be called redundantly)
      data.close();

    } catch (Exception e) {
      // EOF
    }

    // Return string.
    return null;
  }
}
