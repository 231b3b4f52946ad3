package com.dalvelor.lingceed.booking;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.dalvelor.lingceed.PortalTest;
import com.dalvelor.lingceed.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

/** Helpers for the booking screens: the week grid, their dialogs and pop-ups, the stand-in's lessons. */
abstract class BookingTestBase extends PortalTest {
    /** The stand-in's zone for the teachers' hours, also the test students' zone. */
    static final ZoneId SCHOOL = ZoneId.of("Asia/Shanghai");

    /** The grid's hour rows (the spacer before 12:00 left out). */
    static List<LinearLayout> rows(View root) {
        // Only LinearLayout children are kept, so a row's index in the list equals its hour.
        LinearLayout parent = root.findViewById(R.id.layout_tab_parent);
        List<LinearLayout> rows = new ArrayList<>();
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof LinearLayout) {
                rows.add((LinearLayout) parent.getChildAt(i));
            }
        }
        return rows;
    }

    /** The cell of the hour on the day (0 = Sunday). */
    static TextView cell(View root, int hour, int day) {
        // Child 0 of a row is its hour label, so day d sits at child d + 1.
        return (TextView) rows(root).get(hour).getChildAt(day + 1);
    }

    static int color(TextView cell) {
        // A background other than a plain colour counts as 0.
        return cell.getBackground() instanceof ColorDrawable ? ((ColorDrawable) cell.getBackground()).getColor() : 0;
    }

    static int color(int id) {
        return RuntimeEnvironment.getApplication().getResources().getColor(id);
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Runs the action and waits until the grid is built anew. */
    static void reloading(View root, Runnable action) {
        LinearLayout parent = root.findViewById(R.id.layout_tab_parent);
        // The rebuilt grid has a new first child. With no children, null is remembered and any
        // later first child counts.
        View first = parent.getChildCount() > 0 ? parent.getChildAt(0) : null;
        action.run();
        waitFor(() -> parent.getChildCount() > 0 && parent.getChildAt(0) != first);
    }

    /** The latest message dialog still showing. */
    static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searching from the end finds the newest dialog; text_content tells message dialogs from
        // the others.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(R.id.text_content) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    static String dialogText() {
        assertNotNull("no dialog", dialog());
        return ((TextView) dialog().findViewById(R.id.text_content)).getText().toString();
    }

    /** Presses a button of the latest message dialog. */
    static void press(int id) {
        dialog().findViewById(id).performClick();
        // Idling runs whatever the button posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Runs the action and waits for a new pop-up to show. */
    static View popping(Runnable action) {
        PopupWindow before = popup();
        action.run();
        // The pop-up must differ from the one before the action, or a stale one would be returned.
        waitFor(() -> popup() != null && popup() != before && popup().isShowing());
        return popup().getContentView();
    }

    /** Row i of the list in a pop-up or page. */
    static View listRow(View root, int i) {
        RecyclerView list = root.findViewById(R.id.recyclerView);
        waitFor(() -> {
            // Measuring again on each try picks up rows that arrive late; AT_MOST 4000 lets the
            // list grow with its rows up to 4000 px.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, list.getMeasuredHeight());
            return list.getChildCount() > i;
        });
        return list.getChildAt(i);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Start of the hour on a day (0 = Sunday) of a week from now (0 = this week), in the school's zone. */
    static long slot(int week, int day, int hour) {
        ZonedDateTime today = Instant.now().atZone(SCHOOL).truncatedTo(ChronoUnit.DAYS);
        // getValue counts Monday = 1 to Sunday = 7, and % 7 turns Sunday into 0; on a Wednesday
        // (3) this goes back 3 days to Sunday 00:00.
        return today.minusDays(today.getDayOfWeek().getValue() % 7).plusWeeks(week).plusDays(day)
                .withHour(hour).toInstant().toEpochMilli();
    }

    /** The grid's Sunday: "M/d" under the weekday in the column head, and of a slot. */
    static String sunday(View root) {
        LinearLayout heads = root.findViewById(R.id.lessons_title1);
        // Child 1 is the Sunday column's head, "weekday\nM/d", so the part after the line break is
        // the date.
        return ((TextView) heads.getChildAt(1)).getText().toString().split("\n")[1];
    }

    static String sunday(long slot) {
        return DateTimeFormatter.ofPattern("M/d").format(Instant.ofEpochMilli(slot).atZone(SCHOOL));
    }

    /** Week (from this one), day and hour of a time, in the school's zone. */
    static int[] whereIs(long time) {
        ZonedDateTime at = Instant.ofEpochMilli(time).atZone(SCHOOL);
        // Asia/Shanghai has no daylight saving, so a week is always 7 × 86,400,000 ms. Division
        // truncates toward zero, so a time up to a week before this Sunday also gives week 0.
        int week = (int) ((time - slot(0, 0, 0)) / (7 * 86400000L));
        // % 7 maps Sunday (7) to 0, matching the grid's day numbers.
        return new int[]{week, at.getDayOfWeek().getValue() % 7, at.getHour()};
    }

    /** The stand-in's booked or taken lesson of the student at that time, or null. */
    static JSONObject lessonAt(String student, long time) {
        for (Object o : PORTAL.state.list("lessons")) {
            JSONObject lesson = (JSONObject) o;
            // Cancelled lessons are skipped, so a slot booked again finds its live lesson.
            if (student.equals(lesson.getString("student")) && lesson.getLongValue("time") == time
                    && !"CANCELLED".equals(lesson.getString("status"))) {
                return lesson;
            }
        }
        return null;
    }

    static JSONObject lesson(String id) {
        return PORTAL.state.find("lessons", "lessonId", id);
    }
}
