/*
 * Opens one shared SQLite database through a lazily built singleton. When the file is first made
 * it runs every CREATE TABLE statement in CREATE_TABLES, including those that SearchDAO and
 * StreakDAO define. The DAOs reach it through getInstance() and take a readable or writable handle
 * on each call. onCreate runs only when the database file is created, so an existing database
 * keeps the tables it was made with.
 */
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
    /**
     * SQLiteOpenHelper calls onUpgrade only when this number rises above the one stored in an
     * existing database.
     */
    private static final int DATABASE_VERSION = 1;

    /** The tables, created in this order. */
    private static final String[] CREATE_TABLES = {
            // learning: user tests, their answers, per set completions, study plans and their tests
            "CREATE TABLE user_test (test_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER, test_name TEXT,"
                    + " category_id INTEGER, category_id_type INTEGER, date_started INTEGER, duration INTEGER,"
                    + " question_count INTEGER, correct_count INTEGER, error_count INTEGER)",
            "CREATE TABLE user_test_question (id INTEGER PRIMARY KEY AUTOINCREMENT, test_id INTEGER, question_id INTEGER,"
                    + " question_set_code TEXT, question TEXT, question_intro TEXT, correct TEXT, correct_answer TEXT,"
                    + " answer TEXT, is_correct INTEGER, explanation TEXT, num_localization_enabled INTEGER, duration INTEGER)",
            "CREATE TABLE question_set_completion (code TEXT PRIMARY KEY, correct INTEGER, wrong INTEGER,"
                    + " category_id INTEGER, category_id_type INTEGER, date_upsert INTEGER)",
            "CREATE TABLE test_plan (plan_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER, name TEXT, status TEXT,"
                    + " strategy TEXT, week_days INTEGER, learning_days_count INTEGER, date_start INTEGER, date_completed INTEGER)",
            "CREATE TABLE test_plan_test (id INTEGER PRIMARY KEY AUTOINCREMENT, plan_id INTEGER, code TEXT, test_name TEXT,"
                    + " date_start INTEGER, test_id INTEGER)",
            // the search over the current language's question sets
            SearchDAO.CREATE_TABLE,
            StreakDAO.CREATE_TABLE,
    };

    private static DBHelper instance;

    private DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized so that concurrent first calls build only one helper for grammarlib.db.
     */
    public static synchronized DBHelper getInstance() {
        if (instance == null) {
            instance = new DBHelper(AppLib.getContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs onCreate inside a transaction, so if any statement fails, none of
        // the tables are created.
        for (String sql : CREATE_TABLES) {
            db.execSQL(sql);
        }
    }

    /**
     * Empty: with the version still at 1, SQLiteOpenHelper never calls it.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
