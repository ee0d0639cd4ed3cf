/*
 * Keeps the whole streak state in a single row of table streak, id 1, mapping each column to a
 * StreakData property by name. load reads that row or returns null. insertOrUpdate writes all
 * columns at once with replace, so each save overwrites the earlier one. optIn builds on both: it
 * loads the row, stamps the opt-in time and zone, and writes it back.
 */
package com.zalladex.grammarlib.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalladex.grammarlib.config.enums.EnumStreakStatus;
import com.zalladex.grammarlib.model.StreakData;

/**
 * The streak challenge's data: one row (id 1) in table streak.
 */
public class StreakDAO {

    /**
     * Listed in DBHelper.CREATE_TABLES, so the table exists from database creation; the column
     * names here must match the names load and insertOrUpdate use.
     */
    static final String CREATE_TABLE = "CREATE TABLE streak ("
            + "id INTEGER PRIMARY KEY, status TEXT, current_streak_days INTEGER, "
            + "best_days_number INTEGER, last_7_days_bits INTEGER, badges_bits INTEGER, "
            + "uncovered_bits INTEGER, freeze_count_available INTEGER, "
            + "freeze_target_day INTEGER, last_freeze_grant_utc INTEGER, total_points INTEGER, "
            + "best_total_points INTEGER, last_test_utc INTEGER, date_started_utc INTEGER, "
            + "date_opted_in_utc INTEGER, last_evaluation_utc INTEGER, "
            + "recovery_expires_at_utc INTEGER, timezone_name TEXT, "
            + "last_known_server_time_utc INTEGER, last_known_device_time_utc INTEGER, "
            + "last_known_monotonic_ms INTEGER)";

    private static final String TABLE = "streak";
    /**
     * load queries this id and insertOrUpdate always writes id 1, so through this class the table
     * never holds more than one row.
     */
    private static final String ROW_ID = "1";

    /** The stored streak, or null before the first row is written. */
    public StreakData load() {
        try (Cursor c = DBHelper.getInstance().getReadableDatabase().query(TABLE, null, "id = ?",
                new String[]{ROW_ID}, null, null, null)) {
            // An empty table gives null rather than a StreakData filled with defaults.
            if (!c.moveToFirst()) {
                return null;
            }
            StreakData d = new StreakData();
            // valueOf throws IllegalArgumentException for a stored name that matches no constant
            // and NullPointerException for a null one, so renaming a constant breaks rows written
            // before the rename.
            d.setStatus(EnumStreakStatus.valueOf(c.getString(c.getColumnIndexOrThrow("status"))));
            // Each column is looked up by name, so the column order in CREATE_TABLE does not
            // matter here; a missing column throws IllegalArgumentException.
            d.setCurrentStreakDays(c.getInt(c.getColumnIndexOrThrow("current_streak_days")));
            d.setBestDaysNumber(c.getInt(c.getColumnIndexOrThrow("best_days_number")));
            d.setLast7DaysBits(c.getInt(c.getColumnIndexOrThrow("last_7_days_bits")));
            d.setBadgesBits(c.getInt(c.getColumnIndexOrThrow("badges_bits")));
            d.setUncoveredBits(c.getInt(c.getColumnIndexOrThrow("uncovered_bits")));
            d.setFreezeCountAvailable(c.getInt(c.getColumnIndexOrThrow("freeze_count_available")));
            d.setFreezeTargetDay(c.getInt(c.getColumnIndexOrThrow("freeze_target_day")));
            d.setLastFreezeGrantUtc(c.getLong(c.getColumnIndexOrThrow("last_freeze_grant_utc")));
            d.setTotalPoints(c.getInt(c.getColumnIndexOrThrow("total_points")));
            d.setBestTotalPoints(c.getInt(c.getColumnIndexOrThrow("best_total_points")));
            d.setLastTestUtc(c.getLong(c.getColumnIndexOrThrow("last_test_utc")));
            d.setDateStartedUtc(c.getLong(c.getColumnIndexOrThrow("date_started_utc")));
            d.setDateOptedInUtc(c.getLong(c.getColumnIndexOrThrow("date_opted_in_utc")));
            d.setLastEvaluationUtc(c.getLong(c.getColumnIndexOrThrow("last_evaluation_utc")));
            d.setRecoveryExpiresAtUtc(c.getLong(c.getColumnIndexOrThrow("recovery_expires_at_utc")));
            d.setTimezoneName(c.getString(c.getColumnIndexOrThrow("timezone_name")));
            d.setLastKnownServerTimeUtc(c.getLong(c.getColumnIndexOrThrow("last_known_server_time_utc")));
            d.setLastKnownDeviceTimeUtc(c.getLong(c.getColumnIndexOrThrow("last_known_device_time_utc")));
            d.setLastKnownMonotonicMs(c.getLong(c.getColumnIndexOrThrow("last_known_monotonic_ms")));
            return d;
        }
    }

    /** Records the opt-in now in the given zone, creating the row (INACTIVE) if there is none. */
    public void optIn(String timezone) {
        StreakData d = load();
        // First opt-in: a new StreakData marked INACTIVE; its other fields keep whatever a new
        // StreakData holds.
        if (d == null) {
            d = new StreakData();
            d.setStatus(EnumStreakStatus.INACTIVE);
        }
        // Wall-clock milliseconds; on an existing row this replaces any earlier opt-in time.
        d.setDateOptedInUtc(System.currentTimeMillis());
        d.setTimezoneName(timezone);
        // Writes the whole row, so the other fields loaded above are kept as they were.
        insertOrUpdate(d);
    }

    /**
     * Writes every column of row 1 from d; d.getStatus() must not be null, or name() throws.
     */
    public void insertOrUpdate(StreakData d) {
        ContentValues v = new ContentValues();
        // The fixed id makes CONFLICT_REPLACE overwrite the single row instead of adding another.
        v.put("id", 1);
        v.put("status", d.getStatus().name());
        v.put("current_streak_days", d.getCurrentStreakDays());
        v.put("best_days_number", d.getBestDaysNumber());
        v.put("last_7_days_bits", d.getLast7DaysBits());
        v.put("badges_bits", d.getBadgesBits());
        v.put("uncovered_bits", d.getUncoveredBits());
        v.put("freeze_count_available", d.getFreezeCountAvailable());
        v.put("freeze_target_day", d.getFreezeTargetDay());
        v.put("last_freeze_grant_utc", d.getLastFreezeGrantUtc());
        v.put("total_points", d.getTotalPoints());
        v.put("best_total_points", d.getBestTotalPoints());
        v.put("last_test_utc", d.getLastTestUtc());
        v.put("date_started_utc", d.getDateStartedUtc());
        v.put("date_opted_in_utc", d.getDateOptedInUtc());
        v.put("last_evaluation_utc", d.getLastEvaluationUtc());
        v.put("recovery_expires_at_utc", d.getRecoveryExpiresAtUtc());
        v.put("timezone_name", d.getTimezoneName());
        v.put("last_known_server_time_utc", d.getLastKnownServerTimeUtc());
        v.put("last_known_device_time_utc", d.getLastKnownDeviceTimeUtc());
        v.put("last_known_monotonic_ms", d.getLastKnownMonotonicMs());
        // REPLACE deletes and reinserts row 1, so a column left out of v would become NULL rather
        // than keep its value; a new column must be added both here and in load.
        DBHelper.getInstance().getWritableDatabase().insertWithOnConflict(TABLE, null, v,
                SQLiteDatabase.CONFLICT_REPLACE);
    }
}
