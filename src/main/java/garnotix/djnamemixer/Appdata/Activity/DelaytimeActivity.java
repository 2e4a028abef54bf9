/*
 * Shows a fixed list of seven delay lengths and closes once one is tapped. On a tap, the app makes
 * sure a matching silence clip from its raw resources exists as an mp3 under its external storage
 * folder. The tapped row's path and label go into static fields of MainActivity, and its position
 * goes into SoundSettings.selectedDelayIndex, which the adapter reads to draw the check mark. An
 * existing file is reused as is; otherwise the hidden folder is emptied and the new clip is
 * written into it.
 */
package garnotix.djnamemixer.Appdata.Activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import garnotix.djnamemixer.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import unnamed.SoundSettings;

public class DelaytimeActivity extends AppCompatActivity {
    public RecyclerView recyclerView;
    public RecycleAdapter adapter;
    public RelativeLayout backButton;
    public FloatingActionButton floatingButton;

    /**
     * Parallel to delayLabels: index i of each array describes the same choice. The adapter's item
     * count comes from this array, so both arrays must keep the same length.
     */
    public static int[] rawResIds = new int[]{R.raw.s2, R.raw.s5, R.raw.s10, R.raw.s15, R.raw.s20, R.raw.s30, R.raw.s60};
    public static String[] delayLabels = new String[]{"2 Seconds", "5 Seconds", "10 Seconds", "15 Seconds", "20 Seconds", "30 Seconds", "60 Seconds"};

    @SuppressLint({"RestrictedApi", "WrongConstant"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_music_files2);
        recyclerView = findViewById(R.id.musicListRV);
        this.floatingButton = findViewById(R.id.fab);
        backButton = findViewById(R.id.back);
        adapter = new RecycleAdapter();
        floatingButton.setVisibility(View.GONE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

    }

    public class RecycleAdapter extends RecyclerView.Adapter<RecycleAdapter.DelayViewHolder> {
        private RecycleAdapter() {
        }

        @Override
        public DelayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DelayViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_items2, null));
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onBindViewHolder(final DelayViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            holder.titleText.setText(delayLabels[position]);
            // A bound row shows the tick only when its position equals the index saved by an
            // earlier tap.
            if (SoundSettings.selectedDelayIndex == position) {
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.checkIcon.setVisibility(View.GONE);
            }
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The file name is the numeric resource id plus ".mp3". Both statics are set
                    // before any copying, and cleared again if the copy below fails.
                    MainActivity.silencePath = Environment.getExternalStorageDirectory() + "/"+getString(R.string.app_name)+"/.Silence" + File.separator+rawResIds[position]+".mp3";
                    MainActivity.delayLabel=delayLabels[position];
                    File clipFile = new File(MainActivity.silencePath);
                    if (!clipFile.exists()) {
                        // File.mkdir creates a single level, so the app folder is made before the
                        // .Silence folder inside it; otherwise the second mkdir would have no
                        // parent and fail.
                        File appDir = new File(Environment.getExternalStorageDirectory() + "/"+getString(R.string.app_name));
                        if (!appDir.exists()) {
                            appDir.mkdir();
                        }
                        File silenceDir = new File(Environment.getExternalStorageDirectory() + "/"+getString(R.string.app_name)+"/.Silence");
                        if (!silenceDir.exists()) {
                            silenceDir.mkdir();
                        }

                        // Emptying the folder before writing removes clips saved for other delays.
                        // After a successful copy the folder holds only the clip just chosen, so
                        // picking a different delay later copies again.
                        if (silenceDir.exists()) {
                            clearDirectory(silenceDir);
                        }
                        // Copy the bundled silence clip out of the raw resources
                        String strFile = rawResIds[position]+".mp3";
                        try {
                            String targetPath = silenceDir.getAbsolutePath() + File.separator + strFile;
                            FileOutputStream outputStream = new FileOutputStream(targetPath);
                            InputStream inputStream = getResources().openRawResource(rawResIds[position]);
                            byte[] buffer = new byte[1024];
                            int length;
                            try {
                                // Reads up to 1024 bytes at a time until read reports no more
                                // data; the finally block closes both streams even when a read or
                                // write throws.
                                while ((length = inputStream.read(buffer)) > 0) {
                                    outputStream.write(buffer, 0, length);
                                }
                            } finally {
                                inputStream.close();
                                outputStream.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            MainActivity.silencePath = null;
                            MainActivity.delayLabel = null;
                        }
                    }
                    // finish only asks for the activity to be closed, so the following lines still
                    // run. The index is stored for the next time the list is shown, and the
                    // adapter redraws the tick.
                    finish();
                    SoundSettings.selectedDelayIndex = position;
                    adapter.notifyDataSetChanged();
                }
            });

        }

        @Override
        public int getItemCount() {
            return rawResIds.length;
        }

        public class DelayViewHolder extends RecyclerView.ViewHolder {
            public RelativeLayout rowLayout;
            public TextView titleText;
            public ImageView thumbIcon, checkIcon;

            @SuppressLint("WrongConstant")
            public DelayViewHolder(View itemView) {
                super(itemView);

                // Looks up the row's views once per holder and hides the thumbnail, which this
                // list doesn't use.
                rowLayout = itemView.findViewById(R.id.rel);
                titleText = itemView.findViewById(R.id.pretv);
                checkIcon = itemView.findViewById(R.id.ticked);
                thumbIcon = itemView.findViewById(R.id.img);
                thumbIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Deletes entries only one level deep: a nested folder that still has contents stays, since
     * File.delete removes only empty directories, and a dir that isn't a directory is left
     * untouched.
     */
    public void clearDirectory(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                new File(dir, children[i]).delete();
            }
        }
    }


}
