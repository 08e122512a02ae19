/*
 * Runs the game's screens as fragments swapped in one content container, driven by numbered
 * messages that onMessage dispatches to private show and action methods after each callback
 * returns. A retained fragment without a view, tagged "game_state_fragment", holds the game state
 * that most methods read. Argument bundles for the screens live in fields, are saved and restored
 * with the instance state, and are attached by MainFragmentFactory when a fragment is created.
 * Google sign-in may carry a pending message that is replayed once sign-in and the games scope
 * permission succeed. Banner and interstitial ads are shown or hidden as screens change.
 */
package com.syrato.colorfulbulbs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import ads.AdSupportActivity;
import base.BaseActivity;
import app.dialog.MessageBoxDialogFragment;
import com.common.signin.SignInFragment;
import app.util.Preconditions;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.syrato.about.AboutHelper;
import com.syrato.about.AboutHost;
import com.syrato.about.AboutInfo;
import com.syrato.about.WelcomeFragment;
import com.syrato.colorfulbulbs.fragment.MenuFragment;
import com.syrato.colorfulbulbs.fragment.ProgressFragment;
import com.syrato.colorfulbulbs.game.BoardFragment;
import com.syrato.colorfulbulbs.game.GameState;
import com.syrato.colorfulbulbs.game.GameFragment;
import com.syrato.colorfulbulbs.game.LevelFragment;
import com.syrato.colorfulbulbs.game.ScoreFragment;
import com.syrato.colorfulbulbs.gamesync.SyncGamesTask;
import com.syrato.colorfulbulbs.keys.BannerAdUnit;
import com.syrato.colorfulbulbs.keys.InterstitialAdUnit;
import com.syrato.colorfulbulbs.tutorial.TutorialFragment;
import com.syrato.widget.AdMobView;

import java.lang.ref.WeakReference;

