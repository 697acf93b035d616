/*
 * Builds the wallpaper's settings screen in code from the scene config file and keeps related
 * values in step. onCreate points the PreferenceManager at the config's preference file, creates
 * the four tracking lists and then calls buildScreen, which clears and fills them. After that it
 * makes each top-level option depend on the randomize checkbox and time_of_day depend on the
 * auto-change checkbox, and only then starts listening for changes. When randomize is switched on,
 * each randomizable list gets a new value. When a group list changes, its value is written to each
 * of its child keys.
 */
package com.zalridex.wallpaper;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.Gravity;
import android.widget.Toast;

import com.zalridex.apps.celticgardenfree.R;
import com.zalridex.engine.MeshGroup;
import com.zalridex.engine.MeshToggle;
import com.zalridex.engine.SceneConfig;
import com.zalridex.engine.SettingDefinition;

import java.util.ArrayList;
import java.util.Random;

public abstract class STGWallpaperSettings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {
	
	// These are only filled when options are created from the
	// config file for the scene. 
	private ArrayList randomizeGroups = null;
	/**
	 * Group lists with more than one setting; onSharedPreferenceChanged matches changed keys
	 * against these.
	 */
	private ArrayList syncGroups = null;
	/**
	 * Keys of the mesh toggle checkboxes, in config order.
	 */
	private ArrayList toggleKeys = null;
	/**
	 * Searched by onPreferenceClick to map a clicked key to a ThemePreset.
	 */
	private ArrayList themes = null;
	private Random random = new Random();

	/**
	 * Creates a DependentSetting for a config setting that has a non-empty key and at least one
	 * value, and returns null otherwise. With no parent, it also adds a ListPreference for the
	 * setting and records it for randomizing. With a parent, it only attaches the setting as a
	 * child, so no preference is shown for it.
	 */
	private DependentSetting addOptionGroup(PreferenceCategory parentCategory,
											DependentSetting parent,
											String key,
											String name,
											String description,
											SettingDefinition configSetting) {

		DependentSetting setting = null;
		
		int settingCount = configSetting.getValueCount();
		if (key.length() > 0 && settingCount > 0) {
			setting = new DependentSetting(this, new String(key), settingCount);
			
			// Setup values array
			if (parent == null) {
				
				// Setup the entries, ie. what the user sees
				CharSequence values[] = new CharSequence[settingCount];
				
				// Setup the entry values, ie. what is saved to prefs.
				CharSequence entryValues[] = new CharSequence[settingCount];
				for (int j=0; j<settingCount; j++) {
					values[j] = configSetting.getValue(j);
					// Saved values are indices, not labels. For example, three values are stored
					// as "0", "1" and "2", which is why randomize parses and writes integers.
					entryValues[j] = Integer.toString(j);
				}
					
				// Setup the list preference
				ListPreference lp = new ListPreference(this);
				lp.setKey(key);
				lp.setTitle(name);
				lp.setSummary(description);
				lp.setEntries(values);
				lp.setEntryValues(entryValues);
				// The default is the first index, "0".
				lp.setDefaultValue(entryValues[0]);
				parentCategory.addPreference(lp);
				
				// Add the option to our randomize array
				randomizeGroups.add(setting);
			}
			
			// If someone has set a parent then add us to it!
			else {
				parent.addChild(setting);
			}
		}
		
		return setting;
	}
	
	/**
	 * Links the two preferences by key. It does nothing if either key is null or not on the
	 * current screen, for example time_of_day when the scene has fewer than two labels.
	 */
	private void linkPreferences(String dependent, String dependency) {
		if (dependent != null && dependency != null) {
		
			Preference pdependent = findPreference(dependent);
			Preference pdependency = findPreference(dependency);
			
			if (pdependent != null && pdependency != null) {
				// Both dependencies call setDisableDependentsState(true), so a dependent is
				// disabled while its checkbox is checked.
				pdependent.setDependency(pdependency.getKey());
			}
		}
	}
	
