/*
 * Covers the song list, the list of songs to join and the merge under Robolectric, with real audio
 * files from the AudioFiles helper registered in MediaProviderStub under the "media" authority.
 * Each test starts from a 2 s 440 Hz file and a 3 s 1760 Hz file in Music; addSong puts each new
 * row first, so "song two" is listed before "song one". selectBoth takes SelectAudioActivity from
 * one song to two through a Get_Content result, and its merge intent then drives
 * AudioMergerActivity, whose output is checked with the ffmpeg command line for length and order.
 * SelectAudioActivity.mergerAdapter and audioProcessor are static, so the test that replaces
 * audioProcessor puts it back in finally.
 */
package garnotix.djnamemixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import garnotix.djnamemixer.Appdata.joiner.AudioAdapter;
import garnotix.djnamemixer.Appdata.joiner.AudioFetcherActivity;
import garnotix.djnamemixer.Appdata.joiner.AudioMergerActivity;
import garnotix.djnamemixer.Appdata.joiner.SelectAudioActivity;
import unnamed.AppUtils;
import unnamed.AudioEntry;
import unnamed.AudioInfo;
import unnamed.SwipeDismissListener;

/** Jobs 12 to 14: the songs list, the songs to join and the merge. */
@RunWith(RobolectricTestRunner.class)
public class JoinerTest {
    /**
     * Both storage permissions, granted before a list opens and answered as denied in the refusal
     * test.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private File dir;
    private File one, two;

    @Before
    public void makeSongs() throws Exception {
        // Setting the provider up runs its onCreate, which clears the static rows left by an
        // earlier test.
        Robolectric.setupContentProvider(MediaProviderStub.class, "media");
        dir = new File(Environment.getExternalStorageDirectory(), "Music");
        one = AudioFiles.tone(dir, "song one.mp3", 440, 2);
        two = AudioFiles.tone(dir, "song two.mp3", 1760, 3);
        MediaProviderStub.addSong(one.getAbsolutePath(), "A", 2000, one.length());
        // The size given is 2,500,000 bytes rather than the file's length, so the list's size text
        // can be checked as 2.5 MB.
        MediaProviderStub.addSong(two.getAbsolutePath(), "B", 3000, 2500000);
    }

    /**
     * Builds the AudioInfo JSON, with the file's path set, that the screens pass in their "item"
     * extras.
     */
    private static String item(File file) {
        AudioInfo info = new AudioInfo(file.getName(), "artist");
        info.path = file.getAbsolutePath();
        return new Gson().toJson(info);
    }

