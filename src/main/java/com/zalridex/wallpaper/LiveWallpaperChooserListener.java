/*
 * Handles the button of the install dialog. It asks the system to open the live wallpaper chooser,
 * then shows the help toast it was given and finishes the activity.
 */
package com.zalridex.wallpaper;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

final class LiveWallpaperChooserListener implements DialogInterface.OnClickListener {
	
	private STGWallpaperActivity activity = null;
	private final Toast toast;
		
	LiveWallpaperChooserListener(STGWallpaperActivity activity, Toast toast) {
		this.activity = activity;
		this.toast = toast;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Go to the wallpaper chooser
		Intent intent = new Intent();
		intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
		// If no chooser activity exists, the exception is swallowed, so the toast and finish still
		// run.
		try {
			activity.startActivity(intent);
		}
		catch (ActivityNotFoundException e) {
			// Chooser not available, ignore
		}
		toast.show();
		activity.finish();
	}

}
