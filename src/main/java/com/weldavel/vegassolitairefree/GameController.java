/*
 * Owns the game scene and is the one entry point for input, layout, per-frame updates, drawing and
 * saving. The constructor sets up settings, sounds and the scene, then resumes the saved game or
 * deals a new one. Touch, size, update, draw, restart and handedness calls each hold one semaphore
 * while they reach the scene, so calls from different threads never overlap inside it. Touch y
 * values are flipped from the view's top-down axis into the scene's bottom-up one, using the
 * height from the last setSize.
 */
package com.weldavel.vegassolitairefree;

import android.content.Context;
import android.os.Handler;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Semaphore;

import javax.microedition.khronos.opengles.GL10;

public class GameController {
	private GameScene table;
	private int width;
	private int height;
	private Handler uiHandler;
	private SettingsStore settings;
	private ProfileStore profiles;
	private SoundPlayer soundPlayer;
	private Context context;
	private Semaphore lock;
	
	public GameController(Context context, TextureCache textureCache, Handler menuHandler, Handler uiHandler) {
		this.uiHandler = uiHandler;
		lock = new Semaphore(1);
		this.context = context;
		GameApplication app = (GameApplication)context.getApplicationContext();
		profiles = app.component.profiles;
		settings = new SettingsStore(context);
		// The player reads the sound-on flag from settings, so settings are created first. init
		// must run before loadSounds because it creates the pool the sounds load into.
		soundPlayer = new SoundPlayer(settings);
		soundPlayer.init(context);
		SoundLoader.loadSounds(soundPlayer);
		table = new GameScene(textureCache, menuHandler, uiHandler, 
				settings, profiles, soundPlayer);
		// Any failure to read a save (missing file, wrong version, or the scene rejecting it)
		// discards the save and starts a fresh deal.
		if (!loadGame(textureCache)) {
			profiles.deleteSavedGame();
			table.restart(true);
			sendUiMessage();
		}
	}
	
	public static void preloadTextures(BitmapCache bitmapCache) {
		GameScene.loadAssets(bitmapCache);
	}
	
	private void sendUiMessage() {
		// Sends message code 1 to the UI handler after each new deal.
		uiHandler.sendEmptyMessage(1);
	}

	public void onTouchDown(float x, float y) {
		lock.acquireUninterruptibly();
		// Example: with height 800, a touch at y 100 reaches the scene as 700.
		float y2 = height - y;
		table.onTouchDown(x, y2);
		lock.release();
	}

	public void setSize(int width, int height) {
		lock.acquireUninterruptibly();
		this.width = width;
		this.height = height;
		table.layout(this.width, this.height);
		lock.release();
	}

	public void advanceTime(long elapsed) {
		lock.acquireUninterruptibly();
		table.update(elapsed);
		lock.release();
	}

	public void drawFrame(GL10 gl) {
		lock.acquireUninterruptibly();
		table.draw(gl);
		lock.release();
	}

	public void setFullScreen(boolean fullScreen) {
		settings.setFullScreen(fullScreen);
	}

	public boolean allTexturesLoaded() {
		// 38 is the total this code treats as all textures loaded, the same figure getProgress
		// divides by.
		return table.countLoadedTextures() == 38;
	}
	
	public boolean loadGame(TextureCache textureCache) {
		String filename = profiles.savedGameName();
		// A missing file makes openFileInput throw into the outer catch, which gives false.
		try (FileInputStream fis = this.context.openFileInput(filename)) {
            DataInputStream dis = new DataInputStream(fis);
            try {
	            // The file starts with format version 1, written by saveGame, followed by the
	            // scene's own data.
	            int version = dis.readInt();
	            if (version != 1) {
	            	fis.close();
	            	return false;
	            }
	            if (!table.load(dis)) {
	            	fis.close();
	            	return false;
	            }
	            fis.close();
	            return true;
            }
            catch(IOException e) {
                e.printStackTrace();
            }
        }
        catch (IOException e) {

        }
		return false;
	}

	public float getProgress() {
		int loaded = table.countLoadedTextures();
		// Progress as a fraction of 38: 19 loaded textures give 0.5.
		return loaded == 0 ? 0 : loaded / 38.0f;
	}

	public void onTouchUp(float x, float y) {
		lock.acquireUninterruptibly();
		float y2 = height - y;
		table.onTouchUp(x, y2);
		lock.release();
	}

	public void saveStats() {
		profiles.saveStats();
	}

	public void onTouchMove(float x, float y) {
		lock.acquireUninterruptibly();
		float y2 = height - y;
		table.onTouchMove(x, y2);
		lock.release();
	}

	public boolean getFullScreen() {
		return settings.getFullScreen();
	}

	public void onDoubleTap(float x, float y) {
		lock.acquireUninterruptibly();
		float y2 = height - y;
		table.onDoubleTap(x, y2);
		lock.release();
	}

	public void saveGame() {
		String filename = profiles.savedGameName();
		// MODE_PRIVATE replaces any earlier save under the same name.
		try (FileOutputStream fos = this.context.openFileOutput(filename, Context.MODE_PRIVATE)) {
            DataOutputStream dos = new DataOutputStream(fos);
            try {
	            // This version tag is what loadGame checks before handing the rest to the scene.
	            dos.writeInt(1);
	            table.save(dos);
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

	public void toggleSound() {
		settings.setSoundOn(!settings.getSoundOn());
	}

	public SettingsStore getSettings() {
		return settings;
	}

	/**
	 * The saved game is deleted before the new deal.
	 */
	public void restartGame() {
		lock.acquireUninterruptibly();
		profiles.deleteSavedGame();
		table.restart(true);
		sendUiMessage();
		lock.release();
	}

	public void toggleRightHanded() {
		settings.toggleRightHanded();
		// The scene is laid out again at the last known size so the changed setting takes effect.
		lock.acquireUninterruptibly();
		table.layout(width, height);
		lock.release();
	}

	public void toggleDrawThree() {
		settings.toggleDrawThree();
		table.refresh();
	}

	public void resetScore() {
		table.resetScore();
	}

	public boolean hasNoMoves() {
		return table.hasNoMoves();
	}

	public void toggleVegasCumulative() {
		settings.toggleVegasCumulative();
		table.applyCumulative();
	}

	public void applyCardBack() {
		table.applyCardBack();
	}
}
