/*
 * Pairs a libGDX path of Vector3 points with a list of offset ranges that callers look up by list
 * index. OffsetRange holds a minimum and maximum bound on each of the x, y and z axes, defaulting
 * to -50 and 50, and reports each axis span as maximum minus minimum.
 */
package com.elrilia.nextlauncher.liverpaper.nextbase;

import com.badlogic.gdx.math.Path;
import com.badlogic.gdx.math.Vector3;

import java.util.List;

public class PathProvider {
	private Path<Vector3> mPath;
	/**
	 * Stored as passed, not copied, so later changes to the caller's list show through
	 * getOffsetRange.
	 */
	private List<OffsetRange> mOffsetRange;
	
	public PathProvider(Path<Vector3> path, List<OffsetRange> offsetRange) {
		mPath = path;		
		mOffsetRange = offsetRange;
	}
	
	public Path<Vector3> getPath() {
		return mPath;
	}
	
	/**
	 * index is a list index; a value outside the list throws IndexOutOfBoundsException.
	 */
	public OffsetRange getOffsetRange(int index) {
		return mOffsetRange.get(index);
	}
	
	public static class OffsetRange {
		public float mMinX = -50; 
		public float mMaxX = 50;
		public float mMinY = -50;
		public float mMaxY = 50;
		public float mMinZ = -50;
		public float mMaxZ = 50;
		
		public OffsetRange() {
			
		}
		
		public OffsetRange(float minX, float maxX, float minY, float maxY,
				float minZ, float maxZ) {
			mMinX = minX;
			mMaxX = maxX;
			mMinY = minY;
			mMaxY = maxY;
			mMinZ = minZ;
			mMaxZ = maxZ;			
		}
		
		/**
		 * With the defaults this is 50 - (-50) = 100; a minimum above its maximum gives a negative
		 * span.
		 */
		public float getXOffsetRange() {
			return mMaxX - mMinX;
		}
		
		public float getYOffsetRange() {
			return mMaxY - mMinY;
		}
		
		public float getZOffsetRange() {
			return mMaxZ - mMinZ;
		}		
	}
}
