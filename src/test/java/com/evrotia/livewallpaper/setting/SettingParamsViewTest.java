package com.evrotia.livewallpaper.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elrilia.nextlauncher.liverpaper.nextbase.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The options panel as the settings screen shows it: each choice is saved in "common_setting"
 * and announced with ACTION_SETTING_CHANGE.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingParamsViewTest {

	/**
	 * This is a literal string rather than the constant, so a change to the action's value breaks
	 * this test.
	 */
	private static final String ACTION = "com.elrilia.nextlauncher.liverpaper.nextbase.ACTION_SETTING_CHANGE";

	private Application mApp;
	private Activity mActivity;
	private Properties mProp;

	@Before
	public void setUp() {
		mApp = RuntimeEnvironment.getApplication();
		mActivity = Robolectric.buildActivity(WallpaperSettingActivity.class).setup().get();
		// Reads the same preference file that the panel writes to.
		mProp = new Properties(mApp, "common_setting");
	}

	@Test
	public void skyAndBeamTextureAreSavedShownAndAnnounced() {
		// The summaries show the stored choice, or the default 1 when nothing is stored yet.
		assertEquals("Choose the fighters that fly", summary(R.id.fighterSetting));
		assertEquals("Sky 1", summary(R.id.skySetting));
		assertEquals("Beam 1", summary(R.id.beamSetting));

		row(R.id.skySetting).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// With nothing stored, the first choice is checked.
		assertTrue(((RadioButton) choice(dialog, 0).findViewById(R.id.textureRbt)).isChecked());
		// Choices are zero-based and stored values one-based, so index 2 saves 3. A single choice
		// saves and closes the dialog without an OK button.
		choice(dialog, 2).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(3, mProp.getInt("sky_texture", 1));
		assertEquals("Sky 3", summary(R.id.skySetting));
		// The setting types seen here: 1 fighters, 2 sky, 3 show beam, 4 beam texture.
		assertAnnounced(2);

		row(R.id.beamSetting).performClick();
		choice(ShadowDialog.getLatestDialog(), 3).performClick();
		assertEquals(4, mProp.getInt("beam_texture", 1));
		assertEquals("Beam 4", summary(R.id.beamSetting));
		assertAnnounced(4);

		// A new screen shows what is stored.
		mActivity = Robolectric.buildActivity(WallpaperSettingActivity.class).setup().get();
		// The new screen reads its summaries from the stored values rather than from the previous
		// screen.
		assertEquals("Sky 3", summary(R.id.skySetting));
		assertEquals("Beam 4", summary(R.id.beamSetting));
	}

	@Test
	public void beamToggleAndFightersAreSavedAndAnnounced() {
		ViewGroup showBeam = (ViewGroup) row(R.id.showBeamSetting);
		// The checkbox is the last child of the row, and a click on the row toggles it.
		CheckBox box = (CheckBox) showBeam.getChildAt(showBeam.getChildCount() - 1);
		assertTrue(box.isChecked());
		// The beam texture row is enabled only while the beam is shown.
		assertTrue(row(R.id.beamSetting).isEnabled());

		showBeam.performClick();
		assertFalse(box.isChecked());
		assertFalse(mProp.getBoolean("show_beam", true));
		assertFalse(row(R.id.beamSetting).isEnabled());
		assertAnnounced(3);
		// The disabled beam row opens no dialog.
		row(R.id.beamSetting).performClick();
		// No dialog has been created at all in this test, so null proves the click opened nothing.
		assertNull(ShadowDialog.getLatestDialog());

		// All three fighters are ticked by default; untick the second and confirm.
		row(R.id.fighterSetting).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Index 1 is fighter 2, and in this multi-choice dialog a tick is saved only on OK.
		choice(dialog, 1).performClick();
		dialog.findViewById(R.id.desk_setting_dialog_singleormulti_ok_btn).performClick();
		assertFalse(dialog.isShowing());
		// The ticked fighters are stored as their one-based numbers, joined with commas.
		assertEquals("1,3", mProp.getString("fly_fighters", null));
		assertAnnounced(1);

		// The dialog reopens with the stored choice; cancel saves and announces nothing.
		row(R.id.fighterSetting).performClick();
		dialog = ShadowDialog.getLatestDialog();
		// The dialog reopens with fighter 2 unticked, matching the stored "1,3".
		assertFalse(((CheckBox) choice(dialog, 1).findViewById(R.id.fighterCheckBox)).isChecked());
		choice(dialog, 1).performClick();
		dialog.findViewById(R.id.desk_setting_dialog_singleormulti_cancel_btn).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("1,3", mProp.getString("fly_fighters", null));
		// The list is empty because assertAnnounced cleared it after the OK.
		assertTrue(shadowOf(mApp).getBroadcastIntents().isEmpty());
	}

	private View row(int id) {
		return mActivity.findViewById(id);
	}

	private String summary(int id) {
		return ((TextView) row(id).findViewById(R.id.summary)).getText().toString();
	}

	private static View choice(Dialog dialog, int index) {
		// Choices are the children of contentLayout, in the order they appear in the dialog.
		return ((ViewGroup) dialog.findViewById(R.id.contentLayout)).getChildAt(index);
	}

	/** Exactly one ACTION_SETTING_CHANGE with this type was sent since the last check. */
	private void assertAnnounced(int type) {
		List<Intent> sent = shadowOf(mApp).getBroadcastIntents();
		assertEquals(1, sent.size());
		assertEquals(ACTION, sent.get(0).getAction());
		assertEquals(type, sent.get(0).getIntExtra("setting_type", 0));
		// Clearing the list keeps the next check to broadcasts sent after this one.
		shadowOf(mApp).clearBroadcastIntents();
	}
}
