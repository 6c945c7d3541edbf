/*
 * Builds the pile subclass chosen by a type code from 0 to 3, handing each pile the same owner,
 * capacity, layout, sounds and position.
 */
package com.weldavel.vegassolitairefree;

public class PileFactory {
	public static Pile create(int pileType, Board owner, int capacity, PileLayout layout, SoundPlayer sounds, int groupId, int pileIndex) {
		Pile p;
		switch(pileType) {
			case 0:
				p = new TableauPile(owner, capacity, layout, sounds, groupId, pileIndex);
				break;
			case 1:
				p = new FoundationPile(owner, capacity, layout, sounds, groupId, pileIndex);
				break;
			case 2:
				p = new StockPile(owner, capacity, layout, sounds, groupId, pileIndex);
				break;
			case 3:
				p = new ReserveStackPile(owner, capacity, layout, sounds, groupId, pileIndex);
				break;
			// Any other code yields a plain Pile.
			default:
				p = new Pile(owner, capacity, layout, sounds, groupId, pileIndex);
				break;
		} return p;
	}
}
