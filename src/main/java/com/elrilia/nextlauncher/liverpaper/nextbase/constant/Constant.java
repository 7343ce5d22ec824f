/*
 * Shared string keys and integer codes for the live wallpaper's settings: package and service
 * names, a settings-change action with an extra that carries the setting type, preference key
 * names, and numbered choices for fighters, sky and beam.
 */
package com.elrilia.nextlauncher.liverpaper.nextbase.constant;

public class Constant {
	public static final String PACKAGE_NAME = "com.elrilia.nextlauncher.liverpaper.nextbase";
	public static final String SERVICE_NAME = "com.elrilia.nextlauncher.liverpaper.nextbase.LiveWallpaperEntranceService";
	public static final String ACTION_SETTING_CHANGE = "com.elrilia.nextlauncher.liverpaper.nextbase.ACTION_SETTING_CHANGE";
	public final static String PREFERENCE_COMMON_SETTING = "common_setting";
	public final static String EXTRA_SETTING_TYPE = "setting_type";  
	
	public static final String SETTING_FLY_FIGHTERS = "fly_fighters";
	public static final String SETTING_SKY_TEXTURE = "sky_texture";
	public static final String SETTING_BEAM_TEXTURE = "beam_texture";
	public static final String SETTING_SHOW_BEAM = "show_beam";
	
	/**
	 * Codes run from 1 to 4, and SHOW_BEAM is 3 while BEAM is 4, which differs from the order of
	 * the key strings above.
	 */
	public static final int SETTING_TYPE_FIGHTER = 1;
	public static final int SETTING_TYPE_SKY = 2;
	public static final int SETTING_TYPE_SHOW_BEAM = 3;
	public static final int SETTING_TYPE_BEAM = 4;
	
	/**
	 * Comma-separated default whose entries equal the FIGHTER_TYPE_ values 1, 2 and 3.
	 */
	public static final String DEFAULT_FLY_FIGHTERS = "1,2,3";
	
	public static final int FIGHTER_TYPE_1 = 1;
	public static final int FIGHTER_TYPE_2 = 2;
	public static final int FIGHTER_TYPE_3 = 3;
	
	/**
	 * Sky choices are numbered 1 to 5 and beam choices 1 to 4, and both start at 1, not 0.
	 */
	public static final int SKY_TYPE_1 = 1;
	public static final int SKY_TYPE_2 = 2;
	public static final int SKY_TYPE_3 = 3;
	public static final int SKY_TYPE_4 = 4;
	public static final int SKY_TYPE_5 = 5;

	public static final int BEAM_TYPE_1 = 1;
	public static final int BEAM_TYPE_2 = 2;
	public static final int BEAM_TYPE_3 = 3;	
	public static final int BEAM_TYPE_4 = 4;
}
