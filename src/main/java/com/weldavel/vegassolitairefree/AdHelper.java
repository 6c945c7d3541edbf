/*
 * Picks a house-ad slot from 0 to 9 and maps that slot to both a banner drawable and a click
 * action. Slot 1 opens the more-games screen through MenuListeners, and every other slot opens a
 * game by its id. Pass the same index to getBannerResId and openMoreGame so the picture matches
 * where the tap leads. Out-of-range indices fall back to slot 0 in both methods.
 */
package com.weldavel.vegassolitairefree;

import android.app.Activity;

import java.util.Random;

// Returns advertisement banners
public class AdHelper {
	// returns a banner index from 0 to 9, with index 0 favoured
	public static int pickRandomIndex() {
		Random rng = new Random();
		// 10% extra chance for index 0
		int left = rng.nextInt(100);
		// Index 0 can come from either branch, so its chance is 0.10 + 0.90 × 0.10 = 0.19, while
		// each of indices 1 to 9 gets 0.90 × 0.10 = 0.09.
		if (left < 10) {
			return 0;
		} else {
			return rng.nextInt(10);
		}
	}

	// returns one of the ad banners
	public static int getBannerResId(int index) {
		int banner = 0;
		switch (index) {
			// Default falls through into case 0, so an index such as -1 or 10 shows the slot 0
			// banner.
			default:
			case 0:
				banner = R.drawable.house_banner_jumbo_video_poker;
				break;
			case 1:
				banner = R.drawable.house_banner_more_games_a;
				break;
			case 2:
				banner = R.drawable.house_banner_upgrade_poker;
				break;
			case 3:
				banner = R.drawable.house_banner_red_dog;
				break;
			case 4:
				banner = R.drawable.house_banner_poker_solitaire;
				break;
			case 5:
				banner = R.drawable.house_banner_pickapair;
				break;
			case 6:
				banner = R.drawable.house_banner_doubledownstud;
				break;
			case 7:
				banner = R.drawable.house_banner_videopokerclassic;
				break;
			case 8:
				banner = R.drawable.house_banner_freecell;
				break;
			case 9:
				banner = R.drawable.house_banner_spidersolitaire;
				break;
		}
		return banner;
	}

	public static void openMoreGame(Activity context, int index) {
		// index 1 is reserved for more games
		if (index == 1) {
			MenuListeners.openMoreGames(context);
		} else {
			// Case 0 and default keep this starting id, which matches the slot 0 banner.
			String id = "jumbovideopokerfree";
			switch (index) {
				default:
				case 0:
					break;
				case 2:
					id = "upgradepokerfree";
					break;
				case 3:
					id = "reddogfree";
					break;
				case 4:
					id = "pokersolitairefree";
					break;
				case 5:
					id = "pickapairvideopokerfree";
					break;
				case 6:
					id = "videodoubledownstudpokerfree";
					break;
				case 7:
					id = "videopokerclassicfree";
					break;
				case 8:
					id = "freecell";
					break;
				case 9:
					id = "spidersolitairefree";
					break;
			}
			MenuListeners.openGame(context, id);
		}
	}
}
