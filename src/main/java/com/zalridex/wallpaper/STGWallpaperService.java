/*
 * Base live wallpaper service that passes itself twice to each new LiveWallpaperEngine. Subclasses
 * supply only getConfig.
 */
package com.zalridex.wallpaper;

import android.service.wallpaper.WallpaperService;

/**
 * Live wallpaper service whose engine draws the edition's scene. Subclasses supply the
 * WallpaperConfig.
 */
public abstract class STGWallpaperService extends WallpaperService {

	protected abstract WallpaperConfig getConfig();

	@Override
	public Engine onCreateEngine() {
		return new LiveWallpaperEngine(this, this);
	}
}
