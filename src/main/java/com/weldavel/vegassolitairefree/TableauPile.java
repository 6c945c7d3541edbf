package com.weldavel.vegassolitairefree;

// Represents a stack in the tableau
public class TableauPile extends TapToFoundationPile {
	@Override
	protected int getDefaultType() {
		return 1;
	}

	@Override
	public boolean canAccept(Card card, int nCards) {
		Card top = getTopCard();
		// we accept a king if the pile is empty
		// or if the colors differ and the rank is one less than the top
		if (top == null) {
			// An empty pile takes only a rank 13 card.
			return card.rank == 13;
		} else {
			boolean topBlack = top.isBlack();
			boolean cardBlack = card.isBlack();
			if (topBlack != cardBlack) {
				// Exactly one rank lower and the opposite colour, for example a red 7 on a black
				// 8.
				return card.rank == top.rank - 1;
			} else {
				return false;
			}
		}
	}

	// any face-up card can be picked up
	@Override
	protected boolean canPickUp(int index) {
		Card card = getCard(index);
		// An index with no card cannot be picked up.
		if (card != null) {
			return card.faceUp;
		} else {
			return false;
		}
	}

	@Override
	public void onChanged() {
		// Runs flipTop after every change to this pile.
		flipTop();
	}

	TableauPile(Board board, int capacity, PileLayout layout, SoundPlayer soundPlayer, int row, int column) {
		super(board, capacity, layout, soundPlayer, row, column);
	}
}
