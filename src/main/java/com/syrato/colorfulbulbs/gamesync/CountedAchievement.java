/*
 * Base for achievements that keep a local count and an unlocked flag. SyncGamesTask uses the pair
 * to decide on submission, and the records file stores both in one long. Once an item is unlocked,
 * its count is frozen and loaded values are ignored.
 */
package com.syrato.colorfulbulbs.gamesync;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

abstract class CountedAchievement<ResultData> extends SyncableItem<ResultData> {

    private int count;
    private boolean unlocked;

    CountedAchievement(int titleId) {
        super(titleId);
    }

    @Override
    boolean shouldSubmit() {
        // An item is submitted only while it has some progress and has not been marked unlocked.
        return !unlocked && getCount() > 0;
    }

    // The low 32 bits hold the count, bit 32 holds the unlocked flag.
    @Override
    void readFrom(DataInputStream stream) throws IOException {
        long uc = stream.readLong();
        if (!unlocked) {
            int c = (int) (uc & 0xFFFFFFFFL);
            // Merging keeps the larger count, so loading never lowers progress made since start.
            // For example, 4 in memory and 2 in the file keeps 4.
            if (c > count) {
                count = c;
            }
            if ((uc & 0x100000000L) != 0) {
                unlocked = true;
            }
        }
    }

    @Override
    void writeTo(DataOutputStream stream) throws IOException {
        long uc = count;
        if (unlocked) {
            uc |= 0x100000000L;
        }
        stream.writeLong(uc);
    }

    final void markUnlocked() {
        unlocked = true;
    }

    final void setCount(int count) {
        if (!unlocked) {
            this.count = count;
        }
    }

    final int getCount() {
        return count;
    }
}
