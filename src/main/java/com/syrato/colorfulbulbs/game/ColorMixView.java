/*
 * Draws a capsule-shaped bar whose linear gradient runs from the current color, through the mix of
 * the two colors, to the target color. setColors and each click start a 500 ms animation that
 * slides gradientPosition from 0.9 to 0, and every frame rebuilds the shader through
 * setGradientPosition. onLayout rebuilds the shader when the size changes, since the gradient
 * spans the view's width.
 */
package com.syrato.colorfulbulbs.game;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;

public class ColorMixView extends View {
	private final RectF   bounds       = new RectF(0, 0, 0, 0);
	private final Paint   paint        = new Paint();
	private       int     currentColor;
	private       int     targetColor;
	/**
	 * Offset that widens the flat mix band as it drops; at 0 the mix color fills the width from
	 * 0.1 to 0.89.
	 */
	private       float   gradientPosition;

	public ColorMixView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		setupClickListener();
	}

	private void setupClickListener() {
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				animateGradient();
			}
		});
	}

	private void animateGradient() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			gradientPosition = 0.9f;
			// Each animation frame calls GradientProperty.set, which rebuilds the shader and
			// redraws.
			final ObjectAnimator animator = ObjectAnimator.ofFloat(this, new GradientProperty(), 0.9f, 0f);
			animator.setDuration(500);
			animator.start();
		} else {
			setGradientPosition(0f);
		}
	}

	private void setGradientPosition(final float currentPosition) {
		gradientPosition = currentPosition;

		// E.g. red and green are both primaries, so the middle band is yellow.
		final int middle = ColorUtil.mixColors(currentColor, targetColor);
		paint.setShader(new LinearGradient(0, 0, getWidth(), 0, new int[]{currentColor, middle, middle, targetColor}, //
				new float[]{0.1f, 0.1f + gradientPosition, 0.89f - gradientPosition, 0.9f}, //
				Shader.TileMode.CLAMP));
		invalidate();
	}

	public void setColors(final int current, final int next) {
		this.currentColor = current;
		this.targetColor = next;
		animateGradient();
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		// Radii equal to the height give the short ends a full rounding.
		canvas.drawRoundRect(bounds, getHeight(), getHeight(), paint);
	}

	@Override
	protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Only a size change needs new bounds and a new shader, because the gradient's end point
		// is the width.
		if (changed) {
			bounds.set(0, 0, right - left, bottom - top);
			setGradientPosition(gradientPosition);
		}
	}

	/**
	 * Lets ObjectAnimator read gradientPosition and write it through setGradientPosition.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private static class GradientProperty extends Property<ColorMixView, Float> {

		private GradientProperty() {
			super(Float.class, "gradient_position");
		}

		@Override
		public Float get(final ColorMixView object) {
			return object.gradientPosition;
		}

		@Override
		public void set(final ColorMixView object, final Float value) {
			object.setGradientPosition(value);
		}
	}
}
