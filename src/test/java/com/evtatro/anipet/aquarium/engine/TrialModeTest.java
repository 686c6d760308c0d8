/*
 * Checks the trial clock kept in system settings under one key, and what the engine, the settings
 * screen and LimitedSettings do once it runs out. The engine's trialManager reads the stored start
 * when a check runs, and each check takes effect only after the main looper is idled. Once 48
 * hours or more have passed, it starts LimitedSettings and sets aniPetFish.animationRate to 2.
 * That rate is static, so each test resets it before and after.
 */
package com.evtatro.anipet.aquarium.engine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.evtatro.anipet.koi.ad.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrialModeTest {
    private static final String START = "aniPetKoiTrialStartTime";
    private static final long HOUR = 3600000L;

    @Before
    @After
    public void normalRate() {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // A rate left at 2 by one test would otherwise leak into the next.
        TrialManager.setAnimationRate(false);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String started(Application app) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Null when no activity has been started since the last call, because each call takes the
        // started intent off the queue.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void trialStartsOnFirstRunAndLimitedModeFollowsAfter48Hours() {
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        AquariumEngine engine = (AquariumEngine) Robolectric.setupService(com.evtatro.anipet.koi.Wallpaper.class).onCreateEngine();
        // onCreate alone starts the trial: once the looper runs, the stored start is within a
        // minute of now.
        engine.onCreate(engine.getSurfaceHolder());
        try {
            idle();
            long now = System.currentTimeMillis();
            assertEquals(now, Settings.System.getLong(resolver, START, 0), 60000);
            assertFalse(TrialManager.isTrialOver(app));
            assertNull(started(app));

            // a start in the future (the clock was moved) begins the trial again
            Settings.System.putLong(resolver, START, now + 24 * HOUR);
            // The check takes effect once the looper is idled.
            engine.trialManager.scheduleCheck();
            idle();
            assertEquals(now, Settings.System.getLong(resolver, START, 0), 60000);

            // Forty-nine hours past the start, the trial is over, LimitedSettings is started, and
            // the rate drops to 2.
            Settings.System.putLong(resolver, START, now - 49 * HOUR);
            engine.trialManager.scheduleCheck();
            idle();
            assertTrue(TrialManager.isTrialOver(app));
            assertEquals(LimitedSettings.class.getName(), started(app));
            assertEquals(2, aniPetFish.animationRate);
            engine.trialManager.scheduleCheck();
            idle();
            assertNull(started(app)); // at most once in 48 hours

            // Only create is run: the settings screen hands over to LimitedSettings and finishes
            // itself.
            WallpaperSettings settings = Robolectric.buildActivity(WallpaperSettings.class).create().get();
            assertEquals(LimitedSettings.class.getName(), started(app));
            assertTrue(settings.isFinishing());
        } finally {
            engine.onDestroy();
        }
    }

    @Test
    public void runningEngineGoesToLimitedModeWhenShownAfterTheTrial() {
        Application app = RuntimeEnvironment.getApplication();
        AquariumEngine engine = (AquariumEngine) Robolectric.setupService(com.evtatro.anipet.koi.Wallpaper.class).onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        try {
            idle();
            // Exactly 48 hours already counts as over. Hiding and then showing the engine runs the
            // check without calling scheduleCheck.
            Settings.System.putLong(app.getContentResolver(), START, System.currentTimeMillis() - 48 * HOUR);
            engine.onVisibilityChanged(false);
            engine.onVisibilityChanged(true);
            idle();
            assertEquals(2, aniPetFish.animationRate);
            assertEquals(LimitedSettings.class.getName(), started(app));
            // LimitedSettings is started only once.
            assertNull(started(app));
        } finally {
            engine.onDestroy();
        }
    }

    @Test
    public void limitedScreenOpensTheStoreAndHidesTheLicenceCheck() {
        // buttons[k] pairs with pages[k]. Buy opens the app's store page and more apps opens a
        // store search, and each then finishes the screen.
        int[] buttons = { R.id.limited_settings_buy, R.id.limited_settings_more_apps };
        String[] pages = { "market://details?id=com.evtatro.anipet.koi", "market://search?q=evtaTro" };
        for (int k = 0; k < 2; k++) {
            LimitedSettings screen = Robolectric.buildActivity(LimitedSettings.class).setup().get();
            screen.findViewById(buttons[k]).performClick();
            Intent intent = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(pages[k], intent.getDataString());
            assertTrue(screen.isFinishing());
        }

        // On a fresh screen the licence check button is hidden and has no listener, and
        // licenseButton is left null.
        LimitedSettings screen = Robolectric.buildActivity(LimitedSettings.class).setup().get();
        Button licence = screen.findViewById(R.id.limited_settings_license_check);
        assertEquals(View.GONE, licence.getVisibility());
        assertFalse(licence.hasOnClickListeners());
        assertNull(screen.licenseButton);
    }
}
