/*
 * Maps AroInfo objects to rows of the aro table and back through one column list, COLUMNS, whose
 * order drives the CREATE statement, the ContentValues built for writes and the cursor positions
 * read back. getInstance hands out one shared helper built on the application context, and close
 * drops it so that the next call opens a fresh one. Each write goes straight to
 * getWritableDatabase as its own statement; callers who want several writes in one transaction
 * take getDatabase first. Reads close their cursor in a finally block, so the cursor is freed even
 * if reading throws.
 */
package com.bravano.findar.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bravano.findar.entity.AroInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Scan history: one row per ARO, keyed on aroId. Shares the database file with SnapshotDao; each
 * DAO creates its own table when the file is opened.
 */
public class AroDao extends SQLiteOpenHelper {

    /**
     * SnapshotDao reads these constants too, so both helpers open the same file at the same
     * version. Raising the version runs onUpgrade only in whichever helper opens the file first;
     * the other then sees the new version and runs only onOpen.
     */
    static final String DATABASE_NAME = "findar.db";
    static final int DATABASE_VERSION = 1;

    private static final String TABLE = "aro";

    /**
     * Order matters: index 0 becomes the primary key in createTable, toValues pairs each name with
     * the field at the same index, and fromCursor reads the columns by these positions.
     */
    private static final String[] COLUMNS = {"aroId", "aroName", "aroType", "aroURL", "thumbnailURL",
            "imageNames", "displayText", "linkAddress", "linkMessage", "snsMessage", "openLinkMode",
            "markerId", "bownow", "stanlly", "magnification", "isTransparent", "lastPlayTime", "isDelete"};

    private static AroDao instance;

    private AroDao(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized AroDao getInstance(Context context) {
        if (instance == null) {
            instance = new AroDao(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    /**
     * The file may have been created by SnapshotDao, so the table is made here when missing.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only this DAO's table is dropped and rebuilt empty, so the stored history is lost on
        // upgrade.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        createTable(db);
    }

    private void createTable(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + TABLE + " (aroId TEXT PRIMARY KEY");
        // The loop starts at 1 because aroId is already written as the key, giving (aroId TEXT
        // PRIMARY KEY, aroName TEXT, ..., isDelete TEXT).
        for (int i = 1; i < COLUMNS.length; i++) {
            sql.append(", ").append(COLUMNS[i]).append(" TEXT");
        }
        db.execSQL(sql.append(")").toString());
    }

    /**
     * The database the DAO writes to, for transactions spanning several calls.
     */
    public SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }

    public void insert(AroInfo aroInfo) {
        // If the aroId is already stored, SQLiteDatabase.insert returns -1 instead of throwing and
        // the old row stays unchanged, so existing entries must go through update.
        getWritableDatabase().insert(TABLE, null, toValues(aroInfo));
    }

    public void update(AroInfo aroInfo) {
        // Rows match on aroId alone, so an ARO that is not yet stored changes no row.
        getWritableDatabase().update(TABLE, toValues(aroInfo), "aroId = ?", new String[]{aroInfo.aroId});
    }

    public void delete(AroInfo aroInfo) {
        getWritableDatabase().delete(TABLE, "aroId = ?", new String[]{aroInfo.aroId});
    }

    public void delete(List<AroInfo> aroInfos) {
        for (AroInfo aroInfo : aroInfos) {
            delete(aroInfo);
        }
    }

    public void deleteAll() {
        getWritableDatabase().delete(TABLE, null, null);
    }

    /**
     * All entries, the most recently played first.
     */
    public ArrayList<AroInfo> queryAll() {
        ArrayList<AroInfo> list = new ArrayList<>();
        // The sort is on text; for fixed-width "yyyy/MM/dd HH:mm:ss" values, text order equals
        // time order, newest first.
        Cursor cursor = getWritableDatabase().query(TABLE, COLUMNS, null, null, null, null, "lastPlayTime DESC");
        try {
            while (cursor.moveToNext()) {
                list.add(fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * The stored name of the ARO, "" when it is not in the history.
     */
    public String getAroTitle(String aroId) {
        String title = "";
        Cursor cursor = getWritableDatabase().query(TABLE, new String[]{"aroName"}, "aroId = ?", new String[]{aroId}, null, null, null);
        try {
            // A missing row and a row with a null name both leave the "" default.
            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                title = cursor.getString(0);
            }
        } finally {
            cursor.close();
        }
        return title;
    }

    /**
     * Closes the database; the next getInstance opens it again.
     */
    @Override
    public synchronized void close() {
        super.close();
        // The static is cleared under the same class lock that getInstance takes, so its next call
        // builds a new helper; an instance that has already replaced this one is left in place.
        synchronized (AroDao.class) {
            if (instance == this) instance = null;
        }
    }

    private ContentValues toValues(AroInfo a) {
        String[] values = {a.aroId, a.aroName, a.aroType, a.aroURL, a.thumbnailURL, a.imageNames, a.displayText,
                a.linkAddress, a.linkMessage, a.snsMessage, a.openLinkMode, a.markerId, a.bownow, a.stanlly,
                a.magnification, a.isTransparent, a.lastPlayTime, a.isDelete};
        ContentValues cv = new ContentValues();
        for (int i = 0; i < COLUMNS.length; i++) {
            cv.put(COLUMNS[i], values[i]);
        }
        return cv;
    }

    private AroInfo fromCursor(Cursor c) {
        AroInfo a = new AroInfo();
        a.aroId = c.getString(0);
        a.aroName = c.getString(1);
        a.aroType = c.getString(2);
        a.aroURL = c.getString(3);
        a.thumbnailURL = c.getString(4);
        a.imageNames = c.getString(5);
        a.displayText = c.getString(6);
        a.linkAddress = c.getString(7);
        a.linkMessage = c.getString(8);
        a.snsMessage = c.getString(9);
        a.openLinkMode = c.getString(10);
        a.markerId = c.getString(11);
        a.bownow = c.getString(12);
        a.stanlly = c.getString(13);
        a.magnification = c.getString(14);
        a.isTransparent = c.getString(15);
        a.lastPlayTime = c.getString(16);
        a.isDelete = c.getString(17);
        return a;
    }
}
