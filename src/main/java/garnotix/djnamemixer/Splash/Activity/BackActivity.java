/*
 * Shows a back screen with a grid of other apps and loads an interstitial ad that is shown on back
 * press. decideExitAd compares the saved fetch time with now: under six hours the cached JSON in
 * preferences is used; otherwise a fresh copy is fetched when the network is available.
 * fetchExitJson runs the request on a new thread and, on success, saves the response and time,
 * then calls decideExitAd again, which now finds a fresh cache. showCachedExitApps refills three
 * static parallel lists and sets the grid adapter on the UI thread, because it can be called from
 * the fetch thread.
 */
package garnotix.djnamemixer.Splash.Activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import garnotix.djnamemixer.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.HttpClient;
import unnamed.InterstitialListener;
import unnamed.MoreAppsAdapter;
import unnamed.Preferences;

public class BackActivity extends AppCompatActivity {
    public RecyclerView moreAppsList;
    /**
     * Parallel lists: index i in each of the three describes the same app, and they are cleared
     * and refilled together.
     */
    public static ArrayList<String> moreAppNames = new ArrayList<>();
    public static ArrayList<String> moreAppLinks = new ArrayList<>();
    public static ArrayList<String> moreAppIconUrls = new ArrayList<>();

    public Preferences prefs;
    /**
     * Whole hours since the last successful fetch; set to 0 when the saved time is missing or
     * cannot be parsed.
     */
    public int hoursSinceExit;
    /**
     * Set after a successful fetch so that an empty or unparsable response does not start another
     * fetch.
     */
    public boolean exitJsonFetched = false;
    public InterstitialAd interstitialAd;

    /**
     * Static helper that loads a new ad request into the existing interstitial.
     */
    public static void loadInterstitial(BackActivity activity) {
        activity.interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Function to decide which json is to be fetched for more apps
     * Fetch the old json if it was fetched withing the last six hours,
     * else it will fetch the new json for apps
     */
    public final void decideExitAd() {

        /*
         * Calculating time difference
         */
        Calendar cal = Calendar.getInstance();
        // Same pattern as saveExitTime, so the saved string parses back; formatting and re-parsing
        // the current time drops its milliseconds.
        SimpleDateFormat timeFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

        String current_date_time = timeFormat.format(cal.getTime());

        String savedDateTime = prefs.getString("time_of_get_app_EXIT");

        try {
            Date currentDate = timeFormat.parse(current_date_time);
            Date savedDate = timeFormat.parse(savedDateTime);
            // Divides by 3,600,000 ms and truncates: 5 h 59 min gives 5 and uses the cache, while
            // 6 h gives 6 and fetches; a negative result also fetches.
            long diff = currentDate.getTime() - savedDate.getTime();
            hoursSinceExit = (int) (diff / (1000 * 60 * 60));
        } catch (Exception e) {
            e.printStackTrace();
            // On first run no time is saved, so hours is 0 and the cache path is tried; an empty
            // cache then leads to a fetch.
            hoursSinceExit = 0;
        }
        if (hoursSinceExit >= 0 && hoursSinceExit < 6) {
            showCachedExitApps();
        } else {
            if (isNetworkAvailable())
                fetchExitJson();
            else
                showCachedExitApps();
        }
    }

    public void saveExitTime() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat timeFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String current_date_time = timeFormat.format(cal.getTime());
        prefs.putString("time_of_get_app_EXIT", current_date_time);
    }

    /**
     * Function to parse the saved exit json
     * into the arraylists and show it
     */
    public final void showCachedExitApps() {
        String savedjson = prefs.getString("exit_json");
        if (!TextUtils.isEmpty(savedjson)) {
            try {
                JSONObject exitObject = new JSONObject(savedjson);
                JSONArray contacts = exitObject.getJSONArray("data");
                // An empty array leaves the previous lists in place and fetches once, unless a
                // fetch already succeeded.
                if (contacts.length() > 0) {
                    moreAppIconUrls.clear();
                    moreAppNames.clear();
                    moreAppLinks.clear();

                    for (int i = 0; i < contacts.length(); i++) {
                        JSONObject c = contacts.getJSONObject(i);

                        String photo_name = c.getString("application_name");
                        String photo_link = c.getString("application_link");
                        String photo_icon = c.getString("icon");

                        System.out.println("photo_name -" + photo_name);
                        System.out.println("photo_link -" + photo_link);
                        System.out.println("photo_icon -" + photo_icon);

                        // Each icon name is joined to a fixed base address to form the icon's URL.
                        moreAppIconUrls.add("http://apps.example/images/" + photo_icon);
                        moreAppNames.add(photo_name);
                        moreAppLinks.add(photo_link);
                    }

                    final MoreAppsAdapter adapter = new MoreAppsAdapter(this, moreAppLinks, moreAppIconUrls, moreAppNames);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            moreAppsList.setAdapter(adapter);
                        }
                    });
                } else {
                    if (!exitJsonFetched)
                        fetchExitJson();
                }
            } catch (final JSONException e) {
                e.printStackTrace();
                // A cache that is not JSON is fetched again, once, like an empty array.
                if (!exitJsonFetched)
                    fetchExitJson();
            }
        } else {
            // With no cached text, a fetch starts whatever exitJsonFetched says.
            fetchExitJson();
        }

    }

    @Override
    public void onBackPressed() {
        // Opens the exit screen without finishing this activity, and shows the interstitial only
        // if it has loaded by then.
        startActivity(new Intent(this, Exit_Activity.class));
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        InterstitialAd interstitialAdHolder = new InterstitialAd(this);
        interstitialAdHolder.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAdHolder.setAdListener(new InterstitialListener(this));
        interstitialAd = interstitialAdHolder;
        // The ad is requested at creation so it can be ready by the time back is pressed.
        interstitialAd.loadAd(new AdRequest.Builder().build());

        prefs = Preferences.getInstance(this);
        moreAppsList = (RecyclerView) findViewById(R.id.grid_More_Apps);
        // Three columns, scrolling vertically.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false);
        moreAppsList.setLayoutManager(layoutManager);

        // prefs and the grid must be set before this call, because decideExitAd and
        // showCachedExitApps use both.
        decideExitAd();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public final void fetchExitJson() {
        new Thread(new Runnable() {

            public void run() {
                // The request path is built from fixed parts; the raw response body is what gets
                // cached.
                HttpClient.request("", new StringBuilder().append("exit_45/").append(1479).toString(), false, new HttpClient.HttpResponseCallback() {
                    @Override
                    public void onSuccess(final int code, String response) {
                        // The flag and the saved time are set before decideExitAd runs again on
                        // this thread, so that call uses the new cache instead of fetching in a
                        // loop.
                        exitJsonFetched = true;
                        System.out.println("Response-" + response);
                        System.out.println("Code-" + code);
                        prefs.putString("exit_json", response);
                        saveExitTime();
                        decideExitAd();
                    }

                    @Override
                    public void onFailure(int i, String response) {

                    }
                });
            }
        }).start();

    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A connection that is still connecting also counts as available.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
}
