/*
 * An on/off switch over a list of engine mesh ids, built by SceneConfig.loadConfig.
 * loadPreferences sets its state, and EngineInterface.setUpScene sends that state for every id.
 */
package com.zalridex.engine;

import java.util.ArrayList;

public final class MeshToggle
{
	private ArrayList       meshIds;
	private String			name;
	private String			label;
	private boolean			enabled;
	private SceneConfig     owner;
	
	MeshToggle(SceneConfig owner, String name, String label)
	{
		this.owner = owner;
		this.meshIds = new ArrayList();
		// Starts enabled, which matches the default loadPreferences uses when no preference is
		// saved.
		this.enabled = true;
		this.name = new String(name);
		this.label = new String(label);
	}
	
	public final String getName()
	{
		return name;
	}
	
	public final void setEnabled(boolean value)
	{
		this.enabled = value;
	}
	
	public final void addMeshId(int id)
	{
		meshIds.add(id);
	}
	
	public final String getLabel()
	{
		return this.label;
	}
	
	public final int getMeshId(int i)
	{
		return (Integer) meshIds.get(i);
	}
	
	public final String getKey()
	{
		// Example: name "Back Arch" gives "meshtoggle_back_arch".
		return new String("meshtoggle_").concat(name).trim().toLowerCase().replace(' ', '_');
	}

	public final int getMeshIdCount()
	{
		return meshIds.size();
	}
	
	public final boolean isEnabled()
	{
		return this.enabled;
	}

}
