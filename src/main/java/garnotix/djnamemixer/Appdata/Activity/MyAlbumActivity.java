/*
 * Builds the list of saved files from the output folder into the shared SongStore.paths and shows
 * it through MyCreationAudioJoinerAdapter, with tv_empty taking its place when there are no rows.
 * A row tap opens a dialog of the adapter's menuItems, handled by a MenuClickListener that is
 * given the adapter and the tapped position. onDestroy stops the adapter's progress callback and
 * releases its player.
 */
package garnotix.djnamemixer.Appdata.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

import garnotix.djnamemixer.Appdata.Adapter.MyCreationAudioJoinerAdapter;
import garnotix.djnamemixer.R;

import unnamed.AppUtils;
import unnamed.SongStore;

/**
 * Lists the saved files of the output folder, newest first. A row's icons play, share and delete
 * it; tapping the row opens the ringtone menu.
 */
public class MyAlbumActivity extends AppCompatActivity {
    public ListView listView;
    public TextView emptyText;
    public MyCreationAudioJoinerAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_album);
        listView = findViewById(R.id.album_list);
        emptyText = findViewById(R.id.tv_empty);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The shared list is refilled from scratch each time the screen is created, so rows from
        // an earlier visit do not repeat.
        SongStore.paths.clear();
        // listFiles gives null when the folder is missing or cannot be read, which leaves the list
        // empty.
        File[] files = new File(AppUtils.outputFolder).listFiles();
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    // Compares b to a, so later modification times come first; Long.compare avoids
                    // the overflow that subtracting two longs could hit.
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
            for (File file : files) {
                // Subfolders are skipped; only plain files become rows.
                if (file.isFile()) {
                    SongStore.paths.add(file.getAbsolutePath());
                }
            }
        }
        // The adapter works on SongStore.paths itself, so a deleted row leaves both at once.
        adapter = new MyCreationAudioJoinerAdapter(SongStore.paths, this);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyText);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener gets its adapter and position through fields, set before the dialog
                // shows, so the chosen item applies to the tapped row.
                MyCreationAudioJoinerAdapter.MenuClickListener menuHandler = new MyCreationAudioJoinerAdapter.MenuClickListener();
                menuHandler.adapter = adapter;
                menuHandler.position = position;
                new AlertDialog.Builder(MyAlbumActivity.this).setItems(adapter.menuItems, menuHandler).show();
            }
        });
    }

    @Override
    public void onDestroy() {
        // The pending progress callback is removed before the player is released, so it does not
        // run after the screen is gone.
        adapter.handler.removeCallbacks(adapter.progressUpdater);
        adapter.mediaPlayer.release();
        super.onDestroy();
    }
}
