package com.evtatro.anipet.aquarium.engine;

import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Retries surface creation every 10 ms until it succeeds, blocking the calling thread with no
 * limit.
 */
final class DefaultWindowSurfaceFactory implements EGLWindowSurfaceFactory
{
    public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object nativeWindow)
    {
        EGLSurface result = null;
        while(result == null)
        {
        	try
        	{
        		result = egl.eglCreateWindowSurface(display, config, nativeWindow, null);
        	}
        	catch(Throwable e) 
        	{
        		// Exceptions are logged and the loop retries instead of failing.
        		Log.w("Wallpaper", "egl.eglCreateWindowSurface() exception, retry...");
        	} 
        	finally 
        	{
        		if(result == null)
        		{
        			// wait a bit before recreating it
        			try
        			{
        				Thread.sleep(10);
        			}
        			catch(InterruptedException e) 
        			{
        				// ignore
        			}
        		}
        	}
        }
        return result;
    }
    
    public void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface)
    {
        egl.eglDestroySurface(display, surface);
    }
}
