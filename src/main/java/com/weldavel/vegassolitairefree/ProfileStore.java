/*
 * Keeps the list of player profiles in a private file named "profiles", made up of header 1, a
 * count and one file name per profile; each name is itself a file holding a header and that
 * player's PlayerStats. One profile is selected by index, with -1 meaning none, and save names and
 * stat writes follow that selection. A read failure ends loading with the profiles read so far,
 * and a profile whose stats file cannot be read gets null stats.
 */
package com.weldavel.vegassolitairefree;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class ProfileStore {
	private ArrayList<SaveSlot> profileList;
	/**
	 * Only saveStats and hasSelection check for -1; the other accessors index the list directly
	 * and need a selection first.
	 */
	private int selectedIndex;
	private Context context;

	public ProfileStore(Context c) {
		profileList = new ArrayList<SaveSlot>();
		selectedIndex = -1;
		context = c;
		loadProfileList();
	}

	private void saveProfileList() {
		try (FileOutputStream fs = context.openFileOutput("profiles", Context.MODE_PRIVATE)) {
			DataOutputStream s = new DataOutputStream(fs);
			try {
				int size = profileList.size();
				int magicNumber = 1;
				s.writeInt(magicNumber);
				s.writeInt(size);
				for(int i = 0; i < size; i++) {
					SaveSlot slot = profileList.get(i);
					s.writeUTF(slot.fileName);
				}
				s.flush();
				s.close();
			} catch(IOException e) {
				e.printStackTrace();
			}
		} catch(IOException e1) {

		}
	}

	private void loadProfileList() {
		profileList.clear();
		// A missing file throws inside the try header and is ignored, leaving the list empty; a
		// wrong header also leaves it empty.
		try (FileInputStream fs = context.openFileInput("profiles")) {
			DataInputStream s = new DataInputStream(fs);
			try {
				int size;
				if(1 == s.readInt()) {
					size = s.readInt();
					for(int i = 0; i < size; i++) {
						SaveSlot slot = new SaveSlot(s);
						profileList.add(slot);
					}
				}
				s.close();
			} catch(IOException e) {
				e.printStackTrace();
			}
		} catch(IOException e1) {

		}
	}

	public int getProfileCount() {
		return profileList.size();
	}

	public void select(int newProfile) {
		selectedIndex = newProfile;
	}

	/**
	 * The new profile becomes the selection, and its stats file is written before the list file
	 * that names it.
	 */
	public void addProfile() {
		SaveSlot slot = new SaveSlot("ply");
		selectedIndex = profileList.size();
		profileList.add(slot);
		slot.writeStats();
		saveProfileList();
	}

	public void deleteSavedGame() {
		profileList.get(selectedIndex).deleteSave();
	}

	public int currentGames() {
		return profileList.get(selectedIndex).stats.games;
	}

	public String savedGameName() {
		return profileList.get(selectedIndex).savedGameName();
	}

	public void saveStats() {
		if(selectedIndex != -1) {
			profileList.get(selectedIndex).writeStats();
		}
	}

	public boolean hasSelection() {
		return selectedIndex >= 0;
	}

	private class SaveSlot {
		private String fileName;
		public PlayerStats stats;

		public SaveSlot(DataInputStream reader) throws IOException {
			fileName = reader.readUTF();
			try (FileInputStream fs = context.openFileInput(fileName)) {
				DataInputStream s = new DataInputStream(fs);
				// Skips the stats file's header without checking it.
				s.readInt();
				try {
					stats = new PlayerStats(s);
					s.close();
				} catch(IOException e) {
					stats = null;
					e.printStackTrace();
				}
			} catch(FileNotFoundException e1) {
				stats = null;
			}
		}

		SaveSlot(String defaultName) {
			String magicString = "";
			Random rng = new Random();
			stats = new PlayerStats(defaultName);
			do {
				// The name is the default plus "_", the current millisecond time and a random
				// number below 9999999, retried until no file has that name.
				magicString = defaultName + "_" + Long.toString(System.currentTimeMillis()) + Integer.toString(rng.nextInt(9999999));
			} while(context.getFileStreamPath(magicString).exists());
			fileName = magicString;
		}

		/**
		 * For example, file name ply_7 with 3 games gives save_ply_73.
		 */
		public String savedGameName() {
			// Combines the file name with currentGames() of the selected profile.
			return "save_" + fileName + Integer.toString(currentGames());
		}

		public void deleteSave() {
			context.deleteFile(savedGameName());
		}

		public void writeStats() {
			try (FileOutputStream fs = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
				DataOutputStream s = new DataOutputStream(fs);
				try {
					int magic = 1;
					s.writeInt(magic);
					stats.write(s);
					s.flush();
					s.close();
				} catch(IOException e) {
					e.printStackTrace();
				}
			} catch(IOException e1) {

			}
		}
	}
}
