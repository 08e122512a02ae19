/*
 * Declares the callback that the welcome screen's host activity implements to leave it.
 */
package com.syrato.about;

/**
 * The activity that hosts the welcome screen.
 */
public class AboutHost {

    public interface Listener {
        /**
         * The welcome screen is done: the host shows its home screen.
         */
        void onShowHome();
    }
}
