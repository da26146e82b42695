/*
 * Replaces the MediaStore provider with an in-memory SQLite table, so code that queries images
 * sees rows the test chose. install registers a fresh instance under MediaStore.AUTHORITY. photo
 * writes a real JPEG and calls add, which inserts through the content resolver, so every row
 * reaches the installed instance's db by way of insert. query passes projection, selection and
 * sort order straight to SQLite, so the column names callers use must match the table created in
 * onCreate.
 */
package com.soldalin.puzzle.testing;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's media store in a test: an images table behind MediaStore's authority, filled with
 * real photo files that the test makes under DCIM.
 */
public class TestMediaStore extends ContentProvider {

    /**
     * The most recently installed store, kept so the next install can close its database.
     */
    private static TestMediaStore installed;
    private SQLiteDatabase db;

    /**
     * A new, empty store, readable with the storage permissions granted; the one an earlier test
     * used is closed.
     */
    public static void install() {
        if (installed != null) {
            // The new provider gets its own empty database from onCreate, so rows never carry over
            // between tests.
            installed.db.close();
        }
        installed = Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A real JPEG of width x height in DCIM/folder, entered in the store as taken at takenMillis. */
    public static File photo(String folder, String name, int width, int height, long takenMillis) throws IOException {
        // The folder becomes the bucket name in add, because it is the file's parent directory.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), folder + "/" + name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A solid colour is enough; the file only has to be a decodable JPEG of the given size.
        bitmap.eraseColor(Color.rgb(40, 120, 200));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The recorded size is the compressed file's length, read after the stream has been
        // closed.
        add(file.getAbsolutePath(), "image/jpeg", file.length(), takenMillis);
        return file;
    }

    /** A row as the store holds it; the file it names need not exist. */
    public static void add(String path, String mime, long size, long takenMillis) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, new File(path).getName());
        // DATE_ADDED is in seconds and DATE_TAKEN in milliseconds; takenMillis 1500 gives
        // date_added 1 and datetaken 1500.
        values.put(MediaStore.Images.Media.DATE_ADDED, takenMillis / 1000);
        values.put(MediaStore.Images.Media.DATE_TAKEN, takenMillis);
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, new File(path).getParentFile().getName());
        values.put(MediaStore.Images.Media.SIZE, size);
        values.put(MediaStore.Images.Media.MIME_TYPE, mime);
        // The insert goes through the resolver, so install must have run first.
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Override
    public boolean onCreate() {
        // create(null) makes a database held in memory that lives until it is closed.
        db = SQLiteDatabase.create(null);
        // The column names are those of the MediaStore constants add puts, so inserted
        // ContentValues map directly onto columns.
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
                + " date_added INTEGER, datetaken INTEGER, bucket_display_name TEXT, _size INTEGER, mime_type TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The uri is ignored, so every query reads the images table.
        return db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The new row id is appended to the given uri; for example, row 3 gives that uri followed
        // by /3.
        return ContentUris.withAppendedId(uri, db.insert("images", null, values));
    }

    @Override
    public String getType(Uri uri) {
        return "image/*";
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Nothing is deleted, and 0 rows are reported.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Nothing is updated, and 0 rows are reported.
        return 0;
    }
}
