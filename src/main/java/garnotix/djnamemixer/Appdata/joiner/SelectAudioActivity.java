/*
 * Collects the audio files to merge into a list the user can reorder, then starts the merge. Each
 * file arrives as a JSON "item" extra, either on the launching intent or as the result of the
 * add-file screen (request code 300). The file must exist, is probed on a background thread by the
 * shared static AudioProcessor, and is added to the adapter on the UI thread. The merge button
 * needs at least two entries, builds a unique .mp3 path and shows a save dialog. startMerge then
 * passes the items, output path, total duration and existing paths to AudioMergerActivity.
 */
package garnotix.djnamemixer.Appdata.joiner;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import garnotix.djnamemixer.R;

import com.google.gson.Gson;
import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import unnamed.AppUtils;
import unnamed.AudioEntry;
import unnamed.AudioFileInfo;
import unnamed.AudioInfo;
import unnamed.AudioProcessor;
import unnamed.DismissHandler;
import unnamed.ItemLongClickHandler;
import unnamed.SaveCallback;
import unnamed.SwipeDismissListener;

/**
 * This class is used to load the audio list that you have selected throw
 * choose audio button
 */
public class SelectAudioActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static, so it is shared by every instance and replaced by each onCreate; onResume and
     * startMerge read whichever adapter was created last.
     */
    public static AudioMergerListAdapter mergerAdapter;
    public DynamicListView listView;
    public String outputPath;
    public RelativeLayout mergeButton;
    public TextView addFileButton;
    public TextView titleView;
    /**
     * Created once, in the first onCreate that finds it null, and then kept for later instances;
     * it stays null if the constructor throws IOException.
     */
    public static AudioProcessor audioProcessor;
    public AudioInfo audioItem;
    public AudioFileInfo audioFile;

    /**
     * Static helper that forwards to showAlert on the given activity.
     */
    public static void showAlertDialog(SelectAudioActivity activity, String message, boolean finished) {
        activity.showAlert(message, finished);
    }

    /**
     * Shows a message in a dialog
     *
     * @param message  the message to be displayed
     * @param finished if true, click OK will end the current activity
     */
    public final void showAlert(String message, final boolean finished) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (finished)
                    finish();
            }
        });
        // Not cancelable, so pressing OK is the only way to close the dialog, and with finished
        // set it is the only way this dialog ends the activity.
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * loading audio from intent
     *
     * @param intent intent value
     */
    @SuppressLint("WrongConstant")
    public final void loadAudioFromIntent(Intent intent) {
        if (intent != null) {
            // Gson returns null for a null string, so a missing "item" extra makes the method
            // return without any message.
            audioItem = new Gson().fromJson(intent.getStringExtra("item"), AudioInfo.class);
            if (audioItem == null)
                return;
            String audiofilePath = audioItem.path;
            // The path must name an existing file before anything is read. Otherwise only a toast
            // is shown and no entry is added.
            if (audiofilePath == null || !new File(audiofilePath).exists()) {
                Toast.makeText(getApplicationContext(), getString(R.string.file_not_exist), Toast.LENGTH_LONG).show();
            } else {
                // readInfo is run off the UI thread; it fills the format, bitRate and duration
                // that the UI-thread block below reads back.
                audioFile = new AudioFileInfo(audiofilePath);
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            Log.i("DURATION1", audioItem.duration + "");
                            SelectAudioActivity.audioProcessor.readInfo(audioFile);
                            Log.i("DURATION2", audioFile.duration + "");
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    // A null format or a bit rate of zero or less counts as
                                    // unreadable, so no entry is added.
                                    if (audioFile.format == null || audioFile.bitRate <= 0) {
                                        showAlert(getString(R.string.read_file_failed), false);
                                        return;
                                    }
                                    // Overwrites duration, which was logged above, with the
                                    // measured duration as HH:mm:ss.SS text.
                                    audioItem.duration = AppUtils.formatTime("HH:mm:ss.SS", audioFile.duration);

                                    // The new entry pairs the JSON item with the format detected
                                    // by readInfo.
                                    mergerAdapter.addItem(new AudioEntry(audioItem, audioFile.format));

                                    // The title tracks the count: one entry asks for another file,
                                    // and three entries give "3 File to be merged".
                                    if (mergerAdapter.getCount() == 1) {
                                        titleView.setText("select at least 2 file");
                                    } else {
                                        titleView.setText(mergerAdapter.getCount() + " File to be merged");
                                    }

                                }
                            });
                        } catch (IOException | InterruptedException e) {
                            // Read failures happen on the worker thread, so the dialog is posted
                            // to the UI thread.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    showAlert(getString(R.string.read_file_failed), false);
                                }
                            });
                        }
                    }
                }).start();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only results for request code 300, the add-file request, are loaded; everything else is
        // ignored.
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == 300) {
                    loadAudioFromIntent(intent);
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.addfile) {
            Intent intent_addfile = new Intent(this, AudioFetcherActivity.class);
            intent_addfile.setAction("Get_Content");
            // Request code 300 is the value onActivityResult checks before it loads the returned
            // item.
            startActivityForResult(intent_addfile, 300);
        } else if (id == R.id.btn_merge && mergerAdapter.items != null) {
            if (mergerAdapter.items.size() < 2) {
                Toast.makeText(getApplicationContext(), getString(R.string.choose_files_to_merge), Toast.LENGTH_LONG).show();
                return;
            }
            StringBuilder sb;
            String baseFileName = null;
            String finalPath = null;
            SaveFileDialog dialog = null;
            String outDir = AppUtils.outputFolder;
            String format = "mp3";
            String tagBaseFileName = getString(R.string.saved_file_prefix);
            sb = new StringBuilder();
            sb.append(tagBaseFileName).append("_");
            long ts = System.currentTimeMillis();
            try {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                TimeZone timeZone = TimeZone.getDefault();
                // Formats the current time minus the default zone's raw offset as yyyyMMdd; if
                // that throws, the exception is swallowed and baseFileName stays null.
                baseFileName = formatter.format(Long.valueOf(ts - ((long) timeZone.getRawOffset())));
            } catch (Exception e) {
            }
            // The base name becomes the saved-file prefix, an underscore and the formatted day.
            baseFileName = sb.append(baseFileName).toString();
            // A path is built only when the output folder and format are both non-empty; otherwise
            // finalPath stays null and outputPath becomes null.
            if (!(TextUtils.isEmpty(outDir) || TextUtils.isEmpty(format))) {
                if (TextUtils.isEmpty(baseFileName)) {
                    baseFileName = "";
                }
                File dir = new File(outDir);
                // Calls mkdirs when the folder is missing or the path names something that is not
                // a directory.
                if (!dir.exists() || (dir.exists() && !dir.isDirectory())) {
                    dir.mkdirs();
                }
                // Adds a trailing separator so that joining the base name gives a path inside the
                // folder.
                if (!outDir.endsWith(File.separator)) {
                    outDir = outDir + File.separator;
                }
                String basePath = outDir + baseFileName;
                File file = new File(new StringBuilder().append(basePath).append(".").append(format).toString());
                // Avoids overwriting: if base.mp3 exists, base1.mp3 is tried, then base2.mp3, and
                // so on until a free name is found.
                if (file.exists()) {
                    int i = 0;
                    do {
                        i++;
                        finalPath = basePath + i + "." + format;
                        file = new File(finalPath);
                    } while (file.exists());
                } else {
                    finalPath = basePath + "." + format;
                }
            }
            outputPath = finalPath;
            // The dialog gets the chosen path and a SaveCallback that holds this activity.
            dialog = new SaveFileDialog(this, outputPath, new SaveCallback(this));
            dialog.setCancelable(true);
            dialog.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.selectaudioactivity);

        /*
         * setting toolbar
         */
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        addFileButton = (TextView) findViewById(R.id.addfile);
        mergeButton = (RelativeLayout) findViewById(R.id.btn_merge);
        listView = (DynamicListView) findViewById(R.id.d_list);
        setSupportActionBar(toolbar);
        ActionBar b = getSupportActionBar();
        // Turns off the built-in title so the toolbar's titleView shows instead.
        b.setDisplayShowTitleEnabled(false);
        b.setDisplayShowHomeEnabled(false);

        mergeButton.setOnClickListener(this);
        addFileButton.setOnClickListener(this);
        // Each onCreate replaces the static adapter, so entries from an earlier instance are
        // dropped.
        mergerAdapter = new AudioMergerListAdapter(this);
        listView.setAdapter(mergerAdapter);
        // Swipe-to-dismiss, the dismiss handler, drag-and-drop and long click are each handled by
        // a helper class given this activity.
        listView.enableSwipeToDismiss(new SwipeDismissListener(this));
        listView.setDismissableManager(new DismissHandler(this));
        listView.enableDragAndDrop();
        listView.setOnItemLongClickListener(new ItemLongClickHandler(this));
        if (audioProcessor == null) {
            try {
                audioProcessor = new AudioProcessor(this);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The launching intent can carry a first item, which is loaded the same way as one picked
        // through the add-file button.
        loadAudioFromIntent(getIntent());
    }

    @Override
    public void onResume() {
        super.onResume();
        AudioMergerListAdapter adapter = mergerAdapter;
        // Removes entries whose path is empty or whose file was deleted while the screen was
        // paused, then refreshes the list.
        Iterator iterator = adapter.items.iterator();
        if (iterator != null) {
            while (iterator.hasNext()) {
                String audiofilePath = ((AudioEntry) iterator.next()).info.path;
                if (TextUtils.isEmpty(audiofilePath) || !new File(audiofilePath).exists()) {
                    iterator.remove();
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    public final void startMerge() {
        Intent data = new Intent(this, AudioMergerActivity.class);
        Gson converter = new Gson();
        ArrayList<Object> list = mergerAdapter.items;
        // The whole list goes under "data" as JSON, including entries whose files are missing;
        // only "paths" below is filtered.
        data.putExtra("data", converter.toJson(list));
        data.putExtra("out", outputPath);
        long duration = 0;
        Iterator iterator = mergerAdapter.items.iterator();
        while (iterator.hasNext()) {
            // The total duration is summed over every entry, including any that are left out of
            // "paths".
            duration += ((AudioEntry) iterator.next()).info.getDuration();
        }
        data.putExtra("duration", duration);
        ArrayList<String> audioPaths = new ArrayList();
        iterator = mergerAdapter.items.iterator();
        while (iterator.hasNext()) {
            AudioEntry entry = (AudioEntry) iterator.next();
            String path = entry.info.path;
            // Only non-empty paths that name existing files go into "paths".
            if (!(TextUtils.isEmpty(path) || !new File(path).exists())) {
                audioPaths.add(path);
            }
        }
        data.putStringArrayListExtra("paths", audioPaths);
        startActivity(data);
        // Finishing removes this list from the back stack once the merge screen starts.
        finish();
    }
}
