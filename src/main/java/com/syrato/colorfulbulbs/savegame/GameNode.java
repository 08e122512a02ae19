/*
 * Root of the save format: a "game" element with version attribute 1 that holds score, level and
 * board children. For saving, the GameState constructor builds all three child nodes, and
 * serialize writes them in that order. For loading, the empty node receives child callbacks,
 * creates a fresh node for each known name and returns it for the parser to fill. toGame then
 * combines the three nodes into a GameState.
 */
package com.syrato.colorfulbulbs.savegame;

import java.io.IOException;
import java.util.Locale;

import app.common.util.Options;
import app.util.Preconditions;
import app.common.xml.XmlElement;
import com.syrato.colorfulbulbs.game.GameState;
import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

class GameNode implements XmlElement {
    private ScoreNode score;
    private LevelNode level;
    private BoardNode board;

    GameNode() {
    }

    GameNode(GameState state) {
        this.score = new ScoreNode(state.getStats());
        this.level = new LevelNode(state.getLevel());
        this.board = new BoardNode(state.getBoard());
    }

    @Override
    public void onAttributes(Attributes attr) {
        // Only version 1 is accepted; a missing or different version fails the check and the load
        // fails.
        Preconditions.checkArgument(Integer.parseInt(attr.getValue("version")) == 1);
    }

    @Override
    public void onText(char[] ch, int start, int length) {
    }

    @Override
    public void onEnd() {
    }

    @Override
    public XmlElement onChild(String name) {
        switch (name) {
            case "board":
                board = new BoardNode();
                return board;
            case "level":
                level = new LevelNode();
                return level;
            case "score":
                score = new ScoreNode();
                return score;
            // A "game" name maps back to this same node rather than creating a new one.
            case "game":
                return this;
            default:
                return null;
        }
    }

    GameState toGame() {
        // Score, level and board must all have appeared in the file; if one is absent, its field
        // is still null and this throws NullPointerException.
        return new GameState(score.toScore(), level.toLevel(), board.toBoard());
    }

    public void serialize(XmlSerializer xs, Options options) {
        try {
            xs.startTag(null, "game");
            xs.attribute(null, "version", String.format(Locale.US, "%d", 1));
            score.serialize(xs, options);
            level.serialize(xs, options);
            board.serialize(xs, options);
            xs.endTag(null, "game");
        } catch (IOException e) {
            // The IOException leaves as-is despite the missing throws clause; the throw statement
            // only satisfies the compiler, since sneakyThrow never returns.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original checked exception is thrown
        // unchanged.
        throw (T) thrown;
    }
}
