/*
 * Brings the koi wallpaper up through the engine's life-cycle calls: create, surface created,
 * surface changed, then shown. It runs the main looper for five seconds, taps the water once after
 * the second second, and prints frame, draw-call and texture-bind counters from StandInGpu each
 * second. Teardown runs the calls in reverse: hidden, surface destroyed, engine destroyed.
 */
package com.evtatro.anipet.aquarium.engine;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.evtatro.anipet.koi.Wallpaper;

import javax.microedition.khronos.egl.StandInGpu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the koi wallpaper the way Android does and prints what it draws each second. Not a test:
 * run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperRun {
    @Test
    public void run() throws Exception {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        Wallpaper service = Robolectric.setupService(Wallpaper.class);
        AquariumEngine engine = (AquariumEngine) service.onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        // A 480 by 800 surface, so the tap at (240, 400) below lands at its centre.
        engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 480, 800);
        engine.onVisibilityChanged(true);
        for (int second = 1; second <= 5; second++) {
            long end = System.currentTimeMillis() + 1000;
            // Idles the looper about every 20 ms, so posted frames run in real time for one
            // second.
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            if (second == 2) {
                // A down and an up at the same point form one tap.
                engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 240, 400, 0));
                engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 240, 400, 0));
                System.out.println("tapped the water at (240, 400)");
            }
            StringBuilder koi = new StringBuilder();
            for (StandInGpu.Draw draw : StandInGpu.lastFrame) {
                // Lists only draws bound to the renderer's koi texture, by their x and y.
                if (draw.texture == engine.renderer.textures[AquariumRenderer.TEXTURE_KOI])
                    koi.append(String.format(" (%.2f, %.2f)", draw.x, draw.y));
            }
            System.out.printf("second %d: %d frames, %d draw calls, %d textures bound; koi at%s%n",
                    second, StandInGpu.frames, StandInGpu.drawCalls, StandInGpu.textureBinds, koi);
        }
        engine.onVisibilityChanged(false);
        engine.onSurfaceDestroyed(engine.getSurfaceHolder());
        engine.onDestroy();
    }
}
