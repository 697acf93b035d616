/*
 * Shows a non-cancelable install dialog each time the activity resumes. Its text comes from string
 * resources, with built-in English fallbacks when a resource is missing. The single button hands
 * off to LiveWallpaperChooserListener, which opens the live wallpaper chooser, shows a centred
 * help toast and finishes this activity. Subclasses supply the WallpaperConfig, which is used here
 * only for the fallback app name.
 */
package com.zalridex.wallpaper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import com.zalridex.apps.celticgardenfree.R;

public abstract class STGWallpaperActivity extends Activity {
	
	protected abstract WallpaperConfig getConfig();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		
		switch (id) {
			case 1: {
				WallpaperConfig config = getConfig();
				String message;
				String btnLabel;
				String appName;
				try {
					Resources resources = getResources();
					appName = resources.getString(R.string.kStr_AppName);
				} catch (Resources.NotFoundException e) {
					// The app name is resolved first because the message and the toast texts both
					// embed it.
					appName = new String(config.getAppNameFallback());
				}
				
				try {
					Resources resources = getResources();
					btnLabel = resources.getString(R.string.kStr_InstallButton_Ok);
				} catch (Resources.NotFoundException e) {
					btnLabel = "Continue";
				}
				
				try {
					Resources resources = getResources();
					message = resources.getString(R.string.kStr_InstallDirections, appName);
				} catch (Resources.NotFoundException e) {
					message = "Thank you for installing "+appName+"!\n\nPlease select "+appName+" from the following screen to use this wallpaper.";
				}
				
				String nonLocalToastString;
				try {
					Resources resources = getResources();
					nonLocalToastString = resources.getString(R.string.kStr_InstallHelp, appName);
				} catch (Resources.NotFoundException e) {
					nonLocalToastString = "Please select "+appName;
				}
				// The toast is built here but shown only later, by the listener, when the button
				// is pressed.
				Toast nonLocalToast = Toast.makeText(this, nonLocalToastString, Toast.LENGTH_LONG);
				nonLocalToast.setGravity(Gravity.CENTER, 0, 0);
				
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				// Back cannot dismiss the dialog, so its button is the only way out, and that
				// button ends the activity.
				builder.setCancelable(false);
				builder.setTitle(appName);
				builder.setIcon(R.drawable.icon);
				builder.setMessage(message);
				builder.setPositiveButton(
					btnLabel,
					new LiveWallpaperChooserListener(this, nonLocalToast)
				);
				dialog = builder.create();
				} break;
		default:
			dialog = null;
		}
		
		return dialog;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// showDialog keeps the dialog for id 1, so onCreateDialog runs once per activity instance
		// and later resumes reuse the same dialog.
		showDialog(1);
	}
}
