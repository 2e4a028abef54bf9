/*
 * Shows the tracks in rawResIds as a vertical list, titled from trackLabels, so the user can
 * preview one at a time and pick one. Each row calls back into the activity. The play area calls
 * togglePreview, which owns the one previewPlayer and keeps the playing row in previewIndex. The
 * row itself calls chooseTrack, which copies the raw resource to external storage, hands its path
 * and label to MainActivity's static fields, and closes the screen.
 * SoundSettings.selectedMusicIndex remembers the pick so that the check mark shows on that row at
 * the next bind, and onPause stops any preview.
 */
package garnotix.djnamemixer.Appdata.Activity;

import android.media.MediaPlayer;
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

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import garnotix.djnamemixer.R;

import unnamed.SoundSettings;

/**
 * Lists the bundled music tracks. The play control previews a track; tapping a row copies it out
 * of the raw resources and makes it MainActivity's music track.
 */
public class MusicFilesActivity extends AppCompatActivity {
    /**
     * rawResIds and trackLabels are parallel arrays: index i of one describes index i of the
     * other, and rawResIds.length sets the row count, so both must keep the same length and order.
     */
    public static int[] rawResIds = new int[]{R.raw.track1, R.raw.track2, R.raw.track3};
    public static String[] trackLabels = new String[]{"Track 1", "Track 2", "Track 3"};
    public RecyclerView recyclerView;
    public MediaPlayer previewPlayer;
    /**
     * Row of the preview now playing, or -1 when none; only togglePreview sets it to a row, and
     * stopPreview puts it back to -1.
     */
    public int previewIndex = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_music_files2);
        recyclerView = findViewById(R.id.musicListRV);
        FloatingActionButton floatingButton = findViewById(R.id.fab);
        // The layout carries a floating button that gets no listener here, so it is hidden.
        floatingButton.setVisibility(View.GONE);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(new TrackAdapter());
    }

    @Override
    public void onPause() {
        stopPreview();
        super.onPause();
    }

    /**
     * When no player exists it only resets previewIndex, so it may be called in any state, as
     * onPause and togglePreview both do.
     */
    public void stopPreview() {
        if (previewPlayer != null) {
            previewPlayer.stop();
            previewPlayer.release();
            previewPlayer = null;
        }
        previewIndex = -1;
    }

    /** Plays the track, or stops it when it is the one playing. */
    public void togglePreview(int position) {
        // Read before stopPreview, which resets previewIndex to -1. Example: with row 1 playing, a
        // tap on row 1 gives true, so playback just ends; a tap on row 2 gives false, so row 1
        // stops and row 2 starts.
        boolean wasPlaying = previewIndex == position;
        stopPreview();
        if (!wasPlaying) {
            previewPlayer = MediaPlayer.create(this, rawResIds[position]);
            previewPlayer.start();
            previewIndex = position;
        }
    }

    /** Copies the track to the app's .Music folder and makes it the music track. */
    public void chooseTrack(int position) {
        // The folder is named after the app_name string; mkdirs leaves an existing folder as it
        // is.
        File dir = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/.Music");
        dir.mkdirs();
        // The file is named by the resource id's number, so choosing the same track again
        // overwrites the earlier copy.
        File target = new File(dir, rawResIds[position] + ".mp3");
        try (InputStream in = getResources().openRawResource(rawResIds[position]); FileOutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[1024];
            int count;
            // Copies in 1024-byte chunks until read reports the end of the stream with -1.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // After a failed copy the earlier choice in MainActivity and SoundSettings stays as it
            // was, and the screen stays open.
            return;
        }
        // These static fields carry the choice back to MainActivity, since no result intent is
        // sent.
        MainActivity.music1Path = target.getAbsolutePath();
        MainActivity.music1Label = trackLabels[position];
        SoundSettings.selectedMusicIndex = position;
        finish();
    }

    public class TrackAdapter extends RecyclerView.Adapter<TrackAdapter.TrackViewHolder> {
        @Override
        public TrackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TrackViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_items2, null));
        }

        @Override
        public void onBindViewHolder(TrackViewHolder holder, final int position) {
            holder.titleText.setText(trackLabels[position]);
            // The check mark follows the stored index, so the chosen row stays marked when the
            // screen is opened again.
            holder.checkIcon.setVisibility(SoundSettings.selectedMusicIndex == position ? View.VISIBLE : View.GONE);
            holder.playPauseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured at bind time, and both listeners are replaced on every
                    // bind, so a recycled view acts on the row it now shows.
                    togglePreview(position);
                }
            });
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseTrack(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return rawResIds.length;
        }

        public class TrackViewHolder extends RecyclerView.ViewHolder {
            public RelativeLayout rowLayout, playPauseLayout;
            public TextView titleText;
            public ImageView checkIcon;

            public TrackViewHolder(View itemView) {
                super(itemView);
                rowLayout = itemView.findViewById(R.id.rel);
                playPauseLayout = itemView.findViewById(R.id.playPause);
                titleText = itemView.findViewById(R.id.pretv);
                checkIcon = itemView.findViewById(R.id.ticked);
            }
        }
    }
}
