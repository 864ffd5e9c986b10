package com.minoto.sdandroidClient.lbs;

import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewAnimator;

/**
 * Each getter builds a new animation on every call and stores it in its field, so a value given to
 * the matching setter is replaced by the next get.
 */
public class AnimationUtil {

	ViewAnimator viewAnimator;

	AlphaAnimation alphaAnimation;

	ScaleAnimation scaleAnimation;

	RotateAnimation rotateAnimation;

	TranslateAnimation translateAnimation;

	AnimationSet animationSet;

	/**
	 * @return the alphaAnimation
	 */
	public AlphaAnimation getAlphaAnimation() {
		// Alpha透明度的变化
		alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		return alphaAnimation;
	}

	/**
	 * @param alphaAnimation
	 *            the alphaAnimation to set
	 */
	public void setAlphaAnimation(AlphaAnimation alphaAnimation) {
		this.alphaAnimation = alphaAnimation;
	}

	/**
	 * @return the scaleAnimation
	 */
	public ScaleAnimation getScaleAnimation() {
		// scale大小变化
		scaleAnimation = new ScaleAnimation(0.0f, 10.0f, 0.1f, 1.0f);
		// X scales from 0 to 10 times and Y from 0.1 to 1 times the view's size, about the
		// top-left corner by default.
		return scaleAnimation;
	}

	/**
	 * @param scaleAnimation
	 *            the scaleAnimation to set
	 */
	public void setScaleAnimation(ScaleAnimation scaleAnimation) {
		this.scaleAnimation = scaleAnimation;
	}

	/**
	 * @return the rotateAnimation
	 */
	public RotateAnimation getRotateAnimation() {
		// 旋转，指定从角度到角度
		rotateAnimation = new RotateAnimation(0.0f, 1.0f);
		// Angles are in degrees, so this turns from 0 to 1 degree.
		return rotateAnimation;
	}

	/**
	 * @param rotateAnimation
	 *            the rotateAnimation to set
	 */
	public void setRotateAnimation(RotateAnimation rotateAnimation) {
		this.rotateAnimation = rotateAnimation;
	}

	/**
	 * @return the translateAnimation
	 */
	public TranslateAnimation getTranslateAnimation() {
		// 平移，指定从X坐标到X坐标，从Y坐标到Y坐标变化
		translateAnimation = new TranslateAnimation(0.0f, 1.0f, 0.0f, 1.0f);
		// These deltas are absolute pixels, so the view moves 1 px on each axis.
		return translateAnimation;
	}

	/**
	 * @param translateAnimation
	 *            the translateAnimation to set
	 */
	public void setTranslateAnimation(TranslateAnimation translateAnimation) {
		this.translateAnimation = translateAnimation;
	}

	/**
	 * @return the animationSet
	 */
	public AnimationSet getAnimationSet() {
		// 用于包容多个Animation特效的对象
		animationSet = new AnimationSet(true);
		// true makes every child animation share this set's interpolator.
		return animationSet;
	}

	/**
	 * @param animationSet
	 *            the animationSet to set
	 */
	public void setAnimationSet(AnimationSet animationSet) {
		this.animationSet = animationSet;
	}

}
