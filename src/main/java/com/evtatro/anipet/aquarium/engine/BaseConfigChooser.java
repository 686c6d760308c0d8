/*
 * Picks an EGL configuration in two eglChooseConfig passes: the first, with a null array, only
 * counts the configs matching the stored attribute list, and the second fills an array of exactly
 * that size. A subclass's selectConfig then picks one of them. Zero matches, or a null pick, raise
 * IllegalArgumentException, so a caller always gets a usable config or an exception.
 */
package com.evtatro.anipet.aquarium.engine;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

abstract class BaseConfigChooser implements EGLConfigChooser
{
    public BaseConfigChooser(int[] configSpec)
    {
        mConfigSpec = configSpec;
    }
    
    @Override
    public final EGLConfig chooseConfig(EGL10 egl, EGLDisplay display)
    {
        int[] num_config = new int[1];
        egl.eglChooseConfig(display, mConfigSpec, null, 0, num_config);

        int numConfigs = num_config[0];

        if (numConfigs <= 0)
        {
            throw new IllegalArgumentException("No configs match configSpec");
        }

        EGLConfig[] configs = new EGLConfig[numConfigs];
        // num_config is reused here and may be overwritten with the count actually written.
        egl.eglChooseConfig(display, mConfigSpec, configs, numConfigs, num_config);
        EGLConfig config = selectConfig(egl, display, configs);
        if (config == null)
        {
            throw new IllegalArgumentException("No config chosen");
        }
        
        return config;
    }
    
    abstract EGLConfig selectConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs);
    
    protected int[] mConfigSpec;
}
