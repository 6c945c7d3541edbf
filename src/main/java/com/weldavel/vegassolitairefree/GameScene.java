/*
 * Runs one game screen: the board, the score tracker and its label, the button slot row, the
 * backgrounds and the win banner. Input reaches the slot row first and the board only while
 * winState is 0. update ticks the board and the clock, refreshes the score label and checks for a
 * win. layout builds the win label and places every element, so it comes before draw.
 */
package com.weldavel.vegassolitairefree;

import android.os.Handler;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public class GameScene {
	private Font.TextBlock winLabel;
	private ProfileStore profiles;
	private SoundPlayer sounds;
	private ScoreTracker gameState;
	private Font fontSet;
	private ButtonBar buttonBar;
	private SlotRow slotRow;
	private ScoreLabel scoreLabel;
	private Board board;
	private Handler menuHandler, dialogHandler;
	/**
	 * 0 while playing; checkWin sets 1 once all foundations are full, which stops the clock,
	 * blocks board input and shows the banner.
	 */
	private int winState;
	private TableBackground background;
	private Background rail;
	private TextureCache.GlTexture trophy;
	private Quad trophyRect;
	private SettingsStore settings;

	public GameScene(TextureCache c, Handler menu, Handler dialog, SettingsStore st, ProfileStore prof, SoundPlayer s) {
		profiles = prof;
		sounds = s;
		settings = st;
		dialogHandler = dialog;
		menuHandler = menu;
		fontSet = new Font(c);
		gameState = new ScoreTracker(settings.getScoring(), settings.isPremium(), settings.getVegasCumulative());
		rail = new Background(true);
		scoreLabel = new ScoreLabel(fontSet, gameState);
		board = new Board(c, s, settings, gameState);
		trophy = c.requestTexture("tex/ui/trophy.png");
		trophyRect = new Quad(0, 0, 0, 0, 1, 1);
		background = new TableBackground(c, 0);
		slotRow = new SlotRow(3);
		buttonBar = new ButtonBar(fontSet);
	}

	public static void loadAssets(BitmapCache c) {
		TableBackground.preloadBackground(c);
		Font.preloadFont(c);
		Board.loadTextures(c);
		c.enqueueWithFlags("tex/ui/trophy.png", 1);
	}

	private void checkWin() {
		if(winState == 0 && board.allFoundationsFull()) {
			sounds.playSound(1);
			winState = 1;
		}
	}

	private void settleBoard() {
		board.settleCards();
	}

	public void reset() {
		winState = 0;
		board.newDeal();
		gameState.reset();
	}

	public void update(long milliseconds) {
		board.update(milliseconds);
		// Play time advances only until the game is won.
		if(winState == 0) {
			gameState.tick(milliseconds);
		}
		scoreLabel.updateIfDirty();
		// Cleared after the label has had its chance to rebuild, so each change redraws the score
		// text once.
		gameState.dirty = false;
		checkWin();
	}

	public void save(DataOutputStream s) throws IOException {
		// Drags are cancelled and animations finished first, so the board is saved at rest.
		board.cancelDrags();
		settleBoard();
		int magic = 1;
		s.writeInt(magic);
		s.writeInt(winState);
		board.save(s);
		gameState.writeTo(s);
	}

	public void draw(GL10 gl) {
		gl.glEnable(GL10.GL_BLEND);
		GlUtil.beginTexturePass(gl);
		background.draw(gl);
		board.draw(gl);
		slotRow.draw(gl);
		rail.draw(gl);
		GlUtil.beginTexturePass(gl);
		scoreLabel.draw(gl);
		if(winState == 1) {
			gl.glColor4f(0xED / 255.0f, 0xB1 / 255.0f, 0x04 / 255.0f, 1);
			winLabel.draw(gl);
			gl.glColor4f(1, 1, 1, 1);
			trophy.bind();
			trophyRect.draw(gl);
		}
		// Drawn last, so animated cards appear above the banner and the score.
		board.drawFront(gl);
	}

	public void restart(boolean force) {
		gameState.setScoringMode(settings.getScoring());
		gameState.setCumulative(settings.getVegasCumulative());
		board.applyDrawCount();
		// New settings always apply, but the game is redealt and its save deleted only when forced
		// or after at least one move; with no moves, the current deal stays.
		if(force || !hasNoMoves()) {
			profiles.deleteSavedGame();
			reset();
		}
	}

	public boolean load(DataInputStream s) throws IOException {
		boolean r = false;
		int magicNumber = s.readInt();
		if(magicNumber == 1) {
			winState = s.readInt();
			r = true;
			// If either part fails, the whole load fails, though winState is already set.
			if(!board.load(s) || !gameState.readFrom(s)) {
				r = false;
			}
		}
		return r;
	}

	public int countLoadedTextures() {
		int result = board.countLoadedTextures();
		if(trophy.loaded) {
			result++;
		}
		result += fontSet.getTextureLoaded();
		result += background.getTextureLoaded();
		return result;
	}

	public void onTouchDown(float x, float y) {
		slotRow.touchDown(x, y);
		if(winState == 0) {
			// Pending animations are finished before a new touch, so a drag starts from settled
			// cards.
			settleBoard();
			board.onTouchDown(x, y);
		}
	}

	public void onTouchUp(float x, float y) {
		int slot;
		// Slot 0 sends to the menu handler, 2 to the dialog handler, and 1 calls undo.
		if((slot = slotRow.findSlot(x, y)) != -1) {
			sounds.playSound(2);
			switch(slot) {
				case 0:
					menuHandler.sendEmptyMessage(0);
					break;
				case 2:
					dialogHandler.sendEmptyMessage(0);
					break;
				case 1:
					if(winState == 0) {
						board.undo();
					}
					break;
			}
		}
		if(winState == 0) {
			board.onTouchUp(x, y);
		}
	}

	public boolean hasNoMoves() {
		return gameState.moves == 0;
	}

	public void onTouchMove(float x, float y) {
		slotRow.moveTouch(x, y);
		if(winState == 0) {
			board.onTouchMove(x, y);
		}
	}

	public void refresh() {
		restart(false);
	}

	void resetScore() {
		gameState.clearScore();
		restart(true);
	}

	public void onDoubleTap(float x, float y) {
		if(winState == 0) {
			settleBoard();
			board.onDoubleTap(x, y);
		}
	}

	public void applyCumulative() {
		gameState.setCumulative(settings.getVegasCumulative());
	}

	public void applyCardBack() {
		board.applyCardBack();
	}

	public void layout(float right, float bottom) {
		// The top twelfth of the height holds the slot row, followed by a 3-unit rail, with the
		// score label 2 units below it and the board taking the rest; for example, height 1200
		// gives a 100 bar and a table from 103 spanning 1097.
		float topBar = bottom / 12.0f;
		slotRow.layout(right, topBar);
		buttonBar.layoutButtons(slotRow.getUsableWidth(), slotRow.getSlotHeight());
		slotRow.setLabel(0, buttonBar.getButton(0));
		slotRow.setLabel(1, buttonBar.getButton(1));
		slotRow.setLabel(2, buttonBar.getButton(2));
		float balY = topBar;
		rail.drawRect(0, balY, right, 3.0f);
		balY += 3.0f;
		scoreLabel.layout(right, balY + 2.0f, slotRow.getSlotHeight());
		background.setBounds(right, balY, bottom);
		float tableArea = bottom - balY;
		board.layoutPiles(right, tableArea, balY);
		float splitY = tableArea / 2.0f;
		float winLabelHeight = fontSet.getLineHeight();
		float winLabelW = fontSet.measure("WINNER");
		// The WINNER text is scaled to fit 95% of the width and the smaller of 95% of half the
		// table or two line heights, then centred in that first half.
		float scale = FitMath.fitScale(winLabelW, winLabelHeight, right * 0.95f, Math.min(splitY * 0.95f, winLabelHeight * 2.0f));
		float scaledLabelH = winLabelHeight * scale;
		float winLabelY = balY + (splitY / 2.0f - scaledLabelH / 2.0f);
		winLabel = fontSet.createText("WINNER", (right / 2.0f - (winLabelW * scale / 2.0f)), winLabelY, scale);
		float trophyTop = winLabelY + scaledLabelH;
		float trophyArea = bottom - trophyTop;
		// The 256-square trophy fits 80% of the width and 95% of the space below the label, and is
		// centred in that space.
		float trophySize = FitMath.fitScale(256.0f, 256.0f, 0.8f * right, trophyArea * 0.95f) * 256.0f;
		trophyRect.setVertices(right / 2.0f - trophySize / 2.0f, trophyTop + (trophyArea / 2.0f) - trophySize / 2.0f, trophySize, trophySize);
	}
}
