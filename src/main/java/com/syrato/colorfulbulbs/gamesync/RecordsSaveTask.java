/*
 * Background task that writes every registry item's current state to the private records file,
 * replacing its contents. The layout is the int 1 followed by each item's writeTo output in
 * GameRegistry.getAll order, which is what RecordsLoadTask expects. Write failures are swallowed,
 * so the caller gets no signal when a save fails.
 */
package com.syrato.colorfulbulbs.gamesync;

import android.content.Context;

import app.io.StreamUtils;
import app.task.ObservableTask;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class RecordsSaveTask extends ObservableTask<Void, Void> {

    private final Context appContext;
    private final String fileName;
    private final Object lock;

    RecordsSaveTask(Context context, String fileName, Object lock) {
        // Only the application context is kept, so the task does not retain a shorter-lived caller
        // context while it runs.
        appContext = context.getApplicationContext();
        this.fileName = fileName;
        this.lock = lock;
    }

    @Override
    protected Void runInBackground(Void... params) {

        DataOutputStream stream = null;
        try {
            synchronized (lock) {
                // MODE_PRIVATE replaces any earlier file instead of appending to it.
                stream = new DataOutputStream(new BufferedOutputStream(appContext.openFileOutput(fileName, Context.MODE_PRIVATE)));
                // Version marker; RecordsLoadTask checks that this value is 1 before reading any
                // item.
                stream.writeInt(1);

                for (SyncableItem item : GameRegistry.getAll()) {
                    item.writeTo(stream);
                }
            }
        } catch (IOException ex) {
            // discard
        } finally {
            StreamUtils.closeQuietly(stream);
        }

        return null;
    }
}
