/*
 * Stand-in GPU, on the test classpath only: a GPU is a device and Robolectric has none. An EGL10
 * and a GL10 that let the wallpaper's code run and keep a record of what it draws: frames
 * swapped, draw calls, textures bound, and for each draw of the last frame its texture and the
 * spot the model-view translations put it at (rotations and scales are not followed). Nothing is
 * rasterised. With windowGone set, window surfaces fail as on a destroyed native window.
 */
package javax.microedition.khronos.egl;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public final class StandInGpu {
    /** one draw call: its GL call, primitive mode, vertex count, bound texture and spot */
    public static final class Draw {
        public final String call;
        public final int mode, count, texture;
        public final float x, y;

        Draw(String call, int mode, int count, int texture, float x, float y) {
            this.call = call;
            this.mode = mode;
            this.count = count;
            this.texture = texture;
            this.x = x;
            this.y = y;
        }
    }

    public static volatile int frames, drawCalls, textureBinds;
    public static volatile List<Draw> lastFrame = Collections.emptyList();
    public static volatile boolean windowGone;

    private static final List<Draw> current = new ArrayList<Draw>();
    private static final ArrayList<float[]> stack = new ArrayList<float[]>();
    private static float[] matrix = new float[2];
    private static boolean modelView = true;
    private static int texture, nextTexture = 1;

    static final EGL10 EGL = (EGL10) Proxy.newProxyInstance(StandInGpu.class.getClassLoader(),
            new Class<?>[] { EGL10.class }, (proxy, method, args) -> egl(method, args));
    static final GL10 GL = (GL10) Proxy.newProxyInstance(StandInGpu.class.getClassLoader(),
            new Class<?>[] { GL10.class }, (proxy, method, args) -> gl(method, args));

    private static final class Display extends EGLDisplay {
    }

    private static final class Config extends EGLConfig {
    }

    private static final class Surface extends EGLSurface {
    }

    private static final class Context extends EGLContext {
        @Override
        public javax.microedition.khronos.opengles.GL getGL() {
            return GL;
        }
    }

    /** forgets the record */
    public static synchronized void reset() {
        frames = drawCalls = textureBinds = 0;
        lastFrame = Collections.emptyList();
        current.clear();
    }

    private static Object egl(Method method, Object[] args) {
        switch (method.getName()) {
        case "eglGetDisplay":
            return new Display();
        // Every request gets one config and a count of 1, whatever attributes it asks for, unlike
        // EGL, which may match none.
        case "eglChooseConfig":
            EGLConfig[] configs = (EGLConfig[]) args[2];
            if (configs != null && (Integer) args[3] > 0)
                configs[0] = new Config();
            ((int[]) args[4])[0] = 1;
            return true;
        case "eglGetConfigAttrib":
            ((int[]) args[3])[0] = configAttribute((Integer) args[2]);
            return true;
        case "eglCreateContext":
            return new Context();
        case "eglCreateWindowSurface":
            if (windowGone)
                throw new IllegalArgumentException("the native window is gone");
            return new Surface();
        case "eglSwapBuffers":
            synchronized (StandInGpu.class) {
                frames++;
                lastFrame = new ArrayList<Draw>(current);
                current.clear();
            }
            return true;
        // Always success here, unlike EGL, which reports the error of the last failed call.
        case "eglGetError":
            return EGL10.EGL_SUCCESS;
        default:
            return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
        }
    }

    /** a 16-bit RGB 565 window with a 16-bit depth buffer, as phones have */
    private static int configAttribute(int attribute) {
        switch (attribute) {
        case EGL10.EGL_RED_SIZE:
        case EGL10.EGL_BLUE_SIZE:
            return 5;
        case EGL10.EGL_GREEN_SIZE:
            return 6;
        case EGL10.EGL_DEPTH_SIZE:
            return 16;
        default:
            return 0;
        }
    }

    private static synchronized Object gl(Method method, Object[] args) {
        switch (method.getName()) {
        case "glGenTextures":
            int[] ids = (int[]) args[1];
            for (int i = 0; i < (Integer) args[0]; i++)
                ids[(Integer) args[2] + i] = nextTexture++;
            break;
        case "glBindTexture":
            texture = (Integer) args[1];
            textureBinds++;
            break;
        case "glMatrixMode":
            modelView = (Integer) args[0] == GL10.GL_MODELVIEW;
            break;
        case "glLoadIdentity":
            if (modelView)
                matrix = new float[2];
            break;
        // One stack serves every matrix mode, unlike GL, which keeps one per mode.
        case "glPushMatrix":
            stack.add(matrix.clone());
            break;
        case "glPopMatrix":
            // An empty stack throws here; GL instead records GL_STACK_UNDERFLOW.
            matrix = stack.remove(stack.size() - 1);
            break;
        case "glTranslatef":
            if (modelView) {
                matrix[0] += (Float) args[0];
                matrix[1] += (Float) args[1];
            }
            break;
        case "glDrawArrays":
            drawCalls++;
            current.add(new Draw("glDrawArrays", (Integer) args[0], (Integer) args[2], texture, matrix[0], matrix[1]));
            break;
        case "glDrawElements":
            drawCalls++;
            current.add(new Draw("glDrawElements", (Integer) args[0], (Integer) args[1], texture, matrix[0], matrix[1]));
            break;
        default:
            break;
        }
        Class<?> type = method.getReturnType();
        if (type == boolean.class)
            return false;
        if (type == int.class)
            return 0;
        return null;
    }
}
