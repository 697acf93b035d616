/*
 * Describes one selectable scene setting: its label, tag and a fixed number of value strings,
 * filled slot by slot by SceneConfig.loadConfig. getKey derives the preference key that
 * SceneConfig.loadPreferences reads, and isValid decides whether the whole config is accepted.
 */
package com.zalridex.engine;

public final class SettingDefinition
{
	private int 			valueCount;
	private String			group;
	private String			label;
	private String			tag;
	private String[]		values;
	private SceneConfig     owner; 

	SettingDefinition(SceneConfig config, String group, String label, String tag, int valueCount)
	{
		this.owner = config;
		this.group = group;
		this.label = label;
		this.tag = tag;
		this.valueCount = valueCount;
		this.values = null;
		
		// With a count of zero or less the array stays null, and the i < valueCount guards below
		// then stop any non-negative index from reaching it.
		if (this.valueCount > 0)
			values = new String[this.valueCount];
	}
	
	public final String getLabel()
	{
		return label;
	}
	
	public final String getValue(int i)
	{
		String result = null;
		
		if (i < this.valueCount)
			result = values[i];
		
		return result;
	}
	
	public final void setValue(int i, String value)
	{
		if (i < this.valueCount)
			this.values[i] = value;
	}
	
	public final String getTag()
	{
		return this.tag;
	}
	
	public final int getValueCount()
	{
		return this.valueCount;
	}
	
	public final String getKey()
	{
		// Example: label " Tree Style" gives "tree_style".
		return new String(label).trim().toLowerCase().replace(' ', '_');
	}

	public final boolean isValid()
	{
		boolean result = true;
		
		// A valid setting needs at least two values, a non-empty label and tag, and every value
		// slot non-null and non-empty.
		if (valueCount < 2)
			result = false;
		else if (label.length() == 0)
			result = false;
		else if (tag.length() == 0)
			result = false;
		else {
			for(int i=0; i<valueCount; i++) {
				if (values[i] == null || values[i].length() == 0) {
					result = false;
					break;
				}
			}
		}
		
		return result;
	}
}
