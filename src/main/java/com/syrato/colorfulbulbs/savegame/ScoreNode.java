/*
 * Stores a ScoreTracker as a "score" element with total, level_points and level_penta_bonus_count
 * attributes. On load it rebuilds a tracker, passing the three values to the constructor in that
 * same order.
 */
package com.syrato.colorfulbulbs.savegame;

import com.syrato.colorfulbulbs.game.ScoreTracker;

import java.io.IOException;
import java.util.Locale;

import app.common.util.Options;
import app.common.xml.XmlElement;
import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

class ScoreNode implements XmlElement {
    private Integer total;
    private Integer levelPoints;
    private Integer levelPentaBonusCount;

    ScoreNode() {
    }

    ScoreNode(ScoreTracker score) {
        this.total = score.getTotalScore();
        // level_points is filled from the tracker's multiplier, and toScore passes it back as the
        // second constructor argument.
        this.levelPoints = score.getMultiplier();
        this.levelPentaBonusCount = score.getPentaCount();
    }

    @Override
    public void onAttributes(Attributes attr) {
        // Each attribute must be present and a decimal integer; otherwise NumberFormatException
        // ends the load.
        total = Integer.parseInt(attr.getValue("total"));
        levelPoints = Integer.parseInt(attr.getValue("level_points"));
        levelPentaBonusCount = Integer.parseInt(attr.getValue("level_penta_bonus_count"));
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

    ScoreTracker toScore() {
        return new ScoreTracker(total, levelPoints, levelPentaBonusCount);
    }

    public void serialize(XmlSerializer xs, Options options) throws IOException {
        xs.startTag(null, "score");
        // Locale.US keeps ASCII digits and a plain minus sign, so a value such as -5 is written
        // "-5", which parseInt accepts on load.
        xs.attribute(null, "total", String.format(Locale.US, "%d", total));
        xs.attribute(null, "level_points", String.format(Locale.US, "%d", levelPoints));
        xs.attribute(null, "level_penta_bonus_count", String.format(Locale.US, "%d", levelPentaBonusCount));
        xs.endTag(null, "score");
    }
}
