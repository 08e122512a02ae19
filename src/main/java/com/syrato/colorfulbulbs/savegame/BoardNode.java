/*
 * Converts a board to and from a "board" XML element that holds one "bulb" child per cell, written
 * in cell order, so a reloaded board keeps the same cell sequence. When loading, the empty node
 * collects bulb nodes through child callbacks, and toBoard then turns each one back into a cell.
 */
package com.syrato.colorfulbulbs.savegame;

import java.io.IOException;
import java.util.ArrayList;

import app.common.util.Options;
import app.common.xml.XmlElement;
import com.syrato.colorfulbulbs.board.Board;
import com.syrato.colorfulbulbs.board.Cell;
import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

class BoardNode implements XmlElement {

    private ArrayList<BulbNode> bulbs = new ArrayList<>(100);

    BoardNode() {
    }

    BoardNode(Board board) {
        Cell[] cells = board.getCells();
        bulbs = new ArrayList<>(cells.length);
        for (Cell bulb : cells) {
            bulbs.add(new BulbNode(bulb));
        }
    }

    @Override
    public void onAttributes(Attributes attr) {
    }

    @Override
    public void onText(char[] ch, int start, int length) {
    }

    @Override
    public void onEnd() {
    }

    @Override
    public XmlElement onChild(String name) {
        // Child names match case-insensitively; any other child gets no handler (null).
        if (name.equalsIgnoreCase("bulb")) {
            // The new node is returned so the parser fills its attributes; list order follows
            // document order, which is the order toBoard uses for the cells.
            bulbs.add(new BulbNode());
            return bulbs.get(bulbs.size() - 1);
        }
        return null;
    }

    Board toBoard() {
        Cell[] cells = new Cell[bulbs.size()];
        for (int i = 0; i < cells.length; i++) {
            cells[i] = bulbs.get(i).toBulb();
        }
        return new Board(cells);
    }

    public void serialize(XmlSerializer xs, Options options) throws IOException {
        xs.startTag(null, "board");
        for (BulbNode bulb : bulbs) {
            bulb.serialize(xs, options);
        }
        xs.endTag(null, "board");
    }

}
