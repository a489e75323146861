/*
 * Caches car details per licence plate in a local SQLite table, through one helper shared by the
 * process. Columns come from CAR_INFO_COLUMNS, whose first entry is the key, so saves, reads and
 * deletes use one list, and saving a known plate replaces its row.
 */
package com.welnovik.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local cache of car info entered for a quote, one row per licence plate.
 */
public class DBManager extends SQLiteOpenHelper {
    public static final String TABLE_CAR_INFO = "car_info";
    public static final String LICENSE_PLATE = "licenseplate";
    /**
     * The plate column must stay first: onCreate makes index 0 the key and declares the rest as
     * TEXT from index 1.
     */
    public static final String[] CAR_INFO_COLUMNS = {LICENSE_PLATE, "owner_name", "idcard_number", "engine_number",
            "frame_number", "register_date", "issue_date", "transfer", "transfer_date"};

    private static DBManager instance;

    private DBManager(Context context) {
        // The application context keeps the shared instance from holding on to an activity.
        super(context.getApplicationContext(), "welnovik.db", null, 1);
    }

    public static synchronized DBManager getInStance(Context context) {
        if (instance == null) {
            instance = new DBManager(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE " + TABLE_CAR_INFO + " (" + LICENSE_PLATE + " TEXT PRIMARY KEY");
        // Starts at 1 because the plate was declared as the key above, giving e.g. CREATE TABLE
        // car_info (licenseplate TEXT PRIMARY KEY, owner_name TEXT, ...).
        for (int i = 1; i < CAR_INFO_COLUMNS.length; i++) {
            sql.append(", ").append(CAR_INFO_COLUMNS[i]).append(" TEXT");
        }
        db.execSQL(sql.append(")").toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Saves the car info (keys from CAR_INFO_COLUMNS), replacing the row of the same plate. */
    public void saveCarInfo(ContentValues carInfo) {
        // REPLACE deletes the old row of the same plate first, so columns absent from carInfo come
        // back null.
        getWritableDatabase().insertWithOnConflict(TABLE_CAR_INFO, null, carInfo, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The cached car info of a plate, or null. */
    public ContentValues getCarInfo(String licensePlate) {
        Cursor cursor = getReadableDatabase().query(TABLE_CAR_INFO, CAR_INFO_COLUMNS, LICENSE_PLATE + " = ?",
                new String[]{licensePlate}, null, null, null);
        try {
            if (!cursor.moveToFirst()) return null;
            ContentValues values = new ContentValues();
            DatabaseUtils.cursorRowToContentValues(cursor, values);
            return values;
        } finally {
            cursor.close();
        }
    }

    public void deleteAllCarInfo() {
        getWritableDatabase().delete(TABLE_CAR_INFO, null, null);
    }
}
