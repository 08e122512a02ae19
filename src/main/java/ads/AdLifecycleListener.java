/*
 * Hooks that an activity forwards its create, resume, destroy and interstitial requests to.
 */
package ads;

import android.app.Activity;

public interface AdLifecycleListener {

    void showInterstitial(Activity activity);

    void onResume();

    void onCreate(Activity activity);

    void onDestroy();

}
