/*
 * Opens the FishExchange screen for the fish slot whose button was clicked. The slot id, type and
 * size arrive as string tags set by FishListAdapter and go into the launch intent, with the result
 * returning to the owning FishKeeping under request code 100.
 */
package com.evtatro.anipet.aquarium.engine;

import android.content.Intent;
import android.view.View;

import com.evtatro.anipet.koi.ad.R;

final class FishItemClickListener
    implements android.view.View.OnClickListener
{
    final FishListAdapter adapter;

    FishItemClickListener(FishListAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view)
    {
        String id = (String)view.getTag(R.id.fish_id);
        // Views without an id tag are ignored.
        if(id != null)
        {
            int fishId = Integer.parseInt(id);
            // Only slots 0 to 14 reported by the adapter launch the screen.
            if(fishId >= 0 && fishId < adapter.getCount())
            {
                Intent intent = new Intent(adapter.keeping.context, FishExchange.class);
                intent.putExtra("fishId", fishId);
                String type = (String)view.getTag(R.id.fish_type);
                try
                {
                    // An unparsable type tag is skipped and the extra is left out, as is a bad
                    // size tag below.
                    int fishType = Integer.parseInt(type);
                    intent.putExtra("fishType", fishType);
                }
                catch(Exception e) { }
                String size = (String)view.getTag(R.id.fish_size);
                try
                {
                    float fishSize = Float.parseFloat(size);
                    intent.putExtra("fishSize", fishSize);
                }
                catch(Exception e1) { }
                adapter.keeping.startActivityForResult(intent, 100);
            }
        }
    }
}
