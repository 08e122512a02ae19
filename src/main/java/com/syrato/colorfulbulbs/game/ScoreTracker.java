/*
 * Accumulates score for chain selections and turns the run's multiplier and penta count into
 * end-of-level bonuses; reset clears those two but keeps totalScore across levels.
 */
package com.syrato.colorfulbulbs.game;

public class ScoreTracker {

    private int totalScore;
    private int multiplier;
    private int pentaCount;

    public ScoreTracker() {

    }


    public ScoreTracker(int totalScore, int multiplier, int pentaCount) {
        this.totalScore = totalScore;
        this.multiplier = multiplier;
        this.pentaCount = pentaCount;
    }

    /**
     * Sizes 2, 3, 4 and 5 score 1, 4, 10 and 25, doubled when rainbowBonus is set, and any other
     * size throws. The same points go to both multiplier and total: a bonus four-chain adds 20 to
     * each. Size 5 also counts a penta.
     */
    void addSelection(int size, boolean rainbowBonus) {
        int score;
        switch (size) {
            case 2:
                score = 1;
                break;
            case 3:
                score = 4;
                break;
            case 4:
                score = 10;
                break;
            case 5:
                pentaCount++;
                score = 25;
                break;
            default:
                throw new IllegalArgumentException("selection_size=" + size);
        }
        if (rainbowBonus) {
            score *= 2;
        }
        this.multiplier += score;
        this.totalScore += score;
    }

    /**
     * Example: multiplier 30 with one penta gives 30 * 2 * 2 = 120, added to the total and
     * returned; with no pentas it is twice the multiplier.
     */
    public int takeCleanLevelBonus() {
        int scoreBonus = multiplier * 2 * (pentaCount + 1);
        this.totalScore += scoreBonus;
        return scoreBonus;
    }

    /**
     * Zero until a five-chain has been scored; multiplier 30 with two pentas gives 60, which is
     * also added to the total.
     */
    public int takePentaBonus() {
        int scoreBonus = multiplier * pentaCount;
        this.totalScore += scoreBonus;
        return scoreBonus;
    }

    public final int getPentaCount() {
        return pentaCount;
    }

    public final int getMultiplier() {
        return multiplier;
    }

    public void reset() {
        this.multiplier = 0;
        this.pentaCount = 0;
    }

    public final int getTotalScore() {
        return totalScore;
    }
}
