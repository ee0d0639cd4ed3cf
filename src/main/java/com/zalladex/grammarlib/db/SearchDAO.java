package com.zalladex.grammarlib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zalladex.grammarlib.config.ContentLoader;
import com.zalladex.grammarlib.model.MasterDescriptorCategory;
import com.zalladex.grammarlib.model.QuestionSet;

/**
 * The search table: one row per question set of the current language's content.
 */
public class SearchDAO {

    static final String CREATE_TABLE = "CREATE TABLE search (code TEXT PRIMARY KEY, name TEXT, category TEXT,"
            + " description TEXT)";

    /** Drops the table and fills it again from the content of the current language. */
    public void recreateTable(Context context) {
        SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
        db.beginTransaction();
        try {
            db.execSQL("DROP TABLE IF EXISTS search");
            db.execSQL(CREATE_TABLE);
            for (MasterDescriptorCategory category : ContentLoader.getCategories()) {
                for (QuestionSet qs : category.getItems()) {
                    db.execSQL("INSERT OR REPLACE INTO search (code, name, category, description) VALUES (?, ?, ?, ?)",
                            new Object[] {qs.getCode(), qs.getName(), qs.getCategory(), qs.getDescription()});
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
