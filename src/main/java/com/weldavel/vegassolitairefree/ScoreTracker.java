/*
 * Keeps the score, move count and play time of one deal, and writes and reads them as versioned
 * binary. In scoring mode 2 each deal costs 52 points, and each foundation card earns 5 on top of
 * the deal's base score. Other modes start at 0. The clock runs only after the first move, and
 * dirty is set on each change.
 */
package com.weldavel.vegassolitairefree;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ScoreTracker {
	public int score;
	public int elapsedSeconds;
	public boolean dirty;
	public int moves;
	private long elapsedMillis;
	private boolean running;
	public boolean drawOne;
	public boolean cumulative;
	public int scoringMode;
	private int baseScore;

	public ScoreTracker(int scoringMode, boolean drawOne, boolean cumulative) {
		this.scoringMode = scoringMode;
		this.drawOne = drawOne;
		this.cumulative = cumulative;
	}

	public void reset() {
		moves = 0;
		// Without cumulative, mode 2 starts each deal at -52. With it, 52 is taken from the
		// carried score, so a score of 10 becomes -42.
		if (scoringMode == 2) {
			if (scoringMode == 2 && !cumulative) {
				score = -52;
			} else {
				score -= 52;
			}
		} else {
			score = 0;
		}
		// updateScore builds on this base: with a base of -42 and 3 foundation cards, the score is
		// -27.
		baseScore = score;
		elapsedSeconds = 0;
		elapsedMillis = 0;
		running = false;
		dirty = true;
	}

	public void setScoringMode(int scoringMode) {
		if (scoringMode != this.scoringMode) {
			this.scoringMode = scoringMode;
			if (scoringMode == 2) {
				score = -52;
			} else {
				score = 0;
			}
			baseScore = score;
			dirty = true;
		}
	}

	public void tick(long updateElapsedMillis) {
		if (running) {
			elapsedMillis += updateElapsedMillis;
			// Whole seconds only, and only ever raised: 2500 ms gives 2.
			int updated = (int)elapsedMillis / 1000;
			if (updated > elapsedSeconds) {
				elapsedSeconds = updated;
				dirty = true;
			}
		}
	}

	/**
	 * The field order must match readFrom. cumulative and elapsedSeconds are not written.
	 */
	public void writeTo(DataOutputStream dos) throws IOException {
		dos.writeInt(1);
		dos.writeInt(scoringMode);
		dos.writeInt(score);
		dos.writeInt(moves);
		dos.writeBoolean(drawOne);
		dos.writeBoolean(running);
		dos.writeLong(elapsedMillis);
		dos.writeInt(baseScore);
	}

	public boolean readFrom(DataInputStream dis) throws IOException {
		int version = dis.readInt();
		if (version != 1) {
			return false;
		}
		scoringMode = dis.readInt();
		score = dis.readInt();
		moves = dis.readInt();
		drawOne = dis.readBoolean();
		running = dis.readBoolean();
		elapsedMillis = dis.readLong();
		baseScore = dis.readInt();
		dirty = true;
		// Rebuilt from the stored milliseconds, not saved.
		elapsedSeconds = (int)elapsedMillis / 1000;
		return true;
	}

	void clearScore() {
		score = 0;
	}

	public void addMoves(int numMoves) {
		moves += numMoves;
		running = true;
		dirty = true;
	}

	public void updateScore(int foundationCards) {
		score = foundationCards * 5 + baseScore;
		dirty = true;
	}

	public void setCumulative(boolean cumulative) {
		this.cumulative = cumulative;
		this.dirty = true;
	}
}
