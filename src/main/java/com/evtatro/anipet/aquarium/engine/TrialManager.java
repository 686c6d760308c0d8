package com.evtatro.anipet.aquarium.engine;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;

import com.a.a.a.a.a_2;

/**
 * This class controls the trial period and the license check.
 *
 * A trial period is given and at the end of the period, the limited mode screen is shown.
 *
 */
public final class TrialManager {
    /** Indicates when the trial period has expired. */
    static boolean trialExpired = false;
    /** Stores the reference to the Context. */
    Context context = null;
    /** Stores the reference to the Application. */
    private Application application = null;
    /** Handler used to post the trial check. */
    private Handler handler = null;
    /** Task to check for trial expiry. */
    private Runnable checkTask = null;
    /** Last time the limited mode screen was shown. */
    private long lastPromptTime = 0;
    /** LVL variables */
    private com.a.a.a.a.i licenseChecker = null;
    /** The LVL Callback interface. */
    private com.a.a.a.a.m licenseCallback = null;
    /** Indicates that a check should be in progress. */
    boolean checking = false;

    /**
     * Construct an instance.
     *
     * @param context The Context
     * @param app The Application
     */
    public TrialManager(final Context context, final Application app) {
        // The handler binds to the calling thread's looper, so the manager should be built on a
        // thread that has one; scheduleCheck posts the trial check back to that thread.
        this.context = context;
        this.application = app;
        handler = new Handler();
        checkTask = new TrialCheckTask(this);
    }

    /**
     * Check if the trial has expired.
     *
     * @param context The Context
     * @return Indicates if the trial period is over
     */
    public static boolean isTrialOver(final Context context) {
        // Computed from the stored start time on every call; the trialExpired flag is not
        // consulted.
        return hasTrialElapsed(context);
    }

    /**
     * Get the start time of the trial.
     *
     * @param context The Context
     * @return The stored start time in milliseconds from the epoch.
     */
    static long getTrialStartTime(final Context context) {
        // Returns 0 when the value is missing or cannot be read, which callers take to mean no
        // trial start has been recorded yet.
        long ret = 0;
        try {
            ret = Settings.System.getLong(context.getContentResolver(), "aniPetKoiTrialStartTime", 0);
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Set the animation rate for the application.
     *
     * @param isLocked Indicates that we are in limited mode.
     */
    static void setAnimationRate(final boolean isLocked) {
        // Limited mode drops the rate to 2 from the normal 15; both the trial path and the license
        // callbacks switch it through here.
        aniPetFish.animationRate = (isLocked) ? 2 : 15;
    }

    /**
     * Check if the trial period has elapsed.
     *
     * @param context The Context
     * @return Indicates if the trial is expired
     */
    private static boolean hasTrialElapsed(final Context context) {
        // Trial lasts 48 hours
        final long start = getTrialStartTime(context) + 172800000L;
        // 172800000 ms is 48 h × 3600 s × 1000 ms, added to the stored start time.
        final long time = System.currentTimeMillis();
        return (start > 0 && time >= start);
    }

    /**
     * Show a limited mode window to user.
     */
    final void showLimitedScreen() {
        // The prompt is throttled to at most once per 48 hours using the in-memory lastPromptTime,
        // which starts at 0 and so lets the first call through.
        final long time = System.currentTimeMillis();

        // Check if user has mucked with time setting
        if (lastPromptTime > time) {
            // A last prompt in the future means the clock moved backwards; backdating by the full
            // period makes the check below pass at once.
            lastPromptTime = time - 172800000L; // force display
        }

        // Show the window if 48 hours have passed or never shown
        final boolean first = ((time - lastPromptTime) >= 172800000L);
        if (first) {
            TrialManager.setAnimationRate(true);
            // Display the limited settings window
            final Intent intent = new Intent(this.context, LimitedSettings.class);
            // Needed because the activity is started from an application context rather than an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (this.application != null) {
                this.application.startActivity(intent);
            }
            // The clock is read again after the start request, so the next 48 hour window counts
            // from after launch.
            lastPromptTime = System.currentTimeMillis();
        }
    }

    /**
     * Schedule a trial check.
     */
    public final void scheduleCheck() {
        // Posting runs TrialCheckTask on the handler's thread, never inline in the caller.
        if (this.handler != null) {
            this.handler.post(this.checkTask);
        }
    }

    /**
     * Start a license check.
     *
     * @param callback The callback to get notified
     * @return Indicates that a check was started
     */
    public final boolean startLicenseCheck(final com.a.a.a.a.m callback) {
        // The checker is built only once; later calls reuse it until stopLicenseCheck clears it.
        if (licenseChecker == null) {
            final String androidId = Settings.Secure.getString(this.context.getContentResolver(),
                                                               Settings.Secure.ANDROID_ID);
            // A null callback falls back to LicenseCallback, which updates this manager's state.
            licenseCallback = callback;
            if (licenseCallback == null) {
                licenseCallback = new LicenseCallback(this);
            }
            // The checker is still null here, so this call does nothing yet; it only takes effect
            // once a checker exists.
            stopLicenseCheck();
            // Public key (Base64), stored with each byte XOR 0x55: replace with the app's own
            final byte[] encodedKey = { /* ENCODED_PUBLIC_KEY */ };
            // Each byte is XORed with 0x55 in place to recover the Base64 key text before it is
            // wrapped in a String.
            for (int k = 0; k < encodedKey.length; k++) {
                encodedKey[k] ^= 0x55;
            }
            final String base64 = new String(encodedKey);
            // Obfuscator salt: replace with the app's own 20 random bytes
            final byte[] salt = new byte[20];
            // Create the license checker
            licenseChecker =
                new com.a.a.a.a.i(context, new com.a.a.a.a.t(context,
                                     new a_2(
                                                        salt,
                                                        this.context.getPackageName(),
                                                        androidId)), base64);
        }

        final boolean started;
        // The checking flag keeps a second request from starting while one is outstanding; a
        // callback or stopLicenseCheck must clear it.
        if (licenseChecker != null && !checking) {
            checking = true;
            licenseChecker.a(licenseCallback);
            started = true;
        } else {
            started = false;
        }

        return started;
    }

    /**
     * Stop a license check.
     */
    public final void stopLicenseCheck() {
        if (licenseChecker != null) {
            // Calls the checker's a() before dropping the reference, and resets checking so a new
            // check may start.
            licenseChecker.a();
            licenseChecker = null;
            checking = false;
        }
    }

    /**
     * Clear the checking flag.
     */
    public final void clearChecking() {
        // For callers supplying their own callback, which must clear the flag themselves.
        checking = false;
    }
}
