package Uno;
import Builds.CardTable;
import GameUtil.GameLoopCanvas;
import GameUtil.ListMenu;
import GameUtil.Slider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Uno game screen: deck handling, computer players, saved games and card animations.
 */
public final class GameScreen extends GameLoopCanvas {
   public int lastScore = -1;
   public int lastTotal = -1;
   public Thread gameThread = null;

/**
 * Checks whether a player has reached the current stake; if so, sends the
 * game-over packet (id 11) with the winner and the final scores.
 */
   private boolean checkGameOver(){
      int p=0;
      byte winner=0;
      for(int i=0;i<4;i++){
         // Strict > means a tie for the top score goes to the lowest seat.
         if(this.hands[i].status>p){
            p=this.hands[i].status;
            winner=(byte)i; //Xác định ai có số điểm cao nhất trong 4 ng
         }
      }
      if(p>=this.currentStake){//Nếu người chơi đạt số điểm cần vượt qua để thắng thì:
         int e=0;
         if(winner==0)
            e=1;//Người chơi đầu tiên là người chiến thắng
         try{
            // Packet 11 layout: winner byte, the four scores, top score, 10000, then 1 if seat 0
            // won or 0 otherwise.
            this.outBuffer.reset();
            this.outStream.writeByte(11);//Byte 11 được biết đến là kết quả trò chơi
            this.outStream.writeByte(winner);//Byte người chiến thắng
            this.outStream.writeInt(this.hands[0].status);//Số điểm của ng 1, 2, 3, 4
            this.outStream.writeInt(this.hands[1].status);
            this.outStream.writeInt(this.hands[2].status);
            this.outStream.writeInt(this.hands[3].status);
            this.outStream.writeInt(p);//Số điểm người chơi đạt được
            this.outStream.writeInt(10000);
            this.outStream.writeByte(e);
            this.outStream.flush();
            this.sendBytes(this.outBuffer.toByteArray());
         }catch(Exception e8){
         }
         this.drawDelay=10000;
         this.choiceIndex=1;
         return true;
      }else{
         return false;
      }
   }

