/*
 * Loads image files into Bitmaps on a background thread and hands them out by path. Callers queue
 * paths with enqueue or enqueueWithFlags, then startLoading runs a loader thread that drains the
 * queue in order and stores each result in the map. getBitmap returns a stored bitmap at once, and
 * for a path still queued it waits until the loader has stored it. The semaphore guards the map
 * and the queue shared by both threads.
 */
package com.weldavel.vegassolitairefree;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Semaphore;

public class BitmapCache {
	private Context context;
	private HashMap<String, CachedBitmap> cache;
	private Semaphore lock;
	private ArrayList<BitmapRequest> queue;

	public BitmapCache(Context context) {
		this.context = context;
		lock = new Semaphore(1);
		queue = new ArrayList<BitmapCache.BitmapRequest>();
		cache = new HashMap<String, CachedBitmap>();
	}
	
	/**
	 * The thread ends once it finds the queue empty, so paths queued after that are loaded only by
	 * another call here.
	 */
	public void startLoading() {
		Thread loader = new Thread(loaderTask);
		loader.start();
	}
	
	public void enqueue(String path) {
		BitmapRequest req = new BitmapRequest(path);
		queue.add(req);
	}
	
	public void enqueueWithFlags(String path, int flags) {
		BitmapRequest req = new BitmapRequest(path, flags);
		queue.add(req);
	}
	
	public void cacheBitmap(String path, Bitmap bitmap, int flags) {
		lock.acquireUninterruptibly();
		cache.put(path, new CachedBitmap(bitmap, flags));
		lock.release();
	}
	
	/**
	 * Returns null for a path that was never stored or queued, so the caller can load it itself.
	 */
	public Bitmap getBitmap(String path) {
		lock.acquireUninterruptibly();
		CachedBitmap cb = cache.get(path);
		Bitmap bitmap = cb == null ? null : cb.bitmap;
		if (bitmap == null) {
			int hash = path.hashCode();
			// Matching is by the path's hash code, which each request saved when it was made.
			for (BitmapRequest req : queue) {
				if (hash == req.hash) {
					lock.release();
					// wait for the loader thread to finish this bitmap; a failed load stores null
					while (cb == null) {
						try {
							Thread.sleep(0);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						lock.acquireUninterruptibly();
						cb = cache.get(path);
						bitmap = cb == null ? null : cb.bitmap;
						lock.release();
					}
					return bitmap;
				}
			}
			lock.release();
		} else {
			lock.release();
		}
		return bitmap;
	}
	
	private Runnable loaderTask = new Runnable() {
		@Override
		public void run() {
			boolean more;
			do {
				more = false;
				Bitmap bitmap = null;
				BitmapRequest req;
				lock.acquireUninterruptibly();
				if (queue.isEmpty()) {
					lock.release();
					break;
				} else {
					// The request stays at the head of the queue while it loads, which is what
					// lets getBitmap see the path as pending and wait for it.
					req = queue.get(0);
				}
				lock.release();
				try {
					bitmap = GlUtil.loadBitmap(context, req.path);
				} catch (IOException e) {
					e.printStackTrace();
				}
				lock.acquireUninterruptibly();
				// The entry is stored before the request leaves the queue, so a waiting caller
				// always finds the path in one of the two.
				cache.put(req.path, new CachedBitmap(bitmap, req.flags));
				queue.remove(0);
				more = !queue.isEmpty();
				lock.release();
			} while (more);
		}
	};
	
	private class BitmapRequest {
		public BitmapRequest(String path) {
			this.path = path;
			this.hash = path.hashCode();
			this.flags = 0;
		}

		public BitmapRequest(String path2, int flags) {
			this.path = path2;
			this.hash = path2.hashCode();
			this.flags = flags;
		}
		public String path;
		public int hash;
		public int flags;
	}
	
	private class CachedBitmap {
		public CachedBitmap(Bitmap bitmap, int flags) {
			this.bitmap = bitmap;
			this.flags = flags;
		}

		public Bitmap bitmap;
		public int flags;
	}
}
