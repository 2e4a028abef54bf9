/*
 * Backs a list of saved audio files, where each row shows a file name on alternating backgrounds
 * and three icons that start the share, delete and playback flows. Share and delete first ask for
 * confirmation in AlertDialogs whose YES listeners keep the row position. Deletion removes the
 * file from disk and from the shared list, then refreshes the list. Playback runs in a custom
 * dialog with one MediaPlayer held in a field, and a Runnable reposts itself every 100 ms to
 * redraw the elapsed time, the total time and the seek bar. MenuClickListener turns a chosen menu
 * label into playing, assigning to a contact, or inserting a MediaStore row and making it the
 * default ringtone or notification tone, and on API 23 and up it first checks for write-settings
 * access.
 */
package garnotix.djnamemixer.Appdata.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import garnotix.djnamemixer.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import unnamed.MediaScanListener;
import unnamed.SongStore;
import unnamed.TimeFormatter;

public class MyCreationAudioJoinerAdapter extends BaseAdapter {

    /**
     * The list reference the caller passed in. DeleteClickListener removes entries from this same
     * object, so the caller sees the list shrink too.
     */
    public ArrayList<String> files;
    public Context context;

    /**
     * Created with the looper of the thread that builds the adapter. progressUpdater and the seek
     * listener post to it, so that thread must have a looper, normally the UI thread.
     */
    public Handler handler = new Handler();
    /**
     * These fields are overwritten as views are bound. tvFileName is set both by getView for the
     * row label and by showPlayDialog for the dialog title. The two duration labels always belong
     * to the latest play dialog, and progressUpdater writes to those.
     */
    public TextView tvSongCurrentDuration, tvFileName, tvClose, tvSongTotalDuration;
    public SeekBar songProgressBar;
    /**
     * Used to format milliseconds as label text and to map between playback position and seek-bar
     * progress in both directions.
     */
    public TimeFormatter timeFormatter = new TimeFormatter();
    /**
     * showPlayDialog releases and replaces this on every call, and progressUpdater always reads
     * whatever player is here now.
     */
    public MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * These point at whichever row getView bound last. The click listeners capture position
     * instead, so they don't depend on these fields.
     */
    public ImageView ivShare, ivDelete, ivSetAsRingtone;
    public LinearLayout ll;

    /**
     * MenuClickListener reads these by dialog index and matches the lowercased text against its
     * switch cases, so the wording must stay in step with those cases.
     */
    public String menuItems[] = {"Play", "Make Default Ringtone", "Assign To Contact", "Set As Message Tone"};

    /**
     * On each tick it reads the duration and position of whatever player the mediaPlayer field
     * holds now, then writes both labels and the bar.
     */
    public Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            long totalDuration = mediaPlayer.getDuration();
            long currentDuration = mediaPlayer.getCurrentPosition();

            // Displaying Total Duration time
            tvSongTotalDuration.setText("" + timeFormatter.format(totalDuration));
            // Displaying time completed playing
            tvSongCurrentDuration.setText("" + timeFormatter.format(currentDuration));

