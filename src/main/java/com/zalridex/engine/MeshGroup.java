/*
 * A named, labelled collection of SettingDefinitions that SceneConfig.loadConfig fills as it
 * parses a group and its settings. It refers to the same objects that SceneConfig keeps in its
 * flat settings list.
 */
package com.zalridex.engine;

import java.util.ArrayList;

public final class MeshGroup
{
	private ArrayList settings;
	private String    name;
	private String	  label;
	private SceneConfig owner;
	
	MeshGroup(SceneConfig owner, String name, String label)
	{
		this.owner = owner;
		this.settings = new ArrayList();
		this.name = new String(name);
		this.label = new String(label);
	}
	
	public final SettingDefinition getSetting(int i)
	{
		return (SettingDefinition)settings.get(i);
	}

	public final String getKey()
	{
		// Example: name "Stone Wall" gives "group_stone_wall".
		return new String("group_").concat(name).trim().toLowerCase().replace(' ', '_');
	}

	public final void addSetting(SettingDefinition definition)
	{
		settings.add(definition);
	}
	
	public final int getSettingCount()
	{
		return settings.size();
	}
	
	public final String getName()
	{
		return name;
	}

	public final String getLabel()
	{
		return label;
	}
}
