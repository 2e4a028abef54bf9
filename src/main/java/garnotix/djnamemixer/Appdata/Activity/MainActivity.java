/*
 * Lets the user choose two audio tracks and a silence gap, preview them together, and hand the
 * choice to AudioSaver under a name the user types. The selections live in static fields, so
 * onResume copies the static labels back into the text views whenever this screen returns to the
 * front. The second track comes from an overlay list: a list row can clear it, open
 * TextToSpeechActivity, open the system audio picker, or open a recorder, and the picker and
 * recorder results arrive in onActivityResult. Before a preview or a save, calculateDelayRatio
 * sets the reversed flag and works out how many short-track-plus-silence cycles fill the longer
 * track. During a preview, completion listeners chain the players together.
 */
package garnotix.djnamemixer.Appdata.Activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import garnotix.djnamemixer.R;

import cafe.adriel.androidaudiorecorder.AudioRecorderActivity;
import cafe.adriel.androidaudiorecorder.model.AudioChannel;
import cafe.adriel.androidaudiorecorder.model.AudioSampleRate;
import cafe.adriel.androidaudiorecorder.model.AudioSource;

import unnamed.AudioSaver;
import unnamed.FileUtils;
import unnamed.SoundSettings;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set to the most recently created instance in onCreate.
     */
    public static MainActivity instance;
    /**
     * Static, so these selections outlive the activity object; onBackPressed and the back button
     * reset all six to null.
     */
    public static String music1Path;
    public static String music2Path;
    public static String music1Label;
    public static String music2Label;
    /**
     * Holds the silence clip's file path; onCreate defaults it to the first delay entry and sets
     * it to null when that clip can't be copied out.
     */
    public static String silencePath, delayLabel;
    /**
     * Rebuilt on each Play tap, because a released MediaPlayer can't be used again; the completion
     * listeners set these to null when a preview ends.
     */
    public MediaPlayer music1Player, music2Player, silencePlayer;
    public RecyclerView musicListView;
    public MusicListAdapter adapter;
    /**
     * Labels for the overlay list rows, loaded from a string array; the list shows one row per
     * entry, and the row click switch handles positions 0 to 3.
     */
    public String[] postfixes;
    /**
     * Each recording is written to this same fixed file.
     */
    public String recordingPath;
    public SeekBar volumeSeekBar;
    public RelativeLayout music1Layout, music2Layout, delayLayout, overlayLayout;
    public RelativeLayout backLayout;
    public Button saveButton, playButton, stopButton;
    public TextView music1Text, music2Text, delayTimeText;
    /**
     * Index of the overlay row that shows the tick; onResume resets it to 0 when no second-track
     * label is set.
     */
    public int selectedIndex = 0;
    /**
     * Set by calculateDelayRatio: false when the first track is at least as long as the second,
     * true otherwise; the save step passes it to AudioSaver.
     */
    public boolean reversed = false;

    @Override
    public void onBackPressed() {
        // Back works in two stages: if the overlay list is open, it only closes the list and stops
        // any playback; otherwise it clears every selection and leaves the screen.
        if (overlayLayout.getVisibility() == View.VISIBLE) {
            overlayLayout.setVisibility(View.GONE);
            if (music1Player != null) {
                music1Player.stop();
            }
            if (music2Player != null) {
                music2Player.stop();
            }
            if (silencePlayer != null) {
                silencePlayer.stop();
            }
            return;
        }
        music1Path = null;
        music2Path = null;
        music1Label = null;
        music2Label = null;
        silencePath = null;
        delayLabel = null;
        // The indices in SoundSettings go back to 0 here as well, so the next session starts with
        // nothing chosen.
        SoundSettings.selectedMusicIndex = 0;
        SoundSettings.selectedDelayIndex = 0;

        music1Text.setText(R.string.none);
        music2Text.setText(R.string.none);
        delayTimeText.setText(R.string.none);

        if (music1Player != null) {
            music1Player.stop();
            // Reset before release returns each player to the idle state, so release starts from a
            // known state.
            music1Player.reset();
            music1Player.release();
        }

        if (music2Player != null) {
            music2Player.stop();
            music2Player.reset();
            music2Player.release();
        }

        if (silencePlayer != null) {
            silencePlayer.stop();
            silencePlayer.reset();
            silencePlayer.release();
        }
        finish();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(View view) {
        // The three chooser taps first silence any preview with stop and reset; the players are
        // kept, since Play makes new ones anyway.
        switch (view.getId()) {
            case R.id.music1Lay:
                if (music1Player != null) {
                    music1Player.stop();
                    music1Player.reset();
                }
                if (music2Player != null) {
                    music2Player.stop();
                    music2Player.reset();
                }
                if (silencePlayer != null) {
                    silencePlayer.stop();
                    silencePlayer.reset();
                }
                startActivity(new Intent(MainActivity.this, MusicFilesActivity.class));
                break;

            case R.id.music2Lay:
                if (music1Player != null) {
                    music1Player.stop();
                    music1Player.reset();
                }
                if (music2Player != null) {
                    music2Player.stop();
                    music2Player.reset();
                }
                if (silencePlayer != null) {
                    silencePlayer.stop();
                    silencePlayer.reset();
                }
                // The second track is chosen from this overlay, not a separate screen; the refresh
                // redraws the tick on the row at selectedIndex.
                overlayLayout.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
                break;

            case R.id.delayLay:
                if (music1Player != null) {
                    music1Player.stop();
                    music1Player.reset();
                }
                if (music2Player != null) {
                    music2Player.stop();
                    music2Player.reset();
                }
                if (silencePlayer != null) {
                    silencePlayer.stop();
                    silencePlayer.reset();
                }
                startActivity(new Intent(MainActivity.this, DelaytimeActivity.class));
                break;

            case R.id.save:

                // All three paths must be set; a missing one only shows a notice, and the dialog's
                // OK listener does nothing beyond closing it.
                if (music2Path == null || music1Path == null || silencePath == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setTitle(getResources().getString(R.string.dlg_confm_title));
                    builder.setMessage(getResources().getString(R.string.music_path_empty));
                    builder.setPositiveButton(getResources().getString(R.string.okay), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });
                    builder.show();
                } else {
                    // The ratio is computed before the name dialog opens, and the final local lets
                    // the OK listener capture it along with the reversed field.
                    final int ratio = calculateDelayRatio();

                    if (music1Player != null) {
                        music1Player.stop();
                        music1Player.reset();
                    }
                    if (music2Player != null) {
                        music2Player.stop();
                        music2Player.reset();
                    }
                    if (silencePlayer != null) {
                        silencePlayer.stop();
                        silencePlayer.reset();
                    }
                    final Dialog dialog = new Dialog(MainActivity.this);
                    dialog.setContentView(R.layout.rename_d);
                    final EditText nameEditText = dialog.findViewById(R.id.editText);
                    Button okayButton = dialog.findViewById(R.id.okay);
                    Button cancelButton = dialog.findViewById(R.id.cancel);
                    TextView headerText = dialog.findViewById(R.id.heading);
                    headerText.setText(R.string.save);
                    // The suggested name is unique per millisecond, such as the prefix followed by
                    // the current epoch time in milliseconds.
                    nameEditText.setText("Djmusic-" + System.currentTimeMillis());

                    okayButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A blank or whitespace-only name marks the field with an error and
                            // keeps the dialog open; otherwise the trimmed name goes to
                            // AudioSaver.
                            if (nameEditText.getText().toString().trim().isEmpty()) {
                                nameEditText.setError(getString(R.string.error_name));
                            } else {
                                dialog.dismiss();
                                new AudioSaver(getApplicationContext(), ratio, reversed, nameEditText.getText().toString().trim());
                            }
                        }
                    });
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();

                }

                break;
            case R.id.play:

                if (music1Player != null) {
                    music1Player.stop();
                    music1Player.reset();
                    music1Player.release();
                }

                if (music2Player != null) {
                    music2Player.stop();
                    music2Player.reset();
                    music2Player.release();
                }
                if (silencePlayer != null) {
                    silencePlayer.stop();
                    silencePlayer.reset();
                    silencePlayer.release();
                }
                // The new players are created before the path check, so a later Stop or Back tap
                // always finds players that are not null.
                music1Player = new MediaPlayer();
                music2Player = new MediaPlayer();
                silencePlayer = new MediaPlayer();

                if (music1Path == null || music2Path == null || silencePath == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setTitle(getResources().getString(R.string.dlg_confm_title));
                    builder.setMessage(getResources().getString(R.string.music_path_empty));
                    builder.setPositiveButton(getResources().getString(R.string.okay), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });
                    builder.show();
                } else {
                    // The return value is not used here; the call is made to set the reversed
                    // flag.
                    calculateDelayRatio();
                    try {
                        music1Player.setDataSource(music1Path);
                        music2Player.setDataSource(music2Path);
                        silencePlayer.setDataSource(silencePath);


                        // Each prepare() call blocks until its file is ready; the second track
                        // starts first and the first track starts right after it.
                        music2Player.prepare();
                        music2Player.start();

                        music1Player.prepare();
                        music1Player.start();

                        // The silence player is only prepared here, and the completion listeners
                        // below start it later.
                        silencePlayer.prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // On a read failure the preview is abandoned before any listeners are set,
                        // so no alternation takes place.
                        Toast.makeText(MainActivity.this, "This file can't be played", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The longer track plays once, and the shorter track alternates with the
                    // silence clip until it does. With a first track of 60 s, a second of 10 s and
                    // a 2 s gap, the second track and the gap take turns while the first track
                    // keeps playing.
                    if (music1Player.getDuration() > music2Player.getDuration()) {

                        music2Player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                silencePlayer.start();
                            }
                        });

                        silencePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                // start() on a player whose playback has completed plays it again
                                // from the beginning, which keeps the loop going without another
                                // prepare.
                                music2Player.start();
                            }
                        });

                        music1Player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                // When the longer track ends, this tears down the other two
                                // players and then itself, and sets the fields to null so later
                                // taps don't touch released players.
                                music2Player.stop();
                                music2Player.reset();
                                music2Player.release();
                                music2Player = null;
                                silencePlayer.stop();
                                silencePlayer.reset();
                                silencePlayer.release();
                                silencePlayer = null;

                                music1Player.reset();
                                music1Player.release();
                                music1Player = null;

                            }
                        });

                    } else {

                        // The mirror of the branch above: the second track is longer or the same
                        // length, so the first track and the silence take turns.
                        music1Player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                silencePlayer.start();
                            }
                        });

                        silencePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                music1Player.start();
                            }
                        });

                        music2Player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                music1Player.stop();
                                music1Player.reset();
                                music1Player.release();
                                music1Player = null;
                                silencePlayer.stop();
                                silencePlayer.reset();
                                silencePlayer.release();
                                silencePlayer = null;

                                music2Player.reset();
                                music2Player.release();
                                music2Player = null;
                            }
                        });
                    }

                }

                break;

            case R.id.stop:

                // Stop keeps the players but returns them to the idle state, so nothing resumes
                // until Play rebuilds and prepares them.
                if (music1Player != null) {
                    music1Player.stop();
                    music1Player.reset();
                }
                if (music2Player != null) {
                    music2Player.stop();
                    music2Player.reset();
                }
                if (silencePlayer != null) {
                    silencePlayer.stop();
                    silencePlayer.reset();
                }
                break;
            case R.id.back:

                // Same two-stage behaviour as onBackPressed: the on-screen back control first
                // closes the overlay, and only a second press clears the state and finishes.
                if (overlayLayout.getVisibility() == View.VISIBLE) {
                    overlayLayout.setVisibility(View.GONE);
                    if (music1Player != null) {
                        music1Player.stop();
                    }
                    if (music2Player != null) {
                        music2Player.stop();
                    }
                    if (silencePlayer != null) {
                        silencePlayer.stop();
                    }
                    return;
                }
                music1Path = null;
                music2Path = null;
                music1Label = null;
                music2Label = null;
                silencePath = null;
                delayLabel = null;
                SoundSettings.selectedMusicIndex = 0;
                SoundSettings.selectedDelayIndex = 0;
                music1Text.setText(R.string.none);
                music2Text.setText(R.string.none);
                delayTimeText.setText(R.string.none);

                if (music1Player != null) {
                    music1Player.stop();
                    music1Player.reset();
                    music1Player.release();
                }

                if (music2Player != null) {
                    music2Player.stop();
                    music2Player.reset();
                    music2Player.release();
                }

                if (silencePlayer != null) {
                    silencePlayer.stop();
                    silencePlayer.reset();
                    silencePlayer.release();
                }

                finish();

                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        music1Layout = findViewById(R.id.music1Lay);
        music2Layout = findViewById(R.id.music2Lay);
        delayLayout = findViewById(R.id.delayLay);
        backLayout = findViewById(R.id.back);
        music1Text = findViewById(R.id.music1);
        music2Text = findViewById(R.id.music2);
        delayTimeText = findViewById(R.id.delaytime);
        overlayLayout = findViewById(R.id.preReLay);
        saveButton = findViewById(R.id.save);
        playButton = findViewById(R.id.play);
        stopButton = findViewById(R.id.stop);
        volumeSeekBar = findViewById(R.id.volumeSB);
        musicListView = findViewById(R.id.musiclistRecyclerView);

        music1Player = new MediaPlayer();
        music2Player = new MediaPlayer();
        silencePlayer = new MediaPlayer();
        adapter = new MusicListAdapter();
        instance = MainActivity.this;

        // The hidden recordings folder under the app-named folder in external storage must exist
        // before the recorder is given a path inside it.
        File file = new File(Environment.getExternalStorageDirectory(), "/" + getResources().getString(R.string.app_name) + "/" + ".Recordings");
        if (!file.exists()) {
            //noinspection ResultOfMethodCallIgnored
            file.mkdirs();
        }

        recordingPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/.Recordings/RecordedAudio.mp3";


        music1Layout.setOnClickListener(this);
        music2Layout.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        delayLayout.setOnClickListener(this);
        postfixes = getResources().getStringArray(R.array.postfix);

        // One vertical row per postfixes entry; setHasFixedSize fits because the row count is
        // fixed once the array is loaded.
        musicListView.setHasFixedSize(true);
        musicListView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        musicListView.setAdapter(adapter);

        try {
            final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                // The bar's range matches the music stream's volume steps, and it starts at the
                // current level, so each bar position maps to one volume step.
                volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            }

            volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    // Each move sets the music stream volume directly, with no flags, so no system
                    // volume panel appears.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Defaults the gap to the first delay entry. The file name is the raw resource's numeric
        // id plus ".mp3", which pairs each copied clip with its resource.
        silencePath = Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/.Silence" + File.separator + DelaytimeActivity.rawResIds[0] + ".mp3";
        delayLabel = DelaytimeActivity.delayLabels[0];

        File mp3File = new File(silencePath);
        // The silence clip is a raw resource, and MediaPlayer and the duration lookup are given it
        // as a file path, so it is copied out to external storage once.
        if (!mp3File.exists()) {
            File root = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name));
            if (!root.exists()) {
                // Each mkdir() makes one folder level; the app root is made first so the hidden
                // silence folder can be made inside it.
                root.mkdir();
            }
            File dir = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/.Silence");
            if (!dir.exists()) {
                dir.mkdir();
            }
            String fileName = DelaytimeActivity.rawResIds[0] + ".mp3";
            try {
                // Copy the raw silence resource to external storage in 1 KB chunks.
                byte[] buffer = new byte[1024];
                int count;
                FileOutputStream fos = new FileOutputStream(dir.getAbsolutePath() + File.separator + fileName);
                InputStream ins = getResources().openRawResource(DelaytimeActivity.rawResIds[0]);
                try {
                    // read() returns -1 at the end of the stream, so the loop ends there; each
                    // pass writes only the bytes that were actually read.
                    while ((count = ins.read(buffer)) > 0) {
                        fos.write(buffer, 0, count);
                    }
                } finally {
                    // The finally block closes both streams whether or not the copy finishes.
                    ins.close();
                    fos.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
                // Without its clip the gap counts as not chosen.
                silencePath = null;
                delayLabel = null;
            }
        }
    }

    @Override
    public void onDestroy() {
        // However the screen ends, its players end with it.
        if (music1Player != null) {
            music1Player.release();
        }
        if (music2Player != null) {
            music2Player.release();
        }
        if (silencePlayer != null) {
            silencePlayer.release();
        }
        super.onDestroy();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the picker or recorder closes the overlay list.
        overlayLayout.setVisibility(View.GONE);

        // Request code 1 is the system audio picker opened by list row 2; its content URI is
        // turned into a file path, and the label is the text after the last slash.
        if (requestCode == 1 && data != null) {
            try {
                music2Path = FileUtils.getPath(getApplicationContext(), data.getData());

                music2Label = music2Path.substring(music2Path.lastIndexOf("/") + 1);
                music2Text.setText(music2Label);

            } catch (Exception e) {
                e.printStackTrace();
                // If getPath yields null, substring throws, and this branch moves the tick back to
                // the first row.
                selectedIndex = 0;
            }
        }

        // Request code 0 is the recorder opened by list row 3; on success the fixed recording file
        // becomes the second track, and a screen for that recording opens.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                music2Path = recordingPath;
                music2Label = music2Path.substring(music2Path.lastIndexOf("/") + 1);
                music2Text.setText(music2Label);
                Intent intent = new Intent(MainActivity.this, RecordedAudioActivity.class);
                intent.putExtra("path", recordingPath);
                startActivity(intent);
            } else if (resultCode == RESULT_CANCELED) {
                // Oops! User has canceled the recording

                selectedIndex = 0;
                Toast.makeText(MainActivity.this, "No audio is recorded.", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onResume() {
        overlayLayout.setVisibility(View.GONE);
        // setText with a null label would leave the view empty, so each null label is replaced
        // with the "none" text below.
        music1Text.setText(music1Label);
        music2Text.setText(music2Label);
        delayTimeText.setText(delayLabel);


        if (music1Label == null) {
            music1Text.setText(R.string.none);
        }
        if (music2Label == null) {
            music2Text.setText(R.string.none);
            selectedIndex = 0;
        }
        if (delayLabel == null) {
            delayTimeText.setText(R.string.none);
        }
        super.onResume();
    }

    /**
     * Reads the duration metadata in milliseconds as text and parses it to an int; the path is
     * parsed into a Uri for MediaMetadataRetriever.
     */
    public final int getTrackDuration(String file) {
        Uri uri = Uri.parse(file);

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(getApplicationContext(), uri);
        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Integer.parseInt(duration);
    }

    // How many times the shorter track plus the silence gap fits into the longer track, plus one.
    public final int calculateDelayRatio() {
        int music1Time = getTrackDuration(music1Path);
        int music2Time = getTrackDuration(music2Path);
        int silenceTime = getTrackDuration(silencePath);
        int ratio;

        if (music1Time >= music2Time) {
            ratio = (music1Time / (music2Time + silenceTime)) + 1;
            reversed = false;
        } else {
            ratio = (music2Time / (music1Time + silenceTime)) + 1;
            reversed = true;
        }
        return ratio;
    }

    /**
     * Draws the overlay rows for choosing where the second track comes from; the clicked position
     * decides the action.
     */
    public class MusicListAdapter extends RecyclerView.Adapter {
        @Override
        public int getItemCount() {
            return postfixes.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the row's own root layout parameters are not applied
            // by the list.
            return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_items2, null));
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {
            final ItemViewHolder holder = (ItemViewHolder) viewHolder;
            // The play/pause area of the row layout is always hidden in this list.
            holder.playPauseLayout.setVisibility(View.GONE);
            holder.previewText.setText(postfixes[position]);
            // Both branches are needed, because recycled rows keep the visibility they were given
            // for an earlier position.
            if (selectedIndex == position) {
                holder.tickedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.tickedIcon.setVisibility(View.GONE);
            }
            holder.relLayout.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("WrongConstant")
                @Override
                public void onClick(View view) {

                    // selectedIndex is set here without a refresh, so the tick moves when the
                    // overlay is next opened and the list is redrawn.
                    switch (position) {
                        case 0:
                            // Row 0 clears the second track and shows that row's own label in its
                            // place; of the four actions, only this one closes the overlay itself.
                            overlayLayout.setVisibility(View.GONE);
                            selectedIndex = 0;
                            MainActivity.music2Path = null;
                            MainActivity.music2Label = null;
                            music2Text.setText(postfixes[0]);
                            break;
                        case 1:
                            selectedIndex = 1;
                            // Rows 1 and 3 write the same four string values into SoundSettings
                            // before opening the next screen.
                            SoundSettings.inGain = "0.6";
                            SoundSettings.outGain = "0.6";
                            SoundSettings.delay = "110";
                            SoundSettings.decay = "0.5";

                            startActivity(new Intent(getApplicationContext(), TextToSpeechActivity.class));
                            break;
                        case 2:
                            selectedIndex = 2;
                            Intent intent = new Intent();
                            intent.setType("audio/*");
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            startActivityForResult(intent, 1);
                            break;
                        case 3:
                            selectedIndex = 3;
                            SoundSettings.inGain = "0.6";
                            SoundSettings.outGain = "0.6";
                            SoundSettings.delay = "110";
                            SoundSettings.decay = "0.5";
                            // The recorder writes to recordingPath in 48 kHz stereo from the
                            // microphone, waits for the user to start, and keeps the screen on;
                            // request code 0 brings its result back to onActivityResult.
                            intent = new Intent(MainActivity.this, AudioRecorderActivity.class);
                            intent.putExtra("filePath", recordingPath);
                            intent.putExtra("color", getResources().getColor(R.color.colorPrimary));
                            intent.putExtra("source", AudioSource.MIC);
                            intent.putExtra("channel", AudioChannel.STEREO);
                            intent.putExtra("sampleRate", AudioSampleRate.HZ_48000);
                            intent.putExtra("autoStart", false);
                            intent.putExtra("keepDisplayOn", true);
                            startActivityForResult(intent, 0);

                            break;
                    }
                }
            });

        }

        /**
         * Looks up the row's views once, when the row is created, so binding doesn't search the
         * view tree again.
         */
        public class ItemViewHolder extends RecyclerView.ViewHolder {
            public TextView previewText;
            public RelativeLayout playPauseLayout, relLayout;
            public ImageView tickedIcon;

            public ItemViewHolder(View view) {
                super(view);
                relLayout = view.findViewById(R.id.rel);
                playPauseLayout = view.findViewById(R.id.playPause);
                previewText = view.findViewById(R.id.pretv);
                tickedIcon = view.findViewById(R.id.ticked);

            }
        }
    }
}
