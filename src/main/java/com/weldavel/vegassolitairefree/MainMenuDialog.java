/*
 * Shows the main menu dialog, built on the first show and reused afterward. The settings button
 * closes the menu and posts message 0 to the handler given at construction. The web and more-games
 * buttons get listeners from MenuListeners. The reset score button asks for confirmation before
 * calling the game controller.
 */
package com.weldavel.vegassolitairefree;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;

public class MainMenuDialog {

	/* Stores link between activity and game controller */
	private GameThreadController game;
	private Activity activity;

	/* Main menu dialog instance */
	private Dialog dialog;
	private Handler handler;

	private View.OnClickListener settingsClick = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// The menu is cancelled first, and the settings request is then posted for the handler
			// to act on.
			dialog.cancel();
			handler.sendEmptyMessage(0);
		}
	};

	private View.OnClickListener resetScoreClick = new View.OnClickListener() {

		@Override
		public void onClick(View view) {

			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage(R.string.resetScoreWarn)
					.setCancelable(true)
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog2, int id) {
									// Only Ok resets the score. Cancel does nothing extra, and
									// the alert closes itself.
									game.resetScore();
									dialog2.cancel();
								}
							})
					.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog2, int id) {
									// User cancelled
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
		}
	};

	/**
	 * The handler must treat message 0 as a request to open settings; GameScreen passes its
	 * settings handler here.
	 */
	MainMenuDialog(GameThreadController game, Activity activity, Handler handler) {
		this.game = game;
		this.activity = activity;
		this.handler = handler;
	}

	private void buildDialog() {
		// Requires the activity set at construction, since the dialog is created from it.
		dialog = new Dialog(activity);
		dialog.setContentView(R.layout.mainmenu);
		dialog.setCancelable(true);
		dialog.setTitle(R.string.mainMenuTitle);

		dialog.findViewById(R.id.btnSettings).setOnClickListener(settingsClick);

		dialog.findViewById(R.id.btnWeb).setOnClickListener(MenuListeners.webLink(activity));

		dialog.findViewById(R.id.btnMoreGames).setOnClickListener(MenuListeners.moreGames(activity));

		dialog.findViewById(R.id.btnResetScore).setOnClickListener(resetScoreClick);
	}

	public void show() {
		// The dialog is built only once, so layout and listeners are set up once for each
		// MainMenuDialog.
		if (dialog == null) {
			buildDialog();
		}
		dialog.show();
	}

}
