/*
 * Common base for everything synced with Play Games. Each item maps a string resource to its
 * service id, stores itself in the records file, and submits either awaited via startSubmit or
 * fire-and-forget via submit. startSubmit wraps createTask so that a successful task passes its
 * result to onResult, where subclasses update their local state.
 */
package com.syrato.colorfulbulbs.gamesync;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class SyncableItem<ResultData> {

    private final int titleResId;

    SyncableItem(int titleResId) {
        this.titleResId = titleResId;
    }

    public String getTitle(Context context) {
        // The resolved string is the id passed to the Games clients, so the context must resolve
        // this app's resources.
        return context.getString(titleResId);
    }

    abstract boolean shouldSubmit();

    /**
     * Must read exactly the bytes writeTo writes, because all items share one stream with no
     * separators.
     */
    abstract void readFrom(DataInputStream stream) throws IOException;

    protected abstract void onResult(ResultData result);

    abstract void writeTo(DataOutputStream stream) throws IOException;

    abstract void submit(Context context, GoogleSignInAccount account);

    protected abstract Task<ResultData> createTask(Context context, GoogleSignInAccount account);

    Task<ResultData> startSubmit(Context context, GoogleSignInAccount account) {
        Task<ResultData> task = createTask(context, account);
        // The listener is added without an executor, so per the Tasks API onResult runs on the
        // main thread, not on the thread that awaits the task.
        task.addOnSuccessListener(new OnSuccessListener<ResultData>() {
            @Override
            public void onSuccess(ResultData result) {
                onResult(result);
            }
        });
        return task;
    }
}
