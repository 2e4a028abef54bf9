/*
 * Called by the ads library once a content ad has loaded. It inflates the ad layout, has
 * Exit_Activity fill it, and puts it in the exit box.
 */
package unnamed;

import android.widget.LinearLayout;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import garnotix.djnamemixer.R;
import garnotix.djnamemixer.Splash.Activity.Exit_Activity;

/**
 * Shows a loaded content ad in the exit screen's ad box.
 */
public class NativeContentAdListener implements NativeContentAd.OnContentAdLoadedListener {
    public Exit_Activity activity;

    public NativeContentAdListener(Exit_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onContentAdLoaded(NativeContentAd contentAd) {
        LinearLayout adBox = activity.findViewById(R.id.exit);
        // Inflated against adBox without attaching, so the view gets that parent's layout params
        // but is not added yet.
        NativeContentAdView adView = (NativeContentAdView) activity.getLayoutInflater().inflate(R.layout.native_content_ad, adBox, false);
        Exit_Activity.bindNativeAd(activity, contentAd, adView);
        // Clearing first leaves exactly one ad in the box, even if earlier ads loaded into it.
        adBox.removeAllViews();
        adBox.addView(adView);
    }
}
