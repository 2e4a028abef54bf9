package garnotix.djnamemixer.Appdata.Adapter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.Toast;

import garnotix.djnamemixer.R;

import java.io.File;

import unnamed.SongStore;
import unnamed.StringUtils;

/**
 * Handles taps on menuItems. It has no constructor, so adapter and position must be assigned
 * before any click arrives.
 */
public class MyCreationAudioJoinerAdapter$4 implements DialogInterface.OnClickListener {
    public MyCreationAudioJoinerAdapter adapter;
    public int position;

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        // which indexes menuItems. Text that matches no case leaves action at -1, and then none of
        // the branches below act.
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
        if (action == 0) {
            MyCreationAudioJoinerAdapter.openPlayDialog(this.adapter, this.position);
            dialog.dismiss();
        } else if (action != 1) {
            if (action == 2) {
                // The contact URI comes from SongStore.paths, not from adapter.files.
                this.adapter.assignToContact(Uri.parse(SongStore.paths.get(this.position)));
                dialog.dismiss();
            } else if (action == 3) {
                // Changing system tones needs the write-settings permission on API 23+
                if (Build.VERSION.SDK_INT < 23 || Settings.System.canWrite(this.adapter.context)) {
                    // Inserts a MediaStore row flagged as a notification only, then makes that
                    // row's URI the default notification sound.
                    File file = new File(SongStore.paths.get(this.position));
                    ContentValues values = new ContentValues();
                    values.put("_data", file.getAbsolutePath());
                    values.put("title", "My Song title");
                    values.put("mime_type", "audio/mpeg");
                    values.put("artist", "Some Artist");
                    values.put("is_ringtone", Boolean.valueOf(false));
                    values.put("is_notification", Boolean.valueOf(true));
                    values.put("is_alarm", Boolean.valueOf(false));
                    values.put("is_music", Boolean.valueOf(false));
                    Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());

                    Uri newUri = this.adapter.context.getContentResolver().insert(uri, values);

                    // 2 is RingtoneManager.TYPE_NOTIFICATION.
                    RingtoneManager.setActualDefaultRingtoneUri(this.adapter.context, 2, newUri);
                    Toast.makeText(this.adapter.context, "Ringtone set as message tone successfully", 0).show();
                    dialog.dismiss();
                } else {
                    ((Activity) this.adapter.context).startActivityForResult(new Intent("android.settings.action.MANAGE_WRITE_SETTINGS", Uri.parse(StringUtils.join("package:").append(this.adapter.context.getPackageName()).toString())), 200);
                }
            }
        } else if (Build.VERSION.SDK_INT < 23 || Settings.System.canWrite(this.adapter.context)) {
            // 1 is RingtoneManager.TYPE_RINGTONE. Like the message-tone branch, this inserts a
            // MediaStore row, flagged as a ringtone, and makes that row's URI the default.
            File file = new File(SongStore.paths.get(this.position));
            ContentValues values = new ContentValues();
            values.put("_data", file.getAbsolutePath());
            values.put("title", file.getName());
            values.put("mime_type", "audio/mpeg");
            values.put("is_ringtone", Boolean.valueOf(true));
            Uri newUri = this.adapter.context.getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath()), values);
            RingtoneManager.setActualDefaultRingtoneUri(this.adapter.context, 1, newUri);
            Toast.makeText(this.adapter.context, R.string.default_ringtone_success_message, 0).show();
            dialog.dismiss();
        } else {
            ((Activity) this.adapter.context).startActivityForResult(new Intent("android.settings.action.MANAGE_WRITE_SETTINGS", Uri.parse(StringUtils.join("package:").append(this.adapter.context.getPackageName()).toString())), 200);
        }
    }
}
