/*
 * Connects the inherited wallpaper service to the free edition's configuration, creating a new one
 * per getConfig call.
 */
package com.zalridex.apps.celticgardenfree;

import com.zalridex.wallpaper.STGWallpaperService;
import com.zalridex.wallpaper.WallpaperConfig;

public class CelticGardenService extends STGWallpaperService
{

	@Override
	protected final WallpaperConfig getConfig()
	{
		return new CelticGardenFreeConfig();
	}
}
