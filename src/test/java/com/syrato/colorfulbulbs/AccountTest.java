/*
 * Robolectric scenarios of the game's account flow, started from the menu. They cover the sign-in
 * screen's buttons, signing in and out, a failed sign-in, and opening leaderboards and
 * achievements, signed in or after a sign-in first. Started intents are checked by request code
 * and action: 3 for sign-in, 1 for leaderboards, 2 for achievements. Submitted scores are read
 * back from the gms_games_standin preferences, keyed by account, "score" and leaderboard id.
 */
package com.syrato.colorfulbulbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.common.signin.SignInFragment;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.syrato.colorfulbulbs.fragment.MenuFragment;
import com.syrato.colorfulbulbs.gamesync.GameRegistry;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {

    private ShadowActivity.IntentForResult nextStarted() {
        // Each call takes one started intent off the queue, so the order of the checks must follow
        // the order of the starts.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private void assertStarted(int requestCode, String action) {
        ShadowActivity.IntentForResult started = nextStarted();
        assertEquals(requestCode, started.requestCode);
        assertEquals(action, started.intent.getAction());
    }

    private void assertSignedIn(boolean signedIn) {
        // Signed in means the sign-in container is GONE and the sign-out container VISIBLE; signed
        // out is the reverse.
        assertEquals(signedIn ? View.GONE : View.VISIBLE, view(R.id.sign_in_container).getVisibility());
        assertEquals(signedIn ? View.VISIBLE : View.GONE, view(R.id.sign_out_container).getVisibility());
    }

    @Test
    public void signInScreenStartsSignInAndSkipReturnsToMenu() {
        launchToMenu();
        click(R.id.action_sign_in);
        assertTrue(screen() instanceof SignInFragment);

        click(R.id.sign_in_button);
        // The sign-in intent starts with request code 3 while the sign-in screen stays up, so skip
        // can still be tapped.
        assertStarted(3, GoogleSignInClient.ACTION_SIGN_IN);
        click(R.id.sign_in_skip);
        assertTrue(screen() instanceof MenuFragment);
    }

    @Test
    public void signInSubmitsRecordsAndSignOutShowsSignInAgain() {
        launchToMenu();
        assertSignedIn(false);
        // A best of 100 set while signed out must reach the service once the player signs in.
        GameRegistry.leaderboards.gameHighScores.setScore(100);

        click(R.id.action_sign_in);
        signInAs("player@example.com");
        assertTrue(screen() instanceof MenuFragment);
        assertSignedIn(true);
        String key = "player@example.com/score/" + activity.getString(R.string.leaderboard_game_high_scores);
        // The >= check allows a higher score already stored under the same key.
        assertTrue(activity.getSharedPreferences("gms_games_standin", 0).getLong(key, 0) >= 100);

        click(R.id.action_sign_out);
        assertSignedIn(false);
    }

    @Test
    public void failedSignInShowsTheFailure() {
        launchToMenu();
        click(R.id.action_sign_in);
        click(R.id.sign_in_button);
        // RESULT_FIRST_USER is neither OK nor CANCELED, so the app treats the result as a failed
        // sign-in.
        shadowOf(activity).receiveResult(nextStarted().intent, Activity.RESULT_FIRST_USER, null);
        idle();
        assertEquals(activity.getString(R.string.sign_in_failure), ShadowToast.getTextOfLatestToast());
        assertSignedIn(false);
    }

    @Test
    public void signedInHighScoresAndAchievementsOpenTheGamesScreens() {
        launchToMenu();
        click(R.id.action_sign_in);
        signInAs("player@example.com");
        // Consumes an intent queued before the high scores click, so the checks below see only the
        // two games screens.
        nextStarted();

        click(R.id.action_high_scores);
        assertStarted(1, LeaderboardsClient.ACTION_SHOW_LEADERBOARDS);
        click(R.id.action_achievements);
        assertStarted(2, AchievementsClient.ACTION_SHOW_ACHIEVEMENTS);
    }

    @Test
    public void signedOutActionsAskForSignInFirstThenFollow() {
        launchToMenu();
        click(R.id.action_high_scores);
        assertTrue(screen() instanceof SignInFragment);
        signInAs("player@example.com");
        // The action that asked for sign-in goes ahead by itself once sign-in succeeds.
        assertStarted(1, LeaderboardsClient.ACTION_SHOW_LEADERBOARDS);

        // After sign-out the next protected action asks for sign-in again.
        click(R.id.action_sign_out);
        click(R.id.action_achievements);
        assertTrue(screen() instanceof SignInFragment);
        signInAs("player@example.com");
        assertStarted(2, AchievementsClient.ACTION_SHOW_ACHIEVEMENTS);
    }

    @Test
    public void scoreScreenSignedInShowsNewBestAndOpensItsLeaderboard() {
        launchToMenu();
        click(R.id.action_sign_in);
        signInAs("player@example.com");
        // The service has no score of this player yet, so the level's scores are new bests.
        activity.getSharedPreferences("gms_games_standin", 0).edit().clear().commit();
        startLevelOne();
        playLevel();
        // Gives the level 5000 ms to reach its score screen.
        idleFor(5000);
        assertEquals(View.VISIBLE, view(R.id.player_new_best).getVisibility());

        click(R.id.tap_to_view_high_scores);
        ShadowActivity.IntentForResult started = nextStarted();
        assertEquals(1, started.requestCode);
        assertEquals(LeaderboardsClient.ACTION_SHOW_LEADERBOARD, started.intent.getAction());
        // The screen opened is the game high scores leaderboard, not the list of all leaderboards.
        assertEquals(activity.getString(R.string.leaderboard_game_high_scores), started.intent.getStringExtra(LeaderboardsClient.EXTRA_LEADERBOARD_ID));
    }

    @Test
    public void scoreScreenSignedOutSignsInThenStillOpensTheLeaderboard() {
        launchToMenu();
        startLevelOne();
        playLevel();
        idleFor(5000);
        // Signed out, the new-best marker is INVISIBLE, which keeps its space, not GONE.
        assertEquals(View.INVISIBLE, view(R.id.player_new_best).getVisibility());

        click(R.id.tap_to_view_high_scores);
        assertTrue(screen() instanceof SignInFragment);
        signInAs("player@example.com");
        // After sign-in the pending leaderboard request goes ahead without a second tap.
        ShadowActivity.IntentForResult started = nextStarted();
        assertEquals(LeaderboardsClient.ACTION_SHOW_LEADERBOARD, started.intent.getAction());
        assertEquals(activity.getString(R.string.leaderboard_game_high_scores), started.intent.getStringExtra(LeaderboardsClient.EXTRA_LEADERBOARD_ID));
    }
}
