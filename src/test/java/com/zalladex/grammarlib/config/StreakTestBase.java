package com.zalladex.grammarlib.config;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.zalladex.grammarlib.AppLib;
import com.zalladex.grammarlib.Singletons;
import com.zalladex.grammarlib.db.DBHelper;
import com.zalladex.grammarlib.net.RestServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;
import java.util.TimeZone;

/**
 * Real database, WorkManager's test driver, the REST stand-in. The wall clock is the real one, so
 * the device zone is one where it is now about noon; days pass by moving the streak's stamps.
 */
public abstract class StreakTestBase {

    private final TimeZone zone = TimeZone.getDefault();
    RestServer server;
    StreakManager sm;
    ShadowNotificationManager notes;
    Application app;

    @Before
    public void setUp() throws Exception {
        Singletons.reset(PrefManager.class, DBHelper.class, StreakManager.class);
        TimeZone.setDefault(zoneAt(12));
        app = (Application) AppLib.getContext();
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        server = new RestServer(0);
        PrefManager.getInstance().setRestBaseUrl(server.getBaseUrl());
        // A device up for a month: debugTimeTravel moves the monotonic anchor only while it stays positive.
        ShadowSystemClock.advanceBy(Duration.ofDays(30));
        notes = shadowOf(app.getSystemService(NotificationManager.class));
        sm = StreakManager.getInstance();
    }

    @After
    public void tearDown() {
        server.stop();
        TimeZone.setDefault(zone);
    }

    /** A fixed-offset zone where the hour now is about the given one. */
    static TimeZone zoneAt(int hour) {
        long utcHour = System.currentTimeMillis() / 3_600_000 % 24;
        int offset = (int) ((hour - utcHour + 36) % 24) - 12;
        return TimeZone.getTimeZone(String.format("GMT%+03d:00", offset));
    }

    /** The next day, same hour: the streak's stamps move a day back. */
    void nextDay() {
        sm.debugTimeTravel(1);
    }

    String title(int id) {
        Notification n = notes.getNotification(id);
        return n == null ? null : n.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    String text(int id) {
        return notes.getNotification(id).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    List<WorkInfo> work(String name) throws Exception {
        return WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get();
    }

    WorkInfo.State state(String name) throws Exception {
        List<WorkInfo> infos = work(name);
        return infos.get(infos.size() - 1).getState();
    }

    /** Lets the pending unique work's delay pass, so the driver runs its worker now. */
    void runWork(String name) throws Exception {
        for (WorkInfo info : work(name)) {
            if (info.getState() == WorkInfo.State.ENQUEUED) {
                WorkManagerTestInitHelper.getTestDriver(app).setInitialDelayMet(info.getId());
                return;
            }
        }
        throw new AssertionError("no pending " + name);
    }
}
