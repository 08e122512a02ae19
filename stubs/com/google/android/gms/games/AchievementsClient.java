/* Stand-in for Google Play services' AchievementsClient: keeps steps and unlocks per account in
   the stand-in's SharedPreferences ("gms_games_standin"); no network. */
package com.google.android.gms.games;

import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class AchievementsClient {
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

    private final SharedPreferences prefs;
    private final String accountName;

    AchievementsClient(SharedPreferences prefs, String accountName) {
        this.prefs = prefs;
        this.accountName = accountName;
    }

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent(ACTION_SHOW_ACHIEVEMENTS));
    }

    public void setSteps(String id, int steps) {
        String key = accountName + "/steps/" + id;
        synchronized (Games.class) {
            // Only raises the stored steps and never unlocks, while the real client unlocks once
            // the required steps are reached.
            if (steps > prefs.getInt(key, 0)) {
                prefs.edit().putInt(key, steps).commit();
            }
        }
    }

    public Task<Boolean> setStepsImmediate(String id, int steps) {
        setSteps(id, steps);
        return Tasks.forResult(prefs.getBoolean(accountName + "/unlocked/" + id, false));
    }

    public void unlock(String id) {
        prefs.edit().putBoolean(accountName + "/unlocked/" + id, true).commit();
    }

    public Task<Void> unlockImmediate(String id) {
        unlock(id);
        return Tasks.forResult(null);
    }
}
