package com.evrotia.livewallpaper.setting;

/**
 * Told when a setting row changes its value.
 */
public interface OnValueChangeListener {

	boolean onValueChange(DeskSettingItemBaseView originalView, Object value);

	boolean onSeekBarValueChange(DeskSettingItemBaseView originalView, Object value);
}
