/*
 * Shows a non-cancelable upgrade dialog each time the activity resumes. The caption, message and
 * button labels come from string resources, or from English defaults when a resource is missing.
 * The positive button goes to UpgradeClickListener with the subclass's WallpaperConfig, and the
 * negative button to UpsellCancelListener, which finishes the activity.
 */
package com.zalridex.wallpaper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;

import com.zalridex.apps.celticgardenfree.R;

public abstract class STGWallpaperUpsell extends Activity {
	
	/**
	 * Returns the resource string, or the default when the resource is missing, or an empty string
	 * when both are unavailable, so callers never receive null.
	 */
	private String getStringOrDefault(int resource, String def) {
		String ret = null;
		try {
			ret = new String(getResources().getString(resource));
		} catch (Resources.NotFoundException e) {
			if (def != null) {
				ret = new String(def);
			}
		}
		return ret == null ? new String("") : ret;
	}
	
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
				String caption = getStringOrDefault(R.string.kStr_UpsellName, "Upgrade Today!");
				String message = getStringOrDefault(R.string.kStr_UpsellDesc, "The full version features many customization options - upgrade today!");
				String ok = getStringOrDefault(R.string.kStr_UpsellGetFull, "Upgrade");
				String cancel = getStringOrDefault(R.string.kStr_UpsellCancel, "Cancel");
				
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setCancelable(false);
				builder.setIcon(R.drawable.icon);
				builder.setTitle(caption);
				builder.setMessage(message);
				builder.setPositiveButton(ok, new UpgradeClickListener(this, config));
				builder.setNegativeButton(cancel, new UpsellCancelListener(this));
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
		showDialog(1);
	}
}
