/*
 * Robolectric tests of the shared library classes: CREATE TABLE rendering, RecordModel's
 * ContentValues round trip, asset reading, ObservableTask's observer events and cancellation, and
 * StreamUtils.copy. The @Before executor override runs background work on the test thread. idle
 * then drains the main looper, so the observer callbacks have run before the assertions.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;
import android.provider.BaseColumns;
import android.util.Pair;

import app.io.StreamUtils;
import app.model.RecordModel;
import app.schema.ColumnConstraint;
import app.schema.ColumnDefinition;
import app.schema.CreateTableStatement;
import app.schema.TableDefinition;
import app.task.AssetReadTask;
import app.task.ObservableTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    @Before
    public void runTasksInline() {
        // Runs each task's background step inline, leaving only main-looper callbacks for idle to
        // run.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static void idle() {
        // Runs every message queued on the paused main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void createTableStatementRendersColumns() {
        TableDefinition table = new TableDefinition() {
            @Override
            public String getName() {
                return "t";
            }

            @Override
            public ColumnDefinition[] getColumns() {
                return new ColumnDefinition[]{
                        new ColumnDefinition("_id", "INTEGER", ColumnConstraint.primaryKey()),
                        new ColumnDefinition("b", "TEXT", ColumnConstraint.notNull())};
            }
        };
        // Columns are joined by ", " inside parentheses, each rendered by
        // ColumnDefinition.toString, and the statement ends with a semicolon.
        assertEquals("CREATE TABLE t (_id INTEGER PRIMARY KEY, b TEXT NOT NULL);", new CreateTableStatement(table).toString());
    }

    /**
     * A minimal RecordModel with one constructor for new values and one that rebuilds from
     * ContentValues. putFields writes the same keys, and the Date goes under "date", not under its
     * field name.
     */
    static class Note extends RecordModel {
        final String text;
        final Long count;
        final Date when;

        Note(String text, Long count, Date when) {
            this.text = text;
            this.count = count;
            this.when = when;
        }

        Note(ContentValues cv) {
            super(cv);
            text = readString(cv, "text");
            count = readLong(cv, "count");
            when = readDate(cv, "date");
        }

        @Override
        protected void putFields(ContentValues cv) {
            super.putFields(cv);
            putString(cv, "text", text);
            putLong(cv, "count", count);
            putDate(cv, "date", when);
        }
    }

    @Test
    public void recordModelRoundTripsThroughContentValues() {
        ContentValues cv = new Note("hi", null, new Date(1500)).toContentValues();
        // A null Long is still written as a key with a null value, not left out.
        assertTrue(cv.containsKey("count"));
        assertNull(cv.get("count"));
        // The _ID key is present even for a record that has no id yet.
        assertTrue(cv.containsKey(BaseColumns._ID));

        cv.put(BaseColumns._ID, 7L);
        Note note = new Note(cv);
        assertEquals(Long.valueOf(7), note.getRecordId());
        assertEquals("hi", note.text);
        assertNull(note.count);
        assertEquals(new Date(1500), note.when);
        // Writing the rebuilt note gives back equal values, so the Date and the null count both
        // survive.
        assertEquals(cv, note.toContentValues());
    }

    /**
     * Starts an AssetReadTask and returns the single (text, error) pair its result observer
     * received; any other number of results fails the test.
     */
    private static Pair<String, Exception> readAsset(String name) {
        List<Pair<String, Exception>> results = new ArrayList<>();
        AssetReadTask task = new AssetReadTask(RuntimeEnvironment.getApplication(), name);
        task.addResultObserver((sender, result) -> results.add(result));
        task.start();
        idle();
        assertEquals(1, results.size());
        return results.get(0);
    }

    @Test
    public void assetReadTaskDeliversTextOrError() {
        Pair<String, Exception> text = readAsset("greeting.txt");
        // The asset's whole content, trailing newline included, comes back with no error.
        assertEquals("Hello, bulbs!\n", text.first);
        assertNull(text.second);

        Pair<String, Exception> missing = readAsset("missing.txt");
        // A missing asset yields no text and an IOException as the error, without the task
        // throwing.
        assertNull(missing.first);
        assertTrue(missing.second instanceof IOException);
    }

    /**
     * Reports progress 50 once and returns "done".
     */
    static class CountTask extends ObservableTask<Integer, String> {
        @Override
        protected String runInBackground(Void... params) {
            publishProgress(50);
            return "done";
        }
    }

    /**
     * One observer of each kind appends a labeled line, so the list records the order in which
     * they fire.
     */
    private static CountTask observed(List<String> events) {
        CountTask task = new CountTask();
        task.addStartObserver(sender -> events.add("start"));
        task.addProgressObserver((sender, progress) -> events.add("progress " + progress));
        task.addResultObserver((sender, result) -> events.add("result " + result));
        task.addFinishObserver(sender -> events.add("finish"));
        return task;
    }

    @Test
    public void observableTaskNotifiesObservers() {
        List<String> events = new ArrayList<>();
        observed(events).start();
        idle();
        // Start comes first, then progress, result and finish, each exactly once.
        assertEquals(List.of("start", "progress 50", "result done", "finish"), events);
    }

    @Test
    public void cancelledTaskOnlyFinishesAndObserversAreUnique() {
        List<String> events = new ArrayList<>();
        CountTask task = observed(events);
        // Cancelling before start leaves only start and finish: neither progress nor result
        // reaches the observers.
        task.cancel(false);
        task.start();
        idle();
        assertEquals(List.of("start", "finish"), events);

        ObservableTask.FinishObserver observer = sender -> { };
        task.addFinishObserver(observer);
        try {
            // Adding the same observer instance twice throws IllegalStateException.
            task.addFinishObserver(observer);
            fail();
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void copyCopiesAllBytesAndClosesStreams() throws IOException {
        // Filled with (byte) i, so the values cycle through all 256 bytes, and any dropped or
        // reordered chunk shows up as a mismatch.
        byte[] data = new byte[10000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        // Index 0 is set by the input's close, index 1 by the output's.
        boolean[] closed = new boolean[2];
        ByteArrayInputStream in = new ByteArrayInputStream(data) {
            @Override
            public void close() {
                closed[0] = true;
            }
        };
        ByteArrayOutputStream out = new ByteArrayOutputStream() {
            @Override
            public void close() {
                closed[1] = true;
            }
        };
        // Destination comes first, then source; both streams must be closed by copy itself.
        StreamUtils.copy(out, in);
        assertArrayEquals(data, out.toByteArray());
        assertArrayEquals(new boolean[]{true, true}, closed);
    }
}
