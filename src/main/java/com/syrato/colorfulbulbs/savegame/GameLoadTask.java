/*
 * Loads a saved game in the background. The whole file is read into memory while the shared lock
 * is held. The copy is then parsed outside the lock by a SAX reader whose handler routes elements
 * into a GameNode tree. That tree builds the GameState returned as the task result.
 */
package com.syrato.colorfulbulbs.savegame;

import android.content.Context;

import app.io.StreamUtils;
import app.task.ObservableTask;
import app.common.xml.XmlContentHandler;
import app.common.xml.XmlInput;
import com.syrato.colorfulbulbs.game.GameState;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

class GameLoadTask extends ObservableTask<Void, GameState> {

    // Makes XMLReaderFactory use the XmlPull based SAX driver.
    static {
        System.setProperty("org.xml.sax.driver","org.xmlpull.v1.sax2.Driver");
    }

    private final Context appContext;
    private final String fileName;
    private final Object lock;

    GameLoadTask(Context context, String fileName, Object lock) {
        this.appContext = context.getApplicationContext();
        this.fileName = fileName;
        this.lock = lock;
    }

    private byte[] readFileBytes() throws IOException {
        // Save tasks take the same lock, so a read cannot overlap a write and see a partly written
        // file.
        synchronized (lock) {
            FileInputStream fis = appContext.openFileInput(fileName);
            ByteArrayOutputStream bos = null;
            try {
                bos = new ByteArrayOutputStream();
                StreamUtils.copy(bos, fis);
                return bos.toByteArray();
            } finally {
                StreamUtils.closeQuietly(fis);
                StreamUtils.closeQuietly(bos);
            }
        }
    }

    @Override
    protected GameState runInBackground(Void... voids) {
        try {
            XMLReader parser = XMLReaderFactory.createXMLReader();
            GameNode game = new GameNode();

            XmlContentHandler ch = new XmlContentHandler(game);
            parser.setContentHandler(ch);
            // Parsing works on the in-memory copy, after the lock has been released.
            parser.parse(new XmlInput(readFileBytes()));

            return game.toGame();

        } catch (Exception e) {
            // Any failure, such as a missing file, an I/O error, a parse error or a failed version
            // check, leaves the background method as an unchecked exception.
            throw new RuntimeException(e);
        }
    }

}
