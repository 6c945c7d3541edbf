package com.weldavel.vegassolitairefree;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

// Stock pile that deals its top cards to another pile
public class StockPile extends Pile {
	/**
	 * Cards left to deal in the current tap; reloaded from dealCount on each tap.
	 */
	private int cardsLeft;
	private int dealCount;
	private int recycleCount;
	private boolean recycleRequested;
	private boolean dealing;

	// moves the top card from the stock to the open slot
	private void flipAndMoveTop() {
		cards[count - 1].faceUp = true;
		board.moveCards(row, column, count - 1, posX, posY, dealGroup, dealIndex, true);
	}

	// checks if the waste may go back to the stock again
	private boolean canRecycle() {
		// Recycling is refused only while board.isVegas() is true and either one card is dealt per
		// tap or two recycles were made.
		if (board.isVegas()) {
			if (dealCount == 1) {
				return false;
			} else if (recycleCount >= 2) {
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
		dout.writeInt(cardsLeft);
		dout.writeInt(dealCount);
		dout.writeInt(recycleCount);
		dout.writeBoolean(recycleRequested);
		dout.writeBoolean(dealing);
	}

	@Override
	public boolean load(DataInputStream din) throws IOException {
		if (super.load(din)) {
			// Skips the version marker written by save.
			din.readInt();
			cardsLeft = din.readInt();
			dealCount = din.readInt();
			recycleCount = din.readInt();
			recycleRequested = din.readBoolean();
			dealing = din.readBoolean();
			return true;
		}
		return false;
	}

	@Override
	protected void onClear() {
		recycleCount = 0;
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
		// Type 3 is reported once canRecycle refuses further recycles.
		return canRecycle() ? 1 : 3;
	}

	@Override
	protected void setDealCount(int n) {
		dealCount = n;
	}

	@Override
	protected void refreshSource() {
		super.refreshSource();
		// A requested recycle is counted once, on the next refresh, then the request is
		// cleared.
		if (recycleRequested) {
			recycleRequested = false;
			recycleCount++;
		}
	}

	@Override
	public void onChanged() {
		cardsLeft--;
		if (cardsLeft > 0 && count > 0) {
			flipAndMoveTop();
		} else if (dealing) {
			board.markDeal();
			dealing = false;
		}
	}

	@Override
	protected void onTap() {
		// A hitIndex of -2 takes the redeal path; any other value deals from the top.
		if (hitIndex == -2) {
			// redeal if allowed and the pile at (3, 0) is not empty
			if (canRecycle() && board.getPile(3, 0).getCount() > 0) {
				// Set before the recycle so the next refreshSource call counts exactly one
				// recycle.
				recycleRequested = true;
				board.recordRecycle();
				board.moveWholePile(dealGroup, dealIndex, row, column);
			}
		} else {
			// With dealCount 3, this tap deals one card, then onChanged drops cardsLeft 3 to 2 and
			// 2 to 1, dealing each time, and stops at 0: three cards.
			cardsLeft = dealCount;
			dealing = true;
			// markDeal is called here and again in onChanged when dealing is cleared,
			// bracketing the whole deal.
			board.markDeal();
			flipAndMoveTop();
		}
	}

	public void undoRecycle() {
		reverseCards();
		// Lowers the count raised in refreshSource.
		recycleCount--;
	}

	StockPile(Board board, int capacity, PileLayout layout, SoundPlayer soundPlayer, int row, int column) {
		super(board, capacity, layout, soundPlayer, row, column);
	}
}
