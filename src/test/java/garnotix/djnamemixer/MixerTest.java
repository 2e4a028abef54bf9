/*
 * Exercises the mixer screen and the screens it opens: the music picker, text to speech, file pick
 * and recording for the second track, the voice preview with echo, the gap clip, playback and
 * saving. MainActivity keeps the track paths and labels as statics and SoundSettings keeps gain
 * and chosen indices, so openMixer clears them and resets inGain before building a fresh screen.
 * Playback is checked through ShadowMediaPlayer states, while saved and echoed files are real
 * audio measured with ffmpeg for length and silence. Each child screen is built from the intent
 * the mixer started, after checking that intent's target.
 */
package garnotix.djnamemixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cafe.adriel.androidaudiorecorder.AudioRecorderActivity;
import garnotix.djnamemixer.Appdata.Activity.DelaytimeActivity;
import garnotix.djnamemixer.Appdata.Activity.EchoParamActivity;
import garnotix.djnamemixer.Appdata.Activity.MainActivity;
import garnotix.djnamemixer.Appdata.Activity.MusicFilesActivity;
import garnotix.djnamemixer.Appdata.Activity.RecordedAudioActivity;
import garnotix.djnamemixer.Appdata.Activity.TextToSpeechActivity;
import unnamed.AppUtils;
import unnamed.SoundSettings;

