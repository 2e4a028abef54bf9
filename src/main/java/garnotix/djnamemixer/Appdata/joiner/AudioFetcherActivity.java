/*
 * Shows the device's music from MediaStore in a searchable list and lets the user pick one.
 * onResume checks storage permissions and, once they are granted, starts LoadAudioTask. That task
 * queries MediaStore off the main thread and hands the rows to the static adapter when it
 * finishes. The search view filters that adapter on each change or submit, and tapping the toolbar
 * scrolls back to the top. The launching intent's action is stored in the static intentAction,
 * which the adapter reads to choose between opening the next screen and returning the choice as a
 * result.
 */
package garnotix.djnamemixer.Appdata.joiner;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import garnotix.djnamemixer.R;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import unnamed.AppUtils;
import unnamed.AudioInfo;
import unnamed.FontHolder;
import unnamed.PermissionRequest;

public class AudioFetcherActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    /**
     * Read by AudioAdapter and set from the launching intent in each onCreate.
     */
    public static String intentAction;
    /**
     * Static so that AudioAdapter.deleteFile can notify it. Each onCreate replaces it.
     */
    public static AudioAdapter adapter;
    /**
     * Passed to the adapter as its shown list, so the adapter and this field hold the same list
     * object.
     */
    public static ArrayList<AudioInfo> audioList;
    public ListView listView;
    public TextView emptyText;
    public RelativeLayout loadingContainer;
    /**
     * The latest load. It is kept so that new loads, the toolbar scroll and onDestroy can check
     * whether it is still running.
     */
    public AsyncTask loadTask;
    public SearchView searchView;
    public PermissionRequest permissionHelper;

    @Override
    public boolean onQueryTextChange(String query) {
        // Filters on every text change, so the list follows the query as it is typed.
        adapter.filterItems(query);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            // getCurrentFocus returns null when no view has focus. The resulting
            // NullPointerException is caught so the filter below still runs.
            imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
        }
        catch (NullPointerException ne){

        }
        adapter.filterItems(query);
        return true;
    }

    @Override
    public void onBackPressed() {
       // Goes straight to the dispatcher, which runs any registered callbacks or else the default
       // back handling.
       getOnBackPressedDispatcher().onBackPressed();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.audiofetcheractivity);
        this.getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
        // Stores the asset font in the static FontHolder.typeface.
        FontHolder.typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "appfonts.otf");
        loadingContainer = (RelativeLayout) findViewById(R.id.loading_container);
        listView = (ListView) findViewById(R.id.lv_audio);
        emptyText = (TextView) findViewById(R.id.tv_no_audio);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Select Song");
        toolbar.setSoundEffectsEnabled(false);
        toolbar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Scrolls to the top only when rows are shown and a load has been started and is
                // no longer running, so a tap during loading does nothing.
                if (listView != null && adapter.getDisplayedItems().size() > 0 && loadTask != null && !(loadTask.getStatus().equals(AsyncTask.Status.RUNNING))) {
                    listView.setSelection(0);
                }
            }
        });
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        searchView = (SearchView) toolbar.findViewById(R.id.search_view);
        searchView.setOnQueryTextListener(this);
        permissionHelper = new PermissionRequest(this);
        permissionHelper.showRationale = true;
        audioList = new ArrayList<AudioInfo>();
        // Created before any permission check, so the list starts empty and is filled by the first
        // load that finishes.
        adapter = new AudioAdapter(this, audioList, this);
        listView.setAdapter(adapter);
        // Must be stored before any row is tapped, because the adapter decides by it whether to
        // return a result.
        intentAction = getIntent().getAction();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            // cancel(true) also interrupts the background thread, and onPostExecute is then not
            // called for this task.
            loadTask.cancel(true);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked. READ_EXTERNAL_STORAGE comes first in the array set in
        // onResume.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadAudioFiles();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, before the permission check.
        permissionHelper.permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Reloads on every resume, so files added or merged in the meantime appear.
        if (permissionHelper.hasPermissions()) {
            if (searchView != null) {
                // Empties the search box without submitting it, before the reload.
                searchView.setQuery("", false);
            }
            loadAudioFiles();
        } else {
            // Uses request code 1. onRequestPermissionsResult starts a load once the first
            // permission is granted.
            permissionHelper.requestPermissions(getString(R.string.msg_you_need_access_media), 1);
        }
    }

    public void loadAudioFiles() {
        // Skips starting a second load while one is running. A finished or cancelled task is
        // replaced by a new one.
        if (loadTask == null || !loadTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            loadTask = new LoadAudioTask(this).execute(new Void[0]);
        }
    }

    /**
     * A non-static inner class, so its callbacks reach the activity's views and the static adapter
     * directly.
     */
    public class LoadAudioTask extends AsyncTask<Void, Void, ArrayList<AudioInfo>> {
        public final Activity activity;

        public LoadAudioTask(Activity activity) {
            this.activity = activity;
        }

        @SuppressLint("WrongConstant")
        public void onPreExecute() {
            super.onPreExecute();
            listView.setVisibility(View.INVISIBLE);
            emptyText.setVisibility(View.INVISIBLE);
            loadingContainer.setVisibility(View.VISIBLE);
        }

        @SuppressLint("WrongConstant")
        public void onPostExecute(ArrayList<AudioInfo> audioInfoList) {
            super.onPostExecute(audioInfoList);
            loadingContainer.setVisibility(View.INVISIBLE);
            // A null or empty result leaves the old rows in place. Only a non-empty result
            // replaces them.
            if (!(audioInfoList == null || audioInfoList.size() <= 0)) {
                // Saves the first shown path before the rows are replaced, so it can be compared
                // with the new newest file.
                String lastPlayedTitle = adapter.getDisplayedItems().size() > 0 ? adapter.getItem(0).path : "";
                adapter.replaceItems(audioInfoList);
                // Scrolls to the top only when the newest file differs from the old first row and
                // lies in AppUtils.outputFolder, e.g. right after a new output file appears there.
                // Otherwise the scroll position stays where it was.
                if (!(lastPlayedTitle.equals(((AudioInfo) audioInfoList.get(0)).path) || !((AudioInfo) audioInfoList.get(0)).path.startsWith(AppUtils.outputFolder))) {
                    listView.setSelection(0);
                }
            }
            // Runs after the loader was hidden above, so showAudioList's visibility check lets it
            // switch between the list and the empty text.
            AudioFetcherActivity.this.showAudioList(adapter.getDisplayedItems().size() > 0);
        }

        public ArrayList<AudioInfo> doInBackground(Void... params) {
            ArrayList<AudioInfo> audioInfoList = new ArrayList<>();
            ContentResolver contentResolver = this.activity.getContentResolver();
            Uri uri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            // Keeps music rows, drops application/ogg and zero-duration rows, and the sort order
            // date_added DESC puts the newest first.
            String selection = "is_music = 1 AND mime_type <> 'application/ogg' AND duration <> 0";
            String[] selectionArgs = null;
            Cursor cursor = contentResolver.query(uri, null, selection, selectionArgs, "date_added DESC");
            // A null cursor or a cursor with no rows gives an empty list.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String title = cursor.getString(cursor.getColumnIndexOrThrow(android.provider.MediaStore.Audio.Media.DISPLAY_NAME));
                    String artist = cursor.getString(cursor.getColumnIndexOrThrow(android.provider.MediaStore.Audio.Media.ARTIST));
                    long duration = cursor.getLong(cursor.getColumnIndexOrThrow(android.provider.MediaStore.Audio.Media.DURATION));
                    String data = cursor.getString(cursor.getColumnIndexOrThrow(android.provider.MediaStore.Audio.Media.DATA));
                    String[] unit = new String[]{"", "k", "M", "G", "T", "P", "E"};
                    double pow = 1000;
                    // Counts the thousand-steps in the size, e.g. 2,500,000 bytes gives ln
                    // 2,500,000 / ln 1000 ≈ 14.73 / 6.91 ≈ 2.13, truncated to 2, which is the M
                    // unit. It is only used for sizes of 1000 or more.
                    int digitGroups = (int) (Math.log((double) cursor.getInt(cursor.getColumnIndexOrThrow(android.provider.MediaStore.Audio.Media.SIZE))) / Math.log(pow));
                    AudioInfo audioInfo = new AudioInfo(title, artist);
                    // The title is the display name up to its last dot, or the whole name without one.
                    audioInfo.title = title.lastIndexOf('.') < 0 ? title : title.substring(0, title.lastIndexOf('.'));
                    audioInfo.path = data;
                    long size = (long) cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                    // Below 1000 bytes the count is shown as it is, e.g. "512 B".
                    if (size < 1000) {
                        audioInfo.size = String.valueOf(size) + " B";
                    } else {
                        // Divides by 1000 raised to that power and keeps one decimal, e.g.
                        // 2,500,000 / 1000² = 2.5 gives "2.5 MB". String.format uses the default
                        // locale for the decimal mark.
                        audioInfo.size = String.format("%.1f %sB", new Object[]{Double.valueOf(((double) size) / Math.pow(pow, (double) digitGroups)), unit[digitGroups]});
                    }
                    // Gives minutes, then the seconds left over after whole minutes, e.g. 185000
                    // ms is 3 minutes and 185 − 180 = 5 seconds, so "03:05". Minutes are not
                    // wrapped into hours, so 75 minutes shows as "75:00".
                    audioInfo.duration = String.format("%02d:%02d", new Object[]{Long.valueOf(TimeUnit.MILLISECONDS.toMinutes(duration)), Long.valueOf(TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)))});
                    audioInfoList.add(audioInfo);
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                // Closed after all rows have been read.
                cursor.close();
            }
            return audioInfoList;
        }
    }


    private void showAudioList(boolean show) {
        // Does nothing while the loading view is visible.
        if (loadingContainer.getVisibility() != View.VISIBLE) {
            if (show) {
                listView.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.INVISIBLE);
            } else {
                listView.setVisibility(View.INVISIBLE);
                emptyText.setVisibility(View.VISIBLE);
            }
        }
    }

}
