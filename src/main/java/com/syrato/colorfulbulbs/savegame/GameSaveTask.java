/*
 * Writes a prepared GameNode to an app-private file as a UTF-8 XML document in the background. It
 * holds the same lock as loading, so file reads and writes never overlap.
 */
package com.syrato.colorfulbulbs.savegame;

import android.content.Context;
import android.util.Xml;

import app.io.StreamUtils;
import app.task.ObservableTask;
import app.util.Preconditions;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

import org.xmlpull.v1.XmlSerializer;

class GameSaveTask extends ObservableTask<Void, Void> {

    /**
     * Weak reference to the application context; if it has been collected before the task runs,
     * the save is skipped.
     */
    private final WeakReference<Context> contextRef;
    private final GameNode game;
    private final String fileName;
    private final Object lock;

    GameSaveTask(Context context, GameNode game, String fileName, Object lock) {
        this.contextRef = new WeakReference<>(context.getApplicationContext());
        this.game = game;
        this.fileName = fileName;
        this.lock = lock;
    }

    @Override
    protected Void runInBackground(Void... params) {
        Context context = contextRef.get();
        if (context == null) {
            return null;
        }
        synchronized (lock) {
            FileOutputStream stream = null;
            try {
                // MODE_PRIVATE replaces any previous file content rather than appending to it.
                stream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
                XmlSerializer serializer = Xml.newSerializer();
                serializer.setOutput(stream, "UTF-8");
                // The declaration is written with standalone set to true.
                serializer.startDocument("UTF-8", true);
                // Options is null here; none of the node serialize methods read it.
                game.serialize(serializer, null);
                serializer.endDocument();
            } catch (IOException e) {
                Preconditions.propagate(e);
            } finally {
                // The stream is closed even when serialization throws.
                StreamUtils.closeQuietly(stream);
            }
        }
        return null;
    }
}
