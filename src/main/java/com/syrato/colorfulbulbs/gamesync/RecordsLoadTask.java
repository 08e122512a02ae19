/*
 * Background task that reads the records file and merges each registry item's saved state into
 * memory. The file starts with format version 1, followed by one entry per item in
 * GameRegistry.getAll order, so the item list must match the one used when saving. Any
 * IOException, including a file that ends early, stops reading silently and leaves the unread
 * items as they were.
 */
package com.syrato.colorfulbulbs.gamesync;

import android.content.Context;

import app.io.StreamUtils;
import app.task.ObservableTask;
import app.util.Preconditions;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;

class RecordsLoadTask extends ObservableTask<Void, Void> {

    private final Context appContext;
    private final String fileName;
    private final Object lock;

    RecordsLoadTask(Context context, String fileName, Object lock) {
        // Only the application context is kept, so the running task holds no reference to a
        // shorter-lived caller context.
        appContext = context.getApplicationContext();
        this.fileName = fileName;
        this.lock = lock;
    }

    @Override
    protected Void runInBackground(Void... params) {

        DataInputStream stream = null;
        try {
            synchronized (lock) {
                stream = new DataInputStream(new BufferedInputStream(appContext.openFileInput(fileName)));
                int v = stream.readInt();
                Preconditions.assertTrueWithMessage(v == 1, "v=" + v);

                // Items must be read in the order RecordsSaveTask wrote them. Each readFrom shown
                // here consumes exactly one long, with no separators between items.
                for (SyncableItem item : GameRegistry.getAll()) {
                    item.readFrom(stream);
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
