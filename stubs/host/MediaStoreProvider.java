/*
 * Keeps media rows in memory, with insert, delete and getType answered from stored values.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the device's media store (authority "media"), which a test or the start registers
 * in place of Robolectric's: rows kept in memory, insert, delete where every "column=?" of the
 * selection matches, and getType answering a row's stored mime_type.
 */
public class MediaStoreProvider extends ContentProvider {
    private final Map<Long, ContentValues> rows = new LinkedHashMap<Long, ContentValues>();
    private long lastId = 0;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        rows.put(++lastId, new ContentValues(values));
        return ContentUris.withAppendedId(uri, lastId);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        for (Iterator<ContentValues> it = rows.values().iterator(); it.hasNext(); ) {
            if (matches(it.next(), selection, selectionArgs)) {
                it.remove();
                count++;
            }
        }
        return count;
    }

    private static boolean matches(ContentValues row, String selection, String[] args) {
        if (selection == null) return true;
        String[] terms = selection.split("(?i) AND ");
        for (int i = 0; i < terms.length; i++) {
            String column = terms[i].split("=")[0].trim();
            if (!args[i].equals(row.getAsString(column))) return false;
        }
        return true;
    }

    @Override
    public String getType(Uri uri) {
        ContentValues row = rows.get(ContentUris.parseId(uri));
        return row == null ? null : row.getAsString("mime_type");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Query always returns null in this stub, unlike the device's media store, which returns a
        // cursor over its rows.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
