/*
 * Binds the fifteen saved fish slots to list rows, each showing the variety image, name and size,
 * or a dead label, or a placeholder for an empty slot. Every bind reloads the slot from
 * preferences into the FishKeeping's single shared FishData, and the row button carries the slot's
 * id, type and size as tags for FishItemClickListener.
 */
package com.evtatro.anipet.aquarium.engine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtatro.anipet.koi.ad.R;

public final class FishListAdapter extends BaseAdapter
{
    @Override
    public final int getCount()
    {
        // Fixed at 15 to match the slot ids that preference storage accepts.
        return 15;
    }

    @Override
    public final Object getItem(int position)
    {
        return Integer.valueOf(position);
    }

    @Override
    public final long getItemId(int position)
    {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        View row;
        if(convertView == null)
        {
            row = ((LayoutInflater)keeping.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fish_list_item, null);
        } else
        {
            row = convertView;
        }
        ImageView imageview = (ImageView)row.findViewById(R.id.fish_list_image);
        TextView textview = (TextView)row.findViewById(R.id.fish_list_text);
        Button button = (Button)row.findViewById(R.id.fish_list_button);
        // Reloads the slot into the shared keeping.fishData on every bind; everything after this
        // reads that shared object.
        FishDatabase.loadFishFromPrefs(keeping.context, keeping.fishData, position);
        String text;
        int fishType = keeping.fishData.fishType;
        // Energy at or below zero shows the dead label only when settingsEnabled is on.
        boolean dead = keeping.settingsEnabled && keeping.fishData.fishEnergy <= 0.0F;
        // Types outside the variety tables, including -1 for an empty slot, fall to the
        // placeholder branch.
        if(fishType >= 0 && fishType < FishKeeping.varietyImages.length)
        {
            if(imageview != null)
            {
                imageview.setImageResource(FishKeeping.varietyImages[fishType]);
            }
            if(textview != null)
            {
                // Adding 0.001 before cutting to four characters keeps two decimals: 1.5 becomes
                // "1.501" and then "1.50".
                text = FishKeeping.varietyNames[fishType] + "\n" + keeping.sizeLabel + ": " + Float.toString(keeping.fishData.fishSize + 0.001F).substring(0, 4);
                if(dead)
                {
                    text = FishKeeping.varietyNames[fishType] + "\n-- " + keeping.deadLabel + " --";
                }
                textview.setText(text);
            }
        } else
        {
            if(imageview != null)
                imageview.setImageResource(R.drawable.fish_dummy);
            if(textview != null)
            {
                textview.setText("");
            }
        }
        if(button != null)
        {
            // Tags are strings because the click listener parses them back; a fresh listener is
            // attached on every bind.
            button.setTag(R.id.fish_id, Integer.toString(position));
            button.setTag(R.id.fish_type, Integer.toString(keeping.fishData.fishType));
            button.setTag(R.id.fish_size, Float.toString(keeping.fishData.fishSize));
            button.setOnClickListener(new FishItemClickListener(this));
        }
        return row;
    }

    final FishKeeping keeping;

    public FishListAdapter(FishKeeping keeping)
    {
        this.keeping = keeping;
    }
}
