/*
 * Application base that configures Preconditions when the class loads, initializes it in onCreate,
 * and then loads the AsyncTask class early, ignoring any failure.
 */
package base;

import android.annotation.SuppressLint;
import android.app.Application;

import app.util.Preconditions;

@SuppressLint("Registered")
public class BaseApplication extends Application {

    static {
        Preconditions.configure(null);
    }

    // Preloads the AsyncTask class
    private void checkAsyncTaskAvailable() {
        try {
            // Class.forName also runs the class's static initializer, here on the main thread.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable e) {
            // could not load AsyncTask
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Preconditions.initialize();
        checkAsyncTaskAvailable();
    }
}
