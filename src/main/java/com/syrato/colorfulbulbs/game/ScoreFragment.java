/*
 * Shows a finished level's results and reveals them one after another: level score, penta bonus,
 * clean-level bonus, total, then a share button and, 800 ms later, a continue button. Each step
 * starts from the end of the previous ScoreView animation, or from a 500 ms delay on older
 * platforms, and stops when getView() is null, so a destroyed view ends the chain. The five scores
 * come from arguments built by createArguments; the two best-tier values arrive later through
 * leaderboard listeners, survive in saved state and decide the "new best" badge and which
 * leaderboard shareScore reports. The hosting context must implement ResultListener.
 */
package com.syrato.colorfulbulbs.game;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.syrato.colorfulbulbs.R;
import com.syrato.colorfulbulbs.gamesync.GameRegistry;
import com.syrato.colorfulbulbs.gamesync.Leaderboards;
import com.syrato.colorfulbulbs.gamesync.TierListener;

import java.lang.ref.WeakReference;

import app.util.Preconditions;

public class ScoreFragment extends Fragment {


    /**
     * Implemented by the hosting context, which onAttach casts; shareResult gets a leaderboard
     * title and one of the tier values chosen in shareScore.
     */
    public interface ResultListener {

        void shareResult(String leaderboardId, int timeSpan);

        void onContinueGame();

    }

    private int levelNumber;
    private int levelScore;
    private int pentaBonus;
    private int cleanLevelBonus;
    private int totalScore;
    /**
     * Null until the game leaderboard listener reports a tier or saved state restores one; null
     * means no tier is known yet.
     */
    private Integer gameBestTimeSpan;
    /**
     * Same as gameBestTimeSpan, for the level leaderboard.
     */
    private Integer levelBestTimeSpan;
    private ResultListener resultListener;
    /**
     * Run 1000 ms after the final scroll in showContinueButton when non-null; no code here assigns
     * it.
     */
    private Runnable afterScrollAction;

    /**
     * The keys written here must match the ones onCreate reads back through requireArguments; a
     * missing key reads as 0.
     */
    public static Bundle createArguments(int levelNumber, int levelScore, int pentaBonus, int cleanLevelBonus, int totalScore) {
        Bundle args = new Bundle();
        args.putInt("level_number", levelNumber);
        args.putInt("level_score", levelScore);
        args.putInt("penta_bonus", pentaBonus);
        args.putInt("clean_level_bonus", cleanLevelBonus);
        args.putInt("total_score", totalScore);
        return args;
    }

    /**
     * Listeners are registered on the shared GameRegistry leaderboards when the fragment is
     * constructed, so tiers can arrive before any view exists. Each listener holds the fragment
     * through a WeakReference, so being kept by the leaderboard does not by itself keep the
     * fragment reachable, and a collected fragment makes the callback do nothing.
     */
    public ScoreFragment() {
        Leaderboards leaderboards = GameRegistry.leaderboards;
        leaderboards.gameHighScores.setListener(new GameBestListener(this));
        leaderboards.levelHighScores.setListener(new LevelBestListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.score_fragment, container, false);
    }


