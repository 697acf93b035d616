/*
 * Drives the native engine's drawing onto a wallpaper surface through EGL14, frame by frame on the
 * main looper. The owner calls create and then passes in visibility, surface changes, offsets and
 * settings. setVisible and surfaceChanged reschedule the run loop, which posts itself and only
 * starts while the renderer is visible and has a window surface. The EGL display, config and
 * context are made once, for the first non-null holder, and kept across surface swaps; only the
 * window surface is replaced. Every engine call takes the handle, and the handle is replaced by
 * whatever setUpScene and Destroy return, so destroy comes last.
 */
package com.zalridex.render;

import android.content.Context;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import com.zalridex.engine.EngineInterface;

import java.util.Calendar;

/**
 * Draws the scene through the native engine on the wallpaper's surface. Frames are posted on the
 * main looper while the wallpaper is visible and has a surface.
 */
public final class SceneRenderer implements Runnable {

	// Time between two frames, in milliseconds
	private static final long FRAME_INTERVAL = 33;

	// Time of one auto pan sweep there and back, in milliseconds
	private static final long AUTOPAN_PERIOD = 20000;

	private Context context = null;
	private String sceneName = null;
	private String configPath = null;
	private String preferencesName = null;
	/**
	 * The engine's id for this scene. It starts at 0, and the value returned by each setUpScene or
	 * Destroy call is kept from then on.
	 */
	private int handle = 0;
	/**
	 * The hour last handed to the engine. run compares against it, so the phase is sent only when
	 * the hour changes.
	 */
	private int hourOfDay = 0;

	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Frame times are counted from here, so the auto pan curve starts at its 0 end when the
	 * renderer is built.
	 */
	private final long startTime = SystemClock.uptimeMillis();
	private int cameraAnimation = CameraAnimation.CAMERA_ANIM_TOUCH;
	private boolean timeOfDayAuto = false;
	private boolean visible = false;
	private boolean preview = false;
	/**
	 * 0.5 is the middle of the 0..1 offset range and is used until the first offset arrives.
	 */
	private float offset = 0.5f;

	private SurfaceHolder holder = null;
	private int width = 0;
	private int height = 0;

	private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
	private EGLConfig eglConfig = null;
	private EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
	private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;

	/**
	 * Sets the engine up for the scene, starting from handle 0.
	 */
	public static SceneRenderer create(Context context, String sceneName, String configPath, String preferencesName) {
		SceneRenderer renderer = new SceneRenderer();
		renderer.context = context;
		renderer.sceneName = sceneName;
		renderer.configPath = configPath;
		renderer.preferencesName = preferencesName;
		renderer.reset();
		return renderer;
	}

	private static int currentHour() {
		return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
	}

	/**
	 * Sets the engine up again with the kept handle, so that changed preferences reach it.
	 */
	public final void reset() {
		// The hour is stored before set up, so run compares against the same hour the scene was
		// set up with.
		hourOfDay = currentHour();
		handle = EngineInterface.setUpScene(handle, context, sceneName, configPath, preferencesName, hourOfDay);
	}

	public final void setCameraAnimation(int animation) {
		cameraAnimation = animation;
	}

	public final void setTimeOfDayAuto(boolean auto) {
		timeOfDayAuto = auto;
	}

	public final void setOffset(float xOffset) {
		offset = xOffset;
	}

	/**
	 * In preview the launcher sends no offsets, so the touch camera holds the middle.
	 */
	public final void setPreview(boolean isPreview) {
		preview = isPreview;
	}

	public final void setVisible(boolean isVisible) {
		visible = isVisible;
		scheduleFrame();
	}

	/**
	 * A null holder stops drawing on the old surface.
	 */
	public final void surfaceChanged(SurfaceHolder surfaceHolder, int format, int surfaceWidth, int surfaceHeight) {
		// The same holder only updates the size. A new or null holder first drops the old window
		// surface and its pending frames.
		if (surfaceHolder != holder) {
			releaseSurface();
			holder = surfaceHolder;
			if (holder != null) {
				// For a later surface, the display, config and context that already exist are
				// reused.
				if (display == EGL14.EGL_NO_DISPLAY)
					initEgl();
				eglSurface = EGL14.eglCreateWindowSurface(display, eglConfig, holder, new int[] { EGL14.EGL_NONE }, 0);
			}
		}
		width = surfaceWidth;
		height = surfaceHeight;
		// Scheduling here starts frames when the surface arrives after the wallpaper became
		// visible, and redraws at a new size.
		scheduleFrame();
	}

