// Stand-in for Google Play Games' com.google.android.gms.games.achievement.Achievement: one
// achievement with the steps the game has sent it. All are incremental.
package com.google.android.gms.games.achievement;

public final class Achievement {
    public static final int TYPE_INCREMENTAL = 1;

    private final String achievementId;
    private final int currentSteps;

    Achievement(String achievementId, int currentSteps) {
        this.achievementId = achievementId;
        this.currentSteps = currentSteps;
    }

    public String getAchievementId() {
        return achievementId;
    }

    /**
     * Always incremental here; Play Games also has standard achievements, which have no steps.
     */
    public int getType() {
        return TYPE_INCREMENTAL;
    }

    public int getCurrentSteps() {
        return currentSteps;
    }
}
