package com.syrato.colorfulbulbs.game;

import android.graphics.Point;

import app.util.Preconditions;

import com.syrato.colorfulbulbs.board.Board;
import com.syrato.colorfulbulbs.board.Cell;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds which bulbs a tap on one cell affects for a given target color.
 */
class MatchFinder {
	private final Board board;
	private final int   color;

	/**
	 * @param board Board to find matches on.
	 * @param color target color.
	 */
	MatchFinder(final Board board, final int color) {
		this.board = board;
		this.color = color;
	}

	/**
	 * Collects the cell at {@code x,y} together with those of its four neighbours
	 * that are on and mix with it into the target color.
	 *
	 * @param x x-coordinate of the tapped cell.
	 * @param y y-coordinate of the tapped cell.
	 *
	 * @return the matching cells, the tapped cell first; empty if none match.
	 */
	public List<Point> findConnected(final int x, final int y) {
		final List<Point> matchingCells = new ArrayList<>();
		final Cell target = board.cellAt(x, y);
		// Only a tapped cell that is on can start a match.
		Preconditions.assertTrue(target.state == Cell.CellState.ON);
		boolean anyMatch = false;

		// The tapped cell alone counts when it already has the target color.
		if (target.color == color) {
			matchingCells.add(new Point(x, y));
			anyMatch = true;
		}

		{
			// Each neighbour that is on and mixes with the tapped cell into the target is added.
			// They are checked in the order up, down, left, right.
			final int row = y - 1;
			if (row >= 0) {
				final Cell cell = board.cellAt(x, row);
				if (cell.state == Cell.CellState.ON && ColorUtil.mixColors(cell.color, target.color) == color) {
					// The tapped cell goes in at most once, and always ahead of any neighbour.
					if (!anyMatch) {
						matchingCells.add(new Point(x, y));
						anyMatch = true;
					}
					matchingCells.add(new Point(x, row));
				}
			}
		}

		{
			final int row = y + 1;
			// getSize() bounds both axes, so the board is treated as square.
			if (row < board.getSize()) {
				final Cell cell = board.cellAt(x, row);
				if (cell.state == Cell.CellState.ON && ColorUtil.mixColors(cell.color, target.color) == color) {
					if (!anyMatch) {
						matchingCells.add(new Point(x, y));
						anyMatch = true;
					}
					matchingCells.add(new Point(x, row));
				}
			}
		}

		{
			final int col = x - 1;
			if (col >= 0) {
				final Cell cell = board.cellAt(col, y);
				if (cell.state == Cell.CellState.ON && ColorUtil.mixColors(cell.color, target.color) == color) {
					if (!anyMatch) {
						matchingCells.add(new Point(x, y));
						anyMatch = true;
					}
					matchingCells.add(new Point(col, y));
				}
			}
		}

		{
			final int col = x + 1;
			if (col < board.getSize()) {
				final Cell cell = board.cellAt(col, y);
				if (cell.state == Cell.CellState.ON && ColorUtil.mixColors(cell.color, target.color) == color) {
					// anyMatch is not updated here because nothing reads it after this check.
					if (!anyMatch) {
						matchingCells.add(new Point(x, y));
					}
					matchingCells.add(new Point(col, y));
				}
			}
		}

		return matchingCells;
	}
}
