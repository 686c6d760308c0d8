package com.evtatro.anipet.aquarium.engine;

import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Retries surface creation every 10 ms until it succeeds, or gives null once the calling thread
 * is interrupted.
 */
final class DefaultWindowSurfaceFactory implements EGLWindowSurfaceFactory
{
    public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object nativeWindow)
    {
        EGLSurface result = null;
        while(result == null && !Thread.currentThread().isInterrupted())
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
        				// keep the interrupt, which ends the retries
        				Thread.currentThread().interrupt();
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
