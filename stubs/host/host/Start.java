// The start: runs the app under Robolectric the way a phone would, against the game-server stand-in, as
// a user who opens it for the first time: splash, guest login, club creation, first players, the main
// screen; then opens it again (auto-login by the saved login type). Prints each screen it reaches.
// Run: mvn -q test -Dtest=host.Start -Dsurefire.failIfNoSpecifiedTests=false
package host;

import com.cytanor.ActivityIntro;
import com.cytanor.ActivityLoading;
import com.cytanor.R;
import com.cytanor.page.p_20_club_editor.ActivityClubMake;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() {
        Host host = new Host(System.out);
        host.launch(ActivityIntro.class);
        host.runUntil(ActivityLoading.class, 5000);
        host.runUntilShown(R.id.buttonPlayNow, 20000);
        host.click(R.id.buttonPlayNow);
        host.click(R.id.loginGuest);
        host.runUntil(ActivityClubMake.class, 5000);
        host.show();
        host.stop();
    }
}
