// The start: runs the app under Robolectric the way a phone would, against the game-server stand-in, as
// a user who opens it for the first time: splash, guest login, club creation, first players, the main
// screen; then opens it again (auto-login by the saved login type). Prints each screen it reaches.
// Run: mvn -q test -Dtest=host.Start -Dsurefire.failIfNoSpecifiedTests=false
package host;

import com.cytanor.ActivityGameScreen;
import com.cytanor.ActivityIntro;
import com.cytanor.ActivityLoading;
import com.cytanor.R;
import com.cytanor.page.p_20_club_editor.ActivityClubEditorSummary;
import com.cytanor.page.p_20_club_editor.ActivityClubMake;
import com.cytanor.page.p_20_club_editor.ActivityFirstPlayers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() {
        Host host = new Host(System.out);
        host.launch(ActivityIntro.class);
        host.runUntil(ActivityLoading.class, 20000);
        host.runUntilShown(R.id.buttonPlayNow, 60000);
        host.click(R.id.buttonPlayNow);
        host.click(R.id.loginGuest);
        host.runUntil(ActivityClubMake.class, 20000);
        host.click(R.id.button);                        // the welcome popup
        host.click(R.id.buttonClubMakeClubNameCheck);   // an empty name, checked
        host.runUntilShown(R.id.textClubNameError, 20000);
        host.show();
        host.type(R.id.editTextClubMakeClubName, "Harbour Town FC");
        host.type(R.id.editTextClubMakeClubInitial, "HTF");
        host.type(R.id.editTextClubMakeCoachName, "Alex Morgan");
        host.click(R.id.buttonClubMakeClubNameCheck);
        host.runUntilShown(R.id.buttonMakeClubAuto, 20000);
        host.show();
        host.click(R.id.buttonMakeClubAuto);
        host.runUntil(ActivityClubEditorSummary.class, 20000);
        host.click(R.id.btnClubMakeOK);
        host.runUntil(ActivityFirstPlayers.class, 20000);
        host.runUntilShown(R.id.playerName, 20000);     // the offered squad has arrived
        host.show();
        host.click(R.id.btnFirstPlayersOk);
        host.runUntilShown(R.id.okPopup, 20000);         // the season's first timeline event
        host.click(R.id.okPopup);
        host.runUntilShown(R.id.box_1, 20000);           // the rental ace
        host.click(R.id.box_1);
        host.runUntilShown(R.id.body_3, 20000);         // the loan is signed
        host.show();
        host.click(R.id.okPopup);
        host.runUntil(ActivityGameScreen.class, 20000);
        host.run(3000);
        host.show();
        host.click(R.id.cancelText);                    // skip the tutorial the main screen offers
        host.run(1000);
        host.show();

        // opened again: the saved login type logs in without a tap
        host.finishAll();
        host.launch(ActivityIntro.class);
        host.runUntil(ActivityGameScreen.class, 60000);
        host.run(3000);
        host.show();
        host.stop();
    }
}
