/*
 * Tests of app-wide behaviour against the portal that PortalTest starts: the network clock the
 * application keeps and broadcasts, the crash log written by the default uncaught-exception
 * handler, the USER_LOGIN result codes for several students, and fastjson parsing of the grid cell
 * and booked-lesson beans. The clock tests pump the main looper through waitFor until the
 * application has a time, then compare it with the wall clock. The login test posts RSA-encrypted
 * fields through the app's HttpClient by way of post and encrypted.
 */
package com.dalvelor.lingceed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.alibaba.fastjson.JSON;
import com.dalvelor.lingceed.entity.CouseBean;
import com.dalvelor.lingceed.entity.LessonsBookBean;
import com.dalvelor.lingceed.http.HttpApi;
import com.dalvelor.lingceed.ui.LingCeedApplication;
import com.dalvelor.lingceed.utils.FileUtil;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

public class AppStartTest extends PortalTest {

    @Test
    public void clockTakesThePortalTimeAndBroadcastsIt() {
        LingCeedApplication app = LingCeedApplication.getApplication();
        AtomicLong received = new AtomicLong();
        // The receiver stores the networkTime extra of each broadcast; the default of 0 keeps
        // received at 0 until a broadcast carries a time, and that is the condition waitFor waits
        // on.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.set(intent.getLongExtra("networkTime", 0));
            }
        }, new IntentFilter("com.chinese.ecl.networktime"));
        // waitFor idles the main looper, so the broadcast is delivered on this thread while the
        // app's worker fetches the time.
        waitFor(() -> received.get() > 0);
        // The Date header has whole seconds, and the ticker adds a second each broadcast.
        assertTrue(Math.abs(received.get() - System.currentTimeMillis()) < 5000);
    }

    @Test
    public void fetchingTheClockAgainKeepsItAtOneSecondASecond() throws Exception {
        LingCeedApplication app = LingCeedApplication.getApplication();
        // Waits until the application holds a clock value, so the fetch below starts from a clock
        // that is already running.
        waitFor(() -> app.networkTime > 0);
        app.getNetworkTime(); // as signing out does
        // The 1.5 s pause lets the new value land before the measured span starts.
        Thread.sleep(1500);
        long clock = app.networkTime;
        long wall = System.currentTimeMillis();
        Thread.sleep(3000);
        // Over the 3 s span the clock must move by the wall time within 1.5 s; a clock running two
        // seconds per second would gain about 6000 ms against 3000 ms and fail by 3000.
        assertTrue(Math.abs(app.networkTime - clock - (System.currentTimeMillis() - wall)) < 1500);
    }

    @Test
    public void uncaughtExceptionLandsInTheDaysLog() throws Exception {
        LingCeedApplication app = LingCeedApplication.getApplication();
        // The thread dies of an uncaught exception, so the application's default handler runs in
        // it, and join returns only after that handler is done.
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("lesson grid broke");
        });
        thread.start();
        thread.join();
        // The log is ERROR_ plus today's date as yyyyMMdd in the default locale, under the cache
        // directory.
        File log = new File(FileUtil.getCacheDir(app),
                "ERROR_" + new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date()) + ".txt");
        String text = new String(Files.readAllBytes(log.toPath()));
        assertTrue(text.contains("IllegalStateException: lesson grid broke"));
    }

    @Test
    public void loginCodesFollowTheStudent() {
        // Each line uses the password Lingceed1 except the second, so the code depends on the
        // student: 000000 for success, 2 for a wrong password, 3 for an unknown id, and 4 and 20
        // for hal and gus.
        assertEquals("000000", post(HttpApi.USER_LOGIN, "", encrypted("amy", "Lingceed1")).getString("code"));
        assertEquals("2", post(HttpApi.USER_LOGIN, "", encrypted("amy", "wrong")).getString("code"));
        assertEquals("3", post(HttpApi.USER_LOGIN, "", encrypted("nobody", "Lingceed1")).getString("code"));
        assertEquals("4", post(HttpApi.USER_LOGIN, "", encrypted("hal", "Lingceed1")).getString("code"));
        assertEquals("20", post(HttpApi.USER_LOGIN, "", encrypted("gus", "Lingceed1")).getString("code"));
    }

    @Test
    public void gridCellAndBookedLessonParseWithNestedObjects() {
        // The nested lesson object must map into the bean's lesson, so its id and teacher can be
        // read through getLesson.
        CouseBean cell = JSON.parseObject("{\"canSelect\":true,\"status\":2,\"lessonTime\":1700000000000,"
                + "\"lesson\":{\"lessonId\":\"L7\",\"lessonTeacher\":\"Lily.2041\",\"lessonStatus\":1}}", CouseBean.class);
        assertEquals("L7", cell.getLesson().getLessonId());
        assertEquals("Lily.2041", cell.getLesson().getLessonTeacher());
        // changeTimesSelectMap is a JSON array and must parse into an array of objects that carry
        // time and showTime.
        LessonsBookBean booked = JSON.parseObject("{\"bookingId\":\"B1\",\"changeTimesSelectMap\":"
                + "[{\"time\":\"1700003600000\",\"showTime\":\"10:00\"}]}", LessonsBookBean.class);
        assertEquals("10:00", booked.getChangeTimesSelectMap()[0].getShowTime());
    }
}
