/*
 * Holds the exit screen but overrides no callback, so every ad event keeps the base AdListener
 * behaviour.
 */
package unnamed;

import com.google.android.gms.ads.AdListener;

import garnotix.djnamemixer.Splash.Activity.Exit_Activity;

/**
 * Listens to the exit screen's native ad load; a failed load leaves the screen as it is.
 */
public class NativeAdListener extends AdListener {
    public Exit_Activity activity;

    public NativeAdListener(Exit_Activity activity) {
        this.activity = activity;
    }
}
