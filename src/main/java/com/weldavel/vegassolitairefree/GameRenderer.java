/*
 * Renders frames on the GL thread in step with GameThreadController, using its gate semaphore and
 * state flag as a handshake. onSurfaceCreated sets fixed GL state, builds the texture cache and
 * starts the game. onSurfaceChanged sets a projection of one unit per pixel. onDrawFrame waits for
 * state 1, uploads pending textures, renders, then hands state back to 0.
 */
package com.weldavel.vegassolitairefree;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/** OpenGL renderer thread instance */
public class GameRenderer implements GLSurfaceView.Renderer {

	private BitmapCache bitmapCache;
	private TextureCache textureCache;
	private Context context;
	private GameThreadController game;

	public GameRenderer(GameThreadController controller, Context ctx,
			BitmapCache bitmapCache) {
		this.bitmapCache = bitmapCache;
		context = ctx;
		textureCache = null;
		game = controller;
	}

	public void onDrawFrame(GL10 gl) {
		boolean idle = true;
		// Loops until the game marks a frame ready. State 1 keeps the gate held for the whole
		// frame, and state 2 releases it and skips the frame. Any other value releases the gate
		// and yields before checking again.
		do {
			game.gate.acquireUninterruptibly();
			if (game.state == 1) {
				// Ready to render; the gate stays held until the frame is done
				idle = false;
			} else if (game.state == 2) {
				game.gate.release();
				return;
			} else {
				game.gate.release();
				// Yield
				try {
					Thread.sleep(0L);
				} catch (InterruptedException e) {
				}
			}
		} while (idle);

		// Upload textures that can be uploaded
		textureCache.uploadNext();

		// Just make render calls
		gl.glLoadIdentity();
		game.render(gl);

		// Setting state to 0 before releasing the gate makes the next call wait until the game
		// marks another frame ready.
		game.state = 0;
		game.gate.release();

	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		game.onResize(width, height);

		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// The origin is the bottom-left corner, so y grows upward. A 480 by 800 surface maps x to
		// 0..480 and y to 0..800.
		GLU.gluOrtho2D(gl, 0, width, 0, height);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig eglConfig) {
		gl.glClearColor(0f, 0f, 0f, 1f);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
		gl.glEnable(GL10.GL_TEXTURE_2D);

		gl.glEnable(GL10.GL_DITHER);
		gl.glDisable(GL10.GL_LIGHTING);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		// textureCache exists only from here on, and onDrawFrame relies on it.
		textureCache = new TextureCache(context, bitmapCache, gl);
		game.start(context, textureCache);
	}
	
}
