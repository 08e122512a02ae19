/*
 * Mixes colors from the six pure RGB primaries and secondaries, and tests whether a color is in a
 * set.
 */
package com.syrato.colorfulbulbs.game;

import android.graphics.Color;

public class ColorUtil {
	static boolean isPrimary(final int color) {
		return color == Color.RED || color == Color.GREEN || color == Color.BLUE;
	}

	private static boolean isSecondary(final int color) {
		return color == Color.CYAN || color == Color.MAGENTA || color == Color.YELLOW;
	}

	/**
	 * Two primaries or two secondaries add per channel, capped at 255, e.g. RED plus GREEN gives
	 * (255,255,0), yellow. Any other pair is averaged per channel, e.g. RED with CYAN gives
	 * (127,127,127).
	 */
	public static int mixColors(final int first, final int second) {
		final int r, g, b;
		if (isPrimary(first) && isPrimary(second) || //
				isSecondary(first) && isSecondary(second)) {
			r = Math.min(Color.red(first) + Color.red(second), 0xFF);
			g = Math.min(Color.green(first) + Color.green(second), 0xFF);
			b = Math.min(Color.blue(first) + Color.blue(second), 0xFF);
		} else {
			r = Math.min((Color.red(first) + Color.red(second)) / 2, 0xFF);
			g = Math.min((Color.green(first) + Color.green(second)) / 2, 0xFF);
			b = Math.min((Color.blue(first) + Color.blue(second)) / 2, 0xFF);
		}
		return Color.rgb(r, g, b);
	}

	/**
	 * @return {@code true} if {@code color} does not appear in {@code colors}.
	 */
	public static boolean isAbsent(final int color, final int[] colors) {
		// An empty array has no matches, so the result is true.
		for (int other : colors) {
			if (color == other) {
				return false;
			}
		}
		return true;
	}

}
