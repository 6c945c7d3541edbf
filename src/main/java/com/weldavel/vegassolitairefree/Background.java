/*
 * Draws a rectangle filled from two color segments, with an optional shadow strip 16 units tall
 * placed at its y + h edge. drawRect must lay out the geometry before draw uses it. draw switches
 * to an untextured color pass and turns on blending only when a shadow exists.
 */
package com.weldavel.vegassolitairefree;

import javax.microedition.khronos.opengles.GL10;

public class Background {
	private RibbonMesh shadowLayer;
	private RibbonMesh fillLayer;

	Background(boolean drop) {
		fillLayer = new RibbonMesh();
		fillLayer.addSegment(0f, 0.4862745f, 0.4862745f, 0.4862745f);
		fillLayer.addSegment(1f, 0.4117647f, 0.4117647f, 0.4117647f);

		if (drop) {
			shadowLayer = new RibbonMesh();
			shadowLayer.addSegment(0f, 0f, 0f, 0f, 0.6f);
			shadowLayer.addSegment(1f, 0f, 0f, 0f, 0f);
		}
	}

	public void drawRect(float x, float y, float w, float h) {
		fillLayer.build(x, y, w, h);
		if (shadowLayer != null) {
			shadowLayer.build(x, y + h, w, 16f);
		}
	}

	public void draw(GL10 gl) {
		GlUtil.beginColorPass(gl);
		fillLayer.draw(gl);
		if (shadowLayer != null) {
			gl.glEnable(GL10.GL_BLEND);
			shadowLayer.draw(gl);
		}
	}
}
