package com.weldavel.vegassolitairefree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.FrameLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.weldavel.ads.AdContainer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * This is the Activity's instance. We watch for touchEvents, then send it over to GameThreadController
 */
public class GameScreen extends Activity {

	/** Reference to the controller of the GL thread */
	private GameThreadController game;

	private GLSurfaceView glView;

	/** Keeps track of the ad visibility */
	private boolean adVisible;

	/** Main menu dialog */
	private MainMenuDialog mainMenuDialog;

	private FirebaseAnalytics analytics;

	/** Gesture detector instance */
	private GestureDetector gestureDetector;

	/** Handles the fullscreen update messages */
	private Handler fullscreenHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// These handlers are created on the activity's thread looper, so messages sent from
			// the game thread are handled here on the UI thread.
			switch (msg.what) {
				case 0:
					// Message 0 comes from the settings dialog after its full screen box changes.
					updateFullscreen();
					break;
			}
		}
	};

	/** Handles the dialog and deal messages */
	private Handler dialogHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case 0:
					showNewGameDialog();
					break;
				case 1:
					analytics.logEvent("Deal", new Bundle());
					break;
			}
		}
	};

	/** Settings dialog */
	private SettingsDialog settingsDialog;

	/** Handles the event when the settings screen should be displayed */
	private Handler settingsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case 0:
					// The dialog is built once and reused. Later messages only show it again.
					if (settingsDialog == null) {
						settingsDialog = new SettingsDialog(game,
								GameScreen.this, fullscreenHandler);
					}
					settingsDialog.show();
					break;
			}
		}
	};

	/** Handles the event when to show the main menu */
	private Handler mainMenuHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case 0:
					if (mainMenuDialog == null) {
						mainMenuDialog = new MainMenuDialog(game,
								GameScreen.this, settingsHandler);
					}
					mainMenuDialog.show();
					break;
			}
		}
	};

	private Point screenSize = new Point();

	/** Set to true if there was some issue with loading the assets */
	private boolean failedToLoad;

	/** Handles the resume game message */
	private Handler resumeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case 0:
					updateFullscreen();
					// Showing the ad also enables the menu key, which opens the main menu only
					// while adVisible is true.
					setAdVisible(true);
					break;
			}
		}
	};

	/** Forwards double taps to the game */
	private class DoubleTapDetector extends
			GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			float x = e.getX();
			// Uses the same vertical shift as onTouchEvent, so taps and drags share coordinates.
			float y = e.getY() - getViewTop();
			game.onDoubleTap(x, y);
			return true;
		}
	}

	private void initGameState() {
		GameApplication app = (GameApplication) getApplication();
		GameServices services = app.component;
		// Without the services onCreate's load check finishes the activity.
		if (services == null || services.profiles == null) {
			return;
		}

		// With no profile yet one is added. Either way profile 0 ends selected.
		if (services.profiles.getProfileCount() == 0) {
			services.profiles.addProfile();
		}
		services.profiles.select(0);
	}

	private int getViewTop() {
		readDisplaySize(getWindowManager().getDefaultDisplay(), screenSize);
		// This is the height above the GL view. Example: with a screen 800 high and a view 750
		// high, touches shift up by 50.
		return screenSize.y - glView.getHeight();
	}

	private void updateFullscreen() {
		// Full screen only once the game has loaded. Each branch sets one flag and clears the
		// other, so both are never set together.
		boolean fullScreen = game.isFullScreen();

		Window w = getWindow();
		if (fullScreen) {
			w.addFlags(LayoutParams.FLAG_FULLSCREEN);
			w.clearFlags(LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		} else {
			w.addFlags(LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			w.clearFlags(LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**
	 * Asks the player whether to start a new game
	 */
	private void showNewGameDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Would you like to start a new game?")
				.setCancelable(true)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						game.restartGame();
						dialog.cancel();
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/** Will show the main menu */
	public void showMainMenu() {
		mainMenuHandler.sendEmptyMessage(0);
	}

	void readDisplaySize(Display display, Point out) {
		// Falls back to getWidth/getHeight when getSize cannot be called
		try {
			Method method = Display.class.getMethod("getSize", Point.class);
			method.invoke(display, out);
		} catch (NoSuchMethodException e) {
			out.set(display.getWidth(), display.getHeight());
		} catch (InvocationTargetException e) {
			out.set(display.getWidth(), display.getHeight());
		} catch (IllegalArgumentException e) {
			out.set(display.getWidth(), display.getHeight());
		} catch (IllegalAccessException e) {
			out.set(display.getWidth(), display.getHeight());
		}
	}

	/**
	 * Helper that adjusts the visibility of the ad container, as well as the
	 * term {@code adVisible} that tracks the ad visibility.
	 * 
	 * @param visible
	 *            determines if the ad container will be visible (true) or not
	 *            (false)
	 */
	public void setAdVisible(boolean visible) {
		adVisible = visible;
		// Looked up by id each time because onConfigurationChanged swaps in a new container with
		// the same id.
		View adView = findViewById(R.id.gameAdContainer);
		adView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		Context context = this;
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		resources.updateConfiguration(newConfig, metrics);

		// Re-create the ad view with the new container height
		FrameLayout frame = (FrameLayout) findViewById(R.id.gameAdContainerLayout);
		View adContainer = frame.getChildAt(0);
		FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) adContainer
				.getLayoutParams();
		layout.height = (int) resources.getDimension(R.dimen.ad_container_height);

		AdContainer container = new AdContainer(context);
		// Copying the id, visibility and layout keeps setAdVisible and this method working on the
		// replacement.
		container.setId(adContainer.getId());
		container.setVisibility(adContainer.getVisibility());
		container.setLayoutParams(layout);

		// The old child is removed first, so getChildAt(0) yields the ad container next time.
		frame.removeAllViews();
		frame.addView(container);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		adVisible = false;
		analytics = FirebaseAnalytics.getInstance(this);

		// Runs before the asset check, so the ad status is reset even when the activity then
		// finishes.
		initGameState();

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Hide the window title.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Change the layout
		setContentView(R.layout.game);

		// Instantiate the game controller
		GameApplication app = (GameApplication) getApplication();

		// Check to see if all the assets were loaded correctly
		if (app == null || app.component == null || app.component.profiles == null
				|| app.component.profiles.hasSelection() == false) {
			// Leaves game and glView null. onResume then finishes the activity, and onPause checks
			// each field for null.
			failedToLoad = true;
			return;
		} else {
			failedToLoad = false;
		}
		game = new GameThreadController(resumeHandler, mainMenuHandler,
				dialogHandler);

		// Set up the renderer
		glView = (GLSurfaceView) findViewById(R.id.glview);
		glView.setRenderer(new GameRenderer(game, getApplicationContext(),
				app.component.resourceCache));

		// We use a gesture detector to capture double taps
		gestureDetector = new GestureDetector(this, new DoubleTapDetector());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Clear whatever was in the menu before
		menu.clear();

		// Open the main menu only while the ad is visible
		if (adVisible) {
			// No items are ever added. The key press opens the custom dialog instead.
			showMainMenu();
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// These null checks cover the early return in onCreate.
		if (game != null) {
			game.stop();
		}
		if (glView != null) {
			glView.onPause();
		}
		if (settingsDialog != null) {
			settingsDialog.hide();
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Clear whatever was in the menu before
		menu.clear();

		// Open the main menu only while the ad is visible
		if (adVisible) {
			showMainMenu();
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (failedToLoad) {
			finish();
		} else {
			glView.onResume();

			// The ad is hidden on every resume. resumeHandler message 0 shows it again.
			setAdVisible(false);

			updateFullscreen();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		boolean delegated = true;

		// Check gesture first
		if (gestureDetector.onTouchEvent(e)) {
			// A double tap consumed here is not also sent as a press or release.
			return true;
		}

		int action = e.getAction();
		if (action == MotionEvent.ACTION_DOWN
				|| action == MotionEvent.ACTION_UP
				|| action == MotionEvent.ACTION_MOVE) {
			float x = e.getX();
			float y = e.getY() - getViewTop();

			if (action == MotionEvent.ACTION_DOWN) {
				game.onPress(x, y);
			} else if (action == MotionEvent.ACTION_UP) {
				game.onRelease(x, y);
			} else {
				game.onDrag(x, y);
			}
		} else {
			// Other actions, such as cancel, are reported as unhandled.
			delegated = false;
		}

		return delegated;
	}

}