    /**
     * Only known tiers are written, so a restored fragment keeps null for a tier that had not
     * arrived yet; onCreate checks containsKey for the same reason.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (gameBestTimeSpan != null) {
            outState.putInt("game_best_score_time_span", gameBestTimeSpan);
        }
        if (levelBestTimeSpan != null) {
            outState.putInt("level_best_score_time_span", levelBestTimeSpan);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View levelNumberView = view.findViewById(R.id.level_number);
        Preconditions.checkNotNull(levelNumberView);
        ((TextView) levelNumberView).setText(getString(R.string.score_level_completed, levelNumber));

        // The 200 ms delay starts the reveal chain after the view is created; animateLevelScore
        // rechecks getView() because the view may be gone by then.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                animateLevelScore();
            }
        }, 200);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException when the host does not implement ResultListener.
        resultListener = (ResultListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = requireArguments();
        levelNumber = args.getInt("level_number");
        levelScore = args.getInt("level_score");
        pentaBonus = args.getInt("penta_bonus");
        cleanLevelBonus = args.getInt("clean_level_bonus");
        totalScore = args.getInt("total_score");
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("game_best_score_time_span")) {
                gameBestTimeSpan = savedInstanceState.getInt("game_best_score_time_span");
            }
            if (savedInstanceState.containsKey("level_best_score_time_span")) {
                levelBestTimeSpan = savedInstanceState.getInt("level_best_score_time_span");
            }
        }
    }

    @Override
    public void onDetach() {
        // Cleared on detach so the click handlers and shareScore, which test it for null, never
        // call into a detached host.
        resultListener = null;
        super.onDetach();
    }

    /**
     * First step of the chain: shows the level-score label and value, then hands on to
     * animatePentaBonus. On ICE_CREAM_SANDWICH and later the hand-off waits for the animation to
     * end; before that the value is set directly and the next step follows after 500 ms.
     * animatePentaBonus, animateCleanLevelBonus and animateTotalScore follow the same pattern for
     * their own views and values.
     */
    private void animateLevelScore() {
        View view = getView();
        if (view == null) {
            return;
        }
        View labelView = view.findViewById(R.id.level_score_label);
        Preconditions.assertNotNull(labelView);
        labelView.setVisibility(View.VISIBLE);
        View scoreRaw = view.findViewById(R.id.level_score);
        Preconditions.checkNotNull(scoreRaw);
        ScoreView scoreView = (ScoreView) scoreRaw;
        scoreView.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            scoreView.animateScore(levelScore, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animatePentaBonus();
                }
            });
        } else {
            scoreView.setScoreWithoutAnimation(levelScore);
            scoreView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animatePentaBonus();
                }
            }, 500);
        }
    }

    private void animatePentaBonus() {
        View view = getView();
        if (view == null) {
            return;
        }
        View labelView = view.findViewById(R.id.penta_bonus_label);
        Preconditions.assertNotNull(labelView);
        labelView.setVisibility(View.VISIBLE);
        View scoreRaw = view.findViewById(R.id.penta_bonus);
        Preconditions.checkNotNull(scoreRaw);
        ScoreView scoreView = (ScoreView) scoreRaw;
        scoreView.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            scoreView.animateScore(pentaBonus, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animateCleanLevelBonus();
                }
            });
        } else {
            scoreView.setScoreWithoutAnimation(pentaBonus);
            scoreView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateCleanLevelBonus();
                }
            }, 500);
        }
    }

    private void animateCleanLevelBonus() {
        View view = getView();
        if (view == null) {
            return;
        }
        View labelView = view.findViewById(R.id.clean_level_bonus_label);
        Preconditions.assertNotNull(labelView);
        labelView.setVisibility(View.VISIBLE);
        View scoreRaw = view.findViewById(R.id.clean_level_bonus);
        Preconditions.checkNotNull(scoreRaw);
        ScoreView scoreView = (ScoreView) scoreRaw;
        scoreView.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            scoreView.animateScore(cleanLevelBonus, new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    animateTotalScore();
                }
            });
        } else {
            scoreView.setScoreWithoutAnimation(cleanLevelBonus);
            scoreView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateTotalScore();
                }
            }, 500);
        }
    }

    /**
     * Last score step; its hand-off goes to showShareButton instead of another score.
     */
    private void animateTotalScore() {
        View view = getView();
        if (view == null) {
            return;
        }
        View labelView = view.findViewById(R.id.total_score_label);
        Preconditions.assertNotNull(labelView);
        labelView.setVisibility(View.VISIBLE);
        View scoreRaw = view.findViewById(R.id.total_score);
        Preconditions.checkNotNull(scoreRaw);
        ScoreView scoreView = (ScoreView) scoreRaw;
        scoreView.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            scoreView.animateScore(totalScore, new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    showShareButton();
                }
            });
        } else {
            scoreView.setScoreWithoutAnimation(totalScore);
            scoreView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showShareButton();
                }
            }, 500);
        }
    }

    /**
     * Reveals the share button, wires it to shareScore, schedules the continue button 800 ms later
     * and applies any tier that arrived while the button was hidden, since updateHighScoreButton
     * ignores calls until then.
     */
    private void showShareButton() {
        View view = getView();
        if (view == null) {
            return;
        }
        View shareView = view.findViewById(R.id.tap_to_view_high_scores);
        Preconditions.assertNotNull(shareView);
        shareView.setVisibility(View.VISIBLE);

        shareView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareScore();
            }
        });

        shareView.postDelayed(new Runnable() {
            @Override
            public void run() {
                showContinueButton();
            }
        }, 800);

        updateHighScoreButton();
    }

    /**
     * Scrolls to the bottom so the newly shown continue button is on screen; tapping it after
     * detach does nothing because resultListener is null.
     */
    private void showContinueButton() {
        View view = getView();
        if (view == null) {
            return;
        }
        View continueView = view.findViewById(R.id.tap_to_continue);
        Preconditions.assertNotNull(continueView);
        continueView.setVisibility(View.VISIBLE);

        continueView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (resultListener != null) {
                    resultListener.onContinueGame();
                }
            }
        });

        View scrollRaw = view.findViewById(R.id.scroll_view);
        Preconditions.checkNotNull(scrollRaw);
        ScrollView scrollView = (ScrollView) scrollRaw;
        scrollView.fullScroll(View.FOCUS_DOWN);
        if (afterScrollAction != null) {
            scrollView.postDelayed(afterScrollAction, 1000);
        }
    }

    /**
     * Picks which leaderboard and tier to share: the level board when only the level tier is known
     * or when isLevelBestBetter says so, the game board otherwise. With neither tier known it
     * reports the game board with a tier of 2.
     */
    private void shareScore() {
        if (resultListener == null) {
            return;
        }
        int timeSpan;
        String leaderboard;
        if (gameBestTimeSpan != null) {
            if (levelBestTimeSpan != null && isLevelBestBetter()) {
                timeSpan = levelBestTimeSpan;
                leaderboard = GameRegistry.leaderboards.levelHighScores.getTitle(getContext());
            } else {
                timeSpan = gameBestTimeSpan;
                leaderboard = GameRegistry.leaderboards.gameHighScores.getTitle(getContext());
            }
        } else if (levelBestTimeSpan != null) {
            timeSpan = levelBestTimeSpan;
            leaderboard = GameRegistry.leaderboards.levelHighScores.getTitle(getContext());
        } else {
            timeSpan = 2;
            leaderboard = GameRegistry.leaderboards.gameHighScores.getTitle(getContext());
        }
        resultListener.shareResult(leaderboard, timeSpan);
    }

    // Whether the level leaderboard should be shown instead of the game leaderboard.
    private boolean isLevelBestBetter() {
        // Both tiers must be set. Across the accepted values 0 to 2 the result is true exactly
        // when levelBestTimeSpan is greater than gameBestTimeSpan: level 2 against game 1 gives
        // true, level 1 against game 1 gives false, and level 0 always gives false. Any other
        // level value goes to Preconditions.fail.
        Preconditions.assertNotNull(gameBestTimeSpan);
        Preconditions.assertNotNull(levelBestTimeSpan);

        switch (levelBestTimeSpan) {
            case 0:
                return false;
            case 1:
                return gameBestTimeSpan == 0;
            case 2:
                return gameBestTimeSpan != 2;
            default:
                Preconditions.fail();
                throw null;
        }
    }

    /**
     * Forwards game-leaderboard tiers to the fragment while it is still reachable;
     * LevelBestListener does the same for the level leaderboard.
     */
    private static class GameBestListener implements TierListener {
        private final WeakReference<ScoreFragment> fragmentRef;

        GameBestListener(ScoreFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onTierReached(int timeSpan) {
            ScoreFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.setGameBestTimeSpan(timeSpan);
            }
        }
    }

    private static class LevelBestListener implements TierListener {
        private final WeakReference<ScoreFragment> fragmentRef;

        LevelBestListener(ScoreFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onTierReached(int timeSpan) {
            ScoreFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.setLevelBestTimeSpan(timeSpan);
            }
        }
    }

    /**
     * Stores the tier and refreshes the badge; the refresh is skipped while the view is missing or
     * the share button is hidden, and showShareButton catches up later.
     */
    private void setGameBestTimeSpan(int timeSpan) {
        this.gameBestTimeSpan = timeSpan;
        updateHighScoreButton();
    }

    private void setLevelBestTimeSpan(int timeSpan) {
        this.levelBestTimeSpan = timeSpan;
        updateHighScoreButton();
    }

    /**
     * Shows the player_new_best badge once either tier is known, but only after the share button
     * is visible. The badge change is posted to the view's queue, so it runs after the current
     * UI-thread work; nothing here hides it again.
     */
    private void updateHighScoreButton() {
        final View view = getView();
        if (view == null) {
            return;
        }
        View shareView = view.findViewById(R.id.tap_to_view_high_scores);
        Preconditions.assertNotNull(shareView);
        if (shareView.getVisibility() != View.VISIBLE) {
            return;
        }
        if (gameBestTimeSpan != null || levelBestTimeSpan != null) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    View newBestView = view.findViewById(R.id.player_new_best);
                    Preconditions.assertNotNull(newBestView);
                    newBestView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

}
