/*
 * Mutable bulb cell holding a colour and a state, which starts OFF unless one is given.
 */
package com.syrato.colorfulbulbs.board;

public class Cell {

  public static enum CellState { OFF, ON, DISABLED }

  public Cell(int color) {
    this.color = color;
  }

  public Cell(int color, CellState state) {
    this.color = color;
    this.state = state;
  }

  public int color;
  public CellState state = CellState.OFF;
}
