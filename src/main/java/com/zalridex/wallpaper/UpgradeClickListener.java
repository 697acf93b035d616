/*
 * Handles the upgrade dialog's positive button. It opens the config's store URL with a VIEW intent
 * started from the upsell activity, and the click does nothing when no activity can handle the
 * URL.
 */
package com.zalridex.wallpaper;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Positive button of the upgrade dialog. It opens the config's store link.
 */
final class UpgradeClickListener implements DialogInterface.OnClickListener {

	private STGWallpaperUpsell upsell = null;
	private WallpaperConfig config = null;

	UpgradeClickListener(STGWallpaperUpsell upsell, WallpaperConfig config) {
		this.upsell = upsell;
		this.config = config;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(config.getStoreUrl()));
		try {
			upsell.startActivity(intent);
		}
		catch (ActivityNotFoundException e) {
			// Store not available, ignore
		}
	}

}