	/**
	 * Assembles the root screen. Categories from the scene config come first, when the config
	 * loads, followed by the fixed camera and information entries, which appear even if loading
	 * fails.
	 */
	private PreferenceScreen buildScreen() {
		WallpaperConfig config = getConfig();
		PreferenceManager manager = getPreferenceManager();
		PreferenceScreen root = manager.createPreferenceScreen(this);
		root.setTitle(R.string.kStr_SettingsName);
		root.setSummary(R.string.kStr_SettingsSummary);
		
		// Clearing first makes the tracking lists describe only the screen being built.
		randomizeGroups.clear();
		syncGroups.clear();
		toggleKeys.clear();
		themes.clear();
		
		// Append a set of options for the scene
		SceneConfig sceneConfig = new SceneConfig();
		// If loading fails, every config-driven category is skipped and the lists stay empty.
		if (sceneConfig.loadConfig(this, config.getConfigPath())) {
				
			// Themes category, removed again below
			
			PreferenceCategory themesCat = new PreferenceCategory(this);
			themesCat.setTitle("Themes");
			root.addPreference(themesCat);

			PreferenceCategory cat;

			int numThemes = sceneConfig.getLabelCount();
			
			// Offered only with two or more labels. Here the labels serve as both the displayed
			// entries and the stored values, unlike the index values used by the other lists.
			if (numThemes > 1) {

				cat = new PreferenceCategory(this);
				cat.setTitle("Time Of Day");
				root.addPreference(cat);
				
				CharSequence labels[] = new CharSequence[numThemes];
				CharSequence values[]  = new CharSequence[numThemes];

				for (int j=0; j<numThemes; j++) {
					labels[j] = sceneConfig.getLabel(j);
					values[j] = sceneConfig.getLabel(j);
				}
				
				ListPreference lp = new ListPreference(this);
				lp.setKey("time_of_day");
				lp.setTitle("Time Of Day");
				lp.setSummary("Choose the time of day for the scene");
				lp.setEntries(labels);
				lp.setEntryValues(values);
				lp.setDefaultValue(values[0]);
				cat.addPreference(lp);
				
				CheckBoxPreference chk = new CheckBoxPreference(this);
				chk.setKey("time_of_day_auto_change");
				chk.setTitle("Auto Change");
				chk.setSummary("Automatically change the time of day based on the local time of your device");
				chk.setDefaultValue(false);
				// While auto change is checked, time_of_day (linked in onCreate) is disabled, so
				// the time cannot be picked by hand.
				chk.setDisableDependentsState(true);
				cat.addPreference(chk);
			}
		
			// Check to see if we have variable content
			
			cat = new PreferenceCategory(this);
			cat.setTitle("Customization");
			root.addPreference(cat);

			// Randomize setting
			CheckBoxPreference chkRandomize = new CheckBoxPreference(this);
			chkRandomize.setKey("randomize");
			chkRandomize.setTitle("Randomize");
			chkRandomize.setSummary("Automatically selects a set of random customization options");
			chkRandomize.setDefaultValue(false);
			// While randomize is checked, every top-level option list is disabled.
			chkRandomize.setDisableDependentsState(true);
			cat.addPreference(chkRandomize);
		
			// Go through our settings groups
			int meshGroups = sceneConfig.getGroupCount();
			for (int i=0; i<meshGroups; i++) {
				MeshGroup group = sceneConfig.getGroup(i);
				
				int groupSettings = group.getSettingCount();
				
				boolean create = true;
				String key = group.getKey();
				// Groups whose key ends with time_of_day get no options in this category.
				if (key.endsWith("time_of_day")) {
					create = false;
				}
								
				if (create) {
					
					DependentSetting ds = null;
					// A group with several settings gets one visible list, built from its first
					// setting, and each of its settings becomes a hidden child of that list. With
					// one setting, ds stays null, so that setting gets its own visible list.
					// Example: for a group with settings a and b, choosing index 1 later writes
					// "1" to keys a and b.
					if (groupSettings > 1) {
						ds = addOptionGroup(cat, null, new String(group.getKey()), new String(group.getName()), new String(group.getLabel()), group.getSetting(0));
						syncGroups.add(ds);
					}
					
					for (int j=0; j<groupSettings; j++) {
						SettingDefinition theSetting = group.getSetting(j);
						if (theSetting != null) {
							addOptionGroup(cat, ds, new String(theSetting.getKey()), new String(theSetting.getLabel()), new String(theSetting.getTag()), theSetting);
						}
					}
					
				}
			}
		
			final int meshToggles = sceneConfig.getMeshToggleCount();
			if (meshToggles > 0) {
				cat = new PreferenceCategory(this);
				cat.setTitle("Toggles");
				root.addPreference(cat);
				
				for (int i=0; i<meshToggles; i++) {
					MeshToggle mt = sceneConfig.getMeshToggle(i);
					
					CheckBoxPreference chk = new CheckBoxPreference(this);
					chk.setKey(mt.getKey());
					chk.setTitle(mt.getName());
					chk.setSummary(mt.getLabel());
					// Toggles default to checked.
					chk.setDefaultValue(true);
					cat.addPreference(chk);
					
					toggleKeys.add(new String(mt.getKey()));
				}
			}
			
			// Remove the themes category
			root.removePreference(themesCat);
		}
		
		// Camera auto-pan option
		
		PreferenceCategory catOptions = new PreferenceCategory(this);
		catOptions.setTitle("Camera");
		root.addPreference(catOptions);
		
		CheckBoxPreference chk = new CheckBoxPreference(this);
		chk.setKey("camera_autopan");
		chk.setTitle("Auto Pan");
		chk.setSummary("Automatically pan the camera back and forth");
		chk.setDefaultValue(false);
		catOptions.addPreference(chk);

		
		// Add the 'Information' category and the campaigns
		PreferenceCategory catInfo = new PreferenceCategory(this);
		catInfo.setTitle("Information");
		root.addPreference(catInfo);
		
		// Each information entry is an empty sub-screen whose only role is to launch its intent
		// when tapped.
		PreferenceScreen dest = manager.createPreferenceScreen(this);
		
		Intent intent = new Intent().setAction(android.content.Intent.ACTION_VIEW).setData(Uri.parse("market://search?q=pub:\"Example Studio\""));
		dest.setIntent(intent);
		dest.setTitle("More apps");
		dest.setSummary("Find more great apps by Example Studio");
		catInfo.addPreference(dest);
				
		dest = manager.createPreferenceScreen(this);
		intent = new Intent().setAction(Intent.ACTION_VIEW).setData(Uri.parse("http://mobile.twitter.com/examplestudio"));
		dest.setIntent(intent);
		dest.setTitle("Follow us");
		dest.setSummary("Follow us on Twitter for the latest updates");
		catInfo.addPreference(dest);
		
		dest = manager.createPreferenceScreen(this);
		intent = new Intent().setAction(android.content.Intent.ACTION_VIEW).setData(Uri.parse("http://www.facebook.com/examplestudio"));
		dest.setIntent(intent);
		dest.setTitle("Visit us");
		dest.setSummary("Visit our Facebook page for information and support");
		catInfo.addPreference(dest);

		return root;
	}
	
