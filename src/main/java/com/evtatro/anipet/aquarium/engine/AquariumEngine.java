/*
 * Connects the wallpaper framework's callbacks to a GL thread that owns the EGL display, context
 * and window surface and runs the renderer. The callbacks run on the main thread and only set
 * fields under the GLThread monitor and notify it. The loop wakes when it has a surface to create,
 * a frame to draw or a surface to release. Touches are queued as Runnables and run on the GL
 * thread just before a frame. Scrolling calls scene.setTilt directly. onSurfaceDestroyed blocks
 * until the GL thread has released its EGL surface, and onDestroy blocks until the thread has
 * ended.
 */
package com.evtatro.anipet.aquarium.engine;

import android.content.Context;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * The wallpaper engine: a GL thread draws the renderer's scene while the wallpaper is visible,
 * and touches and home-screen scrolling reach the scene.
 */
public class AquariumEngine extends WallpaperService.Engine
{
	final Context context;
	final AquariumRenderer renderer;
	final AquariumScene scene;
	final TrialManager trialManager;
	/**
	 * Created with the engine and started once, in onCreate; its run sets up EGL at once and then
	 * waits for a surface.
	 */
	final GLThread thread = new GLThread();

	public AquariumEngine(WallpaperService wallpaper)
	{
		// Engine is an inner class of WallpaperService, so its super constructor needs the
		// enclosing service as a qualified receiver.
		wallpaper.super();
		context = wallpaper;
		renderer = new AquariumRenderer(wallpaper);
		// The very scene the renderer draws, so touches and tilt change what is shown.
		scene = renderer.scene;
		trialManager = new TrialManager(wallpaper, wallpaper.getApplication());
	}

	@Override
	public void onCreate(SurfaceHolder surfaceHolder)
	{
		super.onCreate(surfaceHolder);
		setTouchEventsEnabled(true);
		trialManager.scheduleCheck();
		thread.start();
	}

	@Override
	public void onDestroy()
	{
		// requestExit joins the thread, so the EGL surface, context and display are torn down
		// before the framework's own destroy runs.
		thread.requestExit();
		super.onDestroy();
	}

	@Override
	public void onVisibilityChanged(boolean visible)
	{
		if(visible)
			trialManager.scheduleCheck();
		// When hidden, the loop finishes its current frame and waits, keeping the surface and
		// context; queued touches wait as well.
		thread.setVisible(visible);
	}

	@Override
	public void onSurfaceCreated(SurfaceHolder holder)
	{
		super.onSurfaceCreated(holder);
		// Even while hidden, the GL thread wakes to create the EGL surface, because the wait
		// passes when hasSurface is true and no surface exists yet.
		thread.surfaceCreated(holder);
	}

