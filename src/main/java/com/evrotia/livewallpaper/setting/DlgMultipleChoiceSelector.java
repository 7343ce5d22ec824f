/*
 * Builds a multiple-choice dialog from a list of ChoiceBean, keeping each row's check box in
 * mCheckBoxes at the same index as its bean. Ticking a row changes only its box; the beans change
 * only on confirm. Confirm writes every box's state back into its bean's mChecked before the
 * listener sees the result, so cancel leaves the beans exactly as they were.
 */
package com.evrotia.livewallpaper.setting;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrilia.nextlauncher.liverpaper.nextbase.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog with a title and one row a choice: its preview, its name and a check box. Confirm
 * hands the checked beans, in list order, to the listener; cancel hands nothing. Both close it.
 */
public class DlgMultipleChoiceSelector extends Dialog {

	private List<ChoiceBean> mItems;
	/**
	 * Parallel to mItems: entry i is the box of row i, which is what lets confirm pair them by
	 * index.
	 */
	private List<CheckBox> mCheckBoxes = new ArrayList<CheckBox>();
	private OnChoiceChangeListener mListener;

	public DlgMultipleChoiceSelector(Context context, String title, List<ChoiceBean> items) {
		super(context);
		mItems = items;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dlg_setting);

		((TextView) findViewById(R.id.desk_setting_dialog_singleormulti_title)).setText(title);
		findViewById(R.id.desk_setting_dialog_singleormulti_ok_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						confirm();
					}
				});
		findViewById(R.id.desk_setting_dialog_singleormulti_cancel_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});

		ViewGroup content = (ViewGroup) findViewById(R.id.contentLayout);
		LayoutInflater inflater = LayoutInflater.from(context);
		// Rows are added in list order, so the order of mCheckBoxes matches mItems.
		for (ChoiceBean bean : items) {
			View row = inflater.inflate(R.layout.dlg_fighter_listitem, content, false);
			((ImageView) row.findViewById(R.id.image)).setImageResource(bean.mPreviewDrawable);
			((TextView) row.findViewById(R.id.title)).setText(bean.mName);
			final CheckBox checkBox = (CheckBox) row.findViewById(R.id.fighterCheckBox);
			checkBox.setChecked(bean.mChecked);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A click anywhere on the row toggles its box; the bean stays as it was until
					// confirm.
					checkBox.toggle();
				}
			});
			mCheckBoxes.add(checkBox);
			content.addView(row);
		}
	}

	private void confirm() {
		List<ChoiceBean> checked = new ArrayList<ChoiceBean>();
		for (int i = 0; i < mItems.size(); i++) {
			ChoiceBean bean = mItems.get(i);
			// Every bean is written back, unchecked ones too, so the caller's list matches the
			// dialog even for beans left out of the result.
			bean.mChecked = mCheckBoxes.get(i).isChecked();
			if (bean.mChecked) {
				checked.add(bean);
			}
		}
		dismiss();
		// With no listener set, confirm still stores the choice in the beans.
		if (mListener != null) {
			mListener.onChoiceChange(checked);
		}
	}

	public void setChoiceListener(OnChoiceChangeListener listener) {
		mListener = listener;
	}

	public static class ChoiceBean {
		/**
		 * The dialog never reads mType; it travels with the bean so the listener can tell the
		 * choices apart.
		 */
		public int mType;
		public String mName;
		public boolean mChecked;
		/**
		 * A drawable resource id, shown as the row's preview image.
		 */
		public int mPreviewDrawable;

		public ChoiceBean(int type, String name, boolean checked, int previewDrawable) {
			mType = type;
			mName = name;
			mChecked = checked;
			mPreviewDrawable = previewDrawable;
		}
	}

	public interface OnChoiceChangeListener {
		void onChoiceChange(List<ChoiceBean> itemsList);
	}
}
