// Stand-in for Google Play Games' leaderboards service (Games.Leaderboards), kept in this process:
// each leaderboard keeps the best score the game submitted to it. The leaderboards "screen" is an
// Intent carrying each leaderboard id with its best score as extras, since no Play Games app is
// there to show it.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.LinkedHashMap;
import java.util.Map;

public class Leaderboards {
    private final Map<String, Long> bestScores = new LinkedHashMap<String, Long>();

    public Intent getAllLeaderboardsIntent(GoogleApiClient apiClient) {
        Intent intent = new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
        for (Map.Entry<String, Long> entry : bestScores.entrySet())
            intent.putExtra(entry.getKey(), entry.getValue());
        return intent;
    }

    public void submitScore(GoogleApiClient apiClient, String leaderboardId, long score) {
        Long best = bestScores.get(leaderboardId);
        // Higher always wins here; a Play Games leaderboard can also be set so that lower scores
        // are better.
        if (best == null || score > best)
            bestScores.put(leaderboardId, score);
    }
}
