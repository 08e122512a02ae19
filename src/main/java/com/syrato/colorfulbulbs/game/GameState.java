/*
 * Bundles the current level, its board, the ColorChainGame move finder built over both, and a
 * score tracker that persists across levels. The no-argument constructor begins at level 1, and
 * the three-argument one rebuilds a state from given parts. startLevel replaces level, board and
 * move finder together and keeps the stats.
 */
package com.syrato.colorfulbulbs.game;

import com.syrato.colorfulbulbs.board.Board;

public class GameState {
	protected  Level            level;
	protected  Board            board;
	protected  ColorChainGame   moveFinder;
	private final ScoreTracker stats;

	/**
	 * Start a new game.
	 */
	public GameState() {
		stats = new ScoreTracker();
		startLevel(1);
	}

	/**
	 * Leaves level, board and move finder null, so a subclass must set them, e.g. through
	 * startLevel.
	 */
	protected GameState(final ScoreTracker stats) {
		this.stats = stats;
	}

	public GameState(final ScoreTracker scoreTracker, final Level level, final Board board) {
		this.stats = scoreTracker;
		this.level = level;
		this.board = board;
		this.moveFinder = new ColorChainGame(board, this.level, stats);
	}

	public final Board getBoard() {
		return board;
	}

	final void nextLevel() {
		startLevel(level.getLevelNumber() + 1);
	}

	protected void startLevel(final int levelNumber) {
		this.level = new Level(levelNumber);
		this.board = new Board(ColorChainGame.randomizeColors(level.getColors()));
		this.moveFinder = new ColorChainGame(board, level, stats);
	}

	public final Level getLevel() {
		return level;
	}

	public final ColorChainGame getMoveFinder() {
		return moveFinder;
	}

	public final ScoreTracker getStats() {
		return stats;
	}
}
