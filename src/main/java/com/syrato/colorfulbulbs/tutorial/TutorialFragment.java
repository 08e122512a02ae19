/*
 * Runs a self-playing four-step tutorial on the board screen. Each board bind shows the step as
 * "n/4" and posts a delayed hint task. That task touches the next solution cell still OFF, then
 * repeats after one second. Once no solution cell is OFF, it touches the center and, two seconds
 * later, moves to the next step or, after step 4, sets finished and shows the replay button. The
 * model is created in onCreate, so bindBoard depends on onCreate having run first. Continue hands
 * startGameAfterTutorial to the host, which must implement TutorialListener.
 */
package com.syrato.colorfulbulbs.tutorial;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrato.colorfulbulbs.R;
import com.syrato.colorfulbulbs.board.BoardView;
import com.syrato.colorfulbulbs.board.Cell;
import com.syrato.colorfulbulbs.game.BoardFragment;
import com.syrato.colorfulbulbs.game.GameState;

import app.util.Preconditions;

import java.util.Date;
import java.util.Locale;

public class TutorialFragment extends BoardFragment
{
    private TutorialGameModel game;
    /**
     * True only after step 4 ends; it decides whether the replay button is visible, and replay
     * resets it.
     */
    private boolean finished;
    /**
     * Read once from the arguments in onCreate and passed unchanged to the listener on continue.
     */
    private boolean startGameAfterTutorial;
    /**
     * The host context, set in onAttach and cleared in onDetach, so continue clicks after detach
     * do nothing.
     */
    private TutorialListener listener;

    // Dispatches a synthetic ACTION_DOWN on the given board cell.
    private void simulateTouch(int row, int col) {
        View topView = getView();
        Preconditions.checkNotNull(topView);
        View boardViewObject = topView.findViewById(R.id.board_view);
        Preconditions.checkNotNull(boardViewObject);
        BoardView boardView = (BoardView) boardViewObject;
        Date date = new Date();
        // Board positions are (row, col), so x comes from the column and y from the row; only a
        // down event is sent, with down time and event time both set to now.
        MotionEvent motionEvent = MotionEvent.obtain(date.getTime(), date.getTime(), MotionEvent.ACTION_DOWN, boardView.centerX(col),
                boardView.centerY(row), 0);
        boardView.onTouchEvent(motionEvent);
    }

    // Touches the next solution cell that is still off; once all are lit, touches the center and advances.
    private void hintNextMove() {
        View v = getView();
        // The task can fire after the view is gone; returning here stops the chain, since nothing
        // else is posted.
        if (v == null) return;
        GameState gameState = getGameState();
        Preconditions.checkNotNull(gameState);
        Point[] solutionPoints = TutorialPuzzle.getSolutionPoints(gameState.getLevel().getLevelNumber());
        Runnable runnable;
        long timeout;
        // Scans the points in table order; for example, at step 3 with (2,1) and (1,2) no longer
        // OFF, it touches (2,3) and rechecks a second later, and on that pass it finds none OFF,
        // touches the center (2,2), and schedules the advance for two seconds later.
        int r = solutionPoints.length;
        int i = 0;
        while (true) {
            if (i < r) {
                Point point = solutionPoints[i];
                // point.x is the row and point.y the column, as cellAt and simulateTouch both
                // expect.
                if (gameState.getBoard().cellAt(point.x, point.y).state == Cell.CellState.OFF) {
                    simulateTouch(point.x, point.y);
                    runnable = new TutorialFragment.HintStepTask();
                    timeout = 1000L;
                    break;
                }
                i++;
            } else {
                Point centerPoint = TutorialPuzzle.getCenterPoint();
                simulateTouch(centerPoint.x, centerPoint.y);
                runnable = new TutorialFragment.AdvanceStepTask();
                timeout = 2000L;
                break;
            }
        }
        // A hint task runs this method again, and an advance task calls advanceStep, which
        // restarts the chain through bindBoard.
        v.postDelayed(runnable, timeout);
    }

    private void advanceStep() {
        View topView = getView();
        if (topView == null) return;
        // Steps 1 to 3 move on, and bindBoard posts the next hint; after step 4 no task is posted,
        // so the chain ends there.
        if ((this.game.getLevel().getLevelNumber() < 4)) {
            this.game.startLevel(this.game.getLevel().getLevelNumber() + 1);
            bindBoard(topView);
        } else {
            this.finished = true;
            updateReplayVisibility(topView);
        }
    }

    private void updateReplayVisibility(View topView) {
        View replayButton = topView.findViewById(R.id.tutorial_replay);
        Preconditions.checkNotNull(replayButton);
        // INVISIBLE keeps the button's layout space while hidden.
        replayButton.setVisibility(finished ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected GameState getGameState() {
        return this.game;
    }

    @Override
    protected void bindBoard(View rootView) {
        super.bindBoard(rootView);
        View tutorialStep = rootView.findViewById(R.id.tutorial_step);
        Preconditions.checkNotNull(tutorialStep);
        ((TextView) tutorialStep).setText(String.format(Locale.getDefault(), "%d/4", this.game.getLevel()
                .getLevelNumber()));
        updateReplayVisibility(rootView);
        // Every bind, for a new step or a replay, starts a fresh hint chain after one second.
        rootView.postDelayed(new TutorialFragment.HintStepTask(), 1000L);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host does not implement TutorialListener.
        this.listener = (TutorialFragment.TutorialListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tutorial always starts at step 1, since the model's constructor starts level 1 and
        // savedInstanceState is not read.
        this.game = new TutorialGameModel();
        // requireArguments throws if no arguments were set, and a missing key reads as false.
        this.startGameAfterTutorial = this.requireArguments().getBoolean("start_game_after_tutorial");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container.
        return inflater.inflate(R.layout.tutorial_fragment, container, false);
    }

    @Override
    public void onDetach() {
        this.listener = null;
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View replayButton = view.findViewById(R.id.tutorial_replay);
        Preconditions.checkNotNull(replayButton);
        replayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View topView = TutorialFragment.this.getView();
                if (topView != null) {
                    // Replay discards the current model and starts again from step 1.
                    TutorialFragment.this.game = new TutorialGameModel();
                    TutorialFragment.this.finished = false;
                    TutorialFragment.this.bindBoard(topView);
                }
            }
        });
        View continueButton = view.findViewById(R.id.tutorial_continue);
        Preconditions.checkNotNull(continueButton);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TutorialFragment.this.listener != null) {
                    TutorialFragment.this.listener.onContinue(TutorialFragment.this.startGameAfterTutorial);
                }
            }
        });
    }

    /**
     * The returned bundle is what onCreate reads through requireArguments(), under the same key.
     */
    public static Bundle createArguments(boolean startGameAfterTutorial) {
        Bundle args = new Bundle();
        args.putBoolean("start_game_after_tutorial", startGameAfterTutorial);
        return args;
    }

    /**
     * Posted by hintNextMove after the center touch, to move on to the next step.
     */
    private class AdvanceStepTask implements Runnable {
        @Override
        public void run() {
            TutorialFragment.this.advanceStep();
        }
    }

    /**
     * Posted by bindBoard and by hintNextMove to perform the next scripted touch.
     */
    private class HintStepTask implements Runnable {
        @Override
        public void run() {
            TutorialFragment.this.hintNextMove();
        }
    }

    public interface TutorialListener {
        void onContinue(boolean startGame);
    }
}
