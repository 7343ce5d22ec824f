package com.evrotia.livewallpaper.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * A setting row with a check box at its end. A click on the row toggles the box and tells the
 * listener the new state as a Boolean.
 */
public class DeskSettingItemCheckBoxView extends DeskSettingItemBaseView {

	private CheckBox mCheckBox;
	private OnValueChangeListener mListener;

	public DeskSettingItemCheckBoxView(Context context) {
		this(context, null);
	}

	public DeskSettingItemCheckBoxView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCheckBox = new CheckBox(context);
		// The row takes the clicks; the box only shows the state.
		mCheckBox.setClickable(false);
		mCheckBox.setFocusable(false);
		addView(mCheckBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Sets the box without telling the listener.
	 */
	public void setChecked(boolean checked) {
		mCheckBox.setChecked(checked);
	}

	public void setOnValueChangeListener(OnValueChangeListener listener) {
		mListener = listener;
	}

	@Override
	public boolean performClick() {
		if (!isEnabled()) {
			return false;
		}
		mCheckBox.toggle();
		if (mListener != null) {
			mListener.onValueChange(this, Boolean.valueOf(mCheckBox.isChecked()));
		}
		super.performClick();
		return true;
	}
}