public class MainActivity extends AdSupportActivity
        implements AboutHost.Listener, AboutHelper.Listener, AboutInfo.Provider, BoardFragment.GameHost, GameFragment.GameLoadedListener,
        MessageBoxDialogFragment.ButtonListener, MenuFragment.MenuListener, ScoreFragment.ResultListener,
        SignInFragment.Listener, TutorialFragment.TutorialListener {

    /**
     * Message to send through the safe handler once sign-in and the games scope permission
     * succeed; null when nothing waits. It survives recreation under "on_sign_in_action" and is
     * cleared after the sign-in result (request 3) and the permission result (request 4).
     */
    private Message pendingSignInAction;

    /**
     * Each bundle is set just before its fragment is created, then read by MainFragmentFactory, so
     * a fragment gets the arguments prepared for it. All of them are written to and read back from
     * the saved instance state.
     */
    private Bundle levelFragmentArgs;
    private Bundle navigationFragmentArgs;
    private Bundle newGameDialogArgs;
    private Bundle scoreFragmentArgs;
    private Bundle signInFragmentArgs;
    private Bundle tutorialFragmentArgs;
    private Bundle welcomeFragmentArgs;

    // common

    private GoogleSignInClient createGoogleSignInClient() {
        // Starts from the default games sign-in options and adds email and the games lite scope;
        // startSignIn and signOut each build a new client from these options.
        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        builder.requestEmail();
        builder.requestScopes(Games.SCOPE_GAMES_LITE);
        return GoogleSignIn.getClient(this, builder.build());
    }

    private GameFragment getGameStateFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("game_state_fragment");
        // Fails the precondition when no fragment carries the tag, so callers may assume a
        // non-null result.
        Preconditions.checkNotNull(fragment);
        return (GameFragment) fragment;
    }

    private void handleSignInIntent(Intent intent) {
        // Copied to a local because onActivityResult sets the field to null right after this call
        // returns, before the sign-in task completes.
        final Message pending = pendingSignInAction;

        // Listeners registered with the activity are removed by the task library when the activity
        // stops; the weak references also keep the pending task from holding the activity, and a
        // result that arrives after it is gone is dropped.
        GoogleSignIn.getSignedInAccountFromIntent(intent).addOnSuccessListener(this, new OnSuccessListener<GoogleSignInAccount>() {

            private final WeakReference<MainActivity> activityRef = new WeakReference<>(MainActivity.this);

            @Override
            public void onSuccess(GoogleSignInAccount account) {
                MainActivity activity = activityRef.get();
                if (activity != null) {
                    activity.onSignInComplete(account, pending);
                }
            }
        }).addOnFailureListener(this, new OnFailureListener() {

            private final WeakReference<MainActivity> activityRef = new WeakReference<>(MainActivity.this);

            @Override
            public void onFailure(Exception exception) {
                MainActivity activity = activityRef.get();
                if (activity != null) {
                    activity.showSignInFailure();
                }
            }
        });
    }

    private void showHome() {
        // Message 5 is routed by onMessage to showNavigation, so home is the menu screen with the
        // ad hidden.
        setAdVisibility(View.INVISIBLE);
        postMessage(5);
    }

    private void showScore() {
        // Filled from the game fragment before the ScoreFragment is created, because the factory
        // attaches this field as its arguments.
        scoreFragmentArgs = getGameStateFragment().getResultBundle();

        // Starts a games sync only when an account is signed in; otherwise nothing happens.
        refreshProfile();
        setAdVisibility(View.INVISIBLE);

        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content, getFragmentFactory().createFragment(ScoreFragment.class), "score_fragment");
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.commit();
    }

    // msg handlers

    private void handleMenuAction(int menuItemId, int arg) {
        // arg comes from message.arg2. For a new game, 0 means not yet confirmed, 1 means
        // confirmed with the tutorial shown, and 2 means confirmed with the tutorial skipped. For
        // example, a menu click posts 0, the dialog's Yes posts 1, and the tutorial's continue
        // posts 2, which calls startNewGame(true, true).
        switch (menuItemId) {
            case R.id.action_resume_game:
                // When the move finder reports isColorEmpty, the game is advanced and the level
                // screen shown; otherwise the current board is shown again.
                if (getGameState().getMoveFinder().isColorEmpty()) {
                    resumeGame();
                } else {
                    showGame();
                }
                break;
            case R.id.action_new_game:
                startNewGame(arg != 0, arg == 2);
                break;
            case R.id.action_sign_in:
                showSignIn(null);
                break;
            case R.id.action_sign_out:
                signOut();
                break;

            case R.id.action_tutorial:
                showTutorial(false);
                break;
            case R.id.action_high_scores:
                showHighScores();
                break;
            case R.id.action_achievements:
                showAchievements();
                break;
            default:
                // Item ids not handled here go to the base class command handler.
                super.handleCommand(menuItemId);
        }
    }

    /**
     * Reached through message 10 from onSignInComplete when the account lacks the games scope.
     * Without a signed-in account it returns and leaves pendingSignInAction unchanged. Otherwise
     * it asks for the scope with request code 4, whose result onActivityResult uses to decide
     * whether to replay the pending action.
     */
    private void restoreSignInAction(Bundle data) {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        if (account == null) {
            return;
        }

        // getParcelable yields null when onSignInComplete had no pending action to put in the
        // bundle.
        pendingSignInAction = data.getParcelable("on_sign_in_action");
        GoogleSignIn.requestPermissions(this, 4, account, Games.SCOPE_GAMES_LITE);
    }

    private void showAchievements() {
        // show achievements if signed in, otherwise ask for sign in

        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        if (account == null) {
            // Message 8 routes back to showAchievements, so the achievements open after sign-in
            // completes.
            Message message = Message.obtain(getSafeHandler(), 8);
            showSignIn(message);
            return;
        }

        Games.getAchievementsClient(this, account).getAchievementsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {

            @Override
            public void onSuccess(Intent intent) {
                // Request code 2; onActivityResult ignores this result.
                MainActivity.this.startActivityForResult(intent, 2);
            }
        });
    }

    private void showGame() {
        setAdVisibility(View.VISIBLE);

        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content, getFragmentFactory().createFragment(BoardFragment.class), "game_fragment");
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.commit();
    }

    private void showHighScores() {
        // show leaderboard if signed in, otherwise ask for sign in

        Message message = Message.obtain(getSafeHandler(), 7);
        showLeaderboard(message);
    }

    private void showLeaderboard(Message message) {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        // When signed out, the message (with any leaderboard data) is copied as the pending
        // action, and case 7 of onMessage runs this method again after sign-in.
        if (account == null) {
            showSignIn(message);
            return;
        }

        LeaderboardsClient gamesClient = Games.getLeaderboardsClient(this, account);

        Bundle data = message.getData();
        // With no leaderboard id, as from the high-scores menu, all leaderboards are shown. With
        // one, as from shareResult, that board is shown at the stored time span, or 2 when none is
        // stored.
        String leaderboardId = data != null ? data.getString("leaderboard_id") : null;

        Task<Intent> task = leaderboardId == null
                ? gamesClient.getAllLeaderboardsIntent()
                : gamesClient.getLeaderboardIntent(leaderboardId, data.getInt("leaderboard_time_span", 2));
        task.addOnSuccessListener(new OnSuccessListener<Intent>() {

            @Override
            public void onSuccess(Intent intent) {
                // Request code 1; onActivityResult ignores this result.
                MainActivity.this.startActivityForResult(intent, 1);
            }
        });
    }

    private void continueGame() {
        // The listener posts message 4 (resume) when the interstitial closes. If no interstitial
        // is shown, the game resumes at once, so the game continues whether or not an ad appears.
        WeakAdListener listener = new WeakAdListener(this);

        if (!tryShowInterstitial(listener)) {
            resumeGame();
        }
    }

    private void showLevel() {
        // Level number is placed in the arguments before the factory creates the LevelFragment.
        levelFragmentArgs = LevelFragment.createArguments(getGameState().getLevel().getLevelNumber());

        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content, getFragmentFactory().createFragment(LevelFragment.class), "level_fragment");
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.commit();

        Handler handler = getSafeHandler();
        // The level screen stays for 1500 ms before message 2 replaces it with the board.
        handler.sendMessageDelayed(Message.obtain(handler, 2), 1500);
    }

    private void showNavigation() {
        setAdVisibility(View.INVISIBLE);
        // The menu is told whether the game fragment currently holds a game state.
        navigationFragmentArgs = MenuFragment.createArguments(getGameStateFragment().getGameState() != null);

        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content, getFragmentFactory().createFragment(MenuFragment.class), "navigation_fragment");
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.commit();
    }

    private void showSignIn(Message onSignInAction) {
        // Replaces any earlier pending action; null means nothing runs after sign-in. A message
        // handed to onMessage is recycled after dispatch, so a copy is kept.
        pendingSignInAction = onSignInAction != null ? Message.obtain(onSignInAction) : null;
        // The sign-in screen gets the controller drawable and no other values.
        signInFragmentArgs = SignInFragment.createArguments(R.drawable.games_controller, null, null);

        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Unlike the other screen changes, this one sets no fade transition.
        transaction.replace(R.id.content, getFragmentFactory().createFragment(SignInFragment.class), "sign_in_fragment");
        transaction.commit();
    }

    private void signOut() {
        // The sign-out task is not awaited; the menu buttons are refreshed immediately.
        createGoogleSignInClient().signOut();
        refreshNavigation();
    }

    private void startNewGame(boolean userConfirmed, boolean skipTutorial) {
        // show confirmation

        if (!userConfirmed && getGameStateFragment().getGameState() != null) {
            // Stored before the dialog is created so the factory attaches them to the
            // NewGameDialog.
            newGameDialogArgs = MessageBoxDialogFragment.buildArgs(
                    getString(R.string.action_new_game),
                    getString(R.string.new_game_confirmation),
                    getString(R.string.button_yes),
                    getString(R.string.button_no));
            MessageBoxDialogFragment dialog = getFragmentFactory().createFragment(NewGameDialog.class);
            dialog.show(getSupportFragmentManager(), "new_game_confirmation_dialog");
            return;
        }

        // start new game

        if (!skipTutorial) {
            // The tutorial is told it belongs to a new game. Its onContinue(true) posts arg 2,
            // which returns here with skipTutorial set.
            showTutorial(true);
        } else {
            // Only this branch creates the new game; the tutorial path reaches it later through
            // arg 2.
            GameFragment fragment = getGameStateFragment();
            fragment.newGame();
            showLevel();
        }
    }

    private void resumeGame() {
        // The game is advanced before showLevel reads the level number from the game state.
        getGameStateFragment().advanceGame();
        showLevel();
    }

    private void showTutorial(boolean onNewGame) {
        setAdVisibility(View.VISIBLE);
        tutorialFragmentArgs = TutorialFragment.createArguments(onNewGame);

        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content, getFragmentFactory().createFragment(TutorialFragment.class), "tutorial_fragment");
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.commit();
    }

    private void showSignInFailure() {
        Toast.makeText(this, R.string.sign_in_failure, Toast.LENGTH_LONG).show();
    }

    private void refreshProfile() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        if (account == null) {
            return;
        }

        new SyncGamesTask(this).start();
    }

    private void refreshNavigation() {
        // Refreshes the menu only when it is currently in the fragment manager; otherwise nothing
        // happens.
        MenuFragment fragment = (MenuFragment) getSupportFragmentManager().findFragmentByTag("navigation_fragment");
        if (fragment != null) {
            fragment.refreshButtons();
        }
    }

    protected void onSignInComplete(GoogleSignInAccount account, Message pending) {
        // Without the games scope, the pending action travels in a bundle through message 10 to
        // restoreSignInAction, which requests the permission. The bundle stays empty when no
        // action is pending.
        if (!GoogleSignIn.hasPermissions(account, Games.SCOPE_GAMES_LITE)) {
            Bundle bundle = new Bundle();
            if (pending != null) {
                bundle.putParcelable("on_sign_in_action", pending);
            }

            postMessageWithData(10, bundle);
            return;
        }

        refreshProfile();

        // If the sign-in screen is still present, the menu replaces it; otherwise the menu already
        // showing only refreshes its buttons.
        if (getSupportFragmentManager().findFragmentByTag("sign_in_fragment") != null) {
            postMessage(5);
        } else {
            refreshNavigation();
        }

        if (pending != null) {
            // The pending message targets the safe handler, so onMessage dispatches its what code
            // like any other message, for example 7 for a leaderboard or 8 for achievements.
            getSafeHandler().sendMessage(pending);
        }
    }

    // MessageBoxDialogFragment.ButtonListener implementation

    @Override
    public void onButtonClicked(MessageBoxDialogFragment dialogFragment, int whichButton) {
        // Only the new-game confirmation dialog is expected; any other tag fails the precondition.
        switch (dialogFragment.getTag()) {
            case "new_game_confirmation_dialog":
                if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                    // arg 1 means confirmed, with the tutorial still shown before the game starts.
                    postMessageArgs(1, R.id.action_new_game, 1);
                }
                break;
            default:
                Preconditions.fail();
        }
    }

    @Override
    public void onMenuItemClicked(int itemId) {
        // Menu clicks always post arg 0, so a new game from the menu asks for confirmation when a
        // game exists.
        postMessageArgs(1, itemId, 0);
    }

    @Override
    public boolean isSignedOut() {
        // Signed out means no last signed-in account is stored.
        return GoogleSignIn.getLastSignedInAccount(this) == null;
    }

    @Override
    public int getAboutYear() {
        return 2017;
    }

    @Override
    public AboutInfo getAboutData() {
        return new AboutInfo(getAboutYear());
    }

    @Override
    public void shareResult(String leaderboardId, int timeSpan) {
        Bundle args = new Bundle();
        args.putString("leaderboard_id", leaderboardId);
        args.putInt("leaderboard_time_span", timeSpan);

        postMessageWithData(7, args);
    }

    @Override
    public void onShowHome() {
        // Message 9 hides the ad, then shows the menu.
        postMessage(9);
    }

    @Override
    public void onShowScore() {
        // Message 3 shows the score screen with the game's result bundle.
        postMessage(3);
    }

    @Override
    public void onContinueGame() {
        // Message 6 may show an interstitial before the game resumes.
        postMessage(6);
    }

    @Override
    public void onSignInSkipped() {
        // Skipping sign-in returns to the menu; the pending action is left as it was.
        postMessage(5);
    }

    @Override
    public void onSignInDismissed() {
        postMessage(5);
    }

    @Override
    public void startSignIn() {
        // Request code 3; onActivityResult handles the returned intent.
        startActivityForResult(createGoogleSignInClient().getSignInIntent(), 3);
    }

    @Override
    public void onContinue(boolean newGame) {
        // The ad is hidden before posting. arg 2 starts a confirmed game without the tutorial, and
        // otherwise the menu is shown.
        setAdVisibility(View.INVISIBLE);
        if (newGame) {
            postMessageArgs(1, R.id.action_new_game, 2);
        } else {
            postMessage(5);
        }
    }

    @Override
    public GameState getGameState() {
        // Fails the precondition when no game is loaded, so callers must only run while a game
        // exists.
        GameState gameState = getGameStateFragment().getGameState();
        Preconditions.checkNotNull(gameState);
        return gameState;
    }

    // Activity implementation

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // On screens other than welcome and menu, back saves the game and returns to the menu; on
        // those two, the default back handling runs.
        if (fragmentManager.findFragmentByTag("welcome_fragment") == null
                && fragmentManager.findFragmentByTag("navigation_fragment") == null) {
            getGameStateFragment().saveGame();
            postMessage(5);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 2: // achievements
            case 1: // leaderboard
                break;
            case 3: // sign in
                // The menu is posted for every sign-in result before the outcome is known. A
                // cancel is silent. Any other non-OK code, or OK with null data, shows the failure
                // toast.
                postMessage(5);

                if (resultCode == Activity.RESULT_OK && data != null) {
                    handleSignInIntent(data);
                } else if (resultCode != Activity.RESULT_CANCELED) {
                    showSignInFailure();
                }

                // Safe to clear here because handleSignInIntent already captured the action in a
                // local.
                pendingSignInAction = null;
                break;
            case 4: // games permission request
                // The action is replayed only when the permission was granted and an action is
                // waiting; it is dropped in every case.
                if (resultCode == Activity.RESULT_OK && pendingSignInAction != null) {
                    getSafeHandler().sendMessage(pendingSignInAction);
                }

                pendingSignInAction = null;
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onMessage(Message message) {
        // Message codes are: 1 menu action (arg1 item id, arg2 new-game flag), 2 board, 3 score, 4
        // resume, 5 menu, 6 continue with possible interstitial, 7 leaderboard, 8 achievements, 9
        // home, 10 request games permission. Other codes go to the base class.
        switch (message.what) {
            case 6:
                continueGame();
                break;
            case 1:
                handleMenuAction(message.arg1, message.arg2);
                break;
            case 10:
                restoreSignInAction(message.getData());
                break;
            case 4:
                resumeGame();
                break;
            case 8:
                showAchievements();
                break;
            case 2:
                showGame();
                break;
            case 7:
                showLeaderboard(message);
                break;
            case 5:
                showNavigation();
                break;
            case 3:
                showScore();
                break;
            case 9:
                showHome();
                break;
            default:
                super.onMessage(message);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The factory is installed before super.onCreate, which may recreate saved fragments
        // through the fragment manager.
        fragmentManager.setFragmentFactory(new MainFragmentFactory());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        View view = findViewById(R.id.ad_view);
        Preconditions.checkNotNull(view);

        setupBannerAd((AdMobView) view, new BannerAdUnit());
        setupInterstitial(new InterstitialAdUnit(), 1, 30);

        int viewVisibility;
        if (savedInstanceState == null) {
            // Retained and added without a container, so it keeps the game state across
            // configuration changes. It is added only on a fresh start, since a recreated activity
            // finds the retained one.
            GameFragment fragment = getFragmentFactory().createFragment(GameFragment.class);
            fragment.setRetainInstance(true);

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(fragment, "game_state_fragment");
            transaction.commit();

            // On first launch the welcome screen is shown and the ad is GONE. Later launches show
            // the progress screen when a saved game should load, or the menu with no game, and the
            // ad is INVISIBLE.
            if (!AboutHelper.hasSeenWelcome(this)) {
                welcomeFragmentArgs = WelcomeFragment.createArguments(R.drawable.logo);

                transaction = fragmentManager.beginTransaction();
                transaction.add(R.id.content, getFragmentFactory().createFragment(WelcomeFragment.class), "welcome_fragment");
                transaction.commit();

                viewVisibility = View.GONE;
            } else {
                if (fragment.shouldLoadGame(this)) {
                    transaction = fragmentManager.beginTransaction();
                    transaction.add(R.id.content, getFragmentFactory().createFragment(ProgressFragment.class), "progress_fragment");
                    transaction.commit();
                } else {
                    navigationFragmentArgs = MenuFragment.createArguments(false);

                    transaction = fragmentManager.beginTransaction();
                    transaction.add(R.id.content, getFragmentFactory().createFragment(MenuFragment.class), "navigation_fragment");
                    transaction.commit();
                }

                viewVisibility = View.INVISIBLE;
            }
        } else {
            // Restores the pending action and all argument bundles. The ad visibility defaults to
            // VISIBLE when none was saved.
            pendingSignInAction = savedInstanceState.getParcelable("on_sign_in_action");

            levelFragmentArgs = savedInstanceState.getBundle("level_fragment_args");
            navigationFragmentArgs = savedInstanceState.getBundle("navigation_fragment_args");
            newGameDialogArgs = savedInstanceState.getBundle("new_game_confirmation_dialog_args");
            scoreFragmentArgs = savedInstanceState.getBundle("score_fragment_args");
            signInFragmentArgs = savedInstanceState.getBundle("sign_in_fragment_args");
            tutorialFragmentArgs = savedInstanceState.getBundle("tutorial_fragment_args");
            welcomeFragmentArgs = savedInstanceState.getBundle("welcome_fragment_args");

            viewVisibility = savedInstanceState.getInt("ad_view_visibility", View.VISIBLE);
        }

        setAdVisibility(viewVisibility);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only non-null values are written, so missing keys read back as null in onCreate.
        if (pendingSignInAction != null) {
            outState.putParcelable("on_sign_in_action", pendingSignInAction);
        }

        if (levelFragmentArgs != null) {
            outState.putBundle("level_fragment_args", levelFragmentArgs);
        }

        if (navigationFragmentArgs != null) {
            outState.putBundle("navigation_fragment_args", navigationFragmentArgs);
        }

        if (newGameDialogArgs != null) {
            outState.putBundle("new_game_confirmation_dialog_args", newGameDialogArgs);
        }

        if (scoreFragmentArgs != null) {
            outState.putBundle("score_fragment_args", scoreFragmentArgs);
        }

        if (signInFragmentArgs != null) {
            outState.putBundle("sign_in_fragment_args", signInFragmentArgs);
        }

        if (tutorialFragmentArgs != null) {
            outState.putBundle("tutorial_fragment_args", tutorialFragmentArgs);
        }

        if (welcomeFragmentArgs != null) {
            outState.putBundle("welcome_fragment_args", welcomeFragmentArgs);
        }

        View view = findViewById(R.id.ad_view);
        Preconditions.checkNotNull(view);

        // Saved so onCreate can apply the same ad visibility after recreation.
        outState.putInt("ad_view_visibility", view.getVisibility());
    }

    // inner classes

    public static class NewGameDialog extends MessageBoxDialogFragment {}

    /**
     * Matches class names exactly, builds each known fragment directly, and attaches the current
     * bundle field, which is null if that screen has not prepared one. The class loader is only
     * passed on for names it does not know, which go to the base factory.
     */
    private class MainFragmentFactory extends BaseActivity.BaseFragmentFactory {

        @Override
        public Fragment instantiate(ClassLoader classLoader, String className) {
            if (className.equals(BoardFragment.class.getName())) {
                return new BoardFragment();
            }

            if (className.equals(GameFragment.class.getName())) {
                return new GameFragment();
            }

            if (className.equals(LevelFragment.class.getName())) {
                Fragment fragment = new LevelFragment();
                fragment.setArguments(levelFragmentArgs);
                return fragment;
            }

            if (className.equals(MenuFragment.class.getName())) {
                Fragment fragment = new MenuFragment();
                fragment.setArguments(navigationFragmentArgs);
                return fragment;
            }

            if (className.equals(NewGameDialog.class.getName())) {
                Fragment fragment = new NewGameDialog();
                fragment.setArguments(newGameDialogArgs);
                return fragment;
            }

            if (className.equals(ProgressFragment.class.getName())) {
                return new ProgressFragment();
            }

            if (className.equals(ScoreFragment.class.getName())) {
                Fragment fragment = new ScoreFragment();
                fragment.setArguments(scoreFragmentArgs);
                return fragment;
            }

            if (className.equals(SignInFragment.class.getName())) {
                Fragment fragment = new SignInFragment();
                fragment.setArguments(signInFragmentArgs);
                return fragment;
            }

            if (className.equals(TutorialFragment.class.getName())) {
                Fragment fragment = new TutorialFragment();
                fragment.setArguments(tutorialFragmentArgs);
                return fragment;
            }

            if (className.equals(WelcomeFragment.class.getName())) {
                Fragment fragment = new WelcomeFragment();
                fragment.setArguments(welcomeFragmentArgs);
                return fragment;
            }

            return super.instantiate(classLoader, className);
        }
    }

    /**
     * Static, with a weak reference, so the ad code holding this listener does not keep the
     * activity alive. When the ad closes it posts message 4, which resumes the game only if the
     * activity still exists.
     */
    private static class WeakAdListener extends AdListener {

        private final WeakReference<MainActivity> activity;

        WeakAdListener(MainActivity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void onAdClosed() {
            MainActivity mainActivity = activity.get();
            if (mainActivity != null) {
                mainActivity.postMessage(4);
            }
        }
    }
}
