/*
 * Settings panel that binds four preference rows to values stored through Properties under
 * PREFERENCE_COMMON_SETTING. After inflation it reads the stored show-beam flag and the beam and
 * sky types to set the checkbox, the beam row's enabled state and the summaries. Clicking the
 * fighter, beam or sky row opens a multiple- or single-choice dialog built from the currently
 * stored value. Each accepted change is written back, then announced with an ACTION_SETTING_CHANGE
 * broadcast whose EXTRA_SETTING_TYPE names the setting that changed.
 */
package com.evrotia.livewallpaper.setting;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.elrilia.nextlauncher.liverpaper.nextbase.R;
import com.elrilia.nextlauncher.liverpaper.nextbase.constant.Constant;
import com.evrotia.livewallpaper.setting.DlgMultipleChoiceSelector.ChoiceBean;
import com.evrotia.livewallpaper.setting.DlgMultipleChoiceSelector.OnChoiceChangeListener;
import com.evrotia.livewallpaper.setting.DlgSingleChoiceSelector.OnSettingChangeListener;
import com.evrotia.livewallpaper.setting.DlgSingleChoiceSelector.SettingBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens both to row clicks and to the show-beam checkbox's value changes.
 */
public class SettingParamsView extends FrameLayout implements View.OnClickListener, OnValueChangeListener {
	
	private Context mContext;
	
	private DeskSettingItemBaseView mFighterSetting;
	private DeskSettingItemCheckBoxView mShowBeamSetting;
	private DeskSettingItemBaseView mBeamSetting;
	private DeskSettingItemBaseView mSkySetting;
	
	/**
	 * Summary labels indexed by sky type minus one, so a stored type of 1 picks the first entry.
	 */
	private static final int[] SKY_SUMMARY_ARRAY = {
					R.string.sky_type_1,
					R.string.sky_type_2,
					R.string.sky_type_3,
					R.string.sky_type_4,
					R.string.sky_type_5};
	
	/**
	 * Beam labels indexed by type minus one; the beam dialog also takes its option names from
	 * here, so the dialog text matches the row summary.
	 */
	private static final int[] BEAM_SUMMARY_ARRAY = {
					R.string.beam_type_1,
					R.string.beam_type_2,
					R.string.beam_type_3,
					R.string.beam_type_4};

	public SettingParamsView(Context context) {
		super(context);
		// mContext is used for Properties and broadcasts, while the dialogs and their strings use
		// getContext().
		mContext = context;
	}
	
	public SettingParamsView(final Context context, final AttributeSet attrs) {
		super(context, attrs, 0);
		mContext = context;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The child rows can only be found once inflation has finished.
		initSetting();
	}
	
