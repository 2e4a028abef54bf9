/*
 * Shows an exit screen with home, exit and rate buttons and a native content ad. onCreate asks
 * AdLoader for a content ad using listener classes given this activity; bindNativeAd lets them
 * fill the ad layout through fillAdViews. The ad container is shown only when a network is
 * available at creation, and back presses are ignored, so the screen is left through its buttons.
 */
package garnotix.djnamemixer.Splash.Activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import garnotix.djnamemixer.R;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.List;

import unnamed.NativeAdListener;
import unnamed.NativeContentAdListener;

public class Exit_Activity extends AppCompatActivity {

    public ImageView homeButton, exitButton, rateButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.exit_activity);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        String adUnitId = getString(R.string.Ad_mob_native_advance);
        AdLoader.Builder loaderBuilder = new AdLoader.Builder(this, adUnitId);
        NativeContentAdListener contentAdListener = new NativeContentAdListener(this);
        // Only content ads are requested; the listener receives the loaded ad.
        loaderBuilder.forContentAd(contentAdListener);
        VideoOptions requestOptions = new VideoOptions.Builder().build();
        // The video options use default settings.
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(requestOptions).build();
        loaderBuilder.withNativeAdOptions(adOptions);
        NativeAdListener adListener = new NativeAdListener(this);
        loaderBuilder.withAdListener(adListener);
        AdLoader adLoader = loaderBuilder.build();
        adLoader.loadAd(new AdRequest.Builder().build());
        // Setting buttons
        homeButton = (ImageView) findViewById(R.id.home_btn);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens SecondStart_Activity without finishing this screen.
                startActivity(new Intent(Exit_Activity.this, SecondStart_Activity.class));
            }
        });

        exitButton = (ImageView) findViewById(R.id.exit_btn);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this activity and those below it in the task that share its affinity.
                finishAffinity();
            }
        });

        rateButton = (ImageView) findViewById(R.id.Rate_us);
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlayStoreRating();
            }
        });
        LinearLayout ad = (LinearLayout) findViewById(R.id.exit);
        // Checked once at creation; later changes in connectivity do not change the ad container.
        if (isNetworkAvailable()) {
            ad.setVisibility(View.VISIBLE);
        } else {
            ad.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {

    }

    public void openPlayStoreRating() {
        // Builds a market details URI for this app's own package name.
        Uri uri = Uri.parse(new StringBuilder("market://details?id=").append(getPackageName()).toString());
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        // Starts the store page in a new task and clears that task's earlier activities.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Thrown when no installed app can open a market URI.
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Static helper that forwards to fillAdViews.
     */
    public static void bindNativeAd(Exit_Activity activity, NativeContentAd ad, NativeContentAdView adView) {
        activity.fillAdViews(ad, adView);
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    public final void fillAdViews(final NativeContentAd ad, final NativeContentAdView adView) {
        // Each asset view is registered on the ad view before setNativeAd, which the ads library
        // needs in order to track the assets.
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));
        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
        ((TextView) adView.getBodyView()).setText(ad.getBody());
        ((TextView) adView.getCallToActionView()).setText(ad.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(ad.getAdvertiser());
        List<NativeAd.Image> images = ad.getImages();
        // Only the first image is shown; with no images the image view keeps its layout content.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }
        NativeAd.Image logo = ad.getLogo();
        if (logo == null) {
            // INVISIBLE keeps the logo's space in the layout, so other views do not move.
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logo.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }
        // Called last, after every asset view has been assigned and filled.
        adView.setNativeAd(ad);
    }
}
