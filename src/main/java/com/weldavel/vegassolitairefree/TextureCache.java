/*
 * Turns image paths into OpenGL texture names on the GL context it is given, with one GlTexture
 * per path. requestTexture only registers a placeholder and queues it. uploadNext uploads one
 * queued texture per call, so loading can be spread over frames, while loadTexture uploads at
 * once. Pixels come from BitmapCache, which may still be loading them on its own thread. The
 * semaphore guards the pending list shared by requestTexture, uploadNext and releaseTexture.
 */
package com.weldavel.vegassolitairefree;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Semaphore;

import javax.microedition.khronos.opengles.GL10;

public class TextureCache {
	/**
	 * Scratch array shared by generateId and releaseTexture for the single-name GL calls.
	 */
	private int[] textureIds = new int[1];
	private BitmapCache bitmapCache;
	private Context context;
	private GL10 gl;
	private HashMap<String, GlTexture> textures;
	ArrayList<PendingTexture> pending;
	Semaphore lock;

	TextureCache(Context context, BitmapCache bitmapCache, GL10 gl) {
		this.bitmapCache = bitmapCache;
		this.context = context;
		this.gl = gl;
		textures = new HashMap<String, GlTexture>();
		lock = new Semaphore(1);
		pending = new ArrayList<PendingTexture>();
	}
	
	/**
	 * A second request for the same path returns the same placeholder, so each file is queued
	 * once. Requests always use linear filtering.
	 */
	GlTexture requestTexture(String path) {
		GlTexture texture = textures.get(path);
		if (texture == null) {
			PendingTexture pt = new PendingTexture();
			pt.linearFilter = true;
			pt.path = path;
			pt.texture = new GlTexture();
			lock.acquireUninterruptibly();
			pending.add(pt);
			textures.put(path, pt.texture);
			lock.release();
			texture = pt.texture;
		}
		return texture;
	}

	GlTexture loadTexture(String path, boolean linearFilter) {
		GlTexture texture = textures.get(path);
		if (texture == null) {
			try {
				texture = new GlTexture(path, linearFilter);
			} catch (IOException e) {
				e.printStackTrace();
				// A failed load returns null and leaves nothing in the map, so a later call tries
				// again.
				texture = null;
			}
			if (texture != null) {
				textures.put(path, texture);
			}
		}
		return texture;
	}
	
	void uploadNext() {
		lock.acquireUninterruptibly();
		if (pending.size() >= 1) {
			PendingTexture pt = pending.get(0);
			try {
				// If this throws, the entry still leaves the queue and its texture stays unloaded.
				pt.texture.upload(pt.path, pt.linearFilter);
			} catch (IOException e) {
				e.printStackTrace();
			}
			pending.remove(0);
		}
		lock.release();
	}
	
	void releaseTexture(String path) {
		GlTexture texture = textures.get(path);
		if (texture != null) {
			textureIds[0] = texture.glId;
			gl.glDeleteTextures(1, textureIds, 0);
			textures.remove(path);
			// Still queued, it would later be uploaded into a name nothing deletes.
			lock.acquireUninterruptibly();
			for (int i = pending.size() - 1; i >= 0; i--) {
				if (pending.get(i).texture == texture) {
					pending.remove(i);
				}
			}
			lock.release();
		}
	}
	
	public class PendingTexture {
		public GlTexture texture;
		public boolean linearFilter;
		public String path;
	}

	public class GlTexture {
		public boolean loaded;
	    private int glId;

	    GlTexture() {
	    	loaded = false;
	    }
	    
	    GlTexture(String path, boolean linearFilter) throws IOException {
	    	upload(path, linearFilter);
	    }

		private void generateId() {
			TextureCache.this.gl.glGenTextures(1, TextureCache.this.textureIds, 0);
	        glId = TextureCache.this.textureIds[0];
		}

		public void bind() {
			TextureCache.this.gl.glBindTexture(GL10.GL_TEXTURE_2D, glId);
		}

		public void upload(String path, boolean linearFilter)
				throws IOException {
	        // Waits if the loader thread still has this path queued. Null means the path was
	        // neither stored nor queued, or its load failed.
	        Bitmap bitmap = bitmapCache.getBitmap(path);

	        if (bitmap == null) {
	            bitmap = GlUtil.loadBitmap(context, path);
	            // Stored with flags 0 so later uploads of this path reuse the bitmap.
	            bitmapCache.cacheBitmap(path, bitmap, 0);
	        }

	        // The name is made only once the image is at hand, so a failed load leaves none behind.
	        generateId();

	        TextureCache.this.gl.glBindTexture(GL10.GL_TEXTURE_2D, glId);

	        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);

	        // Linear textures keep GL's default repeat wrap, and only nearest-filtered ones are
	        // clamped to the edge.
	        if (linearFilter) {
	            TextureCache.this.gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
	                    GL10.GL_LINEAR);
	            TextureCache.this.gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
	                    GL10.GL_LINEAR);
	        } else {
	            TextureCache.this.gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
	                    GL10.GL_NEAREST);
	            TextureCache.this.gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
	                    GL10.GL_NEAREST);
	            TextureCache.this.gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
	                    GL10.GL_CLAMP_TO_EDGE);
	            TextureCache.this.gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
	                    GL10.GL_CLAMP_TO_EDGE);
	        }
	        // Set only after every step above has succeeded, so a thrown IOException leaves it
	        // false.
	        loaded = true;
	    }
	}
}
