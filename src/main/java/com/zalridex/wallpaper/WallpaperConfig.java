/*
 * Abstract set of names that one edition provides. Subclasses implement the five abstract getters,
 * and the three concrete getters map onto them unless they are overridden.
 */
package com.zalridex.wallpaper;

/**
 * Fixed names of one wallpaper edition. The scene, config and fallback names are the values that
 * the edition already gives under other names.
 */
public abstract class WallpaperConfig
{
	public abstract String getTitle();

	public abstract String getPreferencesName();

	public abstract String getImageName();

	public abstract String getSettingsFileName();

	public abstract String getStoreUrl();

	/**
	 * The scene data is the image asset; a .png asset stays uncompressed, which openFd needs.
	 */
	public String getSceneName()
	{
		return getImageName();
	}

	public String getConfigPath()
	{
		return getSettingsFileName();
	}

	public String getAppNameFallback()
	{
		return getTitle();
	}
}
