/*
 * Drives the main menu, the settings dialog and the house banners of a launched game through
 * GameStart, which taps the bottom bar, draws frames and lets the main looper run posted work.
 * Dialogs are found through Robolectric's record of the latest dialog and clicked directly, and
 * the looper is idled after each click so posted work has run before the asserts. Pages the game
 * opens are read back from the application's queue of started activities as action plus data. Each
 * test assigns g first, and the @After method pauses that activity.
 */
package com.weldavel.vegassolitairefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	private GameStart g;

	/**
	 * Runs after every test and needs g set, which is why each test's first step assigns it.
	 */
	@After
	public void pause() {
		g.controller.pause();
	}

	/**
	 * Runs every task queued on the main looper; until then, work a click posted there has not
	 * happened.
	 */
	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Slot 0 of the bottom bar is MENU; the dialog it shows is the latest one Robolectric
	 * recorded.
	 */
	private Dialog mainMenu() throws InterruptedException {
		g.tapSlot(0);
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Clicks the main menu's settings button; the latest dialog afterwards is the settings dialog,
	 * and the main menu is no longer showing.
	 */
	private Dialog settings() throws InterruptedException {
		mainMenu().findViewById(R.id.btnSettings).performClick();
		idle();
		return ShadowDialog.getLatestDialog();
	}

	private void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		idle();
	}

	private void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	/**
	 * Takes the next started intent off the queue, so two calls in a row read two different
	 * launches; with none queued the intent is null and this throws.
	 */
	private String opened() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return intent.getAction() + " " + intent.getDataString();
	}

	/**
	 * A new SettingsStore over the same application reads back what the dialogs wrote, so asserts
	 * see what was stored rather than what a box shows.
	 */
	private SettingsStore stored() {
		return new SettingsStore(RuntimeEnvironment.getApplication());
	}

	/** Moves an ace to a foundation, so a move has been made and the score is -$47. */
	private void scoreAnAce() throws InterruptedException {
		// Code 14 is positive, so face up, and with 13 ranks to a suit it is suit 1, rank 1, a red
		// ace. The deal charged 52 and a foundation card pays 5: -52 + 5 = -47.
		g.lay(0, 0, 14);
		Pile pile = g.pile(0, 0);
		float[] at = g.at(pile, 0);
		g.doubleTap(at[0], at[1]);
		assertEquals(-47, g.score().score);
	}

	@Test
	public void menuSlotAndMenuKeyOpenTheMainMenu() throws Exception {
		g = GameStart.launch();
		// the menu key opens it only once the ad shows, with the table
		g.screen.openOptionsMenu();
		idle();
		// Before the table is up no dialog has been shown at all, so the latest dialog is still
		// null.
		assertEquals(null, ShadowDialog.getLatestDialog());
		g.screen.closeOptionsMenu();
		g.load();
		Dialog menu = mainMenu();
		assertTrue(menu.isShowing());
		assertEquals("Main Menu", shadowOf(menu).getTitle());
		menu.cancel();
		// After a cancel, the menu key shows the very same dialog object again; no new one is
		// built.
		g.screen.openOptionsMenu();
		idle();
		assertTrue(menu.isShowing());
	}

	@Test
	public void mainMenuOpensSettingsAndTheStudioPages() throws Exception {
		g = GameStart.play();
		Dialog menu = mainMenu();
		Dialog settings = settings();
		assertFalse(menu.isShowing());
		assertTrue(settings.isShowing());
		assertTrue(settings.findViewById(R.id.soundChk) != null);
		// performClick works on a closed dialog's views, so the main menu's web and more-games
		// buttons are pressed without reopening it.
		click(menu, R.id.btnWeb);
		assertEquals(Intent.ACTION_VIEW + " https://www.gamestudio.example", opened());
		click(menu, R.id.btnMoreGames);
		assertEquals(Intent.ACTION_VIEW + " https://www.gamestudio.example", opened());
	}

	@Test
	public void resetScoreAsksThenDealsFromTheStartScore() throws Exception {
		g = GameStart.play();
		scoreAnAce();
		click(mainMenu(), R.id.btnResetScore);
		assertEquals("Reset the score to its start and deal a new game?",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Declining leaves the scored ace alone, so the score stays at -47.
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(-47, g.score().score);
		click(mainMenu(), R.id.btnResetScore);
		answer(AlertDialog.BUTTON_POSITIVE);
		// Accepting resets and deals: -52, no moves and a stock of 24, that is 52 cards less the 1
		// + 2 + ... + 7 = 28 on the tableau.
		assertEquals(-52, g.score().score);
		assertEquals(0, g.score().moves);
		assertEquals(24, g.pile(2, 0).getCount());
	}

	@Test
	public void dealSlotAsksThenDealsAnew() throws Exception {
		g = GameStart.play();
		scoreAnAce();
		// Slot 2 of the bottom bar is DEAL.
		g.tapSlot(2);
		assertEquals("Would you like to start a new game?",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(1, g.score().moves);
		g.tapSlot(2);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, g.score().moves);
		assertEquals(24, g.pile(2, 0).getCount());
		// Vegas cumulative is on by default, so the -47 carries over and the new deal is charged
		// 52 on top: -47 - 52 = -99.
		assertEquals(-99, g.score().score);
		// One analytics entry is logged for the first deal and one for this one.
		assertEquals(2, ShadowLog.getLogsForTag("FirebaseAnalytics").size());
	}

	@Test
	public void settingsBoxesStartFromAndStoreTheSettings() throws Exception {
		g = GameStart.play();
		Dialog settings = settings();
		CheckBox sound = settings.findViewById(R.id.soundChk);
		assertTrue(sound.isChecked());
		// Each box writes its setting the moment it is clicked; no close or confirm step comes
		// between.
		sound.performClick();
		assertFalse(stored().getSoundOn());

		CheckBox fullScreen = settings.findViewById(R.id.fullscreenChk);
		assertFalse(fullScreen.isChecked());
		fullScreen.performClick();
		// The looper is idled before the window flags are read, so any work the click posted has
		// run.
		idle();
		assertTrue(stored().getFullScreen());
		int flags = g.screen.getWindow().getAttributes().flags;
		assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

		// right hand puts the stock on the right; without it the table is mirrored
		CheckBox rightHand = settings.findViewById(R.id.rightHandChk);
		assertTrue(rightHand.isChecked());
		assertTrue(g.pile(2, 0).getPosX() > g.pile(1, 0).getPosX());
		rightHand.performClick();
		assertFalse(stored().getRightHanded());
		assertTrue(g.pile(2, 0).getPosX() < g.pile(1, 0).getPosX());

		CheckBox cumulative = settings.findViewById(R.id.vegasCumulativeChk);
		assertTrue(cumulative.isChecked());
		cumulative.performClick();
		assertFalse(stored().getVegasCumulative());
		// With cumulative off, a restart begins from -52 whatever the old score was.
		g.game().restartGame();
		assertEquals(-52, g.score().score);

		Spinner cardBack = settings.findViewById(R.id.cardStyleCmb);
		assertEquals(1, cardBack.getSelectedItemPosition());
		assertEquals("Blue", cardBack.getItemAtPosition(0));
		// Position 3 is both stored and set on the live PileLayout that the stock draws with, so
		// the new back shows without a new deal.
		cardBack.setSelection(3);
		idle();
		assertEquals(3, stored().getCardBack());
		assertEquals(3, g.pile(2, 0).cardRenderer.cardBack);

		click(settings, R.id.closeBtn);
		assertFalse(settings.isShowing());
	}

	@Test
	public void drawThreeAppliesAtOnceBeforeTheFirstMoveElseAsks() throws Exception {
		g = GameStart.play();
		Dialog settings = settings();
		CheckBox drawThree = settings.findViewById(R.id.drawThreeChk);
		assertTrue(drawThree.isChecked());
		// Draw three is on by default; before any move the change applies at once, so the first
		// stock tap moves only one card.
		drawThree.performClick();
		assertFalse(stored().getDrawThree());
		float[] stock = g.at(g.pile(2, 0), 0);
		g.tap(stock[0], stock[1]);
		assertEquals(1, g.pile(3, 0).getCount());

		// That stock tap was a move, so from now on a change of draw asks first.
		drawThree.performClick();
		assertEquals("Changing the draw starts a new game. Continue?",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		answer(AlertDialog.BUTTON_NEGATIVE);
		// Declining also unticks the box again, so box and store both stay off and the waste keeps
		// its one card.
		assertFalse(drawThree.isChecked());
		assertFalse(stored().getDrawThree());
		assertEquals(1, g.pile(3, 0).getCount());

		drawThree.performClick();
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(stored().getDrawThree());
		// Accepting starts a new game, which empties the waste, and the next tap draws three.
		assertEquals(0, g.pile(3, 0).getCount());
		g.tap(stock[0], stock[1]);
		assertEquals(3, g.pile(3, 0).getCount());
	}

	@Test
	public void houseBannerOpensItsGamesStorePage() throws Exception {
		g = GameStart.play();
		ImageButton banner = settings().findViewById(R.id.btnResultsAd);
		// The banner shown is chosen by the dialog's private bannerIndex, read here so both the
		// expected image and the expected link can follow it.
		SettingsDialog dialog = ReflectionHelpers.getField(g.screen, "settingsDialog");
		int index = ReflectionHelpers.getField(dialog, "bannerIndex");
		assertEquals(AdHelper.getBannerResId(index), shadowOf(banner.getDrawable()).getCreatedFromResId());
		banner.performClick();
		// Index 1 opens a web page; any other index opens a store page for a package under the
		// studio's prefix.
		assertTrue(opened().startsWith(Intent.ACTION_VIEW + (index == 1 ? " https://" : " market://details?id=com.weldavel.")));
	}

	@Test
	public void bannersOpenStorePagesOrTheStudioPage() throws Exception {
		g = GameStart.play();
		// Index 8 leads to the store page of the freecell package, index 1 to the studio's web
		// page.
		AdHelper.openMoreGame(g.screen, 8);
		assertEquals(Intent.ACTION_VIEW + " market://details?id=com.weldavel.freecell", opened());
		AdHelper.openMoreGame(g.screen, 1);
		assertEquals(Intent.ACTION_VIEW + " https://www.gamestudio.example", opened());
		// without a store app the studio's web page opens instead
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// With checkActivities on, Robolectric starts only intents that resolve; only the web page
		// is registered, so the store intent for index 3 cannot start and the web page is opened
		// instead.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://www.gamestudio.example")),
				new android.content.pm.ResolveInfo());
		AdHelper.openMoreGame(g.screen, 3);
		assertEquals(Intent.ACTION_VIEW + " https://www.gamestudio.example", opened());
	}

	@Test
	public void rotationKeepsTheGameAndLaysTheTableOutAgain() throws Exception {
		g = GameStart.play();
		int[] tableau = { g.pile(0, 6).getTopCard().code, g.pile(0, 6).getCount() };
		View ad = g.screen.findViewById(R.id.gameAdContainer);
		// Changing the qualifier and calling configurationChange keeps the same activity instance,
		// as the assertSame shows, while its layout is built again.
		RuntimeEnvironment.setQualifiers("+land");
		g.controller.configurationChange();
		idle();
		assertSame(g.screen, g.controller.get());
		View newAd = g.screen.findViewById(R.id.gameAdContainer);
		// The content view was inflated anew, so the ad container is a new view, showing, with a
		// height of 50.
		assertNotSame(ad, newAd);
		assertEquals(View.VISIBLE, newAd.getVisibility());
		assertEquals(50, newAd.getLayoutParams().height);
		// No GL thread runs under the test, so the renderer is told the new surface size by hand;
		// only then are the piles laid out again.
		g.renderer.onSurfaceChanged(g.gl, g.view.getWidth(), g.view.getHeight());
		// landscape: the foundations stand in one column
		assertTrue(g.view.getWidth() > g.view.getHeight());
		assertEquals(g.pile(1, 0).getPosX(), g.pile(1, 3).getPosX(), 0.01f);
		// The last tableau pile keeps its top card and count, so the deal outlives the change.
		assertEquals(tableau[0], g.pile(0, 6).getTopCard().code);
		assertEquals(tableau[1], g.pile(0, 6).getCount());

		RuntimeEnvironment.setQualifiers("+port");
		g.controller.configurationChange();
		idle();
		g.renderer.onSurfaceChanged(g.gl, g.view.getWidth(), g.view.getHeight());
		// portrait: they stand in one row
		assertEquals(g.pile(1, 0).getPosY(), g.pile(1, 3).getPosY(), 0.01f);
		assertTrue(g.pile(1, 0).getPosX() < g.pile(1, 3).getPosX());
	}
}
