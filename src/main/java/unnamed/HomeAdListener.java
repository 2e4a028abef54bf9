/*
 * When an interstitial closes, calls Home_activity's static loadInterstitial with the activity
 * this listener was built with, so a fresh ad is ready for the next show.
 */
package unnamed;

import com.google.android.gms.ads.AdListener;

import garnotix.djnamemixer.Appdata.Activity.Home_activity;

/**
 * Loads the next interstitial once the shown one is closed.
 */
public class HomeAdListener extends AdListener {
    public Home_activity activity;

    public HomeAdListener(Home_activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        Home_activity.loadInterstitial(activity);
    }
}
