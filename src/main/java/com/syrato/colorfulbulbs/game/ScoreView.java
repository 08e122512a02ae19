/*
 * Text view that shows an integer score and animates the change from the old value to a new one.
 * setScore and animateScore run an ObjectAnimator through ScoreProperty, passing each frame to
 * setDisplayedScore, while setScoreWithoutAnimation jumps straight to the value. Both first set a
 * zero-padded format as wide as the new score.
 */
package com.syrato.colorfulbulbs.game;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Property;

import androidx.appcompat.widget.AppCompatTextView;

import com.syrato.colorfulbulbs.DrawableIds;

import java.util.Locale;

public class ScoreView extends AppCompatTextView {
	private String scoreFormat        = "%d";
	private int    score;
	private int    displayedScore;
	private int    animationDuration = 500;

	public ScoreView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs, 0, 0);
	}

	private void readAttributes(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
		if (attrs != null) {
			// Reads the animation duration from the first attribute of DrawableIds.ids, defaulting
			// to 500 ms.
			final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, DrawableIds.ids, defStyleAttr, defStyleRes);
			try {
				animationDuration = a.getInteger(0, 500);
			} finally {
				a.recycle();
			}
		}
	}

	private void setDisplayedScore(final int value) {
		displayedScore = value;
		setText(String.format(Locale.getDefault(), scoreFormat, displayedScore));
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void animateScore(final int value, final Animator.AnimatorListener listener) {
		final int from = score;
		score = value;
		// Pads to the new score's digit count so the text keeps a fixed width while counting, e.g.
		// a new score of 1234 gives %04d, so 57 shows as 0057.
		scoreFormat = "%0" + String.format(Locale.getDefault(), "%d", score).length() + "d";
		// Shows the old score first, so displayedScore is the animation's start value.
		setDisplayedScore(from);

		final ObjectAnimator animator = ObjectAnimator.ofInt(this, new ScoreProperty(), displayedScore, score);
		animator.setDuration(animationDuration);
		if (listener != null) {
			animator.addListener(listener);
		}
		animator.start();
	}

	public void setScore(final int score) {
		animateScore(score, null);
	}

	public void setScoreWithoutAnimation(final int score) {
		this.score = score;
		scoreFormat = "%0" + String.format(Locale.getDefault(), "%d", this.score).length() + "d";
		setDisplayedScore(score);
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private static class ScoreProperty extends Property<ScoreView, Integer> {

		private ScoreProperty() {
			super(Integer.class, "displayed_score");
		}

		@Override
		public Integer get(final ScoreView object) {
			return object.displayedScore;
		}

		@Override
		public void set(final ScoreView object, final Integer value) {
			object.setDisplayedScore(value);
		}
	}
}
