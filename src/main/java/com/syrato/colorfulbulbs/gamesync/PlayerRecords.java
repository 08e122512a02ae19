/*
 * Starts a background load or save of all registry items in the private file "player_records".
 * Both tasks hold one shared lock while reading or writing items, and a load is skipped when the
 * file is absent.
 */
package com.syrato.colorfulbulbs.gamesync;

import android.content.Context;

public class PlayerRecords {

    private static final Object lock = new Object();

    public static void loadRecords(Context context) {
        if (!context.getFileStreamPath("player_records").exists()) {
            return;
        }
        new RecordsLoadTask(context, "player_records", lock).start();
    }

    public static void saveRecords(Context context) {
        new RecordsSaveTask(context, "player_records", lock).start();
    }
}
