package com.evtatro.anipet.aquarium.engine;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtatro.anipet.koi.ad.R;

/**
 * Always shows 15 rows, one per preference slot 0 to 14.
 */
public final class FishListAdapter extends BaseAdapter
{
    @Override
    public final int getCount()
    {
        return 15;
    }

    @Override
    public final Object getItem(int i)
    {
        return Integer.valueOf(i);
    }

    @Override
    public final long getItemId(int i)
    {
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        View view1;
        if(view == null)
        {
            view1 = ((LayoutInflater)keeping.context.getSystemService("layout_inflater")).inflate(R.layout.fish_list_item, null);
        } else
        {
            view1 = view;
        }
        ImageView imageview = (ImageView)view1.findViewById(R.id.fish_list_image);
        TextView textview = (TextView)view1.findViewById(R.id.fish_list_text);
        Button button = (Button)view1.findViewById(R.id.fish_list_button);
        // Reloads slot i into the shared keeping.fishData on every bind; everything after this
        // reads that shared object.
        FishDatabase.loadFishFromPrefs(keeping.context, keeping.fishData, i);
        String s;
        int j;
        int k;
        String s1;
        StringBuilder stringbuilder;
        j = keeping.fishData.fishType;
        // A fish shows as dead only when settings are enabled and its energy is zero or less.
        if(keeping.settingsEnabled && keeping.fishData.fishEnergy <= 0.0F)
            k = 1;
        else
            k = 0;
        s = null;
        if(j >= 0 && j < FishKeeping.varietyImages.length)
        {
            if(imageview != null)
            {
                int i1 = FishKeeping.varietyImages[j];
                imageview.setImageResource(i1);
            }
            if(textview != null)
            {
                stringbuilder = new StringBuilder();
                String s2 = FishKeeping.varietyNames[j];
                // The size shows two decimals by the same +0.001 and four-character cut used by
                // the size slider.
                s = stringbuilder.append(s2).append("\n").append(keeping.sizeLabel).append(": ").append(Float.toString(keeping.fishData.fishSize + 0.001F).substring(0, 4)).toString();
                if(k != 0)
                {
                    StringBuilder stringbuilder1 = (new StringBuilder()).append(FishKeeping.varietyNames[j]).append("\n-- ");
                    String s3 = keeping.deadLabel;
                    s1 = stringbuilder1.append(s3).append(" --").toString();
                    s = s1;
                }
                textview.setText(s);
            }
        } else
        {
            if(imageview != null)
                imageview.setImageResource(R.drawable.fish_dummy);
            if(textview != null)
            {
                // Empty or unknown slots show the placeholder image and no text.
                s = "";
                textview.setText(s);
            }
        }
        if(button != null)
        {
            // Values are stored as strings on the button, since the shared fishData is overwritten
            // when the next row binds.
            button.setTag(R.id.fish_id, Integer.toString(i));
            FishData fishdata = keeping.fishData;
            int l = fishdata.fishType;
            button.setTag(R.id.fish_type, Integer.toString(l));
            FishData fishdata1 = keeping.fishData;
            float f = fishdata1.fishSize;
            button.setTag(R.id.fish_size, Float.toString(f));
            FishItemClickListener fishitemclicklistener = new FishItemClickListener(this);
            button.setOnClickListener(fishitemclicklistener);
        }
        return view1;
    }

    final FishKeeping keeping;

    public FishListAdapter(FishKeeping fishkeeping)
    {
        keeping = fishkeeping;
    }
}
