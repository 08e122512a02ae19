/*
 * Syncs all registry items with Play Games for the last signed-in account. Each item that
 * shouldSubmit starts an awaited submission whose success can update its local state. The task
 * waits up to one minute for all of them together, then sends a non-awaited submit for every item
 * that is still eligible. Without a context, an account or anything to submit, it returns at once.
 */
package com.syrato.colorfulbulbs.gamesync;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import app.task.ObservableTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class SyncGamesTask extends ObservableTask<Void, Void> {

    private final WeakReference<Context> contextRef;

    public SyncGamesTask(Context context) {
        // A weak reference lets the application context be collected while the task is pending; if
        // it has been cleared, the run simply ends.
        contextRef = new WeakReference<>(context.getApplicationContext());
    }

    @Override
    protected Void runInBackground(Void... params) {
        Context context = contextRef.get();
        if (context == null) {
            return null;
        }

        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (account == null) {
            return null;
        }

        List<SyncableItem<?>> all = GameRegistry.getAll();
        List<Task<?>> tasks = new ArrayList<>(all.size());
        for (SyncableItem<?> item : all) {
            if (item.shouldSubmit()) {
                tasks.add(item.startSubmit(context, account));
            }
        }

        if (tasks.isEmpty()) {
            return null;
        }

        try {
            // whenAll fails if any task fails, and await throws on timeout, failure or interrupt.
            // All of these are ignored, and the loop below runs either way.
            Tasks.await(Tasks.whenAll(tasks), 1, TimeUnit.MINUTES);
        } catch (ExecutionException | InterruptedException | TimeoutException ex) {
            // do nothing
        }

        for (SyncableItem<?> item : all) {
            // Rechecked after the wait: achievements that a success callback has already marked
            // unlocked drop out, while leaderboards with a score remain eligible and are sent
            // again.
            if (item.shouldSubmit()) {
                item.submit(context, account);
            }
        }
        return null;
    }
}
