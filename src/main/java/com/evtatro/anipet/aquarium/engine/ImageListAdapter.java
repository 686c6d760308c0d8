package com.evtatro.anipet.aquarium.engine;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtatro.anipet.koi.ad.R;

/**
 * Expandable list of fish varieties; each group row lists one group's types from
 * FishExchange.typeGroups.
 */
public final class ImageListAdapter extends BaseExpandableListAdapter
{
    @Override
    public final Object getChild(int i, int j)
    {
        return FishExchange.getFishType(i, j);
    }

    @Override
    public final long getChildId(int i, int j)
    {
        // The child index is used as its id, so ids are stable only within a group.
        return j;
    }

    @Override
    public final View getChildView(int i, int j, boolean flag, View view, ViewGroup viewgroup)
    {
        View view1;
        // Recycled rows are reused; a new row is inflated only when none is passed in.
        if(view == null)
        {
            view1 = ((LayoutInflater)exchange.context.getSystemService("layout_inflater")).inflate(R.layout.image_list_item, null);
        } else
        {
            view1 = view;
        }
        ImageView imageview = (ImageView)view1.findViewById(R.id.image_list_image);
        CheckedTextView checkedtextview = (CheckedTextView)view1.findViewById(R.id.image_list_text);
        int k = FishExchange.getFishType(i, j);
        // Types outside the icon table leave the recycled row's previous image and text unchanged.
        if(k >= 0 && k < FishExchange.varietyIcons.length)
        {
            if(imageview != null && FishExchange.varietyIcons != null)
            {
                int l = FishExchange.varietyIcons[k];
                imageview.setImageResource(l);
            }
            if(checkedtextview != null)
            {
                String s = FishExchange.varietyNames[k];
                checkedtextview.setText(s);
                boolean flag1 = false;
                // Only the row at both the selected group and the selected child is checked; every
                // other row is unchecked.
                if(exchange.selectedGroup == i)
                {
                    flag1 = false;
                    if(exchange.selectedChild == j)
                        flag1 = true;
                }
                checkedtextview.setChecked(flag1);
            }
        }
        return view1;
    }

    @Override
    public final int getChildrenCount(int i)
    {
        int j;
        // Out-of-range groups have no children instead of throwing.
        if(i >= 0 && i < FishExchange.groupNames.length)
            j = FishExchange.typeGroups[i].length;
        else
            j = 0;
        return j;
    }

    @Override
    public final Object getGroup(int i)
    {
        return FishExchange.groupNames[i];
    }

    @Override
    public final int getGroupCount()
    {
        return FishExchange.groupNames.length;
    }

    @Override
    public final long getGroupId(int i)
    {
        return i;
    }

    @Override
    public final View getGroupView(int i, boolean flag, View view, ViewGroup viewgroup)
    {
        View view1;
        if(view == null)
        {
            view1 = ((LayoutInflater)exchange.context.getSystemService("layout_inflater")).inflate(R.layout.image_list_group, null);
        } else
        {
            view1 = view;
        }
        TextView textview = (TextView)view1.findViewById(R.id.image_list_text);
        if(textview != null)
        {
            String s = getGroup(i).toString();
            textview.setText(s);
        }
        return view1;
    }

    @Override
    public final boolean hasStableIds()
    {
        return true;
    }

    @Override
    public final boolean isChildSelectable(int i, int j)
    {
        return true;
    }

    final FishExchange exchange;

    public ImageListAdapter(FishExchange fishexchange)
    {
        exchange = fishexchange;
    }
}
