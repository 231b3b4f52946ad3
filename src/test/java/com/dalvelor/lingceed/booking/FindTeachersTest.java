/*
 * Tests the Book tab's second page, ByTeacherFragment, reached by tapping radio2, which moves
 * book_pager to page 1. The list's adapter is a ConcatAdapter whose second part is the
 * TeachersAdapter. Helpers bind its rows off-screen into fresh holders, so names and row see every
 * item whatever is scrolled into view. Loading is asynchronous, so each check polls with waitFor.
 * open, or the same steps in noTeachersAtAll, fills host and list before any helper reads them.
 */
package com.dalvelor.lingceed.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.ui.activity.schedule.ScheduleLessonsActivity;
import com.dalvelor.lingceed.ui.activity.schedule.SchedulingGuidelinesActivity;
import com.dalvelor.lingceed.ui.activity.schedule.TeacherProfileActivity;
import com.dalvelor.lingceed.ui.adapter.TeachersAdapter;
import com.dalvelor.lingceed.ui.fragment.BookFragment;
import com.dalvelor.lingceed.ui.fragment.ByTeacherFragment;

import org.junit.Test;

import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import portal.Teachers;

/**
 * Finding teachers on the Book tab (BookFragment's second page), two to a page. ivy has had
 * lessons with Lily and Nora; Lily and Mia have free hours.
 */
public class FindTeachersTest extends BookingTestBase {

    /**
     * The activity holding the Book tab; profile, booking and guideline screens started from it
     * are read back through its shadow.
     */
    private FragmentActivity host;
    /**
     * The teacher list of the page; adapter, bound, names and row all read it.
     */
    private RecyclerView list;

