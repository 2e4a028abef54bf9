/*
 * Checks which activity each user action starts on the first two screens, using Robolectric. Every
 * check reads the queue of intents the activity has started, through nextStarted, so the asserts
 * must come in the same order as the actions.
 */
package garnotix.djnamemixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import garnotix.djnamemixer.Appdata.Activity.Home_activity;
import garnotix.djnamemixer.Appdata.Activity.MainActivity;
import garnotix.djnamemixer.Appdata.Activity.MyAlbumActivity;
import garnotix.djnamemixer.Appdata.joiner.AudioFetcherActivity;
import garnotix.djnamemixer.Splash.Activity.BackActivity;
import garnotix.djnamemixer.Splash.Activity.SecondStart_Activity;

/** Jobs 1 and 2: the launcher and the home screen's buttons. */
@RunWith(RobolectricTestRunner.class)
public class StartAndHomeTest {

    /**
     * Takes the oldest started intent that no earlier call has taken, so repeated calls walk
     * through the starts in order. If nothing was started, the intent is null and the test fails.
     */
    private static String nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void launcherStartOpensHomeAndBackOpensMoreApps() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("garnotix.djnamemixer");
        // Proves the manifest makes SecondStart_Activity the launcher before the test builds it
        // with that same intent.
        assertEquals(SecondStart_Activity.class.getName(), launch.getComponent().getClassName());

        SecondStart_Activity start = Robolectric.buildActivity(SecondStart_Activity.class, launch).setup().get();
        start.findViewById(R.id.start_btn).performClick();
        assertEquals(Home_activity.class.getName(), nextStarted(start));

        // The click's intent was already taken, so this read sees only what the back key started.
        start.onBackPressed();
        assertEquals(BackActivity.class.getName(), nextStarted(start));
    }

    @Test
    public void homeButtonsOpenTheirScreensWithoutAnInterstitial() {
        Home_activity home = Robolectric.buildActivity(Home_activity.class).setup().get();
        // InterstitialAd.loadAd on this classpath always reports a failed load, so this holds and
        // the clicks below open their screens with no interstitial step.
        assertFalse(home.interstitialAd.isLoaded());

        home.findViewById(R.id.start).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(home));
        home.findViewById(R.id.myalbum).performClick();
        assertEquals(MyAlbumActivity.class.getName(), nextStarted(home));
        home.findViewById(R.id.mp3cutter).performClick();
        assertEquals(AudioFetcherActivity.class.getName(), nextStarted(home));
    }
}
