/*
 * Counts consecutive cleared games as achievement steps: each clear adds one, and any uncleared
 * game resets the count to zero.
 */
package com.syrato.colorfulbulbs.gamesync;

class ClearStreakAchievement extends ProgressAchievement {

    ClearStreakAchievement(int titleId) {
        super(titleId);
    }

    void onStreakUpdate(boolean cleared) {
        if (cleared) {
            increment();
        } else {
            setProgress(0);
        }
    }
}
