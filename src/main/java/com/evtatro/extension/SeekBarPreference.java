/*
 * An integer preference edited in a dialog with a seek bar, whose range, unit suffix, text color
 * and right padding are read from standard Android attributes. The seek bar runs from 0 to
 * maxValue - minValue, so each read and write shifts by minValue. Dragging changes only the
 * in-memory value; onDialogClosed persists it when confirmed, and opening the dialog reloads the
 * persisted value.
 */
package com.evtatro.extension;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evtatro.anipet.koi.ad.R;

public class SeekBarPreference extends DialogPreference implements
		SeekBar.OnSeekBarChangeListener {
	// The default texts
	private String dialogMessage, unit;

	// The default values
	private int defaultValue, maxValue, minValue, textColor, paddingRight;

	// The SeekBar value
	private int value;

	// The SeekBar info text
	private TextView dialogMessageView, valueView, summaryView = null;

	// The SeekBar object
	private SeekBar seekBar;

	// Context
	private Context context;

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);

		textColor = -1;
		paddingRight = 0;
		maxValue = 100;
		minValue = 0;
		defaultValue = maxValue / 2;
		value = -10000;

		this.context = context;

		// The android attributes text, maxLines and minLines are reused to carry the unit suffix
		// and the value range.
		dialogMessage = attrs.getAttributeValue(
				"http://schemas.android.com/apk/res/android", "dialogMessage");
		unit = attrs.getAttributeValue(
				"http://schemas.android.com/apk/res/android", "text");

		defaultValue = attrs.getAttributeIntValue(
				"http://schemas.android.com/apk/res/android",
				"defaultValue", 0);
		maxValue = attrs.getAttributeIntValue(
				"http://schemas.android.com/apk/res/android", "maxLines", 100);
		minValue = attrs.getAttributeIntValue(
				"http://schemas.android.com/apk/res/android", "minLines", 0);
		// The fallback -1 is the ARGB int 0xFFFFFFFF, opaque white.
		textColor = attrs.getAttributeIntValue(
				"http://schemas.android.com/apk/res/android", "textColor", -1);

		String str = attrs.getAttributeValue(
				"http://schemas.android.com/apk/res/android", "paddingRight");
		if (str != null) {
			// Keeps the text before the first '.', e.g. "12.0dip" gives 12; a value without a '.'
			// or a failed parse leaves 0.
			try {
				String tmp = str.substring(0, str.indexOf('.'));
				paddingRight = Integer.parseInt(tmp);
			} catch (Exception ex) {
			}
		}

		value = defaultValue;
	}

	/**
	 * valueView exists only after onCreateDialogView, so this must run after it.
	 */
	private void updateValueText(int val) {
		String t = String.valueOf(val);
		if (unit != null)
			t = t + unit;
		valueView.setText(t);
	}

	/**
	 * Persists and notifies at once without a dialog; the change listener's answer is ignored
	 * here.
	 */
	public final void setValue(int value) {
		this.value = value;

		if (shouldPersist())
			persistInt(this.value);

		callChangeListener(new Integer(this.value));
		notifyChanged();
	}

	@Override
	protected void onBindDialogView(View v) {
		super.onBindDialogView(v);
		// With min 10, max 60 and value 35, the bar gets max 50 and progress 25.
		seekBar.setMax(this.maxValue - this.minValue);
		seekBar.setProgress(this.value - this.minValue);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);

		// Try if the preference is one of our custom Preferences
		TextView tmpSummaryView = (TextView) view
				.findViewById(R.id.text_box);

		if (tmpSummaryView != null) {
			summaryView = tmpSummaryView;
			summaryView.setTextColor(textColor);
			summaryView.setPadding(0, 0, paddingRight, 0);

			String t = String.valueOf(value);

			if (unit != null)
				t = t + unit;

			summaryView.setText(t);
		}
	}

	@Override
	protected View onCreateDialogView() {
		LinearLayout.LayoutParams params;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(6, 6, 6, 6);

		if (dialogMessage != null && dialogMessage.length() > 0) {
			dialogMessageView = new TextView(context);
			dialogMessageView.setTextSize(20);
			dialogMessageView.setTextColor(textColor);
			dialogMessageView.setPadding(20, 10, 20, 5);
			dialogMessageView.setText(dialogMessage);

			layout.addView(dialogMessageView);
		}

		valueView = new TextView(context);
		valueView.setGravity(Gravity.CENTER_HORIZONTAL);
		valueView.setTextSize(28);
		valueView.setTextColor(textColor);
		valueView.setPadding(20, 5, 20, 5);
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.addView(valueView, params);

		seekBar = new SeekBar(context);
		seekBar.setOnSeekBarChangeListener(this);
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.addView(seekBar, params);

		seekBar.setPadding(20, 5, 20, 20);

		if (shouldPersist()) {
			// Reloading each time the dialog opens drops any value left from an unconfirmed drag.
			value = getPersistedInt(defaultValue);
		}

		updateValueText(value);

		// Max is set before progress so the progress is not clamped to the previous max; callbacks
		// from these calls arrive with fromTouch false and only refresh the text.
		seekBar.setMax(maxValue - minValue);
		seekBar.setProgress(value - minValue);

		return layout;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		// Persists and notifies only when the dialog is confirmed and the change listener takes
		// the value; else the value drops the drags and goes back to the persisted one.
		if (positiveResult && callChangeListener(new Integer(value))) {
			if (shouldPersist())
				persistInt(value);

			notifyChanged();
		} else if (shouldPersist()) {
			value = getPersistedInt(defaultValue);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seek, int newValue,
			boolean fromTouch) {
		// Progress is offset back by minValue; only user drags change value.
		updateValueText(this.minValue + newValue);

		if (fromTouch)
			value = this.minValue + newValue;
	}

	@Override
	protected void onSetInitialValue(boolean restore, Object defaultValue) {
		super.onSetInitialValue(restore, defaultValue);

		if (restore) {
			// When not persisting, a restore starts at 0 rather than defaultValue.
			value = shouldPersist() ? getPersistedInt(this.defaultValue) : 0;
		} else {
			// The cast needs the given default to be an Integer.
			value = (Integer) defaultValue;
		}
	}

	/**
	 * All tracking happens in onProgressChanged, so the start and stop callbacks need nothing.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seek) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seek) {
	}
}
