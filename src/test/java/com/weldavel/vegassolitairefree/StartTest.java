package com.weldavel.vegassolitairefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
				assertEquals(j == i, pile.cardAt(j).faceUp);
			}
		}
		assertEquals(24, g.pile(2, 0).getCount());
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
		assertEquals(37 / 38f, g.game().getProgress(), 0.001f);
		g.frame();
		assertTrue(g.tableUp());
		g.controller.pause();
	}

	static String scoreText(GameStart g) {
		Object label = ReflectionHelpers.getField(g.scene(), "scoreLabel");
		return ReflectionHelpers.getField(ReflectionHelpers.getField(label, "label"), "text");
	}
}
