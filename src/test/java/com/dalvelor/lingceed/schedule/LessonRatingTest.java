/*
 * Drives the three lesson-rating screens under Robolectric against the portal state that the
 * ScheduleTestBase helpers seed. newStudent logs a student in, lesson adds a lesson record, and
 * the tests add further records straight into PORTAL.state lists. Each test starts a screen from
 * an Intent with the extras it reads, waits with waitFor for the asynchronous loads and saves,
 * acts on views, then checks the views or the records the portal holds afterwards. rate opens the
 * rating screen only once its earlier rating has loaded, tapStars turns a star count into one
 * touch on the custom RatingBar, and checked reads whether a choice row is selected.
 */
package com.dalvelor.lingceed.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.ui.LingCeedApplication;
import com.dalvelor.lingceed.ui.activity.schedule.LessonEvaluationStudentActivity;
import com.dalvelor.lingceed.ui.activity.schedule.LessonEvaluationTeacherActivity;
import com.dalvelor.lingceed.ui.activity.schedule.RateYourLessonActivity;
import com.dalvelor.lingceed.ui.widget.RatingBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class LessonRatingTest extends ScheduleTestBase {

    /**
     * Opens the rating screen for the lesson; setup() runs create, start and resume. It then waits
     * on the abnormal-attendance row. For a lesson never rated, the row gains a click listener.
     * After a rating that named an attendance problem, the row stays without one and its first
     * child is selected. Either condition ends the wait.
     */
    private static RateYourLessonActivity rate(JSONObject lesson) {
        Intent intent = new Intent(LingCeedApplication.getApplication(), RateYourLessonActivity.class)
                .putExtra("lessonId", lesson.getString("lessonId")).putExtra("teacherName", "Mia")
                .putExtra("time", "10:00 on Mon, Dec 7");
        RateYourLessonActivity screen = Robolectric.buildActivity(RateYourLessonActivity.class, intent).setup().get();
        // the attendance rows answer once the earlier rating has arrived
        ViewGroup abnormal = screen.findViewById(R.id.layout_teacher_abnormal);
        waitFor(() -> abnormal.hasOnClickListeners() || abnormal.getChildAt(0).isSelected());
        return screen;
    }

    private static void tapStars(RatingBar bar, int stars) {
        // Aims at the middle of the wanted star, taking the bar's width as five equal slots: with
        // a 500-pixel bar, 3 stars gives (3 - 0.5) * 500 / 5 = 250, the centre of the third slot.
        float x = (stars - 0.5f) * bar.getWidth() / 5;
        // Only an ACTION_UP is sent, at half the bar's height; the assertions after each tap show
        // that the bar takes its rating from this one event.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
    }

    /**
     * A choice row counts as chosen when its first child is selected; the row must be a
     * LinearLayout or the cast throws.
     */
    private static boolean checked(android.app.Activity screen, int row) {
        return ((LinearLayout) screen.findViewById(row)).getChildAt(0).isSelected();
    }

    @Test
    public void aTakenLessonIsRatedWithAComplaintThenTheRatingIsEdited() {
        String student = newStudent();
        JSONObject lesson = lesson(student, "mia_2042", -1440, "TAKEN");
        RateYourLessonActivity screen = rate(lesson);
        assertEquals("How was your lesson with Mia at 10:00 on Mon, Dec 7?",
                ((TextView) screen.findViewById(R.id.text_satisfied)).getText().toString());
        tapStars(screen.findViewById(R.id.ratingbar), 3);
        // Three stars is low enough to show the complaint section that holds the details field.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_complaint).getVisibility());
        screen.findViewById(R.id.layout_teacher_abnormal).performClick();
        screen.findViewById(R.id.layout_teacher_late).performClick();
        ((EditText) screen.findViewById(R.id.edit_details)).setText("Mia came ten minutes late.");
        ((EditText) screen.findViewById(R.id.edit_comment)).setText("Good role play.");
        screen.findViewById(R.id.button_submit).performClick();
        // Submitting goes through the portal asynchronously, so the test waits until the screen
        // finishes itself.
        waitFor(screen::isFinishing);
        // Result code 7 is what the taken-lessons list needs in order to reload itself, as
        // TakenLessonsTest shows.
        assertEquals(7, shadowOf(screen).getResultCode());
        assertEquals(string(R.string.submit_success), ShadowToast.getTextOfLatestToast());
        // Looks up the rating the portal stored, by lessonId; the late row is stored as
        // teacherAttendance 4 and the details text as complaintsComments.
        JSONObject saved = PORTAL.state.find("lessonRates", "lessonId", lesson.getString("lessonId"));
        assertEquals(3, saved.getIntValue("rate"));
        assertEquals(4, saved.getIntValue("teacherAttendance"));
        assertEquals("Mia came ten minutes late.", saved.getString("complaintsComments"));

        // again: the rating comes back, the attendance problem stays as it was, five stars now
        RateYourLessonActivity again = rate(lesson);
        assertEquals(3f, ((RatingBar) again.findViewById(R.id.ratingbar)).getRatingCount(), 0);
        assertEquals("Good role play.", ((EditText) again.findViewById(R.id.edit_comment)).getText().toString());
        assertTrue(checked(again, R.id.layout_teacher_late));
        // Once a complaint has been saved, the abnormal row no longer takes clicks, so the
        // attendance choice can't be changed when editing.
        assertTrue(!again.findViewById(R.id.layout_teacher_abnormal).hasOnClickListeners());
        tapStars(again.findViewById(R.id.ratingbar), 5);
        again.findViewById(R.id.button_submit).performClick();
        waitFor(again::isFinishing);
        // saved is the same object the portal holds, so reading 5 here shows that the edit updated
        // that record in place rather than adding a second one.
        assertEquals(5, saved.getIntValue("rate"));
        assertEquals(4, saved.getIntValue("teacherAttendance"));
    }

    @Test
    public void submittingChecksTheAttendanceChoiceThenTheStarsThenTheComplaint() {
        String student = newStudent();
        JSONObject lesson = lesson(student, "mia_2042", -1440, "TAKEN");
        RateYourLessonActivity screen = rate(lesson);
        View submit = screen.findViewById(R.id.button_submit);
        screen.findViewById(R.id.layout_teacher_abnormal).performClick();
        submit.performClick();
        assertEquals(string(R.string.select_attendance_problem), dialogText());
        screen.findViewById(R.id.layout_teacher_early).performClick();
        screen.findViewById(R.id.layout_teacher_absence).performClick();
        // The problem rows are exclusive: choosing absence clears early.
        assertTrue(checked(screen, R.id.layout_teacher_absence) && !checked(screen, R.id.layout_teacher_early));
        submit.performClick();
        assertEquals(string(R.string.havent_rate_lesson), dialogText());
        tapStars(screen.findViewById(R.id.ratingbar), 2);
        submit.performClick();
        assertEquals(string(R.string.provide_details), dialogText());
        // None of the refused submits reached the portal, so no rating record exists for the
        // lesson.
        assertEquals(null, PORTAL.state.find("lessonRates", "lessonId", lesson.getString("lessonId")));
    }

    @Test
    public void theTeachersFeedbackShowsItsScoresAndTakesAComment() {
        String student = newStudent();
        JSONObject lesson = lesson(student, "Lily.2041", -1440, "TAKEN");
        JSONObject feedback = new JSONObject();
        feedback.put("lessonId", lesson.getString("lessonId"));
        feedback.put("teacherRate", 4);
        feedback.put("teacherEvaluationSpeak", 3.5);
        feedback.put("lastExerciseLevel", 2);
        feedback.put("teacherComment", "Sam read the dialogue fluently.");
        PORTAL.state.list("teacherEvaluations").add(feedback);
        Intent intent = new Intent(LingCeedApplication.getApplication(), LessonEvaluationTeacherActivity.class)
                .putExtra("lessonId", lesson.getString("lessonId")).putExtra("sourceId", lesson.getString("lessonId"))
                .putExtra("teacherName", "Lily").putExtra("status", "Completed").putExtra("studentId", "S" + student);
        LessonEvaluationTeacherActivity screen = Robolectric.buildActivity(LessonEvaluationTeacherActivity.class, intent).setup().get();
        TextView comment = screen.findViewById(R.id.text_comment_content);
        // The evaluation loads asynchronously; the comment text appearing marks that the scores
        // are filled in too.
        waitFor(() -> comment.getText().toString().equals("Sam read the dialogue fluently."));
        // teacherRate 4 shows in the first bar and teacherEvaluationSpeak 3.5 in the third, half
        // stars included; a delta of 0 requires exact values.
        assertEquals(4f, ((RatingBar) screen.findViewById(R.id.rating1)).getRatingCount(), 0);
        assertEquals(View.GONE, screen.findViewById(R.id.rating2).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.text_rating2).getVisibility());
        assertEquals(3.5f, ((RatingBar) screen.findViewById(R.id.rating3)).getRatingCount(), 0);
        assertEquals("Incomplete", ((TextView) screen.findViewById(R.id.text_rating6)).getText().toString());
        // With no comments yet, the comment list is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.layout_recycler).getVisibility());

        screen.findViewById(R.id.button_postcomment).performClick();
        ((EditText) screen.findViewById(R.id.edit_comment)).setText("Thank you, Lily!");
        screen.findViewById(R.id.button_submit).performClick();
        TextView count = screen.findViewById(R.id.text_comment_count);
        // The count text updates after the portal accepts the comment, counting the one just
        // posted.
        waitFor(() -> count.getText().toString().equals("1 Comments"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_recycler).getVisibility());
        ViewGroup list = screen.findViewById(R.id.recyclerView);
        waitFor(() -> row(list, "Thank you, Lily!") != null);
        // The post button is still shown, so a further comment can be started.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.button_postcomment).getVisibility());
    }

    /**
     * A 520dp-tall screen replaces the base class's 3000dp one, so that the comment list is taller
     * than its window and has to scroll.
     */
    @Test
    @Config(qualifiers = "w360dp-h520dp")
    public void moreCommentsOnARatingComeBelowWithoutMovingTheList() {
        String student = newStudent();
        String lessonId = lesson(student, "mia_2042", -1440, "TAKEN").getString("lessonId");
        JSONObject rate = new JSONObject();
        // The rating's id is "R" plus a new id, and it goes in as the encryId extra that opens
        // this rating.
        rate.put("id", "R" + PORTAL.state.newId());
        rate.put("lessonId", lessonId);
        rate.put("student", student);
        rate.put("rate", 4);
        rate.put("comments", "Lots of speaking.");
        rate.put("createTime", System.currentTimeMillis());
        PORTAL.state.list("lessonRates").add(rate);
        for (int i = 1; i <= 8; i++) {
            JSONObject comment = new JSONObject();
            // newId yields digits here, since it is parsed to give each comment a numeric id.
            comment.put("id", Integer.parseInt(PORTAL.state.newId()));
            comment.put("sourceId", lessonId);
            comment.put("type", "lesson_student_rate_reply");
            comment.put("student", student);
            comment.put("content", "Comment " + i);
            comment.put("parentId", -1);
            comment.put("replyLevel", 1);
            // Adding i makes each comment's time distinct and increasing, so their order is fixed.
            comment.put("createTime", System.currentTimeMillis() + i);
            PORTAL.state.list("comments").add(comment);
        }
        Intent intent = new Intent(LingCeedApplication.getApplication(), LessonEvaluationStudentActivity.class)
                .putExtra("studentId", "S" + student).putExtra("encryId", rate.getString("id"))
                .putExtra("lessonId", lessonId).putExtra("commentsCountStr", "8").putExtra("enterType", "CONTENT");
        LessonEvaluationStudentActivity screen = Robolectric.buildActivity(LessonEvaluationStudentActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        LinearLayoutManager rows = (LinearLayoutManager) list.getLayoutManager();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        // Scrolls to the fifth item, the last one loaded.
        list.scrollToPosition(4);
        // a frame's time passes, so that the list is laid out at its end
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int top = rows.findFirstVisibleItemPosition();
        // A first visible position above 0 proves that the short screen really scrolled, which
        // gives the later comparison its meaning.
        assertTrue(top > 0);
        // Reporting the scroll as settled at the end of the list is what starts the next page's
        // load.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitFor(() -> list.getAdapter().getItemCount() == 8);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The three added rows go below, so the top row is unchanged.
        assertEquals(top, rows.findFirstVisibleItemPosition());
    }
}
