/*
 * Runs a libGDX 3D live-wallpaper scene made of five city models, a ground plane, a built sky
 * quad, a ring, a fading light, a beam that a setting can hide, and flying fighters. create queues
 * the assets, and each onLoadPercentChange call advances a counter that builds the matching
 * instances; onLoaded then builds the fighters and starts the FlyController. render first advances
 * the long-click zoom and the head/tail screen-change animations, then draws every instance that
 * exists against one PerspectiveCamera. Launcher callbacks, touches and settings broadcasts all
 * move the camera from the shared base pose in mNormalCameraPos and mNormalCameraDir, and settings
 * work is posted to the render thread before it touches models or textures.
 */
package com.elrilia.nextlauncher.liverpaper.nextbase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.backends.android.AndroidWallpaperListener;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.loader.G3dModelLoader;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.IntAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.shaders.DefaultShader;
import com.badlogic.gdx.graphics.g3d.utils.MeshPartBuilder;
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;
import com.badlogic.gdx.graphics.g3d.utils.TextureDescriptor;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Bezier;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.Ray;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.UBJsonReader;
import com.elrilia.nextlauncher.liverpaper.libgdx.extend.Base3D;
import com.elrilia.nextlauncher.liverpaper.libgdx.extend.VectorUtil;
import com.elrilia.nextlauncher.liverpaper.nextbase.constant.Constant;
import com.elrilia.nextlauncher.liverpaper.nextbase.constant.ModelConstant;
import com.evrotia.livewallpaper.animation.AlphaAnimation;
import com.evrotia.livewallpaper.animation.Animation;
import com.evrotia.livewallpaper.framework.launcher.ILauncherEventListener;
import com.evrotia.livewallpaper.framework.launcher.WallpaperBroadcastReceiver;
import com.evrotia.livewallpaper.setting.Properties;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class NextBase extends Base3D implements AndroidWallpaperListener, ILauncherEventListener,
		FlyController.FlyListener {

	private Context mContext;

	/**
	 * Filled in load order, city 1 through city 5, and drawn every frame in that order.
	 */
	private List<ModelInstance> mCityModelList = new ArrayList<ModelInstance>();
	private ModelInstance mGroundModel;
	private ModelInstance mSkyModel;
	private ModelInstance mLightModel;
	private ModelInstance mBeamModel;
	private ModelInstance mOuterRingModel;
	private RingEntity mOuterRing;
	private LightEntity mLightEntity;
	private BeamEntity mBeamEntity;

	private boolean mLoadResourceFinished = false;
	/**
	 * Counts initModelInstance calls; the switch there maps each count to the asset that must be
	 * loaded by then.
	 */
	private int mLoadedModelCount = 0;

	private final static float CAMERA_POS_NEAR = 1f;
	private final static float CAMERA_POS_FAR = 35000f;
	/**
	 * Scales the scroll span: with a 1080 px wide screen the camera x runs from -405 to 405
	 * instead of -540 to 540.
	 */
	private final static float CAMERA_SCROLL_PROPORTION = 0.75f;
	private final static float CAMERA_VERTICAL_POS_Y = 250f;
	private final static float CAMERA_HORIZONTAL_POS_Y = 250f;
	private final static float CAMERA_VERTICAL_POS_Z = 600f;
	private final static float CAMERA_HORIZONTAL_POS_Z = 400f;
	private final static float VERTICAL_ANGLE_ZOOM = 0.6f;
	private final static float HORIZONTAL_ANGLE_ZOOM = 0.25f;
	private final static float DEFAULT_SPEEN = 1.5f;
	/**
	 * Distance the camera travels along the pick ray for a full long-click zoom, portrait value;
	 * resize swaps in the landscape one.
	 */
	private final static float DEFAULT_ZOOM_VERTICAL_SCALE = 350f;
	private final static float DEFAULT_ZOOM_HORIZONTAL_SCALE = 230f;
	/**
	 * Used as the sky's y translation in both orientations and as its z translation in portrait.
	 */
	private final static float SKY_VERTICAL_TRAN_Z = -4000f;
	private final static float SKY_HORIZONTAL_TRAN_Z = -500f;

	private float mCamX = 0;
	private float mCamY = CAMERA_VERTICAL_POS_Y;
	private float mCamZ = CAMERA_VERTICAL_POS_Z;

	private float mResizeCamY = CAMERA_VERTICAL_POS_Y;
	/**
	 * Rest position of the camera; every animation and drag computes its pose as an offset from
	 * this vector, and it changes only through offsetChange, previewStateChange and the
	 * screen-change animation.
	 */
	private Vector3 mNormalCameraPos = new Vector3(mCamX, mCamY, mCamZ);
	/**
	 * (0,250,0) minus (0,250,600) normalizes to (0,0,-1), so the rest camera looks down negative
	 * z; nothing in this class reassigns it.
	 */
	private Vector3 mNormalCameraDir = new Vector3(0, mCamY, 0).sub(mNormalCameraPos).nor();

	private float mSkyTranZ = SKY_VERTICAL_TRAN_Z;

	private boolean mIsPreview;

	private WallpaperBroadcastReceiver mLauncherEventReceiver;
	private boolean mLauncherLongClickFlag = false;
	private boolean mTouching = false;
	private boolean mScreenChangeAnimating;
	// 当监测到touch
	// down后置为true，以让切页动画停住，同时置mScreenChangeAnimatingPause为false，如果此时是暂停动画则置为true，以在touch
	// up时回复切页动画
	private boolean mScreenChangeAnimatingPause;
	private int mScreenChangeType = 0;
	private float mScreenTime;
	private float mStartPosition;
	private float mStopPosition;
	private int mTouchScreenX = -1;
	private int mTouchScreenY = -1;
	private int mTouchPointer;
	/**
	 * Fraction of the angle between the touched ray and the rest direction that the camera turns
	 * toward: 0.6 in portrait, 0.25 in landscape.
	 */
	private float mAngleZoom = VERTICAL_ANGLE_ZOOM;

	/**
	 * Scratch matrix reused by the long-click animation and by touchDragged. It is static, so
	 * every instance of this class shares it.
	 */
	private static Matrix4 sTempMatrix = new Matrix4();
	private boolean mLongClickAnimating = false;
	// 摄像机移动距离
	private float mCurZ;
	// 剩余移动距离
	private float mStartZ;
	/**
	 * Target distance of the running long-click animation; touchDragged also uses it as the fixed
	 * zoom distance once the animation has finished.
	 */
	private float mEndZ;
	private boolean mZoomIn;
	/**
	 * Pick ray under the touch point; its direction is both the path the camera moves along and
	 * the direction it turns toward.
	 */
	private Ray mZoomRay;
	private Vector3 mTempCamPos = new Vector3();
	private Vector3 mTempZoomDirection = new Vector3();
	private Vector3 mRotateAxis = new Vector3();
	/**
	 * Full turn angle for the current long-click animation, already scaled by mAngleZoom.
	 */
	private float mAngle;
	private float mCurAngle;
	private Vector3 mCurDirection = new Vector3();
	// 动画启动每个时刻的系数
	private float mTime;
	// 动画速度系数
	private float mSpeed = DEFAULT_SPEEN;
	/**
	 * Set by resize to 350 in portrait or 230 in landscape.
	 */
	private float mZoomScale = DEFAULT_ZOOM_VERTICAL_SCALE;

	private FlyController mFlyController;
	/**
	 * Handler() binds to the looper of the thread that constructs this object, so the delayed
	 * startFly from onFlyEnd runs on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mFlyController.startFly();
		}
	};

	private SettingReceiver mSettingReceiver;

	/**
	 * The fly paths are registered here, before create, so they already exist when onLoaded or a
	 * settings broadcast asks the controller to fly.
	 */
	public NextBase(Context context) {
		mContext = context;
		initFlyController();
	}

	@Override
	public void create() {
		super.create();

		// 67 degree field of view; the far plane of 35000 keeps the sky quad in range, which in
		// portrait sits at z -16000, about 16600 units from the camera.
		mCamera = new PerspectiveCamera(67, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		mCamera.position.set(mNormalCameraPos);
		mCamera.lookAt(mNormalCameraPos.cpy().add(mNormalCameraDir));
		mCamera.near = CAMERA_POS_NEAR;
		mCamera.far = CAMERA_POS_FAR;
		mCamera.up.set(0, 1, 0);
		mCamera.update();

		// Assets are only queued here; instances are built later, one step at a time, as loading
		// reports progress.
		initResource();

		// This object sees input before the GestureDetector; touchDown returns false so the
		// detector still gets the event.
		InputMultiplexer inputMultiplexer = new InputMultiplexer(this, new GestureDetector(this));
		Gdx.input.setInputProcessor(inputMultiplexer);

		initReceiver();
	}

	/**
	 * The queue order fixes which counter value in initModelInstance means which asset is ready:
	 * city model and texture pairs take 1 to 10, ground 11, ring 12 and 13, light 14 and 15, beam
	 * 16. Reordering or inserting loads means renumbering that switch.
	 */
	private void initResource() {
		mAssets.load(ModelConstant.CITY1_MODEL_NAME, Model.class);
		mAssets.load(ModelConstant.CITY1_TEXTURE_NAME, Texture.class);
		mAssets.load(ModelConstant.CITY2_MODEL_NAME, Model.class);
		mAssets.load(ModelConstant.CITY2_TEXTURE_NAME, Texture.class);
		mAssets.load(ModelConstant.CITY3_MODEL_NAME, Model.class);
		mAssets.load(ModelConstant.CITY3_TEXTURE_NAME, Texture.class);
		mAssets.load(ModelConstant.CITY4_MODEL_NAME, Model.class);
		mAssets.load(ModelConstant.CITY4_TEXTURE_NAME, Texture.class);
		mAssets.load(ModelConstant.CITY5_MODEL_NAME, Model.class);
		mAssets.load(ModelConstant.CITY5_TEXTURE_NAME, Texture.class);
		mAssets.load(ModelConstant.GROUND_MODEL_NAME, Model.class);

		mAssets.load(ModelConstant.RING_MODEL_NAME, Model.class);
		mAssets.load(ModelConstant.RING_TEXTURE_NAME, Texture.class);
		mAssets.load(ModelConstant.LIGHT_MODEL_NAME, Model.class);
		mAssets.load(ModelConstant.LIGHT_TEXTURE_NAME, Texture.class);

		mAssets.load(ModelConstant.BEAM_MODEL_NAME, Model.class);

		mLoading = true;
	}

	private void initReceiver() {
		// Launcher events arrive as broadcasts, and WallpaperBroadcastReceiver forwards them to
		// the ILauncherEventListener methods of this class.
		mLauncherEventReceiver = new WallpaperBroadcastReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.elrilia.nextlauncher.livewallpaper.event");
		mContext.registerReceiver(mLauncherEventReceiver, filter);

		mSettingReceiver = new SettingReceiver();
		IntentFilter settingFilter = new IntentFilter();
		settingFilter.addAction(Constant.ACTION_SETTING_CHANGE);
		mContext.registerReceiver(mSettingReceiver, settingFilter);
	}

	@Override
	protected void onLoadPercentChange(float percent) {
		super.onLoadPercentChange(percent);
		initModelInstance();
	}

	private void initModelInstance() {
		// Each call is taken as one more queued asset finished, so the count follows the order set
		// in initResource.
		mLoadedModelCount++;
		ModelInstance city;
		switch (mLoadedModelCount) {
			// Even counts up to 10 mean a city's model and texture are both loaded; the texture
			// replaces the diffuse attribute of the model's first material.
			case 2 :
				city = new ModelInstance(mAssets.get(ModelConstant.CITY1_MODEL_NAME, Model.class));
				city.materials.get(0).set(TextureAttribute.createDiffuse(mAssets.get(ModelConstant.CITY1_TEXTURE_NAME, Texture.class)));
				mCityModelList.add(city);
				break;
			case 4 :
				city = new ModelInstance(mAssets.get(ModelConstant.CITY2_MODEL_NAME, Model.class));
				city.materials.get(0).set(TextureAttribute.createDiffuse(mAssets.get(ModelConstant.CITY2_TEXTURE_NAME, Texture.class)));
				mCityModelList.add(city);
				break;
			case 6 :
				city = new ModelInstance(mAssets.get(ModelConstant.CITY3_MODEL_NAME, Model.class));
				city.materials.get(0).set(TextureAttribute.createDiffuse(mAssets.get(ModelConstant.CITY3_TEXTURE_NAME, Texture.class)));
				mCityModelList.add(city);
				break;
			case 8 :
				city = new ModelInstance(mAssets.get(ModelConstant.CITY4_MODEL_NAME, Model.class));
				city.materials.get(0).set(TextureAttribute.createDiffuse(mAssets.get(ModelConstant.CITY4_TEXTURE_NAME, Texture.class)));
				mCityModelList.add(city);
				break;
			case 10 :
				city = new ModelInstance(mAssets.get(ModelConstant.CITY5_MODEL_NAME, Model.class));
				city.materials.get(0).set(TextureAttribute.createDiffuse(mAssets.get(ModelConstant.CITY5_TEXTURE_NAME, Texture.class)));
				mCityModelList.add(city);
				break;
			case 11 :
				// 初始化地面模型
				mGroundModel = new ModelInstance(mAssets.get(ModelConstant.GROUND_MODEL_NAME, Model.class));
				Material groundMaterial = mGroundModel.materials.get(0);
				// The second argument asks for mipmaps, which the MipMap minification filter below
				// relies on; Repeat wrap lets UVs beyond 0..1 tile the ground.
				Texture groundTexture = new Texture(Gdx.files.internal(ModelConstant.GROUND_TEXTURE_NAME), true);
				groundTexture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
				groundTexture.setFilter(Texture.TextureFilter.MipMap, Texture.TextureFilter.Nearest);
				groundMaterial.set(TextureAttribute.createDiffuse(groundTexture));
				groundMaterial.set(new BlendingAttribute(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA));
				// The sky loads nothing through mAssets, so it is created and textured in the same
				// step as the ground, once.
				// 初始化天空模型
				createSky();
				// 初始化天空纹理
				initSkyTexture();
				// 天空模型变换
				mSkyModel.transform.idt();
				// In portrait this gives (0, -4000, -4000), so the quad built in createSky spans y
				// -14000 to 22666 at z -16000.
				mSkyModel.transform.translate(0, SKY_VERTICAL_TRAN_Z, mSkyTranZ);
				break;
			case 13 :
				// 初始化外环模型
				mOuterRingModel = new ModelInstance(mAssets.get(ModelConstant.RING_MODEL_NAME, Model.class));
				Material ringMaterial = mOuterRingModel.materials.get(0);
				ringMaterial.set(TextureAttribute.createDiffuse(mAssets.get(ModelConstant.RING_TEXTURE_NAME, Texture.class)));
				ringMaterial.set(new BlendingAttribute(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA));
				// A CullFace value of 0 turns face culling off, so both sides of the ring are
				// drawn.
				ringMaterial.set(new IntAttribute(IntAttribute.CullFace, 0));
				mOuterRing = new RingEntity(mOuterRingModel, "ring", -0.75f);
				break;
			case 15 :
				// 初始化指示灯
				mLightModel = new ModelInstance(mAssets.get(ModelConstant.LIGHT_MODEL_NAME, Model.class));
				Material lightMaterial = mLightModel.materials.get(0);
				lightMaterial.set(TextureAttribute.createDiffuse(mAssets.get(ModelConstant.LIGHT_TEXTURE_NAME, Texture.class)));
				// This blend adds the light on top of what is already drawn, weighted by
				// destination alpha.
				BlendingAttribute blending = new BlendingAttribute(GL20.GL_SRC_ALPHA,
						GL20.GL_DST_ALPHA);
				lightMaterial.set(blending);
				// The same BlendingAttribute object that sits in the material is handed to the
				// entity, so changes it makes to that object show up in the material.
				mLightEntity = new LightEntity(mLightModel, "light", blending);
				// 创建一个alpha动画参数
				AlphaAnimation alphaAni = new AlphaAnimation(1.0f, 0f);
				alphaAni.setDuration(1500);
				alphaAni.setFillAfter(true);
				alphaAni.setFillEnabled(true);
				// 无限循环，反向重复
				alphaAni.setRepeatCount(Animation.INFINITE);
				alphaAni.setRepeatMode(Animation.REVERSE);
				mLightEntity.setAnimation(alphaAni);
				alphaAni.start();
				break;
			case 16:
			    // Count 16 means the beam model is loaded; initBeam still checks the show-beam
			    // setting before building anything.
			    initBeam();
			default :
				break;
		}
	}
	
	private void initBeam() {
	    // Also called from the settings receiver, so it both creates the beam and drops it,
	    // depending on the stored flag, which defaults to shown.
	    Properties storage = new Properties(mContext, Constant.PREFERENCE_COMMON_SETTING);
        boolean show = storage.getBoolean(Constant.SETTING_SHOW_BEAM, true);
        // A beam already shown keeps its instance and texture.
        if (show && mBeamModel == null) {
            mBeamModel = new ModelInstance(mAssets.get(ModelConstant.BEAM_MODEL_NAME, Model.class));
            initBeamTexture();

            mBeamEntity = new BeamEntity(mBeamModel, "beam");
        } else if (!show) {
            if (mBeamModel != null) {
                // Dropping both references is enough to hide the beam, because render skips it
                // when mBeamModel is null.
                mBeamModel = null;
                mBeamEntity = null;
            }
        }
	}

	/**
	 * 创建天空模型
	 */
	private void createSky() {
		// Built in code as a single textured quad, so it needs no entry in the asset queue.
		ModelBuilder modelBuilder = new ModelBuilder();
		modelBuilder.begin();
		MeshPartBuilder meshBuilder = modelBuilder.part("sky", GL20.GL_TRIANGLES,
				VertexAttributes.Usage.Position | VertexAttributes.Usage.Normal
						| VertexAttributes.Usage.TextureCoordinates, new Material());

		// The quad is 44000 wide (x from -22000 to 22000) and about 36666 tall (y from -10000 to
		// 26666) at z -12000, with its normal facing +z toward the camera and UVs covering 0..1
		// once.
		float offsetLength = 22000f;
		MeshPartBuilder.VertexInfo v1 = new MeshPartBuilder.VertexInfo();
		v1.setPos(-offsetLength, -10000f, -12000f);
		v1.setNor(0, 0, 1);
		v1.setUV(0, 0);
		MeshPartBuilder.VertexInfo v2 = new MeshPartBuilder.VertexInfo();
		v2.setPos(offsetLength, -10000f, -12000f);
		v2.setNor(0, 0, 1);
		v2.setUV(1, 0);
		MeshPartBuilder.VertexInfo v3 = new MeshPartBuilder.VertexInfo();
		v3.setPos(offsetLength, 26666f, -12000f);
		v3.setNor(0, 0, 1);
		v3.setUV(1, 1);
		MeshPartBuilder.VertexInfo v4 = new MeshPartBuilder.VertexInfo();
		v4.setPos(-offsetLength, 26666f, -12000f);
		v4.setNor(0, 0, 1);
		v4.setUV(0, 1);
		// Vertices go counterclockwise as seen from +z, matching the front face the camera sees.
		meshBuilder.rect(v1, v2, v3, v4);

		Model model = modelBuilder.end();
		mSkyModel = new ModelInstance(model);
	}

	@Override
	protected void onLoaded() {
		super.onLoaded();
		// Fighters are built only after every queued asset is in, and flying starts right away if
		// the controller reports it is ready.
		mLoadResourceFinished = true;
		initFlyFighter();
		if (mFlyController.readyFly()) {
			mFlyController.startFly();
		}
	}

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
		// Only the viewport changes here; the new mCamZ and mResizeCamY reach the camera the next
		// time offsetChange, previewStateChange or the screen-change animation rebuilds
		// mNormalCameraPos.
		mCamera.viewportHeight = height;
		mCamera.viewportWidth = width;
		// Portrait when the width is less than the height; a square surface takes the landscape
		// values.
		if (width < height) {
			mCamZ = CAMERA_VERTICAL_POS_Z;
			mZoomScale = DEFAULT_ZOOM_VERTICAL_SCALE;
			mAngleZoom = VERTICAL_ANGLE_ZOOM;
			mResizeCamY = CAMERA_VERTICAL_POS_Y;
			mSkyTranZ = SKY_VERTICAL_TRAN_Z;
			if (mSkyModel != null) {
				mSkyModel.transform.idt();
				mSkyModel.transform.translate(0, SKY_VERTICAL_TRAN_Z, mSkyTranZ);
			}
		} else {
			mCamZ = CAMERA_HORIZONTAL_POS_Z;
			mZoomScale = DEFAULT_ZOOM_HORIZONTAL_SCALE;
			mAngleZoom = HORIZONTAL_ANGLE_ZOOM;
			mResizeCamY = CAMERA_HORIZONTAL_POS_Y;
			mSkyTranZ = SKY_HORIZONTAL_TRAN_Z;
			if (mSkyModel != null) {
				mSkyModel.transform.idt();
				mSkyModel.transform.translate(0, SKY_VERTICAL_TRAN_Z, mSkyTranZ);
			}
		}
		// Puts the camera back on the base pose, which also ends any long-click offset, and
		// recomputes the projection for the new viewport.
		mCamera.position.set(mNormalCameraPos);
		mCamera.lookAt(mNormalCameraPos.cpy().add(mNormalCameraDir));
		mCamera.near = CAMERA_POS_NEAR;
		mCamera.far = CAMERA_POS_FAR;
		mCamera.update(true);
	}

	@Override
	protected void render(ModelBatch modelBatch, Array<ModelInstance> instances) {
		// Both buffers are cleared because the scene is redrawn in full every frame with depth
		// testing.
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
		float deltaTime = Gdx.graphics.getDeltaTime();

		// Animations run before any draw so this frame already uses the updated camera.
		if (mLongClickAnimating) {
			onLongClickAnimation(deltaTime);
		}

		if (mScreenChangeAnimating) {
			onScreenChangeAnimating(deltaTime);
		}

		// Each group gets its own begin/end; parts that are still loading are null and are
		// skipped.
		if (mGroundModel != null) {
			modelBatch.begin(mCamera);
			modelBatch.render(mGroundModel);
			modelBatch.end();
		}

		if (mSkyModel != null) {
			modelBatch.begin(mCamera);
			modelBatch.render(mSkyModel);
			modelBatch.end();
		}

		for (ModelInstance instance : mCityModelList) {
			modelBatch.begin(mCamera);
			modelBatch.render(instance);
			modelBatch.end();
		}

		if (mOuterRingModel != null) {
			modelBatch.begin(mCamera);
			mOuterRing.update(deltaTime);
			modelBatch.render(mOuterRingModel);
			modelBatch.end();
		}
		
		
		// The controller draws its flying entities into the batch it is given, so it must be
		// called between begin and end.
		if (mFlyController.isFlying()) {
			modelBatch.begin(mCamera);
			mFlyController.update(deltaTime, modelBatch);
			modelBatch.end();
		}

		if (mLightModel != null) {
			mLightEntity.update(deltaTime);
			modelBatch.begin(mCamera);
			modelBatch.render(mLightModel);
			modelBatch.end();
		}
		if (mBeamModel != null) {
		    // 光束绘制时关闭深度测试
		    DefaultShader.defaultDepthFunc = 0;
		    mBeamEntity.update(deltaTime);
            modelBatch.begin(mCamera);
            modelBatch.render(mBeamModel);
            modelBatch.end();
            // Restores less-or-equal depth testing so the next frame's draws, which start with the
            // ground, are depth tested again.
            DefaultShader.defaultDepthFunc = GL20.GL_LEQUAL;
        }
	}

	@Override
	public void offsetChange(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset,
			int yPixelOffset) {
		// In preview the camera stays centred, as set in previewStateChange, so scroll offsets are
		// ignored.
		if (!mIsPreview) {
			if (!mLauncherLongClickFlag) {
				float length = Gdx.graphics.getWidth();
				// xOffset goes from 0 to 1 across the launcher pages; with width 1080 an offset of
				// 0.25 gives (270 - 540) * 0.75 = -202.5.
				mCamX = (xOffset * length - length / 2) * CAMERA_SCROLL_PROPORTION;
				mCamY = mResizeCamY;
				mNormalCameraPos.set(mCamX, mCamY, mCamZ);
				mCamera.position.set(mNormalCameraPos);
				mCamera.lookAt(mNormalCameraPos.cpy().add(mNormalCameraDir));
				mCamera.up.set(0, 1, 0);
				mCamera.update();
			}

			if (mScreenChangeAnimating && mScreenChangeAnimatingPause) {
				// 在切页动画停住时更新桌面滑动过程中也会调用offset
				// change，所以这时需判断mScreenChangeAnimatingPause，若为true才可以停止移动,这里判断是暂停动画吧
				mScreenChangeAnimating = false;
				mScreenChangeAnimatingPause = false;
			}
		}
	}

	@Override
	public void previewStateChange(boolean isPreview) {
		// Preview pins the camera to x 0, using the orientation's height and depth from the last
		// resize.
		mIsPreview = isPreview;
		if (mIsPreview) {
			mCamX = 0;
			mCamY = mResizeCamY;
			mNormalCameraPos.set(mCamX, mCamY, mCamZ);
			mCamera.position.set(mNormalCameraPos);
			mCamera.lookAt(mNormalCameraPos.cpy().add(mNormalCameraDir));
			mCamera.up.set(0, 1, 0);
			mCamera.update();
		}
	}

	@Override
	public void iconDropped(int x, int y) {
	}

	@Override
	public void onLauncherLongClickStart(float x, float y) {
		mLauncherLongClickFlag = true;
		// The zoom only starts if a touch position has been recorded and the touch is the first
		// pointer, since the pick ray is built from that position.
		if (mTouchScreenX != -1 && mTouchScreenY != -1 && mTouchPointer < 1) {
			startLongClickAnimation(0, mZoomScale, true, DEFAULT_SPEEN);
		}
	}

	@Override
	public void onLauncherLongClickEnd() {
		mLauncherLongClickFlag = false;
		// Return speed scales with the remaining distance: from the full 350 the speed stays 1.5,
		// from 175 it doubles to 3. With mCurZ 0 the speed is infinite and the first frame with a
		// nonzero delta ends the animation.
		float speed = Math.abs(DEFAULT_SPEEN * mZoomScale / mCurZ);
		// Animates from the current distance back to the previous start, 0 after a zoom-in.
		startLongClickAnimation(mCurZ, mStartZ, false, speed);
	}

	private void startLongClickAnimation(float start, float stop, boolean zoomIn, float speed) {
		mStartZ = start;
		mEndZ = stop;
		mZoomIn = zoomIn;
		// The ray comes from the camera as it is right now, which may already be displaced by a
		// running animation.
		mZoomRay = mCamera.getPickRay(mTouchScreenX, mTouchScreenY);
		if (mZoomIn) {
			// The camera turns only mAngleZoom of the way toward the touched direction.
			mAngle = VectorUtil.calVectorAngle(mZoomRay.direction, mNormalCameraDir) * mAngleZoom;
		} else {
			// 当动画进行中end该动画，直接利用有道结束时的angle
			if (mLongClickAnimating) {
				mAngle = mCurAngle;
			} else {
				mAngle = VectorUtil.calVectorAngle(mZoomRay.direction, mNormalCameraDir) * mAngleZoom;
			}
		}
		mTime = 0;
		mSpeed = speed;
		// The cross product of the rest direction and the ray is perpendicular to both, so
		// rotating about it turns the view from one toward the other.
		mRotateAxis.set(mNormalCameraDir).crs(mZoomRay.direction);

		mLongClickAnimating = true;
	}

	/**
	 * Ease-in-out curve on 0..1: the first half is quadratic, the second cubic. 0.25 maps to
	 * 0.125, 0.5 to 0.5 and 0.75 to 0.9375, with 0 and 1 fixed.
	 */
	public float getInterpolation(float input) {
		float result;
		// Doubling the input splits the range at 0.5, where both branches give 0.5, so the curve
		// has no jump.
		input *= 2;
		if (input < 1) {
			result = input * input * 0.5f;
		} else {
			float rest = 2 - input;
			result = (2 - rest * (rest * rest)) * 0.5f;
		}
		return result;
	}

	private void onLongClickAnimation(float delta) {
		// At speed 1.5 the animation reaches its end after about 0.67 seconds; mTime is clamped to
		// 1 so the last frame lands exactly on the target.
		mTime += mSpeed * delta;
		if (mTime >= 1) {
			mLongClickAnimating = false;
			mTime = 1;
		}

		float curTime = getInterpolation(mTime);
		// Example: zooming in from 0 to 350, mTime 0.5 gives mCurZ 175.
		mCurZ = mStartZ + (mEndZ - mStartZ) * curTime;
		// The camera slides from the rest position along the pick ray by mCurZ units.
		mTempCamPos.set(mNormalCameraPos).add(mTempZoomDirection.set(mZoomRay.direction).scl(mCurZ));
		mCamera.position.set(mTempCamPos);

		if (mZoomIn) {
			// Zoom-in turns from 0 up to mAngle; zoom-out turns from mAngle back to 0 on the same
			// curve.
			mCurAngle = curTime * mAngle;
		} else {
			mCurAngle = mAngle - curTime * mAngle;
		}
		// A point one unit ahead of the rest position is rotated about the rest position;
		// translate, rotate and translate back make the rotation pivot there rather than at the
		// origin.
		mCurDirection.set(mNormalCameraPos).add(mNormalCameraDir);
		sTempMatrix.idt();
		sTempMatrix.translate(mNormalCameraPos);
		sTempMatrix.rotate(mRotateAxis, mCurAngle);
		sTempMatrix.translate(mNormalCameraPos.cpy().scl(-1));
		mCurDirection.mul(sTempMatrix);
		// Subtracting the pivot again turns the rotated point back into a view direction.
		mCamera.direction.set(mCurDirection.sub(mNormalCameraPos));
		// Passing false skips the frustum update; only the view and projection matrices are
		// rebuilt.
		mCamera.update(false);
	}

	@Override
	public void onLauncherScrollStart(float x, float y) {
		mTouching = true;
	}

	@Override
	public void onLauncherScrollEnd(float x, float y) {
		mTouching = false;
		// A head/tail jump that arrived while the finger was down is played now that scrolling has
		// stopped.
		handleScreenChange();
	}

	@Override
	public void onLauncherLongClick(float x, float y) {
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		mTouchScreenX = screenX;
		mTouchScreenY = screenY;
		mTouchPointer = pointer;
		// A touch during the head/tail animation freezes it; touchUp resumes it, and offsetChange
		// ends it if the launcher scrolls meanwhile.
		if (mScreenChangeAnimating) {
			mScreenChangeAnimatingPause = true;
		}
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		if (mScreenChangeAnimating) {
			if (mScreenChangeAnimatingPause) {
				mScreenChangeAnimatingPause = false;
			}
		}
		return super.touchUp(screenX, screenY, pointer, button);
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		// Dragging moves the zoom target only while a launcher long click is held and only for the
		// first pointer.
		if (mLauncherLongClickFlag && pointer < 1) {
			mTouchScreenX = screenX;
			mTouchScreenY = screenY;
			if (!mLongClickAnimating) {
				Ray ray = mCamera.getPickRay(mTouchScreenX, mTouchScreenY);
				// After the zoom has finished, the camera jumps straight to the zoom distance
				// along the new ray with no easing.
				mTempCamPos.set(mNormalCameraPos).add(ray.direction.scl(mEndZ));
				mCamera.position.set(mTempCamPos);

				// With the shown values 0.6 and 0.25 the rotated branch runs; a factor of 1 would
				// aim the camera exactly along the ray.
				if (mAngleZoom == 1) {
					mCamera.direction.set(ray.direction);
				} else {
					float angle = VectorUtil.calVectorAngle(ray.direction, mNormalCameraDir) * mAngleZoom;
					mRotateAxis.set(mNormalCameraDir).crs(ray.direction);
					mCurDirection.set(mNormalCameraPos).add(mNormalCameraDir);
					sTempMatrix.idt();
					sTempMatrix.translate(mNormalCameraPos);
					sTempMatrix.rotate(mRotateAxis, angle);
					sTempMatrix.translate(mNormalCameraPos.cpy().scl(-1));
					mCurDirection.mul(sTempMatrix);
					mCamera.direction.set(mCurDirection.sub(mNormalCameraPos));
				}
				mCamera.update(false);
			} else {
				// While the animation is still running, only its target ray, angle and axis are
				// replaced, so the remaining frames bend toward the new point.
				mZoomRay = mCamera.getPickRay(mTouchScreenX, mTouchScreenY);
				mAngle = VectorUtil.calVectorAngle(mZoomRay.direction, mNormalCameraDir) * mAngleZoom;
				mRotateAxis.set(mNormalCameraDir).crs(mZoomRay.direction);
			}
		}
		return super.touchDragged(screenX, screenY, pointer);
	}

	@Override
	public void onLauncherVisible() {

	}

	@Override
	public void onLauncherInVisible() {

	}

	@Override
	public void onChangeLauncherLayer(int flag) {

	}

	// -1、1表示需启动切页动画，0表示不需启动动画
	@Override
	public void onScreenChangeBetweenHeadAndTail(boolean toHead) {
		if (toHead) {
			mScreenChangeType = -1;
		} else {
			mScreenChangeType = 1;
		}
		// While the user is still scrolling, the animation is deferred to onLauncherScrollEnd,
		// which calls handleScreenChange.
		if (!mTouching) {
			handleScreenChange();
		}
	}

	@Override
	public void onFlyEnd() {
		// Waits one second after a flight ends before starting the next one through mHandler.
		mHandler.sendEmptyMessageDelayed(0, 1000);
	}

	private void handleScreenChange() {
		// The type is reset to 0 once used, so a later scroll end does not replay the same jump.
		switch (mScreenChangeType) {
			case -1 :
				// Going to the head animates the scroll position from the last page (1) to the
				// first (0); the other case runs the reverse.
				startScreenChangeAnimation(1, 0);
				mScreenChangeType = 0;
				break;

			case 1 :
				startScreenChangeAnimation(0, 1);
				mScreenChangeType = 0;
				break;

			default :
				break;
		}
	}

	private void startScreenChangeAnimation(float start, float stop) {
		// Clearing the pause flag makes a new animation run even if an earlier one had been frozen
		// by a touch.
		mScreenChangeAnimating = true;
		mScreenChangeAnimatingPause = false;
		mScreenTime = 0;
		mStartPosition = start;
		mStopPosition = stop;
	}

	private void onScreenChangeAnimating(float deltaTime) {
		if (!mScreenChangeAnimatingPause) {
			// At 2.5 units per second the jump takes 0.4 seconds, with linear timing.
			mScreenTime += 2.5f * deltaTime;
			if (mScreenTime >= 1) {
				mScreenChangeAnimating = false;
				mScreenTime = 1;
			}
			// Position uses the same 0..1 scale as the wallpaper xOffset, so the camera x is
			// computed exactly as in offsetChange.
			float position = mStartPosition + (mStopPosition - mStartPosition) * mScreenTime;

			float length = Gdx.graphics.getWidth();
			mCamX = (position * length - length / 2) * CAMERA_SCROLL_PROPORTION;
			mCamY = mResizeCamY;

			mNormalCameraPos.set(mCamX, mCamY, mCamZ);
			mCamera.position.set(mNormalCameraPos);
			mCamera.lookAt(mNormalCameraPos.cpy().add(mNormalCameraDir));
			mCamera.up.set(0, 1, 0);
			mCamera.update();
		}
	}

	@Override
	public void dispose() {
		// Each receiver is unregistered once and its field cleared, so a repeated dispose does not
		// unregister it again.
		if (mLauncherEventReceiver != null) {
			mContext.unregisterReceiver(mLauncherEventReceiver);
			mLauncherEventReceiver = null;
		}
		if (mSettingReceiver != null) {
			mContext.unregisterReceiver(mSettingReceiver);
			mSettingReceiver = null;
		}
		if (mFlyController != null) {
			// Flying stops and the fighter entities are cleared before the base class releases its
			// resources.
			mFlyController.stopFlyAndClearFlyEntities();
		}
		super.dispose();
	}

	private void initFlyController() {
		// Registers eight cubic Bezier paths of four control points each, each paired with four
		// OffsetRange entries, and then builds a random sequence over them.
		mFlyController = new FlyController();
		mFlyController.setFlyListener(this);

		Vector3[] points1 = {new Vector3(-400, 150, 300), new Vector3(-100, 150, 500), new Vector3(200, 200, 150),
				new Vector3(550, 280, -600),};
		Bezier bezier1 = new Bezier<Vector3>(points1);
		List<PathProvider.OffsetRange> ranges1 = new ArrayList<PathProvider.OffsetRange>();
		ranges1.add(new PathProvider.OffsetRange(-20, 150, 0, 100, -100F / 10, 100F / 10));
		ranges1.add(new PathProvider.OffsetRange(-20, 150, 0, 100, -100F / 10, 100F / 10));
		ranges1.add(new PathProvider.OffsetRange(-20, 150, 0, 100, -100F / 10, 100F / 10));
		ranges1.add(new PathProvider.OffsetRange(-20, 150, 0, 100, -100F / 10, 100F / 10));
		PathProvider provider1 = new PathProvider(bezier1, ranges1);
		mFlyController.addPath(provider1);

		Vector3[] points2 = {new Vector3(0, 30, -200), new Vector3(-200, 90, -40), new Vector3(0, 160, 150),
				new Vector3(50, 250, 600),};
		Bezier bezier2 = new Bezier<Vector3>(points2);
		List<PathProvider.OffsetRange> ranges2 = new ArrayList<PathProvider.OffsetRange>();
		ranges2.add(new PathProvider.OffsetRange(-50, 0, 0, 50, -100F / 2, 100F / 2));
		ranges2.add(new PathProvider.OffsetRange(-50, 0, 0, 50, -100F / 2, 100F / 2));
		ranges2.add(new PathProvider.OffsetRange(-50, -50, 0, 100, -100F / 2, 100F / 2));
		ranges2.add(new PathProvider.OffsetRange(-100, 100, -50, 100, 0, 10F));
		PathProvider provider2 = new PathProvider(bezier2, ranges2);
		mFlyController.addPath(provider2);

		Vector3[] points3 = {new Vector3(500, 150, 400), new Vector3(100, 200, 100), new Vector3(-300, 250, -200),
				new Vector3(-800, 350, -600),};
		Bezier bezier3 = new Bezier<Vector3>(points3);
		List<PathProvider.OffsetRange> ranges3 = new ArrayList<PathProvider.OffsetRange>();
		ranges3.add(new PathProvider.OffsetRange(-50, 50, -20, 100, -20F / 2, 20F / 2));
		ranges3.add(new PathProvider.OffsetRange(-50, 50, -40, 100, -20F / 2, 20F / 2));
		ranges3.add(new PathProvider.OffsetRange(-100, 100, -40, 120, -20F / 2, 20F / 2));
		ranges3.add(new PathProvider.OffsetRange(-100, 100, -50, 200, -20F / 2, 20F / 2));
		PathProvider provider3 = new PathProvider(bezier3, ranges3);
		mFlyController.addPath(provider3);

		Vector3[] points4 = {new Vector3(500, 320, -700), new Vector3(100, 280, -200), new Vector3(-250, 280, 100),
				new Vector3(0, 300, 600),};
		Bezier bezier4 = new Bezier<Vector3>(points4);
		List<PathProvider.OffsetRange> ranges4 = new ArrayList<PathProvider.OffsetRange>();
		ranges4.add(new PathProvider.OffsetRange(0, 300, -50, 50, -100F / 2, 100F / 2));
		ranges4.add(new PathProvider.OffsetRange(-150, 300, -50, 60, -100F / 2, 100F / 2));
		ranges4.add(new PathProvider.OffsetRange(0, 200, -50, 100, -100F / 2, 100F / 2));
		ranges4.add(new PathProvider.OffsetRange(-150, 100, 0, 100, -100F / 2, 100F / 2));
		PathProvider provider4 = new PathProvider(bezier4, ranges4);
		mFlyController.addPath(provider4);

		Vector3[] points5 = {new Vector3(-500, 250, -800), new Vector3(-100, 200, -200), new Vector3(0, 250, 200),
				new Vector3(50, 300, 750),};
		Bezier bezier5 = new Bezier<Vector3>(points5);
		List<PathProvider.OffsetRange> ranges5 = new ArrayList<PathProvider.OffsetRange>();
		ranges5.add(new PathProvider.OffsetRange(-80, 80, -50, 100, -20F / 2, 20F / 2));
		ranges5.add(new PathProvider.OffsetRange(-80, 20, -50, 100, -20F / 2, 20F / 2));
		ranges5.add(new PathProvider.OffsetRange(-60, 20, -50, 100, -20F / 2, 20F / 2));
		ranges5.add(new PathProvider.OffsetRange(-100, 100, -20, 100, -20F / 2, 20F / 2));
		PathProvider provider5 = new PathProvider(bezier5, ranges5);
		mFlyController.addPath(provider5);

		Vector3[] points6 = {new Vector3(-700, 230, -250), new Vector3(-250, 250, 200), new Vector3(350, 250, 150),
				new Vector3(700, 280, -800),};
		Bezier bezier6 = new Bezier<Vector3>(points6);
		List<PathProvider.OffsetRange> ranges6 = new ArrayList<PathProvider.OffsetRange>();
		ranges6.add(new PathProvider.OffsetRange(0, 0, -50, 50, -50F, 100F));
		ranges6.add(new PathProvider.OffsetRange(0, 0, -50, 50, 0, 100F));
		ranges6.add(new PathProvider.OffsetRange(0, 0, -50, 100, 0, 100F));
		ranges6.add(new PathProvider.OffsetRange(0, 0, -20, 100, -100F, 0));
		PathProvider provider6 = new PathProvider(bezier6, ranges6);
		mFlyController.addPath(provider6);

		// Paths 7 and 8 cross the scene sideways at almost constant height and depth: path 7 from
		// x -1000 to 1000 near y 450, path 8 from x 1400 to -1800 near y 800 further back.
		Vector3[] points7 = {new Vector3(-1000, 450, -100), new Vector3(-300, 450, -100), new Vector3(350, 430, -100),
				new Vector3(1000, 450, -100),};
		Bezier bezier7 = new Bezier<Vector3>(points7);
		List<PathProvider.OffsetRange> ranges7 = new ArrayList<PathProvider.OffsetRange>();
		ranges7.add(new PathProvider.OffsetRange(0, 100, 0, 50, 0, 0));
		ranges7.add(new PathProvider.OffsetRange(0, 100, 0, 50, 0, 0));
		ranges7.add(new PathProvider.OffsetRange(0, 100, 0, 50, 0, 0));
		ranges7.add(new PathProvider.OffsetRange(0, 100, 0, 50, 0, 0));
		PathProvider provider7 = new PathProvider(bezier7, ranges7);
		mFlyController.addPath(provider7);

		Vector3[] points8 = {new Vector3(1400, 800, -1000), new Vector3(400, 800, -1000), new Vector3(-700, 780, -1000),
				new Vector3(-1800, 800, -1000),};
		Bezier bezier8 = new Bezier<Vector3>(points8);
		List<PathProvider.OffsetRange> ranges8 = new ArrayList<PathProvider.OffsetRange>();
		ranges8.add(new PathProvider.OffsetRange(0, 100, 0, 50, 0, 0));
		ranges8.add(new PathProvider.OffsetRange(0, 100, 0, 50, 0, 0));
		ranges8.add(new PathProvider.OffsetRange(0, 100, 0, 50, 0, 0));
		ranges8.add(new PathProvider.OffsetRange(0, 100, 0, 50, 0, 0));
		PathProvider provider8 = new PathProvider(bezier8, ranges8);
		mFlyController.addPath(provider8);

		mFlyController.generateRandomSequence(5);
	}

	private void setFighter(String fighterPath, String texturePath, int type) {
		// Fighter models load synchronously from binary g3db files, outside mAssets, so they play
		// no part in load progress.
		G3dModelLoader loader = new G3dModelLoader(new UBJsonReader());
		Model fighterModel = loader.loadModel(Gdx.files.internal(fighterPath));
		ModelInstance instance = new ModelInstance(fighterModel);

		Material fighterMaterial = instance.materials.get(0);
		// The diffuse texture replaces the model's own, and alpha blending with culling off lets
		// both sides of the ship show.
		fighterMaterial.set(TextureAttribute.createDiffuse(getTexture(Gdx.files.internal(texturePath))));
		fighterMaterial.set(new BlendingAttribute(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA));
		fighterMaterial.set(new IntAttribute(IntAttribute.CullFace, 0));
		// Each call adds a separate entity, so one type listed twice gives two fighters of that
		// type.
		mFlyController.addFlyEntity(new FighterEntity(instance, "fighter" + type, type));
	}

	private void initFlyFighter() {
		Properties storage = new Properties(mContext, Constant.PREFERENCE_COMMON_SETTING);

		// The setting is a comma-separated list of fighter type numbers.
		String fighters = storage.getString(Constant.SETTING_FLY_FIGHTERS, Constant.DEFAULT_FLY_FIGHTERS);
		List<Integer> fightersList = new ArrayList<Integer>();
		if (!TextUtils.isEmpty(fighters)) {
			String[] fightersArray = fighters.split(",");
			for (String fighter : fightersArray) {
				try {
					// Entries that fail to parse are skipped: "1,x,3" yields 1 and 3, and " 2"
					// with a space is skipped too, since parseInt does not trim.
					fightersList.add(Integer.parseInt(fighter));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// An empty or fully invalid list clears all fighters; otherwise old fighters are cleared
		// before the new ones are added, and unknown type numbers add nothing.
		if (fightersList.size() > 0) {
			if (mFlyController == null) {
				initFlyController();
			}
			mFlyController.stopFlyAndClearFlyEntities();
			for (int fighter : fightersList) {
				switch (fighter) {
					case Constant.FIGHTER_TYPE_1 :
						setFighter(ModelConstant.SPACE_SHIP_1_MODEL_NAME, ModelConstant.SPACE_SHIP_1_TEXTURE_NAME, fighter);
						break;

					case Constant.FIGHTER_TYPE_2 :
						setFighter(ModelConstant.SPACE_SHIP_2_MODEL_NAME, ModelConstant.SPACE_SHIP_2_TEXTURE_NAME, fighter);
						break;

					case Constant.FIGHTER_TYPE_3 :
						setFighter(ModelConstant.SPACE_SHIP_3_MODEL_NAME, ModelConstant.SPACE_SHIP_3_TEXTURE_NAME, fighter);
						break;

					default :
						break;
				}
			}
		} else {
			if (mFlyController != null) {
				mFlyController.stopFlyAndClearFlyEntities();
			}
		}
	}

	private void setSkyTexture(int sky) {
		// The sky material always exists after createSky; only its diffuse attribute may still be
		// missing.
		Material skyMaterial = mSkyModel.materials.get(0);
		TextureAttribute skyAttribute = (TextureAttribute) skyMaterial.get(TextureAttribute.Diffuse);
		// On first use the attribute and alpha blending are added; on later calls only the texture
		// inside the existing attribute is swapped.
		if (skyAttribute == null) {
			Texture texture = getTexture(sky);
			texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Linear);

			skyMaterial.set(TextureAttribute.createDiffuse(texture));
			skyMaterial.set(new BlendingAttribute(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA));
		} else {
			TextureDescriptor descriptor = skyAttribute.textureDescription;
			Texture texture = getTexture(sky);
			texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Linear);
			// The old texture is disposed before the new one takes its place, so repeated sky
			// changes do not keep old textures alive.
			if (descriptor.texture != null) {
				descriptor.texture.dispose();
			}
			descriptor.texture = texture;
		}
	}

	/**
	 * Same steps as the resource-id version, but the image comes from an internal asset file.
	 */
	private void setSkyTexture(String skyPath) {
		Material skyMaterial = mSkyModel.materials.get(0);
		TextureAttribute skyAttribute = (TextureAttribute) skyMaterial.get(TextureAttribute.Diffuse);
		if (skyAttribute == null) {
			Texture texture = getTexture(Gdx.files.internal(skyPath));
			texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Linear);

			skyMaterial.set(TextureAttribute.createDiffuse(texture));
			skyMaterial.set(new BlendingAttribute(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA));
		} else {
			TextureDescriptor descriptor = skyAttribute.textureDescription;
			Texture texture = getTexture(Gdx.files.internal(skyPath));
			texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Linear);
			if (descriptor.texture != null) {
				descriptor.texture.dispose();
			}
			descriptor.texture = texture;
		}
	}

	private void initSkyTexture() {
		// Before the counter reaches 11 the sky quad does not exist yet, so an early settings
		// broadcast is dropped here; the load step at 11 reads the stored setting itself.
		if (mLoadedModelCount < 11) {
			return;
		}
		Properties storage = new Properties(mContext, Constant.PREFERENCE_COMMON_SETTING);
		int skyTexture = storage.getInt(Constant.SETTING_SKY_TEXTURE, Constant.SKY_TYPE_1);
		// Only stored values from SKY_TYPE_1 to SKY_TYPE_5 change the texture; for a value of 3 in
		// that range the file is sky_texture_3.jpg.
		if (skyTexture >= Constant.SKY_TYPE_1 && skyTexture <= Constant.SKY_TYPE_5) {
			setSkyTexture("sky_texture_" + skyTexture + ".jpg");
		}
	}

	private void setBeamTexture(int beam) {
		// Works like the sky version: add the attribute the first time, otherwise dispose the old
		// texture and swap in the new one.
		Material beamMaterial = mBeamModel.materials.get(0);
		TextureAttribute beamAttribute = (TextureAttribute) beamMaterial.get(TextureAttribute.Diffuse);
		if (beamAttribute == null) {
			beamMaterial.set(TextureAttribute.createDiffuse(getTexture(beam)));
			// The third argument is the blend opacity, here 0.
			beamMaterial.set(new BlendingAttribute(GL20.GL_SRC_COLOR, GL20.GL_ONE_MINUS_SRC_COLOR, 0));
		} else {
			TextureDescriptor descriptor = beamAttribute.textureDescription;
			if (descriptor.texture != null) {
				descriptor.texture.dispose();
			}
			descriptor.texture = getTexture(beam);
		}
	}

	private void setBeamTexture(String beamPath) {
		Material beamMaterial = mBeamModel.materials.get(0);
		TextureAttribute beamAttribute = (TextureAttribute) beamMaterial.get(TextureAttribute.Diffuse);
		if (beamAttribute == null) {
			beamMaterial.set(TextureAttribute.createDiffuse(getTexture(Gdx.files.internal(beamPath))));
			// Colour-keyed blending with culling off, so the beam's dark parts stay see-through
			// and both faces are drawn.
			beamMaterial.set(new BlendingAttribute(GL20.GL_SRC_COLOR, GL20.GL_DST_ALPHA));
			beamMaterial.set(new IntAttribute(IntAttribute.CullFace, 0));
		} else {
			TextureDescriptor descriptor = beamAttribute.textureDescription;
			if (descriptor.texture != null) {
				descriptor.texture.dispose();
			}
			descriptor.texture = getTexture(Gdx.files.internal(beamPath));
		}
	}

	private void initBeamTexture() {
		// Without a beam, before load count 16 or while it is hidden, a settings broadcast is
		// ignored here; initBeam reads the setting when it creates the beam.
		if (mBeamModel == null) {
			return;
		}
		Properties storage = new Properties(mContext, Constant.PREFERENCE_COMMON_SETTING);
		// An unknown stored value leaves the current beam texture in place.
		switch (storage.getInt(Constant.SETTING_BEAM_TEXTURE, Constant.BEAM_TYPE_1)) {
			case Constant.BEAM_TYPE_1 :
				setBeamTexture("beam_texture_1.jpg");
				break;

			case Constant.BEAM_TYPE_2 :
				setBeamTexture("beam_texture_2.jpg");
				break;

			case Constant.BEAM_TYPE_3 :
				setBeamTexture("beam_texture_3.jpg");
				break;

			case Constant.BEAM_TYPE_4 :
				setBeamTexture("beam_texture_4.jpg");
				break;

			default :
				break;
		}
	}

	private Texture getTexture(FileHandle fileRes) {
		return new Texture(fileRes);
	}

	private Texture getTexture(int drawableRes) {
		// The bitmap is encoded to PNG bytes and recycled; Pixmap then decodes those bytes into
		// memory the Texture can upload.
		Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), drawableRes);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 has no effect on the result.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] byteArray = baos.toByteArray();
		bitmap.recycle();
		Pixmap pixmap = new Pixmap(byteArray, 0, byteArray.length);
		return new Texture(pixmap);
	}

	/**
	 * Receives setting changes on the Android main thread and posts the actual work with
	 * Gdx.app.postRunnable, so models and textures are only created or disposed on the GL render
	 * thread.
	 */
	private class SettingReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing setting-type extra becomes -1, which falls to the default case and changes
			// nothing.
			if (intent == null) {
				return;
			}

			String action = intent.getAction();
			if (action.equals(Constant.ACTION_SETTING_CHANGE)) {
				int type = intent.getIntExtra(Constant.EXTRA_SETTING_TYPE, -1);
				switch (type) {
					case Constant.SETTING_TYPE_FIGHTER : {
						// Rebuilds the fighters from the new setting and starts flying again if
						// the controller is ready.
						Gdx.app.postRunnable(new Runnable() {
							@Override
							public void run() {
								initFlyFighter();
								if (mFlyController.readyFly()) {
									mFlyController.startFly();
								}
							}
						});
					}
						break;
					case Constant.SETTING_TYPE_SKY : {
						Gdx.app.postRunnable(new Runnable() {
							@Override
							public void run() {
								initSkyTexture();
							}
						});
					}
						break;
					case Constant.SETTING_TYPE_SHOW_BEAM : {
					    // Shows or hides the beam; when shown it is built with the stored beam
					    // texture.
					    Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                initBeam();
                            }
                        });
					}
					    break;
					case Constant.SETTING_TYPE_BEAM : {
						Gdx.app.postRunnable(new Runnable() {
							@Override
							public void run() {
								initBeamTexture();
							}
						});
					}
						break;
					default :
						break;
				}
			}
		}

	}

}
