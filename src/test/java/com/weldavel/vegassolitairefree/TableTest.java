/*
 * Plays the table through GameStart's gestures and checks the rules: stock draws and recycles,
 * legal drags, double taps to a foundation, Vegas scoring, undo, the win, sound and saving on
 * pause. Most tests first clear the table and lay chosen cards by code, so results do not hang on
 * the shuffle; a positive code is face up, a negative one face down. Settings that must hold from
 * launch are written through SettingsStore before GameStart.play(). Every test assigns g, and the
 * @After method pauses it.
 */
package com.weldavel.vegassolitairefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TableTest {
	private GameStart g;

	/** Card code of a rank in a suit: suits 0 and 3 are black, 1 and 2 red. */
	private static int card(int suit, int rank) {
		// Ranks run 1 to 13, so card(1, 9) is 22 and card(3, 4) is 43.
		return suit * 13 + rank;
	}

	/** Clears the table, then lays the stock with the given cards, last on top. */
	private void clear(int... stock) {
		// 7 tableau piles in group 0, 4 foundations in group 1, then the stock and the waste; each
		// is emptied before the stock is laid.
		int[] sizes = { 7, 4, 1, 1 };
		for (int group = 0; group < 4; group++) {
			for (int i = 0; i < sizes[group]; i++) {
				g.lay(group, i);
			}
		}
		g.lay(2, 0, stock);
	}

	private int[] codes(Pile pile) {
		int[] codes = new int[pile.getCount()];
		for (int i = 0; i < codes.length; i++) {
			// Face-down cards come back negated, the sign rule GameStart.lay reads, so laid and
			// read arrays compare directly.
			codes[i] = pile.cardAt(i).faceUp ? pile.cardAt(i).code : -pile.cardAt(i).code;
		}
		return codes;
	}

	private void tapTop(Pile pile) throws InterruptedException {
		// Math.max lets it tap an empty pile's place, which the stock tests need once the stock
		// runs out.
		float[] at = g.at(pile, Math.max(0, pile.getCount() - 1));
		g.tap(at[0], at[1]);
	}

	private void doubleTapTop(Pile pile) throws InterruptedException {
		// Needs at least one card: an empty pile would give index -1.
		float[] at = g.at(pile, pile.getCount() - 1);
		g.doubleTap(at[0], at[1]);
	}

	private ShadowSoundPool sounds() {
		// The SoundPool sits inside the game's private sound player; its Robolectric shadow
		// records each sound resource played.
		SoundPool pool = ReflectionHelpers.getField(ReflectionHelpers.getField(g.game(), "soundPlayer"), "soundPool");
		return shadowOf(pool);
	}

	@After
	public void pause() {
		g.controller.pause();
	}

	@Test
	public void tapOnStockDrawsThree() throws Exception {
		g = GameStart.play();
		Pile stock = g.pile(2, 0), waste = g.pile(3, 0);
		int[] before = codes(stock);
		tapTop(stock);
		// 24 less 3 leaves 21. The stock's top, index 23, goes first and lies at the bottom of the
		// waste, so index 21 ends on top.
		assertEquals(21, stock.getCount());
		assertEquals(before[23], waste.cardAt(0).code);
		assertEquals(before[21], waste.getTopCard().code);
		assertTrue(waste.getTopCard().faceUp);
		assertEquals(1, g.score().moves);
	}

	@Test
	public void tapOnStockDrawsOneWhenDrawThreeIsOff() throws Exception {
		// The toggle is stored before launch, since the game reads the setting when it starts.
		new SettingsStore(RuntimeEnvironment.getApplication()).toggleDrawThree();
		g = GameStart.play();
		tapTop(g.pile(2, 0));
		assertEquals(23, g.pile(2, 0).getCount());
		assertEquals(1, g.pile(3, 0).getCount());
	}

	@Test
	public void emptyStockTakesBackTheWasteTwiceWithThreeCardDraws() throws Exception {
		g = GameStart.play();
		clear(card(0, 1), card(1, 2), card(2, 3));
		StockPile stock = (StockPile) g.pile(2, 0);
		Pile waste = g.pile(3, 0);
		// Draw three allows two recycles: each round one tap moves the three cards to the waste
		// and the next takes them back in their old order, with the stock still of type 1.
		for (int recycle = 0; recycle < 2; recycle++) {
			tapTop(stock);
			assertEquals(3, waste.getCount());
			assertEquals(1, stock.getPileType());
			tapTop(stock);
			assertEquals(0, waste.getCount());
			assertArrayEquals(new int[] { card(0, 1), card(1, 2), card(2, 3) }, codes(stock));
		}
		// The third emptying leaves type 3, the bank base, after which a tap leaves the waste as
		// it is.
		tapTop(stock);
		// no redeal is left: the empty stock shows the bank base and takes nothing back
		assertEquals(3, stock.getPileType());
		tapTop(stock);
		assertEquals(3, waste.getCount());
	}

	@Test
	public void emptyStockTakesNothingBackWithOneCardDraws() throws Exception {
		new SettingsStore(RuntimeEnvironment.getApplication()).toggleDrawThree();
		g = GameStart.play();
		clear(card(0, 1));
		StockPile stock = (StockPile) g.pile(2, 0);
		// With one-card draws the empty stock turns to the bank base at once, so not even one
		// recycle happens.
		tapTop(stock);
		assertEquals(3, stock.getPileType());
		tapTop(stock);
		assertEquals(1, g.pile(3, 0).getCount());
	}

	@Test
	public void dragsMoveCardsByTheRules() throws Exception {
		g = GameStart.play();
		clear();
		g.lay(0, 0, -card(0, 5), card(1, 9));
		g.lay(0, 1, card(3, 10));
		g.lay(0, 2, card(0, 3));
		g.lay(0, 3, -card(0, 4), card(2, 13));
		g.lay(0, 4, card(2, 1));
		g.lay(3, 0, card(2, 2));
		Pile[] t = new Pile[7];
		for (int i = 0; i < 7; i++) {
			t[i] = g.pile(0, i);
		}
		Pile foundation = g.pile(1, 0);
		// a red 9 onto a black 10; the face-down card left on top turns face up
		g.move(t[0], 1, t[1]);
		assertArrayEquals(new int[] { card(3, 10), card(1, 9) }, codes(t[1]));
		assertArrayEquals(new int[] { card(0, 5) }, codes(t[0]));
		// a run onto a black 3 is not legal: it snaps back
		g.move(t[1], 0, t[2]);
		assertEquals(2, t[1].getCount());
		assertEquals(1, t[2].getCount());
		// a king onto an empty pile, an ace onto an empty foundation, the waste's 2 onto its ace
		g.move(t[3], 1, t[5]);
		assertArrayEquals(new int[] { card(2, 13) }, codes(t[5]));
		g.move(t[4], 0, foundation);
		g.move(g.pile(3, 0), 0, foundation);
		assertArrayEquals(new int[] { card(2, 1), card(2, 2) }, codes(foundation));
		// a foundation's top card back onto the tableau
		g.move(foundation, 1, t[2]);
		assertArrayEquals(new int[] { card(0, 3), card(2, 2) }, codes(t[2]));
		// Five legal drags make five moves; the snapped-back drag is not counted.
		assertEquals(5, g.score().moves);
	}

	@Test
	public void tableauAndFoundationRules() throws Exception {
		g = GameStart.play();
		clear();
		g.lay(0, 0, card(3, 10));
		Pile tableau = g.pile(0, 0), empty = g.pile(0, 1), foundation = g.pile(1, 0);
		// canAccept takes the lead card and how many cards move: a red 9 fits a black 10, a black
		// 9 or a red 8 does not, only a king fits an empty pile and only an ace an empty
		// foundation.
		assertTrue(tableau.canAccept(new Card(card(1, 9)), 1));
		assertFalse(tableau.canAccept(new Card(card(0, 9)), 1));
		assertFalse(tableau.canAccept(new Card(card(2, 8)), 1));
		assertTrue(empty.canAccept(new Card(card(0, 13)), 1));
		assertFalse(empty.canAccept(new Card(card(0, 12)), 1));
		assertTrue(foundation.canAccept(new Card(card(1, 1)), 1));
		assertFalse(foundation.canAccept(new Card(card(1, 2)), 1));
		g.lay(1, 0, card(1, 1));
		// Once the red ace is down only its own suit's 2 follows; card(2, 2) is also red but of
		// another suit.
		assertTrue(foundation.canAccept(new Card(card(1, 2)), 1));
		assertFalse(foundation.canAccept(new Card(card(2, 2)), 1));
		// a run goes onto the tableau, never onto a foundation
		assertTrue(tableau.canAccept(new Card(card(1, 9)), 2));
		assertFalse(foundation.canAccept(new Card(card(1, 2)), 2));
	}

	@Test
	public void doubleTapSendsTheTopCardToAFoundation() throws Exception {
		g = GameStart.play();
		clear();
		// Foundation 0 already holds a black ace, so the red ace has to go to foundation 1, the
		// leftmost empty one.
		g.lay(1, 0, card(0, 1));
		g.lay(0, 0, card(1, 1));
		g.lay(0, 1, card(1, 3), card(1, 2));
		g.lay(0, 2, card(0, 5));
		doubleTapTop(g.pile(0, 0));
		// the first empty foundation takes the ace, the next card of its suit follows it
		assertArrayEquals(new int[] { card(1, 1) }, codes(g.pile(1, 1)));
		doubleTapTop(g.pile(0, 1));
		assertArrayEquals(new int[] { card(1, 1), card(1, 2) }, codes(g.pile(1, 1)));
		// No foundation holds the 4 of the 5's suit, so the 5 stays where it is.
		doubleTapTop(g.pile(0, 2));
		assertEquals(1, g.pile(0, 2).getCount());
	}

	@Test
	public void foundationCardsScoreFiveDollarsEach() throws Exception {
		g = GameStart.play();
		g.lay(0, 0, card(1, 1));
		doubleTapTop(g.pile(0, 0));
		assertEquals(-47, g.score().score);
		assertEquals("SCORE: -$47", StartTest.scoreText(g));
		assertEquals(1, g.score().moves);
		// Vegas cumulative carries the score into the next deal; without it a deal starts at -52
		g.game().restartGame();
		// Cumulative carries -47 into a deal charged 52, giving -99; with cumulative toggled off
		// the next deal starts from -52.
		assertEquals(-99, g.score().score);
		assertEquals(0, g.score().moves);
		g.game().toggleVegasCumulative();
		g.game().restartGame();
		assertEquals(-52, g.score().score);
	}

	@Test
	public void undoRevertsTheLastMove() throws Exception {
		g = GameStart.play();
		clear(card(0, 1), card(1, 2), card(2, 3), card(3, 4));
		g.lay(0, 0, -card(0, 5), card(1, 9));
		g.lay(0, 1, card(3, 10));
		// The drag leaves the 5 on top of the first pile, where it turns face up.
		g.move(g.pile(0, 0), 1, g.pile(0, 1));
		g.tapSlot(1);
		// the revealed card is hidden again
		assertArrayEquals(new int[] { -card(0, 5), card(1, 9) }, codes(g.pile(0, 0)));
		assertArrayEquals(new int[] { card(3, 10) }, codes(g.pile(0, 1)));
		// a draw of three is undone whole
		Pile stock = g.pile(2, 0), waste = g.pile(3, 0);
		tapTop(stock);
		g.tapSlot(1);
		assertEquals(0, waste.getCount());
		// Undo puts the three drawn cards back over the one left, in the laid order 1, 15, 29, 43.
		assertArrayEquals(new int[] { 1, 15, 29, 43 }, codes(stock));
		// so is a recycle
		tapTop(stock);
		tapTop(stock);
		int[] wasteBefore = codes(waste);
		// Three cards, then the last one, empty the stock; this tap recycles the four-card waste.
		tapTop(stock);
		assertEquals(0, waste.getCount());
		g.tapSlot(1);
		assertArrayEquals(wasteBefore, codes(waste));
		assertEquals(0, stock.getCount());
		// Undos count as moves too: the drag, three draws, the recycle and three undos make eight.
		assertEquals(8, g.score().moves);
	}

	@Test
	public void fullFoundationsWinOnce() throws Exception {
		g = GameStart.play();
		clear();
		for (int suit = 0; suit < 4; suit++) {
			// Each foundation gets ace to queen of its suit and the king waits alone on a tableau
			// pile, so four double taps finish every suit.
			int[] cards = new int[12];
			for (int rank = 1; rank <= 12; rank++) {
				cards[rank - 1] = card(suit, rank);
			}
			g.lay(1, suit, cards);
			g.lay(0, suit, card(suit, 13));
		}
		for (int suit = 0; suit < 4; suit++) {
			doubleTapTop(g.pile(0, suit));
		}
		// One frame lets the scene see the win: winState turns 1 and the good sound plays once.
		g.frame();
		assertEquals(1, (int) ReflectionHelpers.getField(g.scene(), "winState"));
		assertEquals(1, sounds().getResourcePlaybacks(R.raw.good).size());
		// the table takes no more moves
		g.move(g.pile(1, 0), 12, g.pile(0, 0));
		assertEquals(13, g.pile(1, 0).getCount());
		g.frame();
		assertEquals(1, sounds().getResourcePlaybacks(R.raw.good).size());
	}

	@Test
	public void soundsPlayUnlessSoundIsOff() throws Exception {
		g = GameStart.play();
		tapTop(g.pile(2, 0));
		assertTrue(sounds().wasResourcePlayed(R.raw.newrevealcard));
		g.tapSlot(1);
		assertTrue(sounds().wasResourcePlayed(R.raw.btnpress));
		// Sound is turned off and the recorded plays are cleared, so only what follows is checked.
		g.game().toggleSound();
		sounds().clearPlayed();
		tapTop(g.pile(2, 0));
		g.tapSlot(1);
		assertFalse(sounds().wasResourcePlayed(R.raw.newrevealcard));
		assertFalse(sounds().wasResourcePlayed(R.raw.btnpress));
	}

	@Test
	public void pauseSavesTheTableAndTheNextStartResumesIt() throws Exception {
		g = GameStart.play();
		g.lay(0, 0, -card(0, 5), card(1, 9));
		g.lay(0, 1, card(3, 10));
		g.move(g.pile(0, 0), 1, g.pile(0, 1));
		int[] stock = codes(g.pile(2, 0));
		// Pausing saves; stop and destroy end this activity so that play() launches anew and
		// resumes from the save.
		g.controller.pause().stop().destroy();
		g = GameStart.play();
		assertArrayEquals(new int[] { card(0, 5) }, codes(g.pile(0, 0)));
		assertArrayEquals(stock, codes(g.pile(2, 0)));
		assertEquals(1, g.score().moves);
		// No card reached a foundation, so the score is still the deal's -52.
		assertEquals(-52, g.score().score);
		// the undo history came back too
		g.tapSlot(1);
		assertArrayEquals(new int[] { -card(0, 5), card(1, 9) }, codes(g.pile(0, 0)));
	}

	private static void assertArrayEquals(int[] expected, int[] actual) {
		org.junit.Assert.assertArrayEquals(expected, actual);
	}
}
