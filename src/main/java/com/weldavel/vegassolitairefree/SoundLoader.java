/*
 * Registers the three game sounds in the player under keys 0, 1 and 2.
 */
package com.weldavel.vegassolitairefree;

public final class SoundLoader {
	public static void loadSounds(SoundPlayer soundPlayer) {
		soundPlayer.loadSound(0, R.raw.newrevealcard);
		soundPlayer.loadSound(1, R.raw.good);
		soundPlayer.loadSound(2, R.raw.btnpress);
	}
}
