/*
 * Exercises the wallpaper scene end to end. Each test builds a Scene, runs frames until its assets
 * are in, then steps single frames of 1/30 s through mScene.mRenderer.frame() and reads private
 * fields of NextBase and FlyController by reflection through Scene.get. Work posted on the main
 * looper, such as the pause between flights, advances only when the test idles that looper, apart
 * from the frames. Setting changes are written through Properties and announced with
 * ACTION_SETTING_CHANGE, and then checked after the next frame.
 */
package com.elrilia.nextlauncher.liverpaper.nextbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.math.Matrix4;
import com.elrilia.nextlauncher.liverpaper.nextbase.constant.Constant;
import com.evrotia.livewallpaper.setting.Properties;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NextBaseTest {
	/**
	 * Kept in a field so tearDown can stop the renderer even when an assertion fails partway
	 * through a test.
	 */
	private Scene mScene;

	@After
	public void tearDown() {
		// The manifest test builds no scene, so the field can still be null here.
		if (mScene != null) {
			mScene.mRenderer.stop();
		}
	}

	@Test
	public void sceneLoadsEveryAssetAndDrawsTheTurningObjects() throws Exception {
		mScene = new Scene().load();
		NextBase base = mScene.mBase;
		// These counts pin the set of queued models: adding or removing one from the load queue
		// must update 16 and the city list size of 5.
		assertEquals(16, (int) Scene.get(base, "mLoadedModelCount"));
		assertEquals(5, ((List<?>) Scene.get(base, "mCityModelList")).size());
		for (String name : new String[] {"mGroundModel", "mSkyModel", "mOuterRingModel", "mLightModel", "mBeamModel"}) {
			assertNotNull(name, Scene.get(base, name));
		}
		// With no stored choice, all three fighter types are in the flight list.
		assertEquals(3, fighters(base).size());
		assertTrue(flyer(base).isFlying());

		// Copies are needed because the transforms are changed in place, so a live reference would
		// always compare equal.
		Matrix4 ring = ((ModelInstance) Scene.get(base, "mOuterRingModel")).transform.cpy();
		Matrix4 beam = ((ModelInstance) Scene.get(base, "mBeamModel")).transform.cpy();
		mScene.mRenderer.frame();
		assertNotEquals(ring, ((ModelInstance) Scene.get(base, "mOuterRingModel")).transform);
		assertNotEquals(beam, ((ModelInstance) Scene.get(base, "mBeamModel")).transform);
	}

	@Test
	public void theNextFlightStartsOneSecondAfterALanding() throws Exception {
		mScene = new Scene().load();
		FlyController flyer = flyer(mScene.mBase);
		int frames = 0;
		// The 200-frame cap makes a flight that never lands fail the assertion below instead of
		// looping forever.
		while (flyer.isFlying() && frames++ < 200) {
			mScene.mRenderer.frame();
		}
		// 0.3 of the path a second: a flight takes 3.3 s, 100 frames
		assertTrue(frames > 90 && frames < 110);
		assertNull(flyer.getCurFlyEntity());
		// The next flight is posted 1000 ms after landing: 999 ms leaves it pending and the extra
		// 1 ms runs it, which pins the delay exactly.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
		assertFalse(flyer.isFlying());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertTrue(flyer.isFlying());
		assertNotNull(flyer.getCurFlyEntity());
	}

	@Test
	public void theLightFadesOutThenBackInEndlessly() throws Exception {
		mScene = new Scene().load();
		ModelInstance light = Scene.get(mScene.mBase, "mLightModel");
		// This attribute object is updated in place, so reading its opacity after each frame
		// follows the animation.
		BlendingAttribute blending = (BlendingAttribute) light.materials.get(0).get(BlendingAttribute.Type);
		// 1 to 0 in 1.5 s (45 frames), then back: the opacity turns at the bottom and at the top
		int turns = 0;
		float last = blending.opacity;
		float direction = 0;
		for (int i = 0; i < 200; i++) {
			mScene.mRenderer.frame();
			// The sign of the change gives the direction, and a turn is counted when it flips
			// against the last non-zero direction, for example falling (-1) then rising (+1). A
			// frame with no change keeps the old direction, so a flat frame at the bottom does not
			// hide the turn.
			float step = Math.signum(blending.opacity - last);
			if (step != 0 && direction != 0 && step != direction) {
				turns++;
				assertTrue(blending.opacity < 0.1f || blending.opacity > 0.9f);
			}
			if (step != 0) {
				direction = step;
			}
			last = blending.opacity;
		}
		// 200 frames are about 6.7 s, or roughly four 1.5 s legs, so at least three turns must
		// appear.
		assertTrue("turns " + turns, turns >= 3);
	}

	@Test
	public void eachSettingBroadcastTakesEffectAtTheNextFrame() throws Exception {
		mScene = new Scene().load();
		NextBase base = mScene.mBase;
		// Writes to the same preference file that the wallpaper reads its settings from.
		Properties settings = new Properties(RuntimeEnvironment.getApplication(), Constant.PREFERENCE_COMMON_SETTING);

		Texture sky = skyTexture(base);
		settings.saveInt(Constant.SETTING_SKY_TEXTURE, 3);
		announce(Constant.SETTING_TYPE_SKY);
		// Scene.broadcast has already idled the looper, so the intent has been delivered, yet the
		// sky texture object is unchanged until a frame runs.
		assertSame(sky, skyTexture(base));
		mScene.mRenderer.frame();
		assertNotSame(sky, skyTexture(base));

		settings.saveBoolean(Constant.SETTING_SHOW_BEAM, false);
		announce(Constant.SETTING_TYPE_SHOW_BEAM);
		mScene.mRenderer.frame();
		// Hiding the beam drops the model instance entirely rather than only skipping its drawing.
		assertNull(Scene.get(base, "mBeamModel"));
		// a beam texture chosen while the beam is hidden waits for the beam
		settings.saveInt(Constant.SETTING_BEAM_TEXTURE, 2);
		announce(Constant.SETTING_TYPE_BEAM);
		mScene.mRenderer.frame();
		settings.saveBoolean(Constant.SETTING_SHOW_BEAM, true);
		announce(Constant.SETTING_TYPE_SHOW_BEAM);
		mScene.mRenderer.frame();
		ModelInstance beam = Scene.get(base, "mBeamModel");
		assertNotNull(beam);

		Texture beamTexture = diffuse(beam);
		settings.saveInt(Constant.SETTING_BEAM_TEXTURE, 4);
		announce(Constant.SETTING_TYPE_BEAM);
		mScene.mRenderer.frame();
		assertNotSame(beamTexture, diffuse(beam));

		// The fighter setting is a comma-separated list of one-based type numbers, and the list is
		// rebuilt in that order.
		settings.saveString(Constant.SETTING_FLY_FIGHTERS, "1,3");
		announce(Constant.SETTING_TYPE_FIGHTER);
		mScene.mRenderer.frame();
		List<IFly> fighters = fighters(base);
		assertEquals(2, fighters.size());
		assertEquals(1, ((FighterEntity) fighters.get(0)).getType());
		assertEquals(3, ((FighterEntity) fighters.get(1)).getType());
		assertTrue(flyer(base).isFlying());

		settings.saveString(Constant.SETTING_FLY_FIGHTERS, "");
		announce(Constant.SETTING_TYPE_FIGHTER);
		mScene.mRenderer.frame();
		// This is the list object read earlier, and it is now empty, so the controller clears its
		// list in place rather than replacing it.
		assertTrue(fighters.isEmpty());
		assertFalse(flyer(base).isFlying());
		// startFly reports false when there is no fighter to fly.
		assertFalse(flyer(base).startFly());
	}

	@Test
	public void theSystemFindsTheWallpaperAndItsSettingsThroughTheManifest() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// GET_META_DATA is needed so that WallpaperInfo can read the wallpaper's XML description
		// from the service entry.
		List<ResolveInfo> services = context.getPackageManager().queryIntentServices(
				new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
		assertEquals(1, services.size());
		assertEquals(Constant.SERVICE_NAME, services.get(0).serviceInfo.name);
		assertEquals(android.Manifest.permission.BIND_WALLPAPER, services.get(0).serviceInfo.permission);
		// The constructor parses that meta-data and throws if it is missing or malformed, so
		// reaching the next line already proves it is present.
		WallpaperInfo info = new WallpaperInfo(context, services.get(0));
		assertEquals("com.evrotia.livewallpaper.setting.WallpaperSettingActivity", info.getSettingsActivity());
		assertNotNull(info.loadThumbnail(context.getPackageManager()));
	}

	private static void announce(int type) {
		// The extra names the single setting that changed, so the scene reloads only that part.
		Scene.broadcast(new Intent(Constant.ACTION_SETTING_CHANGE).putExtra(Constant.EXTRA_SETTING_TYPE, type));
	}

	private static Texture skyTexture(NextBase base) {
		return diffuse(Scene.get(base, "mSkyModel"));
	}

	private static Texture diffuse(ModelInstance instance) {
		// The attribute is looked up anew on each call, so a texture replaced after a setting
		// change is seen.
		return ((TextureAttribute) instance.materials.get(0).get(TextureAttribute.Diffuse)).textureDescription.texture;
	}

	static FlyController flyer(NextBase base) {
		return Scene.get(base, "mFlyController");
	}

	private static List<IFly> fighters(NextBase base) {
		// This returns the controller's live list, so later changes to it show through earlier
		// references.
		return Scene.get(flyer(base), "mFlyEntityList");
	}
}
