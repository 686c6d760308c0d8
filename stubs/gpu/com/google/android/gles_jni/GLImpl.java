/*
 * Stand-in for Android's native GL binding, on the test classpath only: a GPU is a device and
 * Robolectric has none. The real class loads a native library in its static initializer, which
 * reading any EGL10 constant runs (EGL10.EGL_NO_CONTEXT holds an EGLContextImpl with a GLImpl);
 * this one has none. The GL that the code draws with comes from StandInGpu.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.opengles.GL;

public class GLImpl implements GL {
    public GLImpl() {
    }
}
