/*
 * Reads and writes the welcome_seen flag in the package's default-named preferences file. The flag
 * starts false, and setWelcomeSeen, visible only inside this package, only ever sets it true.
 */
package com.syrato.about;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps whether the welcome screen was seen, in the app's preferences.
 */
public class AboutHelper {

    /**
     * Gives the year that the About screen shows.
     */
    public interface Listener {
        int getAboutYear();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static boolean hasSeenWelcome(Context context) {
        return getPreferences(context).getBoolean("welcome_seen", false);
    }

    static void setWelcomeSeen(Context context) {
        getPreferences(context).edit().putBoolean("welcome_seen", true).apply();
    }
}
