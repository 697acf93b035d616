/*
 * Holds the int codes that pick how the renderer's camera moves. The class only carries constants
 * and cannot be instantiated.
 */
package com.zalridex.render;

/**
 * How SceneRenderer moves the camera.
 */
public final class CameraAnimation {

	// The camera follows the home screen's offset
	public static final int CAMERA_ANIM_TOUCH = 0;

	// The camera pans back and forth by itself
	public static final int CAMERA_ANIM_AUTOPAN = 1;

	private CameraAnimation() {
	}
}
