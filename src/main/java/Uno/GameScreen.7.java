package Uno;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;
import javax.microedition.lcdui.Image;

public final class GameScreen extends GameUtil.GameLoopCanvas
{
	public int mode;
	public Object lock = new Object();
	public int dirtyCount = 0;
	public String statusText;
	public String infoText;
	public String playerName = "";
	public String[] textLines;
	public boolean guestMode;
	public boolean[] checkedFlags;
	public byte[] payload;
	public int lastScore = -1;
	public int lastTotal = -1;
	public Image cardImage2;
	public Image backImage2;
	public boolean active3;
	public Thread gameThread = null;
	public boolean busy;
	public String[] names;
	public String[] pageLabels = new String[4];
	String headerText;
	String bodyText;
	String hintText;
	String footerText;
	int menuIndex;
	public boolean active2;
	public int tickCount;
	public boolean isDirty;
	public static int barValueB;
	public GameSlot[] players;
	public int currentPlayer;
	public byte bonus;
	public int card;
	public int lastCard;
	public boolean dealing;
	public boolean isColorChosen;
	public boolean isDrawn;
	public boolean active4;
	public byte dealer;

	public int cardIndex;
	public int cardScore;
	public byte lastPlay;

	public int cursorX2;
	public int cursorY2;

	public byte curSeat;
	public int[] colorFlags;
	public int cardScale;
	public int curY;
	public int animationStep;
	public int animationDelay;
	public int animationIndex;
	public int blinkTimer;
	public int errorTerm;
	public int difficulty;
	public int maxCards;
	public int animX;
	public int animY;
	public boolean animating;
	public int fromSeat;
	public int selectionEnd;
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

	public ByteArrayOutputStream outBuffer;
	public DataOutputStream outStream;
	public DataInputStream input;
	public int activeCount;

	private static Random random = new Random();

	public byte savedCard;
	public boolean action;
	public boolean checkMove;
	public GameSlot[] hands;

	public byte[] deck;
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

	public int[] pendingEffects = { 0, 0, 0, 0 };
	public int[] dealState = { 0, 0 };
	public int direction;

	public boolean allHuman;

	boolean isHintShown;
	boolean isTimerRunning;
	byte[] deckSnapshot;
	public boolean autoPlay;
	int frameStep;

