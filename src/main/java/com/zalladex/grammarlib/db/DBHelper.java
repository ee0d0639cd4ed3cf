package com.zalladex.grammarlib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalladex.grammarlib.AppLib;

/**
 * The library's one SQLite database; the DAOs share it.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "grammarlib.db";
    private static final int DATABASE_VERSION = 1;

    /** The tables, created in this order. */
    private static final String[] CREATE_TABLES = {
            StreakDAO.CREATE_TABLE,
    };

    private static DBHelper instance;

    private DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized DBHelper getInstance() {
        if (instance == null) {
            instance = new DBHelper(AppLib.getContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String sql : CREATE_TABLES) {
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
