/*
 * Tests the teacher profile screen and the screens it leads to: the header and paged, sorted
 * evaluations, following, the intro video, and writing or opening a review. Each test builds the
 * profile from a teacher id and its aesId, waits for the header and the evaluations, which arrive
 * as separate answers, then clicks and compares what is shown or started with the records in the
 * portal state.
 */
package com.dalvelor.lingceed.teachers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.ui.activity.schedule.EvaluationTeacherActivity;
import com.dalvelor.lingceed.ui.activity.schedule.PlayerActivity;
import com.dalvelor.lingceed.ui.activity.schedule.ReviewTeacherActivity;
import com.dalvelor.lingceed.ui.activity.schedule.TeacherProfileActivity;
import com.dalvelor.lingceed.ui.widget.AutoLineLayout;
import com.dalvelor.lingceed.ui.widget.RatingBar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import portal.Teachers;

public class TeacherProfileTest extends TeachersTestBase {

    /**
     * Runs before each test; followAndUnfollow logs in again as eve.
     */
    @Before
    public void amy() {
        login("amy");
    }

    private static TeacherProfileActivity open(String teacherId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherProfileActivity.class);
        intent.putExtra("teacherId", teacherId);
        intent.putExtra("aesTeacherId", Teachers.aesId(teacherId));
        TeacherProfileActivity activity = Robolectric.buildActivity(TeacherProfileActivity.class, intent).setup().get();
        // && binds tighter than ||, so the wait ends when the comment count is filled, or when the
        // sort header is gone and the teacher name is filled, as for a teacher with no
        // evaluations.
        waitFor(() -> ((TextView) activity.findViewById(R.id.text_comment_count)).length() > 0
                || activity.findViewById(R.id.layout_sortby_parent).getVisibility() == View.GONE
                && ((TextView) activity.findViewById(R.id.text_teacher_name)).length() > 0);
        return activity;
    }

    /** Job 1: the header, then the evaluations paged by the three offsets and sorted. */
    @Test
    public void profileShowsTheTeacherAndPagesAndSortsEvaluations() {
        TeacherProfileActivity activity = open("Lily.2041");
        // the header and the evaluations come in two answers, in either order
        waitFor(() -> ((TextView) activity.findViewById(R.id.text_comment_count)).length() > 0
                && ((TextView) activity.findViewById(R.id.text_teacher_name)).length() > 0);
        assertEquals("Lily", ((TextView) activity.findViewById(R.id.text_teacher_name)).getText().toString());
        assertEquals("You have taken 1 lesson together", ((TextView) activity.findViewById(R.id.lesson_together)).getText().toString());
        assertEquals(2, ((AutoLineLayout) activity.findViewById(R.id.autolayout)).getChildCount());
        AutoLineLayout monday = activity.findViewById(R.id.autolayout_mon);
        // Each time after the first in a day ends with a comma, and the last has none.
        assertEquals("09:00,", ((TextView) monday.getChildAt(0)).getText().toString());
        assertEquals("10:00", ((TextView) monday.getChildAt(1)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_wed).getVisibility());
        // the stand-in's score is the mean rating, which the screen shows
        assertEquals(String.valueOf((float) Teachers.score(PORTAL.state, "Lily.2041")),
                ((TextView) activity.findViewById(R.id.text_score)).getText().toString());
        // The count covers both teacher evaluations and lesson ratings of this teacher.
        int total = records("evaluations", "teacherId", "Lily.2041").size() + records("lessonRates", "teacherId", "Lily.2041").size();
        assertEquals(total + " " + string(R.string.comment_count), ((TextView) activity.findViewById(R.id.text_comment_count)).getText().toString());

        // two rows before the evaluations are the list's headers; scrolling to the end loads the next page
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(2 + Teachers.PAGE, list.getAdapter().getItemCount());
        // Each pass binds the last row and reports the scroll as idle, which loads the next page,
        // then waits for the list to grow; the loop stops once every evaluation and both header
        // rows are in.
        while (list.getAdapter().getItemCount() < 2 + total) {
            int count = list.getAdapter().getItemCount();
            row(list, count - 1);
            list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
            waitFor(() -> list.getAdapter().getItemCount() > count);
        }
        // recommended: reviews with text by rating, then those without
        List<String> contents = texts(list, 2, R.id.text_content);
        int firstEmpty = contents.indexOf(string(R.string.no_comment));
        assertTrue(firstEmpty > 0);
        assertTrue(contents.subList(firstEmpty, total).stream().allMatch(string(R.string.no_comment)::equals));
        for (int i = 1; i < firstEmpty; i++) {
            // Compares each text review with the one before it; with firstEmpty at 3 this checks
            // position 2 against 3 and 3 against 4.
            assertTrue(stars(list, 2 + i - 1) >= stars(list, 2 + i));
        }

        click(row(list, 1).findViewById(R.id.layout_sortby));
        PopupWindow sort = latestPopup();
        click(sort.getContentView().findViewById(R.id.text_recent));
        // Changing the sort reloads from the first page, so the list drops back to one page.
        waitFor(() -> list.getAdapter().getItemCount() == 2 + Teachers.PAGE);
        assertEquals("Most recent", ((TextView) row(list, 1).findViewById(R.id.text_sort)).getText().toString());
        List<String> dates = texts(list, 2, R.id.text_date);
        List<String> newestFirst = new ArrayList<>(dates);
        newestFirst.sort(Collections.reverseOrder());
        // The dates are compared as strings, so this relies on their text order following time
        // order.
        assertEquals(newestFirst, dates);
    }

    private static float stars(RecyclerView list, int position) {
        // Reads the star value the row's custom RatingBar holds.
        return ((RatingBar) row(list, position).findViewById(R.id.rb)).getRatingCount();
    }

    /** Job 2: follow, then unfollow; the stand-in keeps the follow. */
    @Test
    public void followAndUnfollow() {
        login("eve");
        TeacherProfileActivity activity = open("Nora.2043");
        TextView follow = activity.findViewById(R.id.text_follow);
        assertEquals(string(R.string.ecl_follow), follow.getText().toString());
        click(follow);
        waitFor(() -> follow.getText().toString().equals(string(R.string.ecl_following)));
        assertEquals(1, follows("eve", "Nora.2043"));
        click(follow);
        waitFor(() -> follow.getText().toString().equals(string(R.string.ecl_follow)));
        assertEquals(0, follows("eve", "Nora.2043"));
    }

    private static long follows(String student, String teacherId) {
        // Counts only this student's follow records for the teacher, so unfollowing must remove
        // the record to reach 0.
        return records("follows", "teacherId", teacherId).stream().filter(f -> student.equals(f.getString("student"))).count();
    }

    /** Job 4: while the profile has no teacher info (here its request failed) the schedule button does nothing. */
    @Test
    public void scheduleButtonWaitsForTheTeacherInfo() {
        // Built directly rather than through open(), whose wait needs teacher text that a failed
        // request never fills.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherProfileActivity.class)
                .putExtra("teacherId", "Zoe.2099").putExtra("aesTeacherId", Teachers.aesId("Zoe.2099"));
        TeacherProfileActivity activity = Robolectric.buildActivity(TeacherProfileActivity.class, intent).setup().get();
        waitFor(() -> string(R.string.request_failed).equals(ShadowToast.getTextOfLatestToast()));
        click(activity.findViewById(R.id.schedule_lessons));
        // The activity not finishing shows the click did nothing while the teacher info is
        // missing.
        assertFalse(activity.isFinishing());
    }

    /** Job 3: the intro video opens in the player; a teacher without one has no video to tap. */
    @Test
    public void introVideoOpensThePlayer() {
        TeacherProfileActivity activity = open("Lily.2041");
        click(activity.findViewById(R.id.thumbImageView));
        // The player is read without waiting, so this expects the tap to start it at once.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(PORTAL.fileUrl("intro_lily.mp4"), started.getStringExtra("videoPath"));
        assertEquals(PORTAL.fileUrl("intro_lily.png"), started.getStringExtra("thumbPath"));

        TeacherProfileActivity mia = open("mia_2042");
        // A teacher with no intro video gets no click listener on the thumbnail.
        assertFalse(mia.findViewById(R.id.thumbImageView).hasOnClickListeners());
    }

    /** Job 4: a first review of a teacher (stars, then text, then posted); an existing review opens instead. */
    @Test
    public void firstReviewIsWrittenAndExistingReviewIsOpened() {
        TeacherProfileActivity mia = open("mia_2042");
        click(mia.findViewById(R.id.text_comment_teacher));
        waitFor(() -> shadowOf(mia).peekNextStartedActivity() != null);
        Intent toReview = shadowOf(mia).getNextStartedActivity();
        // Amy has not reviewed Mia, so the tap opens the screen for writing a first review.
        assertEquals(ReviewTeacherActivity.class.getName(), toReview.getComponent().getClassName());

        ReviewTeacherActivity review = Robolectric.buildActivity(ReviewTeacherActivity.class, toReview).setup().get();
        assertEquals("Rate Mia", ((TextView) review.findViewById(R.id.title_name)).getText().toString());
        click(review.findViewById(R.id.button_submit));
        // Submitting before choosing stars only shows the rate-first message.
        assertEquals(string(R.string.before_rate), dialogText());
        RatingBar stars = review.findViewById(R.id.ratingbar);
        long now = SystemClock.uptimeMillis();
        // An up event at 70% of the bar's width sets the stars; the stored record further down
        // shows it gives a rating of 4.0.
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, stars.getWidth() * 0.7f, 1, 0));
        click(review.findViewById(R.id.button_submit));
        assertEquals(string(R.string.write_before_post), dialogText());
        ((EditText) review.findViewById(R.id.edit_comment)).setText("Fun lessons for my son.");
        click(review.findViewById(R.id.button_submit));
        waitFor(review::isFinishing);
        assertEquals(string(R.string.submit_success), ShadowToast.getTextOfLatestToast());
        assertEquals(4.0, records("evaluations", "teacherId", "mia_2042").get(0).getDoubleValue("rate"), 0);

        TeacherProfileActivity lily = open("Lily.2041");
        click(lily.findViewById(R.id.text_comment_teacher));
        waitFor(() -> shadowOf(lily).peekNextStartedActivity() != null);
        Intent toOwn = shadowOf(lily).getNextStartedActivity();
        assertEquals(EvaluationTeacherActivity.class.getName(), toOwn.getComponent().getClassName());
        assertEquals("E1", toOwn.getStringExtra("id"));
        // Amy's existing review of Lily is opened by its id in comment mode instead of a new
        // review.
        assertEquals("COMMENT", toOwn.getStringExtra("enterType"));
    }
}