	private void initSetting() {
		mFighterSetting = (DeskSettingItemBaseView) findViewById(R.id.fighterSetting);
		mFighterSetting.setOnClickListener(this);
		mShowBeamSetting = (DeskSettingItemCheckBoxView) findViewById(R.id.showBeamSetting);
		mShowBeamSetting.setOnValueChangeListener(this);
		mBeamSetting = (DeskSettingItemBaseView) findViewById(R.id.beamSetting);
		mBeamSetting.setOnClickListener(this);
		mSkySetting = (DeskSettingItemBaseView) findViewById(R.id.skySetting);
		mSkySetting.setOnClickListener(this);
		
		// The show-beam flag defaults to true, so on first run the beam row starts enabled.
		Properties prop = new Properties(mContext, Constant.PREFERENCE_COMMON_SETTING);

		boolean showBeam = prop.getBoolean(Constant.SETTING_SHOW_BEAM, true);
		int beamTextureType =  prop.getInt(Constant.SETTING_BEAM_TEXTURE, Constant.BEAM_TYPE_1);
		mShowBeamSetting.setChecked(showBeam);
		if (showBeam) {
			mBeamSetting.setEnabled(true);
		} else {
			mBeamSetting.setEnabled(false);
		}
		// An out-of-range stored value falls back to BEAM_TYPE_1, e.g. 7 gives index 6, which is
		// at least 4. This relies on BEAM_TYPE_1 itself mapping to a valid index.
		if (beamTextureType - 1 < 0 || beamTextureType - 1 >= BEAM_SUMMARY_ARRAY.length) {
			beamTextureType = Constant.BEAM_TYPE_1;
		}
		mBeamSetting.setSummaryText(BEAM_SUMMARY_ARRAY[beamTextureType -1]);
		
		int skyTextureType = prop.getInt(Constant.SETTING_SKY_TEXTURE, Constant.SKY_TYPE_1);
		// Same guard for the sky, which has five labels.
		if (skyTextureType - 1 < 0 || skyTextureType - 1 >= SKY_SUMMARY_ARRAY.length) {
			skyTextureType = Constant.SKY_TYPE_1;
		}
		mSkySetting.setSummaryText(SKY_SUMMARY_ARRAY[skyTextureType - 1]);
	}
	
	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
			case R.id.fighterSetting:
			{
				final Properties prop = new Properties(mContext, Constant.PREFERENCE_COMMON_SETTING);
				// The value is stored as a comma list of type numbers. Entries that fail to parse
				// are logged and skipped, e.g. "1,x,3" gives [1,3]. An empty string leaves no
				// option checked.
				String typeStr = prop.getString(Constant.SETTING_FLY_FIGHTERS, Constant.DEFAULT_FLY_FIGHTERS);
				List<Integer> proFighter = new ArrayList<Integer>();
				if (!TextUtils.isEmpty(typeStr)) {
					String[] typeArray = typeStr.split(",");
					for (String s : typeArray) {
						try {
							int type = Integer.parseInt(s);
							proFighter.add(type);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				Context context = getContext();
				List<ChoiceBean> itemsList = new ArrayList<ChoiceBean>();
				// Each option starts checked only if its type appears in the stored list; the last
				// argument is its preview drawable.
				itemsList.add(new ChoiceBean(Constant.FIGHTER_TYPE_1, context.getString(
								R.string.fighter_type_1),
								proFighter.indexOf(Constant.FIGHTER_TYPE_1) >= 0,
								R.drawable.fighter_1_preview));
				itemsList.add(new ChoiceBean(Constant.FIGHTER_TYPE_2, context.getString(
								R.string.fighter_type_2),
								proFighter.indexOf(Constant.FIGHTER_TYPE_2) >= 0,
								R.drawable.fighter_2_preview));
				itemsList.add(new ChoiceBean(Constant.FIGHTER_TYPE_3, context.getString(
								R.string.fighter_type_3),
								proFighter.indexOf(Constant.FIGHTER_TYPE_3) >= 0,
								R.drawable.fighter_3_preview));
				DlgMultipleChoiceSelector dialog = new DlgMultipleChoiceSelector(context,
						context.getString(R.string.setting_fighter_title),
						itemsList);
				dialog.setChoiceListener(new OnChoiceChangeListener() {
					
					@Override
					public void onChoiceChange(final List<ChoiceBean> itemsList) {
						// Joins the mType of every bean the dialog passes back with commas, e.g.
						// types 1 and 3 give "1,3"; an empty list stores "". Unlike sky and beam,
						// this saves and broadcasts on every callback, even when nothing changed.
						String typeStr = "";
						for (int i = 0; i < itemsList.size(); i++) {
							ChoiceBean itemBean = itemsList.get(i);
							if (i < itemsList.size() - 1) {
								typeStr = typeStr + itemBean.mType + ",";
							} else {
								typeStr = typeStr + itemBean.mType;
							}
						}
						new Properties(mContext, Constant.PREFERENCE_COMMON_SETTING).saveString(Constant.SETTING_FLY_FIGHTERS, typeStr);
						Intent broadCastIntent = new Intent(Constant.ACTION_SETTING_CHANGE);
						broadCastIntent.putExtra(Constant.EXTRA_SETTING_TYPE, Constant.SETTING_TYPE_FIGHTER);
						mContext.sendBroadcast(broadCastIntent);
					}
				});
				dialog.show();
			}
				break;
			case R.id.skySetting:
			{
				final Properties prop = new Properties(mContext, Constant.PREFERENCE_COMMON_SETTING);
				// Captured when the dialog opens; the listener compares the choice against this
				// snapshot, not a fresh read.
				final int defaultType =  prop.getInt(Constant.SETTING_SKY_TEXTURE, Constant.SKY_TYPE_1);
				
				Context context = getContext();
				List<SettingBean> skyList = new ArrayList<SettingBean>();
				skyList.add(new SettingBean(Constant.SKY_TYPE_1, context.getString(
								R.string.sky_type_1),
								defaultType == Constant.SKY_TYPE_1));
				skyList.add(new SettingBean(Constant.SKY_TYPE_2, context.getString(
								R.string.sky_type_2),
								defaultType == Constant.SKY_TYPE_2));
				skyList.add(new SettingBean(Constant.SKY_TYPE_3, context.getString(
								R.string.sky_type_3),
								defaultType == Constant.SKY_TYPE_3));
				skyList.add(new SettingBean(Constant.SKY_TYPE_4, context.getString(
								R.string.sky_type_4),
								defaultType == Constant.SKY_TYPE_4));
				skyList.add(new SettingBean(Constant.SKY_TYPE_5, context.getString(
								R.string.sky_type_5),
								defaultType == Constant.SKY_TYPE_5));
				
				DlgSingleChoiceSelector dialog = new DlgSingleChoiceSelector(context,
						context.getString(R.string.setting_sky_title),
						skyList);
				OnSettingChangeListener listener = new OnSettingChangeListener() {
					
					@Override
					public void onSettingChange(final SettingBean bean) {
						// Choosing the already-stored type, or a null bean, saves nothing, leaves
						// the summary unchanged and sends no broadcast.
						if (bean != null 
								&& bean.mType != defaultType) {
							new Properties(mContext, Constant.PREFERENCE_COMMON_SETTING).saveInt(Constant.SETTING_SKY_TEXTURE, bean.mType);
							mSkySetting.setSummaryText(bean.mName);
							Intent intent = new Intent(Constant.ACTION_SETTING_CHANGE);
							intent.putExtra(Constant.EXTRA_SETTING_TYPE, Constant.SETTING_TYPE_SKY);
							mContext.sendBroadcast(intent);
						}
					}
				};
				dialog.setSettingListener(listener);
				dialog.show();
			}
				break;
			case R.id.beamSetting:
			{
				final Properties prop = new Properties(mContext, Constant.PREFERENCE_COMMON_SETTING);
				final int defaultType =  prop.getInt(Constant.SETTING_BEAM_TEXTURE, Constant.BEAM_TYPE_1);
				
				Context context = getContext();
				List<SettingBean> beamList = new ArrayList<SettingBean>();
				// Option labels come from BEAM_SUMMARY_ARRAY in index order, so type N uses entry
				// N-1.
				beamList.add(new SettingBean(Constant.BEAM_TYPE_1, context.getString(
								BEAM_SUMMARY_ARRAY[0]),
								defaultType == Constant.BEAM_TYPE_1));
				beamList.add(new SettingBean(Constant.BEAM_TYPE_2, context.getString(
								BEAM_SUMMARY_ARRAY[1]),
								defaultType == Constant.BEAM_TYPE_2));
				beamList.add(new SettingBean(Constant.BEAM_TYPE_3, context.getString(
								BEAM_SUMMARY_ARRAY[2]),
								defaultType == Constant.BEAM_TYPE_3));
				beamList.add(new SettingBean(Constant.BEAM_TYPE_4, context.getString(
								BEAM_SUMMARY_ARRAY[3]),
								defaultType == Constant.BEAM_TYPE_4));

				DlgSingleChoiceSelector dialog = new DlgSingleChoiceSelector(context,
						context.getString(R.string.setting_beam_title),
						beamList);
				OnSettingChangeListener listener = new OnSettingChangeListener() {
					
					@Override
					public void onSettingChange(final SettingBean bean) {
						// Same rule as for the sky: only a different type is saved, shown and
						// broadcast.
						if (bean != null 
								&& bean.mType != defaultType) {
							new Properties(mContext, Constant.PREFERENCE_COMMON_SETTING).saveInt(Constant.SETTING_BEAM_TEXTURE, bean.mType);
							mBeamSetting.setSummaryText(bean.mName);
							Intent intent = new Intent(Constant.ACTION_SETTING_CHANGE);
							intent.putExtra(Constant.EXTRA_SETTING_TYPE, Constant.SETTING_TYPE_BEAM);
							mContext.sendBroadcast(intent);
						}
					}
				};
				dialog.setSettingListener(listener);
				dialog.show();
			}
				break;
			default:
				break;
		}
	}
	
	@Override
	public boolean onValueChange(DeskSettingItemBaseView originalView, Object value) {
		// value must be a non-null Boolean; any other object makes the cast throw.
		boolean showBeam = (Boolean) value;
		if (showBeam) {
			mBeamSetting.setEnabled(true);
		} else {
			mBeamSetting.setEnabled(false);
		}
		// Saves the flag and broadcasts SETTING_TYPE_SHOW_BEAM on every call, with no check
		// against the previously stored value.
		new Properties(mContext, Constant.PREFERENCE_COMMON_SETTING).saveBoolean(Constant.SETTING_SHOW_BEAM, showBeam);
		
		Intent broadCastIntent = new Intent(Constant.ACTION_SETTING_CHANGE);
		broadCastIntent.putExtra(Constant.EXTRA_SETTING_TYPE, Constant.SETTING_TYPE_SHOW_BEAM);
		mContext.sendBroadcast(broadCastIntent);
		return false;
	}
	
	@Override
	public boolean onSeekBarValueChange(DeskSettingItemBaseView originalView, Object value) {
		return false;
	}
	
}
