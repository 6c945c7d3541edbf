package com.weldavel.vegassolitairefree;

// Pile whose top card is sent to a foundation when tapped
public class TapToFoundationPile extends Pile {
	// finds a spot in any foundation to place the card
	@Override
	public void onDoubleTap(float x, float y) {
		int iCardInd = findCardIndex(x, y);
		// Only the last visible card, and only if face up, can be sent; a miss gives a negative
		// index and nothing happens.
		if (iCardInd >= 0 && cards[iCardInd].faceUp && iCardInd == getVisibleCount() - 1) {
			Card card = cards[iCardInd];
			float xx = getCardX(iCardInd), yy = getCardY(iCardInd);
			// aces go on first open slot
			if (card.rank == 1) {
				for (int i = 0; i < 4; i++) {
					// Row 1, columns 0 to 3, are searched in order, so the leftmost fitting slot
					// wins.
					Pile pile = board.getPile(1, i);
					if (pile.getCount() == 0) {
						// The break stops after the first move so the card is placed only once.
						board.moveCards(row, column, iCardInd, xx, yy, 1, i, true);
						break;
					}
				}
			} else {
				// other cards must match suit and next rank
				for (int i = 0; i < 4; i++) {
					Pile pile = board.getPile(1, i);
					int count = pile.getCount();
					if (count > 0) {
						Card top = pile.cardAt(count - 1);
						// The rank must be exactly one above the top card, so a 5 of a suit only
						// goes on that suit's 4.
						if (top.suit == card.suit && card.rank == top.rank + 1) {
							board.moveCards(row, column, iCardInd, xx, yy, 1, i, true);
							break;
						}
					}
				}
			}
		}
	}

	TapToFoundationPile(Board board, int capacity, PileLayout layout, SoundPlayer soundPlayer, int row, int column) {
		super(board, capacity, layout, soundPlayer, row, column);
	}
}
