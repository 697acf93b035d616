/*
 * Checks the two alert dialog prompts and where their buttons lead. click presses a button on the
 * latest dialog and idles the main looper, so the button's work, such as starting an activity or
 * showing a toast, has run before the asserts. The install prompt must not be cancelable, and on
 * Continue it must open the live wallpaper chooser, show a toast and finish. The upgrade prompt's
 * positive button opens the free config's store URL and keeps the activity, while Cancel finishes
 * it.
 */
package com.zalridex.apps.celticgardenfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PromptsTest {

	private static AlertDialog click(int button) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void installPromptOpensTheWallpaperChooser() {
		Activity activity = Robolectric.buildActivity(CelticGardenActivity.class).setup().get();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Celtic Garden Free", shadowOf(dialog).getTitle().toString());
		assertTrue(shadowOf(dialog).getMessage().toString().contains("Please select Celtic Garden Free from the following screen"));
		assertFalse(shadowOf(dialog).isCancelable());
		assertEquals("Continue", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
		assertEquals("Please select Celtic Garden Free", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void upgradePromptOpensTheStoreOrCancels() {
		Activity activity = Robolectric.buildActivity(CelticGardenUpsell.class).setup().get();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Upgrade Today!", shadowOf(dialog).getTitle().toString());
		assertFalse(shadowOf(dialog).isCancelable());
		assertEquals("Cancel", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

		click(AlertDialog.BUTTON_POSITIVE);
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(Uri.parse(new CelticGardenFreeConfig().getStoreUrl()), store.getData());
		// The activity stays open after the store opens, so the same dialog can still be cancelled
		// below.
		assertFalse(activity.isFinishing());

		click(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
	}
}
