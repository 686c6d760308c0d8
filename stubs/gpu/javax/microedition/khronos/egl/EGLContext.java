/*
 * Stand-in for javax.microedition.khronos.egl.EGLContext, on the test classpath only: a GPU is a
 * device and Robolectric has none. getEGL() hands out StandInGpu's EGL10 instead of the native
 * EGLImpl, which can't load under Robolectric.
 */
package javax.microedition.khronos.egl;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
    public static EGL getEGL() {
        return StandInGpu.EGL;
    }

    public abstract GL getGL();
}
