/*
 * Keeps song rows in one static list that tests fill with addSong and read through rows, while the
 * app reaches the same list through query, insert and delete. select is the one filter shared by
 * query and delete, so a row a query finds is the row a delete with the same arguments removes.
 * Queries return rows in list order.
 */
package garnotix.djnamemixer;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stands in, in tests, for the device's media provider as older Android has it: rows keep the
 * _data path they are given. Queries by row Uri or by "_data=?"; other selections return every row.
 */
public class MediaProviderStub extends ContentProvider {
    /**
     * Static, so it is shared by every provider instance and test; onCreate clears it each time
     * the provider is set up.
     */
    public static final List<ContentValues> rows = new ArrayList<>();

    @Override
    public boolean onCreate() {
        rows.clear();
        return true;
    }

    /** Adds a song row as the device would list it. */
    public static void addSong(String path, String artist, long durationMs, long size) {
        ContentValues song = new ContentValues();
        song.put("_display_name", new java.io.File(path).getName());
        song.put("artist", artist);
        song.put("duration", durationMs);
        song.put("_data", path);
        song.put("_size", size);
        song.put("is_music", 1);
        // Put at index 0, so the newest song is listed first. No _id is put, so a Uri ending in
        // digits never matches a row added here.
        rows.add(0, song);
    }

    private static List<ContentValues> select(Uri uri, String selection, String[] args) {
        List<ContentValues> found = new ArrayList<>();
        String last = uri.getLastPathSegment();
        for (ContentValues row : rows) {
            // Depends only on the Uri, so it is the same for every row: a last segment such as "3"
            // keeps only the row whose _id is 3, while a last segment like "media" filters
            // nothing.
            boolean byId = last != null && last.matches("\\d+");
            if (byId && !last.equals(row.getAsString("_id"))) {
                continue;
            }
            // Only a selection starting with _data filters, comparing args[0] exactly with the
            // row's path; any other selection is ignored, and here args must not be null.
            if (selection != null && selection.startsWith("_data") && !args[0].equals(row.getAsString("_data"))) {
                continue;
            }
            found.add(row);
        }
        return found;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<ContentValues> found = select(uri, selection, args);
        // A LinkedHashSet keeps first-seen order and drops duplicates; with no projection the
        // columns are the union of the found rows' keys, so a row lacking a column gets null
        // there, and no rows give a cursor with no columns.
        Set<String> columns = new LinkedHashSet<>();
        if (projection != null) {
            columns.addAll(java.util.Arrays.asList(projection));
        } else {
            for (ContentValues row : found) {
                columns.addAll(row.keySet());
            }
        }
        MatrixCursor cursor = new MatrixCursor(columns.toArray(new String[0]));
        for (ContentValues row : found) {
            MatrixCursor.RowBuilder builder = cursor.newRow();
            for (String column : columns) {
                // A projected column a row does not have is filled with null.
                builder.add(row.get(column));
            }
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        // The id is one more than the row count before adding: with two rows the new row gets _id
        // 3 and the returned Uri ends in 3, which a later query by that Uri finds.
        row.put("_id", rows.size() + 1);
        rows.add(row);
        return ContentUris.withAppendedId(uri, rows.size());
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        List<ContentValues> found = select(uri, selection, args);
        // Removes the rows select matched and returns how many.
        rows.removeAll(found);
        return found.size();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Changes nothing and reports 0 rows.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Every Uri reports audio/mpeg.
        return "audio/mpeg";
    }
}
