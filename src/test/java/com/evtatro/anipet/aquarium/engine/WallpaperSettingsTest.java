/*
 * Drives the settings screen the way a user would. row finds a preference's position in the list
 * adapter, click taps that row and idles the looper, and ok presses the positive button of the
 * latest dialog. The tests cover saved values and the water reset, the slider's padding attribute,
 * the gallery pick that becomes the background, and the info screen.
 */
package com.evtatro.anipet.aquarium.engine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.util.AttributeSet;
import android.widget.ExpandableListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evtatro.anipet.koi.ad.R;
import com.evtatro.extension.ColorSelectionView;
import com.evtatro.extension.SeekBarPreference;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WallpaperSettingsTest {
    WallpaperSettings a;

    @Before
    public void open() {
        // inside the trial, so the screen is not handed to LimitedSettings
        Settings.System.putLong(RuntimeEnvironment.getApplication().getContentResolver(),
                "aniPetKoiTrialStartTime", System.currentTimeMillis());
        a = Robolectric.buildActivity(WallpaperSettings.class).setup().get();
    }

    /** the position of the preference's row in the settings list */
    int row(String key) {
        ListAdapter ad = a.getListView().getAdapter();
        int i = 0;
        // Steps through the adapter until an item is the very same object as the preference.
        while (ad.getItem(i) != a.findPreference(key))
            i++;
        return i;
    }

    /** taps the preference's row in the settings list */
    void click(String key) {
        int i = row(key);
        // The position is passed as both position and id. The looper is idled so any dialog or
        // started activity is ready to inspect.
        a.getListView().performItemClick(null, i, i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    AlertDialog dialog() {
        // Preference dialogs here are AlertDialogs, so the latest dialog is cast to reach its
        // buttons.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    void ok() {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    String started() {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void preferencesSaveAndWaterResetRestoresDefaults() {
        for (String k : new String[] {"background_change", "background_customize", "background_darkness",
                "water_color", "water_transparency", "background_water_reset", "info", "fishkeeping"})
            assertNotNull(k, a.findPreference(k));
        // After one tap on its row, fish_die reads as on.
        click("fish_die");
        assertTrue(WallpaperSettings.isFishDie(a));
        click("fish_speed");
        // dragged to the bar's start: the speed slider starts at 1
        ((SeekBarPreference) a.findPreference("fish_speed")).onProgressChanged(null, 0, true);
        ok();
        assertEquals(1f, WallpaperSettings.getFishSpeed(a), 0);
        click("water_color");
        ((ColorSelectionView) ReflectionHelpers.getField(a.waterColorPreference, "colorView")).setColor(0xFF102030);
        ok();
        assertEquals(0xFF102030, WallpaperSettings.getWaterColor(a));
        // Set directly, without a dialog. The reset below must bring it back to 50.
        a.darknessPreference.setValue(10);
        click("water_transparency");
        a.transparencyPreference.onProgressChanged(null, 30, true);
        ok();
        ListView lv = a.getListView();
        // The row's text_box shows the saved transparency with a percent sign.
        TextView value = lv.getAdapter().getView(row("water_transparency"), null, lv).findViewById(R.id.text_box);
        assertEquals("30%", value.getText().toString());
        // The reset brings back darkness 50, transparency 80 and the default water colour.
        click("background_water_reset");
        assertEquals(50, WallpaperSettings.getBackgroundDarkness(a));
        assertEquals(-12549936, WallpaperSettings.getWaterColor(a));
        assertEquals(80, WallpaperSettings.getWaterTransparency(a));
    }

    @Test
    public void sliderTakesARightPaddingGivenAsADimensionResource() {
        // With paddingRight given as a reference to a dimension resource, the slider's
        // paddingRight field comes out as 0.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.paddingRight, "@android:dimen/app_icon_size").build();
        assertEquals(0, (int) ReflectionHelpers.getField(new SeekBarPreference(a, attrs), "paddingRight"));
    }

    @Test
    public void galleryImageAndListChoiceBecomeTheBackground() {
        click("fishkeeping");
        assertEquals(FishKeeping.class.getName(), started());
        click("background_customize");
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The gallery pick is started with request code 1.
        assertEquals(1, pick.requestCode);
        Uri image = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 300 by 200 PNG is registered under the picked URI. loadBackground returns it as a 512
        // by 512 bitmap.
        Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(a.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
        // After a successful pick, the stored background is WallpaperSettings.backgroundUri.
        assertEquals(WallpaperSettings.backgroundUri, WallpaperSettings.getBackgroundUri(a));
        Bitmap b = WallpaperSettings.loadBackground(a);
        assertEquals(512, b.getWidth());
        assertEquals(512, b.getHeight());
        click("background_change");
        // Choosing the first list entry sets the background to AquariumRenderer.backgroundUri.
        shadowOf(dialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AquariumRenderer.backgroundUri, WallpaperSettings.getBackgroundUri(a));
    }

    @Test
    public void infoEntryShowsTheFiveInfoGroups() {
        click("info");
        assertEquals(aniPet.class.getName(), started());
        aniPet p = Robolectric.buildActivity(aniPet.class).setup().get();
        ExpandableListAdapter ad = p.getExpandableListAdapter();
        String[] titles = {"Introduction", "Requirements", "Installation", "How to use", "Version"};
        assertEquals(5, ad.getGroupCount());
        for (int g = 0; g < 5; g++)
            assertEquals(titles[g], ((TextView) ad.getGroupView(g, false, null, null)).getText().toString());
        // The Introduction group's child starts with the introduction text and ends with the
        // trial-version note.
        String intro = ((TextView) ad.getChildView(0, 0, true, null, null)).getText().toString();
        assertTrue(intro.startsWith(p.getString(R.string.info_introduction)));
        assertTrue(intro.endsWith(p.getString(R.string.info_introduction_trial_version)));
        // The Version group's child shows the version string alone.
        assertEquals(p.getString(R.string.info_version),
                ((TextView) ad.getChildView(4, 0, true, null, null)).getText().toString());
    }
}
