/*
 * Sends an image pick request to the gallery. The request code lets
 * WallpaperSettings.onActivityResult recognise the answer and take the chosen image from the
 * returned data.
 */
package com.evtatro.anipet.aquarium.engine;

import android.content.Intent;
import android.preference.Preference;
import android.provider.MediaStore;

/** Opens the gallery; WallpaperSettings.onActivityResult takes the picked image. */
final class CustomizeClickListener
    implements Preference.OnPreferenceClickListener
{
    final WallpaperSettings settings;

    CustomizeClickListener(WallpaperSettings settings)
    {
        this.settings = settings;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        settings.startActivityForResult(intent, WallpaperSettings.ACTION_CHANGE_BACKGROUND);
        return true;
    }
}
