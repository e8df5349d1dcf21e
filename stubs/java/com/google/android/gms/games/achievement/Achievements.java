// Stand-in for Google Play Games' achievements service (Games.Achievements), kept in this process.
// The game's achievements are those its resources configure for Play Games: the string resources
// named achievement_*, whose values are the achievement ids. Each starts at 0 steps and counts the
// steps the game sends with increment. load answers those steps; the achievements "screen" is an
// Intent carrying each id with its steps as extras, since no Play Games app is there to show it.
package com.google.android.gms.games.achievement;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Achievements {

    public interface LoadAchievementsResult {
        Status getStatus();

        AchievementBuffer getAchievements();
    }

    /**
     * Held only in memory, so steps reset when the process ends, unlike Play Games, which keeps
     * them.
     */
    private final Map<String, Integer> steps = new LinkedHashMap<String, Integer>();

    public Intent getAchievementsIntent(GoogleApiClient apiClient) {
        addConfigured(apiClient.getContext());
        Intent intent = new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
        for (Map.Entry<String, Integer> entry : steps.entrySet())
            intent.putExtra(entry.getKey(), entry.getValue());
        return intent;
    }

    /**
     * forceReload is ignored; the steps always come from this process.
     */
    public PendingResult<LoadAchievementsResult> load(GoogleApiClient apiClient, boolean forceReload) {
        addConfigured(apiClient.getContext());
        List<Achievement> achievements = new ArrayList<Achievement>();
        for (Map.Entry<String, Integer> entry : steps.entrySet())
            achievements.add(new Achievement(entry.getKey(), entry.getValue()));
        final AchievementBuffer buffer = new AchievementBuffer(achievements);
        return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult() {
            @Override
            public Status getStatus() {
                return new Status(0, null);
            }

            @Override
            public AchievementBuffer getAchievements() {
                return buffer;
            }
        });
    }

    public void increment(GoogleApiClient apiClient, String id, int numSteps) {
        Integer current = steps.get(id);
        // Steps add up without limit here; Play Games stops at the achievement's total and unlocks
        // it.
        steps.put(id, (current == null ? 0 : current) + numSteps);
    }

    private void addConfigured(Context context) {
        try {
            for (Field field : Class.forName(context.getPackageName() + ".R$string").getFields()) {
                if (!field.getName().startsWith("achievement_"))
                    continue;
                String id = context.getString(field.getInt(null));
                if (!steps.containsKey(id))
                    steps.put(id, 0);
            }
        } catch (ClassNotFoundException e) {
            // an app without string resources configures no achievements
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
