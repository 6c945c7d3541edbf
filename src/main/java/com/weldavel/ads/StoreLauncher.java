/*
 * Represents one app listing as an ad entry, holding an ordinal, a sort order and the app id.
 * openStorePage sends a view intent for that id's store page. If no activity handles that link, it
 * opens the studio web page instead. If that also fails, it only logs a warning.
 */
package com.weldavel.ads;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class StoreLauncher implements AdEntry {

	/** The studio's web page, which lists its games */
	public static final String STUDIO_PAGE = "https://www.gamestudio.example";

	private final Context context;
	public final String appId;
	private final int ordinal;
	private final int sortOrder;

	public StoreLauncher(Context context, int ordinal, String appId, int sortOrder) {
		this.context = context;
		this.ordinal = ordinal;
		this.appId = appId;
		this.sortOrder = sortOrder;
	}

	@Override
	public int getOrdinal() {
		return ordinal;
	}

	@Override
	public int getSortOrder() {
		return sortOrder;
	}

	@Override
	public void openStorePage() {
		try {
			// The market scheme needs an installed activity that handles it; if none does,
			// startActivity throws and the web page is tried next.
			context.startActivity(new Intent(Intent.ACTION_VIEW, 
					Uri.parse("market://details?id=" + appId)));
		} catch (ActivityNotFoundException exc) {
			// Market app is not installed
			try {
				context.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse(STUDIO_PAGE)));
			} catch (ActivityNotFoundException exc2) {
				Log.w("HouseAddPlayApp", "Could not launch " + appId);
			}
		}
	}

	@Override
	public String toString() {
		return appId;
	}

}
