package com.zalladex.grammarlib.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.zalladex.grammarlib.model.TestPlanTest;

import java.util.ArrayList;
import java.util.List;

/**
 * The tests of the study plans. test_id is the user test that took one, 0 while it is open.
 */
public class TestPlanTestDAO {

    public void insert(TestPlanTest test) {
        ContentValues values = new ContentValues();
        values.put("plan_id", test.getPlanId());
        values.put("code", test.getCode());
        values.put("test_name", test.getTestName());
        values.put("date_start", test.getDateStart());
        values.put("test_id", test.getTestId());
        DBHelper.getInstance().getWritableDatabase().insert("test_plan_test", null, values);
    }

    /** Marks the plan test done by the user test testId. */
    public void setTestId(int testPlanTestId, int testId) {
        ContentValues values = new ContentValues();
        values.put("test_id", testId);
        DBHelper.getInstance().getWritableDatabase().update("test_plan_test", values, "id=?", new String[] {String.valueOf(testPlanTestId)});
    }

    /**
     * The plan's tests by date: only the open ones when openOnly, only those whose time has come
     * when dueOnly.
     */
    public List<TestPlanTest> loadAll(int planId, boolean openOnly, boolean dueOnly) {
        List<TestPlanTest> tests = new ArrayList<>();
        String sql = "SELECT id, plan_id, code, test_name, date_start, test_id FROM test_plan_test WHERE plan_id=?"
                + (openOnly ? " AND test_id=0" : "") + " AND date_start<=? ORDER BY date_start, id";
        long until = dueOnly ? System.currentTimeMillis() / 1000 : Long.MAX_VALUE;
        try (Cursor c = DBHelper.getInstance().getReadableDatabase().rawQuery(sql, new String[] {String.valueOf(planId), String.valueOf(until)})) {
            while (c.moveToNext()) {
                TestPlanTest test = new TestPlanTest();
                test.setId(c.getInt(0));
                test.setPlanId(c.getInt(1));
                test.setCode(c.getString(2));
                test.setTestName(c.getString(3));
                test.setDateStart(c.getLong(4));
                test.setTestId(c.getInt(5));
                tests.add(test);
            }
        }
        return tests;
    }

    public void delete(int planId) {
        DBHelper.getInstance().getWritableDatabase().delete("test_plan_test", "plan_id=?", new String[] {String.valueOf(planId)});
    }
}