   private void startGame() {
      if (this.bundle != null) {
         this.infoLine1 = TextTable.infoLabel;
         this.exitTitle = TextTable.exitLabel;
         this.centerLabel = TextTable.centerLabel;
         this.titleText = TextTable.titleLabel;
      } else {
         // Without a bundle, the selected menu row picks the label set.
         int lang = this.menu.selectedIndex();
         this.infoLine1 = localizedButtonLabels[lang][3];
         this.exitTitle = localizedButtonLabels[lang][4];
         this.centerLabel = localizedButtonLabels[lang][5];
         this.titleText = localizedButtonLabels[lang][2];
      }

      this.lastScore = this.barValueA;
      this.lastTotal = barValueB;
      this.setPosition(3, 4);
      this.dialog = null;
      this.active2 = true;
      this.dialogStep = 2;
   }

/**
 * Moves the turn index one seat back in the current play direction.
 */
   private void stepTurnLeft(){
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
    byte b;
      if(this.direction==0) //Nếu trò chơi không bị đảo ngược
         b=(byte)(seat+1&3);
      else
         b=(byte)(seat-1&3);
      return b;
   }
/*Hàm trộn bài*/
   private void shuffleDeck(){//Shuffle 108 chiếc thẻ
      for(int i=0;i<108;++i)
         deck[i]=deckIndexes[i];
      // Each of the 8 passes drops every card into a random slot. If the slot is taken, it steps
      // forward to the next free slot, wrapping at 108. A free slot always exists because at most
      // 108 cards are placed.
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
    this.activeSeat=(byte)0;
    this.discardReady=(byte)0;
      // The result is copied back so the next shuffle starts from this order.
      for(int i=0;i<108;++i)
         deckIndexes[i]=deck[i];
   }

/* Builds a new shuffled draw pile from every card that is not in a hand or on the discard pile */
   private void rebuildDeck(){
      try{
    byte b;
         this.lastPlay=(byte)0;
         for(int i=0;i<108;++i)
            this.deck[i]=(byte)(i+1);
         for(int i=0;i<4;++i){
            for(int j=0;j<this.hands[i].count;++j){
               b=this.hands[i].cards[j];
               // Card id b lives at deck[b-1], so ids must be 1-108 here.
               this.deck[b-1]=0;
            }
         }
         // Card ids 109-116 are mapped back to 101-108 before being removed, so the card stored in
         // activeSeat never goes back into the pile.
         if((b=this.activeSeat)>108)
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
         // Remaining cards are packed at the end of the deck, and deckPos points at the first one.
         // For example, with 20 cards outside hands and the discard, deckPos becomes 88 and draws
         // read deck[88..107].
         int nb=108;
         for(int i=0;i<108;++i){
            if(this.deckOrderBackup[i]>0){
               --nb;
               this.deck[nb]=this.deckOrderBackup[i];
            }
         }
         this.deckPos=nb;
         this.discardReady=(byte)1;
      }catch(Exception e){
      }
   }

/* Hàm rút bài */
   private byte drawCard(){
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
      // deckCount holds the target rank and targetValue the target colour. matchesCard and
      // chooseCard read them that way.
      this.deckCount=b1;
      this.targetValue=b2;
   }

/**
 * Returns 1 if the given card may be played by the given seat on the current target card, else 0.
 */
   private int matchesCard(byte seat, byte card){
      // Ids 1-100 match on rank (deckCount) or colour (targetValue). 101-104 are legal only when
      // the seat holds no card of the target colour. 105-108 are always legal. Any other id,
      // including 0, gives 0.
      if(card>0&&card<=100){
         byte b1=CardTable.ranks[card]; //Thứ tự thẻ (number)
         byte b2=CardTable.colors[card]; //Thẻ có màu 
         if(b1==this.deckCount||b2==this.targetValue)
            return 1;
      }
      if(card>=101&&card<=104){
         boolean found=false;
         for(int i=0;i<this.hands[seat].count;++i){
            byte b=CardTable.colors[this.hands[seat].cards[i]];
            if(b==this.targetValue){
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
      int nb=0;
      // Scans all 108 slots, not just count, so cards must be at least 108 long. Order is kept.
      // For example, [5,0,7] becomes [5,7] with count 2.
      for(int i=0;i<108;++i){
         byte b=this.hands[seat].cards[i];
         this.hands[seat].cards[i]=(byte)0;
         if(b>0)
            this.hands[seat].cards[nb++]=b;
      }
      this.hands[seat].count=nb;
   }

   private void sendBytes(byte[] bytes){
      // incomingBuffer must be at least as long as the packet. Event -100 then handles it as
      // incoming data.
      System.arraycopy(bytes,0,this.incomingBuffer,0,bytes.length);
    this.dispatchEvent(-100);
   }

/**
 * AI decision for the computer player's turn.
 *
 * Result is written to the actionType/actionParam/actionColor fields.
 */
   private void chooseAction(){
      int nb=this.chosenSeat;
      byte b;
      this.actionParam=(byte)0;
      this.actionColor=(byte)0;
      // With stacking allowed, 3 calls in 4 return action 13 without looking at the hand.
      if(this.allowStacking && randomBelow(4)!=0){
         this.actionType=13;
         return;
      }
      this.chooseCard(nb);
      if(this.actionParam>0){
         // Wild cards (101 and up) still without a colour get a random colour 0-3.
         if(this.actionParam>=101&&this.actionColor==0) //Thẻ đổi màu chưa có màu được chọn
            this.actionColor=(byte)randomBelow(4); //random để lấy màu
         this.actionType=4;
         byte b1=0;
         // A seat left with 2 cards gets bonus 1 with chance 19/20. randomBelow(20) returning 0
         // clears it.
         if(this.hands[nb].count==2){
            b1=1;
            b=(byte)randomBelow(20);
            if(b==0)
               b1=0;
         }
         this.bonus=b1;
         this.savedCard=b1;
      }else if(this.dealState[0]==5)
         this.actionType=this.afterDrawState();
      else
         this.actionType=6;
   }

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
         this.currentCard=this.hands[seat].cards[i];
         if(this.currentCard<=0)
            continue;
         nb=CardTable.ranks[this.currentCard]; //Card sequence
         c=CardTable.colors[this.currentCard]; //Card color
         ++this.colorCounts[c]; //Đếm số lượng thẻ
         if(c>=0&&c<=3){
            if(nb>=0&&nb<=14){
               // Keeps the highest rank 0-14 per colour and its card. On equal ranks the later
               // card wins.
               if(nb>=this.handSlotsD[c]){
                  this.handSlotsD[c]=nb;
                  this.handSlotsE[c]=this.currentCard;
               }
            }
            // Using >= means a tie for most common colour goes to the colour reached last. b2
            // stays -1 when no card has colour 0-3.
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
               if(c==this.targetValue)
                  this.lastWinner=this.currentCard;
               break;
            case 11:
               if(c==this.targetValue)
                  this.lastLoser=this.currentCard;
               break;
            case 12:
               if(c==this.targetValue)
                  this.draw2Card=this.currentCard;
               break;
            case 13:
               // A rank 13 card is only kept when the hand holds no card of the target colour.
               boolean hasColor=false;
               for(int k=0;k<this.hands[seat].count;++k){
                  b=CardTable.colors[this.hands[seat].cards[k]];
                  if(b==this.targetValue)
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
      // When the next seat in play direction has fewer than 3 cards, cards of rank 12, 10 and 13
      // are tried in that order. Rank 11 is used only if the next seat also holds fewer cards than
      // the previous seat.
      if(this.hands[nb2].count<3){
         if(this.draw2Card>0){
            this.actionParam=this.draw2Card;
            return;
         }
         if(this.lastWinner>0){
            this.actionParam=this.lastWinner;
            return;
         }
         if(this.lastStarter>0){
            this.actionParam=this.lastStarter;
            this.actionColor=b2;
            return;
         }
         if(this.lastLoser>0&&this.hands[nb2].count<this.hands[nb3].count){
            this.actionParam=this.lastLoser;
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
      if(g){
         // When any other seat is down to 2 cards or fewer, ranks 14, 13, 12 and 11 are tried in
         // that order, and the loop stops above 10.
         for(nb=14;nb>10;--nb){
            nb2=(byte)playRankCard((byte)seat,nb);
            if(nb2==1){
               this.actionParam=this.currentCard;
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
      if(this.colorCounts[this.targetValue]>0){
         this.actionParam=this.handSlotsE[this.targetValue];
         return;
      }
      // A card of the same rank in another colour is switched to only when that colour has more
      // than 2 cards in hand.
      for(int i=0;i<this.hands[seat].count;++i){
         this.currentCard=this.hands[seat].cards[i];
         if(this.currentCard<=0)
            continue;
         nb=CardTable.ranks[this.currentCard];
         b=CardTable.colors[this.currentCard];
         if(b!=this.targetValue&&nb==this.deckCount){
            if(this.colorCounts[b]>2){
               this.actionParam=this.currentCard;
               return;
            }
         }
      }
      if(this.colorCounts[this.targetValue]>0){
         this.actionParam=this.handSlotsE[this.targetValue];
         return;
      }
      // Last resort: the first legal card in hand. If none matches, actionParam stays 0 and
      // chooseAction falls back to drawing.
      for(int i=0;i<this.hands[seat].count;++i){
         this.currentCard=this.hands[seat].cards[i];
         nb2=(byte)matchesCard((byte)seat,this.currentCard);
         if(nb2==1){
            this.actionParam=this.currentCard;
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
      for(int i=0;i<this.hands[seat].count;++i){
         this.currentCard=this.hands[seat].cards[i];
         byte b1 = CardTable.ranks[this.currentCard];
         int nb=0;
         if(b1==rank){nb=this.tryPlay(seat,this.currentCard);
            if(nb==1)return(int)1;
         }
      }return(int)0;
   }

   /**
    * Plays this.currentCard, not the card argument, so callers must set currentCard to the card
    * before calling. A wild card is given a random colour 0-3.
    */
   private int tryPlay(byte seat, byte card){
      int result=0;
      result=this.matchesCard(seat,card);
        if(result==1){
            this.actionParam=this.currentCard;
      if(this.currentCard>=101)
        this.actionColor=(byte)randomBelow(4);
    }
    return(int)result;
   }

  private boolean hasSavedGame(){
    try{
      this.scoreStore=RecordStore.openRecordStore(TextTable.recordStoreName,false);
      if(this.scoreStore==null)
        return(boolean)false;
      if(this.scoreStore.getNumRecords()==0)
        return(boolean)false;
      byte[] loaded=this.scoreStore.getRecord(1);
      // A one-byte record 1 is the marker written by clearSavedGame and counts as no save.
      if(loaded.length==1)
        return(boolean)false;
      this.scoreStore.closeRecordStore();
      return(boolean)true;
    }catch(Exception e){
      try{
        if(this.scoreStore!=null)
          this.scoreStore.closeRecordStore();
      }catch(Exception ee){
      }
      return(boolean)false;
    }
   }

/*Xóa game đã lưu*/
  private boolean clearSavedGame(){
  try{
    this.scoreStore=RecordStore.openRecordStore(TextTable.recordStoreName,false);
    ByteArrayOutputStream baos=new ByteArrayOutputStream();
   DataOutputStream dos= new DataOutputStream(baos);
    dos.writeByte(1);
    dos.close();
   byte[] data= baos.toByteArray();
    // The save is overwritten with one byte instead of being deleted, so record 1 keeps existing
    // for saveGame's setRecord.
    if(this.scoreStore.getNumRecords()==0)
      this.scoreStore.addRecord(data,0,data.length);
    else
      this.scoreStore.setRecord(1,data,0,data.length);
    this.scoreStore.closeRecordStore();
    return(boolean)true;
  }catch(RecordStoreException ee){
    try{
      this.scoreStore.closeRecordStore();
    }catch(Exception eee){
    }
    return(boolean)true;
  }catch(Exception e){
    try{
      this.scoreStore.closeRecordStore();
    }catch(Exception ee){
    }
    return(boolean)false;
  }
  }

/*Lưu game*/
  private boolean saveGame(){
    if(this.guestMode)
      return(boolean)false;
    try{
      this.scoreStore=RecordStore.openRecordStore(TextTable.recordStoreName,true);
    }catch(Exception eee){
      try{
        this.scoreStore.closeRecordStore();
      }catch(Exception ee){
      }
      return(boolean)false;
    }
    try{
      ByteArrayOutputStream baos=new ByteArrayOutputStream();
    DataOutputStream dos=new DataOutputStream(baos);
      // The field order here must match loadGame exactly. The label length is one byte, followed
      // by that many UTF-16 chars. Each hand writes count as an int, then count card bytes.
      for(int i=0;i<4;++i){
        byte b=(byte)this.hands[i].label.length();
        dos.writeByte(b);
        for(int j=0;j<b;++j){
          char cc=this.hands[i].label.charAt(j);
          dos.writeChar(cc);
        }
        dos.writeByte(this.hands[i].variant);
        dos.writeBoolean(this.hands[i].active);
        dos.writeInt(this.hands[i].status);
        dos.writeInt(this.hands[i].timer);
        dos.writeInt(this.hands[i].count);
        for(int j=0;j<this.hands[i].count;++j){
          dos.writeByte(this.hands[i].cards[j]);
        }
      }
      // deckIndexes and deck are written interleaved, one pair per slot.
      for(int i=0;i<108;++i){
        dos.writeByte(this.deckIndexes[i]);
        dos.writeByte(this.deck[i]);
      }
      dos.writeInt(this.deckPos);
      dos.writeByte(this.activeSeat);
      dos.writeByte(this.discardReady);
      dos.writeInt(this.drawDelay);
      dos.writeInt(this.choiceIndex);
      dos.writeInt(this.activeSeat2);
      dos.writeInt(this.chosenSeat);
      dos.writeInt(this.actionType);
      dos.writeByte(this.lastDrawn);
      dos.writeByte(this.actionParam);
      dos.writeByte(this.actionColor);
      dos.writeInt(this.deckCount);
      dos.writeInt(this.targetValue);
      for(int i=0;i<4;++i){
        dos.writeInt(this.pendingEffects[i]);
      }
      for(int i=0;i<2;++i){
        dos.writeInt(this.dealState[i]);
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
      return(boolean)true;
    }catch(Exception e){
      try{
        this.scoreStore.closeRecordStore();
      }catch(Exception ee){
      }
      return(boolean)false;
    }
  }

/*Tải game*/
  private boolean loadGame(){
    if(!this.hasSavedGame())
      return(boolean)false;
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
        this.hands[i].status=dis.readInt();
        this.hands[i].timer=dis.readInt();
        this.hands[i].count=dis.readInt();
        for(int j=0;j<this.hands[i].count;++j){
          this.hands[i].cards[j]=dis.readByte();
        }
      }
      // With fewer than two active seats, seat 0's variant is reset to defaultColor.
      if(this.activeCount>1)
        this.dealing=true;
      else
        this.hands[0].variant=this.defaultColor;
      for(int i=0;i<108;++i){
        this.deckIndexes[i]=dis.readByte();
        this.deck[i]=dis.readByte();
      }
      this.deckPos=dis.readInt();
      this.activeSeat=dis.readByte();
      this.discardReady=dis.readByte();
      this.drawDelay=dis.readInt();
      this.choiceIndex=dis.readInt();
      this.activeSeat2=dis.readInt();
      this.chosenSeat=dis.readInt();
      this.actionType=dis.readInt();
      this.lastDrawn=dis.readByte();
      this.actionParam=dis.readByte();
      this.actionColor=dis.readByte();
      this.deckCount=dis.readInt();
      this.targetValue=dis.readInt();
      for(int i=0;i<4;++i){
        this.pendingEffects[i]=dis.readInt();
      }
      for(int i=0;i<2;++i){
        this.dealState[i]=dis.readInt();
      }
      this.direction=dis.readInt();
      this.scoreLimitIndex=dis.readByte();
      // Derived from the saved index. For example, index 2 gives a stake of 500. An index outside
      // 0-6 throws and the method returns false.
      this.currentStake=this.stakeLevels[this.scoreLimitIndex];
      dis.close();
      return(boolean)true;
    }catch(Exception e){
      return(boolean)false;
    }
   }

/* Returns the next action after a draw: 5, or 6 when no card is left to draw */
   private int afterDrawState(){
      int state=5;
      if(this.deckPos>=108){
         this.rebuildDeck();
         if(this.deckPos>=108)
            state=6;
      }
      return state;
   }

/* Cuts the text at the first "(" */
   private static String trimAtParen(String s){
      int indexOf;
      // Uses >0, so a "(" at index 0 leaves the text unchanged. For example, "Name (2)" becomes
      // "Name ".
      if((indexOf=s.indexOf("("))>0)
         return s.substring(0,indexOf);
      return s;
   }

/* Starts the animation of a card played by another seat */
   private void animateCard(byte seat, byte card, byte color){
      if(seat==this.localSeat)
         return;
      // Only animation slot 0 is used. It flies from the card's table position to 97,86.
      this.cardIndex=0;
      this.animFromX[0]=CardTable.posX[card];
      this.animFromY[0]=CardTable.posY[card];
      this.animToX[0]=97;
      this.animToY[0]=86;
      this.animSeat[0]=seat;
      this.animColor[0]=color;
      this.animTag[0]=(byte)this.animStep;
      this.startCardAnimation(this.animFromX[this.cardIndex],this.animFromY[this.cardIndex],this.animToX[this.cardIndex],this.animToY[this.cardIndex],this.animSeat[this.cardIndex],this.animColor[this.cardIndex]);
      // While the base state is not 0, the rest is deferred by scheduling event 2 after 50.
      if(super.state!=0&&seat!=this.localSeat){
         this.scheduleEvent(2,50);
         return;
      }
      this.cardIndex=0;
      this.animY=0;
      this.animX=0;
      this.updateHandView();
   }

/* Removes a card from the local player's hand and keeps the cursor inside the hand */
   private void removeCard(byte card){
      synchronized(this.players[this.localSeat].cards){
         int i=0;
         while(i<this.players[this.localSeat].count){
            if(this.players[this.localSeat].cards[i]!=card){
               i++;
               continue;
            }
            this.players[this.localSeat].cards[i]=0;
            // Reads cards[j+1], so the array needs one slot beyond count. Only the first matching
            // card is removed.
            for(int j=i;j<this.players[this.localSeat].count;j++)
               this.players[this.localSeat].cards[j]=this.players[this.localSeat].cards[j+1];
            this.players[this.localSeat].count--;
            this.cardCounts[this.localSeat]--;
            this.removedCard=card;
            this.lastPlayedCard=card;
            break;
         }
         int n;
         // The cursor is clamped to the last card, and selectedCard is refreshed only when
         // clamping happened. An empty hand resets it to 0.
         if((n=this.players[this.localSeat].count)>0){
            if(this.cursorIndex>=n){
               this.cursorIndex=n-1;
               this.selectedCard=this.players[this.localSeat].cards[this.cursorIndex];
               this.cursorValue=this.cardValue(this.selectedCard);
            }
         }else
            this.cursorIndex=0;
      }
      // Sent even when the card was not found.
      this.notifyEvent(3,1);
   }

/* Shortens the text with ".." until it fits the given width */
   private String fitText(int font, String s, int maxWidth, int style){
      int dotsWidth=super.fonts[font].stringWidth("..",style);
      if(super.fonts[font].stringWidth(s,style)>maxWidth){
         // Drops one character at a time until the text plus ".." fits. Text that already fits is
         // returned unchanged.
         for(;super.fonts[font].stringWidth(s,style)+dotsWidth>maxWidth;s=s.substring(0,s.length()-1)){}
         s=new StringBuffer().append(s).append("..").toString();
      }
      return s;
   }

public final void hideNotify(){
    // Only the first hide records the pending-draw flag. A repeated hide would otherwise store the
    // false written just below.
    if(!this.hiddenFlag){
        this.isAutoSave=this.isDrawnCardPending;
        this.hiddenFlag=true;
    }
    this.isDrawnCardPending=false;
    super.hideNotify();
}

public final void showNotify(){
    this.hiddenFlag=false;
    if(this.gameThread!=null){
        // The flag is restored and the server woken only when a game thread exists.
        this.isDrawnCardPending=this.isAutoSave;
        if(this.isDrawnCardPending)
            this.wakeServer();
    }
    super.showNotify();
}
   public ListMenu menu;
   public RecordStore scoreStore;
   public String statusText;
   public boolean guestMode;
   public byte[] payload;
   String titleText;
   String infoLine1;
   String exitTitle;
   String centerLabel;
   int cursorX;
   int cursorY;
   public boolean active2;
   public boolean confirmPending;
   public Slider dialog;
   public int dialogStep;
   public boolean isColorChosen;
   public int barValueA;
   public static int barValueB;
   public GameSlot[] players;
   public byte bonus;
   public boolean allowStacking;
   public int animStep;
   public int removedCard;
   public boolean dealing;
   public boolean gameStarted;
   public int currentStake;
   public int scoreLimitIndex;
   /**
    * Indexed by scoreLimitIndex, which is saved as one byte.
    */
   public int[] stakeLevels = {100, 250, 500, 750, 1000, 2500, 5000};
   public byte selectedCard;
   public int cursorIndex;
   public int cursorValue;
   public byte lastPlay;
   public byte localSeat;
   public byte defaultColor;
   public int animX;
   public int animY;
   public int cardIndex;
   public int[] animFromX;
   public int[] animFromY;
   public int[] animToX;
   public int[] animToY;
   public byte[] animSeat;
   public byte[] animColor;
   public byte[] animTag;
   public byte[] cardCounts;
   public int lastPlayedCard;
   TextTable bundle;
   public byte[] incomingBuffer;
   public ByteArrayOutputStream outBuffer;
   public DataOutputStream outStream;
   public int activeCount;
   public byte savedCard;
   public boolean isDrawnCardPending;
   public GameSlot[] hands;
   public byte[] deck;
   public byte[] deckIndexes;
   public byte[] deckOrderBackup;
   public int deckPos;
   public byte currentCard;
   public byte activeSeat;
   public byte discardReady;
   public int drawDelay;
   public int choiceIndex;
   public int activeSeat2;
   public int chosenSeat;
   public int actionType;
   public byte lastDrawn;
   public byte actionParam;
   public byte actionColor;
   public int deckCount;
   public int targetValue;
   public int[] pendingEffects = {0, 0, 0, 0};
   public int[] dealState = {0, 0};
   public int direction;
   public byte[] colorCounts = {0, 0, 0, 0, 0};
   public byte[] bestRank = {0, 0, 0, 0, 0};
   public byte[] bestCard = {0, 0, 0, 0, 0};
   public byte[] handSlotsD = {0, 0, 0, 0, 0};
   public byte[] handSlotsE = {0, 0, 0, 0, 0};
   public byte lastWinner;
   public byte lastLoser;
   public byte draw2Card;
   public byte lastStarter;
   public boolean isAutoSave;
   public boolean hiddenFlag;
}
