package com.weldavel.vegassolitairefree;

// Pile from which only the top card can be picked up
public class ReserveStackPile extends TapToFoundationPile {
	// only the top card can be picked up
	@Override
	protected boolean canPickUp(int index) {
		int count = getCount();
		// An empty pile has no index to pick up; otherwise only index count - 1 qualifies.
		return count == 0 ? false : index == count - 1;
	}

	@Override
	public void onChanged() {
		// While a deal is undone, each card taken back from here undoes the next move.
		board.continueUndo();
	}

	ReserveStackPile(Board board, int capacity, PileLayout layout, SoundPlayer soundPlayer, int row, int column) {
		super(board, capacity, layout, soundPlayer, row, column);
	}
}
