/*
 * Connects the inherited wallpaper activity to the free edition's configuration, creating a new
 * one on each getConfig call.
 */
package com.zalridex.apps.celticgardenfree;

import com.zalridex.wallpaper.STGWallpaperActivity;
import com.zalridex.wallpaper.WallpaperConfig;

public class CelticGardenActivity extends STGWallpaperActivity
{

	@Override
	protected final WallpaperConfig getConfig()
	{
		return new CelticGardenFreeConfig();
	}

}
