/*
 * Checks the taken-lessons page of the schedule tab, with ScheduleFragment hosted in a bare
 * FragmentActivity by the base class's host. takenPage waits for the tab's pager to create
 * LessonsTakenFragment, then selects it with its radio button. list and shownRow find that page's
 * RecyclerView and wait until an attached row contains a given text. add seeds a one-field record
 * keyed by lessonId into a named PORTAL.state list. Tests click parts of a row and read the
 * Intents the host activity was asked to start, or the page's reaction to a rating result.
 */
package com.dalvelor.lingceed.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.ui.activity.WebViewActivity;
import com.dalvelor.lingceed.ui.activity.schedule.LearningMaterialsActivity;
import com.dalvelor.lingceed.ui.activity.schedule.LessonEvaluationTeacherActivity;
import com.dalvelor.lingceed.ui.activity.schedule.LessonSummaryActivity;
import com.dalvelor.lingceed.ui.activity.schedule.RateYourLessonActivity;
import com.dalvelor.lingceed.ui.fragment.LessonsTakenFragment;
import com.dalvelor.lingceed.ui.fragment.ScheduleFragment;
import com.dalvelor.lingceed.ui.widget.RatingBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class TakenLessonsTest extends ScheduleTestBase {

    /** The schedule tab turned to its taken lessons page. */
    private static LessonsTakenFragment takenPage(ScheduleFragment schedule) {
        // page() waits until the pager has made the fragment with a view; the radio click only
        // turns the tab to it.
        LessonsTakenFragment page = page(schedule, LessonsTakenFragment.class);
        schedule.getView().findViewById(R.id.radio2).performClick();
        return page;
    }

    private static RecyclerView list(LessonsTakenFragment page) {
        return page.getView().findViewById(R.id.recyclerView);
    }

    private static View shownRow(LessonsTakenFragment page, String text) {
        // Only attached children are searched, so the wait also covers rows being laid out; the
        // row is then looked up again to return it.
        waitFor(() -> row(list(page), text) != null);
        return row(list(page), text);
    }

    /**
     * The record holds just lessonId and the one given field.
     */
    private static void add(String key, String lessonId, String field, Object value) {
        JSONObject record = new JSONObject();
        record.put("lessonId", lessonId);
        record.put(field, value);
        PORTAL.state.list(key).add(record);
    }

    /**
     * A 700dp-tall screen replaces the base's 3000dp one, so not every row is laid out and the
     * list has an end to scroll to. Checks one row's stars and the three screens it opens, then
     * the paging of seven lessons.
     */
    @Test
    @Config(qualifiers = "w400dp-h700dp")
    public void takenLessonsShowTheTeachersStarsSummaryAndMaterialsAndPage() {
        String student = newStudent();
        // One lesson two days ago carries an evaluation, a summary and a material; six more, from
        // three to eight days ago, bring the total to seven, more than one page.
        String id = lesson(student, "Lily.2041", -2 * 1440, "TAKEN").getString("lessonId");
        add("teacherEvaluations", id, "teacherRate", 4.5);
        add("lessonSummaries", id, "topic", "Greetings");
        add("materials", id, "fileName", "hsk2-unit3.pdf");
        for (int day = 3; day <= 8; day++) {
            lesson(student, "mia_2042", -day * 1440, "TAKEN");
        }
        ScheduleFragment schedule = host(new ScheduleFragment());
        LessonsTakenFragment page = takenPage(schedule);
        View lily = shownRow(page, "Lily");
        // The row's first bar shows the evaluation's teacherRate of 4.5.
        assertEquals(4.5f, ((RatingBar) lily.findViewById(R.id.rating1)).getRatingCount(), 0);
        ShadowActivity host = shadowOf(schedule.getActivity());
        lily.findViewById(R.id.button_view_comments).performClick();
        // getNextStartedActivity removes the intent it returns, so each click is followed by its
        // own read.
        assertEquals(id, host.getNextStartedActivity().getStringExtra("lessonId"));
        lily.findViewById(R.id.layout_lesson_summary).performClick();
        Intent summary = host.getNextStartedActivity();
        assertEquals(LessonSummaryActivity.class.getName(), summary.getComponent().getClassName());
        assertEquals(id, summary.getStringExtra("lessonId"));
        lily.findViewById(R.id.text_view).performClick();
        Intent materials = host.getNextStartedActivity();
        assertEquals(LearningMaterialsActivity.class.getName(), materials.getComponent().getClassName());
        assertTrue(materials.getStringExtra("fileStr").contains("hsk2-unit3.pdf"));

        // five a page: the last two come when the list is scrolled to its end
        RecyclerView list = list(page);
        // Worked count: the first page brings five of the seven lessons and the adapter holds one
        // item more, 6; after the next page it holds 1 + 7 = 8.
        waitFor(() -> list.getAdapter().getItemCount() == 1 + 5);
        list.scrollToPosition(5);
        // a frame's time passes, so that the list is laid out at its end
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Reporting the scroll as settled at the end of the list starts the load of the next page.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitFor(() -> list.getAdapter().getItemCount() == 1 + 7);
    }

    /**
     * Uses three lessons: a BOOKED hour-long lesson still in progress, a lesson 50 minutes ago
     * with a recorded video, and one three days ago without a video. The video opens in
     * WebViewActivity, the missing one shows a toast, and an answer arriving after the schedule is
     * removed starts nothing.
     */
    @Test
    public void theClassVideoOpensInTheWebPageOrThereIsNone() {
        String student = newStudent();
        // an hour-long lesson under way is the first row
        lesson(student, "Nora.2043", -10, "BOOKED").put("duration", 60);
        // This lesson started 50 minutes ago and lasts 25 minutes, so it ended 25 minutes ago.
        String recorded = lesson(student, "Lily.2041", -50, "TAKEN").getString("lessonId");
        add("classVideos", recorded, "fileName", "class-L1.mp4");
        lesson(student, "mia_2042", -3 * 1440, "TAKEN");
        ScheduleFragment schedule = host(new ScheduleFragment());
        LessonsTakenFragment page = takenPage(schedule);
        shownRow(page, "Mia");
        // the video link of the lesson over 25 minutes ago shows once the network clock ticks
        waitFor(() -> row(list(page), "Lily") != null
                && row(list(page), "Lily").findViewById(R.id.layout_class_video).getVisibility() == View.VISIBLE);
        row(list(page), "Lily").findViewById(R.id.layout_class_video).performClick();
        // The video is looked up through the portal first, so the started activity appears only
        // after that answer.
        waitFor(() -> shadowOf(schedule.getActivity()).peekNextStartedActivity() != null);
        Intent video = shadowOf(schedule.getActivity()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("Class Video", video.getStringExtra("title"));
        // The url is built from the video record's fileName.
        assertTrue(video.getStringExtra("url").endsWith("/files/class-L1.mp4"));
        row(list(page), "Mia").findViewById(R.id.layout_class_video).performClick();
        waitFor(() -> string(R.string.no_cless_video).equals(ShadowToast.getTextOfLatestToast()));

        // the answer coming after the schedule is left is dropped
        android.app.Activity host = schedule.getActivity();
        row(list(page), "Lily").findViewById(R.id.layout_class_video).performClick();
        // commitNow removes the schedule at once, before the lookup started by the click above has
        // answered.
        schedule.getParentFragmentManager().beginTransaction().remove(schedule).commitNow();
        settle();
        // peek leaves the intent list untouched; nothing was started for the late answer.
        assertEquals(null, shadowOf(host).peekNextStartedActivity());
    }

    /**
     * Rating from a row starts RateYourLessonActivity for result with request code 7. Once its
     * result reaches the schedule tab, the row shows the new five stars and hides its rate button.
     */
    @Test
    public void aNewRatingReloadsTheList() {
        String student = newStudent();
        JSONObject lesson = lesson(student, "mia_2042", -1440, "TAKEN");
        ScheduleFragment schedule = host(new ScheduleFragment());
        LessonsTakenFragment page = takenPage(schedule);
        shownRow(page, "Mia").findViewById(R.id.layout_ratelesson).performClick();
        ShadowActivity.IntentForResult started = shadowOf(schedule.getActivity()).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        // The rating screen is built from the very intent the row started, so it gets the row's
        // extras.
        RateYourLessonActivity rate = Robolectric.buildActivity(RateYourLessonActivity.class, started.intent).setup().get();
        ViewGroup abnormal = rate.findViewById(R.id.layout_teacher_abnormal);
        // For a lesson never rated, the abnormal row becomes clickable once loading is done.
        waitFor(abnormal::hasOnClickListeners);
        RatingBar stars = rate.findViewById(R.id.ratingbar);
        // Touching one pixel in from the right edge gives the full five stars, as asserted below.
        stars.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP,
                stars.getWidth() - 1, 1, 0));
        rate.findViewById(R.id.button_submit).performClick();
        waitFor(rate::isFinishing);
        // HomeActivity hands result 7 on to the schedule tab
        schedule.onActivityResult(7, shadowOf(rate).getResultCode(), null);
        // The list reloads asynchronously; the student's rating bar becoming visible marks the
        // reloaded row.
        waitFor(() -> row(list(page), "Mia") != null
                && row(list(page), "Mia").findViewById(R.id.rating3).getVisibility() == View.VISIBLE);
        assertEquals(5f, ((RatingBar) row(list(page), "Mia").findViewById(R.id.rating3)).getRatingCount(), 0);
        assertEquals(View.GONE, row(list(page), "Mia").findViewById(R.id.layout_ratelesson).getVisibility());
    }
}
