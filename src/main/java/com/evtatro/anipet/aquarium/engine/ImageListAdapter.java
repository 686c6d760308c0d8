/*
 * Feeds an expandable list of fish varieties, grouped by FishExchange.groupNames with each group's
 * children taken from the matching typeGroups entry. FishExchange.getFishType maps a group and
 * child position to a variety index, which picks the icon and name shown. The row whose group and
 * child both match the exchange's current selection is drawn checked, so the list marks the chosen
 * variety.
 */
package com.evtatro.anipet.aquarium.engine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtatro.anipet.koi.ad.R;

public final class ImageListAdapter extends BaseExpandableListAdapter
{
    @Override
    public final Object getChild(int groupPosition, int childPosition)
    {
        // Returns the variety index for the position, not a view or name.
        return FishExchange.getFishType(groupPosition, childPosition);
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition)
    {
        // Child ids are positions within a group, so equal ids recur across groups.
        return childPosition;
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        View row;
        if(convertView == null)
        {
            row = ((LayoutInflater)exchange.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.image_list_item, null);
        } else
        {
            row = convertView;
        }
        ImageView imageview = (ImageView)row.findViewById(R.id.image_list_image);
        CheckedTextView checkedtextview = (CheckedTextView)row.findViewById(R.id.image_list_text);
        int fishType = FishExchange.getFishType(groupPosition, childPosition);
        // Rows with an invalid type keep whatever image and text a reused view already had.
        if(fishType >= 0 && fishType < FishExchange.varietyIcons.length)
        {
            if(imageview != null && FishExchange.varietyIcons != null)
            {
                imageview.setImageResource(FishExchange.varietyIcons[fishType]);
            }
            if(checkedtextview != null)
            {
                checkedtextview.setText(FishExchange.varietyNames[fishType]);
                // Checked only when both the selected group and child match; every other row is
                // cleared, which resets reused views.
                boolean checked = false;
                if(exchange.selectedGroup == groupPosition)
                {
                    checked = false;
                    if(exchange.selectedChild == childPosition)
                        checked = true;
                }
                checkedtextview.setChecked(checked);
            }
        }
        return row;
    }

    @Override
    public final int getChildrenCount(int groupPosition)
    {
        int count;
        // Group positions outside groupNames report no children instead of indexing typeGroups.
        if(groupPosition >= 0 && groupPosition < FishExchange.groupNames.length)
            count = FishExchange.typeGroups[groupPosition].length;
        else
            count = 0;
        return count;
    }

    @Override
    public final Object getGroup(int groupPosition)
    {
        return FishExchange.groupNames[groupPosition];
    }

    @Override
    public final int getGroupCount()
    {
        return FishExchange.groupNames.length;
    }

    @Override
    public final long getGroupId(int groupPosition)
    {
        return groupPosition;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        View row;
        if(convertView == null)
        {
            row = ((LayoutInflater)exchange.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.image_list_group, null);
        } else
        {
            row = convertView;
        }
        TextView textview = (TextView)row.findViewById(R.id.image_list_text);
        if(textview != null)
        {
            textview.setText(getGroup(groupPosition).toString());
        }
        return row;
    }

    @Override
    public final boolean hasStableIds()
    {
        // Declared stable because ids are positions and the static tables do not change.
        return true;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }

    final FishExchange exchange;

    public ImageListAdapter(FishExchange exchange)
    {
        this.exchange = exchange;
    }
}
