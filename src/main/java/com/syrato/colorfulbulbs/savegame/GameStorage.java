/*
 * Static entry points for the saved game, all working on one internal file named "game_state".
 * Load and save run as background tasks that share one lock, while clear and exists act on the
 * file directly without it.
 */
package com.syrato.colorfulbulbs.savegame;

import android.content.Context;

import app.task.ObservableTask;
import com.syrato.colorfulbulbs.game.GameState;

import java.io.File;

public class GameStorage {

    private static final Object LOCK = new Object();

    public static void load(Context context, ObservableTask.ResultObserver<GameState> resultObserver, ObservableTask.FinishObserver finishObserver) {
        final ObservableTask<Void, GameState> task = new GameLoadTask(context, "game_state", LOCK);
        // Both observers are attached before start is called.
        task.addResultObserver(resultObserver);
        task.addFinishObserver(finishObserver);
        task.start();
    }

    public static void save(Context context, GameState state) {
        // The state is converted into nodes here, on the caller's thread, before the task starts.
        new GameSaveTask(context, new GameNode(state), "game_state", LOCK).start();
    }

    public static void clear(Context context) {
        context.deleteFile("game_state");
    }

    public static boolean exists(Context context) {
        File file = context.getFileStreamPath("game_state");
        return file.exists();
    }
}
