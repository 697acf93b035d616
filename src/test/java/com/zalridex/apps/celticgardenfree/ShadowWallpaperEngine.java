/*
 * Replaces WallpaperService.Engine.isPreview under Robolectric with a static flag that tests set.
 * All engines share the flag, so a test that sets it must reset it afterwards.
 */
package com.zalridex.apps.celticgardenfree;

import android.service.wallpaper.WallpaperService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in: the system attaches each wallpaper engine and tells it whether it runs as a
 * preview. Robolectric attaches none, so this answers for it (robolectric.properties names it).
 */
@Implements(WallpaperService.Engine.class)
public class ShadowWallpaperEngine {

	public static boolean preview = false;

	@Implementation
	protected boolean isPreview() {
		return preview;
	}
}
