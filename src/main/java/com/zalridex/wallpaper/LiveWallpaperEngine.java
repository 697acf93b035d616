/*
 * Drives one live wallpaper instance by passing engine lifecycle, surface, offset and visibility
 * events on to a SceneRenderer. onCreate registers this engine for changes to the service config's
 * preference file, builds the renderer from that config and applies the camera and time-of-day
 * settings. Any later preference change resets the renderer and applies those settings again.
 * onDestroy unregisters the listener and destroys the renderer. Each callback that uses the
 * renderer checks it for null, because it exists only between onCreate and onDestroy.
 */
package com.zalridex.wallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.zalridex.render.CameraAnimation;
import com.zalridex.render.SceneRenderer;

final class LiveWallpaperEngine extends WallpaperService.Engine implements SharedPreferences.OnSharedPreferenceChangeListener {
	
	// The associated wallpaper service
	private STGWallpaperService wallpaperService = null;
	
	// The renderer
	private SceneRenderer renderer = null;
	
	// The context used for preferences and the renderer
	private Context context = null;
	
	/**
	 * Reads only camera_autopan and time_of_day_auto_change. A missing key counts as false, which
	 * gives touch-driven camera animation and no automatic time change.
	 */
	private void applyPreferences(SharedPreferences prefs) {
		if (renderer != null && prefs != null) {
			if (prefs.getBoolean("camera_autopan", false)) {
				renderer.setCameraAnimation(CameraAnimation.CAMERA_ANIM_AUTOPAN);
			}
			else {
				renderer.setCameraAnimation(CameraAnimation.CAMERA_ANIM_TOUCH);
			}
			
			boolean autoTime = prefs.getBoolean("time_of_day_auto_change", false);
			renderer.setTimeOfDayAuto(autoTime);
		}
	}
	
	LiveWallpaperEngine(STGWallpaperService service, Context context) {
		// Engine is an inner class of the service
		service.super();
		wallpaperService = service;
		renderer = null;
		this.context = context;
	}
	
	@Override
	public final void onCreate(SurfaceHolder surfaceHolder) {
		super.onCreate(surfaceHolder);

		WallpaperConfig config = wallpaperService.getConfig();
		SharedPreferences prefs = context.getSharedPreferences(config.getPreferencesName(), Context.MODE_PRIVATE);
		// onDestroy undoes this with the same preference name, so the listener is not left
		// attached after the engine goes away.
		prefs.registerOnSharedPreferenceChangeListener(this);
		
		renderer = SceneRenderer.create(context, config.getSceneName(), config.getConfigPath(), config.getPreferencesName());
		
		applyPreferences(prefs);
	}
	
	@Override
	public final void onDestroy() {
		WallpaperConfig config = wallpaperService.getConfig();
		SharedPreferences prefs = context.getSharedPreferences(config.getPreferencesName(), Context.MODE_PRIVATE);
		prefs.unregisterOnSharedPreferenceChangeListener(this);
	
		if (renderer != null) {
			renderer.destroy();
			renderer = null;
		}
		super.onDestroy();
	}
	
	@Override
	public final void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
		super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
		if (renderer != null) {
			// Only the horizontal offset is passed on; it runs from 0 to 1 as the home screen
			// pages scroll. Vertical offsets are dropped.
			renderer.setOffset(xOffset);
		}
	}

	@Override
	public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if (renderer != null)
		{
			// A change to any key, not just the two that applyPreferences reads, resets the
			// renderer before the settings are applied again.
			renderer.reset();
			applyPreferences(sharedPreferences);
		}
	}

	@Override
	public final void onSurfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
		super.onSurfaceChanged(surfaceHolder, format, width, height);
		if (renderer != null) {
			renderer.surfaceChanged(surfaceHolder, format, width, height);
		}
	}

	@Override
	public final void onSurfaceCreated(SurfaceHolder surfaceHolder) {
		super.onSurfaceCreated(surfaceHolder);
	}

	@Override
	public final void onSurfaceDestroyed(SurfaceHolder surfaceHolder) {
		if (renderer != null) {
			// Passes a null holder and zero sizes to the renderer before the base class tears the
			// surface down.
			renderer.surfaceChanged(null, 0, 0, 0);
		}
		super.onSurfaceDestroyed(surfaceHolder);
	}

	@Override
	public final void onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
	}

	@Override
	public final void onVisibilityChanged(boolean visible) {
		super.onVisibilityChanged(visible);
		if (renderer != null) {
			renderer.setVisible(visible);
			if (visible) {
				// isPreview is only queried here, so the preview flag is refreshed each time the
				// wallpaper becomes visible.
				renderer.setPreview(isPreview());
			}
		}
	}
};
