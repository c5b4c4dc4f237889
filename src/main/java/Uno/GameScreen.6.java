package Uno;

import Builds.CardTable;
import GameUtil.GameLoopCanvas;
import GameUtil.ListMenu;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * The main game canvas: draws the table, the players' hands, the dialogs
 * and the soft key bars.
 */
public final class GameScreen extends GameLoopCanvas {
   
   public ListMenu menu;
   
   public RecordStore playerStore;
   
   public RecordStore optionsStore;
   
   public RecordStore scoreStore;
   
   public String[] playerNames;
   
   public String[] names;
   
   public String[] pageLabels = new String[4];
   
   int cursorX3;
   
   int cursorY3;
   
   public boolean active2;
   
   public int barValueA;
   
   public static int barValueB;
   
   public String barLabel;
   
   public Image backdrop;
   
   public Image[] avatarImages;
   
   public int[] cardImageIds;
   
   public Image arrowImage;
   
   public Image blankImage;
   
   public Image arrowImage2;
   
   public Image checkImage;
   
   public Image extraImage;
   
   public Image crossImage;
   
   public Image[] avatarImages2 = new Image[13];
   
   public GameSlot[] players;
   
   public int currentPlayer;
   
   public boolean statusBannerShown;
   
   public byte bonus;
   
   public int blockIndex;
   
   public int lastCard;
   
   public byte[] flagBytes = {0, 0};
   
   public byte currentPlayer2;
   
   public boolean dealing;
   
   public boolean isGameOver;
   
   public boolean choiceThird;
   
   public boolean choiceSecond;
   
   public boolean choiceFirst;
   
   public boolean dataReloaded;
   
   public boolean active4;
   
   public boolean isDrawn;
   
   public boolean isPlayed;
   
   public boolean isHidden;
   
   public boolean isTouchEnabled;
   
   public boolean confirmOpen;
   
   public boolean gameOver;
   
   public int cardsLeft;
   
   public int counterKind;
   
   public StringBuffer messageBuffer;
   
   public boolean isMessageShown;
   
   public byte focusIndex;
   
   public byte focusSubIndex;
   
   public int listIndex;
   
   public int bonusValue;
   
   public byte curCard;
   
   public int cardIndex;
   
   public int cardScore;
   
   public byte curSeat;
   
   public int cardsPlayed;
   
   public int lastType;
   
   public int cardScale;
   
   public int curY;
   
   public boolean animating;
   
   public byte[] cardTypes;
   
   public boolean allHuman;
   
   public static boolean firstFrame = true;
   
   private static Runtime runtime = Runtime.getRuntime();
   
   private static long[] memorySamples;
   
   boolean isHintShown;
   
   boolean isTimerRunning;
   
