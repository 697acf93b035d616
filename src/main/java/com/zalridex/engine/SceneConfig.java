/*
 * Reads a scene's options from a text asset and overlays the user's saved choices from shared
 * preferences. loadConfig clears all state, then parses labels, groups with their settings and
 * value lists, and mesh toggles, and builds a selected-value list that starts at 0 for each
 * setting. loadPreferences must run after loadConfig, since it writes into those existing slots by
 * index and sets toggle states. EngineInterface.setUpScene then reads the counts, values, toggles
 * and time of day through the getters to drive the native engine.
 */
package com.zalridex.engine;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public final class SceneConfig
{
	/**
	 * Settings in file order. Index i here matches index i in settingValues and is the index sent
	 * to the engine.
	 */
	private ArrayList					settings;
	/**
	 * Holds the selected value of each setting as an Integer. Each entry is added as 0 when its
	 * definition is parsed and is later replaced by the saved preference.
	 */
	private ArrayList      				settingValues;
	private ArrayList					groups;
	private ArrayList					meshToggles;
	private ArrayList					labels;
	/**
	 * Null until loadPreferences runs, and reset to null by each loadConfig.
	 */
	private String						timeOfDay;
	private boolean						timeOfDayAuto;
	
	public SceneConfig()
	{
		settings = new ArrayList();
		settingValues = new ArrayList();
		groups = new ArrayList();
		meshToggles = new ArrayList();
		labels = new ArrayList();
		timeOfDay = null;
		timeOfDayAuto = false;
	}
	
	private boolean allSettingsValid()
	{
		boolean result = true;
		
		// A config with no settings counts as invalid, so a file holding only mesh toggles makes
		// loadConfig return false.
		if (settings.size() == 0)
			result = false;
		else {
			for(int i=0; i<settings.size(); i++) {
				if (!((SettingDefinition)settings.get(i)).isValid()) {
					result = false;
					break;
				}
			}
		}
		
		return result;
	}
	
	public final int getLabelCount()
	{
		return labels.size();
	}
	
	public final String getLabel(int i)
	{
		String result = null;
		
		// Only the upper bound is checked: an index past the end gives null, while a negative
		// index throws.
		if (i < labels.size())
			result = new String((String) labels.get(i));
		
		return result;
	}
	
	/**
	 * Loads the settings from the preferences. If any of the settings can not be found
	 * then default value will be used.
	 * @param context Used to find the preferences file.
	 * @param preferencesName The name of the preferences file to load.
	 * @return true if the preferences were loaded, or false if not.
	 */
	public final boolean loadPreferences(Context context, String preferencesName)
	{
		boolean result = false;

		SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);

		if (preferences != null) {
			// Load time of day settings.
			timeOfDay = new String(preferences.getString("time_of_day", "Noon"));
			timeOfDayAuto = preferences.getBoolean("time_of_day_auto_change", false);

			// Retrive all of the saved settings.
			for(int i=0; i<settings.size(); i++)
			{
				SettingDefinition setting = (SettingDefinition) settings.get(i);
				String key = setting.getKey();

				// Values are stored as strings and parsed to int; a missing key selects 0.
				// Example: key "tree_style" saved as "2" sets slot i to 2.
				String value = preferences.getString(key, "0");

				// The slot already exists because loadConfig adds one settingValues entry per
				// setting.
				settingValues.set(i, Integer.parseInt(value));
			}

			// Retrive all of the mesh toggle settings.
			for(int i=0; i<meshToggles.size(); i++) {
				MeshToggle toggle = (MeshToggle) meshToggles.get(i);
				String key = toggle.getKey();

				// A toggle with no saved value stays enabled.
				boolean enabled = preferences.getBoolean(key, true);
				
				toggle.setEnabled(enabled);
			}

			// True whenever there is anything to apply, even if every value came from the
			// defaults.
			result = (settings.size() > 0) || (meshToggles.size() > 0);
		} 

		return result;
	}
	
	public final MeshGroup getGroup(int i)
	{
		MeshGroup result = null;
		
		if (i < groups.size())
			result = ((MeshGroup) groups.get(i));

		return result;
	}

	public final String getTimeOfDay()
	{
		return timeOfDay;
	}
	
	/**
	 * Expects one item per line: a label count and then the labels. Next come a group count and,
	 * for each group, "x, name, settingCount, label", followed by its settings as "x, name,
	 * valueCount, tag", each followed by valueCount lines "x, value". Last are a toggle count and,
	 * for each toggle, "x, name, idCount, label", followed by idCount lines that start with an
	 * integer id. The x field is never read.
	 */
	public final boolean loadConfig(Context context, String fileName)
	{
		// Clearing first means a reload replaces earlier data instead of appending to it, and
		// keeps settings and settingValues the same length.
		settings.clear();
		settingValues.clear();
		groups.clear();
		meshToggles.clear();
		labels.clear();
		timeOfDay = null;
		timeOfDayAuto = false;
		
		BufferedReader reader = null;
		
		try
		{
			InputStream open = context.getAssets().open(fileName);
			// Reads with the platform default charset through a 256-character buffer.
			reader = new BufferedReader(new InputStreamReader(open), 256);
		}
		catch (IOException e)
		{
			// reader stays null, so false is returned below.
		}
		
		if (reader != null) 
		{
			try
			{
				String line = reader.readLine();

				if (line != null) {
					// A non-numeric count makes parseInt throw NumberFormatException, which is not
					// caught here; the finally block still closes the reader.
					int labelCount = Integer.parseInt(line.trim());

					if (labelCount > 0) {
						for(int i=0; i<labelCount; i++) {
							line = reader.readLine();

							// A missing line is skipped but still uses up a loop step, so a
							// truncated file yields fewer entries instead of an error.
							if (line != null) {
								String label = line.trim();
								labels.add(label);
							}
						}
					}
				}

				
				line = reader.readLine();

				if (line != null) {
					int groupCount = Integer.parseInt(line.trim());

					if (groupCount > 0) {
						for(int i=0; i<groupCount; i++)
						{
							line = reader.readLine();
		
							if (line != null)
							{
								// The split absorbs non-word characters around each comma, so "0,
								// Trees, 2, Tree Options" gives [0, Trees, 2, Tree Options]. A
								// line with fewer than four tokens throws
								// ArrayIndexOutOfBoundsException.
								String[] groupTokens = line.trim().split("\\W*\\,\\W*");
								String groupName = groupTokens[1].trim();
								String settingCountString = groupTokens[2].trim();
								String groupLabel = groupTokens[3].trim();
		
								MeshGroup group = new MeshGroup(this, groupName, groupLabel);
								groups.add(group);
		
								int settingCount = Integer.parseInt(settingCountString);
		
								for(int j=0; j<settingCount; j++) 
								{
									line = reader.readLine();
			
									if (line != null)
									{
										String[] settingTokens = line.trim().split("\\W*\\,\\W*");
										String settingName = settingTokens[1].trim();
										String valueCountString = settingTokens[2].trim();
										String settingTag = settingTokens[3].trim();
		
										int count = Integer.parseInt(valueCountString);
		
										// The setting's name is stored as its label, so it also
										// determines its preference key through getKey.
										SettingDefinition setting = new SettingDefinition(this, groupName, settingName, settingTag, count);
		
										settings.add(setting);
										// Keeps settingValues aligned by index with settings.
										settingValues.add(0);
		
										group.addSetting(setting);
		
										for(int k=0; k<count; k++) {
											line = reader.readLine();
		
											if (line != null) {
												String[] valueTokens = line.trim().split("\\W*\\,\\W*");
												// A missing value line leaves that slot null, which
												// later makes isValid fail.
												setting.setValue(k, valueTokens[1].trim());
											}
										}
									}
								}
							}
						}
					}
				}				
				line = reader.readLine();
				
				if (line != null)
				{
					// This count has no positive check, but a zero or negative value simply runs
					// no iterations.
					int meshToggleCount = Integer.parseInt(line.trim());
	
					for(int i=0; i<meshToggleCount; i++) 
					{
						line = reader.readLine();
		
						if (line != null) 
						{
							String[] toggleTokens = line.trim().split("\\W*\\,\\W*");
							String toggleName = toggleTokens[1].trim();
							String meshIdCountString = toggleTokens[2].trim();
							String toggleLabel = toggleTokens[3].trim();
		
							MeshToggle toggle = new MeshToggle(this, toggleName, toggleLabel);
		
							meshToggles.add(toggle);
		
							int meshIdCount = Integer.parseInt(meshIdCountString);
		
							for(int j=0; j<meshIdCount; j++) 
							{
								line = reader.readLine();
		
								if (line != null) 
								{
									String[] meshIdTokens = line.trim().split("\\W*\\,\\W*");
									// Only the leading integer of an id line is used.
									int meshId = Integer.parseInt(meshIdTokens[0].trim());
		
									toggle.addMeshId(meshId);
								}
							}
						}
					}
				}		
				
				// Only settings decide validity; mesh toggles are not checked.
				return allSettingsValid();
			
			} catch (IOException e) {
				return false;
			} finally {
				try {
					// Runs on every exit from the try, including the returns above.
					reader.close();
				} catch (IOException e) {
				}
			}
		} 


		return false;
	}

	public final MeshToggle getMeshToggle(int i) {
		// There is no bounds check here, so any index outside the list throws.
		return (MeshToggle) meshToggles.get(i);
	}
	
	public final boolean isTimeOfDayAuto() {
		return timeOfDayAuto;
	}

	public final int getGroupCount()
	{
		return groups.size();
	}

	public final int getSettingValueCount(int i)
	{
		int result = 0;
		
		// An index past the end gives 0 instead of throwing.
		if (i < settings.size())
			result = ((SettingDefinition) settings.get(i)).getValueCount();
		
		return result;
	}

	public final int getMeshToggleCount()
	{
		return meshToggles.size();
	}

	public final int getSettingValue(int i)
	{
		int result = 0;
		
		if (i < settingValues.size()) 
			result = ((Integer) settingValues.get(i)).intValue();
			
		return result;	
	}

	public final int getSettingCount()
	{
		return settings.size();
	}
}
