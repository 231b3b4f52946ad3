/*
 * Tests booking by time on the Book tab's first page. Each test builds a bare FragmentActivity,
 * adds a BookFragment, waits for its 24-row hour grid and presses next week as many times as
 * asked. It then taps cells, chosen by hour and day with 0 = Sunday. A tap on a free cell opens a
 * pop-up list of teachers. Steps that rebuild the grid go through reloading, so the test reads the
 * new rows. Results are checked against the lessons in PORTAL.state through lessonAt and slot,
 * both in Asia/Shanghai time. open fills host and book, so each test calls it first.
 */
package com.dalvelor.lingceed.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.ui.LingCeedApplication;
import com.dalvelor.lingceed.ui.activity.schedule.TeacherProfileActivity;
import com.dalvelor.lingceed.ui.fragment.BookFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * Booking by time on the Book tab (BookFragment's first page). ivy's plan B1 allows 3 lessons a
 * week and 2 a day; her points plan B2 has spent its only point. She books at 11 o'clock, so
 * that the teachers are not taken by the other tests' bookings at 10.
 */
public class BookByTimeTest extends BookingTestBase {

    /**
     * The activity built by open; tests read its started activities and its content resolver
     * through Robolectric shadows.
     */
    private FragmentActivity host;
    /**
     * Kept so a test can call refreshTime and onActivityResult on the fragment directly.
     */
    private BookFragment book;

    /** Shows the Book tab the way HomeActivity does: refreshTime first, then the fragment. */
    private View open(int week) {
        login("ivy");
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        book = BookFragment.newInstance();
        book.refreshTime();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, book).commitNow();
        // byTime's view exists only after commitNow and its rows arrive later, so this polls until
        // all 24 hour rows are in place.
        waitFor(() -> book.byTime.getView() != null && rows(book.byTime.getView()).size() == 24);
        View root = book.byTime.getView();
        // Each press rebuilds the grid; waiting for the new first row keeps the next press from
        // acting on the old grid. open(3) ends on the week whose times are slot(3, day, hour).
        for (int i = 0; i < week; i++) {
            reloading(root, () -> root.findViewById(R.id.text_next_week).performClick());
        }
        return root;
    }

    /** Taps a free cell and takes the teacher of row i in the list of free teachers. */
    private static void pick(TextView cell, int teacher) {
        // popping returns the new pop-up's content; listRow lays out its list until row `teacher`
        // exists, then its book button is tapped.
        View list = popping(cell::performClick);
        listRow(list, teacher).findViewById(R.id.schedule_lessons).performClick();
    }

    @Test
    public void bookByTimeWithTheFreeTeachersOfEachSlot() {
        // Week 3, hour 11: Wednesday is day 3, Thursday day 4, Friday day 5.
        View root = open(3);
        TextView wednesday = cell(root, 11, 3);
        View list = popping(wednesday::performClick);
        // No chosen teacher here, so the notice that one is unavailable stays hidden.
        assertEquals(View.GONE, list.findViewById(R.id.text_invalid_teacher).getVisibility());
        assertEquals("Mia", text(listRow(list, 1), R.id.text_name));
        // Row 0 is Lily; booking from the pop-up writes her name into the cell.
        listRow(list, 0).findViewById(R.id.schedule_lessons).performClick();
        assertEquals("Lily", wednesday.getText().toString());

        TextView thursday = cell(root, 11, 4);
        list = popping(thursday::performClick);
        // The photo of row 1 starts TeacherProfileActivity for a result rather than picking at
        // once.
        listRow(list, 1).findViewById(R.id.image_teacher).performClick();
        ShadowActivity.IntentForResult profile = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(TeacherProfileActivity.class.getName(), profile.intent.getComponent().getClassName());
        // HomeActivity hands the profile's result to the Book tab.
        book.onActivityResult(19, 19, new Intent().putExtra("teacherName", "Mia").putExtra("teacherId", "mia_2042"));
        assertEquals("Mia", thursday.getText().toString());
        // Unpicking a cell drops its pick, though Mia's id does not begin with her name.
        TextView friday = cell(root, 11, 5);
        // Friday is picked with Mia, then tapping the picked cell again clears it.
        pick(friday, 1);
        assertEquals("Mia", friday.getText().toString());
        friday.performClick();
        assertEquals("", friday.getText().toString());

        // Submitting rebuilds the grid, so reloading waits for fresh rows before the checks.
        reloading(root, () -> root.findViewById(R.id.submit).performClick());
        assertEquals(string(R.string.lessons_submit_success), dialogText());
        // A lesson booked from this grid is stored with METHOD_CALENDAR; Friday's cleared pick
        // leaves no lesson.
        assertEquals("METHOD_CALENDAR", lessonAt("ivy", slot(3, 3, 11)).getString("method"));
        assertEquals("mia_2042", lessonAt("ivy", slot(3, 4, 11)).getString("teacherId"));
        assertEquals(null, lessonAt("ivy", slot(3, 5, 11)));
        // The grid returns to the first week.
        assertEquals(sunday(slot(0, 0, 0)), sunday(root));
        // Coming back to the tab reloads the grid.
        reloading(root, book::refreshTime);
    }

    @Test
    public void movingToAnotherWeekAsksToSubmitThePicksFirst() {
        // One pick in week 1, then leaving the week brings up the is_submit question.
        View root = open(1);
        pick(cell(root, 11, 1), 0);
        root.findViewById(R.id.text_next_week).performClick();
        assertEquals(string(R.string.is_submit), dialogText());
        // Cancel drops the pick yet the move still happens: the grid is rebuilt on week 2, where
        // the later pick is booked as slot(2, 1, 11).
        reloading(root, () -> press(R.id.cancel));
        assertEquals(View.GONE, root.findViewById(R.id.submit).getVisibility());
        assertEquals(null, lessonAt("ivy", slot(1, 1, 11)));

        pick(cell(root, 11, 1), 0);
        root.findViewById(R.id.text_last_week).performClick();
        // OK submits the week-2 pick before the grid moves back.
        reloading(root, () -> press(R.id.ok));
        assertEquals(string(R.string.lessons_submit_success), dialogText());
        assertEquals("Lily.2041", lessonAt("ivy", slot(2, 1, 11)).getString("teacherId"));
    }

    @Test
    public void cancelABookedLessonFromTheGrid() {
        LingCeedApplication.getApplication().getmPreferences().setScheduleStatus(true);
        long time = lesson("BK11").getLongValue("time");
        // whereIs gives {week, day, hour}, and cell takes hour before day, hence at[2] then at[1].
        // A lesson next Tuesday at 14:00 Shanghai time gives {1, 2, 14}.
        int[] at = whereIs(time);
        View root = open(at[0]);
        TextView booked = cell(root, at[2], at[1]);
        assertEquals("Mia", booked.getText().toString());
        booked.performClick();
        waitFor(() -> dialog() != null);
        assertTrue(dialogText().startsWith("Do you want to cancel your lesson with Mia at "));
        reloading(root, () -> press(R.id.ok));
        // "-1" is what cancelling this lesson records; ScheduleLessonsTest shows "1" for one
        // within 24 hours.
        assertEquals("-1", lesson("BK11").getString("cancelType"));
        assertEquals("", cell(root, at[2], at[1]).getText().toString());
        // The cancel also deletes an event under CalendarContract.Events; its second selection
        // argument is the lesson's start in milliseconds.
        ShadowContentResolver.DeleteStatement event = shadowOf(host.getContentResolver()).getDeleteStatements().get(0);
        assertEquals(CalendarContract.Events.CONTENT_URI, event.getUri());
        assertEquals(String.valueOf(time), event.getSelectionArgs()[1]);
    }

    @Test
    public void aPlanWithoutPointsOffersToSwitchPlan() {
        View root = open(0);
        View plans = popping(() -> root.findViewById(R.id.layout_service_plan).performClick());
        LinearLayout rows = plans.findViewById(R.id.layout_zone);
        // Row 1 of the plan pop-up is the points plan; choosing it rebuilds the grid.
        reloading(root, () -> rows.getChildAt(1).performClick());
        assertEquals("Points plan, 1 lesson", text(root, R.id.text_service_plan));
        reloading(root, () -> root.findViewById(R.id.text_next_week).performClick());

        // With no points left, a tap on a free cell shows both messages joined by a blank line
        // instead of picking it.
        cell(root, 10, 5).performClick();
        assertEquals(string(R.string.not_schedule_lessons_point) + "\n\n" + string(R.string.want_to_switch_service_plan), dialogText());
        LinearLayout offered = dialog().findViewById(R.id.layout_service_plan);
        // The dialog lists plans to switch to; tapping the first one changes the plan even though
        // the dialog is then cancelled, as the plan text shows.
        offered.getChildAt(0).performClick();
        reloading(root, () -> press(R.id.cancel));
        assertEquals("1-on-1 Chinese, 20 lessons", text(root, R.id.text_service_plan));
    }

    @Test
    public void changeTheTimeZoneAndTheClock() {
        View root = open(1);
        // Two picks on Monday fill the day's limit of 2.
        pick(cell(root, 11, 1), 0);
        pick(cell(root, 12, 1), 0);
        View wheel = popping(() -> root.findViewById(R.id.layout_time).performClick());
        ((com.ecl.pickerview.lib.WheelView) wheel.findViewById(R.id.wv_option)).setCurrentItem(20);
        wheel.findViewById(R.id.btnSubmit).performClick();
        // Confirming the new zone rebuilds the grid; both picks are gone, so two more fit on the
        // same day.
        reloading(root, () -> press(R.id.ok));
        assertEquals("(GMT+08:00) Singapore, Kuala Lumpur", text(root, R.id.text_select_time));
        // The dropped picks no longer count against the day's limit.
        pick(cell(root, 11, 1), 0);
        pick(cell(root, 12, 1), 0);
        assertEquals("Lily", cell(root, 12, 1).getText().toString());

        // The clock button switches the hour labels to 12-hour form, so row 12 reads "12:00 PM".
        reloading(root, () -> root.findViewById(R.id.text_change_hour).performClick());
        assertEquals("12:00 PM", ((TextView) rows(root).get(12).getChildAt(0)).getText().toString());
    }
}