/** Jobs 3 to 10: the mixer screen and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class MixerTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private File dir;

    @Before
    public void openMixer() throws Exception {
        // These are static, so without the reset a path chosen in an earlier test would still fill
        // a slot here.
        MainActivity.music1Path = null;
        MainActivity.music2Path = null;
        MainActivity.music1Label = null;
        MainActivity.music2Label = null;
        SoundSettings.inGain = "0.6";
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        AudioFiles.register(MainActivity.silencePath);
        dir = new File(Environment.getExternalStorageDirectory(), "test-audio");
    }

    /**
     * Lays the list out at 1080 by 1920 so view holders exist, then returns the row's clickable
     * rel view.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rel);
    }

    private View postfixRow(int position) {
        // Tapping the second slot shows the preReLay panel; its rows 1, 2 and 3 start text to
        // speech, file pick and recording in the tests below.
        main.findViewById(R.id.music2Lay).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.preReLay).getVisibility());
        return row(main.musicListView, position);
    }

    private static <T extends Activity> T open(Intent intent, Class<T> type) {
        // Checks the started intent's target before building that screen, so a wrong target fails
        // here and not later.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void musicTrackIsPreviewedAndChosen() {
        // Robolectric's player needs media info for a data source before it can prepare it; track2
        // gets 20,000 ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://garnotix.djnamemixer/" + R.raw.track2), new ShadowMediaPlayer.MediaInfo(20000, 0));
        main.findViewById(R.id.music1Lay).performClick();
        MusicFilesActivity music = open(shadowOf(main).getNextStartedActivity(), MusicFilesActivity.class);
        RecyclerView list = music.findViewById(R.id.musicListRV);

        ((View) row(list, 1).findViewById(R.id.playPause)).performClick();
        // Play on row 1 previews in the screen's own player; tapping the row then picks track 2,
        // finishes and copies it out to a file over 1000 bytes.
        assertTrue(music.previewPlayer.isPlaying());
        row(list, 1).performClick();

        assertTrue(music.isFinishing());
        assertEquals(1, SoundSettings.selectedMusicIndex);
        assertTrue(new File(MainActivity.music1Path).length() > 1000);
        // The label only shows after the mixer resumes.
        controller.pause().resume();
        assertEquals("Track 2", ((TextView) main.findViewById(R.id.music1)).getText().toString());
    }

    @Test
    public void textToSpeechMakesTheSecondTrackAndRefusesEmptyText() {
        postfixRow(1).performClick();
        TextToSpeechActivity speech = open(shadowOf(main).getNextStartedActivity(), TextToSpeechActivity.class);
        EditText name = speech.findViewById(R.id.ttsText);

        // Empty text sets error_text on the field and leaves the second slot empty.
        speech.findViewById(R.id.convert).performClick();
        assertEquals(speech.getString(R.string.error_text), name.getError().toString());
        assertNull(MainActivity.music2Path);

        name.setText("Alex");
        // The shadow reports success for the next file synthesis, so convert ends with a finished
        // file.
        shadowOf(speech.textToSpeech).simulateSynthesizeToFileResult(android.speech.tts.TextToSpeech.SUCCESS);
        speech.findViewById(R.id.convert).performClick();
        // Runs the main-looper work posted after synthesis so the slot and preview are set.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Alex", MainActivity.music2Label);
        assertTrue(new File(MainActivity.music2Path).exists());
        Intent preview = shadowOf(speech).getNextStartedActivity();
        assertEquals(RecordedAudioActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(MainActivity.music2Path, preview.getStringExtra("path"));
    }

    @Test
    public void pickedFileBecomesTheSecondTrack() throws Exception {
        File voice = AudioFiles.tone(dir, "picked voice.mp3", 880, 1);
        postfixRow(2).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        // A file Uri result sets music2Path to the file's path and shows the file's name.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(voice)));
        assertEquals(voice.getAbsolutePath(), MainActivity.music2Path);
        assertEquals("picked voice.mp3", ((TextView) main.findViewById(R.id.music2)).getText().toString());

        // A MediaStore Uri resolves to the file's path.
        Robolectric.setupContentProvider(MediaProviderStub.class, "media");
        android.content.ContentValues row = new android.content.ContentValues();
        row.put("_data", voice.getAbsolutePath());
        // The insert gives a media row Uri ending in its id, so the mixer must look up _data to
        // reach the path.
        Uri media = main.getContentResolver().insert(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
        // Cleared so the next check passes only if the media Uri result sets it again.
        MainActivity.music2Path = null;
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(media));
        assertEquals(voice.getAbsolutePath(), MainActivity.music2Path);
    }

    @Test
    public void recordingBecomesTheSecondTrackAndCancelSaysSo() {
        postfixRow(3).performClick();
        Intent record = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(AudioRecorderActivity.class.getName(), record.getComponent().getClassName());
        // The recorder is given recordingPath as filePath; on OK that same path becomes the second
        // track and opens in the preview.
        assertEquals(main.recordingPath, record.getStringExtra("filePath"));

        // Cancel leaves the slot empty and says so in a toast.
        shadowOf(main).receiveResult(record, Activity.RESULT_CANCELED, null);
        assertEquals("No audio is recorded.", ShadowToast.getTextOfLatestToast());
        assertNull(MainActivity.music2Path);

        shadowOf(main).receiveResult(record, Activity.RESULT_OK, null);
        assertEquals(main.recordingPath, MainActivity.music2Path);
        Intent preview = shadowOf(main).getNextStartedActivity();
        assertEquals(RecordedAudioActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(main.recordingPath, preview.getStringExtra("path"));
    }

    @Test
    public void voicePreviewPlaysAndEchoIsApplied() throws Exception {
        File voice = AudioFiles.tone(dir, "voice.mp3", 880, 1);
        Intent intent = new Intent().putExtra("path", voice.getAbsolutePath());
        ActivityController<RecordedAudioActivity> previewController = Robolectric.buildActivity(RecordedAudioActivity.class, intent).setup();
        RecordedAudioActivity preview = previewController.get();
        preview.findViewById(R.id.play).performClick();
        assertTrue(preview.player.isPlaying());
        preview.findViewById(R.id.stop).performClick();
        // Stop releases the preview player and clears the field.
        assertNull(preview.player);

        preview.findViewById(R.id.inGainLay).performClick();
        Intent pick = shadowOf(preview).getNextStartedActivity();
        // The gain picker is opened with pp 1; its row 7 sets inGain to 0.8 and finishes.
        assertEquals(1, pick.getIntExtra("pp", 0));
        EchoParamActivity echo = open(pick, EchoParamActivity.class);
        row(echo.recyclerView, 7).performClick();
        assertEquals("0.8", SoundSettings.inGain);
        assertTrue(echo.isFinishing());
        // The new gain shows after the preview resumes.
        previewController.pause().resume();
        assertEquals("0.8", ((TextView) preview.findViewById(R.id.inGainText)).getText().toString());

        preview.findViewById(R.id.apply).performClick();
        AudioFiles.await(preview::isFinishing);
        // Apply writes the echoed voice to echoPath, makes it the second track and finishes.
        assertEquals(preview.echoPath, MainActivity.music2Path);
        // The echo (delay 110 ms) lengthens the voice.
        assertTrue(AudioFiles.durationMs(preview.echoPath) > AudioFiles.durationMs(voice.getAbsolutePath()));
    }

    @Test
    public void delayClipIsCopiedOutAndTicked() {
        main.findViewById(R.id.delayLay).performClick();
        DelaytimeActivity delay = open(shadowOf(main).getNextStartedActivity(), DelaytimeActivity.class);
        // Row 2 is the 10-second gap: it sets the label and index and copies that raw clip out to
        // a file named after its resource id plus .mp3.
        row(delay.recyclerView, 2).performClick();

        assertEquals("10 Seconds", MainActivity.delayLabel);
        assertEquals(2, SoundSettings.selectedDelayIndex);
        assertTrue(MainActivity.silencePath.endsWith(DelaytimeActivity.rawResIds[2] + ".mp3"));
        assertTrue(new File(MainActivity.silencePath).length() > 1000);
    }

    @Test
    public void playLoopsTheShorterTrackWithTheGapAndStopStops() throws Exception {
        MainActivity.music1Path = AudioFiles.tone(dir, "music.mp3", 330, 6).getAbsolutePath();
        MainActivity.music2Path = AudioFiles.tone(dir, "voice.mp3", 880, 1).getAbsolutePath();
        main.findViewById(R.id.play).performClick();
        assertTrue(main.music1Player.isPlaying());
        assertTrue(main.music2Player.isPlaying());

        // Completions are fired by hand: the voice ending starts the gap, and the gap ending
        // starts the voice again, so the shorter track loops with the gap between.
        shadowOf(main.music2Player).invokeCompletionListener();
        assertTrue(main.silencePlayer.isPlaying());
        shadowOf(main.silencePlayer).invokeCompletionListener();
        assertTrue(main.music2Player.isPlaying());

        main.findViewById(R.id.stop).performClick();
        assertFalse(main.music1Player.isPlaying());
        assertFalse(main.music2Player.isPlaying());

        ((SeekBar) main.findViewById(R.id.volumeSB)).setProgress(3);
        // The volume bar's progress becomes the music stream volume, 3 to 3.
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // A screen ended by the system, not by back, still releases its players.
        main.findViewById(R.id.play).performClick();
        MediaPlayer[] players = {main.music1Player, main.music2Player, main.silencePlayer};
        // Ending the screen through pause, stop and destroy must take every player to END, the
        // state after release.
        controller.pause().stop().destroy();
        for (MediaPlayer player : players) {
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        }
    }

    @Test
    public void playAndSaveWithATrackMissingAskForTheTracks() throws Exception {
        MainActivity.music1Path = null;
        // Play and Save both show the music_path_empty alert while a path is missing.
        for (int button : new int[]{R.id.play, R.id.save}) {
            main.findViewById(button).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(main.getString(R.string.music_path_empty), shadowOf(dialog).getMessage().toString());
            dialog.dismiss();
        }

        // A gap clip that could not be copied out, here for a file where its folder goes, counts as missing.
        MainActivity.music1Path = AudioFiles.tone(dir, "music.mp3", 330, 3).getAbsolutePath();
        MainActivity.music2Path = AudioFiles.tone(dir, "voice.mp3", 880, 1).getAbsolutePath();
        File clip = new File(MainActivity.silencePath);
        // Each step must succeed for the setup to hold; the screen built next cannot copy the clip
        // out.
        assertTrue(clip.delete() && clip.getParentFile().delete() && clip.getParentFile().createNewFile());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The gap label reads none once the clip could not be copied, and Play then treats the gap
        // as missing.
        assertEquals(main.getString(R.string.none), ((TextView) main.findViewById(R.id.delaytime)).getText().toString());
        main.findViewById(R.id.play).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.music_path_empty), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void saveRefusesAnEmptyNameAndWritesTheMix() throws Exception {
        // 12 s of music, a 1 s voice and the 2 s gap: ratio 12 / 3 + 1 = 5 cycles, the fifth cut off.
        MainActivity.music1Path = AudioFiles.tone(dir, "music.mp3", 0, 12).getAbsolutePath();
        // The music is a 0 Hz tone and so silent, leaving the voice as the only sound in the mix.
        MainActivity.music2Path = AudioFiles.tone(dir, "voice.mp3", 880, 1).getAbsolutePath();
        main.findViewById(R.id.save).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.editText);

        // A blank name sets error_name on the field and keeps the dialog open for the next name.
        name.setText("  ");
        dialog.findViewById(R.id.okay).performClick();
        assertEquals(main.getString(R.string.error_name), name.getError().toString());

        name.setText("mymix");
        dialog.findViewById(R.id.okay).performClick();
        File mix = new File(AppUtils.outputFolder, "mymix.mp3");
        // The save runs in the background; its toast marks the end.
        AudioFiles.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Saved at " + mix.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        // The mix keeps the music's length, 12000 ms give or take 100.
        assertEquals(12000, AudioFiles.durationMs(mix.getAbsolutePath()), 100);

        // silencedetect reports each quiet stretch of at least 0.5 s; "-f null -" discards the
        // audio.
        Process detect = new ProcessBuilder("ffmpeg", "-nostdin", "-i", mix.getAbsolutePath(), "-af", "silencedetect=d=0.5", "-f", "null", "-")
                .redirectErrorStream(true).start();
        String report = new String(detect.getInputStream().readAllBytes());
        List<Double> starts = new ArrayList<>();
        Matcher matcher = Pattern.compile("silence_start: ([0-9.]+)").matcher(report);
        while (matcher.find()) {
            starts.add(Double.parseDouble(matcher.group(1)));
        }
        // Voice at 0-1, 3-4, 6-7 and 9-10 s with 2 s gaps gives silence starting at 1, 4, 7 and 10
        // s, that is 1 + 3i; the fifth voice would start at 12 s, the end, so there are four
        // starts.
        assertEquals(4, starts.size());
        for (int i = 0; i < 4; i++) {
            assertEquals(1 + 3 * i, starts.get(i), 0.1);
        }
    }
}