   /**
    * Renders one frame of the table, then any overlay dialog, then the soft key bars. Each later
    * block can overwrite the soft key pair chosen by an earlier one, so the order of the blocks
    * decides which keys are shown. memorySamples must hold at least four entries before the first
    * call. This sampling sits outside the try, so a failure here leaves the method.
    */
   private void drawScreen2() {
      // Values handed to drawBarValues at the end of the frame
      int leftSoftKey = -1;
      int rightSoftKey = -1;
      System.gc();
      memorySamples[3] = runtime.freeMemory();
      if(this.backdrop != null) {
         // Any exception thrown while drawing is swallowed. Everything after the failing call is
         // skipped for this frame, including the soft key bars.
         try {
            this.drawDecorations();
            if(this.bonus == 1) {
               super.graphics.setColor(-256);
               super.graphics.drawRect(141, 96, 31, 24);
            }
   
            // The three opponents, in seating order after the local player
            for(int slot = 0; slot < 3; ++slot) {
               // The mask binds after the additions, so this is (slot + curSeat + 1) mod 4, and
               // the opponents are laid out clockwise from the local seat. With curSeat 2, slots
               // 0, 1 and 2 map to seats 3, 0 and 1. This relies on exactly four seats.
               int seat = slot + this.curSeat + 1 & 3;
               if(this.players[seat] != null && this.players[seat].state > 0) {
                  super.fonts[0].color = -1;
                  int avatarX = CardTable.avatarX[slot];
                  int avatarY = CardTable.avatarY[slot];
                  if(this.avatarImages[seat] != null) {
                     if(this.currentPlayer == seat) {
                        // The highlight frame is drawn first so the avatar lands on top of it. A
                        // real avatar uses the frame chosen by cardImageIds[seat]; the blank
                        // fallback always uses frame 0.
                        drawImageRegion(super.graphics, this.avatarImages2[this.cardImageIds[seat]], 0, 0, 58, 75, 0, avatarX, avatarY, 20);
                     }
   
                     drawImageRegion(super.graphics, this.avatarImages[seat], 0, 0, 58, 75, 0, avatarX, avatarY, 20);
                  } else if(this.blankImage != null) {
                     if(this.currentPlayer == seat) {
                        drawImageRegion(super.graphics, this.avatarImages2[0], 0, 0, 58, 75, 0, avatarX, avatarY, 20);
                     }
   
                     drawImageRegion(super.graphics, this.blankImage, 0, 0, 58, 75, 0, avatarX, avatarY, 20);
                  }
   
                  int badgeCount;
                  int cardCount = badgeCount = this.players[seat].cardCount;
                  if(badgeCount > 0) {
                     // The badge grows 2 px per card but stops at 17 cards. Five cards give a
                     // width of 11 + 2 * 4 = 19, and 17 or more give 43. The number printed on it
                     // is the uncapped cardCount.
                     if(badgeCount > 17) {
                        badgeCount = 17;
                     }
   
                     int badgeWidth = 11 + 2 * (badgeCount - 1);
                     // Subtracting half the width keeps the badge centred on countBadgeX whatever
                     // its size.
                     int badgeX = CardTable.countBadgeX[slot] - badgeWidth / 2;
                     int badgeY = CardTable.countBadgeY[slot];
                     drawImageRegion(super.graphics, this.arrowImage, 0, 80, badgeWidth, 19, 0, badgeX, badgeY, 20);
                     if(this.currentPlayer == seat) {
                        super.graphics.setColor(-16711936);
                        super.graphics.drawRect(badgeX, badgeY, badgeWidth, 19);
                     }
   
                     int iconX = CardTable.countBadgeX[slot] - 7;
                     // The icon sits 8 px below the badge top and the count text 7 px below it, so
                     // the digits line up with the icon.
                     badgeY += 8;
                     drawImageRegion(super.graphics, this.arrowImage, 44, 7, 15, 12, 0, iconX, badgeY, 20);
                     --badgeY;
                     super.fonts[0].color = -16777216;
                     super.textRenderer.drawTextInFontColor(super.graphics, super.fonts[0], Integer.toString(cardCount), iconX + 7, badgeY, 65536);
                  }
   
                  int plateX = CardTable.namePlateX[slot];
                  int plateY = CardTable.namePlateY[slot];
                  int plateSourceY = 32;
                  int nameColor = -1;
                  if(this.currentPlayer == seat) {
                     // Row 43 of the sprite sheet is the highlighted plate, and the name is
                     // switched to black so it stays readable on it.
                     plateSourceY = 43;
                     nameColor = -16777216;
                  }
   
                  drawImageRegion(super.graphics, this.arrowImage, 0, plateSourceY, 48, 11, 0, plateX, plateY, 20);
                  int nameY = CardTable.nameTextY[slot];
                  // When cardsPlayed is 1, the plates show each player's score instead of the
                  // name.
                  if(this.cardsPlayed == 1) {
                     super.textRenderer.drawText(super.graphics, super.fonts[5], Integer.toString(this.players[seat].score), plateX + 24, nameY, 65536, nameColor);
                  } else {
                     super.textRenderer.drawText(super.graphics, super.fonts[5], this.names[seat], plateX + 24, nameY, 65536, nameColor);
                  }
               }
            }
   
            if(this.gameOver) {
               drawImageRegion(super.graphics, this.arrowImage, 68, 29, 11, 50, 0, 135, 140, 20);
               int barY = 185;
               // This clamps the field itself, not just a copy, so cardsLeft stays at most 12
               // after this frame. The bars stack upward 4 px apart from y 185: 12 bars put the
               // top bar at y 141, inside the 50 px frame drawn at y 140.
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
                     drawImageRegion(super.graphics, this.arrowImage, 68, barSourceY, 9, 3, 0, 136, barY, 20);
                     barY -= 4;
                  }
               }
            }
   
            // The local player always uses layout index 3. Its avatar is cropped by 4 px on the
            // left (source x 4, width 54).
            int ownSeat = this.curSeat;
            if(this.players[ownSeat] != null) {
               int avatarX = CardTable.avatarX[3];
               int avatarY = CardTable.avatarY[3];
               if(this.avatarImages[ownSeat] != null) {
                  if(this.currentPlayer == ownSeat) {
                     drawImageRegion(super.graphics, this.avatarImages2[this.cardImageIds[ownSeat]], 4, 0, 54, 75, 0, avatarX, avatarY, 20);
                  }
   
                  drawImageRegion(super.graphics, this.avatarImages[ownSeat], 4, 0, 54, 75, 0, avatarX, avatarY, 20);
               } else if(this.blankImage != null) {
                  if(this.currentPlayer == ownSeat) {
                     drawImageRegion(super.graphics, this.avatarImages2[0], 4, 0, 54, 75, 0, avatarX, avatarY, 20);
                  }
   
                  drawImageRegion(super.graphics, this.blankImage, 4, 0, 54, 75, 0, avatarX, avatarY, 20);
               }
   
               int plateX = CardTable.namePlateX[3];
               int plateY = CardTable.namePlateY[3];
               int plateSourceY = 32;
               int nameColor = -1;
               if(this.currentPlayer == ownSeat) {
                  plateSourceY = 43;
                  nameColor = -16777216;
               }
   
               drawImageRegion(super.graphics, this.arrowImage, 0, plateSourceY, 48, 11, 0, plateX, plateY, 20);
               int nameY = CardTable.nameTextY[3];
               if(this.cardsPlayed == 1) {
                  super.textRenderer.drawText(super.graphics, super.fonts[5], Integer.toString(this.players[ownSeat].score), plateX + 24, nameY, 65536, nameColor);
               } else {
                  super.textRenderer.drawText(super.graphics, super.fonts[5], this.names[ownSeat], plateX + 24, nameY, 65536, nameColor);
               }
   
               // The panel behind the local hand is filled and outlined in different colours on
               // the local player's turn.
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
   
               drawImageRegion(super.graphics, this.arrowImage, 33, 27, 5, 3, 0, 81, 137, 20);
               super.textRenderer.drawText(super.graphics, super.fonts[1], Integer.toString(this.players[this.curSeat].score), 162, 166, 65536, -1);
               int handSize = this.players[ownSeat].cardCount;
               super.textRenderer.drawText(super.graphics, super.fonts[1], Integer.toString(handSize), 162, 140, 65536, -16777216);
               // Holds the hand buffer's lock for the whole window, so code that synchronizes on
               // the same buffer cannot change the hand while these cards are read.
               synchronized(this.players[ownSeat].buffer) {
                  if(handSize > 0) {
                     // The hand is shown as a six-card window: two cards before cardIndex, the
                     // selected card in the middle slot, and up to three after it. While dealing,
                     // every slot shows a card back instead of the real card.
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
                        // cardScore is taken from the real selected card even while dealing. It
                        // decides both the raised card and the soft keys below.
                        this.cardScore = this.isPlayable(this.curCard);
                        if(this.dealing) {
                           this.drawCardImage(0, CardTable.handCardX[2], CardTable.handCardY[2], 0);
                        } else if(this.lastType == 3 && this.cardScore == 1 && this.currentPlayer == this.curSeat) {
                           this.drawCardImage(this.curCard, CardTable.handCardX[2], CardTable.handCardY[2] - 10, 0);
                        } else {
                           this.drawCardImage(this.curCard, CardTable.handCardX[2], CardTable.handCardY[2], 0);
                        }
                     }
   
                     // On the local player's turn, the left key 9 is offered only for a playable
                     // card. The right key is 8 when flagBytes[0] is 5, otherwise 10.
                     if(this.lastType == 3 && this.currentPlayer == this.curSeat && !this.statusBannerShown) {
                        if(this.cardScore == 0) {
                           if(this.flagBytes[0] == 5) {
                              leftSoftKey = -1;
                              rightSoftKey = 8;
                           } else {
                              leftSoftKey = -1;
                              rightSoftKey = 10;
                           }
                        } else if(this.flagBytes[0] == 5) {
                           leftSoftKey = 9;
                           rightSoftKey = 8;
                        } else {
                           leftSoftKey = 9;
                           rightSoftKey = 10;
                        }
                     }
   
                     if(this.cardIndex + 1 < this.players[ownSeat].cardCount) {
                        this.curCard = this.players[ownSeat].buffer[this.cardIndex + 1];
                        if(this.dealing) {
                           this.curCard = 0;
                        }
   
                        this.drawCardImage(this.curCard, CardTable.handCardX[3], CardTable.handCardY[3], 0);
                     }
   
                     if(this.cardIndex + 2 < this.players[ownSeat].cardCount) {
                        this.curCard = this.players[ownSeat].buffer[this.cardIndex + 2];
                        if(this.dealing) {
                           this.curCard = 0;
                        }
   
                        this.drawCardImage(this.curCard, CardTable.handCardX[4], CardTable.handCardY[4], 0);
                     }
   
                     if(this.cardIndex + 3 < this.players[ownSeat].cardCount) {
                        this.curCard = this.players[ownSeat].buffer[this.cardIndex + 3];
                        if(this.dealing) {
                           this.curCard = 0;
                        }
   
                        // The last visible slot is cut to 14 px wide so it shows only the edge of
                        // the card.
                        this.drawCardImage(this.curCard, CardTable.handCardX[5], CardTable.handCardY[5], 14);
                     }
                  }
   
                  // The scroll arrows appear only when there are cards hidden to the left or right
                  // of the selected card.
                  if(this.cardIndex > 0) {
                     drawImageRegion(super.graphics, this.arrowImage, 59, 51, 5, 10, 0, 37, 156, 20);
                  }
   
                  if(this.cardIndex < this.players[ownSeat].cardCount - 1) {
                     drawImageRegion(super.graphics, this.arrowImage, 59, 63, 5, 10, 0, 134, 156, 20);
                  }
               }
            }
   
