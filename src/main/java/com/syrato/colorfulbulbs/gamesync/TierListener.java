/*
 * Callback for ScoreLeaderboard that receives the highest tier index, 0 to 2, whose score result
 * is a new best.
 */
package com.syrato.colorfulbulbs.gamesync;

public interface TierListener {
    void onTierReached(int tier);
}
