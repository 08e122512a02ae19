/*
 * Unit-tests the game rules without the activity. It covers level colour sets and their masks,
 * MatchFinder chains, tapping and retargeting in ColorChainGame, ScoreTracker points and bonuses,
 * and ColorUtil mixing. Boards are built from colour arrays by the board helper, so each test sets
 * exact cell colours and states.
 */
package com.syrato.colorfulbulbs.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Point;

import com.syrato.colorfulbulbs.board.Board;
import com.syrato.colorfulbulbs.board.Cell.CellState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Short names for the six colours, so the board arrays read like grids.
     */
    private static final int R = Color.RED, G = Color.GREEN, B = Color.BLUE, C = Color.CYAN, M = Color.MAGENTA, Y = Color.YELLOW;

    /**
     * Makes a square board whose side is the square root of the array length, so 9 colours give 3
     * by 3. States apply in row-major order to the first cells, and the remaining cells keep their
     * default state.
     */
    private static Board board(int[] colors, CellState... states) {
        Board board = new Board(colors, (int) Math.sqrt(colors.length));
        for (int i = 0; i < states.length; i++) {
            board.getCells()[i].state = states[i];
        }
        return board;
    }

    @Test
    public void levelColorsFollowTheLevelNumber() {
        // Levels 1 and 3 give red, green and blue, and level 5 gives red and cyan. Levels 2 and
        // 301 vary from call to call, so 200 tries check only their bounds.
        assertArrayEquals(new int[]{R, G, B}, new Level(1).getColors());
        assertArrayEquals(new int[]{R, G, B}, new Level(3).getColors());
        assertArrayEquals(new int[]{R, C}, new Level(5).getColors());
        for (int i = 0; i < 200; i++) {
            int[] even = new Level(2).getColors();
            assertTrue(even.length >= 2 && Level.colorMask(even) <= 7);
            assertTrue(new Level(301).getColors().length >= 2);
        }
        // colorsFromMask and colorMask undo each other for every mask from 1 to 63.
        for (int mask = 1; mask <= 63; mask++) {
            assertEquals(mask, Level.colorMask(Level.colorsFromMask(mask)));
        }
        // White has no mask bit, so colorMask throws IllegalStateException.
        assertThrows(IllegalStateException.class, () -> Level.colorMask(new int[]{R, Color.WHITE}));
    }

    @Test
    public void matchFinderChainsLitNeighboursMixingToTheTarget() {
        CellState on = CellState.ON;
        // The rows are G G R, G R G and B B Y, with (1, 2) off. The red centre mixes with green to
        // Y, so it chains (1, 0) and (0, 1) but not the unlit (1, 2). The Y cell alone is a chain
        // of one, and blue at (2, 0) has no neighbour making Y.
        Board board = board(new int[]{G, G, R, G, R, G, B, B, Y}, on, on, on, on, on, CellState.OFF, on, on, on);
        MatchFinder finder = new MatchFinder(board, Y);

        List<Point> chain = finder.findConnected(1, 1);
        assertEquals(new Point(1, 1), chain.get(0));
        assertEquals(new HashSet<>(Arrays.asList(new Point(1, 0), new Point(0, 1))), new HashSet<>(chain.subList(1, chain.size())));
        assertEquals(Arrays.asList(new Point(2, 2)), finder.findConnected(2, 2));
        assertTrue(finder.findConnected(2, 0).isEmpty());
    }

    @Test
    public void tappedPairsAreDisabledScoredAndRetargeted() {
        CellState off = CellState.OFF, gone = CellState.DISABLED;
        // Only (0, 0) R, (0, 1) G, (2, 0) B and (2, 1) B are live. R with G makes the target Y.
        Board board = board(new int[]{R, G, R, R, R, R, B, B, R}, off, off, gone, gone, gone, gone, off, off, gone);
        ScoreTracker score = new ScoreTracker();
        ColorChainGame game = new ColorChainGame(board, new Level(1, 7, Y), score);

        // Tapping a lit bulb again turns it back off, and neither tap returns a match.
        assertNull(game.onBulbTapped(0, 0));
        assertEquals(CellState.ON, board.cellAt(0, 0).state);
        assertNull(game.onBulbTapped(0, 0));
        assertEquals(CellState.OFF, board.cellAt(0, 0).state);
        game.onBulbTapped(0, 0);
        assertEquals(2, game.onBulbTapped(0, 1).size());
        assertEquals(gone, board.cellAt(0, 0).state);
        assertEquals(gone, board.cellAt(0, 1).state);
        assertEquals(2, score.getTotalScore());
        assertFalse(game.isColorEmpty());

        // After the first pair, only the two blue cells are live. Tapping them still clears two
        // cells, and isColorEmpty then turns true.
        game.onBulbTapped(2, 0);
        assertEquals(2, game.onBulbTapped(2, 1).size());
        assertEquals(3, score.getTotalScore());
        assertTrue(game.isColorEmpty());

        Level picked = new Level(1, 7, Color.BLACK);
        // A black bonus colour gets replaced from the live cells. Red and green are live and mix
        // to yellow.
        new ColorChainGame(board(new int[]{R, G, B, B}, off, off, gone, gone), picked, score);
        assertEquals(Y, picked.getBonusColor());
    }

    @Test
    public void scoresAndBonuses() {
        ScoreTracker score = new ScoreTracker();
        int[] points = {1, 4, 10, 25};
        for (int size = 2; size <= 5; size++) {
            int before = score.getTotalScore();
            // true doubles a selection's points. Each size adds p, then 2p more, so the loop adds
            // 3·(1 + 4 + 10 + 25) = 120 in total.
            score.addSelection(size, false);
            assertEquals(points[size - 2], score.getTotalScore() - before);
            score.addSelection(size, true);
            assertEquals(3 * points[size - 2], score.getTotalScore() - before);
        }
        assertEquals(120, score.getMultiplier());
        assertEquals(2, score.getPentaCount());
        assertEquals(240, score.takePentaBonus());
        assertEquals(720, score.takeCleanLevelBonus());
        // Bonuses join the total: 120 + 240 + 720 = 1080. reset below clears the multiplier and
        // penta count but keeps the total.
        assertEquals(1080, score.getTotalScore());
        score.reset();
        assertEquals(0, score.getMultiplier());
        assertEquals(0, score.getPentaCount());
        assertEquals(1080, score.getTotalScore());
        // Selections above size 5 throw.
        assertThrows(IllegalArgumentException.class, () -> score.addSelection(6, false));
    }

    @Test
    public void colorsMix() {
        // Red and green give yellow, cyan and magenta give white, and each complementary pair
        // below gives grey 127.
        assertEquals(Y, ColorUtil.mixColors(R, G));
        assertEquals(Color.WHITE, ColorUtil.mixColors(C, M));
        assertEquals(Color.rgb(127, 127, 127), ColorUtil.mixColors(R, C));
        assertEquals(Color.rgb(127, 127, 127), ColorUtil.mixColors(Y, B));
        // isAbsent is true when the colour is not in the array.
        assertTrue(ColorUtil.isAbsent(Y, new int[]{R, G, B}));
        assertFalse(ColorUtil.isAbsent(B, new int[]{R, G, B}));
    }
}