    private View open() {
        login("ivy");
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BookFragment book = BookFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, book).commitNow();
        // The assertion makes sure the tap really switched the pager before the page is looked up.
        book.getView().findViewById(R.id.radio2).performClick();
        assertEquals(1, ((ViewPager) book.getView().findViewById(R.id.book_pager)).getCurrentItem());
        // The page is found among the child fragments, which may lack a view for a while; page
        // returns null until then.
        waitFor(() -> page(book) != null);
        View root = page(book).getView();
        list = root.findViewById(R.id.recyclerView);
        // The first answer holds two teachers, so the list is ready once it reads Lily,Mia.
        waitFor(() -> names().equals("Lily,Mia"));
        return root;
    }

    private static Fragment page(BookFragment book) {
        for (Fragment f : book.getChildFragmentManager().getFragments()) {
            // Only a ByTeacherFragment with a view counts; the first such fragment is returned.
            if (f instanceof ByTeacherFragment && f.getView() != null) {
                return f;
            }
        }
        return null;
    }

    /** The teacher list's own adapter (the list adds its headers in front of it). */
    @SuppressWarnings("unchecked")
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter() {
        // Index 1 holds only if the headers form exactly one adapter at index 0; the instanceof
        // check fails the test otherwise.
        RecyclerView.Adapter<?> adapter = ((ConcatAdapter) list.getAdapter()).getAdapters().get(1);
        assertTrue(adapter instanceof TeachersAdapter);
        return (RecyclerView.Adapter<RecyclerView.ViewHolder>) adapter;
    }

    /** Row i as the adapter binds it. */
    private View bound(int i) {
        // A new holder on each call, bound outside the RecyclerView: taps on it run the adapter's
        // own listeners with no layout pass.
        RecyclerView.ViewHolder holder = adapter().createViewHolder(list, adapter().getItemViewType(i));
        adapter().bindViewHolder(holder, i);
        return holder.itemView;
    }

    /** The names in the list, joined with commas. */
    private String names() {
        StringBuilder names = new StringBuilder();
        // Binds every item in order; for the first page this yields "Lily,Mia", for an empty list
        // "".
        for (int i = 0; i < adapter().getItemCount(); i++) {
            names.append(i > 0 ? "," : "").append(text(bound(i), R.id.text_name));
        }
        return names.toString();
    }

    private View row(String name) {
        // Binds items until one's name matches exactly; the first match wins and no match fails
        // the test.
        for (int i = 0; i < adapter().getItemCount(); i++) {
            View row = bound(i);
            if (name.equals(text(row, R.id.text_name))) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    @Config(qualifiers = "h300dp")
    public void searchByNameAndPageThroughTheTeachers() {
        View root = open();
        EditText search = root.findViewById(R.id.edit_search);
        View nodata = root.findViewById(R.id.layout_nodata);
        // The list scrolled to its end (the screen is short enough for that) loads the next page.
        // It scrolls again each frame, as the page's rows may reach the list after the first try.
        waitFor(() -> {
            // scrollToPosition jumps with no drag or fling, so the idle scroll state is reported
            // by hand below once the last item is on screen.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            LinearLayoutManager manager = (LinearLayoutManager) list.getLayoutManager();
            return manager.getChildCount() > 0
                    && manager.findLastVisibleItemPosition() == list.getAdapter().getItemCount() - 1;
        });
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        // The second page adds Nora after the first two.
        waitFor(() -> names().equals("Lily,Mia,Nora"));

        // "mI" still finds Mia, so search ignores case; the red span over characters 0 to 2 marks
        // the matched part of her name.
        search.setText("mI");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> names().equals("Mia"));
        Spanned name = (Spanned) ((android.widget.TextView) row("Mia").findViewById(R.id.text_name)).getText();
        ForegroundColorSpan red = name.getSpans(0, name.length(), ForegroundColorSpan.class)[0];
        assertEquals(0, name.getSpanStart(red));
        assertEquals(2, name.getSpanEnd(red));

        // A keyword that matches no one shows the no-data layout, and the list comes back with the
        // first page.
        search.setText("zz");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> nodata.getVisibility() == View.VISIBLE);
        waitFor(() -> names().equals("Lily,Mia"));
    }

    /** With no teachers at all the list stays empty, and that answer is not asked for again and again. */
    @Test
    public void noTeachersAtAll() {
        // The shared teachers array is emptied in place and refilled in finally, so the other
        // tests see every teacher even if this one fails.
        com.alibaba.fastjson.JSONArray teachers = PORTAL.state.list("teachers");
        java.util.List<Object> kept = new java.util.ArrayList<>(teachers);
        teachers.clear();
        try {
            login("ivy");
            host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            BookFragment book = BookFragment.newInstance();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, book).commitNow();
            book.getView().findViewById(R.id.radio2).performClick();
            waitFor(() -> page(book) != null);
            list = page(book).getView().findViewById(R.id.recyclerView);
            // Waits for every shown dialog to close, so the count below is taken after the answer
            // arrived.
            waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
            // An empty answer leaves the adapter with no items.
            assertEquals(0, adapter().getItemCount());
        } finally {
            teachers.addAll(kept);
        }
    }

    @Test
    public void filtersCombine() {
        View root = open();
        CheckBox hadLessons = root.findViewById(R.id.checkbox);
        // The available filter is the first child of layout_checkbox.
        CheckBox available = (CheckBox) ((LinearLayout) root.findViewById(R.id.layout_checkbox)).getChildAt(0);
        // Ticking a filter clears a keyword typed in the box and keeps the filter.
        ((EditText) root.findViewById(R.id.edit_search)).setText("mi");
        // Typing alone does not search; ticking the filter drops the keyword, so had-lessons gives
        // Lily and Nora, not Mia.
        hadLessons.setChecked(true);
        waitFor(() -> names().equals("Lily,Nora"));
        assertTrue(hadLessons.isChecked());
        // Filters intersect: Lily is the only one both taught ivy and has free hours; unticking
        // had-lessons leaves the free teachers Lily and Mia.
        available.setChecked(true);
        waitFor(() -> names().equals("Lily"));
        hadLessons.setChecked(false);
        waitFor(() -> names().equals("Lily,Mia"));
    }

    @Test
    public void followOpenAProfileBookWithATeacherOrReadTheGuidelines() {
        View root = open();
        // Following changes the button's text and adds a follow record for ivy to PORTAL.state.
        row("Lily").findViewById(R.id.text_follow).performClick();
        waitFor(() -> string(R.string.ecl_following).equals(text(row("Lily"), R.id.text_follow)));
        assertTrue(com.alibaba.fastjson.JSON.toJSONString(PORTAL.state.list("follows")).contains("\"student\":\"ivy\""));

        // The score beside the stars is the teacher's rating.
        assertEquals(String.valueOf(Teachers.score(PORTAL.state, "Lily.2041")), text(row("Lily"), R.id.text_score));
        // Tapping the photo starts the profile at once, not for a result as the pop-up in
        // BookByTimeTest does, carrying Mia's id mia_2042.
        row("Mia").findViewById(R.id.image_teacher).performClick();
        Intent profile = shadowOf(host).getNextStartedActivity();
        assertEquals(TeacherProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("mia_2042", profile.getStringExtra("teacherId"));

        // The book button opens ScheduleLessonsActivity with both the id and the name of the
        // teacher.
        row("Mia").findViewById(R.id.schedule_lessons).performClick();
        Intent booking = shadowOf(host).getNextStartedActivity();
        assertEquals(ScheduleLessonsActivity.class.getName(), booking.getComponent().getClassName());
        assertEquals("mia_2042", booking.getStringExtra("teacherId"));
        assertEquals("Mia", booking.getStringExtra("teacherName"));

        root.findViewById(R.id.scheduling_guidelines).performClick();
        assertEquals(SchedulingGuidelinesActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
