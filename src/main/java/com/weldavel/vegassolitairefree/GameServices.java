/*
 * Builds the app-wide services from the application context: a bitmap cache and then a profile
 * store. The loading-screen and game resources are queued before startLoading is called.
 */
package com.weldavel.vegassolitairefree;

import android.content.Context;

public class GameServices {
	public GameApplication application;
	public ProfileStore profiles;
	public BitmapCache resourceCache;

	public GameServices(GameApplication application) {
		this.application = application;
		Context context = application.getApplicationContext();
		this.resourceCache = new BitmapCache(context);
		// queue the resources needed early, then start loading
		GameThreadController.preloadResources(resourceCache);
		this.resourceCache.startLoading();
		this.profiles = new ProfileStore(context);
	}
}
