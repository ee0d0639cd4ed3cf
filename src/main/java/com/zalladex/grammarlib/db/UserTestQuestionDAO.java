package com.zalladex.grammarlib.db;

import android.database.Cursor;

import com.zalladex.grammarlib.lib.MultiMap;

public class UserTestQuestionDAO {

    /** Every stored answer's result (right or wrong) by its question set code, oldest first. */
    public MultiMap<String, Boolean> getQuestionsIsCorrect() {
        MultiMap<String, Boolean> result = new MultiMap<>();
        try (Cursor c = DBHelper.getInstance().getReadableDatabase().rawQuery(
                "SELECT question_set_code, is_correct FROM user_test_question ORDER BY id", null)) {
            while (c.moveToNext()) {
                result.put(c.getString(0), c.getInt(1) == 1);
            }
        }
        return result;
    }
}
