package com.syrato.colorfulbulbs.gamesync;

class ThresholdClearAchievement extends ThresholdAchievement {

    ThresholdClearAchievement(int titleId, int threshold) {
        super(titleId, threshold);
    }

    /**
     * An uncleared level never counts, whatever penaltyCount is.
     */
    void unlockIfCleared(int penaltyCount, boolean cleared) {
        if (!cleared) {
            return;
        }
        unlockIfReached(penaltyCount);
    }
}
