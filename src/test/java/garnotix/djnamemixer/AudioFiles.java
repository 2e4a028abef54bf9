/*
 * Test helpers that make real audio with the ffmpeg binary and register each file's measured
 * duration with Robolectric's MediaPlayer and MediaMetadataRetriever shadows, so code under test
 * sees true lengths. await lets a test wait for work that ends by posting to the main looper.
 */
package garnotix.djnamemixer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import unnamed.AudioFileInfo;
import unnamed.AudioProcessor;

/** Test audio made with ffmpeg, made known to Robolectric's media shadows. */
final class AudioFiles {
    private AudioFiles() {
    }

    /** Runs ffmpeg with args; fails the test when it fails. */
    static void ffmpeg(String... args) throws Exception {
        // ffmpeg must be on PATH; -nostdin stops it waiting on input, -y overwrites an existing
        // file, and only errors are printed.
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-loglevel", "error", "-y"));
        command.addAll(Arrays.asList(args));
        // inheritIO sends ffmpeg's messages to the test output, and any exit code but 0 fails the
        // test.
        assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
    }

    /** A sine tone (or silence at frequency 0) of the given length, registered with the shadows. */
    static File tone(File dir, String name, int hertz, double seconds) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        // lavfi sources: silent mono at 22050 Hz for frequency 0, else a sine of that frequency at
        // the same rate.
        String source = hertz == 0 ? "anullsrc=r=22050:cl=mono" : "sine=f=" + hertz + ":sample_rate=22050";
        ffmpeg("-f", "lavfi", "-i", source, "-t", String.valueOf(seconds), file.getAbsolutePath());
        register(file.getAbsolutePath());
        return file;
    }

    /** The file's duration in ms as ffmpeg reads it. */
    static long durationMs(String path) throws Exception {
        AudioFileInfo info = new AudioFileInfo(path);
        // AudioProcessor.readInfo fills info.duration, and that value is taken as the file's
        // length.
        new AudioProcessor(RuntimeEnvironment.getApplication()).readInfo(info);
        return info.duration;
    }

    /** Gives MediaPlayer and MediaMetadataRetriever the file's real duration. */
    static void register(String path) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        long duration = durationMs(path);
        // Registered under three data sources, by path and by Uri, because the code may open a
        // file either way and each lookup must match exactly.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo((int) duration, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(path)), new ShadowMediaPlayer.MediaInfo((int) duration, 0));
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(context, Uri.parse(path)),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(duration));
    }

    /** Runs the main looper until the condition holds, for at most 60 s. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Checks the condition, then sleeps 20 ms and idles the looper, so background threads can
        // finish and their posted results run; after 60 s it throws.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
