package com.zalridex.wallpaper;

import android.content.DialogInterface;

/**
 * Just shuts down the Upsell activity on cancel.
 */
final class UpsellCancelListener implements DialogInterface.OnClickListener {
	
	private STGWallpaperUpsell upsell = null;
		
	UpsellCancelListener(STGWallpaperUpsell upsell) {
		this.upsell = upsell;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Finishing the activity stops onResume from showing the prompt again.
		upsell.finish();
	}

}
