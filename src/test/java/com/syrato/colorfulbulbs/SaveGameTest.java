/*
 * Checks GameStorage's save-and-load round trip and its handling of a bad save file. The first
 * test saves a hand-built GameState and loads it through the two callbacks, comparing every cell
 * and every level and score field. The second test overwrites the game_state file with content the
 * app can't use and relaunches. It expects the file to be deleted and the menu to offer no resume.
 */
package com.syrato.colorfulbulbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.syrato.colorfulbulbs.board.Board;
import com.syrato.colorfulbulbs.board.Cell;
import com.syrato.colorfulbulbs.fragment.MenuFragment;
import com.syrato.colorfulbulbs.game.GameState;
import com.syrato.colorfulbulbs.game.Level;
import com.syrato.colorfulbulbs.game.ScoreTracker;
import com.syrato.colorfulbulbs.savegame.GameStorage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class SaveGameTest extends AppTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void savedGameLoadsBackTheSame() {
        Board board = new GameState().getBoard();
        // Lit and disabled cells in the corners and the middle show that each cell's state is
        // stored, not only its colour.
        board.cellAt(0, 0).state = Cell.CellState.ON;
        board.cellAt(4, 7).state = Cell.CellState.DISABLED;
        board.cellAt(9, 9).state = Cell.CellState.ON;
        // Every level and score field gets a distinct non-default value, so a swapped or dropped
        // field fails the test.
        GameState saved = new GameState(new ScoreTracker(1234, 56, 3), new Level(7, 42, Color.MAGENTA), board);

        GameStorage.save(context, saved);
        // The save runs inline under AppTest's executor, and idle delivers anything it posts back.
        idle();
        GameState[] loaded = new GameState[1];
        boolean[] finished = new boolean[1];
        // The first callback receives the loaded state and the second marks completion.
        // One-element arrays let the lambdas write these results out.
        GameStorage.load(context, (task, result) -> loaded[0] = result, task -> finished[0] = true);
        idle();

        assertTrue(finished[0]);
        GameState state = loaded[0];
        // A default GameState has a 10-by-10 board of 100 cells, which the corner cell (9, 9)
        // above also shows.
        for (int i = 0; i < 100; i++) {
            Cell expected = board.getCells()[i];
            Cell actual = state.getBoard().getCells()[i];
            assertEquals(expected.color, actual.color);
            assertEquals(expected.state, actual.state);
        }
        assertEquals(7, state.getLevel().getLevelNumber());
        assertEquals(42, state.getLevel().getColorMask());
        assertEquals(Color.MAGENTA, state.getLevel().getBonusColor());
        assertEquals(1234, state.getStats().getTotalScore());
        assertEquals(56, state.getStats().getMultiplier());
        assertEquals(3, state.getStats().getPentaCount());
    }

    @Test
    public void unreadableSaveIsDroppedAndMenuHasNoResume() throws Exception {
        launchToMenu();
        File file = context.getFileStreamPath("game_state");
        // A fresh save gives valid file text, which the version change below is built from.
        GameStorage.save(context, new GameState());
        String valid = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        String otherVersion = valid.replace("version=\"1\"", "version=\"2\"");
        // Confirms the save really contains version="1". Otherwise the replace would change
        // nothing and the loop would test only "not xml".
        assertNotEquals(valid, otherVersion);

        for (String content : new String[]{otherVersion, "not xml"}) {
            // Destroys the old activity, so launch reads the changed file again when the activity
            // is created.
            controller.pause().stop().destroy();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(content.getBytes(StandardCharsets.UTF_8));
            }
            launch();
            assertTrue(screen() instanceof MenuFragment);
            assertEquals(View.GONE, view(R.id.action_resume_game).getVisibility());
            assertFalse(file.exists());
        }
    }
}
