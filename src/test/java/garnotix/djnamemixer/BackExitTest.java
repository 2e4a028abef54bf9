/*
 * Drives the more-apps screen and the exit screen under Robolectric against a local HTTP server
 * that counts requests and can be given another body or status per test. Each test starts a fresh
 * server on a free port, points HttpClient.baseUrl at it and clears BackActivity.moreAppNames, so
 * a fetch count or a shown list belongs to that test alone. The cache helper seeds the stored JSON
 * and its timestamp before the activity opens, so the tests choose between a cache hit and a
 * refetch by the stamp's age alone. The exit screen test uses no server.
 */
package garnotix.djnamemixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import garnotix.djnamemixer.Splash.Activity.BackActivity;
import garnotix.djnamemixer.Splash.Activity.Exit_Activity;
import garnotix.djnamemixer.Splash.Activity.SecondStart_Activity;
import unnamed.HttpClient;
import unnamed.Preferences;

/** Jobs 15 and 16: the more-apps screen with its 6-hour cache, and the exit screen. */
@RunWith(RobolectricTestRunner.class)
public class BackExitTest {
    /**
     * Two entries, so a shown list has two items and position 1 is the "Ringtones" tile with its
     * market link.
     */
    private static final String APPS = "{\"data\":[{\"application_name\":\"Voice Changer\",\"application_link\":\"market://details?id=voice\",\"icon\":\"v.png\"},"
            + "{\"application_name\":\"Ringtones\",\"application_link\":\"market://details?id=tones\",\"icon\":\"r.png\"}]}";
    private HttpServer server;
    /**
     * Counts every request to the context, whatever the reply; tests compare it with 0 or 1 to
     * tell a cache hit from a fetch and to catch a repeated fetch.
     */
    private final AtomicInteger fetches = new AtomicInteger();
    /**
     * volatile because the server's handler thread reads status and body while the test thread
     * sets them before opening the activity.
     */
    private volatile int status = 200;
    private volatile String body = APPS;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, so runs do not clash; the chosen port is read
        // back after start for baseUrl.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/exit_45/1479", exchange -> {
            // Counted before the reply is sent, so a 500 reply still raises the count, which the
            // failed-fetch test waits on.
            fetches.incrementAndGet();
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // baseUrl is static, so each test points it at its own server's port before any activity
        // is built.
        HttpClient.baseUrl = "http://localhost:" + server.getAddress().getPort() + "/";
        // moreAppNames is static and would otherwise carry names from an earlier test into this
        // one.
        BackActivity.moreAppNames.clear();
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once without waiting for open exchanges.
        server.stop(0);
    }

    /**
     * Seeds the cache as a finished fetch would leave it: the JSON under exit_json and a
     * dd-MM-yyyy HH:mm:ss stamp ageHours back. With 5 the stamp is 18,000,000 ms old, inside six
     * hours; with 7 it is 25,200,000 ms old, outside.
     */
    private static void cache(String json, long ageHours) {
        Preferences prefs = Preferences.getInstance(RuntimeEnvironment.getApplication());
        prefs.putString("exit_json", json);
        prefs.putString("time_of_get_app_EXIT", new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date(System.currentTimeMillis() - ageHours * 3600000)));
    }

    private static BackActivity open() {
        // setup() runs the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(BackActivity.class).setup().get();
    }

    private static RecyclerView grid(BackActivity back) {
        RecyclerView grid = back.findViewById(R.id.grid_More_Apps);
        // A RecyclerView makes no view holders until measured and laid out, so without this 1080
        // by 1920 pass findViewHolderForAdapterPosition would return null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return grid;
    }

    @Test
    public void moreAppsAreFetchedShownAndOpenedAndBackOpensExit() throws Exception {
        BackActivity back = open();
        // The adapter is set only once the fetched list is shown, so waiting for it ties the
        // checks below to the finished fetch.
        AudioFiles.await(() -> back.moreAppsList.getAdapter() != null);
        assertEquals(1, fetches.get());
        // The reply is stored exactly as received, so it can be read back as the cache.
        assertEquals(APPS, Preferences.getInstance(back).getString("exit_json"));
        // Position 1 holds the second JSON entry, so tiles keep the reply's order.
        View tile = grid(back).findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Ringtones", ((TextView) tile.findViewById(R.id.app_name)).getText().toString());

        tile.performClick();
        // Tapping a tile starts ACTION_VIEW on that entry's application_link.
        Intent link = shadowOf(back).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("market://details?id=tones"), link.getData());

        // Back starts the exit screen rather than only closing this one.
        back.onBackPressed();
        assertEquals(Exit_Activity.class.getName(), shadowOf(back).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cacheYoungerThanSixHoursShowsWithoutAFetch() {
        cache(APPS, 5);
        BackActivity back = open();
        // Runs pending main-looper work so the list built from the cache is in place; no wait for
        // the server is needed since no fetch happens.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, back.moreAppsList.getAdapter().getItemCount());
        // Zero requests shows the 5-hour-old cache was used as it was.
        assertEquals(0, fetches.get());
    }

    @Test
    public void olderCacheIsFetchedAgain() throws Exception {
        // The stale cache has one entry; two items after the fetch show the fresh reply replaced
        // it.
        cache("{\"data\":[{\"application_name\":\"Old\",\"application_link\":\"x\",\"icon\":\"o.png\"}]}", 7);
        BackActivity back = open();
        AudioFiles.await(() -> back.moreAppsList.getAdapter() != null);
        assertEquals(1, fetches.get());
        assertEquals(2, back.moreAppsList.getAdapter().getItemCount());
    }

    @Test
    public void emptyAppsAreFetchedOnlyOnce() throws Exception {
        // An empty data array is a successful reply with nothing to show.
        body = "{\"data\":[]}";
        BackActivity back = open();
        AudioFiles.await(() -> back.exitJsonFetched);
        // After the fetch is marked done, the sleep gives any second fetch time to reach the
        // count.
        Thread.sleep(500);
        assertEquals(1, fetches.get());
        // An empty list sets no adapter.
        assertNull(back.moreAppsList.getAdapter());
    }

    @Test
    public void failedFetchLeavesTheScreenAsItWas() throws Exception {
        status = 500;
        BackActivity back = open();
        // Waits on the count, not the adapter, since a failed fetch never sets one; the sleep and
        // looper idle then let late UI work run before the checks.
        AudioFiles.await(() -> fetches.get() == 1);
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(back.moreAppsList.getAdapter());
        // exit_json still reads as empty, so a failed reply is never cached.
        assertEquals("", Preferences.getInstance(back).getString("exit_json"));
    }

    @Test
    public void exitButtonsGoHomeLeaveAndRate() {
        // With activity checking on, an intent that no activity resolves cannot be started, so the
        // first Rate tap finds no store and shows the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Exit_Activity exit = Robolectric.buildActivity(Exit_Activity.class).setup().get();
        // The exit container starts with no child views.
        assertEquals(0, ((LinearLayout) exit.findViewById(R.id.exit)).getChildCount());

        exit.findViewById(R.id.Rate_us).performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());

        // Registers a resolver for the app's own market link, so the second Rate tap finds a store
        // and starts it.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=garnotix.djnamemixer"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new android.content.pm.ActivityInfo();
        store.activityInfo.packageName = "com.example.store";
        store.activityInfo.name = "Store";
        shadowOf(exit.getPackageManager()).addResolveInfoForIntent(market, store);
        exit.findViewById(R.id.Rate_us).performClick();
        assertEquals(market.getData(), shadowOf(exit).getNextStartedActivity().getData());

        // Home starts SecondStart_Activity, and Exit then finishes the screen.
        exit.findViewById(R.id.home_btn).performClick();
        assertEquals(SecondStart_Activity.class.getName(), shadowOf(exit).getNextStartedActivity().getComponent().getClassName());
        exit.findViewById(R.id.exit_btn).performClick();
        assertTrue(exit.isFinishing());
    }
}
