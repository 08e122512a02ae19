/*
 * Threshold achievement that counts a game's penta bonuses only when that level was also cleared,
 * reusing the parent's threshold check.
 */
package com.syrato.colorfulbulbs.gamesync;

class ThresholdClearAchievement extends ThresholdAchievement {

    ThresholdClearAchievement(int titleId, int threshold) {
        super(titleId, threshold);
    }

    /**
     * An uncleared level never counts, whatever pentaCount is.
     */
    void unlockIfCleared(int pentaCount, boolean cleared) {
        if (!cleared) {
            return;
        }
        unlockIfReached(pentaCount);
    }
}
