/*
 * Plays short sound effects through a SoundPool, scaled to the music stream's volume and skipped
 * when sound is off in settings. init must run before loadSound or playSound because it creates
 * the pool, the id map and the audio manager.
 */
package com.weldavel.vegassolitairefree;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundPlayer {
	private SoundPool soundPool;
	/**
	 * Maps the game's own sound keys to the ids the pool returns from load.
	 */
	private HashMap<Integer, Integer> soundIds;
	private AudioManager audioManager;
	private Context context;
	private SettingsStore settings;

	public SoundPlayer(SettingsStore settings) {
		this.settings = settings;
	}

	public void playSound(int soundId) {
		if (!settings.getSoundOn())
            return;
        float streamVolumeCurrent = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float streamVolumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // Example: volume 5 of a maximum 15 plays at 0.33 on both channels.
        float volume = streamVolumeCurrent / streamVolumeMax;

        soundPool.play(soundIds.get(soundId), volume, volume, 1, 0, 1.0f);
	}

	public void loadSound(int soundId, int id) {	
		soundIds.put(soundId, soundPool.load(context, id, 1));	
	}

	public void init(Context context) {
		this.context = context;
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		soundIds = new HashMap<Integer, Integer>();
        audioManager = (AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE); 
	}

}
