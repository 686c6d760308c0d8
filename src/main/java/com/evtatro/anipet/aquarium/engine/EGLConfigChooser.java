package com.evtatro.anipet.aquarium.engine;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * An interface for choosing an EGLConfig configuration from a list of
 * potential configurations.
 */
public interface EGLConfigChooser
{
	/**
	 * Must return a config for the display; the base implementation throws instead of returning
	 * null.
	 */
	EGLConfig chooseConfig(EGL10 egl, EGLDisplay display);
}
