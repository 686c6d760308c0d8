/*
 * Feeds an expandable list of five fixed information sections from string resources, each with a
 * title and one child text. Views are inflated only when no convertView is offered and are reused
 * otherwise. getChild and getGroup return resource ids, which the view methods read back through
 * toString and parseInt. The first section's child text has an extra string appended.
 */
package com.evtatro.anipet.aquarium.engine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.evtatro.anipet.koi.ad.R;

/* Adapter for information list */
public final class InfoListAdapter extends BaseExpandableListAdapter {
    /**
     * Title resource ids, one per group; their count sets getGroupCount.
     */
    private int[] groupTitleIds = new int[] {
            R.string.info_introduction_title,
            R.string.info_requirement_title,
            R.string.info_installation_title,
            R.string.info_manual_title,
            R.string.info_version_title

    };

    /**
     * Child text ids per group, in the same order as groupTitleIds.
     */
    private int[][] childTextIds = new int[][] {
            { R.string.info_introduction },
            { R.string.info_requirement },
            { R.string.info_installation },
            { R.string.info_manual },
            { R.string.info_version },

    };

    final aniPet pet;

    public InfoListAdapter(aniPet _sup) {
        pet = _sup;
    }

    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        // Returns an int resource id boxed as an Integer.
        return childTextIds[groupPosition][childPosition];
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        return (long) childPosition;
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.pet.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the list view supplies its own layout params.
            convertView = inflater.inflate(R.layout.info_list_item, null);

            TextView textView = (TextView) convertView;
            // Sets the text colour to its colour list's default, so it no longer changes with view
            // state.
            textView.setTextColor(textView.getTextColors()
                    .getDefaultColor());
        }

        if (convertView != null) {
            int id = Integer.parseInt(getChild(groupPosition, childPosition).toString());
            String text = this.pet.context.getString(id);
            // The first group's text gets an extra string appended to it.
            if (groupPosition == 0) {
                text += this.pet.context.getString(R.string.info_introduction_trial_version);
            }

            TextView textView = (TextView) convertView;
            textView.setText(text);
        }

        return convertView;
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        // Out-of-range groups report no children instead of throwing.
        if (groupPosition < 0 || groupPosition >= groupTitleIds.length) {
            return 0;
        }

        return childTextIds[groupPosition].length;
    }

    @Override
    public final Object getGroup(int groupPosition) {
        return groupTitleIds[groupPosition];
    }

    @Override
    public final int getGroupCount() {
        return groupTitleIds.length;
    }

    @Override
    public final long getGroupId(int groupPosition) {
        return (long) groupPosition;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.pet.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.info_list_group, null);
        }

        if (convertView != null) {
            int id = Integer.parseInt(getGroup(groupPosition).toString());
            TextView textView = (TextView) convertView;
            textView.setText(id);
        }

        return convertView;
    }

    @Override
    public final boolean hasStableIds() {
        // Ids are positions in a fixed list, so they never change for an item.
        return true;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        // The entries are read-only text.
        return false;
    }
}
