/*
 * Supplies the interstitial ad's two byte tables through AdKeySource, the interface whose tables
 * AdManager.decodeKey reads.
 */
package com.syrato.colorfulbulbs.keys;

import android.content.Context;

import ads.AdManager.AdKeySource;

/**
 * Key tables of fixed size: 38 bytes for the base key and 40 for the package key.
 */
public class InterstitialAdUnit implements AdKeySource
{
    @Override
    public byte[] getBaseKey(Context context) {
        // Placeholder for the 38 encoded key bytes
        byte[] string = new byte[38];
        // Each call allocates a new array, so a caller's changes never reach later calls.
        return string;
    }

    @Override
    public byte[] getPackageKey(Context context) {
        // Placeholder for the 40 encoded key bytes
        byte[] string = new byte[40];
        // A new array is returned on each call here as well.
        return string;
    }
}
