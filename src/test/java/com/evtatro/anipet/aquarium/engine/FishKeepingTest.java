package com.evtatro.anipet.aquarium.engine;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.evtatro.anipet.koi.ad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FishKeepingTest {
    @Test
    public void firstStartListsTheDefaultStockingInFifteenSlots() {
        FishKeeping keeping = Robolectric.buildActivity(FishKeeping.class).setup().get();
        FishKeeping.initializeFish(keeping);
        ListView list = keeping.getListView();
        assertEquals(15, list.getAdapter().getCount());
        TextView first = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.fish_list_text);
        assertEquals("Maruten Kohaku\nSize: 3.00", first.getText().toString());
    }
}
