/*
 * Tests ScheduleLessonsActivity, which is started with teacherId, teacherName and an empty
 * teacherPic extra. Its decor view holds the same week grid as the Book tab. open logs in, builds
 * the activity, waits for 24 hour rows and steps forward the given number of weeks; cellOf steps
 * instead to the week of a stored lesson. The tests check cell colours, dialog texts and the
 * lessons in PORTAL.state. Cancelling is tested for a lesson within 24 hours, a later lesson, one
 * already begun, and a student with no late cancels left. Each open builds a new activity, so one
 * test may open several in turn.
 */
package com.dalvelor.lingceed.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.ui.LingCeedApplication;
import com.dalvelor.lingceed.ui.activity.schedule.ScheduleLessonsActivity;
import com.dalvelor.lingceed.ui.activity.schedule.TeacherProfileActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.Arrays;

/**
 * Booking with a chosen teacher (ScheduleLessonsActivity, with Lily). Lily is free at 2, 3 and
 * 8-15 o'clock, Mia at 8-21; jay and lee have their own plans of 3 lessons a week and 2 a day.
 */
public class ScheduleLessonsTest extends BookingTestBase {

    /**
     * Most tests book with Lily, whose id is Lily.2041.
     */
    private static ScheduleLessonsActivity open(String student, int week) {
        return open(student, week, "Lily.2041", "Lily");
    }

    private static ScheduleLessonsActivity open(String student, int week, String teacherId, String teacherName) {
        login(student);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScheduleLessonsActivity.class)
                .putExtra("teacherId", teacherId).putExtra("teacherName", teacherName).putExtra("teacherPic", "");
        // setup runs the activity through its start-up callbacks before the grid is awaited.
        ScheduleLessonsActivity activity = Robolectric.buildActivity(ScheduleLessonsActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        // The grid is filled after start-up, so this polls until all 24 hour rows exist.
        waitFor(() -> rows(root).size() == 24);
        // Each press must finish rebuilding before the next, hence reloading per week.
        for (int i = 0; i < week; i++) {
            reloading(root, () -> activity.findViewById(R.id.text_next_week).performClick());
        }
        return activity;
    }

    /**
     * The decor view is the root that rows, cell and reloading search.
     */
    private static View root(ScheduleLessonsActivity activity) {
        return activity.getWindow().getDecorView();
    }

    @Test
    public void bookLessonsWithTheChosenTeacherAndAddThemToTheCalendar() {
        // The calendar insert is checked below after setting this preference.
        LingCeedApplication.getApplication().getmPreferences().setScheduleStatus(true);
        ScheduleLessonsActivity activity = open("jay", 3);
        ContentResolver resolver = activity.getContentResolver();
        // One calendar row is served for the Calendars URI, giving the activity a calendar to
        // query.
        RoboCursor calendars = new RoboCursor();
        calendars.setColumnNames(Arrays.asList("_id", "account_name", "calendar_access_level"));
        calendars.setResults(new Object[][]{{7L, "LingCeed", 700}});
        shadowOf(resolver).setCursor(CalendarContract.Calendars.CONTENT_URI, calendars);

        TextView wednesday = cell(root(activity), 10, 3);
        // Hour 10 lies in Lily's free hours 8-15, and such a cell is green; a tap picks her at
        // once.
        assertEquals(color(R.color.lessons_green), color(wednesday));
        wednesday.performClick();
        assertEquals("Lily", wednesday.getText().toString());
        View submit = activity.findViewById(R.id.submit);
        assertEquals(View.VISIBLE, submit.getVisibility());
        reloading(root(activity), submit::performClick);

        assertEquals(string(R.string.lessons_submit_success), dialogText());
        JSONObject lesson = lessonAt("jay", slot(3, 3, 10));
        assertEquals("Lily.2041", lesson.getString("teacherId"));
        assertEquals("C1", lesson.getString("accountId"));
        assertEquals("METHOD_TEACHER", lesson.getString("method"));
        // After submitting, the grid is back on this week and the submit button is hidden.
        assertEquals(sunday(slot(0, 0, 0)), sunday(root(activity)));
        assertEquals(View.GONE, submit.getVisibility());
        // The first insert is the lesson's event: DTSTART equals slot(3, 3, 10) and the
        // description names the teacher and the student's zone label.
        ShadowContentResolver.InsertStatement event = shadowOf(resolver).getInsertStatements().get(0);
        assertEquals(slot(3, 3, 10), (long) event.getContentValues().getAsLong(CalendarContract.Events.DTSTART));
        assertEquals("Lesson with Lily ((GMT+08:00) Beijing, Shanghai, Hong Kong) starts soon.",
                event.getContentValues().getAsString(CalendarContract.Events.DESCRIPTION));
    }

