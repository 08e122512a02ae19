/*
 * Adds a banner and a spaced-out interstitial to an activity, driven by lifecycle callbacks.
 * Subclasses call setupBannerAd or attachBannerAd, and setupInterstitial, before onPostResume so
 * that loading picks them up. onPostResume loads the banner, schedules or loads the interstitial,
 * and registers a receiver that reloads the banner on connectivity changes. onPause unregisters
 * that receiver and cancels any pending interstitial retry. The next allowed interstitial time is
 * kept in a shared preferences file, so the spacing holds across activities and restarts.
 */
package ads;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.lifecycle.Observer;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.GoogleApiAvailability;
import com.syrato.widget.AdMobView;

import c.b.MenuIds;
import base.BaseActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public abstract class AdSupportActivity extends BaseActivity {

    /**
     * Visibility applied when a banner is attached; the banner stays hidden until showBannerAd
     * makes it visible.
     */
    private static int hiddenVisibility = View.GONE;

    private static AdSettings adSettings;

    private ConnectivityReceiver connectivityReceiver;

    private Handler handler;

    private InterstitialState interstitialState;
    /**
     * Requested banner visibility; showBannerAd loads the banner only while this is VISIBLE.
     */
    private int adVisibility = View.VISIBLE;
    private AdMobView adView;
    private AdLifecycleListener lifecycleListener;

    /**
     * Runs makeGooglePlayServicesAvailable at most once per 14 days. An unset time reads as 0, so the first call
     * always runs it.
     */
    private void checkPlayServices() {
        SharedPreferences pref = getSharedPreferences("adsupportactivity", MODE_PRIVATE);
        long playServicesCheckTime = pref.getLong("check_google_play_services_time", 0);
        if (new Date(playServicesCheckTime).after(new Date())) {
            return;
        }

        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        c.add(Calendar.DATE, 14);
        // Storing the next check time before prompting means the prompt is not repeated on every
        // resume within the window.
        pref.edit().putLong("check_google_play_services_time", c.getTimeInMillis()).apply();

        GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(this);
    }

    /**
     * Does nothing until a banner is attached, or while setAdVisibility has hidden it.
     */
    private void showBannerAd() {
        if (this.adView != null && this.adVisibility == View.VISIBLE) {
            this.adView.setVisibility(View.VISIBLE);
            this.adView.load();
        }
    }

    @SuppressLint("MissingPermission")
    private void showInterstitialAd() {
        // Skips when no interstitial is set up, or when one is already loading or loaded and
        // waiting to be shown.
        if (interstitialState == null || interstitialState.interstitial != null) {
            return;
        }

        SharedPreferences pref = getSharedPreferences("adsupportactivity", MODE_PRIVATE);
        long nextShowTime = pref.getLong("interstitial_ad_next_show_time", 0);
        long delay = new Date(nextShowTime).getTime() - new Date().getTime();
        // Before the stored time, reposts itself to retry exactly when it arrives: a time 90
        // seconds ahead posts with a 90000 ms delay. A single runnable is reused so that onPause
        // can remove it.
        if (delay > 0) {
            if (interstitialState.callback == null) {
                interstitialState.callback = new InterstitialRunnable();
            }

            handler.postDelayed(interstitialState.callback, delay);
            return;
        }

        // Observes the shared LiveData with this activity as owner, so the load happens only after
        // initialization posts true and only while the activity is started.
        AdManager.initAds(this).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean readyToLoadAds) {
                if (readyToLoadAds == null || !readyToLoadAds) {
                    return;
                }

                AdSupportActivity activity = AdSupportActivity.this;
                // Assigning the ad here marks it as pending, which the early return above checks.
                interstitialState.interstitial = new InterstitialAd(activity);
                interstitialState.interstitial.setAdUnitId(AdManager.decodeKey(activity, interstitialState.keySource));
                interstitialState.interstitial.loadAd(AdManager.createAdRequest());
            }
        });
    }

    @Override
    public boolean handleCommand(int item) {
        // The ads menu item goes to the lifecycle listener, not to tryShowInterstitial.
        if (item == MenuIds.ads) {
            showInterstitial();
            return true;
        }
        return super.handleCommand(item);
    }

    private void showInterstitial() {
        if (this.lifecycleListener != null) {
            this.lifecycleListener.showInterstitial(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.lifecycleListener != null) {
            this.lifecycleListener.onCreate(this);
        }
    }

    /**
     * The listener and the banner are released before the superclass tears down the activity.
     */
    protected void onDestroy() {
        if (this.lifecycleListener != null) {
            this.lifecycleListener.onDestroy();
        }
        if (this.adView != null) {
            this.adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The receiver is registered in loadAds and cleared here, so the next resume registers a
        // fresh one.
        if (this.connectivityReceiver != null) {
            unregisterReceiver(this.connectivityReceiver);
            this.connectivityReceiver = null;
        }
        if (this.adView != null) {
            this.adView.pause();
        }

        // Cancels a pending retry so nothing loads while paused; the next onPostResume reschedules
        // it.
        if (handler != null && interstitialState != null && interstitialState.callback != null) {
            handler.removeCallbacks(interstitialState.callback);
        }

        super.onPause();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs after the superclass onPostResume, so queued messages are already flowing.
        checkPlayServices();
        loadAds();
    }

    private void loadAds() {
        // Loads nothing when a lifecycle listener is set but no AdSettings exists; disabled
        // settings also stop here.
        if (lifecycleListener == null || adSettings != null) {
            if (adSettings != null && adSettings.disabled) {
                return;
            }

            if (this.adView != null) {
                showBannerAd();
            }

            if (this.interstitialState != null) {
                showInterstitialAd();
            }

            // The null check prevents registering a second receiver before onPause has
            // unregistered the first.
            if (this.connectivityReceiver == null) {
                this.connectivityReceiver = new ConnectivityReceiver();
                registerReceiver(this.connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.lifecycleListener != null) {
            this.lifecycleListener.onResume();
        }
        if (this.adView != null) {
            this.adView.resume();
        }
    }

    /**
     * The first ever call stores now + initialDelayDays. Later calls keep the stored time, so the
     * grace period applies once per preferences store. Example: 3 days means no interstitial for
     * three days after the first setup.
     */
    @SuppressWarnings("SameParameterValue")
    protected void setupInterstitial(AdManager.AdKeySource keySource, int initialDelayDays, int minutesBetweenAds) {
        // A disabled setting leaves interstitialState null, so later load and show calls do
        // nothing.
        if (adSettings != null && adSettings.disabled) {
            return;
        }

        // The Handler binds to the calling thread's looper, so this must be called on a looper
        // thread such as the main thread.
        this.handler = new Handler();

        this.interstitialState = new InterstitialState();
        this.interstitialState.keySource = keySource;
        // The long multiplier prevents int overflow: 30 minutes becomes 1800000 ms.
        this.interstitialState.intervalMillis = minutesBetweenAds * 60000L;

        SharedPreferences pref = getSharedPreferences("adsupportactivity", MODE_PRIVATE);

        if (!pref.contains("interstitial_ad_next_show_time")) {
            Calendar c = GregorianCalendar.getInstance();
            c.setTime(new Date());
            c.add(Calendar.DATE, initialDelayDays);

            pref.edit().putLong("interstitial_ad_next_show_time", c.getTimeInMillis()).apply();
        }
    }

    /**
     * When ads are disabled the view is hidden and not stored, so adView stays null and the banner
     * paths skip it.
     */
    protected void attachBannerAd(AdMobView adView, AdSize size, AdManager.AdKeySource keySource) {
        if (adSettings != null && adSettings.disabled) {
            adView.setVisibility(View.GONE);
        } else {
            this.adView = adView;
            this.adView.setup(this, size, keySource);
            this.adView.setVisibility(hiddenVisibility);
        }
    }

    protected void setupBannerAd(AdMobView adView, AdManager.AdKeySource keySource) {
        attachBannerAd(adView, AdSize.SMART_BANNER, keySource);
    }

    /**
     * A banner must be attached first, because adView is used here without a null check.
     */
    protected void setAdVisibility(int visibility) {
        if (adSettings != null && adSettings.disabled) {
            return;
        }

        this.adView.setVisibility(visibility);

        this.adVisibility = visibility;
        if (visibility == View.VISIBLE) {
            showBannerAd();
        }
    }

    /**
     * Acts only when an interstitial exists and its isLoaded() returns true. Returns true only in that
     * case.
     */
    protected boolean tryShowInterstitial(AdListener adListener) {
        if (this.interstitialState != null && this.interstitialState.interstitial != null && this.interstitialState.interstitial.isLoaded()) {
            // The next show time is written before showing: with a 30 minute interval, no new
            // interstitial is loaded for 30 minutes.
            long nextShowTime = new Date().getTime() + this.interstitialState.intervalMillis;
            SharedPreferences pref = getSharedPreferences("adsupportactivity", MODE_PRIVATE);
            pref.edit().putLong("interstitial_ad_next_show_time", nextShowTime).apply();

            if (adListener != null) {
                this.interstitialState.interstitial.setAdListener(adListener);
            }
            this.interstitialState.interstitial.show();
            // Clearing the reference lets showInterstitialAd load a new ad on the next attempt.
            this.interstitialState.interstitial = null;

            return true;
        }
        return false;
    }

    /**
     * Per-activity interstitial data: the key source, the spacing, the loading or loaded ad, and
     * the retry runnable.
     */
    private static class InterstitialState {
        AdManager.AdKeySource keySource;
        long intervalMillis;
        InterstitialAd interstitial;
        InterstitialRunnable callback;
    }

    /**
     * Reloads the banner on each connectivity change broadcast received while registered.
     */
    private class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (adSettings != null && adSettings.disabled) {
                return;
            }

            showBannerAd();
        }
    }

    /**
     * Delayed retry posted by showInterstitialAd while the show time is still ahead.
     */
    private class InterstitialRunnable implements Runnable {
        @Override
        public void run() {
            showInterstitialAd();
        }
    }

}
