/*
 * Shared base for the app tests. It starts MainActivity through Robolectric and gives helpers that
 * click views, tap board cells and step the main looper, so each test reads as a user session.
 * launch sets the controller and activity fields that every helper uses, so it must run first.
 * click and tap idle the looper after each input, so the next check sees the effects. findPair and
 * playLevel choose moves from the live GameState, so no test depends on a fixed board layout.
 */
package com.syrato.colorfulbulbs;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.syrato.colorfulbulbs.board.Board;
import com.syrato.colorfulbulbs.board.BoardView;
import com.syrato.colorfulbulbs.board.Cell;
import com.syrato.colorfulbulbs.game.ColorUtil;
import com.syrato.colorfulbulbs.game.GameState;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

/**
 * Runs the app as Android starts it; background tasks run at once, their results on the next idle.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Kept so subclasses can pause, destroy or recreate the activity and then launch again.
     */
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void runTasksInline() {
        // StartTest swaps this executor again later, to hold a load back instead of running it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    protected MainActivity launch() {
        // setup() takes the activity through create, start, post-create, resume and visible. idle
        // then runs whatever those steps posted.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    /** First launch: the welcome screen's continue leads to the menu. */
    protected MainActivity launchToMenu() {
        launch();
        click(R.id.welcome_continue);
        return activity;
    }

    protected static void idle() {
        // Runs only the tasks that are already due. idleFor also moves the clock forward, so
        // delayed tasks run too.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected Fragment screen() {
        // The fragment in the R.id.content container tells which screen the activity is showing.
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    protected View view(int id) {
        return activity.findViewById(id);
    }

    protected void click(int id) {
        view(id).performClick();
        idle();
    }

    /** On the sign-in screen: signs in through the stand-in's sign-in service with an account. */
    protected void signInAs(String account) {
        click(R.id.sign_in_button);
        // Takes the sign-in intent that the click started and answers it with RESULT_OK and the
        // account name, as the sign-in activity would.
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account));
        idle();
    }

    protected void startLevelOne() {
        click(R.id.action_new_game);
        click(R.id.tutorial_continue);
        // The level screen hands over to the board after a delay, and 1.5 s covers that delay.
        idleFor(1500);
    }

    protected void tap(int row, int column) {
        BoardView boardView = (BoardView) view(R.id.board_view);
        // Sends only ACTION_DOWN at the cell's centre, with no UP after it, so BoardView has to
        // act on touch down.
        boardView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, boardView.centerX(column), boardView.centerY(row), 0));
        idle();
    }

    /** Finds two live neighbours whose mix is the target colour. */
    protected static Point[] findPair(GameState state) {
        Board board = state.getBoard();
        int target = state.getLevel().getBonusColor();
        for (int row = 0; row < board.getSize(); row++) {
            for (int column = 0; column < board.getSize(); column++) {
                // Checks each cell against its lower neighbour {1, 0} and its right neighbour {0,
                // 1} only. That still covers every adjacent pair once.
                for (int[] step : new int[][]{{1, 0}, {0, 1}}) {
                    int r = row + step[0];
                    int c = column + step[1];
                    if (r < board.getSize() && c < board.getSize() && live(board.cellAt(row, column)) && live(board.cellAt(r, c))
                            && ColorUtil.mixColors(board.cellAt(row, column).color, board.cellAt(r, c).color) == target) {
                        // Point.x holds the row and Point.y holds the column, matching the order
                        // of tap and cellAt.
                        return new Point[]{new Point(row, column), new Point(r, c)};
                    }
                }
            }
        }
        // Gives null when no live pair mixes to the target. playLevel indexes the result directly,
        // so it relies on a pair existing while the target colour remains.
        return null;
    }

    private static boolean live(Cell cell) {
        return cell.state != Cell.CellState.DISABLED;
    }

    /** Plays the level on the board until no target colour is left. */
    protected void playLevel() {
        GameState state = activity.getGameState();
        // Each pass lights one cell and then clears it with its partner. The loop ends once the
        // move finder reports that the target colour is gone.
        while (!state.getMoveFinder().isColorEmpty()) {
            Point[] pair = findPair(state);
            tap(pair[0].x, pair[0].y);
            tap(pair[1].x, pair[1].y);
        }
    }
}
