/*
 * Builds the shared GameServices at application start, and activities reach it through the
 * component field.
 */
package com.weldavel.vegassolitairefree;

import android.app.Application;

public class GameApplication extends Application {

	public GameServices component;

	@Override
	public void onCreate() {
		super.onCreate();
		component = new GameServices(this);
	}
	
}
