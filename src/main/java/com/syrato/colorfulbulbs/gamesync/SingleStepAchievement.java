/*
 * One-shot achievement: a positive count makes it eligible, submission calls unlock, and a
 * successful awaited unlock marks it unlocked locally, so later syncs skip it.
 */
package com.syrato.colorfulbulbs.gamesync;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.Task;

class SingleStepAchievement extends CountedAchievement<Void> {

    SingleStepAchievement(int titleId) {
        super(titleId);
    }

    @Override
    protected void onResult(Void result) {
        // The Void result carries no data; the task's success alone is taken as the unlock.
        markUnlocked();
    }

    @Override
    void submit(Context context, GoogleSignInAccount account) {
        Games.getAchievementsClient(context, account).unlock(getTitle(context));
    }

    @Override
    protected Task<Void> createTask(Context context, GoogleSignInAccount account) {
        return Games.getAchievementsClient(context, account).unlockImmediate(getTitle(context));
    }
}
