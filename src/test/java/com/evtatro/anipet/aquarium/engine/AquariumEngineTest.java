/*
 * Runs real AquariumEngine instances under Robolectric, calling the framework callbacks by hand on
 * the test thread. The GL thread runs its own loop against the StandInGpu EGL classes. Those count
 * frames in StandInGpu.frames and record the draws of the last frame with their texture and x. The
 * helpers poll that state while idling the main looper, so work posted there, such as koi saves,
 * still runs. Static state shared between tests is reset before and after each one.
 */
package com.evtatro.anipet.aquarium.engine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.egl.StandInGpu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AquariumEngineTest {
    private AquariumEngine engine;

    @Before
    public void setUp() {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // These statics outlive a test, so each test starts from the same animation rate, no held
        // lily pad and no random koi.
        StandInGpu.reset();
        TrialManager.setAnimationRate(false);
        FishField.selected = null;
        FishKeeping.hasRandomFish = false;
    }

    @After
    public void tearDown() {
        TrialManager.setAnimationRate(false);
        StandInGpu.windowGone = false;
        // Stops a GL thread left running by a failed test, so it cannot draw into the next one.
        if (engine != null && engine.thread.isAlive())
            engine.thread.requestExit();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 1500 passes of 10 ms, about 15 seconds, before the assertion fails.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void frames(int n) throws InterruptedException {
        // Counted from now, so the n frames all begin after the call.
        int end = StandInGpu.frames + n;
        await(() -> StandInGpu.frames >= end);
    }

    private static int framesIn(long millis) throws InterruptedException {
        int start = StandInGpu.frames;
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return StandInGpu.frames - start;
    }

    /**
     * Calls the callbacks in the framework's order: create, surface, a 480 x 800 size, visible.
     * Three frames then pass, so the setup and the first resize are done.
     */
    private void start(Class<? extends Wallpaper> service) throws InterruptedException {
        engine = (AquariumEngine) Robolectric.setupService(service).onCreateEngine();
        SurfaceHolder holder = engine.getSurfaceHolder();
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, 0, 480, 800);
        engine.onVisibilityChanged(true);
        frames(3);
    }

    /** runs r on the GL thread between two frames, after the events queued before it */
    private void onGl(Runnable r) throws InterruptedException {
        AtomicBoolean done = new AtomicBoolean();
        // The flag is set on the GL thread, after every event queued earlier.
        engine.thread.queueEvent(() -> { r.run(); done.set(true); });
        await(done::get);
    }

    private void touch(int action, float x, float y) {
        // Down time, event time and meta state are all 0; only the action and position matter to
        // the engine.
        engine.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private int draws(int slot) {
        // Counts the draws in the last frame that used the given slot's texture.
        int n = 0;
        for (StandInGpu.Draw d : StandInGpu.lastFrame)
            if (d.texture == engine.renderer.textures[slot])
                n++;
        return n;
    }

    private float backgroundX() {
        // The x of the first background draw, which moves with the tilt.
        for (StandInGpu.Draw d : StandInGpu.lastFrame)
            if (d.texture == engine.renderer.textures[AquariumRenderer.TEXTURE_BACKGROUND])
                return d.x;
        throw new AssertionError("no background drawn");
    }

    @Test
    public void serviceEngineDrawsKoiFramesAtTheAnimationRateAndStops() throws Exception {
        start(com.evtatro.anipet.koi.Wallpaper.class);
        assertEquals(10, draws(AquariumRenderer.TEXTURE_KOI)); // the default stocking's ten koi
        int normal = framesIn(3000);
        TrialManager.setAnimationRate(true);
        // Two frames let the new rate take effect before counting.
        frames(2);
        int limited = framesIn(3000);
        // 15 a second would give about 45 frames in 3 s and 2 a second about 6; the bounds leave
        // room for a slow machine.
        assertTrue("15 a second: " + normal, normal >= 20);
        assertTrue("2 a second: " + limited, limited >= 3 && limited <= 8);

        SurfaceHolder holder = engine.getSurfaceHolder();
        engine.onVisibilityChanged(false);
        engine.onSurfaceDestroyed(holder);
        // Taken after surfaceDestroyed has returned, so no frame can be drawn afterwards.
        int drawn = StandInGpu.frames;
        engine.onDestroy();
        assertFalse(engine.thread.isAlive());
        assertEquals(drawn, StandInGpu.frames);
    }

    @Test
    public void destroyingStopsASurfaceCreationThatKeepsFailing() throws Exception {
        // Per the test's name, makes every window surface creation fail.
        StandInGpu.windowGone = true;
        engine = (AquariumEngine) Robolectric.setupService(com.evtatro.anipet.koi.Wallpaper.class).onCreateEngine();
        SurfaceHolder holder = engine.getSurfaceHolder();
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        engine.onVisibilityChanged(true);
        // Gives the GL thread time to start its failing creation.
        Thread.sleep(100);
        engine.onVisibilityChanged(false);
        // The GL thread never held a surface, so surfaceReleased is still true and this returns at
        // once.
        engine.onSurfaceDestroyed(holder);
        // onDestroy runs on its own thread with a 5 s limit, so a join that never ends fails the
        // assertion instead of hanging the test.
        Thread destroy = new Thread(engine::onDestroy);
        destroy.start();
        destroy.join(5000);
        assertFalse(engine.thread.isAlive());
    }

    @Test
    public void liftingTheFingerReleasesTheHeldLilyPad() throws Exception {
        start(com.evtatro.anipet.koi.ad.Wallpaper.class);
        boolean[] released = new boolean[1];
        FishField.selected = new Fish(engine.scene.lilyPads, 0);
        touch(MotionEvent.ACTION_UP, 240, 400);
        // Queued behind the engine's up Runnable, so it sees the field after clearing.
        onGl(() -> released[0] = FishField.selected == null);
        assertTrue(released[0]);
    }

    @Test
    public void homeScreenScrollingShiftsTheDrawnLayers() throws Exception {
        start(com.evtatro.anipet.koi.Wallpaper.class);
        engine.onOffsetsChanged(1f, 0, 0.25f, 0, 0, 0);
        frames(2);
        // Offset 1 on the 6-unit-wide scene puts the background at x -3.
        assertEquals(-3f, backgroundX(), 1e-4f);
        engine.onOffsetsChanged(0.25f, 0, 0.25f, 0, 0, 0);
        frames(2);
        // Offset 0.25 puts it at 1.5.
        assertEquals(1.5f, backgroundX(), 1e-4f);
    }

    @Test
    public void reloadAppliesSettingsAndOnlyWithFishRedrawsTheKoi() throws Exception {
        start(com.evtatro.anipet.koi.Wallpaper.class);
        engine.onOffsetsChanged(1f, 0, 0.25f, 0, 0, 0);
        SharedPreferences prefs = engine.context.getSharedPreferences("WallpaperSettings", 0);
        // Type 30 stocks the eleventh slot, index 10, and a background that is not movable stops
        // scrolling.
        prefs.edit().putInt("Fish10type", 30).putBoolean("background_movable", false).commit();
        AquariumRenderer.requestReload(false);
        frames(2);
        // Without fish, settings apply, so the background stops moving, but the koi sheet is not
        // redrawn and ten koi remain.
        assertEquals(0f, backgroundX(), 0f);
        assertEquals(10, draws(AquariumRenderer.TEXTURE_KOI));
        assertFalse(FishKeeping.hasRandomFish);

        AquariumRenderer.requestReload(true);
        frames(2);
        // With fish, the sheet is redrawn and the slots reloaded, giving eleven koi.
        assertEquals(11, draws(AquariumRenderer.TEXTURE_KOI));
        assertTrue(engine.scene.fish.agents[10].active);
        assertTrue(FishKeeping.hasRandomFish); // the sheet was drawn again, with the random koi

        shadowOf(Looper.getMainLooper()).idle(); // the koi's own saves land first
        // -1 empties slot 10 again, back to ten koi.
        prefs.edit().putInt("Fish10type", -1).commit();
        AquariumRenderer.requestReload(true);
        frames(2);
        assertEquals(10, draws(AquariumRenderer.TEXTURE_KOI));
        assertFalse(engine.scene.fish.agents[10].active);
    }
}
