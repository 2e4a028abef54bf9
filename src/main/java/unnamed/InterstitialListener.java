/*
 * When an interstitial closes, calls BackActivity's static loadInterstitial with the activity this
 * listener holds, so another ad is ready the next time one is shown.
 */
package unnamed;

import com.google.android.gms.ads.AdListener;

import garnotix.djnamemixer.Splash.Activity.BackActivity;

/**
 * Loads the next interstitial once the shown one is closed.
 */
public class InterstitialListener extends AdListener {
    public BackActivity activity;

    public InterstitialListener(BackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        BackActivity.loadInterstitial(activity);
    }
}