	protected abstract WallpaperConfig getConfig();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PreferenceManager manager = getPreferenceManager();
		// This must be set before buildScreen, so the created preferences read and write the same
		// file name that the engine opens.
		manager.setSharedPreferencesName(getConfig().getPreferencesName());
		// The lists must exist before buildScreen, which clears and fills them.
		randomizeGroups = new ArrayList();
		syncGroups = new ArrayList();
		toggleKeys = new ArrayList();
		themes = new ArrayList();
		// Dependencies are linked only after this line, because findPreference searches the screen
		// set here.
		setPreferenceScreen(buildScreen());
		
		// Once the randomizeGroups array has been populated with processed options,
		// we now setup dependencies between these groups and the randomize option
		for (int i=0; i<randomizeGroups.size(); i++) {
			linkPreferences(((DependentSetting)randomizeGroups.get(i)).getKey(), "randomize");
		}
		
		linkPreferences("time_of_day", "time_of_day_auto_change");
		
		// Finally we can start listening to changes
		manager.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}
	
	@Override
	protected void onDestroy() {
		PreferenceManager manager = getPreferenceManager();
		SharedPreferences prefs = manager.getSharedPreferences();
		// Removes the listener registered at the end of onCreate.
		prefs.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		boolean processed = false;
		String key = preference.getKey();
		
		// See if it was a theme
		ThemePreset theTheme = null;
		for (int i=0, count=themes.size(); i<count; i++) {
			if (key.equals(((ThemePreset)themes.get(i)).themeName)) {
				theTheme = (ThemePreset)themes.get(i);
				break;
			}
		}
		
		if (theTheme != null) {
			Toast toast = Toast.makeText(this, "Setting "+theTheme.themeName+" Theme...", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			theTheme.applyValues();
			processed = true;
		}
		
		return processed;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if (key.equals("randomize")) {
			
			// If it was set then go through all our dependent items and set
			// a new value for it
			if (sharedPreferences.getBoolean("randomize", false)) {
				
				// We need to go through our list of dependees and suggest random
				// values for them
				for (int i=0; i<randomizeGroups.size(); i++) {
					String depKey = ((DependentSetting)randomizeGroups.get(i)).getKey();
					int depCnt = ((DependentSetting)randomizeGroups.get(i)).getCount();
					
					ListPreference lp = (ListPreference)findPreference(depKey);
					// Lists with a single value are skipped, because no different index exists and
					// the loop below would never end.
					if (lp != null && depCnt > 1) {
						int oldVal = 0;
						int newVal = 0;
						// The draw repeats until the index differs. For example, with 3 values and
						// a current value of "1", nextInt(3) is drawn until it gives 0 or 2.
						oldVal = newVal = Integer.parseInt(lp.getValue());
						while (newVal == oldVal) {
							newVal = random.nextInt(depCnt);
						}
						// setValue saves the new string, which calls this listener again for that
						// key. If the key belongs to a group, that call copies the new value to
						// the group's children.
						lp.setValue(Integer.toString(newVal));
					}
				}
			}
		}
		else {
			for (int i=0; i<syncGroups.size(); i++) {
				DependentSetting ds = (DependentSetting) syncGroups.get(i);
				String depKey = ds.getKey();
				
				// Test to see if the group has changed
				if (key.equals(depKey)) {
					ListPreference source = (ListPreference)findPreference(depKey);
					if (source != null) {
						String value = source.getValue();
						for (int j=0; j<ds.childCount(); j++) {
							DependentSetting child = ds.getChild(j);
							
							// Copy the group value to the child setting
							SharedPreferences.Editor edit = sharedPreferences.edit();
							// Each write calls this listener again with the child's key; that call
							// copies further only if the child key is also a group key.
							edit.putString(child.getKey(), value);
							edit.commit();
						}
					}
				}
				
			}
		}
		
	}
}