    private AudioFetcherActivity songs(String action) throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        AudioFetcherActivity songs = Robolectric.buildActivity(AudioFetcherActivity.class, new Intent(action)).setup().get();
        // Waits until the adapter has a row for every provider row, so the whole query is shown.
        AudioFiles.await(() -> songs.listView.getAdapter().getCount() == MediaProviderStub.rows.size());
        return songs;
    }

    /** Checks that the Uri is one that other apps can be granted, and that the app serves the file by it. */
    private static void assertOpensFile(File file, android.net.Uri uri) {
        assertEquals("content", uri.getScheme());
        // With no projection the provider returns its default columns; the display name and size
        // must match the file, so the Uri serves this file and not some other one.
        try (android.database.Cursor served = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(served.moveToFirst());
            assertEquals(file.getName(), served.getString(served.getColumnIndexOrThrow("_display_name")));
            assertEquals(file.length(), served.getLong(served.getColumnIndexOrThrow("_size")));
        }
    }

    private static View row(ListView list, int position) {
        // Builds the row view straight from the adapter with no layout pass, so the ListView need
        // not be measured.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void songsAreListedSearchedAndOpened() throws Exception {
        // No file "memo" is ever written, yet it is listed first as the newest row, so the list
        // comes from the provider rows alone.
        MediaProviderStub.addSong(new File(dir, "memo").getAbsolutePath(), "C", 1000, 10);
        AudioFetcherActivity songs = songs(null);
        assertEquals("memo", text(row(songs.listView, 0), R.id.tv_audio_title));
        View first = row(songs.listView, 1);
        // The title drops ".mp3"; 3000 ms shows as 00:03 and 2,500,000 bytes as 2.5 MB.
        assertEquals("song two", text(first, R.id.tv_audio_title));
        assertEquals("Time : 00:03", text(first, R.id.fileduration));
        assertEquals("Size : 2.5 MB", text(first, R.id.filesize));

        // The search ignores case: "ONE" leaves only "song one".
        songs.searchView.setQuery("ONE", false);
        assertEquals(1, songs.listView.getAdapter().getCount());
        row(songs.listView, 0).findViewById(R.id.ll_background).performClick();
        Intent select = shadowOf(songs).getNextStartedActivity();
        assertEquals(SelectAudioActivity.class.getName(), select.getComponent().getClassName());
        // The tapped song reaches SelectAudioActivity as AudioInfo JSON in the "item" extra.
        assertEquals(one.getAbsolutePath(), new Gson().fromJson(select.getStringExtra("item"), AudioInfo.class).path);
    }

    @Test
    public void quickActionsShareAndDeleteASong() throws Exception {
        AudioFetcherActivity songs = songs(null);
        // Row 1 is "song one", since "song two" was added later and sits first.
        row(songs.listView, 1).findViewById(R.id.chkbox).performClick();
        // quickActionMenu is static on AudioAdapter; its track child 1 shares and child 0 deletes,
        // as the checks below show.
        AudioAdapter.quickActionMenu.trackContainer.getChildAt(1).performClick();
        Intent chooser = shadowOf(songs).getNextStartedActivity();
        // The share goes through a chooser, and the share intent itself is the chooser's
        // EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertOpensFile(one, share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        row(songs.listView, 1).findViewById(R.id.chkbox).performClick();
        AudioAdapter.quickActionMenu.trackContainer.getChildAt(0).performClick();
        // Delete removes the file, the list row and the provider row.
        assertFalse(one.exists());
        assertEquals(1, songs.listView.getAdapter().getCount());
        assertEquals(1, MediaProviderStub.rows.size());
    }

    @Test
    public void getContentReturnsTheTappedSong() throws Exception {
        // With the Get_Content action a tap returns the song as the result and finishes, instead
        // of opening the join screen; row 0 is "song two".
        AudioFetcherActivity songs = songs("Get_Content");
        row(songs.listView, 0).findViewById(R.id.ll_background).performClick();
        assertTrue(songs.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(songs).getResultCode());
        assertEquals(two.getAbsolutePath(), new Gson().fromJson(shadowOf(songs).getResultIntent().getStringExtra("item"), AudioInfo.class).path);
    }

    @Test
    public void refusedPermissionLoadsNothingAndTheRationaleAsksAgain() {
        // No permission is granted here, so opening the list requests both with code 1.
        ActivityController<AudioFetcherActivity> controller = Robolectric.buildActivity(AudioFetcherActivity.class).setup();
        AudioFetcherActivity songs = controller.get();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest refused = shadowOf(songs).getLastRequestedPermission();
        assertEquals(1, refused.requestCode);
        // Denying both starts no load task and leaves the adapter empty.
        songs.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertNull(songs.loadTask);
        assertEquals(0, songs.listView.getAdapter().getCount());

        // Once a rationale should be shown, the next resume shows the rationale dialog instead of
        // asking again.
        shadowOf(songs.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        controller.pause().resume();
        // Identity, not equality: the same request object means no new request was made.
        assertTrue(refused == shadowOf(songs).getLastRequestedPermission());
        Dialog rationale = ShadowDialog.getLatestDialog();
        assertEquals(songs.getString(R.string.msg_you_need_access_media), ((TextView) rationale.findViewById(R.id.tv_message)).getText().toString());
        // Allow on the rationale makes a new request, again with code 1.
        rationale.findViewById(R.id.btn_allow).performClick();
        assertFalse(refused == shadowOf(songs).getLastRequestedPermission());
        assertEquals(1, shadowOf(songs).getLastRequestedPermission().requestCode);
    }

    private SelectAudioActivity selectBoth() throws Exception {
        SelectAudioActivity select = Robolectric.buildActivity(SelectAudioActivity.class, new Intent().putExtra("item", item(one))).setup().get();
        // The first song is read in the background; one entry means the read has finished.
        AudioFiles.await(() -> SelectAudioActivity.mergerAdapter.getCount() == 1);
        // With one song the title asks for at least two, and merging is refused with a toast.
        assertEquals("select at least 2 file", select.titleView.getText().toString());

        select.findViewById(R.id.btn_merge).performClick();
        assertEquals(select.getString(R.string.choose_files_to_merge), ShadowToast.getTextOfLatestToast());

        select.findViewById(R.id.addfile).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult add = shadowOf(select).getNextStartedActivityForResult();
        assertEquals("Get_Content", add.intent.getAction());
        // Add file opens the list for a result with Get_Content and code 300; the second song is
        // handed back as that result.
        assertEquals(300, add.requestCode);
        shadowOf(select).receiveResult(add.intent, Activity.RESULT_OK, new Intent().putExtra("item", item(two)));
        AudioFiles.await(() -> SelectAudioActivity.mergerAdapter.getCount() == 2);
        return select;
    }

    private static String entryPath(int position) {
        // Reads the path of the entry at a position in the static merger adapter.
        return ((AudioEntry) SelectAudioActivity.mergerAdapter.getItem(position)).info.path;
    }

    @Test
    public void songsToJoinAreReadReorderedRemovedAndOpened() throws Exception {
        SelectAudioActivity select = selectBoth();
        assertEquals("2 File to be merged", select.titleView.getText().toString());
        // The second entry's read duration is 3000 ms, give or take 60.
        assertEquals(3000, ((AudioEntry) SelectAudioActivity.mergerAdapter.getItem(1)).info.getDuration(), 60);

        // After the swap, row 1 is song one: tapping it opens that file through a content Uri, and
        // ticking row 0 shares song two.
        SelectAudioActivity.mergerAdapter.swapItems(0, 1);
        assertEquals(two.getAbsolutePath(), entryPath(0));
        row(select.listView, 1).findViewById(R.id.ll_background).performClick();
        Intent open = shadowOf(select).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertOpensFile(one, open.getData());
        row(select.listView, 0).findViewById(R.id.chkbox).performClick();
        Intent share = shadowOf(select).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertOpensFile(two, share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // Dismissing position 0 removes song two, leaving song one and the title back at asking
        // for two.
        new SwipeDismissListener(select).onDismiss(select.listView, new int[]{0});
        assertEquals(one.getAbsolutePath(), entryPath(0));
        assertEquals("select at least 2 file", select.titleView.getText().toString());
    }

    @Test
    public void goneAndUnreadableFilesAreDropped() throws Exception {
        ActivityController<SelectAudioActivity> controller = Robolectric.buildActivity(SelectAudioActivity.class, new Intent().putExtra("item", item(one))).setup();
        AudioFiles.await(() -> SelectAudioActivity.mergerAdapter.getCount() == 1);
        // Once its file is deleted, the entry is dropped on the next resume.
        one.delete();
        controller.pause().resume();
        assertEquals(0, SelectAudioActivity.mergerAdapter.getCount());

        // A file with an .mp3 name but text inside fails the read: a read_file_failed dialog shows
        // and no entry is added.
        File text = new File(dir, "notes.mp3");
        java.nio.file.Files.writeString(text.toPath(), "not audio");
        SelectAudioActivity select = Robolectric.buildActivity(SelectAudioActivity.class, new Intent().putExtra("item", item(text))).setup().get();
        AudioFiles.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(select.getString(R.string.read_file_failed), message.getText().toString());
        assertEquals(0, SelectAudioActivity.mergerAdapter.getCount());
    }

    @Test
    public void aProcessorThatCannotRunFailsTheReadAndTheMerge() throws Exception {
        SelectAudioActivity.audioProcessor = new unnamed.AudioProcessor(RuntimeEnvironment.getApplication());
        // The processor's ffmpeg path names a file that does not exist, so both the read on open
        // and the merge must fail.
        SelectAudioActivity.audioProcessor.ffmpeg = new File(dir, "missing ffmpeg").getAbsolutePath();
        try {
            SelectAudioActivity select = Robolectric.buildActivity(SelectAudioActivity.class, new Intent().putExtra("item", item(one))).setup().get();
            AudioFiles.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            assertEquals(select.getString(R.string.read_file_failed), message.getText().toString());

            AudioEntry[] entries = {new AudioEntry(new AudioInfo("song one", "A"), "mp3"), new AudioEntry(new AudioInfo("song two", "B"), "mp3")};
            // The merge intent carries the entries as JSON in "data", the output path in "out" and
            // the input files in "paths"; the files are real, only the processor cannot run.
            Intent merge = new Intent().putExtra("data", new Gson().toJson(entries)).putExtra("out", new File(AppUtils.outputFolder, "never.mp3").getAbsolutePath())
                    .putStringArrayListExtra("paths", new java.util.ArrayList<>(java.util.Arrays.asList(one.getAbsolutePath(), two.getAbsolutePath())));
            AudioMergerActivity merger = Robolectric.buildActivity(AudioMergerActivity.class, merge).setup().get();
            // The merger finishes and shows merge_failed.
            AudioFiles.await(merger::isFinishing);
            assertEquals(merger.getString(R.string.merge_failed), ShadowToast.getTextOfLatestToast());
        } finally {
            // audioProcessor is static; resetting it to null keeps the broken processor out of
            // later tests.
            SelectAudioActivity.audioProcessor = null;
        }
    }

    /**
     * Types a name into the save dialog and presses OK; a refused name leaves the dialog open, so
     * the same dialog takes the next try.
     */
    private void save(Dialog dialog, String name) {
        ((EditText) dialog.findViewById(R.id.ed_file_name)).setText(name);
        dialog.findViewById(R.id.btn_ok).performClick();
    }

    /** Mean volume in dB of one second from the start time, through a 1 kHz high-pass filter. */
    private static double highPassedVolume(File file, double start) throws Exception {
        // -ss before -i seeks the input; two 1 kHz high-pass stages make the cut steeper, so a 440
        // Hz tone falls far more than a 1760 Hz one. volumedetect writes to stderr, merged into
        // stdout here, and "-f null -" discards the audio.
        Process process = new ProcessBuilder("ffmpeg", "-nostdin", "-ss", String.valueOf(start), "-t", "1", "-i", file.getAbsolutePath(),
                "-af", "highpass=f=1000,highpass=f=1000,volumedetect", "-f", "null", "-").redirectErrorStream(true).start();
        java.util.regex.Matcher volume = java.util.regex.Pattern.compile("mean_volume: (-?[0-9.]+) dB")
                .matcher(new String(process.getInputStream().readAllBytes()));
        // No match means ffmpeg failed or printed no volume line.
        assertTrue(volume.find());
        return Double.parseDouble(volume.group(1));
    }

    @Test
    public void mergeRefusesBadNamesAndJoinsTheSongsInOrder() throws Exception {
        SelectAudioActivity select = selectBoth();
        select.findViewById(R.id.btn_merge).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A blank name, a name with a colon and the name of an existing output file are each
        // refused with their own toast.
        save(dialog, " ");
        assertEquals(select.getString(R.string.set_output_name), ShadowToast.getTextOfLatestToast());
        save(dialog, "a:b");
        assertEquals(select.getString(R.string.choose_vaild_name), ShadowToast.getTextOfLatestToast());
        // Creates the output folder and taken.mp3 in it so the name "taken" clashes.
        new File(AppUtils.outputFolder).mkdirs();
        new File(AppUtils.outputFolder, "taken.mp3").createNewFile();
        save(dialog, "taken");
        assertEquals(select.getString(R.string.file_exist), ShadowToast.getTextOfLatestToast());

        // An accepted name finishes the screen and starts the merger; that started intent is what
        // the merger is built from.
        save(dialog, "joined");
        assertTrue(select.isFinishing());
        Intent merge = shadowOf(select).getNextStartedActivity();
        AudioMergerActivity merger = Robolectric.buildActivity(AudioMergerActivity.class, merge).setup().get();
        AudioFiles.await(merger::isFinishing);

        File joined = new File(AppUtils.outputFolder, "joined.mp3");
        // 2 s plus 3 s gives 5000 ms, give or take 100.
        assertEquals(5000, AudioFiles.durationMs(joined.getAbsolutePath()), 100);
        // When done the merger opens the song list and posts one notification.
        assertEquals(AudioFetcherActivity.class.getName(), shadowOf(merger).getNextStartedActivity().getComponent().getClassName());
        NotificationManager notifications = (NotificationManager) merger.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());
        // In order: through a 1 kHz high-pass, the first song's 440 Hz seconds are far quieter.
        assertTrue(highPassedVolume(joined, 0.5) < highPassedVolume(joined, 3) - 20);
    }

    @Test
    public void cancelStopsTheMergeAndRemovesThePartialFile() throws Exception {
        File longOne = new File(dir, "long one.wav");
        File longTwo = new File(dir, "long two.wav");
        // Two 600 s WAV files, 1,200,000 ms together, matching the duration extra, so the merge
        // runs long enough to be cancelled partway.
        AudioFiles.ffmpeg("-f", "lavfi", "-i", "sine=f=440:sample_rate=44100", "-t", "600", longOne.getAbsolutePath());
        AudioFiles.ffmpeg("-f", "lavfi", "-i", "sine=f=660:sample_rate=44100", "-t", "600", longTwo.getAbsolutePath());
        File out = new File(AppUtils.outputFolder, "cancelled.mp3");
        out.getParentFile().mkdirs();
        AudioEntry[] entries = {new AudioEntry(new AudioInfo("long one", "a"), "wav"), new AudioEntry(new AudioInfo("long two", "b"), "wav")};
        Intent merge = new Intent().putExtra("data", new Gson().toJson(entries)).putExtra("out", out.getAbsolutePath())
                .putExtra("duration", 1200000L)
                .putStringArrayListExtra("paths", new java.util.ArrayList<>(java.util.Arrays.asList(longOne.getAbsolutePath(), longTwo.getAbsolutePath())));
        AudioMergerActivity merger = Robolectric.buildActivity(AudioMergerActivity.class, merge).setup().get();
        // Waits until the ffmpeg process exists and the output file has appeared, so cancel hits a
        // merge in progress.
        AudioFiles.await(() -> merger.ffmpegProcess != null && out.exists());

        merger.findViewById(R.id.btn_cancel).performClick();
        // Waits for the process to end so the file check sees the state after it stops.
        merger.ffmpegProcess.waitFor();
        // Cancel removes the partial output, finishes the screen and posts the cancelled
        // notification.
        assertFalse(out.exists());
        assertTrue(merger.isFinishing());
        NotificationManager notifications = (NotificationManager) merger.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(merger.getString(R.string.merge_process_cancelled_notif),
                shadowOf(notifications.getActiveNotifications()[0].getNotification()).getContentTitle().toString());
    }
}
