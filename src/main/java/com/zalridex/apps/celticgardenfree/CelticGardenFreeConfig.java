/*
 * Supplies fixed strings for the free edition: display title, preferences file name, image asset,
 * settings file and store page address. Each getter builds a new String instance on every call, so
 * no caller shares the returned object.
 */
package com.zalridex.apps.celticgardenfree;

import com.zalridex.wallpaper.WallpaperConfig;

public final class CelticGardenFreeConfig extends WallpaperConfig
{
	@Override
	public final String getTitle()
	{
		return new String("Celtic Garden Free");
	}

	@Override
	public final String getPreferencesName()
	{
		return new String("CelticGardenFreePreferences");
	}

	@Override
	public final String getImageName()
	{
		return new String("celtic-garden-free.png");
	}

	@Override
	public final String getSettingsFileName()
	{
		return new String("celtic-garden-free-settings.txt");
	}

	@Override
	public final String getStoreUrl()
	{
		return new String("market://details?id=com.zalridex.apps.celticgarden");
	}
}
