/*
 * Lets the user hear the voice file named in the "path" extra and render an echoed copy of it.
 * Each of four rows opens EchoParamActivity with "pp" set to 1 through 4. The four values live in
 * SoundSettings, and onResume shows them again on return. applyEcho builds an ffmpeg aecho filter
 * from them and runs AudioProcessor on a background thread. On exit code 0 it sets
 * MainActivity.music2Path to the echoed file and closes; otherwise it shows a toast and stays
 * open. play and stop share the one player field, and onPause stops it.
 */
package garnotix.djnamemixer.Appdata.Activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import garnotix.djnamemixer.R;

import unnamed.AudioProcessor;
import unnamed.SoundSettings;

/**
 * Previews the voice track ("path") and applies an echo with the four SoundSettings values; the
 * echoed copy becomes MainActivity's second track.
 */
public class RecordedAudioActivity extends AppCompatActivity {
    /**
     * Source voice file from the launching intent; the echo path is derived from its folder, so it
     * must be present.
     */
    public String path;
    /**
     * EchoAudio.mp3 beside the source file; each apply writes over it, since AudioProcessor passes
     * -y.
     */
    public String echoPath;
    public MediaPlayer player;
    public TextView inGainText, outGainText, delayText, decayText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recorded_audio);
        path = getIntent().getStringExtra("path");
        echoPath = new File(new File(path).getParentFile(), "EchoAudio.mp3").getAbsolutePath();
        inGainText = findViewById(R.id.inGainText);
        outGainText = findViewById(R.id.outGainText);
        delayText = findViewById(R.id.delayText);
        decayText = findViewById(R.id.decayText);
        int[] rows = {R.id.inGainLay, R.id.outGainLay, R.id.delayLay, R.id.decayLay};
        for (int i = 0; i < rows.length; i++) {
            // Row i sends i + 1, so inGainLay sends 1 and decayLay sends 4; the order of the rows
            // array fixes which number each row sends.
            final int paramType = i + 1;
            findViewById(rows[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(RecordedAudioActivity.this, EchoParamActivity.class);
                    intent.putExtra("pp", paramType);
                    startActivity(intent);
                }
            });
        }
        findViewById(R.id.play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });
        findViewById(R.id.stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stop();
            }
        });
        findViewById(R.id.apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyEcho();
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed here rather than in onCreate, so values changed on the parameter screen show
        // on return.
        inGainText.setText(SoundSettings.inGain);
        outGainText.setText(SoundSettings.outGain);
        delayText.setText(SoundSettings.delay);
        decayText.setText(SoundSettings.decay);
    }

    @Override
    public void onPause() {
        stop();
        super.onPause();
    }

    public void play() {
        // Releasing any earlier player first keeps a single playback running when play is tapped
        // repeatedly.
        stop();
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
            player.start();
        } catch (IOException e) {
            // An unreadable file is only logged, and nothing plays.
            e.printStackTrace();
        }
    }

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /** Writes the echoed copy with ffmpeg's aecho off the UI thread, then closes. */
    public void applyEcho() {
        stop();
        // Example: settings 0.8, 0.9, 1000 and 0.3 give aecho=0.8:0.9:1000:0.3, in the order in
        // gain, out gain, delay, decay.
        final String filter = "aecho=" + SoundSettings.inGain + ":" + SoundSettings.outGain + ":" + SoundSettings.delay + ":" + SoundSettings.decay;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int result;
                try {
                    // The AudioProcessor constructor throws IOException when ffmpeg is not found,
                    // so that case also lands in the catch as a failure.
                    result = new AudioProcessor(RecordedAudioActivity.this).run(Arrays.asList("-i", path, "-af", filter, echoPath));
                } catch (IOException | InterruptedException e) {
                    result = -1;
                }
                // Any nonzero exit code, like a thrown exception, counts as failure.
                final boolean done = result == 0;
                // finish and the toast must run on the main thread, so the outcome is posted
                // there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (done) {
                            MainActivity.music2Path = echoPath;
                            finish();
                        } else {
                            Toast.makeText(RecordedAudioActivity.this, R.string.echo_failed, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }).start();
    }
}
