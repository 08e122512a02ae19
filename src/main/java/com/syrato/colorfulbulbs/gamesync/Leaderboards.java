/*
 * Holds the two score leaderboards. getAll returns them in the fixed order game scores, then level
 * scores, which is also their position in the records file.
 */
package com.syrato.colorfulbulbs.gamesync;

import com.syrato.colorfulbulbs.R;

import java.util.Arrays;
import java.util.List;

public class Leaderboards {

    public final ScoreLeaderboard gameHighScores = new ScoreLeaderboard(R.string.leaderboard_game_high_scores);
    public final ScoreLeaderboard levelHighScores = new ScoreLeaderboard(R.string.leaderboard_level_high_scores);

    List<ScoreLeaderboard> getAll() {
        return Arrays.asList(gameHighScores, levelHighScores);
    }
}
