/*
 * Holds user preferences and keeps them in a private file named "settings". The constructor loads
 * the file over the field defaults, and every setter or toggle rewrites the whole file at once, so
 * a change lasts without a separate save call. The file holds an int version, six booleans and two
 * ints, in a fixed order that save and load must share.
 */
package com.weldavel.vegassolitairefree;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class SettingsStore {
    private Context context;
    /**
     * These defaults stay in place whenever the file is missing.
     */
    private boolean fullScreen = false;
    private boolean autoFinish = false;
    private boolean drawThree = true;
    private boolean soundOn = true;
    private boolean rightHanded = true;
    private boolean vegasCumulative = true;
    private int scoring = 2;
    private int cardBack = 1;

	SettingsStore(Context context) {
        this.context = context;
        load();
	}

    /**
     * MODE_PRIVATE truncates the file, so each save writes the full current state.
     */
    private void save() {
        try (FileOutputStream fos = this.context.openFileOutput("settings", Context.MODE_PRIVATE)) {
            DataOutputStream dos = new DataOutputStream(fos);
            try {
            	dos.writeInt(1);// SETTINGS version
            	dos.writeBoolean(soundOn);
                dos.writeBoolean(fullScreen);
                dos.writeBoolean(rightHanded);
                dos.writeBoolean(drawThree);
                dos.writeBoolean(autoFinish);
                dos.writeBoolean(vegasCumulative);
                dos.writeInt(scoring);
                dos.writeInt(cardBack);
                dos.flush();
                dos.close();
            }
            catch(IOException e) {
                e.printStackTrace();
            }
        }
        catch (IOException e) {

        }
    }

	public void setCardBack(int cardBack) {
		this.cardBack = cardBack;
		save();
	}

	public void setSoundOn(boolean soundOn) {
		this.soundOn = soundOn;
		save();
	}

	public boolean getSoundOn() {
		return this.soundOn;
	}

	public void setFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
		save();
	}

	public boolean getFullScreen() {
		return this.fullScreen;
	}

	public boolean getRightHanded() {
		return this.rightHanded;
	}

	public int getCardBack() {
		return this.cardBack;
	}

	public int getScoring() {
		return this.scoring;
	}

	public boolean getDrawThree() {
		return this.drawThree;
	}

	public void toggleRightHanded() {
		rightHanded = !rightHanded;
		save();
	}

	public void toggleDrawThree() {
		drawThree = !drawThree;
		save();
	}

	/**
	 * Always false in this class.
	 */
	public boolean isPremium() {
		return false;
	}

	public void toggleVegasCumulative() {
		vegasCumulative = !vegasCumulative;
		save();
	}

	public boolean getVegasCumulative() {
		return vegasCumulative;
	}

	public void load() {
		// A missing file makes openFileInput throw into the outer catch, which leaves every field
		// at its default.
		try (FileInputStream fis = this.context.openFileInput("settings")) {
            DataInputStream dis = new DataInputStream(fis);
            try {
                // The version is read to step past it, and its value is not checked.
                int version = dis.readInt();
                // Read in the same order as save. If the stream ends early, the fields already
                // read keep their new values and the rest keep what they had.
                soundOn = dis.readBoolean();
                fullScreen = dis.readBoolean();
                rightHanded = dis.readBoolean();
                drawThree = dis.readBoolean();
                autoFinish = dis.readBoolean();
                vegasCumulative = dis.readBoolean();
                scoring = dis.readInt();
                cardBack = dis.readInt();
            }
            catch(IOException e) {
                e.printStackTrace();
            }
        }
        catch (IOException e) {

        }
	}
}
