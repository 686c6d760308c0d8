/*
 * Starts the fish-keeping activity from the settings screen, and returns true to mark the click as
 * handled.
 */
package com.evtatro.anipet.aquarium.engine;

import android.content.Intent;
import android.preference.Preference;

/** Opens the fish-keeping screen. */
final class FishkeepingClickListener
    implements Preference.OnPreferenceClickListener
{
    final WallpaperSettings settings;

    FishkeepingClickListener(WallpaperSettings settings)
    {
        this.settings = settings;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        settings.startActivity(new Intent(settings, FishKeeping.class));
        return true;
    }
}
