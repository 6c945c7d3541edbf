/*
 * Checks the first start: the fresh deal and its score, the loading screen's texture count, what a
 * bitmap that fails to load does to a thread waiting for it, and the exit when the application has
 * no services. The game tests run the launcher activity through GameStart and pause it at the end;
 * the bitmap test uses a BitmapCache alone with a waiting thread of its own.
 */
package com.weldavel.vegassolitairefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startDealsAFreshTable() throws Exception {
		GameStart g = GameStart.play();
		assertTrue(g.tableUp());
		for (int i = 0; i < 7; i++) {
			Pile pile = g.pile(0, i);
			assertEquals(i + 1, pile.getCount());
			for (int j = 0; j <= i; j++) {
				// Column i holds i + 1 cards and only its last is face up, which leaves 52 - 28 =
				// 24 cards for the stock.
				assertEquals(j == i, pile.cardAt(j).faceUp);
			}
		}
		assertEquals(24, g.pile(2, 0).getCount());
		// The deal costs 52, shown as -$52, and the first analytics entry logged is the deal.
		assertEquals(-52, g.score().score);
		assertEquals("SCORE: -$52", StartTest.scoreText(g));
		assertEquals("Deal", ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg);
		g.controller.pause();
	}

	@Test
	public void loadingScreenStaysUntilEveryTextureIsUp() throws Exception {
		GameStart g = GameStart.launch();
		// one texture goes up a frame: 35 of the cards, the font, the table and the trophy
		for (int i = 0; i < 37; i++) {
			g.frame();
		}
		assertFalse(g.tableUp());
		// 35 + 3 = 38 textures in all, so 37 frames give a progress of 37/38 and the 38th frame
		// brings up the table.
		assertEquals(37 / 38f, g.game().getProgress(), 0.001f);
		g.frame();
		assertTrue(g.tableUp());
		g.controller.pause();
	}

	@Test
	public void aBitmapThatFailsToLoadEndsTheWaitForIt() throws Exception {
		final BitmapCache cache = new BitmapCache(RuntimeEnvironment.getApplication());
		cache.enqueue("tex/ui/none.png");
		// got starts non-null, so a null afterwards proves getBitmap returned null for the missing
		// file.
		final Bitmap[] got = { Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888) };
		Thread waiter = new Thread(new Runnable() {
			public void run() {
				got[0] = cache.getBitmap("tex/ui/none.png");
			}
		});
		// As a daemon the waiter cannot keep the JVM alive if getBitmap never returns; the 5 s
		// join and the isAlive check turn such a hang into a failure.
		waiter.setDaemon(true);
		waiter.start();
		// The pause lets the waiter block in getBitmap before loading starts, so it is the wait
		// itself that must be ended.
		Thread.sleep(100);
		cache.startLoading();
		waiter.join(5000);
		assertFalse(waiter.isAlive());
		assertNull(got[0]);
	}

	@Test
	public void withoutItsServicesTheGameFinishesInsteadOfCrashing() {
		((GameApplication) RuntimeEnvironment.getApplication()).component = null;
		assertTrue(Robolectric.buildActivity(GameScreen.class).setup().get().isFinishing());
	}

	static String scoreText(GameStart g) {
		// The shown score text sits two private fields deep, in the scene's score label, and is
		// read by reflection.
		Object label = ReflectionHelpers.getField(g.scene(), "scoreLabel");
		return ReflectionHelpers.getField(ReflectionHelpers.getField(label, "label"), "text");
	}
}
