package com.evtatro.anipet.aquarium.engine;

import com.market.licensing.client.api.LicenseCheckCallback;

/**
 * The limited screen's licence callback: the answer may come from another thread, so the result
 * is shown on the screen's handler.
 */
final class LicenseCallback2 implements LicenseCheckCallback {

    final LimitedSettings settings;

    LicenseCallback2(LimitedSettings settings) {
        this.settings = settings;
    }

    private void showResult() {
        // When the handler is null, no result is shown.
        if (settings.handler != null) {
            settings.handler.post(settings.timeoutRunnable);
        }
    }

    @Override
    public final void a() {
        // Only this answer marks the licence; every answer shows the result.
        LimitedSettings.setLicensed(settings);
        showResult();
    }

    @Override
    public final void a(int error) {
        showResult();
    }

    @Override
    public final void b() {
        showResult();
    }
}
