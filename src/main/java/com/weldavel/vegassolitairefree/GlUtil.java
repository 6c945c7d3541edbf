/*
 * Static helpers shared by the GL drawing code. They load asset bitmaps flipped for texture
 * upload, and allocate direct, native-order buffers for GL vertex and index data. They also switch
 * fixed-function state between textured and color-array passes, and between premultiplied and
 * straight alpha blending.
 */
package com.weldavel.vegassolitairefree;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class GlUtil {

	public static Bitmap loadBitmap(Context context, String name)
			throws IOException {
		AssetManager manager = context.getAssets();
		InputStream stream = manager.open(name);

		// Flipped vertically because GL texture rows start at the bottom. The decoded original is
		// recycled, and only the flipped copy is returned. An image that cannot be decoded fails
		// like a missing one.
		Bitmap bmp = BitmapFactory.decodeStream(stream);
		stream.close();
		if (bmp == null) {
			throw new IOException("Cannot decode " + name);
		}
		Matrix flip = new Matrix();
		flip.setScale(1, -1);
		Bitmap flipped = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), flip, false);
		bmp.recycle();

		return flipped;

	}

	/**
	 * Capacity counts floats, not bytes, so 10 floats allocate 10 * 4 = 40 bytes. The buffer is
	 * direct and in native byte order so that GL can read it outside the Java heap.
	 */
	public final static FloatBuffer allocFloatBuffer(int capacity) {
		ByteBuffer buf = ByteBuffer.allocateDirect(capacity * (Float.SIZE / 8));
		buf.order(ByteOrder.nativeOrder());
		return buf.asFloatBuffer();
	}

	/**
	 * Capacity counts shorts, so 10 shorts allocate 10 * 2 = 20 bytes.
	 */
	public final static ShortBuffer allocShortBuffer(int capacity) {
		ByteBuffer buf = ByteBuffer.allocateDirect(capacity * (Short.SIZE / 8));
		buf.order(ByteOrder.nativeOrder());
		return buf.asShortBuffer();
	}

	public final static FloatBuffer toFloatBuffer(float[] src) {
		ByteBuffer buf = ByteBuffer.allocateDirect(src.length * (Float.SIZE / 8));
		buf.order(ByteOrder.nativeOrder());
		FloatBuffer ret = buf.asFloatBuffer();
		ret.put(src);
		// Rewinds to 0 so that a reader starts at the first element, not at the end where put left
		// the position.
		ret.position(0);
		return ret;
	}

	public final static ShortBuffer toShortBuffer(short[] src) {
		ByteBuffer buf = ByteBuffer.allocateDirect(src.length * (Short.SIZE / 8));
		buf.order(ByteOrder.nativeOrder());
		ShortBuffer ret = buf.asShortBuffer();
		ret.put(src);
		ret.position(0);
		return ret;
	}

	/**
	 * beginTexturePass and beginColorPass mirror each other: each enables the client array and
	 * texture state its kind of drawing uses and disables the other's.
	 */
	public final static void beginTexturePass(GL10 gl) {
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		gl.glEnable(GL10.GL_TEXTURE_2D);
	}

	public final static void beginColorPass(GL10 gl) {
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}

	/**
	 * For colors already multiplied by alpha, the source is added at full weight over the
	 * destination scaled by 1 - alpha. GameRenderer.onSurfaceCreated sets this same function.
	 */
	public final static void blendPremultiplied(GL10 gl) {
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
	}

	/**
	 * For straight alpha, the source is first weighted by its own alpha.
	 */
	public final static void blendAlpha(GL10 gl) {
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
	}
}
