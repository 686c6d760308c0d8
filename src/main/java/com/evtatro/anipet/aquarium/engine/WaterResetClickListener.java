/*
 * Removes three stored values from the WallpaperSettings preferences file in one commit. Each
 * getter then falls back to its own default. That default is handed to the matching preference so
 * its shown value agrees with storage.
 */
package com.evtatro.anipet.aquarium.engine;

import android.content.Context;
import android.preference.Preference;

/** Puts darkness, water colour and transparency back to their defaults. */
final class WaterResetClickListener
    implements Preference.OnPreferenceClickListener
{
    final WallpaperSettings settings;

    WaterResetClickListener(WallpaperSettings settings)
    {
        this.settings = settings;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        // with the stored values gone, the getters give their defaults
        settings.getSharedPreferences("WallpaperSettings", Context.MODE_PRIVATE).edit()
                .remove(settings.darknessPreference.getKey())
                .remove(settings.waterColorPreference.getKey())
                .remove(settings.transparencyPreference.getKey()).commit();
        // Read after the commit, so these are the getters' defaults, not the old values.
        settings.darknessPreference.setValue(WallpaperSettings.getBackgroundDarkness(settings));
        settings.waterColorPreference.setValue(WallpaperSettings.getWaterColor(settings));
        settings.transparencyPreference.setValue(WallpaperSettings.getWaterTransparency(settings));
        return true;
    }
}
