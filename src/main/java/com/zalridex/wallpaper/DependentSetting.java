/*
 * Holds a setting key, the number of values it can take and a list of child settings. The settings
 * screen uses it to pick random values below that count and to copy a group's chosen value to its
 * children.
 */
package com.zalridex.wallpaper;

import java.util.ArrayList;

public final class DependentSetting {

	private STGWallpaperSettings settings = null;
	/**
	 * Raw list: addChild is the only way elements get in, and getChild casts each one back to
	 * DependentSetting.
	 */
	private ArrayList children = null;
	private String key = null;
	private int count = 0;

	public DependentSetting(STGWallpaperSettings settings, String key, int count) {
		this.settings = settings;
		children = new ArrayList();
		this.key = new String(key);
		this.count = count;
	}

	public final int childCount() {
		return children.size();
	}

	public final DependentSetting getChild(int index) {
		return (DependentSetting) children.get(index);
	}
	
	public final void addChild(DependentSetting child) {
		children.add(child);
	}
	
	public final String getKey() {
		return key;
	}
	
	public final int getCount() {
		return count;
	}
}