    @Test
    public void pickAnotherFreeTeacherOrTakeTheSlotFromTheirProfile() {
        ScheduleLessonsActivity activity = open("jay", 3);
        // 17 o'clock is outside Lily's 8-15 but inside Mia's 8-21, so the cell is blue and its tap
        // lists other teachers with a notice.
        TextView monday = cell(root(activity), 17, 1);
        assertEquals(color(R.color.lessons_blue), color(monday));
        View list = popping(monday::performClick);
        assertEquals("Lily is not available at this time. You can choose another teacher.", text(list, R.id.text_invalid_teacher));
        View mia = listRow(list, 0);
        assertEquals("Mia", text(mia, R.id.text_name));
        mia.findViewById(R.id.schedule_lessons).performClick();
        assertEquals("Mia", monday.getText().toString());

        TextView tuesday = cell(root(activity), 18, 2);
        list = popping(tuesday::performClick);
        listRow(list, 0).findViewById(R.id.image_teacher).performClick();
        ShadowActivity.IntentForResult profile = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TeacherProfileActivity.class.getName(), profile.intent.getComponent().getClassName());
        // The profile is started with request code 19; receiveResult hands back Mia's name and id,
        // which fill the cell.
        assertEquals(19, profile.requestCode);
        shadowOf(activity).receiveResult(profile.intent, 19,
                new Intent().putExtra("teacherName", "Mia").putExtra("teacherId", "mia_2042"));
        assertEquals("Mia", tuesday.getText().toString());

