/* Stand-in for Google Play services' LeaderboardsClient: keeps the best score per account and
   leaderboard in the stand-in's SharedPreferences ("gms_games_standin"); no network. */
package com.google.android.gms.games;

import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class LeaderboardsClient {
    public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";
    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
    public static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";
    public static final String EXTRA_TIME_SPAN = "com.google.android.gms.games.LEADERBOARD_TIME_SPAN";

    private final SharedPreferences prefs;
    private final String accountName;

    LeaderboardsClient(SharedPreferences prefs, String accountName) {
        this.prefs = prefs;
        this.accountName = accountName;
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return Tasks.forResult(new Intent(ACTION_SHOW_LEADERBOARDS));
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId, int timeSpan) {
        Intent intent = new Intent(ACTION_SHOW_LEADERBOARD);
        intent.putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
        intent.putExtra(EXTRA_TIME_SPAN, timeSpan);
        return Tasks.forResult(intent);
    }

    public void submitScore(String leaderboardId, long score) {
        submit(leaderboardId, score);
    }

    public Task<ScoreSubmissionData> submitScoreImmediate(String leaderboardId, long score) {
        return Tasks.forResult(new ScoreSubmissionData(score, submit(leaderboardId, score)));
    }

    /** Stores the score if it beats the stored best; returns whether it did. */
    private boolean submit(String leaderboardId, long score) {
        String key = accountName + "/score/" + leaderboardId;
        synchronized (Games.class) {
            // Higher is always better and one all-time best is kept, unlike real leaderboards,
            // which can rank lower scores first and track daily and weekly bests.
            boolean newBest = !prefs.contains(key) || score > prefs.getLong(key, 0);
            if (newBest) {
                prefs.edit().putLong(key, score).commit();
            }
            return newBest;
        }
    }
}
