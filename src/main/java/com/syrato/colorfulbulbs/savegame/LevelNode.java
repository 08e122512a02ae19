/*
 * Maps a Level to a "level" element with number, colors and current_color attributes, and maps it
 * back on load. Each value is written as a decimal integer and parsed the same way.
 */
package com.syrato.colorfulbulbs.savegame;

import java.io.IOException;
import java.util.Locale;

import app.common.util.Options;
import app.common.xml.XmlElement;
import com.syrato.colorfulbulbs.game.Level;
import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

class LevelNode implements XmlElement {
    private Integer number;
    private Integer colors;
    private Integer currentColor;

    LevelNode() {
    }

    LevelNode(Level level) {
        // colors holds the level's color mask, and current_color holds its bonus color.
        this.number = level.getLevelNumber();
        this.colors = level.getColorMask();
        this.currentColor = level.getBonusColor();
    }

    @Override
    public void onAttributes(Attributes attr) {
        // All three attributes are required; a missing or non-integer value throws
        // NumberFormatException and the load fails.
        number = Integer.parseInt(attr.getValue("number"));
        colors = Integer.parseInt(attr.getValue("colors"));
        currentColor = Integer.parseInt(attr.getValue("current_color"));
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

    Level toLevel() {
        return new Level(number, colors, currentColor);
    }

    public void serialize(XmlSerializer xs, Options options) throws IOException {
        xs.startTag(null, "level");
        // Locale.US formatting gives plain ASCII digits with no grouping, so 1200 is written as
        // "1200", which parseInt reads back.
        xs.attribute(null, "number", String.format(Locale.US, "%d", number));
        xs.attribute(null, "colors", String.format(Locale.US, "%d", colors));
        xs.attribute(null, "current_color", String.format(Locale.US, "%d", currentColor));
        xs.endTag(null, "level");
    }
}
