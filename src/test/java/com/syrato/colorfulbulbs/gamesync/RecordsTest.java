/*
 * Checks that PlayerRecords reads the player_records file and writes it back with the same layout.
 * The file holds an int followed by one long per item of GameRegistry.getAll(), in registry order.
 * The test writes such a file, loads it, deletes it and saves, then reads the new file field by
 * field.
 */
package com.syrato.colorfulbulbs.gamesync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    /**
     * The value is above the int range, so a value stored in only 32 bits would fail the
     * comparison.
     */
    private static final long HIGH_SCORE = 1L << 40;

    @Before
    public void runTasksInline() {
        // Runs load and save inline, and idle then delivers whatever they post back.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void recordsLoadAndSaveBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<SyncableItem<?>> items = GameRegistry.getAll();
        try (DataOutputStream out = new DataOutputStream(context.openFileOutput("player_records", 0))) {
            out.writeInt(1);
            out.writeLong(HIGH_SCORE);
            out.writeLong(HIGH_SCORE + 1);
            // Sets bit 32 together with low bits. After saving, only bit 32 is checked.
            out.writeLong(0x100000003L);
            // Zeros for every remaining item make the file length match the registry.
            for (int i = 3; i < items.size(); i++) {
                out.writeLong(0);
            }
        }

        PlayerRecords.loadRecords(context);
        shadowOf(Looper.getMainLooper()).idle();
        // With the loaded value, the third item doesn't ask to be submitted.
        assertFalse(items.get(2).shouldSubmit());
        // Deleting the file first proves that the file read below comes only from saveRecords.
        context.deleteFile("player_records");
        PlayerRecords.saveRecords(context);
        shadowOf(Looper.getMainLooper()).idle();

        try (DataInputStream in = new DataInputStream(context.openFileInput("player_records"))) {
            assertEquals(1, in.readInt());
            assertEquals(HIGH_SCORE, in.readLong());
            assertEquals(HIGH_SCORE + 1, in.readLong());
            assertNotEquals(0, in.readLong() & 0x100000000L);
            for (int i = 3; i < items.size(); i++) {
                in.readLong();
            }
            // -1 from read means end of file, so nothing follows the last item.
            assertEquals(-1, in.read());
        }
    }
}
