package com.zalridex.wallpaper;

import android.preference.CheckBoxPreference;
import android.preference.ListPreference;

import java.util.ArrayList;

/**
 * Set of preference values that is applied together when the matching preference is clicked in the
 * settings screen.
 */
public final class ThemePreset {
	
	// Associated settings object
	private STGWallpaperSettings settings = null;

	// Name of the theme, matched against the clicked preference key
	String themeName = null;

	// Time of day value to apply, if any
	private String timeOfDay = null;

	// Holds the groups and their values
	private ArrayList groups = new ArrayList();
	private ArrayList groupValues = new ArrayList();

	// Holds the keys for the checkboxes
	private ArrayList checkKeys = new ArrayList();
	private ArrayList checkValues = new ArrayList();
	
	/**
	 * groups/groupValues and checkKeys/checkValues are parallel lists: entry i of one pairs with
	 * entry i of the other. Keys not on the screen are skipped. Each value set through a
	 * preference is saved and notifies the change listeners.
	 */
	public final void applyValues() {
	
		// Go through all the groups and set the appropriate values
		for (int i=0; i<groups.size(); i++) {
			String key = ((DependentSetting)groups.get(i)).getKey();
			int value = ((Integer)groupValues.get(i)).intValue();
			
			ListPreference lp = (ListPreference)settings.findPreference(key);
			if (lp != null) {
				lp.setValue(Integer.toString(value));
			}
		}
		
		// Set checked values for settings
		for (int i=0; i<checkKeys.size(); i++) {
			String key = (String)checkKeys.get(i);
			boolean value = ((Boolean)checkValues.get(i)).booleanValue();
			
			CheckBoxPreference cp = (CheckBoxPreference)settings.findPreference(key);
			if (cp != null) {
				cp.setChecked(value);
			}
		}
		
		// If we are specifying the time of day then set it
		if (timeOfDay != null) {
			// timeOfDay must be one of the scene labels, because the Time Of Day list saves
			// labels, not indices.
			ListPreference lp = (ListPreference)settings.findPreference("time_of_day");
			if (lp != null) {
				lp.setValue(timeOfDay);
			}
		}
	}
}
