package com.weldavel.vegassolitairefree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.weldavel.ads.StoreLauncher;

// Opens the studio's pages from the menus and the house banners
public class MenuListeners {
	// opens the studio web page, where its games are listed
	public static void openMoreGames(Context context) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(StoreLauncher.STUDIO_PAGE)));
	}

	// opens the store page of the studio's game whose package name ends in id
	public static void openGame(Activity activity, String id) {
		new StoreLauncher(activity, 0, "com.weldavel." + id, 0).openStorePage();
	}

	public static View.OnClickListener webLink(final Activity activity) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openMoreGames(activity);
			}
		};
	}

	// the studio's games are listed on its web page
	public static View.OnClickListener moreGames(Activity activity) {
		return webLink(activity);
	}
}
