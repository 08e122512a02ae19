/*
 * Keeps the game's achievements in fixed groups and turns each finished game into count updates on
 * them. onGameFinished passes the level number, penta count and clear flag to every group, and the
 * achievements only change local counts. SyncGamesTask later submits those counts, and the records
 * tasks save and load them. getAll hands these objects to GameRegistry, and the order of that list
 * is also the order of fields in the records file.
 */
package com.syrato.colorfulbulbs.gamesync;

import com.syrato.colorfulbulbs.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Achievements {

    /**
     * Each entry takes the finished level number as its count, so every game overwrites the count
     * instead of adding to it. The number in each title is never read by the code.
     */
    private final PlayCountAchievement[] playCountAchievements = new PlayCountAchievement[]{
            new PlayCountAchievement(R.string.achievement_play_10_levels),
            new PlayCountAchievement(R.string.achievement_play_50_levels),
            new PlayCountAchievement(R.string.achievement_play_200_levels),
            new PlayCountAchievement(R.string.achievement_play_1000_levels),
            new PlayCountAchievement(R.string.achievement_play_5000_levels),
    };

    /**
     * Entry n gets count 1 once a single game yields at least n penta bonuses. For example,
     * pentaCount 5 readies thresholds 1 to 5 and leaves 6 to 8 untouched.
     */
    private final ThresholdAchievement[] pentaBonusAchievements = new ThresholdAchievement[]{
            new ThresholdAchievement(R.string.achievement_get_1_penta_bonus_in_level, 1),
            new ThresholdAchievement(R.string.achievement_get_2_penta_bonuses_in_level, 2),
            new ThresholdAchievement(R.string.achievement_get_3_penta_bonuses_in_level, 3),
            new ThresholdAchievement(R.string.achievement_get_4_penta_bonuses_in_level, 4),
            new ThresholdAchievement(R.string.achievement_get_5_penta_bonuses_in_level, 5),
            new ThresholdAchievement(R.string.achievement_get_6_penta_bonuses_in_level, 6),
            new ThresholdAchievement(R.string.achievement_get_7_penta_bonuses_in_level, 7),
            new ThresholdAchievement(R.string.achievement_get_8_penta_bonuses_in_level, 8),
    };

    /**
     * The only single-step member outside the threshold arrays; it is the "+ 1" in getAll's
     * capacity.
     */
    private final LevelClearAchievement levelClearAchievement = new LevelClearAchievement();

    /**
     * Every streak grows by one per cleared game and falls to zero on any uncleared one, unless it
     * is already unlocked, because setCount ignores unlocked items.
     */
    private final ClearStreakAchievement[] clearStreakAchievements = new ClearStreakAchievement[]{
            new ClearStreakAchievement(R.string.achievement_clear_2_levels_in_a_row),
            new ClearStreakAchievement(R.string.achievement_clear_5_levels_in_a_row),
            new ClearStreakAchievement(R.string.achievement_clear_10_levels_in_a_row),
            new ClearStreakAchievement(R.string.achievement_clear_20_levels_in_a_row),
            new ClearStreakAchievement(R.string.achievement_clear_50_levels_in_a_row),
    };

    /**
     * Same thresholds as pentaBonusAchievements, but they only count when the level is also
     * cleared; this group stops at 7.
     */
    private final ThresholdClearAchievement[] pentaBonusClearAchievements = new ThresholdClearAchievement[]{
            new ThresholdClearAchievement(R.string.achievement_get_1_penta_bonus_and_clear_the_level, 1),
            new ThresholdClearAchievement(R.string.achievement_get_2_penta_bonuses_and_clear_the_level, 2),
            new ThresholdClearAchievement(R.string.achievement_get_3_penta_bonuses_and_clear_the_level, 3),
            new ThresholdClearAchievement(R.string.achievement_get_4_penta_bonuses_and_clear_the_level, 4),
            new ThresholdClearAchievement(R.string.achievement_get_5_penta_bonuses_and_clear_the_level, 5),
            new ThresholdClearAchievement(R.string.achievement_get_6_penta_bonuses_and_clear_the_level, 6),
            new ThresholdClearAchievement(R.string.achievement_get_7_penta_bonuses_and_clear_the_level, 7),
    };

    /**
     * Records are written and read in this order, after the leaderboards, so reordering, inserting
     * or removing a member makes an existing records file load into the wrong items.
     */
    List<CountedAchievement<?>> getAll() {
        // The capacity is the exact total: four array lengths plus one for levelClearAchievement.
        List<CountedAchievement<?>> all = new ArrayList<>(playCountAchievements.length + pentaBonusAchievements.length + 1
                + clearStreakAchievements.length + pentaBonusClearAchievements.length);
        all.addAll(Arrays.asList(playCountAchievements));
        all.addAll(Arrays.asList(pentaBonusAchievements));
        all.add(levelClearAchievement);
        all.addAll(Arrays.asList(clearStreakAchievements));
        all.addAll(Arrays.asList(pentaBonusClearAchievements));
        return all;
    }

    /**
     * Call once per finished game. Example: levelNo 37, pentaCount 3, cleared: every play-count
     * achievement gets count 37, thresholds 1 to 3 in both threshold arrays get count 1, and every
     * streak grows by one.
     */
    public void onGameFinished(int levelNo, int pentaCount, boolean levelCleared) {
        for (PlayCountAchievement a : playCountAchievements) {
            a.updateProgress(levelNo);
        }
        for (ThresholdAchievement a : pentaBonusAchievements) {
            a.unlockIfReached(pentaCount);
        }
        levelClearAchievement.onLevelCleared(levelCleared);
        for (ClearStreakAchievement a : clearStreakAchievements) {
            a.onStreakUpdate(levelCleared);
        }
        for (ThresholdClearAchievement a : pentaBonusClearAchievements) {
            a.unlockIfCleared(pentaCount, levelCleared);
        }
    }
}