            // Draw pile height; the same variable is reused further down
            int count;
            // Up to four backs are stacked 2 px apart as the pile shrinks from 108. For example,
            // blockIndex 30 leaves 78 cards, which draws three backs at x 56, 58 and 60.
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
               drawImageRegion(super.graphics, this.arrowImage, 50, 38, 12, 9, 0, 6, 98, 20);
            } else {
               drawImageRegion(super.graphics, this.arrowImage, 50, 28, 12, 9, 0, 37, 98, 20);
            }
   
            if(this.animating) {
               // cardScale is used as the x position of the marker here.
               int markerX = this.cardScale;
               int markerY = this.curY;
               drawImageRegion(super.graphics, this.arrowImage, 0, 80, 11, 19, 0, markerX, markerY, 20);
            }
   
            // The bubble position comes from focusIndex and its sprite frame from focusSubIndex.
            // Nothing is drawn while crossImage is missing.
            if(this.isMessageShown) {
               byte focus = this.focusIndex;
               int targetX = CardTable.messageX[focus];
               int targetY = CardTable.messageY[focus];
               int frameX = CardTable.messageFrameX[this.focusSubIndex];
               int frameY = CardTable.messageFrameY[this.focusSubIndex];
               if(this.crossImage != null) {
                  drawImageRegion(super.graphics, this.crossImage, frameX, frameY, 53, 22, 0, targetX, targetY, 20);
               }
            }
   
            if(this.active4) {
               leftSoftKey = 3;
               rightSoftKey = 4;
            }
   
            // The menu (isDrawn) and help (isPlayed) overlays replace all of the in-game dialogs
            // below, not just cover them.
            if(!this.isDrawn && !this.isPlayed) {
               // While the confirm dialog is open, no other in-game dialog is drawn in this frame.
               if(this.confirmOpen) {
                  this.drawBanner();
                  leftSoftKey = 0;
                  rightSoftKey = 5;
                  super.textRenderer.drawText(super.graphics, super.fonts[2], TextTable.confirmTitle, 88, 42, 16842752, -1);
                  super.textRenderer.drawText(super.graphics, super.fonts[1], TextTable.confirmLine1, 88, 64, 65536, -1);
                  super.textRenderer.drawText(super.graphics, super.fonts[1], TextTable.confirmLine2, 88, 84, 65536, -1);
                  super.textRenderer.drawText(super.graphics, super.fonts[1], TextTable.confirmLine3, 88, 104, 65536, -1);
               } else {
                  if(this.dataReloaded) {
                     leftSoftKey = 0;
                     rightSoftKey = -1;
                  }
   
                  // Game over clears both keys, overriding the left key just set for the score
                  // table.
                  if(this.isGameOver) {
                     leftSoftKey = -1;
                     rightSoftKey = -1;
                  }
   
                  if(this.isGameOver) {
                     this.drawBanner();
                     super.textRenderer.drawText(super.graphics, super.fonts[2], TextTable.gameOverTitle, 88, 42, 16843008, -1);
                     if(this.extraImage != null) {
                        drawImageRegion(super.graphics, this.extraImage, 0, 0, 53, 53, 0, 62, 60, 20);
                        super.textRenderer.drawText(super.graphics, super.fonts[2], TextTable.gameOverCaption, 88, 110, 65792, -1);
                     }
                  }
   
                  if(this.choiceThird) {
                     this.drawBanner();
                     super.textRenderer.drawText(super.graphics, super.fonts[2], TextTable.choiceThirdTitle, 88, 42, 16843008, -1);
                     int shown = 0;
   
                     // Entries of cardTypes that are 0 are skipped, so the shown cards pack left
                     // without gaps. Four cards starting at x 26 with a 32 px step span 26 to 151,
                     // centred near x 88.
                     for(int k = 0; k < 4; ++k) {
                        this.curCard = this.cardTypes[k];
                        if(this.curCard > 0) {
                           this.drawCardImage(this.curCard, 26 + 32 * shown, 65, 0);
                           ++shown;
                        }
                     }
   
                     if(shown > 0) {
                        super.textRenderer.drawText(super.graphics, super.fonts[1], TextTable.cardsFoundText, 88, 113, 65536, -1);
                     } else {
                        super.textRenderer.drawText(super.graphics, super.fonts[1], TextTable.noCardsText, 88, 113, 65536, -1);
                     }
   
                     leftSoftKey = 0;
                  }
   
                  if(this.choiceFirst) {
                     this.drawBanner();
                     super.textRenderer.drawText(super.graphics, super.fonts[2], TextTable.choiceFirstTitle, 88, 42, 16843008, -1);
                     int shown = 0;
   
                     // Two cards starting at x 58 span 58 to 119, which is also centred near x 88.
                     for(int k = 0; k < 2; ++k) {
                        this.curCard = this.cardTypes[k];
                        if(this.curCard > 0) {
                           this.drawCardImage(this.curCard, 58 + 32 * shown, 65, 0);
                           ++shown;
                        }
                     }
   
                     if(shown > 0) {
                        super.textRenderer.drawText(super.graphics, super.fonts[1], TextTable.cardsFoundText, 88, 113, 65536, -1);
                     } else {
                        super.textRenderer.drawText(super.graphics, super.fonts[1], TextTable.noCardsText, 88, 113, 65536, -1);
                     }
   
                     leftSoftKey = 0;
                  }
   
                  if(this.dataReloaded) {
                     this.drawBanner();
                     super.textRenderer.drawText(super.graphics, super.fonts[2], TextTable.scoreTitle, 88, 42, 16843008, -1);
                     // Index 4 of the score row tables holds the header row. Indexes 0 to 3 are
                     // the player rows.
                     super.textRenderer.drawText(super.graphics, super.fonts[0], TextTable.roundHeader, 88, CardTable.scoreRoundY[4], 50397184, -1);
                     super.textRenderer.drawText(super.graphics, super.fonts[0], TextTable.totalHeader, 132, CardTable.scoreTotalY[4], 50397184, -1);
   
                     // Every one of the four seats must be filled here. A missing player throws,
                     // and the rest of the frame is lost.
                     for(count = 0; count < 4; ++count) {
                        super.textRenderer.drawText(super.graphics, super.fonts[0], this.pageLabels[count], 6, CardTable.scoreNameY[count], 0, -1);
                        super.textRenderer.drawText(super.graphics, super.fonts[0], Integer.toString(this.players[count].roundScore), 88, CardTable.scoreRoundY[count], 65536, -1);
                        super.textRenderer.drawText(super.graphics, super.fonts[0], Integer.toString(this.players[count].score), 132, CardTable.scoreTotalY[count], 65536, -1);
                     }
                  }
   
                  if(this.active4) {
                     this.drawBanner();
                     super.textRenderer.drawText(super.graphics, super.fonts[2], TextTable.resultTitle, 88, 42, 16843008, -1);
                     this.messageBuffer.setLength(0);
                     String playerName = this.playerNames[this.listIndex];
                     this.messageBuffer.append(playerName).append(TextTable.resultNameSuffix);
                     int textWidth = super.fonts[2].measureText(this.messageBuffer.toString(), 0);
                     int dotsWidth = super.fonts[2].measureText("..", 0);
                     // A result line wider than 174 px is shortened one character of the name at a
                     // time, leaving room for "..".
                     if(textWidth > 174) {
                        while(super.fonts[0].measureText(this.messageBuffer.toString(), 0) + dotsWidth > 174) {
                           playerName = playerName.substring(0, playerName.length() - 1);
                           this.messageBuffer.setLength(0);
                           this.messageBuffer.append(playerName).append(TextTable.resultNameSuffix);
                        }
   
                        this.pageLabels[this.listIndex] = this.pageLabels[count] + "..";
                     }
   
                     super.textRenderer.drawText(super.graphics, super.fonts[2], this.messageBuffer.toString(), 88, 64, 65536, -1);
                     this.messageBuffer.setLength(0);
                     this.messageBuffer.append(TextTable.resultPointsPrefix).append(" ").append(this.bonusValue).append(TextTable.resultPointsSuffix);
                     super.textRenderer.drawText(super.graphics, super.fonts[2], this.messageBuffer.toString(), 88, 84, 65536, -1);
                     this.messageBuffer.setLength(0);
                     this.messageBuffer.append(TextTable.resultFooter);
                     super.textRenderer.drawText(super.graphics, super.fonts[2], this.messageBuffer.toString(), 88, 104, 65536, -1);
                  }
   
                  if(this.choiceSecond) {
                     this.drawBanner();
                     super.textRenderer.drawText(super.graphics, super.fonts[2], TextTable.choiceSecondTitle, 88, 42, 16843008, -1);
                     super.textRenderer.drawText(super.graphics, super.fonts[2], TextTable.choiceSecondLine1, 88, 74, 65536, -1);
                     super.textRenderer.drawText(super.graphics, super.fonts[3], TextTable.choiceSecondLine2, 88, 94, 16843008, -1);
                     leftSoftKey = 0;
                  }
   
                  if(this.isHidden) {
                     this.drawBanner();
                     super.textRenderer.drawText(super.graphics, super.fonts[2], TextTable.noticeTitle, 88, 41, 16843008, -1);
                     this.messageBuffer.setLength(0);
                     this.messageBuffer.append(this.players[this.focusIndex].name).append(TextTable.noticeNameSuffix);
                     super.textRenderer.drawText(super.graphics, super.fonts[1], this.messageBuffer.toString(), 88, 64, 65536, -1);
                     super.textRenderer.drawText(super.graphics, super.fonts[1], TextTable.noticeLine1, 88, 79, 65536, -1);
                     super.textRenderer.drawText(super.graphics, super.fonts[1], TextTable.noticeLine2, 88, 94, 65536, -1);
                  }
   
                  if(this.isTouchEnabled) {
                     this.drawBanner();
                     super.textRenderer.drawText(super.graphics, super.fonts[2], TextTable.noticeTitle, 88, 41, 16842752, -1);
                     int shown = 0;
   
                     for(int k = 0; k < 2; ++k) {
                        this.curCard = this.cardTypes[k];
                        if(this.curCard > 0) {
                           this.drawCardImage(this.curCard, 58 + 32 * shown, 65, 0);
                           ++shown;
                        }
                     }
   
                     if(shown > 0) {
                        super.textRenderer.drawText(super.graphics, super.fonts[1], TextTable.noticeCardsText, 88, 111, 65536, -1);
                     } else {
                        super.textRenderer.drawText(super.graphics, super.fonts[1], TextTable.noCardsText, 88, 113, 65536, -1);
                     }
   
                     leftSoftKey = 0;
                  }
   
                  // The status banner is drawn last in this branch so it stays on top of any
                  // dialog drawn above it.
                  if(this.statusBannerShown) {
                     super.graphics.setColor(-3390464);
                     super.graphics.fillRect(18, 154, 140, 16);
                     super.graphics.setColor(-16777216);
                     super.graphics.drawRect(18, 154, 140, 16);
                     super.textRenderer.drawText(super.graphics, super.fonts[1], TextTable.statusBannerText, 88, 156, 65536, -256);
                  }
               }
            } else {
               if(this.isDrawn && this.menu != null) {
                  this.drawBanner();
                  super.textRenderer.drawText(super.graphics, super.fonts[2], TextTable.menuTitle, 88, 41, 16842752, -1);
                  this.menu.draw(super.graphics);
                  leftSoftKey = 0;
                  rightSoftKey = 5;
               }
   
               if(this.isPlayed) {
                  this.drawBanner();
                  super.textRenderer.drawText(super.graphics, super.fonts[1], TextTable.helpLines[1], 88, 41, 16842752, -1);
                  super.textRenderer.drawText(super.graphics, super.fonts[0], TextTable.helpLines[2], 88, 60, 65536, -1);
                  super.textRenderer.drawText(super.graphics, super.fonts[0], TextTable.helpLines[3], 88, 73, 65536, -1);
                  super.textRenderer.drawText(super.graphics, super.fonts[0], TextTable.helpLines[4], 88, 86, 65536, -1);
                  super.textRenderer.drawText(super.graphics, super.fonts[0], TextTable.helpLines[5], 88, 99, 65536, -1);
                  super.textRenderer.drawText(super.graphics, super.fonts[0], TextTable.helpLines[6], 88, 112, 65536, -1);
                  leftSoftKey = 0;
                  rightSoftKey = 1;
               }
            }
   
            // The dealing overlay is drawn after both branches, so it covers any dialog and its
            // soft keys win.
            if(this.dealing) {
               this.drawBanner();
               // When allHuman is set, the banner names the player at curSeat instead of showing
               // the wait text.
               if(this.allHuman) {
                  this.messageBuffer.setLength(0);
                  this.messageBuffer.append(this.players[this.curSeat].name);
                  super.textRenderer.drawText(super.graphics, super.fonts[3], this.messageBuffer.toString(), 88, 39, 16843008, -1);
                  super.textRenderer.drawText(super.graphics, super.fonts[2], TextTable.turnLine1, 88, 74, 65536, -1);
                  super.textRenderer.drawText(super.graphics, super.fonts[2], TextTable.turnLine2, 88, 94, 65536, -1);
                  leftSoftKey = -55;
               } else {
                  super.textRenderer.drawText(super.graphics, super.fonts[2], TextTable.waitTitle, 88, 42, 16842752, -1);
                  super.textRenderer.drawText(super.graphics, super.fonts[1], TextTable.waitLine1, 88, 74, 65536, -1);
                  super.textRenderer.drawText(super.graphics, super.fonts[1], TextTable.waitLine2, 88, 94, 65536, -1);
                  // isTimerRunning is set again on every frame this banner is shown. Nothing in
                  // this method clears it.
                  this.isTimerRunning = true;
                  leftSoftKey = -54;
                  rightSoftKey = -45;
               }
            }
   
            if(this.isHintShown) {
               this.drawBanner();
               super.textRenderer.drawText(super.graphics, super.fonts[2], TextTable.waitTitle, 88, 42, 16842752, -1);
               super.textRenderer.drawText(super.graphics, super.fonts[1], TextTable.waitLine1, 88, 74, 65536, -1);
               super.textRenderer.drawText(super.graphics, super.fonts[1], TextTable.waitLine2, 88, 94, 65536, -1);
               this.isTimerRunning = true;
            }
   
            // While active2 is set, the soft keys worked out above are not applied and no bars are
            // drawn from this method.
            if(!this.active2) {
               this.drawBarValues(leftSoftKey, rightSoftKey);
               this.drawBars();
            }
         } catch (Exception e) {
            ;
         }
      }
   }
   
   // Card 0 is drawn as a card back; clipWidth > 0 cuts the card to that width
   private void drawCardImage(int card, int x, int y, int clipWidth) {
      // A card is 29 x 45 px. A clipWidth smaller than 29 narrows the frame, and the glyph is
      // trimmed to match.
      int width = 29;
      int sourceY = 0;
      if(clipWidth > 0 && width > clipWidth) {
         width = clipWidth;
      }
   
      if(card == 0) {
         if(this.checkImage != null) {
            drawImageRegion(super.graphics, this.checkImage, CardTable.cardFrameX[5], sourceY, width, 45, 0, x, y, 20);
         }
      } else if(card > 0 && card < 117) {
         // Each cardGlyphs row holds the glyph offset (0, 1), its source position (2, 3), its size
         // (4, 5), the corner source and size (6 to 9), and the frame index into cardFrameX (10).
         short frame = CardTable.cardGlyphs[card][10];
         if(this.checkImage != null) {
            drawImageRegion(super.graphics, this.checkImage, CardTable.cardFrameX[frame], sourceY, width, 45, 0, x, y, 20);
         }
   
         short glyphOffsetX = CardTable.cardGlyphs[card][0];
         short glyphOffsetY = CardTable.cardGlyphs[card][1];
         short glyphSourceX = CardTable.cardGlyphs[card][2];
         short glyphSourceY = CardTable.cardGlyphs[card][3];
         int glyphWidth = CardTable.cardGlyphs[card][4];
         short glyphHeight = CardTable.cardGlyphs[card][5];
         // The glyph is trimmed so it does not spill past the clip. With offset 8, width 13 and
         // clipWidth 14, the width becomes 6.
         if(clipWidth > 0 && glyphOffsetX + glyphWidth > clipWidth) {
            glyphWidth = clipWidth - glyphOffsetX;
         }
   
         short cornerSourceX = CardTable.cardGlyphs[card][6];
         short cornerSourceY = CardTable.cardGlyphs[card][7];
         short cornerWidth = CardTable.cardGlyphs[card][8];
         short cornerHeight = CardTable.cardGlyphs[card][9];
         if(this.arrowImage2 != null) {
            drawImageRegion(super.graphics, this.arrowImage2, glyphSourceX, glyphSourceY, glyphWidth, glyphHeight, 0, x + glyphOffsetX, y + glyphOffsetY, 20);
            // The corner mark always sits 3 px right and 2 px down from the card's top-left
            // corner.
            drawImageRegion(super.graphics, this.arrowImage2, cornerSourceX, cornerSourceY, cornerWidth, cornerHeight, 0, x + 3, y + 2, 20);
         }
      }
   
   }
   
   /**
    * Draws the two soft key bars along the bottom edge. Calling it clears firstFrame.
    */
   private void drawBars() {
      firstFrame = false;
   
      try {
         int leftValue = this.barValueA;
         int rightValue = GameScreen.barValueB;
         // When active2 is set, the labels show cursorX3 and cursorY3, but whether each bar
         // appears still depends on barValueA and barValueB.
         if(this.active2) {
            leftValue = this.cursorX3;
            rightValue = this.cursorY3;
         }
   
         if(this.barValueA >= 0) {
            super.graphics.setColor(255, 222, 0);
            super.graphics.fillRoundRect(2, 195, 74, 12, 10, 10);
            super.graphics.setColor(0, 0, 0);
            super.graphics.drawRoundRect(1, 195, 75, 11, 10, 10);
            // barLabel is shared by both bars, so it has to be set right before each bar's text is
            // drawn.
            this.setLabelText(leftValue);
            if(super.fonts[4] == null) {
               System.out.println("Font Not Created");
            }
   
            super.textRenderer.drawText(super.graphics, super.fonts[4], this.barLabel, 39, 195, 65536, -16777216);
         }
   
         // barValueB is static, so its value is shared by every GameScreen instance.
         if(GameScreen.barValueB >= 0) {
            super.graphics.setColor(255, 222, 0);
            super.graphics.fillRoundRect(100, 195, 74, 12, 10, 10);
            super.graphics.setColor(0, 0, 0);
            super.graphics.drawRoundRect(99, 195, 75, 11, 10, 10);
            this.setLabelText(rightValue);
            super.textRenderer.drawText(super.graphics, super.fonts[4], this.barLabel, 140, 195, 65536, -16777216);
         }
      } catch (Exception e) {
         ;
      }
   
   }
}
