package com.weldavel.vegassolitairefree;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class MoveHistory {

	/**
	 * Oldest move first. The last element is the next one to undo.
	 */
	private ArrayList<Move> moves = new ArrayList<Move>();

	/**
	 * Writes the list of moves to the stream
	 * 
	 * @param out
	 *            output stream to write to
	 * @throws IOException
	 */
	public void save(DataOutputStream out) throws IOException {
		int numMoves = moves.size();

		// History format version 1
		out.writeInt(1);
		out.writeInt(numMoves);
		for (int pos = 0; pos < numMoves; ++pos) {
			Move move = moves.get(pos);
			move.write(out);
		}
	}

	/**
	 * Reads the list of moves from the stream
	 * 
	 * @param in
	 *            input move history stream
	 * @throws IOException
	 */
	public void load(DataInputStream in) throws IOException {

		moves.clear();

		// Skip the format version number
		in.readInt();

		// A count of 0 leaves the history empty.
		int numMoves = in.readInt();
		for (int pos = 0; pos < numMoves; ++pos) {
			moves.add(new Move(in));
		}
	}

	/**
	 * kind 0 is a regular move, 1 a stock draw, 2 a waste recycle.
	 */
	public class Move {
		/** Move kind, 0 for a regular move */
		public int kind;
		/** Source pile number for regular moves */
		public int fromPile;
		/** Source offset */
		public int fromIndex;
		/** Destination pile number for regular moves */
		public int toPile;
		/** Destination offset */
		public int toIndex;
		/** Number of cards being moved */
		public int cardCount;
		/** Was the card faceup before the move? */
		public boolean faceUp;

		/**
		 * Create a move of the given kind without pile data
		 * 
		 * @param kind
		 *            move kind
		 */
		public Move(int kind) {
			this.kind = kind;
		}

		/**
		 * Construct a regular move object with provided parameters
		 * 
		 * @param fromPile
		 * @param fromIndex
		 * @param toPile
		 * @param toIndex
		 * @param cardCount
		 * @param faceUp
		 */
		Move(int fromPile, int fromIndex, int toPile, int toIndex,
				int cardCount, boolean faceUp) {
			kind = 0;
			this.fromPile = fromPile;
			this.fromIndex = fromIndex;
			this.toPile = toPile;
			this.toIndex = toIndex;
			this.cardCount = cardCount;
			this.faceUp = faceUp;
		}

		/**
		 * Recreate a move object from data stored in the stream
		 * 
		 * @param in
		 *            input stream of the move history file
		 * @throws IOException
		 */
		Move(DataInputStream in) throws IOException {
			// Only kind 0 carries pile data. Example: a kind 0 record takes 25 bytes, and any
			// other kind takes 4.
			kind = in.readInt();
			if (kind == 0) {
				fromPile = in.readInt();
				fromIndex = in.readInt();
				toPile = in.readInt();
				toIndex = in.readInt();
				cardCount = in.readInt();
				faceUp = in.readBoolean();
			}
		}

		public void write(DataOutputStream out) throws IOException {
			out.writeInt(kind);
			// The field order must match the reads in Move(DataInputStream).
			if (kind == 0) {
				out.writeInt(fromPile);
				out.writeInt(fromIndex);
				out.writeInt(toPile);
				out.writeInt(toIndex);
				out.writeInt(cardCount);
				out.writeBoolean(faceUp);
			}
		}
	}

	/**
	 * Adds a stock draw move (kind 1)
	 */
	public void pushStockDraw() {
		moves.add(new Move(1));
	}

	/**
	 * Register move for future undo functionality
	 * 
	 * @param fromPile
	 *            source pile number
	 * @param fromIndex
	 *            source pile offset
	 * @param toPile
	 *            destination pile number
	 * @param toIndex
	 *            destination pile offset
	 * @param cardCount
	 *            number of cards being moved
	 * @param wasFaceUp
	 *            was the top card faceup before the move
	 */
	public void pushMove(int fromPile, int fromIndex, int toPile, int toIndex,
			int cardCount, boolean wasFaceUp) {
		moves.add(new Move(fromPile, fromIndex, toPile, toIndex, cardCount,
				wasFaceUp));
	}

	/**
	 * Add a waste recycle event (kind 2)
	 */
	public void pushWasteRecycle() {
		moves.add(new Move(2));
	}

	/**
	 * Registers move undo and removes it from the history
	 * 
	 * @return move information on how to undo a move
	 */
	public Move popMove() {
		int count = moves.size();
		int last = count - 1;
		Move move;
		// An empty history returns null instead of throwing.
		if (last < 0) {
			move = null;
		} else {
			move = moves.get(last);
			moves.remove(last);
		}
		return move;
	}

	/**
	 * Gets move info on how to undo last move, but does not remove it from the
	 * history
	 * 
	 * @return player's last move
	 */
	public Move peekMove() {
		int count = moves.size();
		int last = count - 1;
		// Returns null on an empty history and leaves the list unchanged.
		return (last < 0) ? null : moves.get(last);
	}

	/**
	 * Remove all moves from the history
	 */
	public void clear() {
		moves.clear();
	}
}
