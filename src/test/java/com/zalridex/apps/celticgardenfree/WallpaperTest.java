/*
 * Runs the wallpaper engine under Robolectric and checks the lines the native engine prints to
 * standard output. Before each test System.out is redirected into a buffer. lines() returns and
 * clears that buffer with the "engine N: " prefixes removed, so each assert sees only what
 * happened since the previous call. startEngine makes the lifecycle calls the system makes and
 * idles for 100 ms. After each test the engine is destroyed, the preview flag is reset and the
 * console is restored.
 */
package com.zalridex.apps.celticgardenfree;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.preference.ListPreference;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zalridex.engine.EngineInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

	/**
	 * The real console is kept so that stop can restore it.
	 */
	private final PrintStream console = System.out;
	private final ByteArrayOutputStream engineLines = new ByteArrayOutputStream();
	private SharedPreferences prefs;
	private CelticGardenService service;
	private WallpaperService.Engine engine;
	private SurfaceHolder holder;

	@Before
	public void captureEngineLines() {
		System.setOut(new PrintStream(engineLines, true));
		service = Robolectric.buildService(CelticGardenService.class).create().get();
		prefs = service.getSharedPreferences(new CelticGardenFreeConfig().getPreferencesName(), Context.MODE_PRIVATE);
	}

	@After
	public void stop() {
		if (engine != null)
			engine.onDestroy();
		ShadowWallpaperEngine.preview = false;
		System.setOut(console);
	}

	private void startEngine() {
		engine = service.onCreateEngine();
		holder = new SurfaceView(service).getHolder();
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBX_8888, 1080, 1920);
		engine.onVisibilityChanged(true);
		// 100 ms covers about three frame intervals, enough for the first frame to print.
		runFor(100);
	}

	private void runFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The engine's lines since the last call. */
	private String lines() {
		// Stripping the numbered prefix lets the asserts ignore which handle printed a line.
		String text = engineLines.toString().replaceAll("engine \\d+: ", "");
		engineLines.reset();
		return text;
	}

	@Test
	public void wallpaperDrawsTheSceneWithSavedSettings() throws Exception {
		// These are saved before the engine starts, so its set up reads them.
		prefs.edit().putString("flower_color", "1").putString("stone_color", "1")
				.putBoolean("meshtoggle_fountain", false).putString("time_of_day", "Night").commit();
		long sceneBytes;
		// The asset's length through openFd gives the byte count the engine should report.
		try (AssetFileDescriptor scene = service.getAssets().openFd(new CelticGardenFreeConfig().getImageName())) {
			sceneBytes = scene.getLength();
		}

		startEngine();
		assertTrue(lines().contains("3 settings\nsetting 0 = 1 of 3 values\nsetting 1 = 1 of 3 values\nsetting 2 = 0 of 2 values\n"
				+ "time of day Night\nscene loaded, " + sceneBytes + " bytes\nmesh 10 hidden\nmesh 11 hidden\nmesh 12 visible\n"
				+ "frame 1080x1920 camera 0.50\n"));

		// In touch mode, offset 0.25 reaches the next frame as camera 0.25.
		engine.onOffsetsChanged(0.25f, 0, 0.25f, 0, 270, 0);
		runFor(100);
		assertEquals("frame 1080x1920 camera 0.25\n", lines());

		engine.onVisibilityChanged(false);
		// While hidden no frames run, so this offset prints nothing until the wallpaper is visible
		// again, and then it shows as 1.00.
		engine.onOffsetsChanged(1f, 0, 0.25f, 0, 1080, 0);
		runFor(100);
		assertEquals("", lines());
		engine.onVisibilityChanged(true);
		runFor(100);
		assertEquals("frame 1080x1920 camera 1.00\n", lines());

		// Same holder with a new size: only the size changes, and the next frame uses 1920x1080.
		engine.onSurfaceChanged(holder, PixelFormat.RGBX_8888, 1920, 1080);
		runFor(100);
		assertEquals("frame 1920x1080 camera 1.00\n", lines());
	}

	@Test
	public void changedSettingReachesTheRunningWallpaper() {
		startEngine();
		lines();
		// A value set in the settings activity must reach the running engine, which prints the new
		// setting 2 and ends with its mesh lines, as after a fresh set up.
		CelticGardenSettings settings = Robolectric.buildActivity(CelticGardenSettings.class).setup().get();
		((ListPreference) settings.findPreference("cloud_cover")).setValue("1");
		String lines = lines();
		assertTrue(lines, lines.contains("setting 2 = 1 of 2 values\n"));
		assertTrue(lines, lines.endsWith("mesh 12 visible\n"));
	}

	@Test
	public void autoPanMovesTheCameraWithoutOffsets() {
		prefs.edit().putBoolean("camera_autopan", true).commit();
		startEngine();
		lines();
		// At 5 s the curve is 0.5 - 0.5·cos(π/2) = 0.5, and at 10 s it is 0.5 - 0.5·cos(π) = 1.00,
		// so each value must appear among the camera positions printed in its span.
		runFor(5000);
		assertTrue(lines().contains("camera 0.5"));
		runFor(5000);
		assertTrue(lines().contains("camera 1.00"));
	}

	@Test
	public void previewHoldsTheCameraInTheMiddle() {
		ShadowWallpaperEngine.preview = true;
		startEngine();
		// Preview ignores this 0 offset, so the last frame still shows 0.50.
		engine.onOffsetsChanged(0f, 0, 0.25f, 0, 0, 0);
		runFor(100);
		String lines = lines();
		assertTrue(lines, lines.endsWith("frame 1080x1920 camera 0.50\n"));
	}

	@Test
	public void autoChangeSendsThePhaseOfTheHour() {
		prefs.edit().putBoolean("time_of_day_auto_change", true).putString("time_of_day", "Night").commit();
		startEngine();
		// The expected phase comes from the current hour through the engine's own mapping, so the
		// test does not depend on the hour it runs at.
		int phase = EngineInterface.GetTimeOfDayPhase(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
		String lines = lines();
		assertTrue(lines, lines.contains("time of day phase " + phase + "\n"));
		// With auto change on, the saved Night must not be sent.
		assertFalse(lines, lines.contains("time of day Night"));
	}
}
