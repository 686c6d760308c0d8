/*
 * Saves the string form of the value picked in the background list, and returns true so the
 * preference keeps the new value.
 */
package com.evtatro.anipet.aquarium.engine;

import android.preference.Preference;

/** Stores the background chosen in the list. */
final class BackgroundChangeListener
    implements Preference.OnPreferenceChangeListener
{
    final WallpaperSettings settings;

    BackgroundChangeListener(WallpaperSettings settings)
    {
        this.settings = settings;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue)
    {
        WallpaperSettings.saveBackgroundUri(settings, newValue.toString());
        return true;
    }
}
