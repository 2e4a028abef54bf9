/*
 * Home screen with three image buttons that open the mixer, the album list and the audio cutter.
 * After each one, a full-screen interstitial ad is shown if it has finished loading. The ad is
 * requested once in onCreate and kept in interstitialAd, which the two static helpers read and
 * reload. HomeAdListener is given this activity when it is attached. Back opens
 * SecondStart_Activity instead of only closing.
 */
package garnotix.djnamemixer.Appdata.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import garnotix.djnamemixer.Appdata.joiner.AudioFetcherActivity;
import garnotix.djnamemixer.R;
import garnotix.djnamemixer.Splash.Activity.SecondStart_Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import unnamed.HomeAdListener;

public class Home_activity extends AppCompatActivity {

    public InterstitialAd interstitialAd;
    public ImageView startButton, myAlbumButton, cutterButton;

    @Override
    public void onBackPressed() {
        // After the default back handling finishes this screen, SecondStart_Activity is launched
        // in its place.
        super.onBackPressed();
        startActivity(new Intent(this, SecondStart_Activity.class));
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The ad object gets its unit id and listener before it is stored in the field and loadAd
        // is called.
        InterstitialAd interstitialAdHolder = new InterstitialAd(this);
        interstitialAdHolder.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAdHolder.setAdListener(new HomeAdListener(this));
        interstitialAd = interstitialAdHolder;
        interstitialAd.loadAd(new AdRequest.Builder().build());


        startButton = (ImageView) findViewById(R.id.start);
        startButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startActivity(new Intent(Home_activity.this, MainActivity.class));
                // The next screen is started first; the ad is then shown only if it is ready,
                // otherwise navigation goes ahead with no ad.
                showInterstitial(Home_activity.this);
            }
        });

        myAlbumButton = (ImageView) findViewById(R.id.myalbum);
        myAlbumButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startActivity(new Intent(Home_activity.this, MyAlbumActivity.class));
                showInterstitial(Home_activity.this);
            }
        });

        cutterButton = (ImageView) findViewById(R.id.mp3cutter);
        cutterButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startActivity(new Intent(Home_activity.this, AudioFetcherActivity.class));
                showInterstitial(Home_activity.this);
            }
        });

    }

    /**
     * Does nothing when the ad is null or not yet loaded, so a tap never waits for an ad.
     */
    public static void showInterstitial(Home_activity home_activity) {
        InterstitialAd interstitialAdHolder = home_activity.interstitialAd;
        if (interstitialAdHolder != null && interstitialAdHolder.isLoaded()) {
            interstitialAdHolder.show();
        }
    }

    /**
     * Requests a fresh ad into the same object; it needs onCreate to have set interstitialAd
     * first.
     */
    public static void loadInterstitial(Home_activity home_activity) {
        InterstitialAd interstitialAdHolder = home_activity.interstitialAd;
        interstitialAdHolder.loadAd(new AdRequest.Builder().build());
    }

}
