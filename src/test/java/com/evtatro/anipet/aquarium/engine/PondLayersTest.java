/*
 * Checks the scene's water, background, lily pads, butterflies and settings icon, reusing
 * KoiTest's scene, spot, gl, args and wave helpers and its shared call log. Each test writes
 * prefs, has the scene load them, then compares the recorded GL calls or the touch results.
 */
package com.evtatro.anipet.aquarium.engine;

import static com.evtatro.anipet.aquarium.engine.KoiTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PondLayersTest {
    final Context c = RuntimeEnvironment.getApplication();
    final SharedPreferences p = c.getSharedPreferences("WallpaperSettings", 0);

    /**
     * Turns each recorded glColor4f call into a string, in call order, so a test can compare the
     * whole colour sequence.
     */
    static List<String> colors() {
        List<String> r = new ArrayList<>();
        for (Object[] a : args("glColor4f"))
            r.add(Arrays.toString(a));
        return r;
    }

    @Before
    public void unselect() {
        FishField.selected = null;
    }

    @Test
    public void waterTintAndBackgroundFollowColourTransparencyAndDarkness() {
        // Colour 0xff336699 gives the tint 0.2, 0.4, 0.6, which is 0x33, 0x66 and 0x99 over 255.
        // Transparency 25 gives alpha 0.75, and darkness 40 gives a background grey of 0.6. Each
        // draw then sets the colour back to white.
        p.edit().putInt("water_color", 0xff336699).putInt("water_transparency", 25)
                .putInt("background_darkness", 40).commit();
        AquariumScene s = scene(c);
        s.drawWater(gl());
        assertEquals(Arrays.asList("[0.2, 0.4, 0.6, 0.75]", "[1.0, 1.0, 1.0, 1.0]"), colors());
        s.drawBackground(gl());
        assertEquals(Arrays.asList("[0.6, 0.6, 0.6, 1.0]", "[1.0, 1.0, 1.0, 1.0]"), colors());
    }

    @Test
    public void touchedLilyPadTurnsGreenRipplesAndBlocksFeeding() {
        AquariumScene s = scene(c);
        float[] pad = spot(s, false, true), w = spot(s, false, false);
        // A touch on a lily pad returns 0, selects the pad and starts a ripple. With the pad
        // selected, a touch on open water also returns 0 and launches no food.
        assertEquals(0, s.onTouch(c, pad[0], pad[1], 0));
        assertNotNull(FishField.selected);
        assertTrue(wave(s) > .01f);
        s.drawLilyPads(gl());
        assertTrue(colors().contains("[0.0, 1.0, 0.0, 0.9]"));
        assertEquals(0, s.onTouch(c, w[0], w[1], 0));
        assertFalse(s.isFoodActive());
    }

    @Test
    public void butterfliesKeepCrossingAndAreReplacedUnlessSwitchedOff() {
        AquariumScene s = scene(c);
        float[] y = new float[2], travel = new float[2];
        for (int f = 0; f < 1000; f++) {
            s.drawOverlay(gl());
            // Exactly two sprites are drawn each frame, and the y of each is the second argument
            // of its glTranslatef.
            assertEquals(2, args("glDrawElements").size());
            for (int i = 0; i < 2; i++) {
                float n = (Float) args("glTranslatef").get(i)[1];
                assertTrue(n + " off the scene", Math.abs(n) <= 5);
                travel[i] += f == 0 ? 0 : Math.abs(n - y[i]);
                y[i] = n;
            }
        }
        // more than the scene's height: each sprite left and a new one came in
        assertTrue(travel[0] > 10 && travel[1] > 10);
        p.edit().putBoolean("show_butterfly", false).commit();
        s.loadSettings(c);
        s.drawOverlay(gl());
        // Once show_butterfly is off and settings are reloaded, drawOverlay makes no GL calls at
        // all.
        assertTrue(calls.isEmpty());
    }

    @Test
    public void settingsIconOpensTheSettingsOnlyWhileShown() {
        AquariumScene s = scene(c);
        assertNotEquals(1, s.onTouch(c, -2.4f, 4, 0)); // the icon's spot in a 6 x 10 scene
        p.edit().putBoolean("launch_settings", true).commit();
        s.loadSettings(c);
        // After launch_settings is turned on and reloaded, a touch at the icon's spot returns 1
        // and starts WallpaperSettings.
        assertEquals(1, s.onTouch(c, -2.4f, 4, 0));
        assertEquals(WallpaperSettings.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
