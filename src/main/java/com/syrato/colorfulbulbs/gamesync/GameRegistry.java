/*
 * Holds the single shared Leaderboards and Achievements instances and joins their items into one
 * list, leaderboards first. The sync task submits from this list, and the records tasks read and
 * write items in exactly this order.
 */
package com.syrato.colorfulbulbs.gamesync;

import java.util.ArrayList;
import java.util.List;

public class GameRegistry {

    public static final Leaderboards leaderboards = new Leaderboards();
    public static final Achievements achievements = new Achievements();

    static List<SyncableItem<?>> getAll() {
        List<ScoreLeaderboard> allLeaderboards = leaderboards.getAll();
        List<CountedAchievement<?>> allAchievements = achievements.getAll();
        List<SyncableItem<?>> result = new ArrayList<>(allLeaderboards.size() + allAchievements.size());
        result.addAll(allLeaderboards);
        result.addAll(allAchievements);
        return result;
    }
}
