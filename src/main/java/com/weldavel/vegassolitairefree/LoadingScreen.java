/*
 * Draws the loading screen as a text quad, a logo quad and a progress bar made of a grey frame and
 * a red fill. preload queues the two textures in a BitmapCache, and the constructor loads them
 * from the TextureCache. layout must run before draw, because it fills the vertex buffer, and
 * unload releases the textures. On each frame, draw moves the right edge of the fill to match the
 * progress value t.
 */
package com.weldavel.vegassolitairefree;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

// Displays a loading screen
public class LoadingScreen {
	private TextureCache.GlTexture iconTexture;
	private TextureCache.GlTexture textTexture;

	private Quad loadingLogo;
	private Quad loadingText;
	private int screenHeight;
	private int screenWidth;

	private ShortBuffer indexBuffer;
	private FloatBuffer vertexBuffer;
	private FloatBuffer colorBuffer;

	private float lerpFrom;
	private float lerpTo;

	public static void preload(BitmapCache cache) {
		// mark for loading
		cache.enqueueWithFlags("tex/ui/loadingicon.png", 1);
		cache.enqueueWithFlags("tex/ui/loadingtext.png", 1);
	}

	public void layout(int w, int h) {
		screenWidth = w;
		screenHeight = h;

		float gap = h * 0.05f;
		float col = h * 0.2f;
		float fentrySize = 64;
		float maxX = Math.min(w * 0.9f, 256);
		// The text image is 256×64, scaled to fit within 90% of the width (at most 256) and 90% of
		// a band of 0.2h (at most 64).
		float maxY = Math.min(col * 0.9f, fentrySize);
		float sc2 = FitMath.fitScale(256, 64, maxX, maxY);
		float scw = sc2 * 256;
		float sch = sc2 * 64;
		float pcx = (screenWidth - scw) / 2;
		// The bottom of the text sits sch below 0.45h, and the progress bar is placed under it
		// using pcy.
		float pcy = h * 0.45f - sch;
		loadingText.setVertices(pcx, pcy, scw, sch);

		float ty = h / 2.0f + gap;
		// try to fit into the remaining space
		float gsize = 1024;
		float gheight = 256;
		// The logo gets the space from just above h/2 + gap up to gap short of the top, and is
		// scaled as a 1024×256 image.
		float gaps = screenHeight - gap - ty;
		maxX = Math.min(gsize, w * 0.95f);
		maxY = Math.min(gheight, gaps * 0.9f);
		float scale = FitMath.fitScale(gsize, gheight, maxX, maxY);
		float logoWidth = scale * gsize;
		float xSpace = (screenWidth - logoWidth) / 2;
		float logoHeight = scale * gheight;
		loadingLogo.setVertices(xSpace, ty, logoWidth, logoHeight);
		// progress bar below the text
		float totalWidth = screenWidth * 0.7f;
		float x1 = (screenWidth - totalWidth) / 2;
		float x2 = totalWidth + x1;
		float y1 = pcy - gap;
		// The bar is half the text height tall and sits one gap below the text.
		float y2 = y1 - sch / 2;
		// 4 vertices for outline, 8 for inner
		// outline starts at x1, y2
		float lineWidth = 2;
		// Vertices 4 to 7 form the inner rectangle, inset by lineWidth, and the frame triangles
		// fill the band between it and the outer rectangle.
		float ix1 = y2 + lineWidth;
		float ix2 = y1 - lineWidth;
		vertexBuffer.put(x1);
		vertexBuffer.put(y2);
		vertexBuffer.put(0);
		vertexBuffer.put(x2);
		vertexBuffer.put(y2);
		vertexBuffer.put(0);
		vertexBuffer.put(x2);
		vertexBuffer.put(y1);
		vertexBuffer.put(0);
		vertexBuffer.put(x1);
		vertexBuffer.put(y1);
		vertexBuffer.put(0);
		// inner points
		lerpFrom = x1 + lineWidth;
		lerpTo = x2 - lineWidth;
		vertexBuffer.put(lerpFrom);
		vertexBuffer.put(ix1);
		vertexBuffer.put(0);
		vertexBuffer.put(lerpTo);
		vertexBuffer.put(ix1);
		vertexBuffer.put(0);
		vertexBuffer.put(lerpTo);
		vertexBuffer.put(ix2);
		vertexBuffer.put(0);
		vertexBuffer.put(lerpFrom);
		vertexBuffer.put(ix2);
		vertexBuffer.put(0);
		// Vertices 8 to 11 are the red fill; all four start on the left inner edge, so the fill
		// has zero width until draw moves vertices 9 and 10.
		vertexBuffer.put(lerpFrom);
		vertexBuffer.put(ix1);
		vertexBuffer.put(0);
		vertexBuffer.put(lerpFrom);
		vertexBuffer.put(ix1);
		vertexBuffer.put(0);
		vertexBuffer.put(lerpFrom);
		vertexBuffer.put(ix2);
		vertexBuffer.put(0);
		vertexBuffer.put(lerpFrom);
		vertexBuffer.put(ix2);
		vertexBuffer.put(0);
		// Rewinding to 0 lets a later layout call overwrite the same 36 floats and lets
		// glVertexPointer read from the start.
		vertexBuffer.position(0);
	}

