/*
 * Starts the aniPet info activity from the settings screen, and returns true to mark the click as
 * handled.
 */
package com.evtatro.anipet.aquarium.engine;

import android.content.Intent;
import android.preference.Preference;

/** Opens the info screen. */
final class InfoClickListener
    implements Preference.OnPreferenceClickListener
{
    final WallpaperSettings settings;

    InfoClickListener(WallpaperSettings settings)
    {
        this.settings = settings;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        settings.startActivity(new Intent(settings, aniPet.class));
        return true;
    }
}
