/*
 * Holds the game state for the tutorial, starting at step 1. Each startLevel call replaces the
 * level, board and move finder with ones built from TutorialPuzzle's fixed tables for that step,
 * and scores go to a fresh ScoreTracker.
 */
package com.syrato.colorfulbulbs.tutorial;

import android.graphics.Color;

import com.syrato.colorfulbulbs.board.Board;
import com.syrato.colorfulbulbs.game.ColorUtil;
import com.syrato.colorfulbulbs.game.GameState;
import com.syrato.colorfulbulbs.game.Level;
import com.syrato.colorfulbulbs.game.ScoreTracker;

class TutorialGameModel extends GameState
{
    TutorialGameModel() {
        super(new ScoreTracker());
        this.startLevel(1);
    }

    @Override
    protected void startLevel(int levelNumber) {
        int[] solutionColors = TutorialPuzzle.getSolutionColors(levelNumber);
        // The level's target colour mixes the step's two colours, for example BLUE with RED at
        // step 4.
        int cellColor = ColorUtil.mixColors(solutionColors[0], solutionColors[1]);
        this.level = new Level(levelNumber, Level.colorMask(new int[]{ Color.RED, Color.GREEN, Color.BLUE}), cellColor);
        // The board is built before the puzzle because the puzzle's constructor rewrites its cell
        // states; 5 matches the puzzle's fixed 5x5 loops.
        this.board = new Board(TutorialPuzzle.createColors(levelNumber), 5);
        this.moveFinder = new TutorialPuzzle(this.board, this.level, this.getStats());
    }
}
