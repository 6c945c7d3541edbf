/*
 * Shows the settings dialog, built on the first show and reused afterward. Each show resets the
 * card style selection and picks a new random promo banner. Each checkbox starts from the game's
 * SettingsStore and reports changes to the GameThreadController. The fullscreen box also posts
 * message 0 to the handler given at construction so the activity can apply window flags. Changing
 * draw-three may need a new-game confirmation, and hide cancels the dialog if one exists.
 */
package com.weldavel.vegassolitairefree;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Spinner;

public class SettingsDialog {
	private Activity activity;
	private GameThreadController game;

	private Dialog dialog;
	private Handler handler;

	private View.OnClickListener closeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dialog.cancel();
		}
	};

	/**
	 * Index of the banner currently shown on the results button. updateResultsIcon sets it on
	 * every show.
	 */
	private int bannerIndex;

	private View.OnClickListener resultsListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// bannerIndex is the index picked in updateResultsIcon, so the click matches the banner
			// shown.
			AdHelper.openMoreGame(activity, bannerIndex);
		}
	};

	SettingsDialog(GameThreadController game, Activity activity, Handler handler) {
		this.handler = handler;
		this.activity = activity;
		this.game = game;
	}

	private void buildDialog() {
		// Final so that the listeners below can keep the reference. They call its getters when a
		// box changes, so they compare against the stored values at that moment.
		final SettingsStore stats = game.getSettings();
		dialog = new Dialog(activity);
		dialog.setContentView(R.layout.settings);
		dialog.setCancelable(true);
		dialog.setTitle("Settings");

		CheckBox soundChk = (CheckBox) dialog.findViewById(R.id.soundChk);
		soundChk.setChecked(stats.getSoundOn());
		soundChk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Flips the stored value instead of applying isChecked; the right-handed
						// box below works the same way.
						game.toggleSound();
					}
				});

		CheckBox fullScreenChk = (CheckBox) dialog
				.findViewById(R.id.fullscreenChk);
		fullScreenChk.setChecked(stats.getFullScreen());
		fullScreenChk
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Sets the value explicitly, then posts message 0. GameScreen's fullscreen
						// handler answers it by reading isFullScreen and updating the window
						// flags.
						game.setFullScreen(isChecked);
						// Send the event back over to the Activity
						handler.sendEmptyMessage(0);
					}
				});

		CheckBox rightHandChk = (CheckBox) dialog
				.findViewById(R.id.rightHandChk);
		rightHandChk.setChecked(stats.getRightHanded());
		rightHandChk
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						game.toggleRightHanded();
					}
				});

		final CheckBox drawThreeChk = (CheckBox) dialog
				.findViewById(R.id.drawThreeChk);
		drawThreeChk.setChecked(stats.getDrawThree());
		drawThreeChk
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// This listener also runs when the Cancel path in confirmDrawThreeChange
						// sets the box back to the stored value. The comparison turns that reset
						// into a no-op instead of a second prompt.
						if (isChecked != stats.getDrawThree()) {
							confirmDrawThreeChange();
						}
					}
				});

		final CheckBox vegasCumulativeChk = (CheckBox) dialog
				.findViewById(R.id.vegasCumulativeChk);
		vegasCumulativeChk.setChecked(stats.getVegasCumulative());
		vegasCumulativeChk
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Toggles only when the box differs from the store, so setting the box to
						// the stored value changes nothing.
						if (isChecked != stats.getVegasCumulative()) {
							game.toggleVegasCumulative();
						}
					}
				});

		Spinner cardStyleCmb = (Spinner) dialog.findViewById(R.id.cardStyleCmb);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				activity, R.array.skin_array,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cardStyleCmb.setAdapter(adapter);
		// Spinner positions serve directly as card back numbers here and in selectCurrentStyle, so
		// the order of skin_array must match them.
		cardStyleCmb.setOnItemSelectedListener(new CardStyleListener());

		dialog.findViewById(R.id.closeBtn).setOnClickListener(closeListener);

		dialog.findViewById(R.id.btnResultsAd).setOnClickListener(resultsListener);
	}

	private void selectCurrentStyle() {
		SettingsStore stats = game.getSettings();
		Spinner cardStyleCmb = (Spinner) dialog.findViewById(R.id.cardStyleCmb);
		cardStyleCmb.setSelection(stats.getCardBack());
	}

	private void updateResultsIcon() {
		// A new index is chosen on every show, and the button image below is drawn from that same
		// index.
		bannerIndex = AdHelper.pickRandomIndex();
		Resources res = activity.getResources();

		ImageButton resultsButton = (ImageButton) dialog
				.findViewById(R.id.btnResultsAd);
		Drawable icon = res.getDrawable(AdHelper.getBannerResId(bannerIndex));
		resultsButton.setImageDrawable(icon);
	}

	private void confirmDrawThreeChange() {
		// When hasNoMoves() is true, the change applies without asking.
		if (game.hasNoMoves()) {
			game.toggleDrawThree();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					dialog.getContext());
			builder.setMessage(R.string.newGameWarn)
					.setCancelable(true)
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// Ok applies the change the box already shows.
									game.toggleDrawThree();
									dialog.cancel();
								}
							})
					.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// Cancel puts the box back to the stored value. The outer
									// dialog is reached through SettingsDialog.this because the
									// parameter named dialog hides the field.
									CheckBox drawThreeChk = (CheckBox) SettingsDialog.this.dialog
											.findViewById(R.id.drawThreeChk);
									drawThreeChk.setChecked(game.getSettings().getDrawThree());
									dialog.cancel();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	/**
	 * Used to handle events when changing the card style settings
	 * 
	 */
	private class CardStyleListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Writes the position to the store before applyCardBack is asked to use it.
			game.getSettings().setCardBack(position);
			game.applyCardBack();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}

	}

	public void show() {
		if (dialog == null) {
			buildDialog();
		}
		// Runs on every show, not only the first, so the spinner matches the current setting and
		// the banner is picked again.
		selectCurrentStyle();
		updateResultsIcon();
		dialog.show();
	}

	/* Hide the dialog */
	public void hide() {
		// Does nothing if show has never built the dialog; GameScreen calls this from onPause.
		if (dialog != null) {
			dialog.cancel();
		}
	}

}
