package Uno;

import Devices.DeviceCanvas;
import GameUtil.GameLoopCanvas;
import GameUtil.ListMenu;
import GameUtil.Slider;
import GameUtil.TextField;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class GameScreen extends GameLoopCanvas {

    public int combo;
    public Image overlayImage;
    public ListMenu friendField1;
    public int scrollPos;
    public int scrollMax;
    public boolean isOnline;
    public TextField friendField2;
    public TextField inputField;
    public byte paletteIndex;
    public int mode2;
    public Object lock = new Object();
    public int tick = 0;
    public int menuState;
    public Slider friendSlider2;
    public int textIndex;
    public RecordStore rsUser;
    public RecordStore rsSettings;
    public RecordStore rsFriend;
    public String infoText;
    public String copyTitleUp = "";
    public String[] defaultPlayers;
    public boolean copyIsStart;
    public boolean[] playMode;
    public byte[] drawColor;
    public boolean access;
    public String operationText;
    public Image backgroundImg;
    public Image[] imgAvatar;
    public Image imgArrow;
    public Image imgBlankAvatar;
    public Image imgArrowColorPick;
    public Image imgAvatarPickInit;
    public Image imgPlayerAvatarFrame;
    public Image imgPlayerListFrame;
    public Player[] game;
    public boolean isoGame1;
    public boolean isoGame2;
    public boolean copyGameIsBegins;
    public boolean isoGame;
    public boolean justStarted;
    public boolean println;
    public boolean isoGame3;
    public int score2;
    public int subMenu;
    // Selectable stake values, indexed by subMenu
    public int[] score = {100, 250, 500, 750, 1000, 2500, 5000};
    public byte currentSeat;
    public byte zoom;
    public byte drawPage;
    public boolean copyGameActive;
    public byte charIndex;
    public byte copyId;
    public int[] playAction;
    // Player profile statistics
    public int victories;
    public int attempts;
    public int plusOne;
    public int streak;
    public int victoryStreak;
    public int win;
    public int lose;
    public int quitGame;
    TextTable textOverride;
    public int nextIndex;
    public int activePlayerCount;
    public boolean superGame;
    private static Runtime runtime = Runtime.getRuntime();
    private static long[] memorySamples;

    private void drawSetup() {
        drawBackground();
        // drawPage picks the focused control: 0 the on/off box, 1 the text field, 2 the avatar
        // box. The focused one gets a gray fill and yellow outline.
        if (drawPage == 1) {
            friendField2.borderColor = 0xFFAAAAAA;
            friendField2.fillColor = 0xFFFFFF00;
        } else {
            friendField2.borderColor = 0xFFCCCCCC;
            friendField2.fillColor = 0xFF000000;
        }

        if (friendField2 != null) {
            friendField2.paint(graphics);

        }
        textRenderer.drawText(graphics, fonts[1],  TextTable.setupTitle, 88, 36, 65536, -1);

        if (drawPage == 0) {
            graphics.setColor(0xFFAAAAAA);
        } else {
            graphics.setColor(0xFFCCCCCC);
        }
        graphics.fillRect(34, 49, 102, 16);
        if (drawPage == 0) {
            graphics.setColor(0xFFFFFF00);
        } else {
            graphics.setColor(0xFF000000);
        }
        graphics.drawRect(34, 49, 102, 16);
        if (copyGameActive) {
            textRenderer.drawText(graphics, fonts[1], TextTable.toggleOnText, 88, 51, 65536, 0xFF000000);
        } else {
            textRenderer.drawText(graphics, fonts[1], TextTable.toggleOffText, 88, 51, 65536, 0xFF000000);
        }
        // Arrows appear only on the control that has focus.
        if (drawPage == 0) {
            GameLoopCanvas.drawRegion(graphics, imgArrow, 59, 51, 5, 10, 0, 29, 52, 20);
            GameLoopCanvas.drawRegion(graphics, imgArrow, 59, 63, 5, 10, 0, 137, 52, 20);
        }
        textRenderer.drawText(graphics, fonts[1],  TextTable.setupHint, 88, 65, 65536, -1);
        textRenderer.drawText(graphics, fonts[1],  TextTable.setupAvatarLabel, 88, 95, 65536, -1);

        if (drawPage == 2) {
            graphics.setColor(0xFFAAAAAA);
        } else {
            graphics.setColor(0xFFCCCCCC);
        }
        graphics.fillRect(56, 109, 60, 77);
        if (drawPage == 2) {
            graphics.setColor(0xFFFFFF00);
        } else {
            graphics.setColor(0xFF000000);
        }
        graphics.drawRect(56, 109, 60, 77);
        if (drawPage == 2) {
            GameLoopCanvas.drawRegion(graphics, imgArrow, 59, 51, 5, 10, 0, 51, 140, 20);
            GameLoopCanvas.drawRegion(graphics, imgArrow, 59, 63, 5, 10, 0, 117, 140, 20);
        }

        
        if (imgAvatar[0] != null) {
            GameLoopCanvas.drawRegion(graphics, imgAvatar[0], 0, 0, 58, 75, 0, 57, 108, 20);
        } else if (imgBlankAvatar != null)
            GameLoopCanvas.drawRegion(graphics, imgBlankAvatar, 0, 0, 58, 75, 0, 57, 108, 20);
        drawBars();
    }

    private void drawAvatarPicker() { 
        drawBackground();
        textRenderer.drawText(graphics, fonts[1], TextTable.avatarPickerTitle, 88, 45, 65536, -1);

        graphics.setColor(0xFFAAAAAA);
        graphics.fillRect(56, 67, 60, 77);
        graphics.setColor(0xFFFFFF00);
        graphics.drawRect(56, 67, 60, 77);

        GameLoopCanvas.drawRegion(graphics, imgArrow, 59, 51, 5, 10, 0, 51, 100, 20);
        GameLoopCanvas.drawRegion(graphics, imgArrow, 59, 63, 5, 10, 0, 117, 100, 20);
        
        if (imgAvatar[0] != null) {
            GameLoopCanvas.drawRegion(graphics, imgAvatar[0], 0, 0, 58, 75, 0, 57, 68, 20);
            // Captions are indexed by charIndex; with no avatar image, the first caption pair is
            // shown.
            textRenderer.drawText(graphics, fonts[1], TextTable.avatarCaptions[charIndex][0], 88, 155, 65536, -1);
            textRenderer.drawText(graphics, fonts[1], TextTable.avatarCaptions[charIndex][1], 88, 167, 65536, -1);
        } else if (imgBlankAvatar != null) {
            GameLoopCanvas.drawRegion(graphics, imgBlankAvatar, 0, 0, 58, 75, 0, 57, 68, 20);
            textRenderer.drawText(graphics, fonts[1], TextTable.avatarCaptions[0][0], 88, 155, 65536, -1);
            textRenderer.drawText(graphics, fonts[1], TextTable.avatarCaptions[0][1], 88, 167, 65536, -1);
        }

        drawBars();
    }

    // Draws the picker for the game's point stake
    private void drawStakePicker() { 
        drawBackground();
        drawFrames();
        textRenderer.drawText(graphics, fonts[1], TextTable.stakeTitle, 88, 45, 65536, -1);
        textRenderer.drawText(graphics, fonts[1], TextTable.stakeText, 88, 60, 65536, -1);
        textRenderer.drawText(graphics, fonts[1], TextTable.stakeHint, 88, 75, 65536, -1);
        graphics.setColor(0xFF0080FF);
        graphics.fillRect(58, 90, 60, 20);
        graphics.setColor(0xFF000000);
        graphics.drawRect(58, 90, 60, 20);
        textRenderer.drawText(graphics, fonts[2],  Integer.toString(score2), 88, 92, 65536, -1);
        // Arrows hide at the ends of the stake table, index 0 and index 6.
        if (subMenu > 0) {
            GameLoopCanvas.drawRegion(graphics, imgArrow, 59, 51, 5, 10, 0, 53, 95, 20);
        }
        if (subMenu < 6) {
            GameLoopCanvas.drawRegion(graphics, imgArrow, 59, 63, 5, 10, 0, 119, 95, 20);
        }

        drawBars();
    }

    private void drawColorPicker() {
        drawBackground();
        friendField2.borderColor = 0xFFCCCCCC;
        friendField2.fillColor = 0xFF000000;

        textRenderer.drawText(graphics, fonts[1], TextTable.colorPickerTitle, 88, 36, 65536, -1);

        // zoom 0 focuses the text field and zoom 2 the avatar box; otherwise both keep the
        // unfocused colors set above.
        if (zoom == 0) {
            friendField2.borderColor = 0xFFAAAAAA;
            friendField2.fillColor = 0xFFFFFF00;
        }
        if (friendField2 != null) {
            friendField2.paint(graphics);
        }
        textRenderer.drawText(graphics, fonts[1],  TextTable.colorPickerAvatarLabel, 88, 67, 65536, -1);

        if (zoom == 2) {
            graphics.setColor(0xFFAAAAAA);
        } else {
            graphics.setColor(0xFFCCCCCC);
        }
        graphics.fillRect(56, 81, 60, 77);
        if (zoom == 2) {
            graphics.setColor(0xFFFFFF00);
        } else {
            graphics.setColor(0xFF000000);
        }
        graphics.drawRect(56, 81, 60, 77);
        if (zoom == 2) {
            GameLoopCanvas.drawRegion(graphics, imgArrow, 59, 51, 5, 10, 0, 51, 114, 20);
            GameLoopCanvas.drawRegion(graphics, imgArrow, 59, 63, 5, 10, 0, 117, 114, 20);
        }
        if (imgAvatar[0] != null) {
            GameLoopCanvas.drawRegion(graphics, imgAvatar[0], 0, 0, 58, 75, 0, 57, 82, 20);

            // Captions are indexed by paletteIndex, which must stay within avatarCaptions.
            textRenderer.drawText(graphics, fonts[1], TextTable.avatarCaptions[paletteIndex][0], 88, 160, 65536, -1);
            textRenderer.drawText(graphics, fonts[1], TextTable.avatarCaptions[paletteIndex][1], 88, 172, 65536, -1);
        } else if (imgBlankAvatar != null) {
            GameLoopCanvas.drawRegion(graphics, imgBlankAvatar, 0, 0, 58, 75, 0, 57, 82, 20);
            textRenderer.drawText(graphics, fonts[1], TextTable.avatarCaptions[0][0], 88, 160, 65536, -1);
            textRenderer.drawText(graphics, fonts[1], TextTable.avatarCaptions[0][1], 88, 172, 65536, -1);
        }

        drawBars();
    }

    private void drawPlayerName() {
        drawBackground();
        drawFrames();
        textRenderer.drawText(graphics, fonts[1], TextTable.nameEntryTitle, 88, 50, 65536, -1);

        String name;

        // When copyIsStart is set, the guest name is shown instead of seat 0's name.
        if (copyIsStart) {
            name = TextTable.guestName;
        } else {
            name = formatName(defaultPlayers[0]);
        }
        name += TextTable.nameEntrySuffix;
        textRenderer.drawText(graphics, fonts[1], name, 88, 66, 65536, -1);
        drawBars();
    }

    private void drawPlayerList() {
        
        String p1;

        drawBackground();
        drawBars();

        textRenderer.drawText(graphics, fonts[1], formatName(defaultPlayers[0]), 35, 50, 0, -1);
        if (imgAvatar[0] != null) {
            GameLoopCanvas.drawRegion(graphics, imgAvatar[0], 0, 0, 19, 25, 0, 148, 45, 20);
        }
        textRenderer.drawText(graphics, fonts[1], TextTable.seatLabel2, 7, 80, 0, -1);
        // Seats 1..3 get a prefix when inactive; seat 0 is always listed plainly.
        if (playMode[1]) {
            p1 = defaultPlayers[1];
        } else {
            p1 = TextTable.inactivePrefix + defaultPlayers[1];
        }
        textRenderer.drawText(graphics, fonts[1], p1, 17, 80, 0, -1);
        if (imgAvatar[1] != null) {
            GameLoopCanvas.drawRegion(graphics, imgAvatar[1], 0, 0, 19, 25, 0, 148, 75, 20);
        }
        textRenderer.drawText(graphics, fonts[1], TextTable.seatLabel3, 7, 110, 0, -1);
        if (playMode[2]) {
            p1 = defaultPlayers[2];
        } else {
            p1 = TextTable.inactivePrefix + defaultPlayers[2];
        }
        textRenderer.drawText(graphics, fonts[1], p1, 17, 110, 0, -1);
        if (imgAvatar[2] != null) {
            GameLoopCanvas.drawRegion(graphics, imgAvatar[2], 0, 0, 19, 25, 0, 148, 105, 20);
        }
        textRenderer.drawText(graphics, fonts[1], TextTable.seatLabel4, 7, 140, 0, -1);
        if (playMode[3]) {
            p1 = defaultPlayers[3];
        } else {
            p1 = TextTable.inactivePrefix + defaultPlayers[3];
        }
        textRenderer.drawText(graphics, fonts[1], p1, 17, 140, 0, -1);
        if (imgAvatar[3] != null) {
            GameLoopCanvas.drawRegion(graphics, imgAvatar[3], 0, 0, 19, 25, 0, 148, 135, 20);
        }
        textRenderer.drawText(graphics, fonts[0], TextTable.listFooterTop, 88, 160, 65536, -1);
        textRenderer.drawText(graphics, fonts[0], TextTable.listFooterBottom, 88, 170, 65536, -1);

    }

    private void clearLoadedName() {
        // If the player record cannot be loaded, the seat 0 name is cleared, even if onStart set
        // it before failing.
        if (!onStart()) {
            this.defaultPlayers[0] = null;
        }
    }

    // Load options record store
    private boolean loadOptions() {
        DeviceCanvas.sound = 0;
        ((DeviceCanvas) this).running = false;
        initState = 0;
        mode2 = 2;
        boolean success;
        try {
            rsSettings = RecordStore.openRecordStore("SaveOptions", false);
            byte[] s = rsSettings.getRecord(1);
            rsSettings.closeRecordStore();

            // The fields are reset to defaults first, so a missing store (opened with create set
            // to false) or a short record leaves defaults in every field not yet read; any
            // exception makes this return false.
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(s, 0, s.length));
            // The read order must match the write order in saveOptions exactly: sound, running,
            // initState, mode2, subMenu, playAction[0].
            DeviceCanvas.sound = in.readByte();
            ((DeviceCanvas) this).running = in.readBoolean();
            initState = in.readByte();
            mode2 = in.readByte();

            subMenu = in.readByte(); 
            // subMenu indexes the seven-entry score table, so only 0..6 are valid; for example a
            // stored 2 gives a stake of 500.
            score2 = score[subMenu];
            playAction[0] = in.readByte();
            
            in.close();
            success = true;
        } catch (Exception _ex) {
            success = false;
        }
        return success;
    }

    // Save options record store
    private boolean saveOptions(boolean forceSave) {
        // Writes only when copyIsStart is false, unless forceSave is set.
        if ((!copyIsStart) || forceSave) {
            try {
                rsSettings = RecordStore.openRecordStore("SaveOptions", true);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(baos);
                // Every value is stored as a single byte, so each must fit in -128..127; subMenu
                // (0..6) and the small mode values do.
                out.writeByte((byte) DeviceCanvas.sound);
                out.writeBoolean(((DeviceCanvas) this).running); 
                out.writeByte((byte) initState);   
                out.writeByte((byte) mode2);   
                
                out.writeByte((byte) subMenu); //Score Setting
                out.writeByte((byte) playAction[0]); //Color Setting

                out.close(); 
                byte[] n = baos.toByteArray();

                // First save adds the record; later saves overwrite record 1, the one loadOptions
                // reads.
                if (rsSettings.getNumRecords() == 0) {
                    rsSettings.addRecord(n, 0, n.length);
                } else {
                    rsSettings.setRecord(1, n, 0, n.length);
                }
                rsSettings.closeRecordStore();
                return true;
            } catch (Exception _ex) {
                // The store is closed even after a failed write; errors while closing are ignored,
                // and the method returns false.
                try {
                    rsSettings.closeRecordStore();
                } catch (Exception _ex2) {
                }
            }
        }
        return false;
    }

    private boolean onStart() {

        boolean success = false;
        byte[] record;

        try {
            // Load the player record
            rsUser = RecordStore.openRecordStore("SavePlayer", false);
            record = rsUser.getRecord(1);
            rsUser.closeRecordStore();

            // Layout, which must match upgradeModeOn: seat 0 name and color, then seats 1..3 as
            // name and color pairs, then eight ints from victories to quitGame.
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(record, 0 , record.length));
            defaultPlayers[0] = in.readUTF();
            // copyTitleUp keeps the stored string as read, including the emptyName placeholder,
            // before that placeholder is mapped back to null.
            copyTitleUp = defaultPlayers[0];
            if (defaultPlayers[0].equals(TextTable.emptyName)) {
                defaultPlayers[0] = null;
            }

            drawColor[0] = in.readByte();  
            copyId = drawColor[0];
            for (int i = 1; i < 4; i++) {
                defaultPlayers[i] = in.readUTF();
                drawColor[i] = in.readByte();
            }

            victories = in.readInt();
            attempts = in.readInt();
            plusOne = in.readInt();
            streak = in.readInt();
            victoryStreak = in.readInt();
            win = in.readInt();
            lose = in.readInt();
            quitGame = in.readInt();

            in.close();
            success = true;
        } catch (Exception _ex) {
            
            // On failure, any fields already read before the exception keep their new values.
            return success;
            
        } 
        return success;
    }

    private boolean upgradeModeOn() {
        if (copyIsStart) {
            return false;
        }
        boolean success;
        byte[] record;
        try {
            rsUser = RecordStore.openRecordStore("SavePlayer", true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(baos);
            // writeUTF cannot take null, so a missing seat 0 name is stored as the emptyName
            // placeholder, which onStart turns back into null. Seats 1..3 are written as is and
            // must hold non-null names.
            out.writeUTF(defaultPlayers[0] == null ? TextTable.emptyName : defaultPlayers[0]);
            out.writeByte(drawColor[0]);

            for (int i = 1; i < 4; i++) {
                out.writeUTF(defaultPlayers[i]);
                out.writeByte(drawColor[i]);
            }
                // These eight ints must stay in the same order that onStart reads them.
                out.writeInt(this.victories);
                out.writeInt(this.attempts);
                out.writeInt(this.plusOne);
                out.writeInt(this.streak);
                out.writeInt(this.victoryStreak);  
                out.writeInt(this.win);    
                out.writeInt(this.lose);  
                out.writeInt(this.quitGame);  

            out.close();
            record = baos.toByteArray();
            // A new store has no records, so the first save adds one; later saves overwrite record
            // 1, which is where both load methods read.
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
    private void upgradeModeDown() {
        friendField1 = null;
        
        int[] option = new int[4];
        String[][] textList = new String[4][];

        int optionsCount = 0;
        
        // The sound row exists only when VibrationEnabled is set, so rows shift while option ids
        // 0..3 stay fixed. Without it, ids 1, 2 and 3 fill rows 0, 1 and 2.
        if (DeviceCanvas.VibrationEnabled) { 
            textList[0] = TextTable.soundOptionTexts;
            optionsCount++;
            option[0] = 0;
        }
        textList[optionsCount] = TextTable.initStateOptionTexts;
        option[optionsCount++] = 1;
        textList[optionsCount] = TextTable.extraOptionTexts;
        option[optionsCount++] = 2;
        textList[optionsCount] = TextTable.closingOptionTexts;
        option[optionsCount++] = 3;

        friendField1 = new ListMenu(optionsCount, textList, option, fonts[0], textRenderer, 17, 61, 144, 128, true, 1, -1, 0xFF969696, 0xFF000000);
        friendField1.setHighlight(true, 0xFFFFFF00);
        friendField1.rowHeight = 3;

        // positionOf maps an option id to its current row; the sound row is only written when it
        // exists.
        int i = friendField1.positionOf(0);
        if (DeviceCanvas.VibrationEnabled) {
            friendField1.itemIndex[i] = DeviceCanvas.sound; 
        }

        int i1 = friendField1.positionOf(1);
        // The initState row opens on the current setting.
        friendField1.itemIndex[i1] = initState;

        println = false;
    }

    private void startGame3() { 
        // Free memory is sampled after a gc, before the game's resources are built.
        System.gc();
        memorySamples[2] = runtime.freeMemory();
        try {
            clearImageCache();
            System.gc();
            rotateSeats();
            upgradeModeDown();
            isoGame2 = true;
            currentSeat = -1;
            int numOfActivePlayers = 0;
            // All four seats are set up; only seats with playMode set count as active.
            for (int i = 0; i < 4; ++i) {
                this.game[i].setup(1, formatName(defaultPlayers[i]), drawColor[i], playMode[i]);
                if (playMode[i]) {
                    ++numOfActivePlayers;
                    // The first active seat starts
                    if (currentSeat < 0) {
                        currentSeat = (byte) i;
                        resetHands();
                    }
                }
            }
            superGame = false;
            // A game begins only with at least two active players.
            if(numOfActivePlayers > 1){
                copyGameIsBegins = true;
            }
            else{
                copyGameIsBegins = false;
            }
            nextIndex = currentSeat;
            activePlayerCount = numOfActivePlayers;
            isoGame3 = false;
            isoGame = false;
            combo = 0;
            isoGame1 = false;
            resetTurn();
            setSelection(-1, -1);
            redraw();
            access = true;
            // Any Throwable during setup is swallowed; the gc below runs either way.
            startGame2();
            
        } catch (Throwable e) {
        }
        System.gc();
    }

    // Quit to the main menu
    private void endGame() {
        try {
            clearImageCache();

            System.gc();

            friendField1 = null;
            endRound();
            stopTimer(2);
            stopTimer(4);
            
            copyGameIsBegins = false;
            isoGame1 = false;
            
            rotateSeats();
        } catch (Throwable e) {
        }
        System.gc();
        // Free memory is sampled after teardown and a gc.
        memorySamples[4] = runtime.freeMemory();
    }

    private void setLabelText(int old) {
        // Cases 0, 2, 3 and 4 show a fixed hint when textOverride is set. Otherwise they read
        // column 0, 1, 6 or 7 of localizedButtonLabels for the selected menu id, so friendField1
        // must exist then.
        switch (old) {
            case 0:
                if (textOverride != null) {
                    operationText = TextTable.hint0;
                    break;
                }
                operationText = localizedButtonLabels[friendField1.getSelectedId()][0];
                break;
            case 1:
                operationText = TextTable.hint1;
                break;
            case 2:
                if (textOverride != null) {
                    operationText = TextTable.hint2;
                    break;
                }
                operationText = localizedButtonLabels[friendField1.getSelectedId()][1];
                break;
            case 3:
                
                if (textOverride != null) {
                    operationText = TextTable.hint3;
                    break;
                }
                
                operationText = localizedButtonLabels[friendField1.getSelectedId()][6];
                
                break;
            case 4:
                if (textOverride != null) {
                    operationText = TextTable.hint4;
                    break;
                }
                operationText = localizedButtonLabels[friendField1.getSelectedId()][7];
                break;
            case 5:
                operationText = TextTable.hint5;
                break;
            case 6:
                operationText = TextTable.hint6;
                break;
            case 7:
                operationText = TextTable.hint7;
                break;
            case 8:
                operationText = TextTable.hint8;
                break;
            case 9:
                operationText = TextTable.hint9;
                break;
            case 10:
                operationText = TextTable.hint10;
                break;
            case 11:
                operationText = TextTable.hint11;
                break;
            case 12:
                operationText = TextTable.hint12;
                break;
            case 13:
                operationText = " ";
                break;
            default:
                operationText = "OOPS";
                break;
        }
    }

    private void drawDecorations() {
        // MIDP anchors: 0x14 is TOP|LEFT (16 + 4), and 0x11 is TOP|HCENTER (16 + 1), so the frames
        // are centered on their x value.
        graphics.drawImage(backgroundImg, 0, 0, 0x14);
        graphics.drawImage(imgPlayerListFrame, 27, 99, 0x11);
        graphics.drawImage(imgArrowColorPick, 157, 100, 0x11);
        graphics.drawImage(imgAvatarPickInit, 161, 158, 0x11);
        graphics.drawImage(imgPlayerAvatarFrame, 162, 181, 0x11);
    }

}
