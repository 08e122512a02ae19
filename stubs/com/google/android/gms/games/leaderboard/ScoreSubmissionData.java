/* Stand-in for Google Play services' ScoreSubmissionData: the same result for every time span. */
package com.google.android.gms.games.leaderboard;

public final class ScoreSubmissionData {
    private final Result result;

    /** Made by the stand-in LeaderboardsClient (another package, hence public). */
    public ScoreSubmissionData(long rawScore, boolean newBest) {
        result = new Result(rawScore, newBest);
    }

    /**
     * Ignores timeSpan; the real data keeps a result per time span.
     */
    public Result getScoreResult(int timeSpan) {
        return result;
    }

    public static final class Result {
        public final long rawScore;
        public final boolean newBest;

        private Result(long rawScore, boolean newBest) {
            this.rawScore = rawScore;
            this.newBest = newBest;
        }
    }
}
