/*
 * Builds the mix in two ffmpeg runs on a new thread started by the constructor. The first run
 * joins the shorter track and MainActivity.silencePath into a cycle file in the cache. The second
 * loops that cycle over the longer track. The track paths are read from MainActivity's static
 * fields when the constructor runs, so later changes do not affect a save already started. The
 * outcome is shown in a toast posted to the main looper, and a saved file is passed to the media
 * scanner.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import garnotix.djnamemixer.Appdata.Activity.MainActivity;

/**
 * Writes the mix off the UI thread: the shorter track followed by the silence gap, repeated ratio
 * times, mixed over the longer track and cut to its length, as name.mp3 in the output folder.
 * reversed means music2 is the longer track.
 */
public class AudioSaver {
    public Context context;
    public String outputPath;
    public Thread thread;

    public AudioSaver(Context context, final int ratio, final boolean reversed, String name) {
        this.context = context;
        File folder = new File(AppUtils.outputFolder);
        folder.mkdirs();
        // A file with the same name is overwritten, since AudioProcessor passes -y.
        outputPath = new File(folder, name + ".mp3").getAbsolutePath();
        final String longer = reversed ? MainActivity.music2Path : MainActivity.music1Path;
        final String shorter = reversed ? MainActivity.music1Path : MainActivity.music2Path;
        final String silence = MainActivity.silencePath;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean saved = save(longer, shorter, silence, ratio);
                if (saved) {
                    AppUtils.notifyNewFile(AudioSaver.this.context, outputPath);
                }
                final String message = saved ? "Saved at " + outputPath : "Saving failed";
                // Toast needs the main thread, so the message is posted to the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(AudioSaver.this.context, message, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
        thread.start();
    }

    public boolean save(String longer, String shorter, String silence, int ratio) {
        File cycle = new File(context.getCacheDir(), "mix_cycle.wav");
        try {
            AudioProcessor processor = new AudioProcessor(context);
            // One cycle is the shorter track and then the gap.
            List<String> cycleArgs = Arrays.asList("-i", shorter, "-i", silence, "-filter_complex",
                    "[0:a][1:a]concat=n=2:v=0:a=1[out]", "-map", "[out]", cycle.getAbsolutePath());
            if (processor.run(cycleArgs) != 0) {
                return false;
            }
            // The cycle plays ratio times in all, mixed over the longer track and cut to it.
            List<String> mixArgs = new ArrayList<>(Arrays.asList("-i", longer, "-stream_loop", String.valueOf(ratio - 1),
                    "-i", cycle.getAbsolutePath(), "-filter_complex",
                    "[0:a][1:a]amix=inputs=2:duration=first:normalize=0[out]", "-map", "[out]", outputPath));
            // -stream_loop counts extra repeats, hence ratio - 1: ratio 3 plays the cycle three
            // times. duration=first ends the mix with the longer track, and normalize=0 keeps both
            // inputs at full level.
            return processor.run(mixArgs) == 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // The cycle file is removed after success, failure and exceptions alike.
            cycle.delete();
        }
    }
}
