/*
 * Offers helpers that pair a View property name with float keyframes as a PropertyValuesHolder. It
 * also offers floatAnim, which starts an endless small vertical bob on a view after a delay.
 */
package com.calvatix.socialsecurity.xiajin.app.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;

import java.util.ArrayList;

/**
 * Title: Tool class for animation<br>
 */
public class AnimationUtil {

  /**
   * These strings name View properties that ObjectAnimator drives through the matching setters,
   * such as setRotation for "rotation".
   */
  public static final String ROTATION = "rotation";
  public static final String TRANSLATION_X = "translationX";
  public static final String TRANSLATION_Y = "translationY";
  public static final String SCALE_X = "scaleX";
  public static final String SCALE_Y = "scaleY";

  private AnimationUtil() {
    // Private constructor
  }

  /**
   * The holder animates through the given values in order; several holders passed to one
   * ObjectAnimator.ofPropertyValuesHolder call move together.
   */
  public static PropertyValuesHolder rotation(float... values) {
    return PropertyValuesHolder.ofFloat(ROTATION, values);
  }

  public static PropertyValuesHolder translationX(float... values) {
    return PropertyValuesHolder.ofFloat(TRANSLATION_X, values);
  }

  public static PropertyValuesHolder translationY(float... values) {
    return PropertyValuesHolder.ofFloat(TRANSLATION_Y, values);
  }

  public static PropertyValuesHolder scaleX(float... values) {
    return PropertyValuesHolder.ofFloat(SCALE_X, values);
  }

  public static PropertyValuesHolder scaleY(float... values) {
    return PropertyValuesHolder.ofFloat(SCALE_Y, values);
  }

  public static void floatAnim(View view, int delay) {
    ArrayList<Animator> animatorArrayList = new ArrayList<Animator>();

    int distance = 3;
    // Moves the view's translationY from -3 to 3 and back to -3 pixels in each one-second cycle;
    // because the start and end values match, RESTART loops without a visible jump.
    ObjectAnimator welcomeObj = ObjectAnimator.ofFloat(view, "translationY", -distance, distance, -distance);
    welcomeObj.setDuration(1000);
    welcomeObj.setRepeatCount(ValueAnimator.INFINITE);
    welcomeObj.setRepeatMode(ValueAnimator.RESTART);
    animatorArrayList.add(welcomeObj);

    AnimatorSet animationSet = new AnimatorSet();
    animationSet.playTogether(animatorArrayList);
    // The delay is in milliseconds and applies only once, before the first cycle.
    animationSet.setStartDelay(delay);
    animationSet.start();
  }
}
