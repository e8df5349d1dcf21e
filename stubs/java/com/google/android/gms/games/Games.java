// Stand-in for Google Play Games' com.google.android.gms.games.Games: the achievements and
// leaderboards services, kept in this process (see Achievements and Leaderboards). No network.
package com.google.android.gms.games;

import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;

public final class Games {
    public static final Achievements Achievements = new Achievements();
    public static final Leaderboards Leaderboards = new Leaderboards();

    private Games() {}
}
