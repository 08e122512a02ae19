/*
 * Plays through the main screens as a user would. It covers a new game going through the tutorial
 * and level screen to the board, confirming a new game over an existing one, tapping pairs, the
 * score screen, saving on back and resuming, the tutorial's steps, and BoardView geometry. Each
 * test moves between screens with clicks and timed idles, then checks the fragment in the content
 * container and the text of its views.
 */
package com.syrato.colorfulbulbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.syrato.colorfulbulbs.board.Board;
import com.syrato.colorfulbulbs.board.BoardView;
import com.syrato.colorfulbulbs.board.Cell;
import com.syrato.colorfulbulbs.fragment.MenuFragment;
import com.syrato.colorfulbulbs.game.BoardFragment;
import com.syrato.colorfulbulbs.game.GameState;
import com.syrato.colorfulbulbs.game.LevelFragment;
import com.syrato.colorfulbulbs.game.ScoreFragment;
import com.syrato.colorfulbulbs.tutorial.TutorialFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GameFlowTest extends AppTest {

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Finds the confirmation dialog by its fragment tag and presses one of its buttons. idle lets
     * the resulting fragment transaction run.
     */
    private void answerNewGameDialog(int button) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("new_game_confirmation_dialog");
        ((AlertDialog) dialog.getDialog()).getButton(button).performClick();
        idle();
    }

    @Test
    public void newGamePlaysTutorialThenLevelScreenThenBoard() {
        launchToMenu();
        click(R.id.action_new_game);
        assertTrue(screen() instanceof TutorialFragment);
        click(R.id.tutorial_continue);
        assertTrue(screen() instanceof LevelFragment);
        assertEquals("Level 1", text(R.id.level_number));
        // The level screen moves on to the board by itself after a delay.
        idleFor(1500);
        assertTrue(screen() instanceof BoardFragment);
    }

    @Test
    public void newGameAsksFirstWhenAGameExists() {
        launchToMenu();
        startLevelOne();
        GameState game = activity.getGameState();
        // Back from the board returns to the menu and keeps the GameState, so a later new game
        // asks for confirmation first.
        activity.onBackPressed();
        idle();

        click(R.id.action_new_game);
        answerNewGameDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(screen() instanceof MenuFragment);
        // The negative answer stays on the menu and keeps the very same GameState object.
        assertSame(game, activity.getGameState());

        click(R.id.action_new_game);
        answerNewGameDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen() instanceof TutorialFragment);
        click(R.id.tutorial_continue);
        // Once the tutorial is passed after the positive answer, the activity holds a different
        // GameState.
        assertNotSame(game, activity.getGameState());
    }

    @Test
    public void tappingBulbsLightsClearsAndScoresThenScoreScreen() {
        launchToMenu();
        startLevelOne();
        GameState state = activity.getGameState();
        Point[] pair = findPair(state);
        // Keeps the cells before tapping, so their state can still be checked after the board
        // changes.
        Cell first = state.getBoard().cellAt(pair[0].x, pair[0].y);
        Cell second = state.getBoard().cellAt(pair[1].x, pair[1].y);

        tap(pair[0].x, pair[0].y);
        // The first tap only lights the bulb. The second tap, on a neighbour that mixes to the
        // target, disables both cells.
        assertEquals(Cell.CellState.ON, first.state);
        tap(pair[1].x, pair[1].y);
        assertEquals(Cell.CellState.DISABLED, first.state);
        assertEquals(Cell.CellState.DISABLED, second.state);
        assertEquals("x2", text(R.id.status));
        assertEquals(View.VISIBLE, view(R.id.status).getVisibility());
        // The score text matches the tracker's total only after 600 ms, so the score view updates
        // after a delay.
        idleFor(600);
        assertEquals(String.valueOf(state.getStats().getTotalScore()), text(R.id.score));

        playLevel();
        idle();
        assertTrue(screen() instanceof ScoreFragment);
    }

    @Test
    public void scoreScreenRevealsResultsInTurnThenNextLevel() {
        launchToMenu();
        startLevelOne();
        playLevel();
        idle();
        // The score screen's arguments carry the per-level results that it later reveals.
        Bundle result = screen().requireArguments();
        assertEquals("Level 1 completed", text(R.id.level_number));
        // The results start hidden and appear in turn. The 5 s idle below is enough for all of
        // them.
        assertEquals(View.INVISIBLE, view(R.id.level_score).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.tap_to_continue).getVisibility());

        idleFor(5000);
        assertEquals(String.valueOf(result.getInt("level_score")), text(R.id.level_score));
        assertEquals(String.valueOf(result.getInt("penta_bonus")), text(R.id.penta_bonus));
        assertEquals(String.valueOf(result.getInt("clean_level_bonus")), text(R.id.clean_level_bonus));
        assertEquals(String.valueOf(activity.getGameState().getStats().getTotalScore()), text(R.id.total_score));
        assertEquals(View.VISIBLE, view(R.id.tap_to_view_high_scores).getVisibility());

        click(R.id.tap_to_continue);
        assertEquals("Level 2", text(R.id.level_number));
        idleFor(1500);
        assertEquals(2, activity.getGameState().getLevel().getLevelNumber());
    }

    @Test
    public void backSavesTheGameAndResumeContinuesIt() {
        launchToMenu();
        startLevelOne();
        activity.onBackPressed();
        idle();
        assertTrue(screen() instanceof MenuFragment);
        // Going back writes the game to the game_state file in app storage.
        assertTrue(activity.getFileStreamPath("game_state").exists());

        // With a save present, resume goes straight to the board without the tutorial or the level
        // screen.
        click(R.id.action_resume_game);
        assertTrue(screen() instanceof BoardFragment);
        assertEquals(1, activity.getGameState().getLevel().getLevelNumber());

        playLevel();
        idle();
        activity.onBackPressed();
        idle();
        click(R.id.action_resume_game);
        // Resuming after a finished level opens the next level's screen instead of the board.
        assertEquals("Level 2", text(R.id.level_number));
    }

    @Test
    public void tutorialPlaysItsFourStepsThenReplayAndContinue() {
        launchToMenu();
        click(R.id.action_tutorial);
        assertEquals("1/4", text(R.id.tutorial_step));
        List<String> steps = new ArrayList<>();
        // Samples the step label every 500 ms until replay appears, capped at 100 rounds (50 s).
        // Each label is recorded once, in the order it is first seen.
        for (int i = 0; i < 100 && view(R.id.tutorial_replay).getVisibility() != View.VISIBLE; i++) {
            if (!steps.contains(text(R.id.tutorial_step))) {
                steps.add(text(R.id.tutorial_step));
            }
            idleFor(500);
        }
        assertEquals(Arrays.asList("1/4", "2/4", "3/4", "4/4"), steps);
        assertEquals(View.VISIBLE, view(R.id.tutorial_replay).getVisibility());

        click(R.id.tutorial_replay);
        assertEquals("1/4", text(R.id.tutorial_step));
        // Replay restarts at step 1 and hides itself until the run ends again.
        assertEquals(View.INVISIBLE, view(R.id.tutorial_replay).getVisibility());
        click(R.id.tutorial_continue);
        assertTrue(screen() instanceof MenuFragment);
    }

    @Test
    public void boardViewTakesItsCellsFromTheBoardSetAfterLayout() {
        BoardView boardView = new BoardView(launch(), null);
        boardView.layout(0, 0, 1000, 800);
        // Setting the board after layout must recompute the cell positions from the new board's
        // size.
        boardView.setBoard(new Board(new int[25], 5), null);
        // This fits a square grid of side min(1000, 800) = 800 centred in the 1000 px width,
        // leaving a 100 px margin. Five cells of 160 give 100 + 80 = 180.
        assertEquals(180f, boardView.centerX(0), 0.01f);
        boardView.setBoard(new Board(new int[100]), null);
        // With no size given, 100 colours make a 10-by-10 board. Cells of 80 give centerX(9) = 100
        // + 9·80 + 40 = 860.
        assertEquals(860f, boardView.centerX(9), 0.01f);
    }
}
