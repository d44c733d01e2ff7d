package com.calvatix.socialsecurity.module_common.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.support.v7.widget.ContentFrameLayout
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView

/**
 * 图片放大miss with animation
 *
 */
class ImageZoomAnimation {

    private var mImageZoom: ImageView? = null
    fun zoom(view: View, activity: Activity) {
        zoomImageFromThumb(view, activity)
    }

    /**
     * thumbView must be an ImageView. The cast below throws for any other view.
     */
    private fun zoomImageFromThumb(thumbView: View, activity: Activity) {
        // If there's an animation in progress, cancel it
        // immediately and proceed with this one.
        if (mCurrentAnimator != null) {
            // Cancelling fires that animator's onAnimationCancel, which clears this field and
            // restores its thumbnail if it was zooming out.
            mCurrentAnimator!!.cancel()
        }

        // Each call adds a fresh full-size overlay to the activity's content frame. The overlay
        // shares the thumbnail's Drawable.
        val container = activity.findViewById<ContentFrameLayout>(android.R.id.content)
        mImageZoom = ImageView(thumbView.context)
        val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        mImageZoom!!.layoutParams = layoutParams
        mImageZoom!!.setImageDrawable((thumbView as ImageView).drawable)
        container.addView(mImageZoom)


        // Calculate the starting and ending bounds for the zoomed-in image.
        // This step involves lots of math. Yay, math.
        val startBounds = Rect()
        val finalBounds = Rect()
        val globalOffset = Point()

        // The start bounds are the global visible rectangle of the thumbnail,
        // and the final bounds are the global visible rectangle of the container
        // view. Also set the container view's offset as the origin for the
        // bounds, since that's the origin for the positioning animation
        // properties (X, Y).
        thumbView.getGlobalVisibleRect(startBounds)
        container.getGlobalVisibleRect(finalBounds, globalOffset)
        // Both rects become relative to the container, which matches the frame that View.X and
        // View.Y animate in.
        startBounds.offset(-globalOffset.x, -globalOffset.y)
        finalBounds.offset(-globalOffset.x, -globalOffset.y)

        // Adjust the start bounds to be the same aspect ratio as the final
        // bounds using the "center crop" technique. This prevents undesirable
        // stretching during the animation. Also calculate the start scaling
        // factor (the end scaling factor is always 1.0).
        val startScale: Float
        // Example: a 1080x1920 container (ratio 0.5625) and a 200x200 thumbnail (ratio 1) take the
        // else branch. startScale = 200/1080 ≈ 0.185, startHeight ≈ 355.6, delta ≈ 77.8, so top
        // and bottom each grow by about 77 px after truncation.
        if (finalBounds.width().toFloat() / finalBounds.height() > startBounds.width().toFloat() / startBounds.height()) {
            // Extend start bounds horizontally
            startScale = startBounds.height().toFloat() / finalBounds.height()
            val startWidth = startScale * finalBounds.width()
            val deltaWidth = (startWidth - startBounds.width()) / 2
            startBounds.left = (startBounds.left - deltaWidth).toInt()
            startBounds.right = (startBounds.right + deltaWidth).toInt()
        } else {
            // Extend start bounds vertically
            startScale = startBounds.width().toFloat() / finalBounds.width()
            val startHeight = startScale * finalBounds.height()
            val deltaHeight = (startHeight - startBounds.height()) / 2
            startBounds.top = (startBounds.top - deltaHeight).toInt()
            startBounds.bottom = (startBounds.bottom + deltaHeight).toInt()
        }

        // Hide the thumbnail and show the zoomed-in view. When the animation
        // begins, it will position the zoomed-in view in the place of the
        // thumbnail.
        thumbView.setAlpha(0f)
        mImageZoom!!.setVisibility(View.VISIBLE)

        // Set the pivot point for SCALE_X and SCALE_Y transformations
        // to the top-left corner of the zoomed-in view (the default
        // is the center of the view).
        mImageZoom!!.setPivotX(0f)
        mImageZoom!!.setPivotY(0f)

        // Construct and run the parallel animation of the four translation and
        // scale properties (X, Y, SCALE_X, and SCALE_Y).
        val set = AnimatorSet()
        set
                .play(ObjectAnimator.ofFloat(mImageZoom, View.X,
                        startBounds.left.toFloat(), finalBounds.left.toFloat()))
                .with(ObjectAnimator.ofFloat(mImageZoom, View.Y,
                        startBounds.top.toFloat(), finalBounds.top.toFloat()))
                .with(ObjectAnimator.ofFloat(mImageZoom, View.SCALE_X, startScale, 1f))
                .with(ObjectAnimator.ofFloat(mImageZoom, View.SCALE_Y, startScale, 1f))
        set.interpolator = DecelerateInterpolator()
        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                mCurrentAnimator = null
            }

            override fun onAnimationCancel(animation: Animator) {
                mCurrentAnimator = null
            }
        })
        set.start()
        mCurrentAnimator = set

        // Upon clicking the zoomed-in image, it should zoom back down
        // to the original bounds and show the thumbnail instead of
        // the expanded image.
        mImageZoom!!.setOnClickListener {
            if (mCurrentAnimator != null) {
                mCurrentAnimator!!.cancel()
            }

            mImageZoom!!.setBackgroundColor(Color.TRANSPARENT)

            // Animate the four positioning/sizing properties in parallel,
            // back to their original values.
            val set = AnimatorSet()
            set.play(ObjectAnimator
                    .ofFloat(mImageZoom, View.X, startBounds.left.toFloat()))
                    .with(ObjectAnimator
                            .ofFloat(mImageZoom, View.Y, startBounds.top.toFloat()))
                    .with(ObjectAnimator
                            .ofFloat(mImageZoom, View.SCALE_X, startScale))
                    .with(ObjectAnimator
                            .ofFloat(mImageZoom, View.SCALE_Y, startScale))
            set.interpolator = DecelerateInterpolator()
            set.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // End and cancel both restore the thumbnail and hide the overlay, so a
                    // zoom-out cut short by a new zoom still brings the thumbnail back.
                    thumbView.setAlpha(1f)
                    mImageZoom!!.setVisibility(View.GONE)
                    container.removeView(mImageZoom)
                    mCurrentAnimator = null
                }

                override fun onAnimationCancel(animation: Animator) {
                    thumbView.setAlpha(1f)
                    mImageZoom!!.setVisibility(View.GONE)
                    container.removeView(mImageZoom)
                    mCurrentAnimator = null
                }
            })
            set.start()
            mCurrentAnimator = set
        }
    }

    companion object {
        /**
         * This lives in the companion object, so it is shared by every instance. Starting a zoom
         * anywhere cancels whichever zoom animation is running.
         */
        var mCurrentAnimator: Animator? = null
    }

}
