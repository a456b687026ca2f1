/*
 * Reads the snapshot table as Snapshot objects, newest first, and can empty it; nothing here adds
 * rows. It is a separate SQLiteOpenHelper over AroDao's file name and version, handed out as one
 * shared instance by getInstance and released by close. Table creation runs in onCreate, onOpen
 * and onUpgrade alike, because only the DAO that creates the file gets onCreate.
 */
package com.bravano.findar.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bravano.findar.entity.Snapshot;

import java.util.ArrayList;

/**
 * Saved snapshots, in the same database file as AroDao.
 */
public class SnapshotDao extends SQLiteOpenHelper {

    private static final String TABLE = "snapshot";

    private static SnapshotDao instance;

    private SnapshotDao(Context context) {
        // Using AroDao's name and version keeps both helpers on one file with one schema version.
        super(context, AroDao.DATABASE_NAME, null, AroDao.DATABASE_VERSION);
    }

    public static synchronized SnapshotDao getInstance(Context context) {
        if (instance == null) {
            instance = new SnapshotDao(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    /**
     * The file may have been created by AroDao, so the table is made here when missing.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the snapshot rows are dropped; AroDao's table is untouched.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        createTable(db);
    }

    private void createTable(SQLiteDatabase db) {
        // fileName is the key, so each snapshot file has at most one row.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (fileName TEXT PRIMARY KEY, aroId TEXT, createTime TEXT)");
    }

    /**
     * All snapshots, the newest first.
     */
    public ArrayList<Snapshot> queryAll() {
        ArrayList<Snapshot> list = new ArrayList<>();
        Cursor cursor = getWritableDatabase().query(TABLE, new String[]{"fileName", "aroId", "createTime"},
                null, null, null, null, "createTime DESC");
        try {
            while (cursor.moveToNext()) {
                Snapshot snapshot = new Snapshot();
                snapshot.fileName = cursor.getString(0);
                snapshot.aroId = cursor.getString(1);
                snapshot.createTime = cursor.getString(2);
                list.add(snapshot);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public void deleteAll() {
        getWritableDatabase().delete(TABLE, null, null);
    }

    /**
     * Closes the database; the next getInstance opens it again.
     */
    @Override
    public synchronized void close() {
        super.close();
        synchronized (SnapshotDao.class) {
            // Same reset as in AroDao.close: the next getInstance builds a new helper.
            if (instance == this) instance = null;
        }
    }
}
