package com.evtatro.anipet.aquarium.engine;

/** Shows the licence result on the limited screen. */
final class TimeoutTask implements Runnable {

    final LimitedSettings settings;

    TimeoutTask(LimitedSettings settings) {
        this.settings = settings;
    }

    @Override
    public final void run() {
        // This runs on the handler that LicenseCallback2 posts to.
        LimitedSettings.showLicenseResult(settings);
    }
}