	/**
	 * Stops drawing, releases EGL and destroys the engine.
	 */
	public final void destroy() {
		// With visible false, a later surfaceChanged cannot start frames again.
		visible = false;
		releaseSurface();
		if (display != EGL14.EGL_NO_DISPLAY) {
			EGL14.eglDestroyContext(display, eglContext);
			EGL14.eglTerminate(display);
			display = EGL14.EGL_NO_DISPLAY;
			eglContext = EGL14.EGL_NO_CONTEXT;
		}
		// The engine returns the handle to keep, and a later reset would pass it back.
		handle = EngineInterface.Destroy(handle);
	}

	/**
	 * Draws one frame and posts the next.
	 */
	@Override
	public final void run() {
		// Elapsed milliseconds since construction. The same value goes to the engine and to the
		// camera curve.
		long time = SystemClock.uptimeMillis() - startTime;

		// With auto time of day the hour is read every frame, but the engine is told only when it
		// changes, for example once as the clock passes from hour 17 to hour 18.
		if (timeOfDayAuto) {
			int hour = currentHour();
			if (hour != hourOfDay) {
				hourOfDay = hour;
				EngineInterface.SetTimeOfDayPhase(handle, EngineInterface.GetTimeOfDayPhase(hour));
			}
		}

		// The context is bound to this surface before every frame, because releaseSurface unbinds
		// it.
		EGL14.eglMakeCurrent(display, eglSurface, eglSurface, eglContext);
		EngineInterface.Update(handle, width, height, time, cameraPosition(time));
		EGL14.eglSwapBuffers(display, eglSurface);

		// Reposting gives about 30 frames a second (1000 / 33). Only removeCallbacks in
		// scheduleFrame or releaseSurface stops the loop.
		handler.postDelayed(this, FRAME_INTERVAL);
	}

	/**
	 * Auto pan follows a cosine from 0 to 1 and back over AUTOPAN_PERIOD: at 5000 ms it gives 0.5
	 * - 0.5·cos(π/2) = 0.5, at 10000 ms 0.5 - 0.5·cos(π) = 1.0, and at 20000 ms it is back at 0.
	 * Touch mode returns the last offset, or 0.5 in preview.
	 */
	private float cameraPosition(long time) {
		if (cameraAnimation == CameraAnimation.CAMERA_ANIM_AUTOPAN)
			return (float) (0.5 - 0.5 * Math.cos(2.0 * Math.PI * time / AUTOPAN_PERIOD));
		return preview ? 0.5f : offset;
	}

	private void scheduleFrame() {
		// Removing first keeps at most one frame pending, so repeated calls never double the frame
		// rate.
		handler.removeCallbacks(this);
		if (visible && eglSurface != EGL14.EGL_NO_SURFACE)
			handler.post(this);
	}

	private void initEgl() {
		display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
		int[] version = new int[2];
		// The major and minor versions are written into slots 0 and 1 of the same array.
		EGL14.eglInitialize(display, version, 0, version, 1);

		int[] attributes = {
			EGL14.EGL_RED_SIZE, 8,
			EGL14.EGL_GREEN_SIZE, 8,
			EGL14.EGL_BLUE_SIZE, 8,
			EGL14.EGL_DEPTH_SIZE, 16,
			EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
			EGL14.EGL_NONE
		};
		// Only one config is asked for, and the first match is used: 8 bits each for red, green
		// and blue, a 16-bit depth buffer, and ES 2 support.
		EGLConfig[] configs = new EGLConfig[1];
		int[] configCount = new int[1];
		EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, configCount, 0);
		eglConfig = configs[0];

		// Client version 2 matches the ES2 renderable bit chosen above.
		int[] contextAttributes = { EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE };
		eglContext = EGL14.eglCreateContext(display, eglConfig, EGL14.EGL_NO_CONTEXT, contextAttributes, 0);
	}

	private void releaseSurface() {
		// Pending frames are dropped before the surface goes, so run never draws to a destroyed
		// surface.
		handler.removeCallbacks(this);
		if (eglSurface != EGL14.EGL_NO_SURFACE) {
			// The surface is unbound from the context before it is destroyed.
			EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
			EGL14.eglDestroySurface(display, eglSurface);
			eglSurface = EGL14.EGL_NO_SURFACE;
		}
	}
}
