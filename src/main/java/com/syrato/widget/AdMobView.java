/*
 * Wraps a banner AdView in a FrameLayout that can be declared in layout XML. setup must run first,
 * because it stores the activity and creates the AdView with its size and decoded unit id. load,
 * pause, resume and destroy all use that AdView and throw NullPointerException before setup. load
 * holds the request until AdManager's readiness LiveData reports true.
 */
package com.syrato.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import ads.AdManager;

/**
 * Holds the ad SDK's banner.
 */
public class AdMobView extends FrameLayout {

    private AppCompatActivity activity;
    private AdView adView;

    public AdMobView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(AppCompatActivity activity, AdSize size, AdManager.AdKeySource keySource) {
        this.activity = activity;
        adView = new AdView(activity);
        adView.setAdSize(size);
        adView.setAdUnitId(AdManager.decodeKey(activity, keySource));
        addView(adView);
    }

    /**
     * Loads a banner once the ad SDK reports that it is ready.
     */
    public void load() {
        final LiveData<Boolean> ready = AdManager.initAds(activity);
        ready.observe(activity, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean readyToLoadAds) {
                if (readyToLoadAds != null && readyToLoadAds) {
                    // Removing the observer on the first true value makes the load one-shot, so
                    // later emissions request no further ad.
                    ready.removeObserver(this);
                    adView.loadAd(AdManager.createAdRequest());
                }
            }
        });
    }

    public void pause() {
        adView.pause();
    }

    public void resume() {
        adView.resume();
    }

    public void destroy() {
        adView.destroy();
    }
}