	/**
	 * Takes the magnitude of a random int and reduces it modulo bound; bound must be positive.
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

		// cardScale/curY are the position. animationStep/animationDelay are the minor-axis step,
		// taken when errorTerm reaches difficulty. animationIndex/blinkTimer are the major-axis
		// step, taken every iteration. For (0,0) to (10,4), x moves each step and y moves when
		// errorTerm (from 5, +4 per step) reaches 10, first on step two.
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

		// speedClass 0 and 1 move 24 line steps per tick; any other value moves 40.
		switch (speed = speedClass((byte) seat))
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
		// finishDeal runs after that.
		this.players[this.fromSeat].count = this.selectionEnd;
		this.animStep -= 1;
		if (this.animStep >= 0)
		{
			this.card = this.cardRanks[this.animStep];
			this.startMove(this.cardPlayOrder[this.animStep], this.cardOwners[this.animStep], this.cardTimestamps[this.animStep],
					this.cardScores[this.animStep], this.cardFlags[this.animStep], this.cardSuits[this.animStep]);

			return;
		}

		this.finishDeal();
	}

	private void endRound()
	{
		super.stopTimer(5);

		this.active4 = false;
	}

	private void finishDeal()
	{
		super.stopTimer(2);
		animating = false;
		// cardCounts overrides the counts left by the moves. The copy holds the buffer's monitor,
		// so code locking the same array sees either the old hand or the sorted one.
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

	private void writeString(String s)
	{
		// The length is written as a short, followed by two bytes per char; readString reads the
		// same layout.
		short length = (short) s.length();

		try
		{
			this.outStream.writeShort(length);
			this.outStream.writeChars(s);
		}
		catch (Exception e)
		{}
	}

	private String readString()
	{
		String s = "";

		// Read errors are swallowed and the characters read so far are returned, so a truncated
		// stream yields a shorter string, not an exception.
		try
		{
			short length = input.readShort();

			for (int i = 0; i < length; i++)
			{
				s += input.readChar();
			}
		}
		catch (Exception e)
		{}

		return s;
	}

	private void beginAction(int type, int a, int b)
	{
		switch (mode)
		{
			case 0:
			{
				// Only mode 0 records an action. The current bonus moves into savedCard, which
				// endTurn sends with a play.
				this.actionType = type;
				this.actionParam = (byte) a;
				this.actionColor = (byte) b;
				this.savedCard = this.bonus;
				this.drawDelay = 0;
				this.bonus = 0;
				this.currentPlayer = -1;
				break;
			}
			default:
				break;
		}
	}

	private void setCurrentCard(byte card)
	{
		// Only cards 1..116 are looked up; cursorX2 and cursorY2 become the rank and suit that
		// isPlayable compares against.
		if (card < 1 || card > 116)
			return;

		byte rank = Builds.CardInfo.ranks[card];
		byte suit = Builds.CardInfo.suits[card];

		this.cursorX2 = rank;
		this.cursorY2 = suit;
	}

	// Returns 1 if the card may be played on the current top card, else 0
	private int isPlayable(byte card)
	{
		// Cards 1..100 match on rank or suit, 101..104 only when no card in the current seat's
		// hand has the top suit, and 105..108 always. A nonzero lastPlay lets only that exact card
		// pass.
		if (card > 0 && card <= 100)
		{
			byte suit;
			byte rank;

			rank = Builds.CardInfo.ranks[card];
			suit = Builds.CardInfo.suits[card];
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

				if ((suitOfCard = Builds.CardInfo.suits[this.players[this.curSeat].buffer[k]]) == this.cursorY2)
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

	private void findCardSlot(byte card)
	{
		byte found;

		int count = players[curSeat].count;

		// If the card occurs twice, the last match wins; if it is absent, cardIndex and cardScore
		// keep their old values.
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
		int[] keys = new int[count];
		byte[] sorted = new byte[count];

		for (int k = 0; k < count; k++)
		{
			byte card = cards[k];
			byte rank = Builds.CardInfo.ranks[card];
			byte suit = Builds.CardInfo.suits[card];
			sorted[k] = card;

			if (rankFirst)
			{
				// The primary field goes in the high byte: rank 3, suit 2 gives 3*256+2 = 770 with
				// rankFirst, or 2*256+3 = 515 without.
				keys[k] = (rank << 8) + suit;
			}
			else
			{
				keys[k] = rank + (suit << 8);
			}
		}

		// With count 0 the key array is empty and quickSort returns at once. Equal keys mean equal
		// rank and suit, so their order does not matter.
		sortByKey(keys, sorted);

		for (int k = 0; k < count; k++)
		{
			cards[k] = sorted[k];
		}
	}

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

		// deckSnapshot must hold at least 108 entries; slots past the hand are zeroed.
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
	 * Keys and cards are swapped together so each card stays with its key; the i < hi and j > lo
	 * guards keep the scans in range.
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

	private void startGame3()
	{
		for (int k = 0; k < 4; k++)
		{
			hands[k].configure(1, players[k].label, players[k].variant, players[k].active);
		}

		activeSeat2 = 0;
		drawDelay = 0;
		choiceIndex = 1;
		if (this.isDirty)
		{
			this.loadGame();
			this.drawDelay = 1;
		}

		wakeServer();
	}

	// Starts the server thread, or wakes it if it is already running
	private void wakeServer()
	{
		if (gameThread == null)
		{
			checkMove = true;
			action = true;

			gameThread = startThread(4);

			return;
		}

		checkMove = true;

		synchronized (this.lock)
		{
			this.dirtyCount = 0;
			this.lock.notify();
		}
	}

	// Server loop: runs one step of the game state machine about once per second
	private void runServerLoop()
	{
		while (action)
		{
			if (!checkMove)
			{
				System.out.println("serverthread " + action);

				while (!checkMove)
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
				System.out.println("else thred " + drawDelay);

				try
				{
					long startTime = System.currentTimeMillis();

					if (!dealing || !allHuman)
					{
						// drawDelay values of 19995 and above are never counted down here, so the
						// 20000 set for an active seat holds that turn until another path changes
						// drawDelay. Counting also pauses while isDrawn or isHintShown is set.
						if (!isDrawn && !isHintShown && drawDelay < 19995)
						{
							this.drawDelay--;
						}
					}

					if (drawDelay <= 0)
					{
						// drawDelay is reset to 1 before dispatch and each handler overwrites it
						// with its own wait in ticks, so a handler that sets nothing runs again on
						// the next tick.
						drawDelay = 1;
						System.out.println("serverTicks " + action);

						switch (choiceIndex)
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

					// Each pass is padded to about 1000 ms, so one unit of drawDelay is roughly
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
			this.outStream.writeInt(this.hands[0].status);
			this.outStream.writeInt(this.hands[1].status);
			this.outStream.writeInt(this.hands[2].status);
			this.outStream.writeInt(this.hands[3].status);
			this.writeSeatState();
			this.outStream.flush();
			this.sendBytes(this.outBuffer.toByteArray());
		}
		catch (Exception e)
		{
		}
	}

	private void dealInitial()
	{
		this.drawDelay = 2;
		this.choiceIndex = 2;
		for (int k = 0; k < 4; k++)
		{
			// status holds the running scores that scoreRound adds to, so each game starts them at
			// 0.
			this.hands[k].status = 0;
		}
		this.sendState();
		if (activeCount == 0)
		{
			this.allHuman = true;
		}
	}

	private void dealHands()
	{
		if (checkGameOver())
			return;
		this.direction = 0;
		this.drawDelay = 4;
		// networkState 0 shortens the wait before the first turn to one tick.
		if (super.networkState == 0)
		{
			this.drawDelay = 1;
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
		if ((currentRank = Builds.CardInfo.ranks[this.currentCard]) > 9)
		{
			// Only the 99 cards after deckPos are searched; if none has a rank below 10, the
			// action card stays on top.
			for (int i = 1; i < 100; i++)
			{
				byte next = this.deck[this.deckPos + i];

				byte nextRank;

				if ((nextRank = Builds.CardInfo.ranks[next]) < 10)
				{
					this.deck[this.deckPos + i] = this.currentCard;
					this.deck[this.deckPos] = (byte) next;
					break;
				}
			}
		}

		// activeSeat holds the card on top of the pile and discardReady the pile size; endTurn
		// updates both on each play.
		this.activeSeat = this.drawCard();
		this.discardReady = 1;
		this.setTargetCard(this.currentCard);

		for (int i = 0; i < 4; i++)
		{
			this.pendingEffects[i] = 0;
		}

		this.chosenSeat = randomBelow(4);
		this.dealState[0] = this.afterDrawState();
		this.dealState[1] = 4;
		this.lastDrawn = 0;
		this.choiceIndex = 3;
		try
		{
			this.outBuffer.reset();
			this.outStream.writeByte(2);
			this.outStream.writeInt(this.hands[0].status);
			this.outStream.writeInt(this.hands[1].status);
			this.outStream.writeInt(this.hands[2].status);
			this.outStream.writeInt(this.hands[3].status);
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
			// four hand counts, then activeSeat2 followed by that seat's cards.
			this.outStream.writeByte((byte) this.direction);
			this.outStream.writeByte((byte) this.deckPos);
			this.outStream.writeByte(this.activeSeat);
			this.outStream.writeByte(this.discardReady);
			this.outStream.writeByte((byte) this.hands[0].count);
			this.outStream.writeByte((byte) this.hands[1].count);
			this.outStream.writeByte((byte) this.hands[2].count);
			this.outStream.writeByte((byte) this.hands[3].count);
			this.outStream.writeByte((byte) this.activeSeat2);
			int count = this.hands[this.activeSeat2].count;

			for (int i = 0; i < count; i++)
			{
				this.outStream.writeByte(this.hands[this.activeSeat2].buffer[i]);
			}
		}
		catch (Exception e)
		{
		}
	}

	private void playTurn()
	{
		this.frameStep++;
		if (this.frameStep == 1)
			this.autoPlay = true;
		// When resuming a loaded game with computer seats, the local top-card view is rebuilt from
		// the saved pile before the full state is resent.
		if (isDirty && !allHuman)
		{
			this.lastCard = this.deckPointer = this.activeSeat;
			this.discardPointer = this.discardReady;
			this.setCurrentCard((byte) this.lastCard);

			this.sendState();
		}
		saveGame();
		byte seat = (byte) this.chosenSeat;
		this.choiceIndex = 4;
		this.drawDelay = 1;
		int delay = 10;

		// A seat with active set waits up to 20000 ticks for its own choice and is sent 10000 as
		// its delay. Other seats are sent 10 and act through chooseAction.
		if (this.hands[seat].active)
		{
			this.activeSeat2 = this.chosenSeat;
			this.drawDelay = 20000;
			delay = this.drawDelay / 2;
		}

		if (this.scoreRound())
			return;

		if (this.pendingEffects[seat] > 0)
		{
			this.playEffects();
			return;
		}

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
				this.outStream.writeByte((byte) this.dealState[0]);
				this.outStream.writeByte((byte) this.dealState[1]);
				this.outStream.writeInt(delay);
				this.writeSeatState();
				this.outStream.flush();
				this.sendBytes(this.outBuffer.toByteArray());
			}
			catch (Exception e)
			{
			}

			if (!this.allHuman && (this.isDirty || activeCount > 1))
			{
				try
				{
					Thread.sleep(200L);
				}
				catch (Exception e)
				{
				}

				this.allHuman = true;
				this.isDirty = false;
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
		byte[] drawn =
		{ 0, 0, 0, 0 };

		byte seat = (byte) this.chosenSeat;
		int drawnTotal = 0;
		int type;
		int n;

		// Effect 2 draws two (type 8), 3 draws four (type 9), 4 draws two (type 13); anything else
		// draws none and is sent as type 7. drawn has room for the largest draw of four.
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

		for (int k = 0; k < n; k++)
		{
			this.drawCard();

			// The card is read from currentCard after drawCard. A 0 adds nothing to the hand but
			// is still reported in drawn.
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

		this.dealState[0] = this.afterDrawState();
		this.dealState[1] = 4;
		this.lastDrawn = 0;
		this.choiceIndex = 3;
		this.pendingEffects[seat] = 0;
		this.drawDelay = 3;
		this.stepTurnRight();
	}

	// Carries out the chosen seat's action (play, draw or pass) and reports it
	private void endTurn()
	{
		byte seat = (byte) this.chosenSeat;
		// next is computed before this turn's card can flip direction, so penalties set below go
		// to the seat that followed under the old direction.
		byte next = this.nextSeat(seat);
		byte played = 0;

		switch (this.actionType)
		{
			case 4:
			{
				played = this.actionParam;
				int result;

				if ((result = this.playCard(seat, played)) == 0)
				{
					// A play that playCard rejects becomes action 6, so nothing is removed from
					// the hand below.
					this.actionType = 6;
				}

				break;
			}
			default:
				break;
		}

		// Action 13 steps the turn left, queues effect 4 for the seat now chosen, and returns
		// before any message is sent.
		if (this.actionType == 13)
		{
			this.drawDelay = 0;
			this.stepTurnLeft();
			this.pendingEffects[this.chosenSeat] = 4;
			this.dealState[0] = this.afterDrawState();
			this.dealState[1] = 4;
			this.lastDrawn = 0;
			this.choiceIndex = 3;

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
					this.activeSeat = played;
					this.discardReady += 1;
					break;
				}
				else
				{
					k++;
				}
			}

			// Rank 12 owes the next seat two cards, and rank 10 queues effect 1, which draws
			// nothing.
			if ((color = Builds.CardInfo.ranks[played]) == 12)
			{

				this.pendingEffects[next] = 2;

			}
			else if (color == 10)
			{

				this.pendingEffects[next] = 1;

			}
			else if (color == 11)
			{

				// This parses as (direction + 1) & 1, because + binds tighter than &, so direction
				// flips between 0 and 1.
				this.direction = this.direction + 1 & 1;
			}

			// A played 101..104 goes on the pile as 109 plus the chosen colour, and 105..108 as
			// 113 plus it; e.g. 102 with colour 2 becomes 111. A colour outside 0..3 is replaced
			// by a random one.
			if (played >= 101 && played <= 104)
			{
				if (this.actionColor >= 0 && this.actionColor <= 3)
				{
					played = (byte) (109 + this.actionColor);
					this.activeSeat = played;
				}
				else
				{
					played = (byte) (109 + randomBelow(4));
					this.activeSeat = played;
				}
				this.pendingEffects[next] = 3;
			}

			if (played >= 105 && played <= 108)
			{
				if (this.actionColor >= 0 && this.actionColor <= 3)
				{
					played = (byte) (113 + this.actionColor);
					this.activeSeat = played;
				}
				else
				{
					played = (byte) (113 + randomBelow(4));
					this.activeSeat = played;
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
		this.setTargetCard(this.activeSeat);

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

		// Only actions 4, 6 and 12 fall through to advance the turn.
		if (this.actionType != 4 && this.actionType != 6 && this.actionType != 12)
		{
			if (this.actionType == 5)
			{
				int result;

				// If playCard accepts the card drawn by action 5, the same seat goes back to state
				// 3 with dealState[0] = 6. Otherwise the action becomes 6 and state 4 runs again
				// next tick to report it.
				if (this.lastDrawn > 0 && (result = this.playCard(seat, this.lastDrawn)) != 0)
				{
					this.drawDelay = 2;
					this.dealState[0] = 6;
					this.dealState[1] = 4;
					this.choiceIndex = 3;
					return;
				}

				this.actionType = 6;
				this.choiceIndex = 4;
				this.drawDelay = 1;
			}

			return;
		}

		this.drawDelay = 2;
		this.stepTurnRight();
		this.dealState[0] = this.afterDrawState();
		this.dealState[1] = 4;
		this.lastDrawn = 0;
		this.choiceIndex = 3;
	}

	// If a seat has emptied its hand, scores the round for it and reports the result
	private boolean scoreRound()
	{
		int total = 0;

		for (int k = 0; k < 4; k++)
		{

			if (this.hands[k].count == 0)
			{
				// Draw-two (2) and draw-four (3) penalties still owed by the other seats are paid
				// before counting, so those cards add to the winner's total.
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
				// hands. timer is cleared for every seat, then set only for the winner.
				for (int m = 0; m < 4; ++m)
				{
					int points = 0;
					this.hands[m].timer = 0;
					int count = this.hands[m].count;

					for (int n = 0; n < count; ++n)
					{
						byte card = this.hands[m].buffer[n];

						rank = Builds.CardInfo.ranks[card];
						points += Builds.CardInfo.points[rank];
					}
					total += points;
				}

				this.hands[k].timer = total;
				this.hands[k].status += total;

				try
				{
					this.outBuffer.reset();
					this.outStream.writeByte(10);
					this.outStream.writeByte(k);
					this.outStream.writeInt(total);
					this.outStream.writeInt(this.hands[0].status);
					this.outStream.writeInt(this.hands[1].status);
					this.outStream.writeInt(this.hands[2].status);
					this.outStream.writeInt(this.hands[3].status);
					this.outStream.writeInt(this.hands[0].timer);
					this.outStream.writeInt(this.hands[1].timer);
					this.outStream.writeInt(this.hands[2].timer);
					this.outStream.writeInt(this.hands[3].timer);
					this.outStream.writeInt(10000);
					this.writeSeatState();
					this.outStream.flush();
					this.sendBytes(this.outBuffer.toByteArray());
				}
				catch (Exception e)
				{
				}

				// 10001 is below the 19995 cutoff, so this pause counts down before state 2 deals
				// the next round. pendingEffects stay as they are here; dealHands clears them.
				this.drawDelay = 10001;
				this.choiceIndex = 2;
				this.saveGame();

				return true;
			}
		}

		return false;
	}

}
