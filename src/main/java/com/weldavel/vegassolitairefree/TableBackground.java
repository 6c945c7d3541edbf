/*
 * Draws the table background as one quad tinted by a palette color. setBounds must run before draw
 * because it builds the quad.
 */
package com.weldavel.vegassolitairefree;

import javax.microedition.khronos.opengles.GL10;

public class TableBackground {
	private TextureCache.GlTexture texture;
	private Quad quad;
	private float[] color;
	
	TableBackground(TextureCache textureCache, int colorId) {
		texture = textureCache.requestTexture("tex/table/bg.png");
		color = new float[3];
        setColor(colorId);
	}
	
	public static void preloadBackground(BitmapCache bitmapCache) {
		bitmapCache.enqueue("tex/table/bg.png");
	}

	public int getTextureLoaded() {
		return texture.loaded ? 1 : 0;
	}

	public void setBounds(float w, float minY, float maxY) {
		float h = maxY - minY;
		// UVs of size / 128 repeat the texture every 128 units, so a width of 640 spans it five
		// times.
		quad = new Quad(0, minY, w, h, 0, 0, w / 128, h / 128);
	}

	public void setColor(int colorId) {
		ColorPalette.setColor(colorId, color);
	}
	
	public void draw(GL10 gl) {
		texture.bind();
		gl.glColor4f(color[0], color[1], color[2], 1);
		quad.draw(gl);
		// Resets the tint so later drawing is untinted.
		gl.glColor4f(1, 1, 1, 1);
	}

}
