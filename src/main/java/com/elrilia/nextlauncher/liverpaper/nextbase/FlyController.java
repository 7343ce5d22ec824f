/*
 * Flies one entity at a time along a randomly perturbed Bezier path and renders it. Callers add
 * entities and path providers, call generateRandomSequence when there is more than one path, then
 * startFly, then update each frame. startFly fixes a base rotation from the path's first segment;
 * update advances a 0..1 parameter, orients the entity along its latest step and notifies the
 * FlyListener at 1.
 */
package com.elrilia.nextlauncher.liverpaper.nextbase;

import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.math.Bezier;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Path;
import com.badlogic.gdx.math.Vector3;
import com.elrilia.nextlauncher.liverpaper.libgdx.extend.VectorUtil;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class FlyController{
	private List<PathProvider> mPathList;
	private List<IFly> mFlyEntityList;
	private IFly mCurFlyEntity;
	private Stack<IFly> mFlyEntityStack;
	private Path<Vector3> mCurPath;
	/**
	 * Path fraction covered per unit of update's delta, so a flight takes about 3.33 units (1 /
	 * 0.3); a delta of 0.016 adds 0.0048.
	 */
	private float mSpeed = 0.3f;
	private float mTime;
	private Vector3 mNextPos = new Vector3();
	private Vector3 mNextDir = new Vector3();
	private Vector3 mCurPos;
	private Vector3 mBaseDir;
	private Vector3 mRotateNor = new Vector3();
	private Vector3 mBaseRotateNor = new Vector3();
	private float mAngle = 0;
	private float mBaseRotate;
	private boolean mFlying = false;
	private List<List<Integer>> mSequenceList;
	private Stack<PathProvider> mPathStack;
	private SecureRandom mRandom = new SecureRandom();
	private Matrix4 mBaseMatrix;
	private FlyListener mFlyListener;
	
	/**
	 * Static, so every controller shares it; it is rebuilt from mBaseMatrix on each update.
	 */
	private static Matrix4 sTempMatrix = new Matrix4();
	
	public void setFlyListener(FlyListener listener) {
		mFlyListener = listener;
	}

	public IFly getCurFlyEntity() {
		return mCurFlyEntity;
	}
	
	public boolean readyFly() {
		return mFlyEntityList != null && mFlyEntityList.size() > 0 && mPathList != null && mPathList.size() > 0;
	}
	
	public void addFlyEntity(IFly flyEntity) {
		if(mFlyEntityList == null) {
			mFlyEntityList = new ArrayList<IFly>();
		}
		mFlyEntityList.add(flyEntity);
	}
	
	public void addPath(PathProvider path) {
		if(mPathList == null) {
			mPathList = new ArrayList<PathProvider>();
		}
		mPathList.add(path);
	}
	
	/**
	 * Builds sequenceNum permutations of 0..pathNum-1 by keeping only unseen random indices until
	 * all are present, e.g. draws 2, 2, 0, 1 over three paths give [2, 0, 1]. Paths must be added
	 * first.
	 */
	public void generateRandomSequence(int sequenceNum) {
		if(mSequenceList == null) {
			mSequenceList = new ArrayList<List<Integer>>();
		}
		mSequenceList.clear();
		int pathNum = mPathList.size();
		for(int i = 0; i < sequenceNum; i++) {
			List<Integer> sequence = new ArrayList<Integer>();
			while(sequence.size() < pathNum) {
				int random = mRandom.nextInt(pathNum);
				if(!sequence.contains(random)) {
					sequence.add(random);
				}
			}
			mSequenceList.add(sequence);
		}
	}
	
	@SuppressWarnings("unchecked")
	private Bezier<Vector3> randomSetPath(PathProvider pathProvider) {
		Bezier<Vector3> newPath = new Bezier<Vector3>();
		
		Path<Vector3> path = pathProvider.getPath();
		if(path instanceof Bezier) {
			Bezier<Vector3> bezierPath = (Bezier<Vector3>)path;
			Vector3[] randomPoints = new Vector3[bezierPath.points.size];
			for(int i = 0; i < bezierPath.points.size; i++) {
				Vector3 point = bezierPath.points.get(i).cpy();
				PathProvider.OffsetRange range = pathProvider.getOffsetRange(i);
				float x = mRandom.nextFloat() * range.getXOffsetRange();
				float y = mRandom.nextFloat() * range.getYOffsetRange();
				float z = mRandom.nextFloat() * range.getZOffsetRange();
				point.add(range.mMinX + x, range.mMinY + y, range.mMinZ + z);
				randomPoints[i] = point;
			}
			newPath.set(randomPoints);
		}
		
		return newPath;
	}
	
	/**
	 * A single path is reused every flight; otherwise an empty stack is refilled from a random
	 * sequence rotated by a random start, e.g. [2, 0, 1] with start 1 over three paths pushes
	 * paths 0, 1, 2, so path 2 pops first.
	 */
	private PathProvider getPath() {
		PathProvider pathProvider = null;
		int pathNum = mPathList.size();
		if(mPathList.size() == 1) {
			pathProvider = mPathList.get(0);
		} else {
			if(mPathStack == null) {
				mPathStack = new Stack<PathProvider>();
			}
			if(mPathStack.size() == 0) {
				int startIndex = mRandom.nextInt(pathNum);
				int sequence = mRandom.nextInt(mSequenceList.size());
				List<Integer> pathIndexList = mSequenceList.get(sequence);
				for(int i = 0; i < pathIndexList.size(); i++) {
					int index = (pathIndexList.get(i) + startIndex) % pathNum;
					PathProvider path = mPathList.get(index);
					if(!mPathStack.contains(path)) {
						mPathStack.push(path);
					}
				}
			}
			pathProvider = mPathStack.pop();
		}
		
		return pathProvider;
	}
	
	/**
	 * A single entity is reused every flight; otherwise an empty stack is refilled with all
	 * entities in random order, and one is popped per flight.
	 */
	private IFly getFlyEntity() {
		IFly flyEntity = null;
		if(mFlyEntityList.size() == 1) {
			flyEntity = mFlyEntityList.get(0);
		} else {
			if(mFlyEntityStack == null) {
				mFlyEntityStack = new Stack<IFly>();
			}
			if(mFlyEntityStack.size() == 0) {
				while(mFlyEntityStack.size() < mFlyEntityList.size()) {
					int index = mRandom.nextInt(mFlyEntityList.size());
					IFly entity = mFlyEntityList.get(index);
					if(!mFlyEntityStack.contains(entity)) {
						mFlyEntityStack.push(entity);
					}
				}
			}
			flyEntity = mFlyEntityStack.pop();
		}
		
		return flyEntity;
	}
	
	public boolean startFly() {
		if(mPathList == null || mPathList.size() == 0 || mFlyEntityList == null || mFlyEntityList.size() == 0) {
			return false;
		}
		
		PathProvider pathProvider = getPath();
		mCurPath = randomSetPath(pathProvider);
		mCurFlyEntity = getFlyEntity();
		
		//update info
		if(mCurPath instanceof Bezier) {
			Bezier<Vector3> bezier = (Bezier<Vector3>)mCurPath;
			Vector3 p0 = bezier.points.get(0);
			Vector3 p1 = bezier.points.get(1);
			// The base rotation turns +Z onto the first segment: for p1 - p0 = (1, 0, 0) the angle
			// is 90 degrees about (0, 0, 1) x (1, 0, 0) = (0, 1, 0).
			Vector3 baseNormal = new Vector3(0, 0, 1);
			mBaseDir = p1.cpy().sub(p0);
			mBaseRotate = VectorUtil.calVectorAngle(baseNormal, mBaseDir);
			mBaseRotateNor.set(baseNormal).crs(mBaseDir);
			
			if(mBaseMatrix == null) {
				mBaseMatrix = new Matrix4();
			} else {
				mBaseMatrix.idt();
			}
		}
		
		mFlying = true;
		mTime = 0;
		mAngle = 0;
		mNextPos.set(0, 0, 0);
		mNextDir.set(0, 0, 0);
		// Cleared so the first update has no previous sample and mNextDir stays zero.
		mCurPos = null;
		
		return true;
	}
	
	public boolean isFlying() {
		return mFlying;
	}
	
	private void stopFlying() {
		mFlying = false;
		if(mFlyListener != null) {
			mFlyListener.onFlyEnd();
		}
		mCurFlyEntity = null;
	}
	
	public void stopFlyAndClearFlyEntities() {
		mFlying = false;
		clearFlyEntities();
	}
	
	public void clearFlyEntities() {
		synchronized(this) {
			if(mFlyEntityList != null) {
				mFlyEntityList.clear();
			}
			if(mFlyEntityStack != null) {
				mFlyEntityStack.clear();
			}
		}
	}

	/**
	 * When mTime reaches 1, stopFlying runs but the frame continues: the path is sampled at that
	 * mTime, which may be past 1, and nothing renders because the entity was cleared.
	 */
	public void update(float deltaMills, ModelBatch modelBatch) {
		if(mFlying) {
			mTime += deltaMills * mSpeed;
			if(mTime >= 1) {
				stopFlying();
			}
			mCurPath.valueAt(mNextPos, mTime);
			if(mCurPos != null) {
				mNextDir.set(mNextPos.cpy().sub(mCurPos));
			}
			
			// On the first update mNextDir is zero, which calVectorAngle turns into 0, so only the
			// base rotation applies.
			mAngle = VectorUtil.calVectorAngle(mBaseDir, mNextDir);
			mRotateNor.set(mBaseDir).crs(mNextDir);

			// Matrix4 translate and rotate multiply on the right, so the model is first turned
			// from +Z to the initial heading, then toward the current step, then moved to the
			// sampled point.
			sTempMatrix.set(mBaseMatrix);
			sTempMatrix.translate(mNextPos);
			sTempMatrix.rotate(mRotateNor, mAngle);
			sTempMatrix.rotate(mBaseRotateNor, mBaseRotate);
			if(mCurFlyEntity != null) {
				mCurFlyEntity.flyTo(sTempMatrix);
				// This render cast means every registered entity must be a FighterEntity.
				modelBatch.render(((FighterEntity)mCurFlyEntity).getModelInstance());
			}
			
			if(mCurPos == null) {
				mCurPos = new Vector3();
			}
			mCurPos.set(mNextPos);			
		}
	}
	
	public interface FlyListener {
		public void onFlyEnd();
	}

}
