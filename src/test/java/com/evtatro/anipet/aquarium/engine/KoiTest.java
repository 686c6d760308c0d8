/*
 * Exercises the koi scene logic directly, without a surface: touches, feeding, daily growth and
 * babies, starvation, random varieties, and moving old database rows into prefs. State lives in
 * the "WallpaperSettings" prefs: slot writes each fish there and the scene reads it through
 * loadSettings. Writes made by the scene show up only after the main looper is idled. Drawing is
 * checked by handing the scene a GL10 proxy that logs every call into the shared calls list, which
 * args and wave then read. PondLayersTest reuses these static helpers.
 */
package com.evtatro.anipet.aquarium.engine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;

import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.util.*;

import javax.microedition.khronos.opengles.GL10;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KoiTest {
    static final long DAY = 86400000L;
    long now;
    /**
     * Shared by every proxy gl() returns. Each gl() call clears it, so only calls made since the
     * latest gl() are kept.
     */
    static final List<Object[]> calls = new ArrayList<>();
    final Context c = RuntimeEnvironment.getApplication();
    final SharedPreferences p = c.getSharedPreferences("WallpaperSettings", 0);
    final TimeZone zone = TimeZone.getDefault();

    @Before
    public void clock() {
        // The Robolectric clock and the now field get the same instant, so the times slot writes
        // as now minus whole days line up with what the scene reads.
        SystemClock.setCurrentTimeMillis(now = System.currentTimeMillis());
        TimeZone.setDefault(TimeZone.getTimeZone("UTC")); // no DST: a day back is yesterday
        // The selection is static, so one left by an earlier test would change how touches are
        // handled.
        FishField.selected = null;
    }

    @After
    public void zone() {
        TimeZone.setDefault(zone);
    }

    static AquariumScene scene(Context c) {
        AquariumScene s = new AquariumScene(c);
        // setSize fixes the scene coordinates that onTouch and spot work in.
        s.setSize(6, 10);
        s.loadSettings(c);
        return s;
    }

    /** a grid point whose being on a koi and on a lily pad are as asked */
    static float[] spot(AquariumScene s, boolean koi, boolean pad) {
        for (float y = -5; y <= 5; y += .25f)
            for (float x = -6; x <= 6; x += .25f) {
                boolean k = false;
                for (FishAgent a : s.fish.agents)
                    k |= a.active && a.containsPoint(x, y);
                // selectAt may leave a pad selected in FishField.selected, so the selection is
                // cleared again before the next point is tested.
                boolean l = s.lilyPads.selectAt(x, y);
                FishField.selected = null;
                if (k == koi && l == pad)
                    return new float[] { x, y };
            }
        // Reached when no quarter-step point in the scanned range matches both conditions.
        throw new AssertionError("no spot");
    }

    /** a GL10 that records its calls */
    static GL10 gl() {
        calls.clear();
        return (GL10) Proxy.newProxyInstance(KoiTest.class.getClassLoader(), new Class<?>[] { GL10.class },
                (o, m, a) -> calls.add(new Object[] { m.getName(), a }) ? null : null);
    }

    static List<Object[]> args(String name) {
        List<Object[]> r = new ArrayList<>();
        for (Object[] call : calls)
            if (call[0].equals(name))
                r.add((Object[]) call[1]);
        return r;
    }

    /** the highest wave on the ripple grid as drawn now */
    static float wave(AquariumScene s) {
        s.drawBackground(gl());
        // The fourth argument of the first glVertexPointer call is the vertex buffer. The loop
        // reads every third float from index 2, the third component of each of 1089 vertices, and
        // keeps the largest absolute value.
        FloatBuffer b = (FloatBuffer) args("glVertexPointer").get(0)[3];
        float m = 0;
        for (int i = 2; i < 3267; i += 3)
            m = Math.max(m, Math.abs(b.get(i)));
        return m;
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    SharedPreferences.Editor slot(int i, int type, float size, int food, long days) {
        // Sets DatabaseConverted along with the slot's values. Energy is fixed at .9 and
        // updateTime is now minus the given number of whole days.
        return p.edit().putBoolean("DatabaseConverted", true).putInt("Fish" + i + "type", type)
                .putFloat("Fish" + i + "size", size).putFloat("Fish" + i + "energy", .9f)
                .putInt("Fish" + i + "food", food).putLong("Fish" + i + "updateTime", now - days * DAY);
    }

    @Test
    public void touchOnOpenWaterLaunchesFoodThatAHungryKoiEatsAndKeeps() {
        AquariumScene s = scene(c);
        float[] w = spot(s, false, false);
        // onTouch returns 3 when a touch on open water launches food. The tests below expect 2 for
        // a touched koi, 1 for the settings icon, and 0 for a lily pad or a touch that feeds
        // nothing.
        assertEquals(3, s.onTouch(c, w[0], w[1], 0));
        assertTrue(s.isFoodActive());
        FishAgent eater = null;
        // Steps the food and the fish up to 5000 times, stopping once some agent's fishFood is
        // above zero.
        for (int i = 0; i < 5000 && eater == null; i++) {
            s.food.update();
            s.updateFish();
            for (FishAgent a : s.fish.agents)
                if (a.state.fishFood > 0)
                    eater = a;
        }
        assertNotNull(eater);
        // The eaten food and the refilled energy reach prefs only after the main looper runs.
        idle();
        assertEquals(1, p.getInt("Fish" + eater.state.fishId + "food", 0));
        assertEquals(1, p.getFloat("Fish" + eater.state.fishId + "energy", 0), 0);
    }

    @Test
    public void touchedKoiRipplesAndVibratesOnlyWhenSet() {
        AquariumScene s = scene(c);
        Vibrator v = (Vibrator) c.getSystemService(Context.VIBRATOR_SERVICE);
        float[] k = spot(s, true, false);
        // Before any touch the ripple grid is flat.
        assertEquals(0, wave(s), 0);
        p.edit().putBoolean("fish_touch_vibration", false).commit();
        assertEquals(2, s.onTouch(c, k[0], k[1], 0));
        assertEquals(0, shadowOf(v).getMilliseconds());
        assertTrue(wave(s) > .01f);
        p.edit().putBoolean("fish_touch_vibration", true).commit();
        assertEquals(2, s.onTouch(c, k[0], k[1], 0));
        // With the setting on, the touch vibrates for 100 ms. With it off the vibrator stays at 0,
        // though the ripple still appears.
        assertEquals(100, shadowOf(v).getMilliseconds());
        assertFalse(s.isFoodActive());
    }

    @Test
    public void aDayGrowsKoiFromFoodTakesEnergyAndBringsTheBabyDue() {
        // Slot 0 is type 0, size 2, food 50, updated a day ago. Slot 1 is type 1, size 3.9, food
        // 50. Slot 2 is type 5, size 4.5, no food, and carrying a baby since eight days ago.
        slot(0, 0, 2, 50, 1).commit();
        slot(1, 1, 3.9f, 50, 1).commit();
        slot(2, 5, 4.5f, 0, 1).putInt("Fish2havingBaby", 1).putLong("Fish2babyTime", now - 8 * DAY).commit();
        AquariumScene s = scene(c);
        assertFalse(s.fish.agents[3].active);
        s.updateFish();
        idle();
        // After one day slot 0 grows from 2 to 2.5, uses all 50 food, and its energy drops from .9
        // to .6. Slot 1, given the same food, ends at only 4.02.
        assertEquals(2.5f, p.getFloat("Fish0size", 0), 1e-4);
        assertEquals(0, p.getInt("Fish0food", -1));
        assertEquals(.6f, p.getFloat("Fish0energy", 0), 1e-4);
        assertEquals(4.02f, p.getFloat("Fish1size", 0), 1e-4);
        // The due baby arrives: slot 2 counts one baby and is no longer carrying, and slot 3,
        // inactive before, now holds a type 5 koi.
        assertEquals(1, p.getInt("Fish2baby", 0));
        assertEquals(0, p.getInt("Fish2havingBaby", 1));
        assertEquals(5, p.getInt("Fish3type", -1));
        assertTrue(s.fish.agents[3].active);
        s.updateFish(); // the same day again changes nothing
        idle();
        assertEquals(2.5f, p.getFloat("Fish0size", 0), 1e-4);
        assertEquals(.6f, p.getFloat("Fish0energy", 0), 1e-4);
    }

    @Test
    public void aStarvedKoiStopsAndIsNotFedOnlyWhenFishDie() {
        // Runs the same case with fish_die on and off, clearing prefs between rounds so each
        // starts from the one starved koi.
        for (boolean die : new boolean[] { true, false }) {
            p.edit().clear().commit();
            slot(0, 0, 1, 0, 0).putFloat("Fish0energy", 0).putBoolean("fish_die", die).commit();
            AquariumScene s = scene(c);
            s.drawFish(gl());
            String before = Arrays.toString(args("glTranslatef").get(0));
            for (int i = 0; i < 20; i++)
                s.updateFish();
            s.drawFish(gl());
            // With fish_die on, the koi's translation is the same after 20 updates. With it off,
            // the koi has moved.
            assertEquals(die, before.equals(Arrays.toString(args("glTranslatef").get(0))));
            assertEquals(die ? 0 : 1, (Float) args("glColor4f").get(0)[3], 0); // faded out
            float[] w = spot(s, false, false);
            // The starved koi blocks feeding only when fish_die is on, so that touch returns 0
            // instead of 3.
            assertEquals(die ? 0 : 3, s.onTouch(c, w[0], w[1], 0));
        }
    }

    @Test
    public void randomKoiIsDrawnAsARealVarietyReshuffledOnceADay() {
        int[] pick = { 3 };
        // Replaces the scene's static Random, so nextInt returns pick[0] whatever bound it is
        // given.
        AquariumScene.random = new Random() {
            @Override
            public int nextInt(int n) {
                return pick[0];
            }
        };
        // Slot 0 holds type 30, which drawTank draws as the variety nextInt picks.
        slot(0, 30, 1, 0, 0).commit();
        Bitmap first = FishKeeping.drawTank(c, null);
        assertFalse(FishKeeping.isRandomStale(c));
        pick[0] = 7;
        // Within the same day the pick is not redrawn, so changing nextInt's answer leaves the
        // tank image unchanged.
        assertTrue(first.sameAs(FishKeeping.drawTank(c, null)));
        // Moving fish_random_time back a day makes the pick stale. The next drawTank reshuffles it
        // and marks it fresh again.
        p.edit().putLong("fish_random_time", now - DAY).commit();
        assertTrue(FishKeeping.isRandomStale(c));
        Bitmap second = FishKeeping.drawTank(c, null);
        assertFalse(FishKeeping.isRandomStale(c));
        assertFalse(first.sameAs(second));
        // Each random draw matches the real variety it stood for: type 3 for the first image, type
        // 7 for the second.
        p.edit().putInt("Fish0type", 3).commit();
        assertTrue(first.sameAs(FishKeeping.drawTank(c, null)));
        p.edit().putInt("Fish0type", 7).commit();
        assertTrue(second.sameAs(FishKeeping.drawTank(c, null)));
    }

    @Test
    public void oldDatabaseRowsMoveIntoThePrefsOnce() {
        SQLiteDatabase db = c.openOrCreateDatabase("aquarium.db", 0, null);
        // Column names are kept exactly as the conversion reads them.
        db.execSQL("CREATE TABLE fish(fishId, fishType, fishSize, fishEnergy, fishFood, fishUpdateTime,"
                + " fishTouthCount, fishHavingBaby, fishBabyTime, fishBaby)");
        db.execSQL("INSERT INTO fish VALUES(0, 12, 3.5, .5, 7, 1000, 4, 1, 2000, 1), (1, 30, 1.25, 0, 0, 0, 0, 0, 0, 0)");
        FishKeeping.initializeFish(c);
        // Changed after the first move. The second initializeFish must not copy again, so slot 0
        // keeps type 12.
        db.execSQL("UPDATE fish SET fishType = 5");
        db.close();
        FishKeeping.initializeFish(c);
        FishData d = new FishData();
        FishDatabase.loadFishFromPrefs(c, d, 0);
        assertArrayEquals(new Object[] { 12, 3.5f, .5f, 7, 1000L, 4, 1, 2000L, 1 }, new Object[] { d.fishType,
                d.fishSize, d.fishEnergy, d.fishFood, d.fishUpdateTime, d.fishTouchCount, d.fishHavingBaby,
                d.fishBabyTime, d.fishBaby });
        // Slot 1 is copied with type 30. Slot 2 had no row and stays unset.
        assertEquals(30, p.getInt("Fish1type", 0));
        assertEquals(-1, p.getInt("Fish2type", -1));
    }
}
