/*
 * Checks the free edition's settings screen against its scene config and saved preferences. Each
 * test opens a fresh settings activity and reads the preferences file named by the config, so
 * values that a preference writes can be checked there directly. The tests cover the categories,
 * list entries and defaults, a group list that writes several settings at once, and randomize,
 * which picks values and disables the lists it controls.
 */
package com.zalridex.apps.celticgardenfree;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private CelticGardenSettings settings;
	private SharedPreferences prefs;

	@Before
	public void openScreen() {
		settings = Robolectric.buildActivity(CelticGardenSettings.class).setup().get();
		prefs = settings.getSharedPreferences(new CelticGardenFreeConfig().getPreferencesName(), Context.MODE_PRIVATE);
	}

	private ListPreference list(String key) {
		return (ListPreference) settings.findPreference(key);
	}

	private CheckBoxPreference check(String key) {
		return (CheckBoxPreference) settings.findPreference(key);
	}

	@Test
	public void screenIsBuiltFromTheSceneConfig() {
		PreferenceScreen root = settings.getPreferenceScreen();
		List<String> categories = new ArrayList<>();
		for (int i = 0; i < root.getPreferenceCount(); i++)
			categories.add(root.getPreference(i).getTitle().toString());
		assertEquals(Arrays.asList("Time Of Day", "Customization", "Toggles", "Camera", "Information"), categories);

		assertArrayEquals(new CharSequence[] { "Noon", "Sunset", "Night", "Dawn" }, list("time_of_day").getEntries());
		assertEquals("Noon", list("time_of_day").getValue());
		// Turning auto change on must disable the manual time list.
		check("time_of_day_auto_change").setChecked(true);
		assertFalse(list("time_of_day").isEnabled());

		assertArrayEquals(new CharSequence[] { "Red", "White", "Blue" }, list("group_garden").getEntries());
		assertArrayEquals(new CharSequence[] { "Clear", "Cloudy" }, list("cloud_cover").getEntries());
		assertTrue(check("meshtoggle_fountain").isChecked());
		assertTrue(check("meshtoggle_arch").isChecked());
		assertFalse(check("camera_autopan").isChecked());

		// Index 4 is Information, the last category listed above; its first three entries must
		// open these addresses in order.
		PreferenceGroup information = (PreferenceGroup) root.getPreference(4);
		String[] addresses = { "market://search?q=pub:\"Example Studio\"", "http://mobile.twitter.com/examplestudio", "http://www.facebook.com/examplestudio" };
		for (int i = 0; i < addresses.length; i++) {
			// The click is given the root screen, and idling the looper lets the started activity
			// be recorded before it is read.
			information.getPreference(i).performClick(root);
			shadowOf(Looper.getMainLooper()).idle();
			Intent started = shadowOf(settings).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, started.getAction());
			assertEquals(addresses[i], started.getDataString());
		}
	}

	@Test
	public void groupListSetsEachOfItsSettings() {
		// Garden value 2 must be copied into both flower and stone color, while the cloud list
		// outside the group keeps its default 0.
		list("group_garden").setValue("2");
		assertEquals("2", prefs.getString("flower_color", null));
		assertEquals("2", prefs.getString("stone_color", null));
		assertEquals("0", list("cloud_cover").getValue());
	}

	@Test
	public void randomizeGivesNewValuesAndDisablesTheLists() {
		// Randomize must move both lists off their defaults: the garden to anything but 0, and
		// cloud cover to 1, its only other value. The time list is not one it controls.
		check("randomize").setChecked(true);
		String garden = list("group_garden").getValue();
		assertNotEquals("0", garden);
		assertEquals("1", list("cloud_cover").getValue());
		assertEquals(garden, prefs.getString("flower_color", null));
		assertFalse(list("group_garden").isEnabled());
		assertFalse(list("cloud_cover").isEnabled());
		assertTrue(list("time_of_day").isEnabled());

		// Turning randomize off must keep the picked values and only enable the lists again.
		check("randomize").setChecked(false);
		assertEquals(garden, list("group_garden").getValue());
		assertEquals("1", list("cloud_cover").getValue());
		assertTrue(list("group_garden").isEnabled());
	}
}
