package com.syrato.colorfulbulbs.gamesync;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/**
 * All-or-nothing achievement; subclasses set the count to 1 to make it eligible.
 */
class SingleStepAchievement extends CountedAchievement<Void> {

    SingleStepAchievement(int titleId) {
        super(titleId);
    }

    @Override
    protected void onResult(Void result) {
        markUnlocked();
    }

    @Override
    void submit(Context context, GoogleSignInAccount account) {
        com.google.android.gms.games.d.b(context, account).f(getTitle(context));
    }

    @Override
    protected c.a.b.a.g.h<Void> createTask(Context context, GoogleSignInAccount account) {
        return com.google.android.gms.games.d.b(context, account).i(getTitle(context));
    }
}
