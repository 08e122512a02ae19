/*
 * Forwards an activity's configuration changes and menu key to its toolbar. Menu item selection is
 * never handled here (false), and onPostCreate does nothing.
 */
package com.syrato.widget;

import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

/**
 * Passes an activity's events to its toolbar.
 */
public class ToolbarHelper {

    private final Toolbar toolbar;

    public ToolbarHelper(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Asks for a new layout pass, so the toolbar measures itself again under the new
        // configuration.
        toolbar.requestLayout();
    }

    /**
     * The menu key opens the toolbar's overflow menu.
     */
    public void onKeyDown(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            toolbar.showOverflowMenu();
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    public void onPostCreate() {
    }
}
