/*
 * Holds a public static array of resource ids, currently containing one attribute id.
 */
package com.syrato.colorfulbulbs;

public final class DrawableIds {

    public static final int[] ids = new int[] {
            R.attr.scoreAnimationDuration,
    };
}
