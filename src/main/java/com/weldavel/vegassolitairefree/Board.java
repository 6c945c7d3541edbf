/*
 * Keeps the card table: four pile groups addressed by fixed index (0 with seven piles, 1 with
 * four, 2 and 3 with one each), a move history, and links to the score tracker and settings.
 * Input, tick and draw calls fan out to every group. moveCards records each scored move in the
 * history, and undo pops entries and replays the moves in reverse. save and load share one fixed
 * field order.
 */
package com.weldavel.vegassolitairefree;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class Board {
	/**
	 * Outputs of findDropTarget: the group and pile index of the nearest valid drop, or -1 each
	 * when none fits.
	 */
	public int hitPile, hitCard;
	private PileLayout layoutInfo;
	private PileGroup[] piles;
	private MoveHistory history;
	private Deck shuffler;
	private ScoreTracker tracker;
	private SettingsStore rules;
	/**
	 * undoingDeal stays set while undo unwinds a run of entries; dealing flips on each markDeal;
	 * dealCounted notes that the current deal already counted its move.
	 */
	private boolean undoingDeal, dealing, dealCounted;

	public Board(TextureCache textures, SoundPlayer sounds, SettingsStore settings, ScoreTracker tracker) {
		rules = settings;
		this.tracker = tracker;
		history = new MoveHistory();
		layoutInfo = new PileLayout(textures, settings.getCardBack());
		shuffler = new Deck(0, new Random());
		piles = new PileGroup[4];
		piles[0] = new PileGroup(0, this, 20, 7, layoutInfo, sounds, 0);
		piles[1] = new PileGroup(1, this, 13, 4, layoutInfo, sounds, 1);
		piles[1].setLayoutStyleAll(2);
		piles[2] = new PileGroup(2, this, 24, 1, layoutInfo, sounds, 2);
		piles[2].setLayoutStyleAll(2);
		piles[2].setDealTarget(0, 3, 0);
		piles[3] = new PileGroup(3, this, 24, 1, layoutInfo, sounds, 3);
		piles[3].setMaxVisible(0, 3);
		piles[3].setLayoutStyleAll(1);
	}

	private float distanceToPile(float x, float y, int pileIdx, int cardIdx) {
		PileGroup g = piles[pileIdx];
		// Distance from the touch to the centre of the pile's last card. getPileX supplies
		// the pile's x and getCardY that card's y.
		return GeometryUtil.distance(x, y, g.getPileX(cardIdx) + layoutInfo.cardWidth / 2.0f, g.getCardY(cardIdx, g.getCardCount(cardIdx) - 1) + (layoutInfo.cardHeight / 2.0f));
	}

	private void onCardMoved(int srcPile, int dstPile, boolean isReveal) {
		tracker.updateScore(countCards());
	}

	public static void loadTextures(BitmapCache cache) {
		PileLayout.preloadTextures(cache);
	}

	private void clearPiles() {
		for(PileGroup pile : piles) {
			pile.resetAll();
		}
		history.clear();
	}

	private int countCards() {
		int result = 0;
		for(int i = 0; i < 4; i++) {
			result += piles[1].getCardCount(i);
		}
		return result;
	}

	private boolean anyPileBusy() {
		boolean r = false;
		for(PileGroup p : piles) {
			if(p.hasPendingAnimation()) {
				r = true;
				break;
			}
		}
		return r;
	}

	public int countLoadedTextures() {
		return layoutInfo.getTextureLoaded();
	}

	public Pile getPile(int group, int index) {
		return piles[group].getPile(index);
	}

	public void onTouchDown(float x, float y) {
		for(PileGroup g : piles) {
			g.beginTouchAll(x, y);
		}
	}

	public void layoutPiles(float left, float bottom, float top) {
		// left serves as the table width and bottom as its height, since GameScene passes the
		// screen width and the space under the score bar; portrait means narrower than tall.
		boolean isPortrait = left < bottom;
		PileGroup tableau = piles[0];
		PileGroup foundation = piles[1];
		PileGroup stock = piles[2];
		PileGroup waste = piles[3];
		if(isPortrait) {
			// fit a 47x64 card into one of seven columns
			float laneW = left / 7.0f;
			// Example: a 700 by 1000 area gives lanes of 100; fitting 47x64 into 95x500 is
			// width-bound, scale 95/47 or about 2.02, so cards are about 95 by 129.
			float laneH = bottom / 2.0f;
			FitMath.FitResult fit = FitMath.fitRect(47.0f, 64.0f, laneW * 0.95f, laneH);
			float scaledW = fit.width;
			float scaledH = fit.height;
			layoutInfo.setCardSize(scaledW, fit.height);
			float extra = scaledW * 0.4f;
			tableau.setOffsetsAll(0.14f * scaledH, 0.33f * scaledH);
			waste.setOffsetsAll(extra, extra);
			float margin = 0.15f * scaledH;
			float rowY = top + bottom - (2.0f * margin + scaledH);
			float baseY = rowY - margin * 2.0f - scaledH;
			for(int i = 0; i < 7; i++) {
				tableau.setPileOrigin(i, (i * laneW) + ((laneW - scaledW) / 2.0f), baseY);
			}
			int foundCol, stockCol, wasteCol;
			// Right-handed mirrors the top row: foundations in columns 0-3 with waste at 4
			// and stock at 6, otherwise stock at 0, waste from 1 and foundations in 3-6.
			if(rules.getRightHanded()) {
				foundCol = 0;
				stockCol = 6;
				wasteCol = 4;
			} else {
				foundCol = 3;
				stockCol = 0;
				wasteCol = 1;
			}
			for(int i = 0; i < 4; i++) {
				foundation.setPileOrigin(i, tableau.getPileX(foundCol + i), rowY);
			}
			stock.setPileOrigin(0, tableau.getPileX(stockCol), rowY);
			// Centres a waste fan one card plus two steps wide over two lanes: lane 100, card 95
			// and step 38 give (200 - 171) / 2 = 14.5.
			waste.setPileOrigin(0, tableau.getPileX(wasteCol) + (((laneW * 2.0f) - ((extra * 2.0f) + scaledW)) / 2.0f), rowY);
		} else {
			// ten columns by five rows; one column for the foundations, two for stock and waste
			float col = left / 10.0f;
			float row = bottom / 5.0f;
			FitMath.FitResult fit = FitMath.fitRect(47.0f, 64.0f, col * 0.95f, row * 0.95f);
			float scaledW = fit.width;
			float scaledH = fit.height;
			layoutInfo.setCardSize(scaledW, scaledH);
			float yShift = scaledH * 0.33f;
			tableau.setOffsetsAll(0.14f * scaledH, yShift);
			waste.setOffsetsAll(scaledW * 0.4f, scaledW * 0.4f);
			float sideX = 8.0f * col;
			float sideSpan = left - sideX;
			float tableSpan, foundX, tableStartX;
			// Right-handed: the foundations in the first column and stock/waste in the last two.
			// Otherwise the layout is mirrored.
			if(rules.getRightHanded()) {
				tableSpan = sideX - col;
				foundX = 0.0f;
				tableStartX = col;
			} else {
				// Mirrored: with col 100 and width 1000, the foundations sit at 900 and the
				// 700-wide tableau span starts at 200, after the stock and waste.
				sideX = 0.0f;
				foundX = left - col;
				tableSpan = foundX - sideSpan;
				tableStartX = sideSpan;
			}
			float padX = (col - scaledW) / 2.0f;
			float padY = (row - scaledH) / 2.0f;
			float topRowY = top + bottom + padY - (4.0f * row);
			for(int i = 0; i < 4; i++) {
				foundation.setPileOrigin(i, foundX + padX, (i * row) + topRowY);
			}
			float tableauY = foundation.getPileY(3) + padY;
			// Spreads the leftover span over six gaps, capped at half a card: span 700 and card 70
			// give min(43.3, 35) = 35; the start x then centres all seven piles.
			float tableauGap = Math.min((tableSpan - 7.0f * scaledW) / 6.0f, scaledW / 2.0f);
			float tableX = tableSpan / 2.0f + tableStartX - 3.0f * tableauGap - 3.5f * scaledW;
			for(int i = 0; i < 7; i++) {
				tableau.setPileOrigin(i, tableX, tableauY);
				tableX += scaledW + tableauGap;
			}
			// The waste block is a card plus two yShift steps wide, centred in the side span; the
			// stock's right edge lines up with the block's, 1.25 card heights lower in y.
			float wasteW = 2.0f * yShift + scaledW;
			float wasteX = sideX + (sideSpan - wasteW) / 2.0f;
			waste.setPileOrigin(0, wasteX, tableauY);
			stock.setPileOrigin(0, wasteX + wasteW - scaledW, tableauY - 1.25f * scaledH);
		}
	}

	/**
	 * Scans every group for piles under the point and, among those that accept the cards, keeps
	 * the one whose last card's centre is nearest; the choice lands in hitPile and hitCard, and
	 * the result says whether any was found.
	 */
	public boolean findDropTarget(float x, float y, Card cardToMove, int cardCount, int pi, int ci) {
		float maxDis = Float.MAX_VALUE;
		hitPile = -1;
		hitCard = -1;
		for(int pIdx = 0; pIdx < 4; pIdx++) {
			PileGroup p = piles[pIdx];
			int ci2 = p.findPileAt(x, y);
			if(ci2 != -1) {
				while(true) {
					boolean skip = pIdx == pi && ci2 == ci;
					if(!skip && p.canAddCard(ci2, cardToMove, cardCount)) {
						float newDis = distanceToPile(x, y, pIdx, ci2);
						if(newDis < maxDis) {
							maxDis = newDis;
							hitPile = pIdx;
							hitCard = ci2;
						}
					}
					// findPileAfter walks on to the next pile under the point, and -1 ends the
					// group.
					ci2 = p.findPileAfter(ci2, x, y);
					if(ci2 != -1) {
						continue;
					} else {
						break;
					}
				}
			}
		}
		return hitPile != -1;
	}

	/**
	 * If any group's tick reports a change, the score is recomputed once, and that flag is
	 * returned.
	 */
	public boolean update(long milliseconds) {
		boolean scoreDirty = false;
		for(PileGroup p : piles) {
			scoreDirty |= p.tickAll(milliseconds);
		}
		if(scoreDirty) {
			tracker.updateScore(countCards());
		}
		return scoreDirty;
	}

	public boolean load(DataInputStream s) throws IOException {
		boolean r = false;
		int magicNumber = s.readInt();
		if(magicNumber == 1) {
			// The draw count comes from the current settings rather than from the stream, and is
			// set before the groups load.
			applyDrawCount();
			for(PileGroup p : piles) {
				if(!p.load(s)) {
					return r;
				}
			}
			history.load(s);
			undoingDeal = s.readBoolean();
			dealing = s.readBoolean();
			dealCounted = s.readBoolean();
			r = true;
		}
		return r;
	}

	public void newDeal() {
		dealing = false;
		clearPiles();
		shuffler.shuffle();
		PileGroup p = piles[0];
		for(int pIdx = 0; pIdx < 7; pIdx++) {
			// Pile k gets k face-down cards and one face-up: 28 in the tableau, then 24 face up in
			// the stock, 52 draws in all.
			for(int ci = 0; ci < pIdx; ci++) {
				Card c = shuffler.draw();
				c.faceUp = false;
				p.addCard(pIdx, c);
			}
			Card c = shuffler.draw();
			c.faceUp = true;
			p.addCard(pIdx, c);
		}
		p = piles[2];
		for(int i = 0; i < 24; i++) {
			Card c = shuffler.draw();
			c.faceUp = true;
			p.addCard(0, c);
		}
		applyDrawCount();
	}

	public void onTouchUp(float x, float y) {
		for(PileGroup p : piles) {
			p.endTouchAll(x, y);
		}
	}

	public void drawFront(GL10 gl) {
		for(PileGroup p : piles) {
			p.drawWithAnimation(gl);
		}
	}

	public void refreshScore() {
		tracker.updateScore(countCards());
	}

	public void onTouchMove(float x, float y) {
		for(PileGroup p : piles) {
			p.moveTouchAll(x, y);
		}
	}

	public void continueUndo() {
		if(undoingDeal) {
			undo();
		}
	}

	public void onDoubleTap(float x, float y) {
		for(PileGroup p : piles) {
			p.doubleTapAll(x, y);
		}
	}

	/**
	 * Reverts the latest history entry. Kind 0 moves the cards back; kind 1 toggles undoingDeal
	 * and, when it was clear, reverts one more entry as well.
	 */
	public void undo() {
		MoveHistory.Move m = history.popMove();
		if(m != null) {
			// A kind 2 entry directly under the popped one is popped too, and the stock pile
			// undoes its recycle in the same step.
			MoveHistory.Move m1 = history.peekMove();
			if(m1 != null && m1.kind == 2) {
				history.popMove();
				StockPile sp = (StockPile)getPile(2, 0);
				sp.undoRecycle();
			}
			// Each undo adds a move, except for the extra entries popped while undoingDeal is set.
			if(!undoingDeal) {
				tracker.addMoves(1);
			}
			if(m.kind == 0) {
				int dstPile = m.toPile, dstCard = m.toIndex, srcPile = m.fromPile, srcCard = m.fromIndex;
				Pile p = getPile(dstPile, dstCard);
				// The moved run is the top cardCount cards of the destination; for example, 6
				// cards there with 2 moved gives index 4. Its position is passed on as the start
				// point.
				int srcCi = p.getCount() - m.cardCount;
				float srcX = p.getCardX(srcCi);
				float srcY = p.getCardY(srcCi);
				// faceUp in the entry means the move exposed a face-down card, so the source's top
				// card is turned back down before the run returns.
				if(m.faceUp) {
					p = getPile(srcPile, srcCard);
					int ci = p.getCount();
					if(ci > 0) {
						p.cards[ci - 1].faceUp = false;
					}
				}
				// Moves the run back with updateScore false, so no new history entry or move count
				// is made.
				moveCards(dstPile, dstCard, srcCi, srcX, srcY, srcPile, srcCard, false);
			} else if(m.kind == 1) {
				if(undoingDeal) {
					undoingDeal = false;
				} else {
					undoingDeal = true;
					undo();
				}
			}
		}
	}

	/**
	 * Each call pushes a stock-draw entry, flips dealing and clears the one counted move of the
	 * current deal.
	 */
	public void markDeal() {
		history.pushStockDraw();
		dealing = !dealing;
		dealCounted = false;
	}

	public void recordRecycle() {
		history.pushWasteRecycle();
	}

	public void applyDrawCount() {
		piles[2].setDealCountAll(rules.getDrawThree() ? 3 : 1);
	}

	public boolean isVegas() {
		return rules.getScoring() == 2;
	}

	public boolean allFoundationsFull() {
		boolean r = false;
		for(int i = 0; i < 4; i++) {
			if(!piles[1].getPile(i).isComplete()) {
				return r;
			}
		}
		return true;
	}

	public void settleCards() {
		while(anyPileBusy()) {
			for(PileGroup p : piles) {
				p.finishAll();
			}
		}
	}

	public void cancelDrags() {
		for(PileGroup p : piles) {
			p.cancelDragAll();
		}
	}

	public void applyCardBack() {
		layoutInfo.cardBack = rules.getCardBack();
	}

	public void moveWholePile(int pIdx, int idx, int toPile, int toIndex) {
		getPile(pIdx, idx).beginMoveTo(toPile, toIndex);
	}

	public void moveCards(int srcPile, int srcCard, int srcCardIndex, float x, float y, int dstPile, int dstCard, boolean updateScore) {
		if(updateScore) {
			Pile p = getPile(srcPile, srcCard);
			// Everything from srcCardIndex up moves: a pile of 5 with index 3 moves 2 cards.
			int cardCount = p.count - srcCardIndex;
			boolean faceUp = false;
			if(srcCardIndex > 0) {
				// True when the card left on top is face down, so undo turns it back; moving from
				// index 0 leaves nothing exposed.
				faceUp = !p.cards[srcCardIndex - 1].faceUp;
			}
			history.pushMove(srcPile, srcCard, dstPile, dstCard, cardCount, faceUp);
			onCardMoved(srcPile, dstPile, faceUp);
			// While dealing is set, only the first move is counted until markDeal clears
			// dealCounted.
			if(!dealing || (dealing && !dealCounted)) {
				tracker.addMoves(1);
				if(dealing) {
					dealCounted = true;
				}
			}
		}
		piles[dstPile].moveCards(dstCard, srcPile, srcCard, x, y, srcCardIndex);
	}

	/**
	 * Writes the header 1, each group in array order, the history and the three deal flags, the
	 * order in which load reads them.
	 */
	public void save(DataOutputStream s) throws IOException {
		s.writeInt(1);
		for(PileGroup p : piles) {
			p.save(s);
		}
		history.save(s);
		s.writeBoolean(undoingDeal);
		s.writeBoolean(dealing);
		s.writeBoolean(dealCounted);
	}

	public void draw(GL10 gl) {
		for(PileGroup p : piles) {
			p.drawAll(gl);
		}
	}
}
