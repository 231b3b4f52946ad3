/*
 * Robolectric tests of the course notice list, hosted in a plain FragmentActivity. Type 0 shows
 * lesson notices and type 1 shows announcements; rows show a pin on pinned notices and an unread
 * mark, and each opens its own detail screen. Loading more continues from the server's offset, and
 * only the main thread may change the adapter's data. Resuming reloads from the first page, and an
 * empty list shows the label for its type. open replaces the shared host controller on each call,
 * so a test must finish with one fragment before opening the next.
 */
package com.dalvelor.lingceed.notices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvelor.lingceed.PortalTest;
import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.ui.activity.schedule.NoticeDetailActivity;
import com.dalvelor.lingceed.ui.activity.schedule.NoticeSystemActivity;
import com.dalvelor.lingceed.ui.fragment.CourseNoticeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A tall screen so every notice row is laid out and can be read without scrolling.
 */
@Config(qualifiers = "w400dp-h3000dp")
public class CourseNoticeTest extends PortalTest {
    /**
     * Kept so tests can pause and resume the host and read the intents it starts.
     */
    private ActivityController<FragmentActivity> host;

    /**
     * The fragment takes its type through the constructor; commitNow adds it at once, so its view
     * exists when this returns.
     */
    private CourseNoticeFragment open(int type) {
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        CourseNoticeFragment fragment = new CourseNoticeFragment(type);
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** The notice rows on screen, top down. */
    private static List<View> rows(CourseNoticeFragment fragment) {
        ViewGroup list = fragment.getView().findViewById(R.id.recyclerView);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.text_title_notice) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    private static List<String> titles(CourseNoticeFragment fragment) {
        List<String> titles = new ArrayList<>();
        for (View row : rows(fragment)) {
            titles.add(((TextView) row.findViewById(R.id.text_title_notice)).getText().toString());
        }
        return titles;
    }

    @Test
    public void noticesOfEachKindShowPinnedFirstWithUnreadMarksAndOpen() {
        login("amy");
        CourseNoticeFragment lessons = open(0);
        waitFor(() -> titles(lessons).size() == 5);
        assertEquals(Arrays.asList("Your lessons are booked", "Lesson reminder", "Lesson summary ready",
                "Lesson completed", "Lesson cancelled"), titles(lessons));
        List<View> rows = rows(lessons);
        // Index 0 of the compound drawables is the left one, where the pin is drawn; the first row
        // has it, the second does not.
        assertNotNull(((TextView) rows.get(0).findViewById(R.id.text_title_notice)).getCompoundDrawables()[0]);
        assertNull(((TextView) rows.get(1).findViewById(R.id.text_title_notice)).getCompoundDrawables()[0]);
        // The second row is unread and shows the mark; the third has been read and hides it.
        assertEquals(View.VISIBLE, rows.get(1).findViewById(R.id.view_unread).getVisibility());
        assertEquals(View.GONE, rows.get(2).findViewById(R.id.view_unread).getVisibility());
        rows.get(1).performClick();
        Intent detail = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(NoticeDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Lesson notices open NoticeDetailActivity and pass the notice's informId.
        assertEquals("N103", detail.getStringExtra("informId"));

        CourseNoticeFragment announcements = open(1);
        waitFor(() -> titles(announcements).size() == 3);
        assertEquals(Arrays.asList("Holiday timetable", "New app version", "Teacher training week"), titles(announcements));
        rows(announcements).get(0).performClick();
        Intent system = shadowOf(host.get()).getNextStartedActivity();
        // Announcements open NoticeSystemActivity instead, with the same "informId" extra.
        assertEquals(NoticeSystemActivity.class.getName(), system.getComponent().getClassName());
        assertEquals("N201", system.getStringExtra("informId"));
    }

    @Test
    public void loadMoreContinuesFromTheServersOffsetAndResumeStartsOver() throws InterruptedException {
        login("amy");
        CourseNoticeFragment lessons = open(0);
        waitFor(() -> titles(lessons).size() == 5);
        lessons.loadNotice();
        // the list the rows are drawn from changes only on the main thread
        RecyclerView list = lessons.getView().findViewById(R.id.recyclerView);
        // The second adapter of the ConcatAdapter holds the notices.
        RecyclerView.Adapter<?> notices = ((ConcatAdapter) list.getAdapter()).getAdapters().get(1);
        // For about half a second the main looper does not run, so the count must stay at 5, which
        // proves the loaded page is applied only on the main thread.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            assertEquals(5, notices.getItemCount());
        }
        // Once the main thread runs, the next page adds one notice at the server's offset, for 6
        // rows in all.
        waitFor(() -> titles(lessons).size() == 6);
        assertEquals("Lesson completed", titles(lessons).get(5));
        // Pausing and resuming must reload from the start, so the list drops back to the 5 rows of
        // the first page.
        host.pause().resume();
        waitFor(() -> titles(lessons).size() == 5);
        assertEquals("Your lessons are booked", titles(lessons).get(0));
    }

    @Test
    public void emptyListShowsTheLabelOfItsKind() {
        // cara has no notices, so the empty view appears.
        login("cara");
        CourseNoticeFragment lessons = open(0);
        View empty = lessons.getView().findViewById(R.id.layout_nodata);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        // For type 0 the empty view shows the lesson label and hides the announcement label.
        assertEquals(View.VISIBLE, lessons.getView().findViewById(R.id.text_lesson).getVisibility());
        assertEquals(View.GONE, lessons.getView().findViewById(R.id.text_announcement).getVisibility());
    }
}
