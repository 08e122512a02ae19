/*
 * Runs the colour-chain rules on a shared Board: a tap toggles a bulb, and turning one on asks
 * MatchFinder for the connected chain around it. A chain of two or more cells is disabled, scored
 * through ScoreTracker and followed by a new bonus colour for the Level. The bonus colour is drawn
 * from mixes of adjacent cells that are still enabled, so the candidate set shrinks as cells are
 * disabled, and Color.BLACK is stored once no enabled pair remains. Board, Level and ScoreTracker
 * come from the caller and are changed in place.
 */
package com.syrato.colorfulbulbs.game;

import android.graphics.Color;
import android.graphics.Point;
import android.util.SparseBooleanArray;

import com.syrato.colorfulbulbs.board.Board;
import com.syrato.colorfulbulbs.board.Cell;

import java.util.List;
import java.util.Random;

import androidx.core.util.Pair;

public class ColorChainGame {

    private final Board board;
    private final Level level;
    private final ScoreTracker scoreTracker;

    public ColorChainGame(Board board, Level level, ScoreTracker scoreTracker) {
        this.board = board;
        this.level = level;
        this.scoreTracker = scoreTracker;

        // Color.BLACK marks "no bonus color". A bonus color is picked here only when the given
        // level has none, so a level that already holds one keeps it.
        if (level.getBonusColor() == Color.BLACK) {
            level.setBonusColor(pickNextColor());
        }
    }

    /**
     * Builds a MatchFinder for the current bonus colour and returns the chain found from the
     * tapped cell, or null when it has fewer than two cells. The cells are disabled before
     * pickNextColor runs, so the next bonus colour can only come from pairs that survive this
     * move.
     */
    private List<Point> collectChain(int row, int col) {
        MatchFinder matchFinder = new MatchFinder(board, level.getBonusColor());
        List<Point> chain = matchFinder.findConnected(row, col);
        if (chain.size() >= 2) {
            for (Point point : chain) {
                Cell cell = board.cellAt(point.x, point.y);
                cell.state = Cell.CellState.DISABLED;
            }
            // The second argument is ScoreTracker's doubling flag and is whatever
            // ColorUtil.isAbsent reports for the bonus colour against the level's colours;
            // ScoreTracker throws for chain sizes outside 2 to 5.
            scoreTracker.addSelection(chain.size(), ColorUtil.isAbsent(level.getBonusColor(), level.getColors()));
            level.setBonusColor(pickNextColor());
            return chain;
        } else {
            return null;
        }
    }

    /**
     * Fills a fixed 100-entry array with colours drawn uniformly, with repeats, from the given
     * array; an empty array makes nextInt(0) throw IllegalArgumentException.
     */
    static int[] randomizeColors(int[] colors) {
        Random random = new Random();
        int[] ret = new int[100];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = colors[random.nextInt(colors.length)];
        }
        return ret;
    }

    /**
     * Scans every vertically adjacent pair, then every horizontally adjacent pair, skipping a pair
     * when either cell is disabled, and collects the ColorUtil mix of each pair.
     * SparseBooleanArray keys are unique, so a mix produced by several pairs counts once and each
     * distinct mix is equally likely; on a 1x1 board or when no enabled pair is left the result is
     * Color.BLACK.
     */
    private int pickNextColor() {
        // collect mix color options

        SparseBooleanArray options = new SparseBooleanArray();

        for (int row = 1; row < board.getSize(); row++) {
            for (int col = 0; col < board.getSize(); col++) {
                Cell above = board.cellAt(row - 1, col);
                if (above.state == Cell.CellState.DISABLED) {
                    continue;
                }
                Cell under = board.cellAt(row, col);
                if (under.state == Cell.CellState.DISABLED) {
                    continue;
                }

                int color = ColorUtil.mixColors(above.color, under.color);
                options.append(color, true);
            }
        }

        for (int col = 1; col < board.getSize(); col++) {
            for (int row = 0; row < board.getSize(); row++) {
                Cell left = board.cellAt(row, col - 1);
                if (left.state == Cell.CellState.DISABLED) {
                    continue;
                }
                Cell right = board.cellAt(row, col);
                if (right.state == Cell.CellState.DISABLED) {
                    continue;
                }

                int color = ColorUtil.mixColors(left.color, right.color);
                options.append(color, true);
            }
        }

        if (options.size() == 0) {
            return Color.BLACK;
        }

        // pick color
        Random random = new Random();
        return options.keyAt(random.nextInt(options.size()));

    }

    /**
     * Repeats pickNextColor's scan order and returns the colours of the first enabled adjacent
     * pair whose mix equals key, vertical pairs before horizontal ones; a pair of Color.BLACK
     * means no current pair mixes to key.
     */
    Pair<Integer, Integer> findPairForKey(int key) {
        for (int row = 1; row < board.getSize(); row++) {
            for (int col = 0; col < board.getSize(); col++) {
                Cell above = board.cellAt(row - 1, col);
                if (above.state == Cell.CellState.DISABLED) {
                    continue;
                }
                Cell under = board.cellAt(row, col);
                if (under.state == Cell.CellState.DISABLED) {
                    continue;
                }

                int color = ColorUtil.mixColors(above.color, under.color);
                if (key == color) {
                    return Pair.create(above.color, under.color);
                }
            }
        }

        for (int col = 1; col < board.getSize(); col++) {
            for (int row = 0; row < board.getSize(); row++) {
                Cell left = board.cellAt(row, col - 1);
                if (left.state == Cell.CellState.DISABLED) {
                    continue;
                }
                Cell right = board.cellAt(row, col);
                if (right.state == Cell.CellState.DISABLED) {
                    continue;
                }

                int color = ColorUtil.mixColors(left.color, right.color);
                if (key == color) {
                    return Pair.create(left.color, right.color);
                }
            }
        }

        return Pair.create(Color.BLACK, Color.BLACK);
    }

    /**
     * True when the level has no bonus colour, which pickNextColor produces once no two adjacent
     * enabled cells remain.
     */
    public boolean isColorEmpty() {
        return level.getBonusColor() == Color.BLACK;
    }

    /**
     * An ON bulb turns OFF and yields null; an OFF bulb turns ON and its chain is collected,
     * giving the chain or null. A cell in any other state, such as DISABLED, is left unchanged and
     * yields null.
     */
    List<Point> onBulbTapped(int row, int column) {
        Cell cell = board.cellAt(row, column);
        switch (cell.state) {
            case ON:
                cell.state = Cell.CellState.OFF;
                break;
            case OFF:
                cell.state = Cell.CellState.ON;
                return collectChain(row, column);
        }

        return null;
    }
}