        reloading(root(activity), () -> activity.findViewById(R.id.submit).performClick());
        // Both cells are booked with Mia's id, whether picked from the list or from her profile.
        assertEquals("mia_2042", lessonAt("jay", slot(3, 1, 17)).getString("teacherId"));
        assertEquals("mia_2042", lessonAt("jay", slot(3, 2, 18)).getString("teacherId"));
    }

    @Test
    public void weekAndDayLimitsHoldAndAnUnpickedCellIsNotBooked() {
        // With Mia, whose id does not begin with her name.
        ScheduleLessonsActivity activity = open("lee", 1, "mia_2042", "Mia");
        View root = root(activity);
        cell(root, 10, 1).performClick();
        cell(root, 11, 1).performClick();
        // Monday already has picks at 10 and 11, so a third on the same day is refused with the
        // day message and its cell stays empty.
        cell(root, 12, 1).performClick();
        assertEquals("You can book at most 2 lessons a day.", dialogText());
        press(R.id.ok);
        assertEquals("", cell(root, 12, 1).getText().toString());
        cell(root, 10, 2).performClick();
        // Tuesday at 10 makes three this week, so Wednesday at 10 would be a fourth and is
        // refused.
        cell(root, 10, 3).performClick();
        assertEquals("You can book at most 3 lessons a week.", dialogText());
        press(R.id.ok);

        // Tapping a picked cell unpicks it, freeing one of the week's three, so Wednesday at 10
        // now fits.
        cell(root, 11, 1).performClick();
        assertEquals("", cell(root, 11, 1).getText().toString());
        cell(root, 10, 3).performClick();
        reloading(root, () -> activity.findViewById(R.id.submit).performClick());
        // Only the three 10 o'clock picks from Monday to Wednesday are booked, each under account
        // E1.
        assertNull(lessonAt("lee", slot(1, 1, 11)));
        for (int day = 1; day <= 3; day++) {
            assertEquals("E1", lessonAt("lee", slot(1, day, 10)).getString("accountId"));
        }
    }

    @Test
    public void earlyHoursAskFirstAndAPointsPlanStopsAtItsPoints() {
        ScheduleLessonsActivity activity = open("lee", 0);
        View root = root(activity);
        View plans = popping(() -> activity.findViewById(R.id.layout_service_plan).performClick());
        LinearLayout rows = plans.findViewById(R.id.layout_zone);
        // Row 1 of the plan pop-up is the points plan; choosing it rebuilds the grid.
        reloading(root, () -> rows.getChildAt(1).performClick());
        assertEquals("Points plan, 2 lessons", text(root, R.id.text_service_plan));
        reloading(root, () -> activity.findViewById(R.id.text_next_week).performClick());

        // 2 o'clock is one of Lily's early hours: the first tap asks with am12_am5 and leaves the
        // cell empty until OK is pressed.
        TextView early = cell(root, 2, 1);
        early.performClick();
        assertEquals(string(R.string.am12_am5), dialogText());
        assertEquals("", early.getText().toString());
        press(R.id.ok);
        assertEquals("Lily", early.getText().toString());
        // The next pick, Thursday at 10, is refused with a message built from the plan's point
        // count.
        cell(root, 10, 4).performClick();
        assertEquals("Your plan has 2 points and 2 of them are used.", dialogText());
    }

    /** Opens the week of a lesson and returns its cell. */
    private static TextView cellOf(ScheduleLessonsActivity activity, String lessonId) {
        // whereIs gives {week, day, hour}; stepping at[0] weeks is right only from week 0, which
        // every caller opens.
        int[] at = whereIs(lesson(lessonId).getLongValue("time"));
        for (int i = 0; i < at[0]; i++) {
            reloading(root(activity), () -> activity.findViewById(R.id.text_next_week).performClick());
        }
        return cell(root(activity), at[2], at[1]);
    }

    @Test
    public void cancellingDependsOnHowNearTheLessonIs() {
        TextView soon = cellOf(open("jay", 0), "BK2");
        assertEquals("Mia", soon.getText().toString());
        // BK2 is within 24 hours: the prompt is within_24_hours_first, and OK stores cancelType
        // "1" with status CANCELLED.
        soon.performClick();
        waitFor(() -> dialog() != null);
        assertEquals(string(R.string.within_24_hours_first), dialogText());
        press(R.id.ok);
        waitFor(() -> "1".equals(lesson("BK2").getString("cancelType")));
        assertEquals("CANCELLED", lesson("BK2").getString("status"));

        TextView later = cellOf(open("jay", 0), "BK1");
        // BK1 is further away: the prompt names the teacher and OK stores cancelType "-1".
        later.performClick();
        waitFor(() -> dialog() != null);
        assertTrue(dialogText().startsWith("Do you want to cancel your lesson with Lily at "));
        press(R.id.ok);
        waitFor(() -> "-1".equals(lesson("BK1").getString("cancelType")));

        // A lesson begun 10 minutes ago, kept in this week, the first that the grid shows.
        lesson("BK3").put("time", Math.max(lesson("BK3").getLongValue("time"), slot(0, 0, 0)));
        // A new activity so the grid shows week 0 again before cellOf steps.
        ScheduleLessonsActivity activity = open("jay", 0);
        TextView started = cellOf(activity, "BK3");
        // Tapping a lesson already under way opens no dialog but rebuilds the grid; the lesson
        // stays booked.
        reloading(root(activity), started::performClick);
        assertNull(dialog());
        assertEquals("BOOKED", lesson("BK3").getString("status"));
    }

    @Test
    public void withNoLateCancelsLeftOnlyAnAbsenceCanBeReported() {
        TextView soon = cellOf(open("kim", 0), "BK5");
        // kim has no late cancels left for BK5, so OK reports an absence instead, followed by the
        // absence_success dialog.
        soon.performClick();
        waitFor(() -> dialog() != null);
        assertEquals(string(R.string.dont_have_chance), dialogText());
        press(R.id.ok);
        waitFor(() -> lesson("BK5").getBooleanValue("absence"));
        waitFor(() -> dialog() != null && string(R.string.absence_success).equals(dialogText()));
    }

    @Test
    public void instructionsTimeZoneAndClock() {
        ScheduleLessonsActivity activity = open("kim", 0);
        View root = root(activity);
        View overlay = popping(() -> activity.findViewById(R.id.text_instructions).performClick());
        assertEquals(string(R.string.instructions_preface), text(overlay, R.id.text_preface));

        // The labels start in 24-hour form; one press switches them to 12-hour and the button then
        // offers change_hour_24.
        assertEquals("00:00", ((TextView) rows(root).get(0).getChildAt(0)).getText().toString());
        reloading(root, () -> activity.findViewById(R.id.text_change_hour).performClick());
        assertEquals("12:00 AM", ((TextView) rows(root).get(0).getChildAt(0)).getText().toString());
        assertEquals(string(R.string.change_hour_24), text(root, R.id.text_change_hour));

        View wheel = popping(() -> activity.findViewById(R.id.layout_time).performClick());
        ((com.ecl.pickerview.lib.WheelView) wheel.findViewById(R.id.wv_option)).setCurrentItem(20);
        // Item 20 of the wheel is Singapore's zone; choosing it first asks to confirm the change
        // from the current zone.
        wheel.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Are you sure you want to change your time zone from (GMT+08:00) Beijing, Shanghai, Hong Kong"
                + " to (GMT+08:00) Singapore, Kuala Lumpur?", dialogText());
        reloading(root, () -> press(R.id.ok));
        assertEquals("(GMT+08:00) Singapore, Kuala Lumpur", text(root, R.id.text_select_time));
        // Confirming stores the new zone as Asia/Singapore in the booking settings.
        assertNotNull(PORTAL.state.find("bookingSettings", "timeZone", "Asia/Singapore"));
    }
}
