/*
 * Robolectric tests for MyAlbumActivity, run against real audio files in AppUtils.outputFolder
 * that AudioFiles makes with ffmpeg. Each test starts from an emptied folder holding two 2-second
 * tones and a freshly set-up activity. Tests drive the list rows, dialogs and menu the screen
 * shows. They then check the files on disk, SongStore.paths, the media player's state, the intents
 * started and the rows in the stub media provider.
 */
package garnotix.djnamemixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.ContentValues;
import android.content.Context;
import android.os.Process;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

import garnotix.djnamemixer.Appdata.Activity.MyAlbumActivity;
import unnamed.AppUtils;
import unnamed.MediaScanListener;
import unnamed.SongStore;

/** Job 11: My Album lists the saved mixes and plays, shares, deletes and sets them as tones. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {
    private File older, newer;
    private MyAlbumActivity album;
    private ListView list;

    @Before
    public void openAlbum() throws Exception {
        File folder = new File(AppUtils.outputFolder);
        // listFiles gives null when the folder doesn't exist yet, hence the empty array.
        for (File old : folder.listFiles() == null ? new File[0] : folder.listFiles()) {
            old.delete();
        }
        older = AudioFiles.tone(folder, "older.mp3", 440, 2);
        // Putting older a minute back makes the order certain: newer is row 0 and older is row 1
        // in every test.
        older.setLastModified(System.currentTimeMillis() - 60000);
        newer = AudioFiles.tone(folder, "newer.mp3", 660, 2);
        // Media-store inserts under the media authority go to MediaProviderStub, whose rows the
        // ringtone tests read.
        Robolectric.setupContentProvider(MediaProviderStub.class, "media");
        album = Robolectric.buildActivity(MyAlbumActivity.class).setup().get();
        list = album.findViewById(R.id.album_list);
    }

    private View row(int position) {
        // Builds a fresh row view from the adapter each time, so clicks go through the listeners
        // the adapter sets when binding.
        return list.getAdapter().getView(position, null, list);
    }

    private static void idle() {
        // Runs the main-thread tasks that clicks have posted, such as dialog button handlers.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void savedFilesAreListedNewestFirstAndPlayWithSeek() {
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("newer.mp3", ((TextView) row(0).findViewById(R.id.tvFileName2)).getText().toString());
        // Identity, not equality: the adapter must hold the very list in SongStore, so a delete
        // through one shows in the other.
        assertTrue(SongStore.paths == album.adapter.files);

        // This icon opens the player dialog for the row's file.
        row(0).findViewById(R.id.ivSetAsRingtone2).performClick();
        android.app.Dialog player = ShadowDialog.getLatestDialog();
        assertEquals("newer.mp3", ((TextView) player.findViewById(R.id.tvFileName)).getText().toString());
        // The tone is 2 s long and registered with the shadow player by AudioFiles, so the label
        // reads 0:02.
        assertEquals("0:02", ((TextView) player.findViewById(R.id.tvsongTotalDurationLabel)).getText().toString());
        assertTrue(album.adapter.mediaPlayer.isPlaying());

        SeekBar bar = player.findViewById(R.id.songProgressBar);
        // Setting 50 and ending the touch should seek to half the duration: 2000 ms gives 1000 ms.
        bar.setProgress(50);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idle();
        assertEquals(album.adapter.mediaPlayer.getDuration() / 2, album.adapter.mediaPlayer.getCurrentPosition());

        player.findViewById(R.id.tvClose).performClick();
        assertFalse(player.isShowing());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(album.adapter.mediaPlayer).getState());
        // After closing, a second of looper time must leave no task scheduled, so no progress
        // updates keep running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void aFileThatCannotBePlayedIsReportedNotStarted() throws Exception {
        File broken = new File(AppUtils.outputFolder, "broken.mp3");
        // Written after the setup files, so as the newest file it is expected at row 0.
        java.nio.file.Files.write(broken.toPath(), "not audio".getBytes());
        // The shadow player fails with an IOException for exactly the Uri form of this path, so
        // only this file can't be played.
        ShadowMediaPlayer.addException(DataSource.toDataSource(album, Uri.parse(broken.getAbsolutePath())), new java.io.IOException("not audio"));
        // A new activity is built so the list includes the broken file.
        album = Robolectric.buildActivity(MyAlbumActivity.class).setup().get();
        list = album.findViewById(R.id.album_list);

        row(0).findViewById(R.id.ivSetAsRingtone2).performClick();
        assertEquals("This file can't be played", ShadowToast.getTextOfLatestToast());
        assertFalse(album.adapter.mediaPlayer.isPlaying());
    }

    @Test
    public void deleteRemovesOnlyAfterYes() {
        row(1).findViewById(R.id.ivDelete2).performClick();
        // Row 1 is older; choosing No must leave both the file and the list unchanged.
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(older.exists());
        assertEquals(2, list.getAdapter().getCount());

        row(1).findViewById(R.id.ivDelete2).performClick();
        // Yes deletes the file and the row, and SongStore.paths then holds only newer.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(older.exists());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(newer.getAbsolutePath(), SongStore.paths.get(0));
    }

    @Test
    public void shareScansTheFileThenOffersItInAChooser() {
        row(0).findViewById(R.id.ivShare2).performClick();
        // Confirming the share dialog hands the file's path to the media scanner.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(newer.getAbsolutePath()));

        // The scanner answers with the file's media Uri.
        Uri scanned = Uri.parse("content://media/external/audio/media/7");
        // The test calls the listener itself with that Uri, then checks the chooser it starts.
        new MediaScanListener(album.adapter, "Dj Name Mixer").onScanCompleted(newer.getAbsolutePath(), scanned);
        Intent chooser = shadowOf(album).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the share Intent in EXTRA_INTENT, and its stream must be the scanned
        // Uri.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(scanned, share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    private void chooseMenuItem(int position, String item) {
        // A plain row click opens the options menu; the label's index in adapter.menuItems is
        // checked against the shown list and then clicked.
        list.performItemClick(row(position), position, position);
        AlertDialog menu = latestDialog();
        assertEquals(item, menu.getListView().getAdapter().getItem(java.util.Arrays.asList(album.adapter.menuItems).indexOf(item)));
        menu.getListView().performItemClick(null, java.util.Arrays.asList(album.adapter.menuItems).indexOf(item), 0);
        idle();
    }

    private void allowWriteSettings(boolean allowed) {
        AppOpsManager appOps = (AppOpsManager) album.getSystemService(Context.APP_OPS_SERVICE);
        // Sets the write-settings app op, which the code under test sees as that permission
        // granted or refused.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), album.getPackageName(),
                allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    @Test
    public void defaultRingtoneNeedsTheWriteSettingsPermission() {
        allowWriteSettings(false);
        chooseMenuItem(0, "Make Default Ringtone");
        // Refused: the system screen for that permission is opened for a result instead of the
        // tone being set.
        Intent settings = shadowOf(album).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.action.MANAGE_WRITE_SETTINGS", settings.getAction());

        allowWriteSettings(true);
        chooseMenuItem(0, "Make Default Ringtone");
        // Allowed: the default ringtone becomes a content Uri pointing at a row inserted into the
        // stub.
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(album, RingtoneManager.TYPE_RINGTONE);
        assertEquals("content", ringtone.getScheme());
        // Row ids start at 1 here, so id n is list index n - 1.
        ContentValues row = MediaProviderStub.rows.get(Integer.parseInt(ringtone.getLastPathSegment()) - 1);
        assertEquals(newer.getAbsolutePath(), row.getAsString("_data"));
        assertTrue(row.getAsBoolean("is_ringtone"));
    }

    @Test
    public void messageToneIsInsertedAndSetAsNotificationSound() {
        allowWriteSettings(true);
        // Row 1, the older file, becomes the notification sound; only that a sound is set and the
        // toast text are checked.
        chooseMenuItem(1, "Set As Message Tone");
        assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(album, RingtoneManager.TYPE_NOTIFICATION));
        assertEquals("Ringtone set as message tone successfully", ShadowToast.getTextOfLatestToast());
    }
}
