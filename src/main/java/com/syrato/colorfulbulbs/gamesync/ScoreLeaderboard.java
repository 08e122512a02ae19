package com.syrato.colorfulbulbs.gamesync;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Keeps the best score seen, which never decreases.
 */
public class ScoreLeaderboard extends SyncableItem<com.google.android.gms.games.l.a> {

    private long score;
    private TierListener listener;

    ScoreLeaderboard(int titleId) {
        super(titleId);
    }

    @Override
    boolean shouldSubmit() {
        // Stays true after a submission, since nothing resets the score.
        return score > 0;
    }

    @Override
    void readFrom(DataInputStream stream) throws IOException {
        // Going through setScore means a loaded value never lowers a higher score already in
        // memory.
        setScore(stream.readLong());
    }

    @Override
    void writeTo(DataOutputStream stream) throws IOException {
        stream.writeLong(score);
    }

    @Override
    void submit(Context context, GoogleSignInAccount account) {
        com.google.android.gms.games.d.d(context, account).c(getTitle(context), score);
    }

    @Override
    protected c.a.b.a.g.h<com.google.android.gms.games.l.a> createTask(Context context, GoogleSignInAccount account) {
        return com.google.android.gms.games.d.d(context, account).b(getTitle(context), score);
    }

    @Override
    protected void onResult(com.google.android.gms.games.l.a result) {
        if (listener == null) {
            return;
        }

        int tier;
        // Indexes 2, 1 and 0 are tried in that order; the first that holds is reported, and if
        // none holds the listener is not called.
        if (result.a(2).d) {
            tier = 2;
        } else if (result.a(1).d) {
            tier = 1;
        } else if (result.a(0).d) {
            tier = 0;
        } else {
            return;
        }

        listener.onTierReached(tier);
    }

    public final void setListener(TierListener listener) {
        this.listener = listener;
    }


    public void setScore(long score) {
        // Equal or lower scores are ignored.
        if (this.score < score) {
            this.score = score;
        }
    }
}
