/*
 * Requests a config with 4-bit red, green and blue, no alpha, a 16-bit depth buffer and no
 * stencil, then picks the match nearest those color sizes. Depth and stencil act as minimums,
 * while color and alpha are scored by distance.
 */
package com.evtatro.anipet.aquarium.engine;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Choose the configuration closest to the specified r,g,b,a sizes, with at
 * least the specified depth and stencil sizes.
 */
class ComponentSizeChooser extends BaseConfigChooser
{
    public ComponentSizeChooser()
    {
        // The spec is a flat list of attribute/value pairs ended by EGL_NONE; the size fields set
        // below must hold the same numbers, since selectConfig scores against the fields, not this
        // array.
        super(new int[]
        {
            EGL10.EGL_RED_SIZE, 4, 
            EGL10.EGL_GREEN_SIZE, 4,
            EGL10.EGL_BLUE_SIZE, 4,
            EGL10.EGL_ALPHA_SIZE, 0,
            EGL10.EGL_DEPTH_SIZE,  16,
            EGL10.EGL_STENCIL_SIZE, 0, 
            EGL10.EGL_NONE
        });
        
        mValue = new int[1];
        mRedSize = 4;
        mGreenSize = 4;
        mBlueSize = 4;
        mAlphaSize = 0;
        mDepthSize = 16;
        mStencilSize = 0;
    }
    
    public EGLConfig selectConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs)
    {
        EGLConfig closestConfig = null;
        // Starting at 1000 lets any real config win, and the strict less-than keeps the first of
        // equally close ones. Example: a 5/6/5/0 config scores 1+2+1+0=4, while 8/8/8/8 scores
        // 4+4+4+8=20, so the first is kept.
        int closestDistance = 1000;
        for(EGLConfig config : configs)
        {
        	/* first make sure depth and stencil values meet the minimal requirement */
            int d = getConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE);
            int s = getConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE);
            if ((d < mDepthSize) || (s < mStencilSize))
            {
            	// Configs below the depth or stencil minimum are skipped; if every config is
            	// skipped, null is returned and chooseConfig turns that into an exception.
            	continue;
            }
        
            /* if the color values approximate to the requested color */
            int r = getConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE);
            int g = getConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE);
            int b = getConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE);
            int a = getConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE);
            int distance = Math.abs(r - mRedSize) + Math.abs(g - mGreenSize) + Math.abs(b - mBlueSize) + Math.abs(a - mAlphaSize);
            if (distance < closestDistance)
            {
            	closestConfig = config;
            	closestDistance = distance;
            }
        }
        return closestConfig;
    }

    private int getConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute)
    {
        // A failed query reads as 0, which fails the 16-bit depth minimum; mValue is one scratch
        // slot reused by every query.
        return egl.eglGetConfigAttrib(display, config, attribute, mValue) ? mValue[0] : 0;
    }

    protected int mRedSize;
    protected int mGreenSize;
    protected int mBlueSize;
    protected int mAlphaSize;
    protected int mDepthSize;
    protected int mStencilSize;
    private int[] mValue;
}
