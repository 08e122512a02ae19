/*
 * Keeps the application context and a preference key from init. Each report reads that boolean
 * from the package's default-named preferences file and treats a missing entry as on.
 */
package com.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * The app's error reporting hook. There is no report server: a reported failure is written to the
 * log, while the app's preference named in init allows it.
 */
public class ErrorReporting {

    private static Context appContext;
    private static String preferenceKey;

    public static void init(Context context, String preferenceKey) {
        // The application context is kept instead of the caller's, so the static field holds no
        // activity.
        ErrorReporting.appContext = context.getApplicationContext();
        ErrorReporting.preferenceKey = preferenceKey;
    }

    public static void report(Throwable e) {
        // Nothing is reported before init.
        if (appContext == null) {
            return;
        }
        // The package name plus "_preferences" is the file name PreferenceManager uses by default.
        SharedPreferences preferences = appContext.getSharedPreferences(appContext.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        if (preferences.getBoolean(preferenceKey, true)) {
            Log.e("ErrorReporting", "Reported failure", e);
        }
    }
}
