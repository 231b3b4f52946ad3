/*
 * Tests the booked-lessons page of the schedule: listing lessons with their status and the
 * teacher's contact, mirroring them in the calendar, and opening the classroom when its time
 * comes. It also covers cancelling, moving a lesson and reloading. Each test seeds lessons through
 * the ScheduleTestBase helpers, hosts a fragment, waits for a row carrying a teacher's text, then
 * clicks inside that row. The lesson JSON objects that were seeded are read again after an action
 * to see what the stored data became. The classroom-button tests steer time through clock.
 */
package com.dalvelor.lingceed.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.provider.CalendarContract;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.entity.LessonsBookBean;
import com.dalvelor.lingceed.ui.activity.schedule.ReScheduleLessonActivity;
import com.dalvelor.lingceed.ui.fragment.LessonsBookedFragment;
import com.dalvelor.lingceed.ui.fragment.LessonsTakenFragment;
import com.dalvelor.lingceed.ui.fragment.ScheduleFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class BookedLessonsTest extends ScheduleTestBase {

    /**
     * Looked up on every call rather than cached, so callers get the list of the fragment's
     * current view.
     */
    private static ViewGroup list(LessonsBookedFragment fragment) {
        return fragment.getView().findViewById(R.id.recyclerView);
    }

    /**
     * Polls for a row holding the text and then looks it up again to return it, because the lambda
     * cannot hand its result out.
     */
    private static View shownRow(LessonsBookedFragment fragment, String text) {
        waitFor(() -> row(list(fragment), text) != null);
        return row(list(fragment), text);
    }

    @Test
    public void bookedLessonsShowWithTheTeachersContactAndFillTheCalendar() {
        String student = newStudent();
        List<ContentValues> events = calendar();
        JSONObject lesson = lesson(student, "Lily.2041", 3 * 1440, "BOOKED");
        // A TAKEN lesson must not appear on the booked page, as the null row check below confirms.
        lesson(student, "mia_2042", -60, "TAKEN");
        // Hosting the whole schedule and taking its booked page tests the tab as it is actually
        // shown, with its title.
        ScheduleFragment schedule = host(new ScheduleFragment());
        assertEquals("My Schedule", ((TextView) schedule.getView().findViewById(R.id.title_name)).getText().toString());
        LessonsBookedFragment fragment = page(schedule, LessonsBookedFragment.class);
        View row = shownRow(fragment, "Lily");
        assertEquals("Booked", ((TextView) row.findViewById(R.id.text_status)).getText().toString());
        assertNull(row(list(fragment), "Mia"));
        row.findViewById(R.id.view_dialog).performClick();
        // The dialog text is also the assertion message, so a mismatch prints the whole dialog.
        assertTrue(dialogText(), dialogText().startsWith("Skype: live:lily.zhang\n\n邮箱： \nlily@teachers.example"));
        // Only the booked lesson reaches the calendar, with its start as DTSTART and the teacher
        // in the description.
        assertEquals(1, events.size());
        assertEquals(lesson.getLongValue("time"), (long) events.get(0).getAsLong(CalendarContract.Events.DTSTART));
        assertTrue(events.get(0).getAsString(CalendarContract.Events.DESCRIPTION).contains("Lily"));

        // a lesson booked meanwhile shows after pulling the list down
        lesson(student, "Nora.2043", 4 * 1440, "BOOKED");
        // The pull-down is a press at y 10, moves in steps of 100 down to 900, then a release
        // there; this 890-pixel drag must be enough to trigger a refresh.
        ViewGroup list = list(fragment);
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 100; y <= 900; y += 100) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 900, 0));
        shownRow(fragment, "Nora");
        // The refresh also writes the new lesson to the calendar, giving two events.
        assertEquals(2, events.size());
    }

    @Test
    public void theClassroomOfALessonAboutToStartOpensInTheBrowser() {
        String student = newStudent();
        // The start is close enough that the button unlocks without moving the clock.
        JSONObject lesson = lesson(student, "Lily.2041", 4, "BOOKED");
        LessonsBookedFragment fragment = host(new LessonsBookedFragment());
        TextView enter = shownRow(fragment, "Lily").findViewById(R.id.text_enter_room);
        // unlocked by the app's network clock, which ticks every second
        waitFor(() -> enter.getVisibility() == View.VISIBLE && enter.getCurrentTextColor() == Color.WHITE);
        enter.performClick();
        // peek waits without consuming the intent, which the next line then takes.
        waitFor(() -> shadowOf(fragment.getActivity()).peekNextStartedActivity() != null);
        Intent browser = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The classroom address ends with this lesson's id.
        assertTrue(browser.getDataString().endsWith("lesson=" + lesson.getString("lessonId")));
    }

    @Test
    public void aLessonDaysAwayIsCancelledAfterConfirming() {
        String student = newStudent();
        List<ContentValues> events = calendar();
        JSONObject lesson = lesson(student, "Lily.2041", 3 * 1440, "BOOKED");
        LessonsBookedFragment fragment = host(new LessonsBookedFragment());
        shownRow(fragment, "Lily").findViewById(R.id.layout_cancel).performClick();
        // The resource is filled with the teacher's name, and splitting on % keeps only the text
        // before any further placeholder for the comparison.
        waitFor(() -> dialogText().startsWith(string(R.string.without_24_hours).replace("%1$s", "Lily").split("%")[0]));
        clickDialog(R.id.ok);
        // With its only lesson gone, the page switches to the no-data layout.
        waitFor(() -> fragment.getView().findViewById(R.id.layout_nodata).getVisibility() == View.VISIBLE);
        assertEquals("CANCELLED", lesson.getString("status"));
        // A cancel days ahead is stored with cancelType -1, and its calendar event is removed.
        assertEquals("-1", lesson.getString("cancelType"));
        assertTrue(events.isEmpty());
    }

    @Test
    public void aLessonMovesToAnOfferedTimeAndItsCalendarEventWithIt() {
        // amy's seeded lesson with Mia, at 19:00 in Beijing, within Mia's free hours
        login("amy");
        List<ContentValues> events = calendar();
        // The JSON object is read again after each step to see whether the stored time has
        // changed.
        JSONObject lesson = PORTAL.state.find("lessons", "lessonId", "L6");
        long start = lesson.getLongValue("time");
        LessonsBookedFragment fragment = host(new LessonsBookedFragment());
        shownRow(fragment, "Mia").findViewById(R.id.layout_reschedule).performClick();
        Intent intent = shadowOf(fragment.getActivity()).getNextStartedActivity();
        ReScheduleLessonActivity screen = Robolectric.buildActivity(ReScheduleLessonActivity.class, intent).setup().get();
        assertEquals("Move your lesson with Mia to:", ((TextView) screen.findViewById(R.id.text_postpone)).getText().toString());
        TextView time = screen.findViewById(R.id.text_time);
        String offered = time.getText().toString();
        // The offered times travel in the ChangeTimesSelect extra. The first is shown preselected,
        // and its time string is the value the lesson moves to.
        LessonsBookBean.TimesSelect first = ((LessonsBookBean.TimesSelect[]) intent.getSerializableExtra("ChangeTimesSelect"))[0];
        assertEquals(first.getShowTime(), offered);
        long moved = Long.parseLong(first.getTime());
        // with no mail app the e-mail link does nothing
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        TextView email = screen.findViewById(R.id.text_email);
        ((Spanned) email.getText()).getSpans(0, email.length(), ClickableSpan.class)[0].onClick(email);
        assertNull(shadowOf(screen).getNextStartedActivity());
        // Turned off again so that later starts are not checked this way.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        // with no time chosen the field shakes and nothing is sent
        time.setText("-Select-");
        screen.findViewById(R.id.button_confirm).performClick();
        // The shake is an animation set on the time view, and the stored time still equals the old
        // start.
        assertNotNull(time.getAnimation());
        assertEquals(start, lesson.getLongValue("time"));
        time.setText(offered);
        screen.findViewById(R.id.button_confirm).performClick();
        waitFor(screen::isFinishing);
        assertEquals(moved, lesson.getLongValue("time"));
        assertEquals("Lesson rescheduled", ShadowToast.getTextOfLatestToast());
        // The event for the new time is the latest one added, and no event remains at the old
        // start.
        assertEquals(moved, (long) events.get(events.size() - 1).getAsLong(CalendarContract.Events.DTSTART));
        assertTrue(events.stream().noneMatch(e -> e.getAsLong(CalendarContract.Events.DTSTART) == start));
    }

    @Test
    public void theClassroomButtonUnlocksTenMinutesBeforeAClassInLessonAndFiveBeforeOthers() {
        String student = newStudent();
        JSONObject lesson = lesson(student, "Lily.2041", 60, "BOOKED");
        long start = lesson.getLongValue("time");
        LessonsBookedFragment fragment = host(new LessonsBookedFragment());
        TextView enter = shownRow(fragment, "Lily").findViewById(R.id.text_enter_room);
        // Eleven minutes before a classIn lesson the button is still locked, and clicking it
        // explains the ten-minute rule.
        clock(start - 11 * MINUTE);
        assertNotEquals(Color.WHITE, enter.getCurrentTextColor());
        enter.performClick();
        assertEquals("课堂在上课前十分钟开放，请稍后再进入。", dialogText());
        // clock is called inside the condition, so every check of the wait holds the time at nine
        // minutes before the start.
        waitFor(() -> clock(start - 9 * MINUTE) && enter.getCurrentTextColor() == Color.WHITE);

        // After classIn is switched off and the page refreshes, the row is bound anew, so the
        // button is looked up again.
        lesson.put("classIn", false);
        fragment.refreshData();
        TextView other = shownRow(fragment, "Lily").findViewById(R.id.text_enter_room);
        // Nine minutes before is open for classIn but still locked for other lessons, which open
        // five minutes before.
        clock(start - 9 * MINUTE);
        assertNotEquals(Color.WHITE, other.getCurrentTextColor());
        other.performClick();
        assertEquals("课堂在上课前五分钟开放，请稍后再进入。", dialogText());
        waitFor(() -> clock(start - 4 * MINUTE) && other.getCurrentTextColor() == Color.WHITE);

        // a few seconds after the start the list is loaded again
        lesson(student, "Nora.2043", 3 * 1440, "BOOKED");
        // A few seconds past the start, the page reloads by itself and picks up the lesson seeded
        // just above.
        clock(start + 3500);
        shownRow(fragment, "Nora");
    }

    /**
     * The small-screen qualifiers below leave room for only a few rows, so row views get recycled
     * while scrolling.
     */
    @Test
    @Config(qualifiers = "w400dp-h600dp")
    public void aRowScrolledAwayLeavesItsClassroomButtonBehind() {
        String student = newStudent();
        lesson(student, "Lily.2041", 4, "BOOKED");
        // Ten more lessons, a day apart, make the list longer than one screen.
        for (int day = 1; day <= 10; day++) {
            lesson(student, "mia_2042", day * 1440 + 60, "BOOKED");
        }
        LessonsBookedFragment fragment = host(new LessonsBookedFragment());
        View first = shownRow(fragment, "Lily");
        TextView enter = first.findViewById(R.id.text_enter_room);
        waitFor(() -> enter.getCurrentTextColor() == Color.WHITE);
        // scrolled down until the first row's view shows a later lesson
        RecyclerView list = (RecyclerView) list(fragment);
        TextView name = first.findViewById(R.id.text_teacher_name);
        // Scrolls 100 pixels at a time, for at most 60 steps, until the first row's view is back
        // in the list and bound to a lesson of the second teacher.
        for (int i = 0; i < 60 && !(first.getParent() == list && name.getText().toString().equals("Mia")); i++) {
            list.scrollBy(0, 100);
            // Idling the main looper lets recycling and binding finish after each scroll.
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertEquals("Mia", name.getText().toString());
        assertEquals(View.GONE, enter.getVisibility());
        // Moving the clock twice after the rebind must not bring back the button of the lesson
        // that row showed before.
        clock(System.currentTimeMillis());
        clock(System.currentTimeMillis());
        assertEquals(View.GONE, enter.getVisibility());
    }

    @Test
    public void answersComingAfterTheListIsLeftAreDropped() {
        String student = newStudent();
        calendar();
        lesson(student, "Lily.2041", 4, "BOOKED");
        LessonsBookedFragment fragment = host(new LessonsBookedFragment());
        TextView enter = shownRow(fragment, "Lily").findViewById(R.id.text_enter_room);
        waitFor(() -> enter.getCurrentTextColor() == Color.WHITE);
        FragmentActivity activity = fragment.getActivity();
        // The answers to the click and to the refresh are still pending when the fragment is
        // removed.
        enter.performClick();
        fragment.refreshData();
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        settle();
        // A removed page must not start the classroom or any other screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theScheduleTabShowsItsPagesAgainWhenItComesBack() {
        String student = newStudent();
        lesson(student, "Lily.2041", 3 * 1440, "BOOKED");
        lesson(student, "mia_2042", -1440, "TAKEN");
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        ScheduleFragment schedule = new ScheduleFragment();
        // Added straight into the activity's content, so its parent fragment manager can swap it
        // out below.
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, schedule).commitNow();
        shownRow(page(schedule, LessonsBookedFragment.class), "Lily");
        FragmentManager manager = schedule.getParentFragmentManager();
        // Replacing the tab through a back-stack entry and popping it again makes the tab build a
        // new view, and its pages must be shown inside that view.
        manager.beginTransaction().replace(android.R.id.content, new Fragment()).addToBackStack(null).commit();
        manager.executePendingTransactions();
        manager.popBackStackImmediate();
        assertTrue(within(schedule, shownRow(page(schedule, LessonsBookedFragment.class), "Lily")));
        // radio2 switches to the taken-lessons page.
        schedule.getView().findViewById(R.id.radio2).performClick();
        LessonsTakenFragment taken = page(schedule, LessonsTakenFragment.class);
        ViewGroup takenList = taken.getView().findViewById(R.id.recyclerView);
        waitFor(() -> row(takenList, "Mia") != null);
        assertTrue(within(schedule, takenList));

        // Made again with its activity, the tab hands a new rating on to the page it shows.
        ScheduleFragment restored = (ScheduleFragment) controller.recreate().get()
                .getSupportFragmentManager().findFragmentById(android.R.id.content);
        ViewGroup restoredList = page(restored, LessonsTakenFragment.class).getView().findViewById(R.id.recyclerView);
        waitFor(() -> row(restoredList, "Mia") != null);
        lesson(student, "Lily.2041", -2 * 1440, "TAKEN");
        // Calling onActivityResult on the restored tab with these codes must reload the taken
        // page, so that the lesson just marked TAKEN appears.
        restored.onActivityResult(7, 7, null);
        waitFor(() -> row(restoredList, "Lily") != null);
    }

    /**
     * Walks up from the view itself through each parent that is a View. It returns true as soon as
     * the fragment's current view is reached.
     */
    private static boolean within(Fragment fragment, View view) {
        for (Object parent = view; parent instanceof View; parent = ((View) parent).getParent()) {
            if (parent == fragment.getView()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void lateCancelsWarnByCountThenOnlyAnAbsenceIsLeftAndAGoneLessonJustReloads() {
        String student = newStudent();
        // One late cancel already on record makes the next cancel warn with
        // within_24_hours_second.
        lesson(student, "Nora.2043", -3 * 1440, "CANCELLED").put("cancelType", "1");
        JSONObject soon = lesson(student, "Lily.2041", 300, "BOOKED");
        JSONObject gone = lesson(student, "mia_2042", 2 * 1440, "BOOKED");
        LessonsBookedFragment fragment = host(new LessonsBookedFragment());
        View row = shownRow(fragment, "Lily");
        row.findViewById(R.id.layout_cancel).performClick();
        waitFor(() -> dialogText().equals(string(R.string.within_24_hours_second)));
        // Declining leaves the lesson booked for the next attempt.
        clickDialog(R.id.cancel);

        // three late cancels used: type 2, the lesson can only be reported missed
        lesson(student, "Nora.2043", -2 * 1440, "CANCELLED").put("cancelType", "1");
        // With three late cancels on record, the next attempt offers only reporting an absence.
        lesson(student, "Nora.2043", -1440, "CANCELLED").put("cancelType", "1");
        row.findViewById(R.id.layout_cancel).performClick();
        waitFor(() -> dialogText().equals(string(R.string.dont_have_chance)));
        // Accepting flags the lesson as an absence, and its row then shows Student Absence with
        // the operation buttons hidden.
        clickDialog(R.id.ok);
        waitFor(() -> soon.getBooleanValue("absence"));
        waitFor(() -> row(list(fragment), "Student Absence") != null);
        assertEquals(View.GONE, row(list(fragment), "Student Absence").findViewById(R.id.layout_operation).getVisibility());

        // type 3: cancelled elsewhere meanwhile, so the list reloads without a question
        View mia = shownRow(fragment, "Mia");
        // The change is made in the stored data only, so the row still shows the lesson as booked
        // until the click.
        gone.put("status", "CANCELLED");
        mia.findViewById(R.id.layout_cancel).performClick();
        waitFor(() -> row(list(fragment), "Mia") == null);
        assertEquals("", dialogText());
    }
}
