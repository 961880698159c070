/*
 * Tests the game's Google Play Games calls against the stub GoogleApiClient, whose device account
 * is static state. signedIn sets an account, launches and connects through SignIn. The @After hook
 * clears the account so no test leaves a signed-in device for the next one. Results are read from
 * toasts, the latest alert dialog, activities started for result, and the cocos2dcpp and Games log
 * tags.
 */
package com.renlalia.gemknights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Player;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {
    static final String SIGNIN_ERROR = "There was an issue with sign-in, please try again later.";

    static pnn2 signedIn() {
        GoogleApiClient.setDeviceAccount(new Player("player-42"));
        pnn2 game = Device.launch();
        pnn2.SignIn();
        return game;
    }

    static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @After
    public void signOutDevice() {
        GoogleApiClient.setDeviceAccount(null);
    }

    @Test
    public void signInFailsIntoDialogWithoutAccountAndSendsPlayerIdWithOne() {
        pnn2 game = Device.launch();
        pnn2.SignIn();
        assertEquals(SIGNIN_ERROR, dialogMessage());
        // A failed sign-in sends nothing to the game.
        assertEquals("", GameTest.log("cocos2dcpp"));

        GoogleApiClient.setDeviceAccount(new Player("player-42"));
        pnn2.SignIn();
        assertEquals("StartGoogleSignIn(player-42)\n", GameTest.log("cocos2dcpp"));
        assertEquals("Connected", ShadowToast.getTextOfLatestToast());
        assertEquals("player-42", pnn2.getGoogleplusid());

        pnn2.Logout();
        assertNull(pnn2.getGoogleplusid());

        // Reset so the dialog check below can only pass on a dialog shown after this point.
        ShadowAlertDialog.reset();
        // The game handles request code 9001 as a sign-in result: a cancel shows the error dialog
        // again, and OK connects again with the account still set.
        game.onActivityResult(9001, Activity.RESULT_CANCELED, null);
        assertEquals(SIGNIN_ERROR, dialogMessage());
        game.onActivityResult(9001, Activity.RESULT_OK, null);
        assertEquals("player-42", pnn2.getGoogleplusid());
    }

    @Test
    public void achievementsUnlockOnlyWhenSignedInAndListScreenStarts() {
        Device.launch();
        pnn2.UnlockAchieve(1);
        // Before sign-in, unlocking logs nothing under the Games tag.
        assertEquals("", GameTest.log("Games"));

        pnn2 game = signedIn();
        // Indexes 1 to 5 map, in order, to the five achievement ids expected below.
        for (int i = 1; i <= 5; i++) {
            pnn2.UnlockAchieve(i);
        }
        assertEquals("unlock YOUR_ACHIEVEMENT_NEW_ADVENTURE_ID\nunlock YOUR_ACHIEVEMENT_LEGEND_HERO_ID\n"
                + "unlock YOUR_ACHIEVEMENT_ALL_CLEAR_ID\nunlock YOUR_ACHIEVEMENT_SHOW_ME_THE_MONEY_ID\n"
                + "unlock YOUR_ACHIEVEMENT_GOD_ID\n", GameTest.log("Games"));

        pnn2.DisplayAchieve();
        ShadowActivity.IntentForResult screen = shadowOf(game).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", screen.intent.getAction());
        // 5001 is the request code the achievements screen is started with.
        assertEquals(5001, screen.requestCode);
    }

    @Test
    public void scoreIsSubmittedAndBoardScreenStarts() {
        pnn2 game = signedIn();
        pnn2.UpdateScore(1234);
        assertTrue(GameTest.log("Games").contains("submitScore YOUR_LEADERBOARD_HIGH_SCORES_ID 1234"));

        pnn2.DisplayLeader();
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS",
                shadowOf(game).getNextStartedActivityForResult().intent.getAction());
    }
}
