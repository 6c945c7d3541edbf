package com.weldavel.vegassolitairefree;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

// array of piles
public class PileGroup {

	/**
	 * One pile per index; the length is fixed when the group is built.
	 */
	protected Pile[] piles;

	PileGroup(int type, Board board, int capacity, int count, PileLayout layout, SoundPlayer soundPlayer, int row) {
		piles = new Pile[count];
		// creates the piles in it
		for (int i = 0; i < count; i++) {
			// Each pile receives its own index i as its last argument.
			piles[i] = PileFactory.create(type, board, capacity, layout, soundPlayer, row, i);
		}
	}

	// gets the y of a card in a pile
	public float getCardY(int column, int index) {
		return piles[column].getCardY(index);
	}

	// resets all the piles
	public void resetAll() {
		for (Pile pile : piles) {
			pile.reset();
		}
	}

	// load the pile state from data
	public boolean load(DataInputStream in) throws IOException {
		// Only version 1 is read; any other value returns false before touching the piles, which
		// keep their current state.
		int version = in.readInt();
		if (version == 1) {
			// Piles are read in array order, the same order save writes them, so the pile count
			// must match the saved data.
			for (int i = 0, n = piles.length; i < n; i++) {
				// load the cards
				piles[i].load(in);
			}
			return true;
		}
		// couldn't load the pile data
		return false;
	}

	// save the pile state
	public void save(DataOutputStream out) throws IOException {
		// Version marker that load checks first.
		out.writeInt(1);
		for (Pile pile : piles) {
			pile.save(out);
		}
	}

	public void drawAll(GL10 gl) {
		// draw the cards
		for (Pile pile : piles) {
			pile.drawPile(gl);
		}
	}

	public void setOffsetsAll(float x, float y) {
		for (Pile pile : piles) {
			pile.setOffsets(x, y);
		}
	}

	public void setLayoutStyleAll(int layout) {
		for (Pile pile : piles) {
			pile.setLayoutStyle(layout);
		}
	}

	public void setPileOrigin(int index, float pos, float size) {
		piles[index].setPosition(pos, size);
	}

	public void setDealTarget(int index, int group, int pile) {
		piles[index].setDealTarget(group, pile);
	}

	public void moveCards(int index, int fromPile, int fromIndex, float fromX, float fromY, int startIndex) {
		piles[index].moveCardsIn(fromPile, fromIndex, fromX, fromY, startIndex);
	}

	public void addCard(int index, Card card) {
		piles[index].addCard(card);
	}

	public boolean canAddCard(int index, Card card, int card_count) {
		return piles[index].canAccept(card, card_count);
	}

	/**
	 * Every pile is advanced, with no early exit, so all animations step together; returns true if
	 * any pile is still active.
	 */
	public boolean tickAll(long cnt) {
		boolean active = false;
		// advance animations
		for (Pile pile : piles) {
			if (pile.advance(cnt)) {
				active = true;
			}
		}
		return active;
	}

	// finishes the animations of all piles
	public void finishAll() {
		for (Pile pile : piles) {
			pile.finishAnimation();
		}
	}

	// Draw our group members with animation when applicable
	public void drawWithAnimation(GL10 gl) {
		for (Pile pile : piles) {
			pile.drawMoving(gl);
		}
	}

	public void beginTouchAll(float x, float y) {
		for (Pile pile : piles) {
			pile.beginTouch(x, y);
		}
	}

	public float getPileX(int index) {
		return piles[index].getPosX();
	}

	// finds the next pile that intersects the point in screenspace
	public int findPileAfter(int pile, float x, float y) {
		// The search starts after the given pile, so passing the last hit finds the next
		// overlapping pile; -1 means none.
		for (int i = pile + 1, n = piles.length; i < n; i++) {
			if (piles[i].overlaps(x, y)) {
				return i;
			}
		}
		return -1;
	}

	public void setMaxVisible(int index, int num) {
		piles[index].setMaxVisible(num);
	}

	// returns this group is running animations
	public boolean hasPendingAnimation() {
		// Stops at the first animating pile.
		boolean result = false;
		for (Pile pile : piles) {
			if (pile.isAnimating()) {
				result = true;
				break;
			}
		}
		return result;
	}

	public void endTouchAll(float x, float y) {
		for (Pile pile : piles) {
			pile.endTouch(x, y);
		}
	}

	public float getPileY(int index) {
		return piles[index].getPosY();
	}

	public void cancelDragAll() {
		for (Pile pile : piles) {
			pile.cancelDrag();
		}
	}

	public void moveTouchAll(float x, float y) {
		for (Pile pile : piles) {
			pile.moveTouch(x, y);
		}
	}

	public int getCardCount(int id) {
		return piles[id].getCount();
	}

	public void doubleTapAll(float x, float y) {
		for (Pile pile : piles) {
			pile.onDoubleTap(x, y);
		}
	}

	public Pile getPile(int id) {
		return piles[id];
	}

	// finds pile that intersects with the point in screen space
	public int findPileAt(float x, float y) {
		// Starting from -1 makes the search begin at index 0.
		return findPileAfter(-1, x, y);
	}

	public void setDealCountAll(int num) {
		for (Pile pile : piles) {
			pile.setDealCount(num);
		}
	}
}
