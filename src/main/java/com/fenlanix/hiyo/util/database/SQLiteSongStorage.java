/*
 * Defines the offline songs table and opens the app's SQLite database named "offline" at schema
 * version 1. onCreate builds the table with the id column as primary key and every other column as
 * text. onUpgrade drops the table and recreates it, so any version bump deletes all stored offline
 * records.
 */
package com.fenlanix.hiyo.util.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SQLiteSongStorage extends SQLiteOpenHelper {

    static final String SONGS_TABLE = "offlinesongs";
    public static final String ID = "id";
    static final String NAME = "name";
    static final String DOWNLOAD_URL = "downloadUrl";
    static final String ALBUM_NAME = "albumName";
    static final String DESCRIPTION = "description";
    static final String PICTURE_URL = "pictureUrl";
    static final String WISH_LIST_STATUS = "wishListStatus";
    static final String HISTORY_STATUS = "historyStatus";
    static final String ARTIST_ID = "artistId";
    static final String ARTIST_NAME = "artistName";
    static final String FILE_PATH = "filePath";
    static final String USER_ID = "user_id";
    static final String DOWNLOAD_STATUS = "download_status";

    private static String DB_PATH = "offline";
    private static final int DB_VERSION = 1;

    /**
     * The names fill the placeholders in order; the first column after the table name gets no
     * declared type, only the primary key constraint, so ID must stay in that position.
     */
    private static final String DATABASE_CREATE =
            String.format("create table %s ( %s primary key, %s text, %s text, %s text, %s text, %s text, %s text, %s text, %s text, %s text, %s text, %s text, %s text);",
                    SONGS_TABLE, ID, NAME, DOWNLOAD_URL, ALBUM_NAME, DESCRIPTION,
                    PICTURE_URL, WISH_LIST_STATUS, HISTORY_STATUS, ARTIST_ID, ARTIST_NAME, FILE_PATH, USER_ID, DOWNLOAD_STATUS);

    SQLiteSongStorage(Context context) {
        super(context, DB_PATH, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(SQLiteSongStorage.class.getName(), "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS " + SONGS_TABLE);
        onCreate(db);

    }
}
