/*
 * Drives the settings and notification screens under Robolectric for a logged-in student and
 * checks what they change. Each test builds activities with setup(), clicks their views, and waits
 * for asynchronous answers before checking views, the portal's recorded state, the app preferences
 * or the content resolver. Intents read through started() are taken off the activity's started
 * queue, so each later call sees the next intent. Calendar writes are counted from the shadow
 * resolver's recorded inserts, which keep piling up for the life of the resolver.
 */
package com.dalvelor.lingceed.start;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.ui.LingCeedApplication;
import com.dalvelor.lingceed.ui.activity.MainActivity;
import com.dalvelor.lingceed.ui.activity.schedule.NotificationsActivity;
import com.dalvelor.lingceed.ui.activity.schedule.SettingActivity;
import com.dalvelor.lingceed.ui.activity.schedule.VersionInformationActivity;
import com.dalvelor.lingceed.utils.FileUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;

/** Settings and notifications. */
public class SettingsTest extends Ui {

    /**
     * Runs the activity through create, start and resume in one setup() call; the intent can carry
     * the extras that switch the screen into its notification-settings form.
     */
    private static SettingActivity settings(Intent intent) {
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    @Test
    public void switchesRemindersAndSignsOut() {
        login("pam");
        SettingActivity screen = settings(null);
        Switch twelve = screen.findViewById(R.id.switch_12h);
        // Waits until the 26h switch shows as checked before reading the 12h switch, so its
        // starting state is read only after the screen has settled.
        waitFor(() -> ((Switch) screen.findViewById(R.id.switch_26h)).isChecked());
        assertFalse(twelve.isChecked());
        twelve.performClick();
        // The click reaches the portal asynchronously, so the test polls pam's remindSettings
        // record until its 12H key reads OPEN.
        waitFor(() -> "OPEN".equals(PORTAL.state.find("remindSettings", "student", "pam").getString("12H")));
        assertEquals("V 1.0.4", text(screen, R.id.text_version_name));
        screen.findViewById(R.id.text_update_information).performClick();
        // started() consumes this intent, so the started() call after sign-out sees the next
        // activity rather than the version screen again.
        assertEquals(VersionInformationActivity.class.getName(), started(screen).getComponent().getClassName());

        // nextDialog notes the message dialog already showing before the click, so only a newly
        // opened dialog counts as the answer.
        assertEquals(string(R.string.is_exit), nextDialog(() -> screen.findViewById(R.id.sign_out).performClick()));
        clickDialog(R.id.ok);
        // Confirming sign-out leaves an empty token behind.
        assertEquals("", token());
        assertEquals(MainActivity.class.getName(), started(screen).getComponent().getClassName());
    }

    @Test
    public void calendarSyncNeedsThePermissionAndTheCacheCanBeCleared() throws Exception {
        login("pam");
        SettingActivity denied = settings(null);
        Switch calendar = denied.findViewById(R.id.switch_calendar);
        // Without calendar permission the click opens a dialog, and both the switch and the stored
        // schedule status stay off.
        nextDialog(calendar::performClick);
        assertFalse(calendar.isChecked());
        assertFalse(LingCeedApplication.getApplication().getmPreferences().getScheduleStatus());

        // Permissions are granted on the application shadow, so only activities built after this
        // line see them.
        shadowOf(LingCeedApplication.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        try (FileOutputStream out = new FileOutputStream(new File(FileUtil.getCacheDir(denied), "old.log"))) {
            // 300000 zero bytes make the shown cache size something other than 0.0MB, so the clear
            // below has a visible effect.
            out.write(new byte[300000]);
        }
        SettingActivity granted = settings(null);
        // The phone's calendars: the app's own, id 1.
        shadowOf(granted.getContentResolver()).setCursor(CalendarContract.Calendars.CONTENT_URI, new BaseCursor() {
            // Makes the cursor a single row; a later query gets that row again only after close()
            // resets the flag.
            private boolean read;

            @Override
            public boolean moveToNext() {
                // The first call after construction or close sees read false, sets it to true and
                // returns true; every call after that returns false until close.
                return !read && (read = true);
            }

            @Override
            public long getLong(int column) {
                // Every long column reads 1, so the calendar id taken from the row is 1.
                return 1;
            }

            @Override
            public String getString(int column) {
                return "LingCeed";
            }

            @Override
            public void close() {
                read = false;
            }
        });
        Switch sync = granted.findViewById(R.id.switch_calendar);
        sync.performClick();
        assertTrue(sync.isChecked());
        assertTrue(LingCeedApplication.getApplication().getmPreferences().getScheduleStatus());
        // Calendar inserts happen in the background, so the test waits until at least one event
        // insert is recorded.
        waitFor(() -> events(granted) > 0);
        // Off and on again puts each lesson in once more, not once for each time it was on.
        int lessons = events(granted);
        sync.performClick();
        sync.performClick();
        waitFor(() -> events(granted) >= 2 * lessons);
        // The wait only proves the count reached twice the first sync's count; this equality also
        // fails if turning the switch on a second time inserted too many.
        assertEquals(2 * lessons, events(granted));
        TextView size = granted.findViewById(R.id.text_file_size);
        assertFalse("0.0MB".equals(size.getText().toString()));
        granted.findViewById(R.id.text_clear).performClick();
        assertEquals("0.0MB", size.getText().toString());
        assertFalse(new File(FileUtil.getCacheDir(granted), "old.log").exists());
    }

    /** The lesson events the screen put in the calendar. */
    private static int events(SettingActivity screen) {
        // Counts only inserts aimed at the events URI; inserts to any other URI on the same
        // resolver are left out of the total.
        int events = 0;
        for (ShadowContentResolver.InsertStatement insert : shadowOf(screen.getContentResolver()).getInsertStatements()) {
            if (CalendarContract.Events.CONTENT_URI.equals(insert.getUri())) {
                events++;
            }
        }
        return events;
    }

    @Test
    public void notificationsShowTwoNoticeTabsAndTheirSettings() {
        login("pam");
        NotificationsActivity notices = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        ViewPager pages = notices.findViewById(R.id.vpNewsList);
        assertEquals(2, pages.getAdapter().getCount());
        notices.findViewById(R.id.radio2).performClick();
        // Lets the page change posted by the radio click run before the current page is read.
        shadowOf(getMainLooper()).idle();
        assertEquals(1, pages.getCurrentItem());
        notices.findViewById(R.id.layout_notification_settings).performClick();
        Intent intent = started(notices);
        // The type extra is passed unchanged to the settings screen built next, which shows the
        // notification-settings title and hides sign-out and the version rows.
        assertEquals(9, intent.getIntExtra("type", 0));
        SettingActivity settings = settings(intent);
        assertEquals(string(R.string.notification_settings), text(settings, R.id.title_name));
        assertEquals(View.GONE, settings.findViewById(R.id.sign_out).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.layout_version_model).getVisibility());
    }
}
