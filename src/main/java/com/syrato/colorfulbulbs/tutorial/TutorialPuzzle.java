/*
 * Defines the four fixed tutorial steps on a 5x5 board. A step's solution cells sit around the
 * center (2,2), growing from one to four, and each step has two colours. createColors gives the
 * solution cells the first colour, the center the second and every other cell cyan. The
 * constructor disables every cell except those solution cells and the center. Step numbers outside
 * 1 to 4 reach Preconditions.fail, and `throw null` ends that branch; if fail returns, a
 * NullPointerException is thrown.
 */
package com.syrato.colorfulbulbs.tutorial;

import android.graphics.Color;
import android.graphics.Point;

import com.syrato.colorfulbulbs.board.Board;
import com.syrato.colorfulbulbs.board.Cell;
import com.syrato.colorfulbulbs.game.ColorChainGame;
import com.syrato.colorfulbulbs.game.Level;
import com.syrato.colorfulbulbs.game.ScoreTracker;

import app.util.Preconditions;

class TutorialPuzzle extends ColorChainGame
{
    TutorialPuzzle(Board board, Level level, ScoreTracker stats) {
        super(board, level, stats);

        // Disable the whole board, then enable only the cells used in this step.
        for(int row = 0; row < 5; ++row) {
            for(int col = 0; col < 5; ++col) {
                board.cellAt(row, col).state = Cell.CellState.DISABLED;
            }
        }

        Point[] solutionPoints = getSolutionPoints(level.getLevelNumber());
        int count = solutionPoints.length;

        for(int index = 0; index < count; ++index) {
            Point point = solutionPoints[index];
            board.cellAt(point.x, point.y).state = Cell.CellState.OFF;
        }

        Point centerPoint = getCenterPoint();
        // The center stays OFF too, so the hint chain can touch it last.
        board.cellAt(centerPoint.x, centerPoint.y).state = Cell.CellState.OFF;
    }

    static int[] createColors(int level) {
        int[] colors = new int[25];

        for(int loop = 0; loop < 25; ++loop) {
            colors[loop] = Color.CYAN;
        }

        int[] solutionColors = getSolutionColors(level);
        Point[] solutionPoints = getSolutionPoints(level);
        int count = solutionPoints.length;

        int cellIndex;
        Point point;
        for(int index = 0; index < count; ++index) {
            point = solutionPoints[index];
            // Row-major index, so (2,1) maps to 2*5+1 = 11 and the center (2,2) to 12.
            cellIndex = point.x * 5 + point.y;
            colors[cellIndex] = solutionColors[0];
        }

        point = getCenterPoint();
        cellIndex = point.x * 5 + point.y;
        // At step 3, for example, the solution cells are red and the center green.
        colors[cellIndex] = solutionColors[1];
        return colors;
    }

    /**
     * Points are (row, col): (2,1) is left of the center, (1,2) above, (2,3) right and (3,2)
     * below, with each step adding one.
     */
    static Point[] getSolutionPoints(int currentLevel) {
        Point[] points;
        switch(currentLevel) {
            case 1:
                points = new Point[]{new Point(2, 1)};
                break;
            case 2:
                points = new Point[]{new Point(2, 1), new Point(1, 2)};
                break;
            case 3:
                points = new Point[]{new Point(2, 1), new Point(1, 2), new Point(2, 3)};
                break;
            case 4:
                points = new Point[]{new Point(2, 1), new Point(1, 2), new Point(2, 3), new Point(3, 2)};
                break;
            default:
                Preconditions.fail();
                throw null;
        }

        return points;
    }

    /**
     * Index 0 colours the solution cells and index 1 the center.
     */
    static int[] getSolutionColors(int currentLevel) {
        int[] colors;
        switch(currentLevel) {
            case 1:
                colors = new int[]{Color.RED, Color.RED};
                break;
            case 2:
                colors = new int[]{Color.GREEN, Color.GREEN};
                break;
            case 3:
                colors = new int[]{Color.RED, Color.GREEN};
                break;
            case 4:
                colors = new int[]{Color.BLUE, Color.RED};
                break;
            default:
                Preconditions.fail();
                throw null;
        }

        return colors;
    }

    static Point getCenterPoint() {
        return new Point(2, 2);
    }

    @Override
    public boolean isColorEmpty() {
        // Returns false whatever the board holds.
        return false;
    }
}
