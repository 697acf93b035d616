/*
 * Drives each app entry point once under Robolectric and prints what it shows instead of
 * asserting. It builds the launcher and upsell activities and prints the latest alert dialog after
 * each one, then prints the settings screen as an indented tree. Last, it runs one wallpaper
 * engine through the lifecycle order the system uses: create, surface created and changed,
 * visible, idle, offsets, idle, hidden, surface destroyed, destroy.
 */
package com.zalridex.apps.celticgardenfree;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, its host here: launches each activity and runs the
 * wallpaper engine as Android does, and prints what each shows. Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() {
		// The activity gets the same MAIN/LAUNCHER intent that the home screen sends.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Robolectric.buildActivity(CelticGardenActivity.class, launcher).setup();
		// Only the latest dialog is read, so this must run right after the activity that shows it.
		printDialog("CelticGardenActivity");

		Robolectric.buildActivity(CelticGardenUpsell.class).setup();
		printDialog("CelticGardenUpsell");

		CelticGardenSettings settings = Robolectric.buildActivity(CelticGardenSettings.class).setup().get();
		System.out.println("== CelticGardenSettings");
		printPreference(settings.getPreferenceScreen(), "");

		System.out.println("== CelticGardenService");
		CelticGardenService service = Robolectric.buildService(CelticGardenService.class).create().get();
		WallpaperService.Engine engine = service.onCreateEngine();
		SurfaceHolder holder = new SurfaceView(service).getHolder();
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBX_8888, 1080, 1920);
		engine.onVisibilityChanged(true);
		// Idling the main looper for a second lets the renderer's posted frames run, about 30 of
		// them at 33 ms each.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// xOffset 0.75 with a step of 0.25 and pixel offset 810 (0.75 × 1080) is what a launcher
		// sends on page 4 of 5.
		engine.onOffsetsChanged(0.75f, 0, 0.25f, 0, 810, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Teardown runs in the system's order: hide, drop the surface, destroy the engine, then
		// destroy the service.
		engine.onVisibilityChanged(false);
		engine.onSurfaceDestroyed(holder);
		engine.onDestroy();
		service.onDestroy();
	}

	private static void printDialog(String activity) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("== " + activity);
		System.out.println("title: " + shadowOf(dialog).getTitle());
		System.out.println("message: " + shadowOf(dialog).getMessage());
		// Buttons with empty text are skipped.
		for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE }) {
			if (dialog.getButton(which).getText().length() > 0)
				System.out.println("button: " + dialog.getButton(which).getText());
		}
	}

	private static void printPreference(Preference preference, String indent) {
		// Each line holds the title, the summary in brackets, and then, by type, the list entry
		// with its choices, the checkbox state or the intent data.
		String line = indent + preference.getTitle();
		if (preference.getSummary() != null)
			line += " (" + preference.getSummary() + ")";
		if (preference instanceof ListPreference)
			line += " = " + ((ListPreference) preference).getEntry() + " of " + Arrays.toString(((ListPreference) preference).getEntries());
		else if (preference instanceof CheckBoxPreference)
			line += " = " + ((CheckBoxPreference) preference).isChecked();
		else if (preference.getIntent() != null)
			line += " -> " + preference.getIntent().getData();
		// Categories are never marked disabled; other preferences are when they are off.
		if (!(preference instanceof PreferenceCategory) && !preference.isEnabled())
			line += " [disabled]";
		System.out.println(line);
		// Groups, including the screen itself, recurse with two more spaces of indent per level.
		if (preference instanceof PreferenceGroup) {
			PreferenceGroup group = (PreferenceGroup) preference;
			for (int i = 0; i < group.getPreferenceCount(); i++)
				printPreference(group.getPreference(i), indent + "  ");
		}
	}
}
