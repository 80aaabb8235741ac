/*
 * Stores and reads offline song records in a SQLite table through SQLiteSongStorage, keeping each
 * downloaded song's metadata, local file path and the id of the user who saved it. open must run
 * before any other call, since it creates the helper and the writable database the other methods
 * share; close releases them. Reads check that each stored file still exists through
 * DownloadUtils.isOfflineAudioExisting and delete the row when it doesn't, so listing and lookup
 * also prune stale records.
 */
package com.fenlanix.hiyo.util.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenlanix.hiyo.model.SongItem;
import com.fenlanix.hiyo.util.PrefHelper;
import com.fenlanix.hiyo.util.download.DownloadUtils;

import java.util.ArrayList;

public class OfflineHelper {
    /**
     * Null until open is called; every query, insert and delete goes through it.
     */
    private SQLiteDatabase database;
    private Context context;
    private SQLiteSongStorage dbHelper;

    public OfflineHelper(Context context) {
        this.context = context;
    }

    public OfflineHelper open() {
        dbHelper = new SQLiteSongStorage(this.context);
        database = dbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * Inserts one row. The ID column is the primary key, so a second insert for the same song id
     * fails inside insert, which returns -1 rather than throwing, and the old row stays. The user
     * id comes from the current PrefHelper user, not from songItem.
     */
    public void addSongToOfflineRecords(String audioAbsolutePath, SongItem songItem) {
        ContentValues values = new ContentValues();
        values.put(SQLiteSongStorage.ID, songItem.getSongId());
        values.put(SQLiteSongStorage.NAME, songItem.getTitle());
        values.put(SQLiteSongStorage.DOWNLOAD_URL, songItem.getAndroidAudioUrl());
        values.put(SQLiteSongStorage.ALBUM_NAME, songItem.getAlbumName());
        values.put(SQLiteSongStorage.DESCRIPTION, songItem.getDescription());
        values.put(SQLiteSongStorage.PICTURE_URL, songItem.getPictureUrl());
        values.put(SQLiteSongStorage.WISH_LIST_STATUS, songItem.getWishListStatus());
        values.put(SQLiteSongStorage.HISTORY_STATUS, songItem.getHistoryStatus());
        values.put(SQLiteSongStorage.ARTIST_ID, songItem.getArtistId());
        values.put(SQLiteSongStorage.ARTIST_NAME, songItem.getArtistName());
        values.put(SQLiteSongStorage.USER_ID, PrefHelper.getInstance().getId());
        values.put(SQLiteSongStorage.FILE_PATH, audioAbsolutePath);
        values.put(SQLiteSongStorage.DOWNLOAD_STATUS, songItem.getDownloadStatus());
        database.insert(SQLiteSongStorage.SONGS_TABLE, null, values);
    }

    /**
     * Builds the current user's offline list with a distinct query over the whole table; if the
     * query throws, the cursor stays null and an empty list is returned.
     */
    public ArrayList<SongItem> getOfflineSongs(Context context) {
        Cursor cursor = null;
        ArrayList<SongItem> songs = new ArrayList<>();
        String[] columns = {SQLiteSongStorage.ID,
                SQLiteSongStorage.NAME,
                SQLiteSongStorage.DOWNLOAD_URL,
                SQLiteSongStorage.ALBUM_NAME,
                SQLiteSongStorage.DESCRIPTION,
                SQLiteSongStorage.PICTURE_URL,
                SQLiteSongStorage.WISH_LIST_STATUS,
                SQLiteSongStorage.HISTORY_STATUS,
                SQLiteSongStorage.ARTIST_ID,
                SQLiteSongStorage.ARTIST_NAME,
                SQLiteSongStorage.FILE_PATH,
                SQLiteSongStorage.USER_ID,
                SQLiteSongStorage.DOWNLOAD_STATUS};
        try {
            cursor = database.query(true, SQLiteSongStorage.SONGS_TABLE, columns, null, null, null, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null && cursor.moveToFirst()) {
            do {
                SongItem item = new SongItem();
                // Cursor indexes follow the order of the columns array above, so adding or
                // reordering a column means updating these numbers.
                item.setSongId(cursor.getString(0));
                item.setTitle(cursor.getString(1));
                item.setAlbumName(cursor.getString(3));
                item.setDescription(cursor.getString(4));
                item.setPictureUrl(cursor.getString(5));
                item.setWishListStatus(cursor.getString(6));
                item.setHistoryStatus(cursor.getString(7));
                item.setArtistId(cursor.getString(8));
                item.setArtistName(cursor.getString(9));
                item.setUserId(cursor.getString(11));

                String filePath = cursor.getString(10);
                item.setDownloadStatus(cursor.getString(12));

                if (DownloadUtils.isOfflineAudioExisting(context, filePath, item.getSongId())) {
                    // The audio URL is replaced with the local file path, so listed songs point at
                    // the downloaded file.
                    item.setAndroidAudioUrl(filePath);

                    // Rows saved by other users stay in the table but are left out of the result.
                    if (PrefHelper.getInstance().getId().equals(item.getUserId())) {
                        songs.add(item);
                    }

                } else {
                    // A missing file removes its row; isOfflineAudioExisting has already reported
                    // the deletion to the backend.
                    deleteSongInDatabase(item.getSongId());
                }

            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return songs;
    }

    private void deleteSongInDatabase(String id) {
        String query = "DELETE FROM " + SQLiteSongStorage.SONGS_TABLE + " WHERE " + SQLiteSongStorage.ID + " = ?";
        database.execSQL(query, new String[]{id});
    }

    /**
     * True only when a row exists for this song id and its file is still on disk; the row is
     * matched by id alone, whatever user saved it. A row whose file is gone is deleted, so the
     * next call finds no row.
     */
    public boolean isSongDownloaded(String id) {
        String query = "SELECT " + SQLiteSongStorage.FILE_PATH + " FROM " + SQLiteSongStorage.SONGS_TABLE + " WHERE " + SQLiteSongStorage.ID + " = ?;";
        Cursor cursor = database.rawQuery(query, new String[]{id});

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            String filePath = cursor.getString(0);
            if (DownloadUtils.isOfflineAudioExisting(context, filePath, id)) {
                cursor.close();
                return true;
            }
            deleteSongInDatabase(id);
        }
        cursor.close();
        return false;
    }
}
