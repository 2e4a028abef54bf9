/*
 * Turns a picked Uri into a readable file path, trying the cheap answers first and copying only as
 * a last resort. The order is: a file: Uri's own path, then a storage path worked out from a
 * document id, then the DATA column the provider reports, and last a byte copy into the cache
 * directory. queryColumn is the one place that reads a provider's cursor. It turns every miss or
 * provider error into null, so getPath can fall through to the next step.
 */
package unnamed;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers for picked files and merge outputs.
 */
public class FileUtils {

    /**
     * A file path for a picked file: the path of a file: Uri, the storage path behind a document
     * or MediaStore Uri, else a copy of the content in the app's cache.
     */
    public static String getPath(Context context, Uri uri) throws IOException {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // The limit of 2 splits only at the first colon, so an id like primary:Music/a:b.mp3
            // gives primary and Music/a:b.mp3.
            String[] parts = DocumentsContract.getDocumentId(uri).split(":", 2);
            if ("com.android.externalstorage.documents".equals(uri.getAuthority()) && "primary".equalsIgnoreCase(parts[0])) {
                return Environment.getExternalStorageDirectory() + File.separator + parts[1];
            }
            if ("com.android.providers.media.documents".equals(uri.getAuthority()) && parts.length == 2) {
                // A media document id such as audio:42 gives row 42, which is looked up in the
                // external audio table for its DATA path.
                Uri mediaUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, Long.parseLong(parts[1]));
                String path = queryColumn(context, mediaUri, MediaStore.MediaColumns.DATA);
                if (path != null) {
                    return path;
                }
            }
        }
        String path = queryColumn(context, uri, MediaStore.MediaColumns.DATA);
        // A reported path is used only if the file is really there; otherwise the content is
        // copied.
        if (path != null && new File(path).exists()) {
            return path;
        }
        String name = queryColumn(context, uri, OpenableColumns.DISPLAY_NAME);
        // Without a display name the copy is called picked_audio, and a later pick with the same
        // name overwrites the earlier copy.
        File copy = new File(context.getCacheDir(), name != null ? name : "picked_audio");
        // Any failure to open, read or write leaves as an IOException to the caller, and no path
        // is returned.
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        }
        return copy.getAbsolutePath();
    }

    private static String queryColumn(Context context, Uri uri, String column) {
        // Asks for just the one column; try-with-resources closes the cursor on every way out.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                // A column the cursor lacks gives index -1 and so null, as does an empty or null
                // cursor.
                return index < 0 ? null : cursor.getString(index);
            }
        } catch (RuntimeException e) {
            // A provider without that column answers with an exception.
        }
        return null;
    }

    /** Removes an unfinished output file, if there is one. */
    public static void deleteOutput(String path) {
        if (path != null) {
            // The result of delete is not checked, so a file that is already gone is no error.
            new File(path).delete();
        }
    }
}