	@Override
	public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		super.onSurfaceChanged(holder, format, width, height);
		// Applied by the GL thread at its next drawn frame through renderer.onSurfaceChanged; a
		// zero width or height is not passed on.
		thread.sizeChanged(width, height);
	}

	@Override
	public void onSurfaceDestroyed(SurfaceHolder holder)
	{
		// Blocks until the GL thread has destroyed its EGL surface, or has ended, so EGL is no
		// longer drawing into the window when the framework handles the loss.
		thread.surfaceDestroyed();
		super.onSurfaceDestroyed(holder);
	}

	@Override
	public void onOffsetsChanged(float xOffset, float yOffset, float xStep, float yStep, int xPixels, int yPixels)
	{
		// Runs on the main thread, not through the event queue; the renderer reads the tilt
		// through computeTiltOffset at its next frame.
		scene.setTilt(xOffset);
	}

	@Override
	public void onTouchEvent(MotionEvent event)
	{
		// Only down and up are handled; moves are passed straight to super.
		if(event.getAction() == MotionEvent.ACTION_DOWN)
		{
			// Read now, because the Runnable runs later on the GL thread.
			final float x = event.getX();
			final float y = event.getY();
			thread.queueEvent(new Runnable() {
				public void run()
				{
					// Uses the GL thread's latest size: in a 480 x 800 portrait scene 6 units
					// wide, a touch at (480, 0) becomes (3, 5).
					float[] point = renderer.toScene(x, y, thread.width, thread.height);
					scene.onTouch(context, point[0], point[1], scene.computeTiltOffset());
				}
			});
		}
		else if(event.getAction() == MotionEvent.ACTION_UP)
		{
			// a touched lily pad stays selected, and blocks feeding, until the finger lifts
			thread.queueEvent(new Runnable() {
				public void run()
				{
					FishField.selected = null;
				}
			});
		}
		super.onTouchEvent(event);
	}

	/**
	 * Owns the EGL display, context and window surface and draws the frames, paced by
	 * aniPetFish.animationRate.
	 */
	final class GLThread extends Thread
	{
		/**
		 * Guarded by the thread's monitor, like every flag below; the loop moves the events out
		 * under the lock and runs them outside it.
		 */
		private final ArrayList<Runnable> events = new ArrayList<Runnable>();
		private SurfaceHolder holder = null;
		private boolean hasSurface = false;
		/**
		 * True while the GL thread holds no EGL surface; surfaceDestroyed waits on it.
		 */
		private boolean surfaceReleased = true;
		private boolean sizeChanged = false;
		private boolean visible = false;
		private boolean done = false;
		/**
		 * Written under the lock by sizeChanged; toScene in touch Runnables reads it directly on
		 * the GL thread.
		 */
		int width = 0;
		int height = 0;

		GLThread()
		{
			super("AquariumGLThread");
		}

		synchronized void surfaceCreated(SurfaceHolder holder)
		{
			this.holder = holder;
			hasSurface = true;
			notifyAll();
		}

		synchronized void sizeChanged(int width, int height)
		{
			this.width = width;
			this.height = height;
			sizeChanged = true;
			notifyAll();
		}

		/** waits until the GL thread has let the surface go */
		synchronized void surfaceDestroyed()
		{
			hasSurface = false;
			notifyAll();
			// The 100 ms timeout re-checks isAlive, so a thread that has already ended never
			// leaves the caller waiting.
			while(!surfaceReleased && isAlive())
			{
				try
				{
					wait(100);
				}
				catch(InterruptedException e)
				{
					// An interrupted caller stops waiting and returns while the surface may still
					// be held.
					return;
				}
			}
		}

		synchronized void setVisible(boolean visible)
		{
			this.visible = visible;
			notifyAll();
		}

		synchronized void queueEvent(Runnable event)
		{
			events.add(event);
			notifyAll();
		}

		void requestExit()
		{
			synchronized(this)
			{
				// Seen by the wait loop, which breaks out and lets finally tear EGL down.
				done = true;
				notifyAll();
			}
			// also ends a surface creation that keeps failing
			interrupt();
			// The join returns once finally has run; an interrupt of the calling thread ends the
			// wait early and is swallowed.
			try
			{
				join();
			}
			catch(InterruptedException e)
			{
			}
		}

		@Override
		public void run()
		{
			// Display, config and context are made once for the thread's life, so textures survive
			// a lost surface and only the window surface is remade.
			EGL10 egl = (EGL10)EGLContext.getEGL();
			EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
			egl.eglInitialize(display, new int[2]);
			EGLConfig config = new ComponentSizeChooser().chooseConfig(egl, display);
			EGLContextFactory contextFactory = new DefaultContextFactory();
			EGLWindowSurfaceFactory surfaceFactory = new DefaultWindowSurfaceFactory();
			EGLContext eglContext = contextFactory.createContext(egl, display, config);
			GL10 gl = (GL10)eglContext.getGL();
			EGLSurface surface = null;
			boolean created = false;
			try
			{
				while(true)
				{
					// A fresh list each pass, so the events can run after the lock is released.
					ArrayList<Runnable> pending = new ArrayList<Runnable>();
					boolean resize = false;
					int w, h;
					synchronized(this)
					{
						// a surface to create, a frame to draw or a surface to let go
						while(!done && !(hasSurface ? (surface == null || visible) : surface != null))
							wait();
						if(done)
							break;
						if(!hasSurface)
						{
							// the surface is going: let it go before the main thread goes on
							egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
							// Done while holding the lock; the main thread is in wait inside
							// surfaceDestroyed, so the lock is free.
							surfaceFactory.destroySurface(egl, display, surface);
							surface = null;
							surfaceReleased = true;
							// Wakes surfaceDestroyed, which is waiting for surfaceReleased.
							notifyAll();
							continue;
						}
						if(surface != null)
						{
							// past the wait with a surface the wallpaper is visible: take the frame's work
							resize = sizeChanged;
							sizeChanged = false;
							pending.addAll(events);
							events.clear();
						}
						// Copied under the lock so the resize below uses one consistent pair.
						w = width;
						h = height;
					}
					if(surface == null)
					{
						surface = surfaceFactory.createWindowSurface(egl, display, config, holder);
						if(surface == null)
							break; // interrupted by requestExit
						egl.eglMakeCurrent(display, surface, surface, eglContext);
						// The renderer's GL setup, including texture generation, runs only for the
						// first surface; later surfaces reuse the same context and textures.
						if(!created)
							renderer.onSurfaceCreated(gl);
						created = true;
						synchronized(this)
						{
							// a new surface takes its size on its first frame
							surfaceReleased = false;
							sizeChanged = true;
						}
						// Back through the wait, so the first frame is drawn only if the wallpaper
						// is visible.
						continue;
					}
					long start = System.currentTimeMillis();
					if(resize && w > 0 && h > 0)
						renderer.onSurfaceChanged(gl, w, h);
					// Runs after any resize, so toScene sees the new scene size, and before
					// drawing, so a touch shows in this frame.
					for(Runnable event : pending)
						event.run();
					renderer.onDrawFrame(gl);
					egl.eglSwapBuffers(display, surface);
					// Integer milliseconds per frame minus the time spent: at 15 a second 1000 /
					// 15 = 66, so a 20 ms frame sleeps 46 ms; at 2 a second it is 500. A frame
					// longer than that does not sleep.
					long rest = 1000 / aniPetFish.animationRate - (System.currentTimeMillis() - start);
					if(rest > 0)
						Thread.sleep(rest);
				}
			}
			catch(InterruptedException e)
			{
			}
			finally
			{
				// Ends the loop the same way on done, on a failed surface creation or on an
				// interrupt during wait or sleep.
				if(surface != null)
				{
					egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
					surfaceFactory.destroySurface(egl, display, surface);
				}
				contextFactory.destroyContext(egl, display, eglContext);
				egl.eglTerminate(display);
				synchronized(this)
				{
					// Releases any surfaceDestroyed caller even when the thread ends with no
					// surface destroyed in the loop.
					surfaceReleased = true;
					notifyAll();
				}
			}
		}
	}
}
