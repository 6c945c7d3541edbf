/*
 * Draws the score text right-aligned at a layout point, rebuilding it only when the tracker marks
 * it dirty; in scoring mode 2 the score is shown in dollars.
 */
package com.weldavel.vegassolitairefree;

import javax.microedition.khronos.opengles.GL10;

public class ScoreLabel {
	private Font.TextBlock label;
	private float x, y, maxWidth, maxHeight;
	private Font font;
	private ScoreTracker stateRef;

	ScoreLabel(Font f, ScoreTracker s) {
		font = f;
		stateRef = s;
	}

	private String scoreText() {
		String scoreStr;
		if(stateRef.scoringMode == 2) {
			// The sign goes before the dollar sign, so -25 shows as -$25.
			scoreStr = stateRef.score < 0 ? "-" : "";
			scoreStr += "$";
			scoreStr += Integer.toString(Math.abs(stateRef.score));
		} else {
			scoreStr = Integer.toString(stateRef.score);
		} return scoreStr;
	}

	private void rebuild() {
		String movesStr = "MOVES: " + Integer.toString(stateRef.moves);
		String scoreStr = "SCORE: " + scoreText();
		float h = font.getLineHeight();
		float w = font.measure(scoreStr);
		// The moves text is only measured: the scale fits the wider of the two strings into half
		// the width limit and the box height.
		float maxW = Math.max(font.measure(movesStr), w);
		FitMath.FitResult fit = FitMath.fitRect(maxW, h, maxWidth / 2, maxHeight);
		float scale = fit.scale;
		// Right-aligned, so the text ends at x.
		label = font.createText(scoreStr, x - w * scale, y, scale);
	}

	public void updateIfDirty() {
		if(stateRef.dirty) {
			rebuild();
		}
	}

	public void layout(float right, float top, float boxHeight) {
		x = right;
		maxWidth = 0.9f * right;
		y = top;
		maxHeight = boxHeight;
		rebuild();
	}

	public void draw(GL10 gl) {
		gl.glColor4f(0.96f, 0.733f, 0.19f, 1);
		label.draw(gl);
		gl.glColor4f(1, 1, 1, 1);
	}
}
