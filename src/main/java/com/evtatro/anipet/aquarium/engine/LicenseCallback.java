/*
 * Handles the three outcomes of a license check for its TrialManager owner. a() clears trial
 * expiry and restores the unlocked animation rate; a(int) only ends the check; b() switches to
 * limited mode once 24 hours have passed since the first stored check. All three clear the owner's
 * checking flag, so a later check can start.
 */
package com.evtatro.anipet.aquarium.engine;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Handle the LVL callback.
 *
 */
final class LicenseCallback implements com.a.a.a.a.m {

    final TrialManager owner;

    LicenseCallback(TrialManager owner) {
        this.owner = owner;
    }
    
    @Override
    public final void a() {
        TrialManager.trialExpired = false;
        TrialManager.setAnimationRate(false);

        this.owner.checking = false;
    }

    @Override
    public final void a(final int result) {
        String.format("%1$s", result);

        this.owner.checking = false;
    }

    @Override
    public final void b() {
        // Keep track of first check time
        final SharedPreferences settings =
            this.owner.context.getSharedPreferences("License",
                                                    Context.MODE_PRIVATE);
        // A missing entry reads as 0, which the branches below treat as no earlier check.
        long startTime = settings.getLong("FirstLicenseCheckTime", 0);

        // If 24 hours have passed, switch to limited mode
        final long time = System.currentTimeMillis();
        // A first check at 1,000 ms and this one at 86,401,000 ms differ by exactly 86,400,000 ms
        // (24 hours), so limited mode starts.
        if (startTime != 0 && time - startTime >= 86400000L) {
            TrialManager.trialExpired = true;
            TrialManager.setAnimationRate(true);
            this.owner.showLimitedScreen();
        } else {

            // Store the first check time or reset if bogus
            if (startTime == 0 || time < startTime) {
                startTime = time;
                final SharedPreferences.Editor editor = settings.edit();
                editor.putLong("FirstLicenseCheckTime", startTime);
                editor.commit();
            }
        }

        this.owner.checking = false;
    }
}
