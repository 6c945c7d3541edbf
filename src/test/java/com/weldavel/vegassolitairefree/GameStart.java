package com.weldavel.vegassolitairefree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import javax.microedition.khronos.opengles.GL10;

import gldriver.GlStandIn;

/**
 * The start: runs the game under Robolectric as Android does, from the manifest's launcher
 * (Robolectric makes the application first), and plays the GL thread's part with the renderer
 * GameScreen gave its GLSurfaceView. Run it with: mvn -q test -Dtest=GameStart
 * The tests drive the game through the same steps.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
	ActivityController<? extends Activity> controller;
	GameScreen screen;
	GLSurfaceView view;
	GLSurfaceView.Renderer renderer;
	GL10 gl = GlStandIn.create();

	/** Starts the launcher activity and its surface: onSurfaceCreated, then onSurfaceChanged. */
	static GameStart launch() throws ClassNotFoundException {
		GameStart game = new GameStart();
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		game.controller = Robolectric.buildActivity(launcher, intent).setup();
		game.screen = (GameScreen) game.controller.get();
		game.view = game.screen.findViewById(R.id.glview);
		game.renderer = ReflectionHelpers.getField(game.view, "mRenderer");
		game.renderer.onSurfaceCreated(game.gl, null);
		game.renderer.onSurfaceChanged(game.gl, game.view.getWidth(), game.view.getHeight());
		return game;
	}

	/** Launches the game and draws frames until the table is up. */
	static GameStart play() throws ClassNotFoundException {
		GameStart game = launch();
		game.load();
		return game;
	}

	/** One frame of the GL thread; once the logic thread has ticked, the main looper runs what it sent. */
	void frame() {
		renderer.onDrawFrame(gl);
		GameThreadController thread = ReflectionHelpers.getField(screen, "game");
		while (thread.state == 0) {
			Thread.yield();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	boolean tableUp() {
		return screen.findViewById(R.id.gameAdContainer).getVisibility() == View.VISIBLE;
	}

	/** Draws frames until the loading screen hands over to the table. */
	void load() {
		for (int i = 0; i < 1000 && !tableUp(); i++) {
			frame();
		}
	}

	/** Draws frames, as time passes, until no card is moving. */
	void settle() throws InterruptedException {
		for (int i = 0; i < 1000 && moving(); i++) {
			Thread.sleep(5);
			frame();
		}
	}

	private boolean moving() {
		int[] sizes = { 7, 4, 1, 1 };
		for (int g = 0; g < 4; g++) {
			for (int i = 0; i < sizes[g]; i++) {
				if (pile(g, i).isAnimating()) {
					return true;
				}
			}
		}
		return false;
	}

	GameController game() {
		return ReflectionHelpers.getField(ReflectionHelpers.getField(screen, "game"), "game");
	}

	GameScene scene() {
		return ReflectionHelpers.getField(game(), "table");
	}

	ScoreTracker score() {
		return ReflectionHelpers.getField(scene(), "gameState");
	}

	Pile pile(int group, int index) {
		Board board = ReflectionHelpers.getField(scene(), "board");
		return board.getPile(group, index);
	}

	/** Lays a pile out anew; a negative code is a face-down card. */
	void lay(int group, int index, int... codes) {
		Pile pile = pile(group, index);
		pile.reset();
		for (int code : codes) {
			pile.addCard(new Card(Math.abs(code), code > 0));
		}
	}

	/** Sends GameScreen a touch as Android does, at a point of the table (y grows upward). */
	void touch(int action, float x, float y, long time) {
		float top = screen.getWindowManager().getDefaultDisplay().getHeight() - view.getHeight();
		screen.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, top + view.getHeight() - y, 0));
	}

	void tap(float x, float y) throws InterruptedException {
		long time = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, x, y, time);
		touch(MotionEvent.ACTION_UP, x, y, time + 50);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		settle();
	}

	void doubleTap(float x, float y) throws InterruptedException {
		long time = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, x, y, time);
		touch(MotionEvent.ACTION_UP, x, y, time + 50);
		touch(MotionEvent.ACTION_DOWN, x, y, time + 150);
		touch(MotionEvent.ACTION_UP, x, y, time + 200);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		settle();
	}

	/** Taps a slot of the bar along the bottom of the screen: 0 MENU, 1 UNDO, 2 DEAL. */
	void tapSlot(int slot) throws InterruptedException {
		tap(view.getWidth() * (slot + 0.5f) / 3, view.getHeight() / 24f);
	}

	/** Where a card can be touched: the top of it, which the cards over it leave showing. */
	float[] at(Pile pile, int index) {
		return new float[] { pile.getCardX(index) + pile.cardRenderer.cardWidth / 2,
				pile.getCardY(index) + pile.cardRenderer.cardHeight - 4 };
	}

	/** Drags a pile's cards from index onto another pile's top card, or onto its place when empty. */
	void move(Pile from, int index, Pile to) throws InterruptedException {
		float[] a = at(from, index);
		float[] b = at(to, Math.max(0, to.getCount() - 1));
		long time = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, a[0], a[1], time);
		touch(MotionEvent.ACTION_MOVE, (a[0] + b[0]) / 2, (a[1] + b[1]) / 2, time + 20);
		touch(MotionEvent.ACTION_MOVE, b[0], b[1], time + 40);
		touch(MotionEvent.ACTION_UP, b[0], b[1], time + 60);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		settle();
	}

	@Test
	public void start() throws Exception {
		GameStart game = launch();
		System.out.println("Started " + game.screen.getClass().getSimpleName() + ", surface "
				+ game.view.getWidth() + "x" + game.view.getHeight());
		int frames = 0;
		while (!game.tableUp() && frames < 1000) {
			game.frame();
			frames++;
			if (frames % 10 == 0) {
				System.out.printf("Loading: %.0f%%%n", game.game().getProgress() * 100);
			}
		}
		System.out.println((game.tableUp() ? "Table up" : "Table not up") + " after " + frames + " frames");
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
			System.out.println("Analytics event: " + item.msg);
		}
		game.controller.pause();
		System.out.println("Paused: the game is saved");
	}
}
