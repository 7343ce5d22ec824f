package com.evrotia.livewallpaper.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrilia.nextlauncher.liverpaper.nextbase.R;

/**
 * One setting row: a title and a summary, set from the layout with the titleText and summaryText
 * attributes. A disabled row is drawn with disabled children and ignores clicks.
 */
public class DeskSettingItemBaseView extends LinearLayout {

	private TextView mTitle;
	private TextView mSummary;

	public DeskSettingItemBaseView(Context context) {
		this(context, null);
	}

	public DeskSettingItemBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setClickable(true);
		LayoutInflater.from(context).inflate(R.layout.desk_setting_item_base_view, this, true);
		mTitle = (TextView) findViewById(R.id.title);
		mSummary = (TextView) findViewById(R.id.summary);

		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DeskSettingItemView);
			mTitle.setText(a.getString(R.styleable.DeskSettingItemView_titleText));
			setSummaryText(a.getString(R.styleable.DeskSettingItemView_summaryText));
			a.recycle();
		}
	}

	public void setSummaryText(int resId) {
		setSummaryText(getContext().getString(resId));
	}

	public void setSummaryText(String summary) {
		mSummary.setText(summary);
		mSummary.setVisibility(summary == null || summary.length() == 0 ? View.GONE : View.VISIBLE);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		setChildrenEnabled(this, enabled);
	}

	private static void setChildrenEnabled(ViewGroup group, boolean enabled) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			child.setEnabled(enabled);
			if (child instanceof ViewGroup) {
				setChildrenEnabled((ViewGroup) child, enabled);
			}
		}
	}

	/**
	 * View.performClick still calls the listener on a disabled view, so a disabled row stops here.
	 */
	@Override
	public boolean performClick() {
		if (!isEnabled()) {
			return false;
		}
		return super.performClick();
	}
}
