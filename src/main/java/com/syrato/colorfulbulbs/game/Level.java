/*
 * Describes a level by its number, its bulb colors drawn from the six pure RGB primaries and
 * secondaries, and a bonus color that is black until set. Colors map to a six-bit mask (red 1,
 * green 2, blue 4, cyan 8, magenta 16, yellow 32) that converts both ways, so a level can be
 * rebuilt from its number, mask and bonus color.
 */
package com.syrato.colorfulbulbs.game;

import android.graphics.Color;

import app.util.Preconditions;

import java.util.Arrays;
import java.util.Random;

public class Level {
	private final int[] colors;
	private int bonusColor = Color.BLACK;
	private final int levelNumber;

	Level(final int levelNumber) {
		this.levelNumber = levelNumber;
		this.colors = generateColors(levelNumber);
	}

	public Level(final int levelNumber, final int colorMask, final int bonusColor) {
		this.levelNumber = levelNumber;
		this.colors = colorsFromMask(colorMask);
		this.bonusColor = bonusColor;
	}

	public static int colorMask(final int[] colors) {
		int mask = 0;
		for (int color : colors) {
			switch (color) {
				case Color.RED:
					mask |= 1;
					break;
				case Color.GREEN:
					mask |= 2;
					break;
				case Color.BLUE:
					mask |= 4;
					break;
				case Color.CYAN:
					mask |= 8;
					break;
				case Color.MAGENTA:
					mask |= 16;
					break;
				case Color.YELLOW:
					mask |= 32;
					break;
				default:
					// Any color outside the six throws.
					throw new IllegalStateException("Invalid color: " + color);
			}
		}
		return mask;
	}

	/**
	 * Generate colors according to level pattern.
	 */
	private static int[] generateColors(final int levelNumber) {
		boolean randomize = false;
		// Even levels use a random mask. Odd levels use 7 + (n-1)/2, e.g. level 1 gives 7 (red,
		// green, blue) and level 5 gives 9 (red, cyan). A mask past 63 is capped at 63 and always
		// randomized.
		if (levelNumber % 2 == 0) {
			randomize = true;
		}
		int colorMask = 7 + (levelNumber - 1) / 2;
		if (colorMask > 63) {
			randomize = true;
			colorMask = 63;
		}

		if (randomize) {
			final Random random = new Random();
			// Picks evenly from 3 up to colorMask inclusive, e.g. level 4 has base 8, so its mask
			// is 3 to 8.
			colorMask = random.nextInt(colorMask - 3 + 1) + 3;
		}

		int[] colors = colorsFromMask(colorMask);
		// A mask with a single bit, such as 4 or 8, yields one color; subtracting 1 then gives at
		// least two bits, e.g. 8 becomes 7.
		if (colors.length >= 2) {
			return colors;
		}

		colors = colorsFromMask(colorMask - 1);
		Preconditions.assertTrue(colors.length >= 2);
		return colors;
	}

	static int[] colorsFromMask(final int colorMask) {
		final int[] colors = new int[6];
		int numColors = 0;
		// Walks the six bits in order, so colors come out red, green, blue, cyan, magenta, yellow;
		// bits above 32 are ignored.
		for (int colorBit = 1; colorBit <= 32; colorBit <<= 1) {
			if ((colorMask & colorBit) == 0) continue;
			final int color;
			switch (colorBit) {
				case 1:
					color = Color.RED;
					break;
				case 2:
					color = Color.GREEN;
					break;
				case 4:
					color = Color.BLUE;
					break;
				case 8:
					color = Color.CYAN;
					break;
				case 16:
					color = Color.MAGENTA;
					break;
				case 32:
					color = Color.YELLOW;
					break;
				default:
					throw new IllegalStateException("Invalid color mask: " + colorBit);
			}
			colors[numColors++] = color;
		}
		// Trims the array to the colors found; a full mask of 63 returns it as is.
		return numColors == colors.length ? colors : Arrays.copyOfRange(colors, 0, numColors);
	}

	/**
	 * Returns the internal array, not a copy.
	 */
	public final int[] getColors() {
		return colors;
	}

	public final int getBonusColor() {
		return bonusColor;
	}

	public int getColorMask() {
		return colorMask(colors);
	}

	public final int getLevelNumber() {
		return levelNumber;
	}

	public void setBonusColor(final int bonusColor) {
		this.bonusColor = bonusColor;
	}
}
