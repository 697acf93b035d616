package com.zalridex.engine;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * JNI interface to the Engine. Will load the "stg-engine" shared library
 * to handle the JNI calls to the native library.
 */
public class EngineInterface {
	static {
		// The static block runs on first use of the class, so the library is loaded before any
		// native call.
		System.loadLibrary("stg-engine");
	}

	public native static int 	Load(int handle, ByteBuffer buffer, int length);
	public native static int 	Create(int handle);
	public native static int 	Destroy(int handle);
	public native static int 	Update(int handle, int screenWidth, int screenHeight, long time, float depth);
	public native static void 	SetMeshVisibility(int handle, int meshId, boolean enabled);
	public native static void 	SetSetting(int handle, int settingIndex, int settingCount, int settingValue);
	public native static void 	SetSettingsCount(int handle, int settingsCount);
    public native static int	GetTimeOfDayPhase(int hourOfDay);
    public native static void	SetTimeOfDay(int handle, String time);
    public native static void	SetTimeOfDayPhase(int handle, int phase);
	
	/**
	 * These statics live for the whole process, so config and scene bytes are loaded once and
	 * reused by every later setUpScene.
	 */
	private static SceneConfig	config = null;

	private static ByteBuffer   sceneBuffer = null; 
	private static byte[]	    readBuffer = null;
	private static int 			sceneSize = 0;
	
	/**
	 * This is a convenience method for setting up an engine for a scene.
	 * 
	 * @param handle The current engine handle. Will be destroyed.
	 * @param context The active context.
	 * @param sceneAsset The name of the scene data asset.
	 * @param configFile The name of the scene config asset.
	 * @param preferencesName The name of the shared preferences file
	 * @param hourOfDay The current hour.
	 * @return The handle to use for the created engine.
	 */
	public static int setUpScene(int handle, Context context, String sceneAsset, String configFile, String preferencesName, int hourOfDay) {
		// Destroy's result is passed into Create, so the old engine is torn down before the new
		// one is made.
		int engineHandle = EngineInterface.Create(EngineInterface.Destroy(handle));
		
		if (loadSceneData(context, sceneAsset, configFile)) {
			boolean	settingsLoaded =false;
			
			if (config != null) {
				settingsLoaded = config.loadPreferences(context, preferencesName);
			}
			
			// Settings and time of day are sent before Load, and mesh visibility only after Load
			// returns its handle.
			if (settingsLoaded) {
				// Send engine the number of settings it should expect.
				EngineInterface.SetSettingsCount(engineHandle, config.getSettingCount());
				
				for(int settingIndex=0; settingIndex<config.getSettingCount(); settingIndex++) {
					EngineInterface.SetSetting(
							engineHandle, 
							settingIndex, 
							config.getSettingValueCount(settingIndex), 
							config.getSettingValue(settingIndex));
				}
				
				if (config.isTimeOfDayAuto()) {
					// In auto mode the phase comes from the hour; otherwise the stored time string
					// is sent, and nothing is sent when it is null.
					EngineInterface.SetTimeOfDayPhase(engineHandle, GetTimeOfDayPhase(hourOfDay));
				}
				else {
					String setTimeOfDay = config.getTimeOfDay();
					if (setTimeOfDay != null)
						EngineInterface.SetTimeOfDay(engineHandle, setTimeOfDay);
				}
			}
			
			// Load's return value replaces the handle, and that value is what the caller gets
			// back.
			engineHandle = EngineInterface.Load(engineHandle, sceneBuffer, sceneSize);
			
			if (settingsLoaded) {
				// Enable / disable mesh structures.
				for(int toggleIndex=0; toggleIndex<config.getMeshToggleCount(); toggleIndex++) {
					MeshToggle meshToggle = config.getMeshToggle(toggleIndex);
					boolean enableMesh = meshToggle.isEnabled();
					
					for(int k=0; k<meshToggle.getMeshIdCount(); k++) {
						EngineInterface.SetMeshVisibility(engineHandle, meshToggle.getMeshId(k), enableMesh);
					}
				}
			}
		}
		
		// If scene data could not be read, this is the created handle with no scene loaded.
		return engineHandle;
	}

	/**
	 * This reads in the whole scene at once for ease of use. We read the entire file
	 * off before loading into the Engine.
	 * @param context The active context.
	 * @param sceneFile The name of the scene file we will read in from the assets.
	 * @param configFile The name of the config file that we will load the config data.
	 * @return True is the scene was successfully loaded, otherwise false.
	 */
	private static boolean loadSceneData(Context context, String sceneFile, String configFile) {
		
		// Config is parsed only while null, and a failed parse resets it to null so the next call
		// tries again.
		if (config == null) {
			config = new SceneConfig();
			boolean configLoaded = config.loadConfig(context, configFile);
			if (!configLoaded)
				config = null;
		}
		
		// The scene is read only once per process, so later calls reuse this buffer even when
		// given a different sceneFile.
		if (sceneBuffer == null) {
			AssetFileDescriptor assetDescriptor = null;
			try {
				assetDescriptor =  context.getAssets().openFd(sceneFile);
				
				if (assetDescriptor != null) {
					// The asset length is cast to int, so it must stay below Integer.MAX_VALUE.
					sceneSize = (int) assetDescriptor.getLength();
					FileInputStream sceneFileStream = assetDescriptor.createInputStream();
					
					if (sceneFileStream != null) {
						// The buffer is direct and in native byte order so native code can read it
						// in place through JNI.
						sceneBuffer = ByteBuffer.allocateDirect(sceneSize);
						sceneBuffer.order(ByteOrder.nativeOrder());
						
						if (readBuffer == null)
							readBuffer = new byte[32768];
						
						int bytesRemaining = sceneSize;
						
						while (bytesRemaining > 0) {
							int bytesToRead = Math.min(bytesRemaining, readBuffer.length);
							// read may return fewer bytes than asked for, so the loop runs until
							// sceneSize bytes are copied.
							int read = sceneFileStream.read(readBuffer, 0, bytesToRead);
							sceneBuffer.put(readBuffer, 0, read);
							bytesRemaining -= read;
						}
						((Buffer) sceneBuffer).position(0);
					}
				}
				
			} catch (IOException e) {
				// Any read failure clears all cached scene state so a later call starts over.
				sceneBuffer = null;
				readBuffer = null;
				sceneSize = 0;
			} finally {
				// Closing the descriptor also closes the stream made from it.
				try {
					if (assetDescriptor != null)
						assetDescriptor.close();
				} catch (IOException e) {
				}
			}
		}
	
		return (sceneBuffer != null) && (sceneSize > 0);
	}
}
