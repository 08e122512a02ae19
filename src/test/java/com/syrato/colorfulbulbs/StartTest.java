/*
 * Checks how the app starts and restarts. It covers the launcher from the manifest, the welcome
 * screen shown once, the about screen, the board surviving recreation, and the progress screen
 * shown while a saved game loads. Tests destroy or recreate the activity through the controller
 * and launch again, so files and preferences carry over between launches within one test.
 */
package com.syrato.colorfulbulbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrato.about.AboutActivity;

import com.syrato.about.WelcomeFragment;
import com.syrato.colorfulbulbs.fragment.MenuFragment;
import com.syrato.colorfulbulbs.fragment.ProgressFragment;
import com.syrato.colorfulbulbs.game.BoardFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

public class StartTest extends AppTest {

    /** The README's start command: the launcher activity of the manifest, as Android starts it. */
    @Test
    public void launchFromManifestShowsWelcome() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof ColorfulBulbsApplication);
        // Resolves the launcher as a home screen would, through the package's launch intent, so
        // the manifest's launcher entry is what gets tested.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ResolveInfo launcher = context.getPackageManager().resolveActivity(launch, 0);
        Class<? extends Activity> launcherClass = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);

        // The cast to MainActivity lets the helpers that read activity work. It fails if the
        // launcher is some other class.
        activity = (MainActivity) Robolectric.buildActivity(launcherClass, launch).setup().get();
        idle();

        assertTrue(screen() instanceof WelcomeFragment);
        assertTrue(((ImageView) view(R.id.welcome_logo)).getDrawable() != null);
        System.out.println("Started " + launcher.activityInfo.name + " from the manifest; first screen: welcome (logo, Continue)");
    }

    @Test
    public void welcomeIsShownOnceThenMenuOpens() {
        launchToMenu();
        assertTrue(screen() instanceof MenuFragment);
        // There is no saved game yet, so resume is GONE.
        assertEquals(View.GONE, view(R.id.action_resume_game).getVisibility());

        // The second launch opens the menu directly because the welcome screen was already seen.
        controller.pause().stop().destroy();
        launch();
        assertTrue(screen() instanceof MenuFragment);
    }

    @Test
    public void menuAboutShowsNameVersionAndYear() {
        launchToMenu();
        click(R.id.action_about);
        // About is started by intent, and Robolectric only records it, so the test builds the
        // activity by hand from that intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        assertEquals("Colorful Bulbs", ((TextView) about.findViewById(R.id.about_name)).getText().toString());
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        assertEquals("© 2017 Syrato", ((TextView) about.findViewById(R.id.about_year)).getText().toString());
    }

    @Test
    public void recreatedActivityKeepsItsScreen() {
        launchToMenu();
        click(R.id.action_new_game);
        click(R.id.tutorial_continue);
        idleFor(1500);
        int level = activity.getGameState().getLevel().getLevelNumber();

        // recreate passes the saved instance state through, as a configuration change does.
        // activity must be read again because the old instance is destroyed.
        controller.recreate();
        activity = controller.get();
        idle();

        assertTrue(screen() instanceof BoardFragment);
        assertEquals(level, activity.getGameState().getLevel().getLevelNumber());
        assertEquals(View.VISIBLE, view(R.id.ad_view).getVisibility());
    }

    @Test
    public void savedGameShowsProgressUntilLoadedThenMenuWithResume() {
        launchToMenu();
        click(R.id.action_new_game);
        click(R.id.tutorial_continue);
        idleFor(1500);
        // Back saves the game, so the next launch finds a save to load.
        activity.onBackPressed();
        idle();
        controller.pause().stop().destroy();

        List<Runnable> loads = new ArrayList<>();
        // Replaces the inline executor for this test only. Loads are queued rather than run, so
        // the progress screen stays visible while the load is pending.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        launch();
        assertTrue(screen() instanceof ProgressFragment);

        // Running the queued loads and then idling delivers their results, which replace the
        // progress screen with the menu.
        for (Runnable load : loads) {
            load.run();
        }
        idle();
        assertTrue(screen() instanceof MenuFragment);
        assertEquals(View.VISIBLE, view(R.id.action_resume_game).getVisibility());
    }
}
