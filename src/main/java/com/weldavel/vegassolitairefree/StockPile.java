package com.weldavel.vegassolitairefree;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

// Stock pile that deals its top cards to another pile
public class StockPile extends Pile {
	/**
	 * Cards left to deal in the current tap; reloaded from initialTimer on each tap.
	 */
	private int timer;
	private int initialTimer;
	private int deferredCount;
	private boolean flagRequested;
	private boolean pendingFinish;

	// moves the top card from the stock to the open slot
	private void flipAndMoveTop() {
		cards[count - 1].faceUp = true;
		board.moveCards(row, column, count - 1, posX, posY, dealGroup, dealIndex, true);
	}

	// checks if you can deal more cards
	private boolean canDeal() {
		// Dealing is refused only while board.isWon() is true and either one card is dealt per tap
		// or two deferred deals were made.
		if (board.isWon()) {
			if (initialTimer == 1) {
				return false;
			} else if (deferredCount >= 2) {
				return false;
			}
		}
		return true;
	}

	@Override
	protected int getDefaultType() {
		return 1;
	}

	@Override
	public void save(DataOutputStream dout) throws IOException {
		super.save(dout);
		// Version marker written before the fields; load reads and discards it, so the field order
		// here must match load exactly.
		dout.writeInt(1);
		dout.writeInt(timer);
		dout.writeInt(initialTimer);
		dout.writeInt(deferredCount);
		dout.writeBoolean(flagRequested);
		dout.writeBoolean(pendingFinish);
	}

	@Override
	public boolean load(DataInputStream din) throws IOException {
		if (super.load(din)) {
			// Skips the version marker written by save.
			din.readInt();
			timer = din.readInt();
			initialTimer = din.readInt();
			deferredCount = din.readInt();
			flagRequested = din.readBoolean();
			pendingFinish = din.readBoolean();
			return true;
		}
		return false;
	}

	@Override
	protected void onClear() {
		deferredCount = 0;
	}

	@Override
	public void drawPile(GL10 gl) {
		int wasteCount = getVisibleCount();
		gl.glTranslatef(posX, posY, 0);
		// empty pile shows background
		if (wasteCount == 0) {
			drawBackground(gl);
		} else {
			cardRenderer.draw(gl);
		}
		gl.glTranslatef(-posX, -posY, 0);
	}

	@Override
	public void drawMoving(GL10 gl) {
		// State 2 draws the card travelling to the slot after the last visible card, with t
		// running from 0 to 1.
		if (state == 2) {
			int wasteCount = getVisibleCount();
			float t = (float) elapsed / duration;
			float endX = getCardX(wasteCount);
			float endY = getCardY(wasteCount);
			float xx = GeometryUtil.lerp(t, startX, endX);
			float yy = GeometryUtil.lerp(t, startY, endY);
			gl.glTranslatef(xx, yy, 0);
			cardRenderer.draw(gl);
			gl.glTranslatef(-xx, -yy, 0);
		} else {
			super.drawMoving(gl);
		}
	}

	@Override
	protected int getPileType() {
		// Type 3 is reported once canDeal refuses further deals.
		return canDeal() ? 1 : 3;
	}

	@Override
	protected void setDealCount(int n) {
		initialTimer = n;
	}

	@Override
	protected void refreshSource() {
		super.refreshSource();
		// A requested deferred deal is counted once, on the next refresh, then the request is
		// cleared.
		if (flagRequested) {
			flagRequested = false;
			deferredCount++;
		}
	}

	@Override
	public void onChanged() {
		timer--;
		if (timer > 0 && count > 0) {
			flipAndMoveTop();
		} else if (pendingFinish) {
			board.toggleUndo();
			pendingFinish = false;
		}
	}

	@Override
	protected void onTap() {
		// A hitIndex of -2 takes the redeal path; any other value deals from the top.
		if (hitIndex == -2) {
			// redeal if allowed and the pile at (3, 0) is not empty
			if (canDeal() && board.getCard(3, 0).getCount() > 0) {
				// Set before the undo so the next refreshSource call counts exactly one deferred
				// deal.
				flagRequested = true;
				board.undo();
				board.setCardFlag(dealGroup, dealIndex, row, column);
			}
		} else {
			// With initialTimer 3, this tap deals one card, then onChanged drops timer 3 to 2 and
			// 2 to 1, dealing each time, and stops at 0: three cards.
			timer = initialTimer;
			pendingFinish = true;
			// toggleUndo is called here and again in onChanged when pendingFinish is cleared,
			// bracketing the whole deal.
			board.toggleUndo();
			flipAndMoveTop();
		}
	}

	public void undoDeferredDeal() {
		reverseCards();
		// Lowers the count raised in refreshSource.
		deferredCount--;
	}

	StockPile(Board board, int row, PileLayout layout, SoundPlayer soundPlayer, int pos, int column) {
		super(board, row, layout, soundPlayer, pos, column);
	}
}