	public void unload(TextureCache assets) {
		assets.releaseTexture("tex/ui/loadingicon.png");
		assets.releaseTexture("tex/ui/loadingtext.png");
	}

	public void draw(GL10 gl, float t) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		// draw loading text
		GlUtil.beginTexturePass(gl);
		textTexture.bind();
		loadingText.draw(gl);

		// draw icon
		iconTexture.bind();
		loadingLogo.draw(gl);

		GlUtil.beginColorPass(gl);
		gl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer);

		// draw progress bar
		float x = GeometryUtil.lerp(t, lerpFrom, lerpTo);
		// Offsets 27 and 30 are the x values of vertices 9 and 10 (3 floats per vertex), which
		// form the right edge of the fill.
		vertexBuffer.position(27);
		vertexBuffer.put(x);
		vertexBuffer.position(30);
		vertexBuffer.put(x);
		vertexBuffer.position(0);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glDrawElements(GL10.GL_TRIANGLES, indexBuffer.capacity(), GL10.GL_UNSIGNED_SHORT, indexBuffer);
	}

	LoadingScreen(TextureCache assets) {
		iconTexture = assets.loadTexture("tex/ui/loadingicon.png", true);
		textTexture = assets.loadTexture("tex/ui/loadingtext.png", true);
		loadingLogo = new Quad(0, 0, 0, 0, 1, 1);
		loadingText = new Quad(0, 0, 0, 0, 1, 1);

		// The buffer holds 12 vertices of 3 floats: 4 outer corners, 4 inner corners and 4 fill
		// corners.
		vertexBuffer = GlUtil.allocFloatBuffer(6 * 6);
		// The first 8 colours (grey) belong to the frame vertices and the last 4 (red) to the
		// fill, matching the vertex order.
		colorBuffer = GlUtil.toFloatBuffer(new float[] {
				.211f, .211f, .211f, 1,
				.211f, .211f, .211f, 1,
				.211f, .211f, .211f, 1,
				.211f, .211f, .211f, 1,
				.211f, .211f, .211f, 1,
				.211f, .211f, .211f, 1,
				.211f, .211f, .211f, 1,
				.211f, .211f, .211f, 1,
				0.9019608f, 0.078431375f, 0.03137255f, 1,
				0.9019608f, 0.078431375f, 0.03137255f, 1,
				0.9019608f, 0.078431375f, 0.03137255f, 1,
				0.9019608f, 0.078431375f, 0.03137255f, 1,
		});
		// The first four pairs of triangles build the frame from the outer and inner corners, and
		// the last pair builds the fill from vertices 8 to 11.
		indexBuffer = GlUtil.toShortBuffer(new short[] {
				0, 1, 5, 0, 5, 4,
				5, 1, 2, 5, 2, 6,
				7, 6, 2, 7, 2, 3,
				0, 4, 7, 0, 7, 3,
				8, 9, 10, 8, 10, 11
		});

	}
}
