/*
 * Checks when the app shows ads. The banner appears only on the tutorial and the board, and an
 * interstitial appears between levels once its saved due time has passed. Both tests go from the
 * menu into level one and finish it with the AppTest helpers.
 */
package com.syrato.colorfulbulbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.syrato.colorfulbulbs.game.LevelFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AdsTest extends AppTest {

    /**
     * Returns the banner's visibility. The tests compare it only with View.VISIBLE, so a hidden
     * banner may be either INVISIBLE or GONE.
     */
    private int banner() {
        return view(R.id.ad_view).getVisibility();
    }

    @Test
    public void bannerShowsOnTheBoardAndTutorialOnly() {
        launchToMenu();
        assertNotEquals(View.VISIBLE, banner());
        click(R.id.action_tutorial);
        assertEquals(View.VISIBLE, banner());
        click(R.id.tutorial_continue);
        assertNotEquals(View.VISIBLE, banner());

        startLevelOne();
        assertEquals(View.VISIBLE, banner());
        playLevel();
        // Lets the end-of-level transition run, so the score screen replaces the board before the
        // banner is checked.
        idle();
        assertNotEquals(View.VISIBLE, banner());
    }

    @Test
    public void interstitialAfterTheGraceIsShownBetweenLevels() {
        SharedPreferences preferences = RuntimeEnvironment.getApplication().getSharedPreferences("adsupportactivity", 0);
        // A due time of 1 ms after the epoch is long past, so the first chance between levels
        // shows the interstitial.
        preferences.edit().putLong("interstitial_ad_next_show_time", 1).commit();
        launchToMenu();
        startLevelOne();
        playLevel();
        // Five seconds lets the score screen reveal its results, so tap_to_continue can be
        // clicked.
        idleFor(5000);

        long before = System.currentTimeMillis();
        click(R.id.tap_to_continue);
        // Shown: the next one is due 30 minutes from now.
        assertTrue(preferences.getLong("interstitial_ad_next_show_time", 0) >= before + 30 * 60000L);
        assertTrue(screen() instanceof LevelFragment);
        assertEquals("Level 2", ((TextView) view(R.id.level_number)).getText().toString());
    }
}
