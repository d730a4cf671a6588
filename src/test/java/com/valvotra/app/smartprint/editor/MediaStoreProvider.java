/*
 * In-memory content provider for the media store authority. Insert puts each row at the front of a
 * list, and query returns every row in that order, so the last picture inserted is listed first.
 * Selection, arguments and sort order are ignored.
 */
package com.valvotra.app.smartprint.editor;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.List;

/** The device's media store for the picker: pictures inserted by the tests, listed newest first. */
public class MediaStoreProvider extends ContentProvider {
    private final List<ContentValues> rows = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Stores a copy, then makes the row count its _ID: the first insert gets 1, the second 2.
        // The same ID goes into the caller's values and the returned URI.
        rows.add(0, new ContentValues(values));
        values.put(BaseColumns._ID, (long) rows.size());
        rows.get(0).put(BaseColumns._ID, (long) rows.size());
        return ContentUris.withAppendedId(uri, rows.size());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // The projection must not be null; a column missing from a row comes back as null in the
        // cursor.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : rows) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Nothing is ever removed, so the count-based IDs stay unique.
     */
    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
