/*
 * Builds a single-choice dialog from a list of SettingBean: each row shows a bean's name and a
 * radio button set from its mSelected, and each row's click listener holds that bean. The dialog
 * never changes mSelected, so recording the new selection is left to the listener.
 */
package com.evrotia.livewallpaper.setting;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elrilia.nextlauncher.liverpaper.nextbase.R;

import java.util.List;

/**
 * A dialog with a title and one row a choice, the selected one marked. Choosing a row hands its
 * bean to the listener and closes; cancel closes without telling the listener.
 */
public class DlgSingleChoiceSelector extends Dialog {

	private OnSettingChangeListener mListener;

	public DlgSingleChoiceSelector(Context context, String title, List<SettingBean> items) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dlg_setting);

		((TextView) findViewById(R.id.desk_setting_dialog_singleormulti_title)).setText(title);
		// A row click is the choice, so only cancel is shown.
		findViewById(R.id.desk_setting_dialog_singleormulti_ok_btn).setVisibility(View.GONE);
		findViewById(R.id.desk_setting_dialog_singleormulti_cancel_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});

		ViewGroup content = (ViewGroup) findViewById(R.id.contentLayout);
		LayoutInflater inflater = LayoutInflater.from(context);
		// The bean is final so that each row's listener hands back its own bean.
		for (final SettingBean bean : items) {
			View row = inflater.inflate(R.layout.dlg_texture_listitem, content, false);
			((TextView) row.findViewById(R.id.textureName)).setText(bean.mName);
			((RadioButton) row.findViewById(R.id.textureRbt)).setChecked(bean.mSelected);
			// With no listener set, a row click only closes the dialog.
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					if (mListener != null) {
						mListener.onSettingChange(bean);
					}
				}
			});
			content.addView(row);
		}
	}

	public void setSettingListener(OnSettingChangeListener listener) {
		mListener = listener;
	}

	public static class SettingBean {
		/**
		 * The dialog never reads mType; the listener can use it to tell which choice was picked.
		 */
		public int mType;
		public String mName;
		public boolean mSelected;

		public SettingBean(int type, String name, boolean selected) {
			mType = type;
			mName = name;
			mSelected = selected;
		}
	}

	public interface OnSettingChangeListener {
		void onSettingChange(SettingBean bean);
	}
}
