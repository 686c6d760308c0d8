package com.evtatro.anipet.aquarium.engine;

import android.content.Context;
import android.provider.Settings;

/**
 * Trial check task
 *
 */
final class TrialCheckTask implements Runnable {
    /** The TrialManager which this task will notify. */
    final TrialManager trialManager;

    /**
     * Construct an instance.
     *
     * @param trialManager The TrialManager to notify
     */
    TrialCheckTask(TrialManager trialManager) {
        this.trialManager = trialManager;
    }

    /**
     * Record the trial start time and run the trial check.
     */
    @Override
    public final void run() {
        // See when we started the trial
        final Context context = this.trialManager.context;
        // The start time is kept in system settings under a fixed key, so it survives reinstalls
        // of the app's own data.
        final long startTime = TrialManager.getTrialStartTime(context);
        final long time = System.currentTimeMillis();
        // A missing start, or one in the future after a clock change, is reset to now, so the 48
        // hour trial restarts from this run.
        if (startTime == 0 || time < startTime) {
            Settings.System.putLong(context.getContentResolver(), "aniPetKoiTrialStartTime", time);
        }

        // Check if trial period is over
        if (TrialManager.isTrialOver(this.trialManager.context)) {
            // The prompt itself enforces its own 48 hour throttle, so running this task often does
            // not spam the screen.
            this.trialManager.showLimitedScreen();
        }
    }
}
