/*
 * Progress achievement whose step count is set straight to each finished game's level number.
 */
package com.syrato.colorfulbulbs.gamesync;

class PlayCountAchievement extends ProgressAchievement {

    PlayCountAchievement(int titleId) {
        super(titleId);
    }

    void updateProgress(int levelNo) {
        setProgress(levelNo);
    }
}
