/*
 * Connects the inherited wallpaper settings behaviour to the free edition's configuration, newly
 * built on each getConfig call.
 */
package com.zalridex.apps.celticgardenfree;

import com.zalridex.wallpaper.STGWallpaperSettings;
import com.zalridex.wallpaper.WallpaperConfig;

public class CelticGardenSettings extends STGWallpaperSettings
{

	@Override
	protected final WallpaperConfig getConfig()
	{
		return new CelticGardenFreeConfig();
	}

}
