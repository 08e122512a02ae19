package com.syrato.colorfulbulbs.gamesync;

class ThresholdAchievement extends SingleStepAchievement {

    private final int threshold;

    ThresholdAchievement(int titleId, int threshold) {
        super(titleId);
        this.threshold = threshold;
    }

    /**
     * Example: threshold 3 is reached by pentaCount 3 or more; lower counts change nothing.
     */
    void unlockIfReached(int pentaCount) {
        if (pentaCount >= threshold) {
            setCount(1);
        }
    }
}
