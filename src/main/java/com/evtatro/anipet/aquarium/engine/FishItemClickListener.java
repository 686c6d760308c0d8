package com.evtatro.anipet.aquarium.engine;

import android.content.Intent;
import android.view.View;

import com.evtatro.anipet.koi.ad.R;

final class FishItemClickListener
    implements android.view.View.OnClickListener
{
    final FishListAdapter adapter;

    FishItemClickListener(FishListAdapter fishlistadapter)
    {
        adapter = fishlistadapter;
    }

    @Override
    public final void onClick(View view)
    {
        // Reads back the string tags set on the button by FishListAdapter.
        String s = (String)view.getTag(R.id.fish_id);
        if(s != null)
        {
            int i = Integer.parseInt(s);
            if(i >= 0 && i < adapter.getCount())
            {
                Intent intent = new Intent(adapter.keeping.context, FishExchange.class);
                intent.putExtra("fishId", i);
                String s1 = (String)view.getTag(R.id.fish_type);
                try
                {
                    // An unparsable type or size is left out of the intent; the slot id is always
                    // sent.
                    int j = Integer.parseInt(s1);
                    intent.putExtra("fishType", j);
                }
                catch(Exception e) { }
                String s2 = (String)view.getTag(R.id.fish_size);
                try
                {
                    float f = Float.parseFloat(s2);
                    intent.putExtra("fishSize", f);
                }
                catch(Exception e1) { }
                // Request code 100 identifies this result in FishKeeping.
                adapter.keeping.startActivityForResult(intent, 100);
            }
        }
    }
}
