/*
 * Carries the year that AboutActivity.createIntent passes on, obtained from a Provider, and reads
 * the app's label for use as name and share subject.
 */
package com.syrato.about;

import android.content.Context;

/**
 * What the About screen shows beside the app's name and version.
 */
public class AboutInfo {

    public interface Provider {
        AboutInfo getAboutData();
    }

    final int year;

    public AboutInfo(int year) {
        this.year = year;
    }

    /**
     * The app's name, as the subject of a share.
     */
    public static String getShareSubject(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
