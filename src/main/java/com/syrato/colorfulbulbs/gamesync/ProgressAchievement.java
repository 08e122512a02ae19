/*
 * Incremental achievement: the local count is sent as the achievement's step total, and a true
 * result from the awaited call marks it unlocked.
 */
package com.syrato.colorfulbulbs.gamesync;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.Task;

class ProgressAchievement extends CountedAchievement<Boolean> {

    ProgressAchievement(int titleId) {
        super(titleId);
    }

    @Override
    protected void onResult(Boolean result) {
        // Per the Play Games API, the Boolean is true when the steps now unlock the achievement;
        // false leaves the item eligible for later syncs.
        if (result) {
            markUnlocked();
        }
    }

    @Override
    void submit(Context context, GoogleSignInAccount account) {
        // This non-awaited call registers no callback, so this path never marks the item unlocked.
        Games.getAchievementsClient(context, account).setSteps(getTitle(context), getCount());
    }


    @Override
    protected Task<Boolean> createTask(Context context, GoogleSignInAccount account) {
        return Games.getAchievementsClient(context, account).setStepsImmediate(getTitle(context), getCount());
    }

    final void increment() {
        setCount(getCount() + 1);
    }

    final void setProgress(int count) {
        setCount(count);
    }
}
