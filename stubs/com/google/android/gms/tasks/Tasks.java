/* Stand-in for Google Play services' Tasks: makes already-complete tasks; no waiting is ever needed. */
package com.google.android.gms.tasks;

import java.util.Collection;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class Tasks {
    private Tasks() {
    }

    public static <T> Task<T> forResult(T result) {
        return new Task<>(result, null);
    }

    public static <T> Task<T> forException(Exception e) {
        return new Task<>(null, e);
    }

    public static <T> T await(Task<T> task, long timeout, TimeUnit unit)
            throws ExecutionException, InterruptedException, TimeoutException {
        // Ignores the timeout; the real await blocks and throws if called on the main thread.
        if (!task.isSuccessful()) {
            throw new ExecutionException(task.getException());
        }
        return task.getResult();
    }

    public static Task<Void> whenAll(Collection<? extends Task<?>> tasks) {
        for (Task<?> task : tasks) {
            if (!task.isSuccessful()) {
                return forException(task.getException());
            }
        }
        return forResult(null);
    }
}
