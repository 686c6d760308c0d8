/*
 * A colour preference: opening the dialog reloads the stored int into a ColorSelectionView, and a
 * positive close stores the view's colour. setValue stores, notifies the change listener and
 * refreshes the preference, and the reset listener uses it as well.
 */
package com.evtatro.extension;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dialog preference that picks a colour with a ColorSelectionView and persists it as an int.
 */
public class ColorPreference extends DialogPreference {
	/**
	 * Used when nothing is stored and no default is given.
	 */
	private int value = 0xFF808080;
	private ColorSelectionView colorView = null;

	public ColorPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setValue(int value) {
		this.value = value;
		if (shouldPersist())
			persistInt(this.value);
		// The listener's return value is ignored; the value is already stored.
		callChangeListener(Integer.valueOf(this.value));
		notifyChanged();
	}

	@Override
	protected View onCreateDialogView() {
		colorView = new ColorSelectionView(getContext());
		// Re-read on every opening, so a value changed elsewhere is shown.
		if (shouldPersist())
			value = getPersistedInt(value);
		colorView.setColor(value);
		return colorView;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		// Cancelling keeps the old value; colorView is set only once a dialog has been created.
		if (positiveResult && colorView != null)
			setValue(colorView.getColor());
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		// The XML default, falling back to the current value when the attribute has none.
		return Integer.valueOf(a.getInt(index, value));
	}

	@Override
	protected void onSetInitialValue(boolean restore, Object defaultValue) {
		// Restoring reads the stored int; otherwise the Integer from onGetDefaultValue is taken
		// without being stored.
		value = restore ? getPersistedInt(value) : (Integer) defaultValue;
	}
}
