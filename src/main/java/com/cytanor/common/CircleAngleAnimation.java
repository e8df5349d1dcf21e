/*
 * Drives a Circle by calling setAngle on each animation frame with a value interpolated linearly
 * between the captured start angle and the target.
 */
package com.cytanor.common;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Sweeps a Circle's arc from the angle it has when the animation is built to newAngle over the
 * animation's duration.
 */
public class CircleAngleAnimation extends Animation {
	private Circle circle;
	private float oldAngle;
	private float newAngle;

	public CircleAngleAnimation(Circle circle, int newAngle) {
		this.circle = circle;
		this.oldAngle = circle.getAngle();
		this.newAngle = newAngle;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation transformation) {
		// Going from 90 to 270, interpolatedTime 0.5 gives 180.
		circle.setAngle(oldAngle + (newAngle - oldAngle) * interpolatedTime);
	}
}
