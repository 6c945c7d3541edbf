package com.weldavel.vegassolitairefree;

import android.content.Context;
import android.os.Handler;

import java.util.concurrent.Semaphore;

import javax.microedition.khronos.opengles.GL10;

// Controller for the game logic, running on another thread than the UI
public class GameThreadController {
	/**
	 * Turns true in tickGame once game.allTexturesLoaded() returns true; until then input is
	 * ignored and the loading screen is drawn.
	 */
	private boolean ready;
	private TextureCache assets;
	private LoadingScreen loadingScreen;

	private boolean started;
	private long lastTime;
	private Thread logicThread;
	private GameController game;

	private Handler uiHandler;
	private Handler dialogHandler;
	private Handler menuHandler;

	// logic loop, updates the game state each time the state is reset to 0
	Runnable loop = new Runnable() {
		@Override
		public void run() {
			boolean hasRun;
			do {
				hasRun = false;
				gate.acquireUninterruptibly();
				if (state == 2) {
					// The permit is returned before leaving so the semaphore stays at one permit
					// for stop().
					gate.release();
					break;
				} else if (state == 0) {
					tickGame();
					hasRun = true;
					// Another tick runs only after state is set back to 0.
					state = 1;
				}
				gate.release();

				if (!hasRun) {
					try {
						// Sleep of zero yields instead of spinning while idle.
						Thread.sleep(0);
					} catch (InterruptedException e) {
					}
				}
			} while (true);
		}
	};

	private int width;
	private int height;

	/**
	 * Null until start; stop() does nothing while it is null.
	 */
	public Semaphore gate;
	/**
	 * Volatile so the logic thread sees writes made from other threads.
	 */
	public volatile int state;

	private void tickGame() {
		if (!ready) {
			if (game.allTexturesLoaded()) {
				uiHandler.sendEmptyMessage(0);
				ready = true;
			} else {
				return;
			}
		}
		long curTime = System.currentTimeMillis();
		// The first tick only records the time, so no large step follows a start.
		if (!started) {
			started = true;
			lastTime = curTime;
		} else {
			long delta = curTime - lastTime;
			// cap the time step at one second
			if (delta > 1000) {
				// For example, a 5000 ms gap advances the game by one 1000 ms step.
				delta = 1000;
			}
			game.advanceTime(delta);
			lastTime = curTime;
		}
	}

	// queues the resources of the loading screen and the game in the cache
	public static void preloadResources(BitmapCache cache) {
		// loading screen resources
		LoadingScreen.preload(cache);
		// game resources
		GameController.preloadTextures(cache);
	}

	// stops the logic thread and saves game
	public void stop() {
		// if the game logic controller was started
		if (gate != null) {
			// get access to the state so no update is running
			gate.acquireUninterruptibly();
			if (game != null) {
				// Runs under the gate so no tick can run at the same time.
				game.saveStats();
			}
			// let the logic thread stop
			state = 2;
			gate.release();
			// busy wait so we can be sure the thread terminated
			while (logicThread.isAlive()) {
				try {
					Thread.sleep(0);
				} catch (InterruptedException e) {
				}
			}
			// save the game
			if (game != null) {
				// Saving waits until the logic thread has ended, so no tick changes the game while
				// it is written.
				game.saveGame();
			}
		}
	}

	// forwarding methods

	public void onPress(float x, float y) {
		if (ready) {
			game.onTouchDown(x, y);
		}
	}

	public void onResize(int w, int h) {
		width = w;
		height = h;
		// Needs start to have run first; game is null before that.
		game.setSize(w, h);
		if (loadingScreen != null) {
			loadingScreen.layout(width, height);
		}
	}

	public void start(Context context, TextureCache assets) {
		// starts the logic thread

		gate = new Semaphore(1);
		state = 0;
		this.assets = assets;
		ready = false;

		loadingScreen = new LoadingScreen(this.assets);
		// Uses the size from the last onResize; before any resize both are 0.
		loadingScreen.layout(width, height);

		game = new GameController(context, this.assets, menuHandler, dialogHandler);

		// create logic thread
		started = false;
		// The thread starts last, after every field it reads has been set.
		logicThread = new Thread(loop, "GameLogic");
		logicThread.start();
	}

	public void render(GL10 gl) {
		if (ready) {
			// free the loading screen data at first game frame
			if (loadingScreen != null) {
				// Runs once; the screen is then set to null so later frames skip this.
				loadingScreen.unload(assets);
				loadingScreen = null;
			}
			// disable texturing and blending, use color arrays
			gl.glDisable(GL10.GL_BLEND);
			gl.glDisable(GL10.GL_TEXTURE_2D);
			gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

			game.drawFrame(gl);
		} else {
			// While not ready, loadingScreen is still set; progress comes from the game.
			loadingScreen.draw(gl, game.getProgress());
		}
	}

	public void setFullScreen(boolean fullScreen) {
		if (game != null) {
			game.setFullScreen(fullScreen);
		}
	}

	public void onRelease(float x, float y) {
		if (ready) {
			game.onTouchUp(x, y);
		}
	}

	public boolean isFullScreen() {
		if (game != null) {
			return game.getFullScreen();
		}
		return false;
	}

	public void toggleSound() {
		game.toggleSound();
	}

	public void onDrag(float x, float y) {
		if (ready) {
			game.onTouchMove(x, y);
		}
	}

	public void toggleRightHanded() {
		game.toggleRightHanded();
	}

	public void onDoubleTap(float x, float y) {
		if (ready) {
			game.onDoubleTap(x, y);
		}
	}

	public void toggleDrawThree() {
		game.toggleDrawThree();
	}

	void resetScore() {
		game.resetScore();
	}

	public SettingsStore getSettings() {
		return game.getSettings();
	}

	public void restartGame() {
		game.restartGame();
	}

	public boolean hasNoMoves() {
		return game.hasNoMoves();
	}

	public void toggleVegasCumulative() {
		game.toggleVegasCumulative();
	}

	public void applyCardBack() {
		game.applyCardBack();
	}

	public GameThreadController(Handler uiHandler, Handler menuHandler, Handler dialogHandler) {
		this.uiHandler = uiHandler;
		this.dialogHandler = dialogHandler;
		this.gate = null;
		this.menuHandler = menuHandler;
	}
}
