package com.elrilia.nextlauncher.liverpaper.nextbase;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.math.Vector3;
import com.evrotia.livewallpaper.setting.SettingConfWallpaperActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The start (see README): plays the host's part for a few seconds of the wallpaper on the renderer
 * stand-in and prints what the scene holds, then opens the entry screen and prints its texts. The
 * normal test run skips it; run it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperStart {
	@Test
	public void run() throws Exception {
		Scene scene = new Scene();
		scene.mBase.offsetChange(0.5f, 0, 0.25f, 0, 0, 0);
		scene.load();
		AssetManager assets = Scene.get(scene.mBase, "mAssets");
		System.out.println("loaded " + assets.getLoadedAssets() + " assets: " + assets.getAssetNames());
		ModelInstance light = Scene.get(scene.mBase, "mLightModel");
		BlendingAttribute blending = (BlendingAttribute) light.materials.get(0).get(BlendingAttribute.Type);
		FlyController flyer = Scene.get(scene.mBase, "mFlyController");
		for (int frame = 1; frame <= 180; frame++) {
			scene.mRenderer.frame();
			// the main looper's clock runs with the frames, for the pause between flights
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000 / 30));
			if (frame % 15 == 0) {
				FighterEntity fighter = (FighterEntity) flyer.getCurFlyEntity();
				System.out.printf("t=%.1fs light opacity %.2f, %s, camera at %s%n", frame / 30f, blending.opacity,
						fighter == null ? "no fighter flying" : "fighter " + fighter.getType() + " at "
								+ fighter.getModelInstance().transform.getTranslation(new Vector3()),
						scene.camera().position);
			}
		}
		scene.mRenderer.stop();

		Activity entry = Robolectric.buildActivity(SettingConfWallpaperActivity.class).setup().get();
		StringBuilder texts = new StringBuilder();
		collectTexts(entry.getWindow().getDecorView(), texts);
		System.out.println("entry screen shows:" + texts);
	}

	private static void collectTexts(View view, StringBuilder texts) {
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
