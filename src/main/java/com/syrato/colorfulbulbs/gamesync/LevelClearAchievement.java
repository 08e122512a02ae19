/*
 * Single-step achievement that gets count 1, and so becomes eligible, once any finished game is
 * cleared.
 */
package com.syrato.colorfulbulbs.gamesync;

import com.syrato.colorfulbulbs.R;

class LevelClearAchievement extends SingleStepAchievement {

    LevelClearAchievement() {
        super(R.string.achievement_clear_the_level);
    }

    void onLevelCleared(boolean cleared) {
        if (cleared) {
            setCount(1);
        }
    }
}
