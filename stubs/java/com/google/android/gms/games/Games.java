/*
 * Stand-in for Google Play Games (the games service is not rebuilt here): the signed-in player,
 * achievements and leaderboards. Unlocks and scores are logged; the screens are plain intents
 * for the games app.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Unlocks and scores are only logged here, while Play Games records them for the signed-in player;
 * signOut disconnects the client.
 */
public final class Games {
    public static final Api API = new Api("Games.API");
    static final String TAG = "Games";

    private Games() {
    }

    public static void signOut(GoogleApiClient client) {
        Log.d(TAG, "signOut");
        client.disconnect();
    }

    public static final class Players {
        public static Player getCurrentPlayer(GoogleApiClient client) {
            return client.getPlayer();
        }
    }

    public static final class Achievements {
        public static void unlock(GoogleApiClient client, String id) {
            Log.d(TAG, "unlock " + id);
        }

        public static Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
        }
    }

    public static final class Leaderboards {
        public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            Log.d(TAG, "submitScore " + leaderboardId + " " + score);
        }

        public static Intent getAllLeaderboardsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
        }
    }
}