            int progress = (int) (timeFormatter.toProgress(currentDuration, totalDuration));
            songProgressBar.setProgress(progress);
            // Reposting makes this a 100 ms loop. It stops only when removeCallbacks runs in
            // showPlayDialog's error path, in the seek listener or in the Close handler.
            handler.postDelayed(this, 100);
        }
    };


    /**
     * Keeps the given list itself, so any later change to it by either side shows in the adapter.
     */
    public MyCreationAudioJoinerAdapter(ArrayList<String> files, Context c) {
        this.files = files;
        this.context = c;
    }

    /**
     * Shared entry point for the row's ringtone icon and the "Play" menu action in
     * MenuClickListener.
     */
    public static void openPlayDialog(MyCreationAudioJoinerAdapter adapter, int position) {
        adapter.showPlayDialog(position);
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the index, so after a deletion every later row's id moves down by one.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A recycled row is reused as is, and only a missing one is inflated. That is why every
        // view and listener below is set again on each bind.
        if (row == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            row = inflater.inflate(R.layout.mycreationaudioconvertor_list_item, null);
        }
        ImageView fileIcon = (ImageView) row.findViewById(R.id.ivFileIcon2);

        ivShare = row.findViewById(R.id.ivShare2);
        ivDelete = row.findViewById(R.id.ivDelete2);
        tvFileName = row.findViewById(R.id.tvFileName2);
        ivSetAsRingtone = row.findViewById(R.id.ivSetAsRingtone2);
        ll = row.findViewById(R.id.rel);

        // Odd positions get myalbum_1 and even ones myalbum_2, so position 3 gives 3 % 2 = 1 and
        // myalbum_1. Both branches set a drawable, because a recycled row would otherwise keep its
        // old background.
        if (position % 2 == 1) {
            ll.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.myalbum_1));
        } else {
            ll.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.myalbum_2));
        }
        // Only the last path segment is shown, not the full path.
        tvFileName.setText(new File(files.get(position)).getName());
        // Listeners are replaced on every bind, so a recycled row never acts on the position it
        // was bound to before.
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                builder.setTitle("Confirm Share...");
                builder.setMessage("Are you sure you want Share this?");
                // Add the buttons
                // The confirm listener keeps the position from bind time and uses it only when YES
                // is pressed.
                builder.setPositiveButton("YES", new ShareClickListener(MyCreationAudioJoinerAdapter.this, position));
                builder.setNegativeButton("NO", new CancelClickListener());

                // Create the AlertDialog
                builder.show();
            }
        });

        ivDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                builder.setTitle("Confirm Delete...");
                builder.setMessage("Are you sure you want delete this?");
                // Add the buttons
                // Deletion happens only on YES; NO just closes the dialog.
                builder.setPositiveButton("YES", new DeleteClickListener(MyCreationAudioJoinerAdapter.this, position));
                builder.setNegativeButton("NO", new CancelClickListener());

                // Create the AlertDialog
                builder.show();
            }
        });

        ivSetAsRingtone.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // Despite the icon's name, this opens the playback dialog and changes no ringtone.
                MyCreationAudioJoinerAdapter.openPlayDialog(MyCreationAudioJoinerAdapter.this, position);
            }
        });

        return row;
    }

    /**
     * Sends ACTION_EDIT with the given URI to an explicit activity in another package, with
     * request code 1. Context must be an Activity. Any exception is caught and ignored, including
     * a ClassCastException from the cast or ActivityNotFoundException when that package is absent,
     * so the call then does nothing.
     */
    public final void assignToContact(Uri uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_EDIT, uri);
            intent.setClassName("videoeditorzone.musiccutter.ringtonemaker", "videoeditorzone.musiccutter.ringtonemaker.ChooseContactActivity");
            ((Activity) context).startActivityForResult(intent, 1);
        } catch (Exception e) {

        }
    }


    /**
     * position is a list index. The title comes from SongStore.paths and the audio from files, so
     * both lists must hold the same entry at this index.
     */
    public final void showPlayDialog(final int position) {
        // The new player is built before the old one is released. Once the field is reassigned,
        // progressUpdater reads only mp.
        final MediaPlayer mp = new MediaPlayer();
        mediaPlayer.release();
        mediaPlayer = mp;

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.play_audio_in_dialog);
        // Back presses and outside taps cannot dismiss the dialog, so Close is the path that stops
        // the updates and releases the player.
        dialog.setCancelable(false);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // The window's current attributes are copied first, so only width, height and gravity
        // change.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);


        songProgressBar = (SeekBar) dialog.findViewById(R.id.songProgressBar);
        tvFileName = (TextView) dialog.findViewById(R.id.tvFileName);
        tvClose = (TextView) dialog.findViewById(R.id.tvClose);
        tvSongTotalDuration = (TextView) dialog.findViewById(R.id.tvsongTotalDurationLabel);
        tvSongCurrentDuration = (TextView) dialog.findViewById(R.id.tvsongCurrentDurationLabel);

        tvFileName.setText(new File(SongStore.paths.get(position)).getName());
        // Posted before prepare, but prepare runs synchronously on this thread, so the first tick
        // cannot fire until this method returns.
        handler.postDelayed(progressUpdater, 100);


        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
        Uri uri = Uri.parse(files.get(position));
        // Only IOException is handled. In that case the updates are cancelled, a toast is shown
        // and the method returns before the dialog is shown, so no dialog appears.
        try {
            mp.setDataSource(context, uri);
            mp.prepare();

        } catch (IOException e1) {
            e1.printStackTrace();
            handler.removeCallbacks(progressUpdater);
            Toast.makeText(context, "This file can't be played", Toast.LENGTH_SHORT).show();
            return;
        }
        mp.start();

        // set Progress bar values
        int totalDuration = mp.getDuration();
        // The labels are filled at once, so they are not blank during the first 100 ms before
        // progressUpdater takes over.
        long currentDuration = mp.getCurrentPosition();

        // Displaying Total Duration time
        tvSongTotalDuration.setText("" + timeFormatter.format(totalDuration));
        // Displaying time completed playing
        tvSongCurrentDuration.setText("" + timeFormatter.format(currentDuration));

        // Set Progress bar Listener
        songProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {


            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Updates stay off during the seek. The bar's progress is converted back to
                // milliseconds against the current duration, and only then does the loop restart.
                handler.removeCallbacks(progressUpdater);
                int totDur = mp.getDuration();
                int currentPosition = timeFormatter.toPosition(seekBar.getProgress(), totDur);

                mp.seekTo(currentPosition);

                // update timer progress again
                handler.postDelayed(progressUpdater, 100);
            }


            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // remove message Handler from updating progress bar
                handler.removeCallbacks(progressUpdater);
            }


            // Left empty because the seek is applied only when the touch ends, not on every
            // change.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });


        // Stop and reset run only while playing; closing always stops the updates and releases
        // the player.
        tvClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stop and reset run only while the player is still playing, but the updates are
                // removed and the player released in every case.
                if (mp.isPlaying()) {
                    mp.stop();
                    mp.reset();
                }
                handler.removeCallbacks(progressUpdater);
                mp.release();
                dialog.dismiss();
            }
        });

        // The dialog is created and then shown.
        dialog.create();
        dialog.show();

    }

    /**
     * Has no constructor, so whoever builds it must set adapter and position first, and which must
     * be a valid index into adapter.menuItems. Labels map to codes: play is 0, make default
     * ringtone is 1, assign to contact is 2 and set as message tone is 3. An unmatched label
     * leaves -1, which matches no branch, so nothing happens.
     */
    public static class MenuClickListener implements DialogInterface.OnClickListener {
        public MyCreationAudioJoinerAdapter adapter;
        public int position;

        @Override // android.content.DialogInterface.OnClickListener
        public void onClick(DialogInterface dialog, int which) {
            // Lowercasing lets the labels match the cases: which = 3 gives "Set As Message Tone",
            // which becomes "set as message tone" and then action 3.
            String selectedItem = this.adapter.menuItems[which].toLowerCase();
            int action = -1;
            switch (selectedItem) {
                case "set as message tone":
                    action = 3;
                    break;
                case "make default ringtone":
                    action = 1;
                    break;
                case "assign to contact":
                    action = 2;
                    break;
                case "play":
                    action = 0;
                    break;
                default:
                    break;
            }
            // Action 1 skips both inner branches and falls to the final else-if chain, which sets
            // the default ringtone.
            if (action == 0) {
                MyCreationAudioJoinerAdapter.openPlayDialog(this.adapter, this.position);
                dialog.dismiss();
            } else if (action != 1) {
                if (action == 2) {
                    // The URI comes from SongStore.paths, not from the adapter's files list, so
                    // both must hold the same entry at this position.
                    this.adapter.assignToContact(Uri.parse(SongStore.paths.get(this.position)));
                    dialog.dismiss();
                } else if (action == 3) {
                    // Changing system tones needs the write-settings permission on API 23+
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(this.adapter.context)) {
                        // When write-settings access is missing, the else branch instead opens the
                        // system write-settings screen for this package with request code 200 and
                        // does not dismiss the menu.
                        File file = new File(SongStore.paths.get(this.position));
                        ContentValues values = new ContentValues();
                        values.put("_data", file.getAbsolutePath());
                        // The title and artist are fixed strings here, unlike the ringtone branch,
                        // which uses the file name.
                        values.put("title", "My Song title");
                        values.put("mime_type", "audio/mpeg");
                        values.put("artist", "Some Artist");
                        values.put("is_ringtone", Boolean.valueOf(false));
                        // Only the notification flag is true, so the row is marked as a
                        // notification sound.
                        values.put("is_notification", Boolean.valueOf(true));
                        values.put("is_alarm", Boolean.valueOf(false));
                        values.put("is_music", Boolean.valueOf(false));
                        Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());

                        // insert returns the URI of the new row, and that URI becomes the default
                        // notification tone.
                        Uri newUri = this.adapter.context.getContentResolver().insert(uri, values);

                        RingtoneManager.setActualDefaultRingtoneUri(this.adapter.context, RingtoneManager.TYPE_NOTIFICATION, newUri);
                        Toast.makeText(this.adapter.context, "Ringtone set as message tone successfully", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    } else {
                        ((Activity) this.adapter.context).startActivityForResult(new Intent("android.settings.action.MANAGE_WRITE_SETTINGS", Uri.parse(new StringBuilder("package:").append(this.adapter.context.getPackageName()).toString())), 200);
                    }
                }
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(this.adapter.context)) {
                // Like the message-tone branch, this inserts a MediaStore row, flagged as a
                // ringtone, and makes that row's URI the default.
                File file = new File(SongStore.paths.get(this.position));
                // Only the data path, title, mime type and ringtone flag are set here.
                ContentValues values = new ContentValues();
                values.put("_data", file.getAbsolutePath());
                values.put("title", file.getName());
                values.put("mime_type", "audio/mpeg");
                values.put("is_ringtone", Boolean.valueOf(true));
                Uri newUri = this.adapter.context.getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath()), values);
                // Makes the inserted row's URI the system default ringtone.
                RingtoneManager.setActualDefaultRingtoneUri(this.adapter.context, RingtoneManager.TYPE_RINGTONE, newUri);
                Toast.makeText(this.adapter.context, R.string.default_ringtone_success_message, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            } else {
                ((Activity) this.adapter.context).startActivityForResult(new Intent("android.settings.action.MANAGE_WRITE_SETTINGS", Uri.parse(new StringBuilder("package:").append(this.adapter.context.getPackageName()).toString())), 200);
            }
        }
    }

    /**
     * Holds the position captured when the row was bound. It deletes the file at that index in
     * files, then removes the entry from the list.
     */
    public static class DeleteClickListener implements DialogInterface.OnClickListener {
        public final MyCreationAudioJoinerAdapter adapter;
        public final int position;

        public DeleteClickListener(MyCreationAudioJoinerAdapter adapter, int i) {
            this.adapter = adapter;
            this.position = i;
        }

        @Override // android.content.DialogInterface.OnClickListener
        public void onClick(DialogInterface dialog, int id) {
            File file = new File(this.adapter.files.get(this.position));
            // The entry is removed from the list whether or not the file existed and whatever
            // delete returns.
            if (file.exists()) {
                file.delete();
            }
            this.adapter.files.remove(this.position);
            // Rebinding after the removal gives later rows new positions, so their alternating
            // backgrounds and captured positions are refreshed.
            this.adapter.notifyDataSetChanged();
            // The toast appears only when the last entry has just been removed.
            if (this.adapter.files.size() == 0) {
                Toast.makeText(this.adapter.context, "No Image Found..", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Passes the single file path to MediaScannerConnection.scanFile. When the scan completes, it
     * calls back MediaScanListener, which is built with the adapter and a fixed message string.
     */
    public static class ShareClickListener implements DialogInterface.OnClickListener {
        public final MyCreationAudioJoinerAdapter adapter;
        public final int position;

        public ShareClickListener(MyCreationAudioJoinerAdapter adapter, int i) {
            this.adapter = adapter;
            this.position = i;
        }

        @Override // android.content.DialogInterface.OnClickListener
        public void onClick(DialogInterface dialog, int id) {
            MediaScannerConnection.scanFile(this.adapter.context, new String[]{this.adapter.files.get(this.position)}, null, new MediaScanListener(this.adapter, "Dj Name Mixer" + " Created By : " + "https://play.google.com/store/apps/details?id=com.example.app"));
        }
    }

    /**
     * NO button of the share and delete confirmations; it only cancels the dialog, so nothing is
     * shared or deleted.
     */
    public static class CancelClickListener implements DialogInterface.OnClickListener {
        @Override // android.content.DialogInterface.OnClickListener
        public void onClick(DialogInterface dialog, int id) {
            dialog.cancel();
        }
    }
}
