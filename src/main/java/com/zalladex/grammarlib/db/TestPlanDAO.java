/*
 * Reads and writes study plans in test_plan, one row per plan, and finishes plans by checking
 * their rows in test_plan_test. Status and strategy are stored as enum names and read back with
 * valueOf, so renaming a constant breaks stored rows. insert lets SQLite assign plan_id, which
 * callers learn afterwards from getLastPlanId. load and loadAll both fill plans through read,
 * which depends on the column order of COLUMNS.
 */
package com.zalladex.grammarlib.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.zalladex.grammarlib.config.enums.EnumStudyStrategy;
import com.zalladex.grammarlib.config.enums.EnumTestPlanStatus;
import com.zalladex.grammarlib.model.TestPlan;

import java.util.ArrayList;
import java.util.List;

/**
 * The study plans. Dates are epoch seconds; the week days are stored as TestPlan.getDaysBin().
 */
public class TestPlanDAO {

    /**
     * read takes the columns by position in this order, so any change here must be matched there.
     */
    private static final String COLUMNS = "plan_id, user_id, name, status, strategy, week_days, learning_days_count, date_start, date_completed";

    /**
     * plan_id is not put, so AUTOINCREMENT gives the new row an id above all earlier ones; the
     * plan object's own id is not updated.
     */
    public void insert(TestPlan plan) {
        ContentValues values = new ContentValues();
        values.put("user_id", plan.getUserId());
        values.put("name", plan.getName());
        values.put("status", plan.getStatus().name());
        values.put("strategy", plan.getStrategy().name());
        // The day set is stored as the bit mask from getDaysBin and decoded again by
        // setDaysFromBin in read.
        values.put("week_days", plan.getDaysBin());
        values.put("learning_days_count", plan.getLearningDaysCount());
        values.put("date_start", plan.getDateStart());
        values.put("date_completed", plan.getDateCompleted());
        DBHelper.getInstance().getWritableDatabase().insert("test_plan", null, values);
    }

    public int getLastPlanId() {
        try (Cursor c = DBHelper.getInstance().getReadableDatabase().rawQuery("SELECT MAX(plan_id) FROM test_plan", null)) {
            // Right after an insert this is the id just assigned, because AUTOINCREMENT hands out
            // ids in rising order.
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /** Fills plan from the stored row; plan stays as it is when there is none. */
    public void load(int planId, TestPlan plan) {
        try (Cursor c = DBHelper.getInstance().getReadableDatabase().rawQuery(
                "SELECT " + COLUMNS + " FROM test_plan WHERE plan_id=?", new String[] {String.valueOf(planId)})) {
            if (c.moveToFirst()) read(c, plan);
        }
    }

    /** The plans with this status, or all plans when status is null. */
    public List<TestPlan> loadAll(EnumTestPlanStatus status) {
        List<TestPlan> plans = new ArrayList<>();
        // A null status drops the WHERE clause, and the line below then passes no selection
        // arguments; otherwise the status name is bound as the parameter.
        String sql = "SELECT " + COLUMNS + " FROM test_plan" + (status == null ? "" : " WHERE status=?") + " ORDER BY plan_id";
        try (Cursor c = DBHelper.getInstance().getReadableDatabase().rawQuery(sql, status == null ? null : new String[] {status.name()})) {
            while (c.moveToNext()) {
                TestPlan plan = new TestPlan();
                read(c, plan);
                plans.add(plan);
            }
        }
        return plans;
    }

    private void read(Cursor c, TestPlan plan) {
        plan.setPlanId(c.getInt(0));
        plan.setUserId(c.getInt(1));
        plan.setName(c.getString(2));
        // valueOf throws for a stored name that no constant matches.
        plan.setStatus(EnumTestPlanStatus.valueOf(c.getString(3)));
        plan.setStrategy(EnumStudyStrategy.valueOf(c.getString(4)));
        plan.setDaysFromBin(c.getInt(5));
        plan.setLearningDaysCount(c.getInt(6));
        plan.setDateStart(c.getLong(7));
        plan.setDateCompleted(c.getLong(8));
    }

    public void delete(int planId) {
        // Deletes only the plan row; its rows in test_plan_test stay until TestPlanTestDAO.delete
        // is called with the same id.
        DBHelper.getInstance().getWritableDatabase().delete("test_plan", "plan_id=?", new String[] {String.valueOf(planId)});
    }

    /**
     * An active plan is over, and marked finished now, when none of its tests is still open (not
     * taken) with its day not yet gone by.
     */
    public void setFinishedIfAllTestsOver() {
        // Epoch seconds, the unit used by date_start in test_plan_test and by date_completed here.
        long now = System.currentTimeMillis() / 1000;
        // A test blocks finishing only while its test_id is 0 and its date_start is later than 24
        // hours ago. At now = 1,000,000 the cutoff is 913,600: an open test dated 950,000 keeps
        // the plan active, while one dated 900,000 no longer does. A plan with no tests has no
        // blocking row, so it is finished at once. Only ACTIVE plans match, so the date_completed
        // of a finished plan is never overwritten.
        DBHelper.getInstance().getWritableDatabase().execSQL("UPDATE test_plan SET status=?, date_completed=? WHERE status=?"
                        + " AND NOT EXISTS (SELECT 1 FROM test_plan_test t WHERE t.plan_id=test_plan.plan_id AND t.test_id=0 AND t.date_start>?)",
                new Object[] {EnumTestPlanStatus.FINISHED.name(), now, EnumTestPlanStatus.ACTIVE.name(), now - 24 * 60 * 60});
    }

    /** The question set codes of the tests of all active plans. */
    public List<String> getAllQSInActivePlans() {
        List<String> codes = new ArrayList<>();
        // DISTINCT returns a code once even when several active plans, or several tests of one
        // plan, use it; with no ORDER BY the order is unspecified.
        try (Cursor c = DBHelper.getInstance().getReadableDatabase().rawQuery("SELECT DISTINCT t.code FROM test_plan_test t"
                + " JOIN test_plan p ON p.plan_id=t.plan_id WHERE p.status=?", new String[] {EnumTestPlanStatus.ACTIVE.name()})) {
            while (c.moveToNext()) {
                codes.add(c.getString(0));
            }
        }
        return codes;
    }
}
