/*
 * Holds a square grid of bulb cells in one row-major array and looks cells up by row and column.
 * The game counts as complete once every cell is disabled. getCells and the Cell[] constructor
 * share the array itself, not a copy.
 */
package com.syrato.colorfulbulbs.board;

import app.util.Preconditions;

public class Board {

  private final int size;
  private final Cell[] grid;

  public Board(int[] colors) {
    this(colors, 10);
  }

  public Board(int[] colors, int size) {
    // colors must hold exactly size*size entries. The grid is row-major.
    Preconditions.checkArgument(colors.length == size * size);

    this.size = size;
    grid = new Cell[size * size];
    for (int i = 0; i < grid.length; i++) {
      grid[i] = new Cell(colors[i]);
    }
  }

  public Board(Cell[] grid) {
    Preconditions.checkArgument(grid.length == 100);

    size = 10;
    this.grid = grid;
  }

  public final Cell[] getCells() {
    return grid;
  }

  public Cell cellAt(int row, int column) {
    Preconditions.checkCondition(row >= 0 && row < size, "row=" + row);
    Preconditions.checkCondition(column >= 0 && column < size, "column=" + column);
    // Row 2, column 3 on a 10-wide board maps to index 2*10+3 = 23.
    return grid[row * size + column];
  }

  public boolean isComplete() {
    for (Cell cell : grid) {
      if (cell.state != Cell.CellState.DISABLED) {
        return false;
      }
    }
    return true;
  }

  public final int getSize() {
    return size;
  }
}
