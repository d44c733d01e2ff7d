package com.calvatix.socialsecurity.xiajin.app.view.custom;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Base of animations that work like view properties: subclasses set rotation, translation and
 * alpha around a pivot for each frame, then call {@link #applyTransformation(Transformation)}.
 */
public abstract class ViewPropertyAnimation extends Animation {
    private final Camera mCamera = new Camera();
    protected int mWidth;
    protected int mHeight;
    protected float mAlpha = 1f;
    protected float mPivotX;
    protected float mPivotY;
    protected float mRotationX;
    protected float mRotationY;
    protected float mTranslationX;
    protected float mTranslationY;
    /**
     * Camera distance (z of the camera location); 0 keeps the default.
     */
    protected float mCameraZ;

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        mWidth = width;
        mHeight = height;
    }

    /**
     * Puts the current property values into t: 3D rotation about the pivot, then translation,
     * and alpha.
     */
    protected void applyTransformation(Transformation t) {
        Matrix matrix = t.getMatrix();
        mCamera.save();
        if (mCameraZ != 0) {
            mCamera.setLocation(0, 0, mCameraZ);
        }
        mCamera.rotateX(mRotationX);
        mCamera.rotateY(mRotationY);
        mCamera.getMatrix(matrix);
        mCamera.restore();
        matrix.preTranslate(-mPivotX, -mPivotY);
        matrix.postTranslate(mPivotX + mTranslationX, mPivotY + mTranslationY);
        t.setAlpha(mAlpha);
    }
}
