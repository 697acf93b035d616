/*
 * Connects the inherited wallpaper upsell behaviour to the free edition's configuration, newly
 * built on each getConfig call.
 */
package com.zalridex.apps.celticgardenfree;

import com.zalridex.wallpaper.STGWallpaperUpsell;
import com.zalridex.wallpaper.WallpaperConfig;

public class CelticGardenUpsell extends STGWallpaperUpsell
{

	@Override
	protected final WallpaperConfig getConfig()
	{
		return new CelticGardenFreeConfig();
	}

}
