/*
 * Drives the fish list screen and its exchange screen under Robolectric, with shared prefs as the
 * only record of each slot. The helpers follow the user's path. open taps a slot's button and
 * starts FishExchange from the captured intent, and pick chooses a variety and a slider position.
 * close taps a result button, feeds the exchange's result back to the list through the shadow,
 * then reloads the slot from prefs. The sent field carries the intent from open to close, so each
 * close must follow its own open.
 */
package com.evtatro.anipet.aquarium.engine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evtatro.anipet.koi.ad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class FishKeepingTest {
    /**
     * Builds the slot's row fresh from the list adapter instead of looking up an attached child,
     * so it works even for rows past the visible ones.
     */
    static View row(FishKeeping k, int slot) {
        ListView list = k.getListView();
        return list.getAdapter().getView(slot, null, list);
    }

    static String text(FishKeeping k, int slot) {
        return ((TextView) row(k, slot).findViewById(R.id.fish_list_text)).getText().toString();
    }

    Intent sent;

    /** taps the slot's button and opens the exchange screen it asks for */
    FishExchange open(FishKeeping k, int slot) {
        row(k, slot).findViewById(R.id.fish_list_button).performClick();
        // The list starts the exchange for a result with request code 100. close reuses the
        // captured intent to route the result back.
        IntentForResult r = shadowOf(k).getNextStartedActivityForResult();
        assertEquals(100, r.requestCode);
        sent = r.intent;
        return Robolectric.buildActivity(FishExchange.class, sent).setup().get();
    }

    /** picks a variety and a size on the exchange screen */
    static void pick(FishExchange e, int group, int child, int progress) {
        ExpandableListView lv = e.getExpandableListView();
        // The click goes through the flat position of the packed child position, because
        // performItemClick on an ExpandableListView takes flat indices, and those shift as groups
        // expand.
        lv.performItemClick(null, lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
        ((SeekBar) e.findViewById(R.id.fish_size_seekbar)).setProgress(progress);
    }

    /** taps an exchange button, hands its result back to the list and reads the slot */
    FishData close(FishKeeping k, FishExchange e, int button, int slot) {
        e.findViewById(button).performClick();
        assertTrue(e.isFinishing());
        // Hands back whatever result code and intent the exchange set, so cancel is checked the
        // same way as exchange and remove.
        shadowOf(k).receiveResult(sent, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
        FishData d = new FishData();
        FishDatabase.loadFishFromPrefs(k, d, slot);
        return d;
    }

    @Test
    public void firstStartListsTheDefaultStockingInFifteenSlots() {
        FishKeeping keeping = Robolectric.buildActivity(FishKeeping.class).setup().get();
        FishKeeping.initializeFish(keeping);
        assertEquals(15, keeping.getListView().getAdapter().getCount());
        // After initializeFish, slot 0's row joins the variety name and the size with two decimals
        // on a second line.
        assertEquals("Maruten Kohaku\nSize: 3.00", text(keeping, 0));
    }

    @Test
    public void listShowsDeadKoiAndEmptySlots() {
        // With fish_die on and energy 0, slot 0's row shows the dead marker instead of a size.
        // Slot 14 has no type stored, so it shows empty text and the fish_dummy image.
        RuntimeEnvironment.getApplication().getSharedPreferences("WallpaperSettings", 0).edit()
                .putBoolean("fish_die", true).putInt("Fish0type", 0).putFloat("Fish0energy", 0).commit();
        FishKeeping k = Robolectric.buildActivity(FishKeeping.class).setup().get();
        assertEquals("Maruten Kohaku\n-- Dead --", text(k, 0));
        assertEquals("", text(k, 14));
        ImageView image = (ImageView) row(k, 14).findViewById(R.id.fish_list_image);
        assertEquals(R.drawable.fish_dummy, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void slotButtonOpensTheExchangeWhoseResultIsSaved() {
        FishKeeping k = Robolectric.buildActivity(FishKeeping.class).setup().get();
        FishKeeping.initializeFish(k);
        FishExchange e = open(k, 1);
        assertEquals(FishExchange.class.getName(), sent.getComponent().getClassName());
        assertEquals(1, sent.getIntExtra("fishId", -1));
        assertEquals(1, sent.getIntExtra("fishType", -1));
        assertEquals(2.5f, sent.getFloatExtra("fishSize", 0), 0);
        // Group 0, child 1 is expected to be checked, because the intent carried fishType 1.
        View kohaku = e.getExpandableListAdapter().getChildView(0, 1, false, null, e.getExpandableListView());
        assertTrue(((CheckedTextView) kohaku.findViewById(R.id.image_list_text)).isChecked());
        // Progress 7 on the slider shows size 1.70, and picking group 2, child 0 is saved as type
        // 5.
        pick(e, 2, 0, 7);
        assertEquals("1.70", e.sizeView.getText().toString());
        // Cleared first, so the assert below shows that the exchange itself flags the wallpaper
        // settings as changed.
        WallpaperSettings.settingsChanged = false;
        FishData d = close(k, e, R.id.exchange, 1);
        assertEquals(5, d.fishType);
        assertEquals(1.7f, d.fishSize, 1e-6);
        assertTrue(WallpaperSettings.settingsChanged);
        assertEquals("Bekko\nSize: 1.70", text(k, 1));

        // Remove stores type -1, which empties slot 1.
        assertEquals(-1, close(k, open(k, 1), R.id.remove, 1).fishType);
        e = open(k, 2);
        pick(e, 2, 0, 7);
        // Cancel leaves slot 2 at its earlier type 3 and size 3, even though a variety and a size
        // were picked.
        d = close(k, e, R.id.cancel, 2);
        assertEquals(3, d.fishType);
        assertEquals(3f, d.fishSize, 0);
    }

    @Test
    public void exchangeKeepsTheGroupsExpandedStateBetweenVisits() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), FishExchange.class).putExtra("fishId", 0);
        ActivityController<FishExchange> c = Robolectric.buildActivity(FishExchange.class, i).setup();
        // Collapsing group 3 and then pausing must store the expanded state. A new exchange screen
        // built from the same intent then opens with group 3 closed and group 4 still open.
        c.get().getExpandableListView().collapseGroup(3);
        c.pause();
        ExpandableListView lv = Robolectric.buildActivity(FishExchange.class, i).setup().get().getExpandableListView();
        assertFalse(lv.isGroupExpanded(3));
        assertTrue(lv.isGroupExpanded(4));
    }
}
