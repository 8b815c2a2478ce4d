/*
 * Content provider for the MediaStore "media" authority that serves audio tracks, playlists and
 * playlist members from an in-memory SQLite database. Tests fill it directly with addTrack and
 * addPlaylist, and app code reaches it through the same URIs. Requests are routed by URI shape: a
 * third path segment of "media" means tracks, five segments mean one playlist's members, and
 * anything else means the playlists table. Member queries go through a view that joins each member
 * with its audio row, so they return track columns plus an empty _data column, ordered by
 * play_order.
 */
package com.evribex.milleniumalarmplus;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

/**
 * The device's audio store for the tests: the MediaStore authority "media" with its audio files,
 * playlists and playlist members, kept in an in-memory database.
 */
public class TestMediaStore extends ContentProvider {

    /**
     * Set in onCreate, and null before the provider is created.
     */
    SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so the data lasts only while this instance is
        // open.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, artist TEXT, album TEXT,"
                + " duration TEXT, is_music INTEGER)");
        db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY, name TEXT, date_modified INTEGER)");
        db.execSQL("CREATE TABLE members (_id INTEGER PRIMARY KEY, playlist_id INTEGER, audio_id INTEGER,"
                + " play_order INTEGER)");
        db.execSQL("CREATE VIEW members_view AS SELECT m.playlist_id, m.play_order, m.audio_id, a.title, a.artist,"
                + " a.album, a.duration, '' AS _data FROM members m JOIN audio a ON a._id = m.audio_id");
        return true;
    }

    /**
     * The duration is stored as text in milliseconds, for example 185000 becomes "185000"; the
     * method returns the new row's _id.
     */
    long addTrack(String title, String artist, String album, int millis) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("artist", artist);
        values.put("album", album);
        values.put("duration", String.valueOf(millis));
        values.put("is_music", 1);
        return db.insert("audio", null, values);
    }

    /**
     * Members get play_order from 1 in argument order, so tracks (7, 4) give 7 the order 1 and 4
     * the order 2; the playlist's id is returned.
     */
    long addPlaylist(String name, long... tracks) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        long id = db.insert("playlists", null, values);
        for (int i = 0; i < tracks.length; i++) {
            values = new ContentValues();
            values.put("playlist_id", id);
            values.put("audio_id", tracks[i]);
            values.put("play_order", i + 1);
            db.insert("members", null, values);
        }
        return id;
    }

    /** Segments: external/audio/media, external/audio/playlists or external/audio/playlists/ID/members. */
    private static boolean isMembers(Uri uri) {
        // external/audio/playlists/12/members has five segments, while the other two shapes have
        // three.
        return uri.getPathSegments().size() == 5;
    }

    private static String playlistId(Uri uri) {
        // Segment 3 is the playlist id, which is "12" in the example above.
        return uri.getPathSegments().get(3);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        List<String> path = uri.getPathSegments();
        if (path.get(2).equals("media")) {
            return db.query("audio", projection, selection, args, null, null, sort);
        }
        if (isMembers(uri)) {
            // For members, the caller's selection and sort are ignored, and the rows are always
            // filtered by the URI's playlist and ordered by play_order.
            return db.query("members_view", projection, "playlist_id = ?", new String[] {playlistId(uri)}, null,
                    null, "play_order");
        }
        return db.query("playlists", projection, selection, args, null, null, sort);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (isMembers(uri)) {
            // The playlist id from the URI replaces any playlist_id the caller passed, and the
            // returned URI is the request URI with the new row id appended.
            values.put("playlist_id", playlistId(uri));
            return ContentUris.withAppendedId(uri, db.insert("members", null, values));
        }
        return ContentUris.withAppendedId(uri, db.insert("playlists", null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Every update goes to the playlists table, whatever the URI.
        return db.update("playlists", values, selection, args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        if (isMembers(uri)) {
            // A members delete removes every member of the playlist, ignoring the selection.
            return db.delete("members", "playlist_id = ?", new String[] {playlistId(uri)});
        }
        return db.delete("playlists", selection, args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
