/*
 * Holds one player's name and counters, and reads or writes them as a UTF name followed by three
 * ints.
 */
package com.weldavel.vegassolitairefree;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PlayerStats {
	public int moves, wins, bestScore, games, streak;
	public String name;

	/**
	 * Reads in write's order; games and streak are not stored and stay 0.
	 */
	PlayerStats(DataInputStream s) throws IOException {
		name = s.readUTF();
		moves = s.readInt();
		wins = s.readInt();
		bestScore = s.readInt();
	}

	PlayerStats(String defaultName) {
		if(defaultName.isEmpty()) {
			name = "Player";
		} else {
			name = defaultName;
		}
		moves = wins = bestScore = games = streak = 0;
	}

	public void write(DataOutputStream s) throws IOException {
		s.writeUTF(name);
		s.writeInt(moves);
		s.writeInt(wins);
		s.writeInt(bestScore);
	}
}
