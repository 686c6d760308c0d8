/*
 * An expandable list activity whose groups and children come from InfoListAdapter.
 */
package com.evtatro.anipet.aquarium.engine;

import android.app.ExpandableListActivity;
import android.content.Context;
import android.os.Bundle;

/* The info screen: the groups of InfoListAdapter */
public class aniPet extends ExpandableListActivity {
    Context context = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The adapter gets this activity as its context.
        setListAdapter(new InfoListAdapter(this));
    }
}
