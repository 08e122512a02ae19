/*
 * Holds one cell's color and state as a "bulb" element with two attributes; serialize writes them,
 * onAttributes reads them back, and toBulb builds the cell.
 */
package com.syrato.colorfulbulbs.savegame;

import java.io.IOException;
import java.util.Locale;

import app.common.util.Options;
import app.common.xml.XmlElement;
import com.syrato.colorfulbulbs.board.Cell;
import com.syrato.colorfulbulbs.board.Cell.CellState;
import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

class BulbNode implements XmlElement {
    private Integer color;
    private CellState state;

    BulbNode() {
    }

    BulbNode(Cell bulb) {
        this.color = bulb.color;
        this.state = bulb.state;
    }

    @Override
    public void onAttributes(Attributes attr) {
        // A missing or non-numeric color throws NumberFormatException, and an unknown state name
        // makes valueOf throw IllegalArgumentException, so one damaged bulb makes the whole load
        // fail.
        color = Integer.parseInt(attr.getValue("color"));
        state = CellState.valueOf(attr.getValue("state"));
    }

    @Override
    public void onText(char[] ch, int start, int length) {
    }

    @Override
    public void onEnd() {
    }

    @Override
    public XmlElement onChild(String name) {
        return null;
    }

    Cell toBulb() {
        return new Cell(color, state);
    }

    public void serialize(XmlSerializer xs, Options options) throws IOException {
        xs.startTag(null, "bulb");
        // Locale.US keeps the digits ASCII, so parseInt can read them back.
        xs.attribute(null, "color", String.format(Locale.US, "%d", color));
        // The state is written by its enum name, which is what valueOf expects on load.
        xs.attribute(null, "state", state.name());
        xs.endTag(null, "bulb");
    }

}
