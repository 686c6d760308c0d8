/*
 * Lets the user choose a koi variety and size for one tank slot. onCreate reads the slot id,
 * current type and size from the launching intent and preselects the matching entry in the
 * expandable variety list. It also fills the type label, the size label and the size seek bar.
 * Child clicks update the selection and the type label. Which groups are expanded is restored from
 * private preferences in onCreate and saved again in onPause.
 */
package com.evtatro.anipet.aquarium.engine;

import android.app.ExpandableListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evtatro.anipet.koi.ad.R;

public class FishExchange extends ExpandableListActivity {

	/**
	 * These point at the same arrays as FishKeeping, so group, child and variety indexes mean the
	 * same thing on both screens.
	 */
	static final int[][] typeGroups = FishKeeping.typeGroups;
	static String[] groupNames = FishKeeping.typeNames;
	static String[] varietyNames = FishKeeping.varietyNames;
	static final int[] varietyIcons = FishKeeping.varietyImages;
	
	Context context = null;
	private Bitmap preview = null;
	private ImageListAdapter adapter = null;
	
	int fishId = -1;
	int fishType = -1;
	float fishSize = 1.0f;

	private TextView typeView = null;
	TextView sizeView = null;
	
	/**
	 * Group and child of the current pick, -1 until one is clicked or matched from the intent.
	 */
	int selectedGroup = -1;
	int selectedChild = -1;
	private String sizeLabel = "Size";
	
	/**
	 * Returns -1 for any group or child out of range; for example, group 1, child 2 gives
	 * typeGroups[1][2] = 4.
	 */
	public static int getFishType(int group, int child) {
		if (group >= 0 && group < groupNames.length &&
				    child >= 0 && child < typeGroups[group].length) {
			return typeGroups[group][child];
		}
		return -1;
	}
	
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		selectedGroup = groupPosition;
		selectedChild = childPosition;
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		if (typeView != null) {
			// fishType is recomputed only while the type label exists.
			fishType = getFishType(selectedGroup, selectedChild);
			typeView.setText(fishType < 0 ? "" : varietyNames[fishType]);
		}
		// Returning true marks the click as handled.
		return true;
	}	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Intent intent = getIntent();
		if (intent != null) {
			fishId = intent.getIntExtra("fishId", -1);
			if (fishId < 0) {
				setResult(RESULT_CANCELED, null);
				finish();
			}
			fishType = intent.getIntExtra("fishType", -1);
			fishSize = intent.getFloatExtra("fishSize", 1.0f);

			// Finds the group and child that hold the incoming type; for example, type 9 gives
			// group 5, child 1. An unknown type leaves both at -1.
			if (fishType != -1) {
				for (int group = 0; group < groupNames.length; group++) {
					for (int child = 0; child < typeGroups[group].length; child++) {
						if (typeGroups[group][child] == fishType) {
							selectedGroup = group;
							selectedChild = child;
						}
					}
				}
			}
		}

		context = this;
		setContentView(R.layout.fish_exchange);
		
		typeView = (TextView) findViewById(R.id.fish_type_value);
		if (typeView != null) {
			typeView.setText(fishType < 0 ? "" : varietyNames[fishType]);
		}
		sizeView = (TextView)findViewById(R.id.fish_size_value);
		if (sizeView != null) {
			// Adding 0.001 and cutting to four characters shows two decimals: 2.5 becomes "2.501"
			// and then "2.50".
			sizeView.setText(Float.toString(fishSize + 0.001f).substring(0, 4));
		}
		
		SeekBar sb = (SeekBar) findViewById(R.id.fish_size_seekbar);
		// Each seek bar step is 0.1 above size 1, so size 2.5 gives 15. The maximum is at least 20
		// and grows for larger fish; for example, size 3.5 gives 25.
		int count = (int) ((fishSize - 1) * 10);
		sb.setMax(count > 20 ? count : 20);
		sb.setProgress(count);
		sb.setOnSeekBarChangeListener(new SizeSeekBarListener(this));

		Button exchange = (Button)findViewById(R.id.exchange);
		if (exchange != null) {
			exchange.setOnClickListener(new ConfirmClickListener(this));
		}
		Button remove = (Button)findViewById(R.id.remove);
		if (remove != null) {
			remove.setOnClickListener(new ResetFishClickListener(this));
		}
		Button cancel = (Button)findViewById(R.id.cancel);
		if (cancel != null) {
			cancel.setOnClickListener(new CloseClickListener(this));
		}
		
		sizeLabel = context.getResources().getString(
				R.string.fishkeeping_info_size);

		adapter = new ImageListAdapter(this);
		setListAdapter(adapter);
		
		// Cancelled is the default result, so leaving unless it is replaced changes nothing.
		setResult(RESULT_CANCELED, null);

		SharedPreferences pref = getSharedPreferences("FishExchange", MODE_PRIVATE);
		ExpandableListView lv = getExpandableListView();
		for (int i = 0; i < getExpandableListAdapter().getGroupCount(); i++) {
			// Groups with no saved state start expanded.
			boolean expand = pref.getBoolean("group" + i, true);
			if (expand) {
				lv.expandGroup(i);
			}
		}
	}
	
	@Override
	public void onPause() {
		ExpandableListView lv = getExpandableListView();
		SharedPreferences pref = getSharedPreferences("FishExchange", MODE_PRIVATE);
		SharedPreferences.Editor ed = pref.edit();
		for (int i = 0; i < getExpandableListAdapter().getGroupCount(); i++) {
			ed.putBoolean("group" + i, lv.isGroupExpanded(i));
		}
		ed.commit();
		super.onPause();
	}

}
