/*
 * Leaderboard entry that keeps the best score seen locally, stores it as one long in the records
 * file and submits it to Play Games. After an awaited submission, it tells the listener the
 * highest tier whose result is a new best.
 */
package com.syrato.colorfulbulbs.gamesync;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.google.android.gms.tasks.Task;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ScoreLeaderboard extends SyncableItem<ScoreSubmissionData> {

    private long score;
    private TierListener listener;

    ScoreLeaderboard(int titleId) {
        super(titleId);
    }

    @Override
    boolean shouldSubmit() {
        // A score of zero means nothing was recorded. Because setScore only raises the value, a
        // leaderboard with a score stays eligible on every sync.
        return score > 0;
    }

    @Override
    void readFrom(DataInputStream stream) throws IOException {
        // Loading goes through setScore, so a saved score lower than the one already in memory is
        // ignored.
        setScore(stream.readLong());
    }

    @Override
    void writeTo(DataOutputStream stream) throws IOException {
        stream.writeLong(score);
    }

    @Override
    void submit(Context context, GoogleSignInAccount account) {
        // Non-awaited resend with no result callback, so the listener is not notified from this
        // path.
        Games.getLeaderboardsClient(context, account).submitScore(getTitle(context), score);
    }

    @Override
    protected Task<ScoreSubmissionData> createTask(Context context, GoogleSignInAccount account) {
        return Games.getLeaderboardsClient(context, account).submitScoreImmediate(getTitle(context), score);
    }

    @Override
    protected void onResult(ScoreSubmissionData result) {
        // Without a listener the result is dropped, and no tier is kept for later.
        if (listener == null) {
            return;
        }

        int tier;
        // Checking from 2 down picks the highest index that reports newBest. For example, new
        // bests at 0 and 1 but not 2 give tier 1. If none is new, the listener is not called.
        if (result.getScoreResult(2).newBest) {
            tier = 2;
        } else if (result.getScoreResult(1).newBest) {
            tier = 1;
        } else if (result.getScoreResult(0).newBest) {
            tier = 0;
        } else {
            return;
        }

        listener.onTierReached(tier);
    }

    public final void setListener(TierListener listener) {
        this.listener = listener;
    }


    /**
     * Keeps the maximum. For example, with 500 current, setScore(300) leaves 500 and setScore(800)
     * makes 800.
     */
    public void setScore(long score) {
        if (this.score < score) {
            this.score = score;
        }
    }
}
