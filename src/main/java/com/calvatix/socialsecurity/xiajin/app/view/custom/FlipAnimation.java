/*
 * Builds flip transitions that turn a view 180 degrees about one edge while sliding it across its
 * own width or height, one instance for the entering view and one for the leaving view. create
 * picks the vertical subclass for UP and DOWN and the horizontal one for every other value. Each
 * subclass sets its pivot and camera distance in initialize and drives rotation, translation and
 * alpha on each frame. Alpha switches at the midpoint, so the entering and leaving views are never
 * both visible.
 */
package com.calvatix.socialsecurity.xiajin.app.view.custom;

import android.support.annotation.IntDef;
import android.view.animation.Transformation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FlipAnimation extends ViewPropertyAnimation {

    /**
     * bottom to top
     */
    public static final int UP    = 0X01;
    /**
     * top to bottom
     */
    public static final int DOWN  = 0X02;
    /**
     * right to left
     */
    public static final int LEFT  = 0X03;
    /**
     * left to right
     */
    public static final int RIGHT = 0X04;

    /**
     * Source-only annotation that lets lint check direction arguments against the four constants;
     * it does not limit values at runtime.
     */
    @IntDef({RIGHT, LEFT, DOWN, UP})
    @Retention(RetentionPolicy.SOURCE)
    @interface Direction {
    }

    @Direction
    protected final int mDirection;
    protected final boolean mEnter;

    /**
     * 创建动画
     *
     * @param direction  方向。
     * @param enter      进入为 true
     * @param durationMS 动画持续时间毫秒。
     * @return {@link FlipAnimation}
     */
    public static FlipAnimation create(@Direction int direction, boolean enter, long durationMS) {
        switch (direction) {
            case DOWN:
            case UP:
                return new VerticalFlipAnimation(direction, enter, durationMS);
            case RIGHT:
            case LEFT:
            // Values outside the four constants also get a horizontal flip. It then behaves like
            // LEFT, since only RIGHT negates progress.
            default:
                return new HorizontalFlipAnimation(direction, enter, durationMS);
        }
    }

    /**
     * Private, so instances come only from create, through the nested subclasses.
     */
    private FlipAnimation(@Direction int direction, boolean enter, long durationMS) {
        mDirection = direction;
        mEnter = enter;
        setDuration(durationMS);
    }

    private static class HorizontalFlipAnimation extends FlipAnimation {

        public HorizontalFlipAnimation(@Direction int direction, boolean enter, long durationMS) {
            super(direction, enter, durationMS);
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // The pivot is the left edge (0) for an entering LEFT or a leaving RIGHT flip and the
            // right edge otherwise. Entering and leaving views of the same direction therefore
            // hinge on opposite edges.
            mPivotX = mEnter == (mDirection == LEFT) ? 0.f : width;
            mPivotY = height * 0.5f;

            // 离相机更近，以更好地查看旋转
            mCameraZ = -width * 0.015f;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // progress runs from -1 to 0 when entering and from 0 to 1 when leaving, so the pair
            // sweeps one continuous half-turn. For example, a leaving LEFT flip at time 0.5 gives
            // rotationY -90 and translationX -0.5 * width.
            float progress = mEnter ? interpolatedTime - 1 : interpolatedTime;

            if (mDirection == RIGHT) {
                progress = -progress;
            }

            mRotationY = -180f * progress;
            mTranslationX = -progress * mWidth;

            super.applyTransformation(interpolatedTime, t);
            if (mEnter) {
                // The entering view is hidden for the first half and shown for the second; the
                // leaving view does the reverse. At exactly 0.5 only the leaving view shows.
                mAlpha = interpolatedTime <= 0.5f ? 0.f : 1.f;
            } else {
                mAlpha = interpolatedTime <= 0.5f ? 1.f : 0.f;
            }
            applyTransformation(t);
        }
    }

    private static class VerticalFlipAnimation extends FlipAnimation {

        public VerticalFlipAnimation(@Direction int direction, boolean enter, long durationMS) {
            super(direction, enter, durationMS);
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            mPivotX = width * 0.5f;
            // The pivot is the top edge for an entering UP or a leaving DOWN flip and the bottom
            // edge otherwise.
            mPivotY = mEnter == (mDirection == UP) ? 0.f : height;

            // 离相机更近，以更好地查看旋转
            mCameraZ = -height * 0.015f;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            float progress = mEnter ? interpolatedTime - 1 : interpolatedTime;

            if (mDirection == DOWN) {
                progress = -progress;
            }

            // Rotation about X uses the opposite sign from the horizontal Y rotation. For example,
            // a leaving UP flip at 0.5 gives rotationX 90 and translationY -0.5 * height, moving
            // the view upward.
            mRotationX = 180f * progress;
            mTranslationY = -progress * mHeight;

            super.applyTransformation(interpolatedTime, t);
            if (mEnter) {
                mAlpha = interpolatedTime <= 0.5f ? 0.f : 1.f;
            } else {
                mAlpha = interpolatedTime <= 0.5f ? 1.f : 0.f;
            }
            applyTransformation(t);
        }
    }
}
