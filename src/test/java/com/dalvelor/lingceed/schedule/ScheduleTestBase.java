package com.dalvelor.lingceed.schedule;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.dalvelor.lingceed.PortalTest;
import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.ui.LingCeedApplication;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** A fresh student for each test, lessons made relative to now, a host for fragments, a phone calendar. */
@Config(qualifiers = "w400dp-h3000dp")
public abstract class ScheduleTestBase extends PortalTest {
    static final long MINUTE = 60000L;
    /**
     * This counter is shared by every test in the run.
     */
    private static int students;

    /** Adds a student to the stand-in and logs in as that student. */
    static String newStudent() {
        // The counter keeps ids apart while this class is loaded, and the suffix of at most five
        // digits varies them further, as in "sched3_48211".
        String id = "sched" + (++students) + "_" + System.nanoTime() % 100000;
        JSONObject student = new JSONObject();
        student.put("id", id);
        student.put("password", "Lingceed1");
        student.put("studentId", "S" + id);
        student.put("name", "Sam Lee");
        student.put("studentStatus", "ACTIVE");
        student.put("error_type", "NONE");
        PORTAL.state.list("students").add(student);
        login(id);
        return id;
    }

    /** A lesson of the student with the teacher, starting minutes from now (25 minutes long). */
    static JSONObject lesson(String student, String teacherId, long minutes, String status) {
        JSONObject lesson = new JSONObject();
        lesson.put("lessonId", "S" + PORTAL.state.newId());
        lesson.put("student", student);
        lesson.put("teacherId", teacherId);
        lesson.put("accountId", "A1");
        // The time is cut to the whole minute before the offset is added. At 10:07:42 with minutes
        // -1440, the lesson starts at 10:07:00 the day before.
        lesson.put("time", System.currentTimeMillis() / MINUTE * MINUTE + minutes * MINUTE);
        // The duration is in minutes; a caller may put a longer one on the returned record.
        lesson.put("duration", 25);
        lesson.put("status", status);
        PORTAL.state.list("lessons").add(lesson);
        return lesson;
    }

    static <F extends Fragment> F host(F fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Because of commitNow, the fragment's view exists by the time this returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** A page of the schedule tab, once its pager has made it. */
    static <F extends Fragment> F page(Fragment schedule, Class<F> kind) {
        waitFor(() -> find(schedule, kind) != null);
        return find(schedule, kind);
    }

    private static <F extends Fragment> F find(Fragment schedule, Class<F> kind) {
        for (Fragment page : schedule.getChildFragmentManager().getFragments()) {
            // A page whose view is not made yet is passed over, so page keeps waiting.
            if (kind.isInstance(page) && page.getView() != null) {
                return kind.cast(page);
            }
        }
        return null;
    }

    /** The shown row (child of the list) holding a text that contains the given one. */
    static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row gets a new list, since findViewsWithText adds to the one it is given.
            ArrayList<View> found = new ArrayList<>();
            // Matching ignores case and accepts any text that contains the given one. Only rows
            // laid out as children of the list are searched.
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Sends the app's network-time broadcast with the given time and lets it arrive (true). The
     * app's own ticks of the real time can still come after it, so a check that needs this time
     * repeats it in waitFor.
     */
    static boolean clock(long time) {
        // the app's own ticks that wait in the queue go first
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = new Intent("com.chinese.ecl.networktime");
        intent.putExtra("networkTime", time);
        LingCeedApplication.getApplication().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        // Returns true so that the call can stand inside a waitFor condition.
        return true;
    }

    /** The text of the latest dialog of DialogUtils, "" when the latest is not one. */
    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog counts as none.
        TextView text = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.text_content);
        return text == null ? "" : text.getText().toString();
    }

    static String string(int id) {
        return LingCeedApplication.getApplication().getString(id);
    }

    static void clickDialog(int id) {
        // A dialog must have been shown first; with none, the call throws.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** Turns calendar sync on with a phone calendar that keeps the events written to it. */
    static List<ContentValues> calendar() {
        LingCeedApplication.getApplication().getmPreferences().setScheduleStatus(true);
        // The returned list is the provider's own, so it follows later inserts and deletes.
        return Robolectric.setupContentProvider(Calendar.class, CalendarContract.AUTHORITY).events;
    }

    /** The phone's calendar: one calendar, and the events inserted and not deleted. */
    public static class Calendar extends ContentProvider {
        final List<ContentValues> events = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The row has three values, so the projection asked for must name three columns.
            // MatrixCursor refuses a row of any other length.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {1L, "LingCeed", CalendarContract.Calendars.CAL_ACCESS_OWNER});
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Only inserts under /events are kept, yet every insert gets a uri back.
            if (uri.getPath().startsWith("/events")) {
                events.add(values);
            }
            // The id is the list size after the insert, so the third event kept gets id 3.
            return ContentUris.withAppendedId(uri, events.size());
        }

        /** By package from a time on (an empty title), or by title at a time. */
        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // args[1] is the start time in both forms. A selection with ">=" drops every event
            // starting at or after that time; any other selection drops the event titled args[0]
            // that starts at exactly that time.
            boolean all = selection.contains(">=");
            int before = events.size();
            events.removeIf(e -> all ? e.getAsLong(CalendarContract.Events.DTSTART) >= Long.parseLong(args[1])
                    : args[0].equals(e.getAsString(CalendarContract.Events.TITLE))
                    && e.getAsLong(CalendarContract.Events.DTSTART) == Long.parseLong(args[1]));
            return before - events.size();
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates change nothing.
            return 0;
        }
    }
}
