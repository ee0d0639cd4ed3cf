/*
 * Stores each question set's totals of right and wrong answers in question_set_completion, keyed
 * by code. upsert replaces the whole row, so callers pass full totals, not increments.
 * loadAll4TestRecommendation reads back the most recently updated sets that have enough answers.
 */
package com.zalladex.grammarlib.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalladex.grammarlib.model.QuestionSetCompletion;

import java.util.ArrayList;
import java.util.List;

/**
 * One completion row per question set code.
 */
public class QuestionSetCompletionDAO {

    /** Inserts the code's row or replaces it. */
    public void upsert(QuestionSetCompletion qsc) {
        ContentValues values = new ContentValues();
        values.put("code", qsc.getCode());
        values.put("correct", qsc.getCorrect());
        values.put("wrong", qsc.getWrong());
        values.put("category_id", qsc.getCategoryId());
        values.put("category_id_type", qsc.getCategoryIdType());
        values.put("date_upsert", qsc.getDateUpsert());
        // CONFLICT_REPLACE on the code primary key deletes the old row and inserts this one, so
        // every column takes the new values.
        DBHelper.getInstance().getWritableDatabase().insertWithOnConflict("question_set_completion", null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Completions with at least minQuestions answers, latest first; at most limit of them, or all
     * when limit is 0.
     */
    public List<QuestionSetCompletion> loadAll4TestRecommendation(int limit, int minQuestions) {
        List<QuestionSetCompletion> result = new ArrayList<>();
        // rawQuery binds the value as text, and in SQLite a number compared with text is always
        // the smaller, so without the CAST no row would pass the filter.
        String sql = "SELECT code, correct, wrong, category_id, category_id_type, date_upsert FROM question_set_completion"
                + " WHERE correct + wrong >= CAST(? AS INTEGER) ORDER BY date_upsert DESC";
        try (Cursor c = DBHelper.getInstance().getReadableDatabase().rawQuery(sql, new String[] {String.valueOf(minQuestions)})) {
            // The limit is applied while reading, not in SQL: limit 3 stops after three rows,
            // while limit 0 reads the cursor to its end.
            while ((limit == 0 || result.size() < limit) && c.moveToNext()) {
                result.add(new QuestionSetCompletion(c.getString(0), c.getInt(1), c.getInt(2), c.getInt(3), c.getInt(4), c.getLong(5)));
            }
        }
        return result;
    }
}
