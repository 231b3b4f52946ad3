/*
 * Covers the screens for reading a student's review of a teacher and a student's rating of a
 * lesson, and for commenting on and replying to them. Each test logs in, builds the screen with
 * Robolectric from an intent, clicks and types into its views, waits for the asynchronous reloads,
 * and then checks both the list rows and the comment records kept in the portal state. The class
 * runs on a 360dp by 1000dp device configuration.
 */
package com.dalvelor.lingceed.teachers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.ui.activity.schedule.EvaluationTeacherActivity;
import com.dalvelor.lingceed.ui.activity.schedule.LessonEvaluationStudentActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import portal.Teachers;

/** Reading evaluations (of a teacher, of a lesson) and commenting and replying on them. */
@Config(qualifiers = "w360dp-h1000dp")
public class EvaluationsTest extends TeachersTestBase {

    /**
     * Runs before each test; a test that needs another student logs in again at its start.
     */
    @Before
    public void amy() {
        login("amy");
    }

    /**
     * Waits until the reply list has an adapter with at least one row, so callers can read rows as
     * soon as this returns.
     */
    private static EvaluationTeacherActivity review(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EvaluationTeacherActivity.class);
        intent.putExtra("teacherName", "Lily");
        intent.putExtra("id", id);
        intent.putExtra("studentId", "S1001");
        intent.putExtra("teacherId", Teachers.aesId("Lily.2041"));
        intent.putExtra("enterType", "CONTENT");
        EvaluationTeacherActivity activity = Robolectric.buildActivity(EvaluationTeacherActivity.class, intent).setup().get();
        RecyclerView replies = activity.findViewById(R.id.recyclerView);
        waitFor(() -> replies.getAdapter() != null && replies.getAdapter().getItemCount() > 0);
        return activity;
    }

    private static JSONObject comment(String sourceId, String content) {
        List<JSONObject> found = records("comments", "content", content);
        // Returns the record only when exactly one comment has this text and it belongs to the
        // given source; two posts of the same text, or a match on another source, give null, so
        // the waits on it never pass.
        return found.size() == 1 && sourceId.equals(found.get(0).getString("sourceId")) ? found.get(0) : null;
    }

    /**
     * Returns the view itself, typed by the generic findViewById, so callers can use both
     * getText() and length().
     */
    private static TextView text(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /** Job 5: comment on another student's review, sort the replies, reply to a reply and see its earlier post. */
    @Test
    public void commentOnAnotherStudentsReviewAndReplyToAReply() {
        EvaluationTeacherActivity activity = review("E2");
        RecyclerView replies = activity.findViewById(R.id.recyclerView);
        assertEquals("Good teacher, lessons are well organised.", text(activity, R.id.text_content).getText().toString());
        assertEquals(Teachers.PAGE, replies.getAdapter().getItemCount());
        // E2 was written by another student, so the row for adding to one's own review is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.text_additional).getVisibility());

        click(activity.findViewById(R.id.text_comment));
        ((EditText) activity.findViewById(R.id.edit_add_comment)).setText("Thanks for the tips.");
        click(activity.findViewById(R.id.text_submit_comment));
        // Waits for both the stored record and the comment button coming back, which shows the
        // input area has closed.
        waitFor(() -> comment("E2", "Thanks for the tips.") != null
                && activity.findViewById(R.id.text_comment).getVisibility() == View.VISIBLE);
        JSONObject mine = comment("E2", "Thanks for the tips.");
        // A parentId of -1 marks a comment on the review itself, not a reply to another comment.
        assertEquals(-1, mine.getIntValue("parentId"));
        // the reload starts again at page 1
        waitFor(() -> replies.getAdapter().getItemCount() == Teachers.PAGE);

        click(activity.findViewById(R.id.layout_sort));
        PopupWindow sort = latestPopup();
        click(sort.getContentView().findViewById(R.id.text_recent));
        waitFor(() -> "Thanks for the tips.".equals(textAt(replies, 0, R.id.text_content)));
        // The newest reply carries the studentId passed in the intent as its author name.
        assertEquals("S1001", ((TextView) row(replies, 0).findViewById(R.id.text_name)).getText().toString());

        Button reply = row(replies, 0).findViewById(R.id.button_submit);
        click(reply);
        // The first click only opens the reply box and turns the button into submit; the second
        // click sends the text.
        assertEquals(string(R.string.submit), reply.getText().toString());
        ((EditText) row(replies, 0).findViewById(R.id.edit_comment)).setText("And the slides too.");
        click(reply);
        waitFor(() -> comment("E2", "And the slides too.") != null);
        // The reply is stored under the comment posted above, one level deeper.
        assertEquals(mine.getIntValue("id"), comment("E2", "And the slides too.").getIntValue("parentId"));
        assertEquals(2, comment("E2", "And the slides too.").getIntValue("replyLevel"));
        waitFor(() -> string(R.string.submit_success).equals(ShadowToast.getTextOfLatestToast()));

        waitFor(() -> "And the slides too.".equals(textAt(replies, 0, R.id.text_content)));
        click(row(replies, 0).findViewById(R.id.text_earlier_post));
        assertTrue(dialogText().endsWith("Thanks for the tips."));
    }

    /** Job 5: add to one's own review; rows at the third reply level take no reply. */
    @Test
    @SuppressWarnings("unchecked")
    public void addToOwnReviewAndReplyLevels() {
        EvaluationTeacherActivity activity = review("E1");
        RecyclerView additions = activity.findViewById(R.id.xRecyclerView);
        int before = additions.getAdapter().getItemCount();
        assertTrue(before > 0);
        // On one's own review the comment button is hidden and the add-to-review button is offered
        // instead.
        assertEquals(View.GONE, activity.findViewById(R.id.text_comment).getVisibility());
        click(activity.findViewById(R.id.text_additional));
        ((EditText) activity.findViewById(R.id.edit_add_comment)).setText("Now preparing HSK 3.");
        click(activity.findViewById(R.id.text_submit_comment));
        waitFor(() -> additions.getAdapter().getItemCount() == before + 1);
        // A new addition goes at the end of the list, at the index equal to the old count.
        assertEquals("Now preparing HSK 3.", ((TextView) row(additions, before).findViewById(R.id.text_comment)).getText().toString());

        // oldest first: level 1, its reply (level 2), the reply to that (level 3)
        RecyclerView replies = activity.findViewById(R.id.recyclerView);
        waitFor(() -> replies.getAdapter().getItemCount() >= 3);
        Button level2 = row(replies, 1).findViewById(R.id.button_submit);
        click(level2);
        // A level-2 row accepts a reply, so its button turns into submit.
        assertEquals(string(R.string.submit), level2.getText().toString());
        Button level3 = row(replies, 2).findViewById(R.id.button_submit);
        click(level3);
        assertEquals(string(R.string.reply), level3.getText().toString());
        // A level-3 row keeps its reply label and its edit box stays hidden, so no fourth level
        // can be written.
        assertEquals(View.GONE, row(replies, 2).findViewById(R.id.edit_comment).getVisibility());
        // a row that showed level 2 and is reused for level 3 takes no reply either
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) replies.getAdapter();
        RecyclerView.ViewHolder reused = adapter.createViewHolder(replies, adapter.getItemViewType(1));
        adapter.bindViewHolder(reused, 1);
        // Binding the same holder first to position 1 and then to 2 acts like recycling a level-2
        // row for a level-3 one, so any reply state left over from the first bind would show in
        // the click below.
        adapter.bindViewHolder(reused, 2);
        click(reused.itemView.findViewById(R.id.button_submit));
        assertEquals(string(R.string.reply), ((Button) reused.itemView.findViewById(R.id.button_submit)).getText().toString());
    }

    /**
     * Waits for the author name to be filled, which shows the rating has loaded before callers
     * read it.
     */
    private static LessonEvaluationStudentActivity lessonReview(String rateId, String lessonId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonEvaluationStudentActivity.class);
        intent.putExtra("studentId", "S1001");
        intent.putExtra("encryId", rateId);
        intent.putExtra("lessonId", lessonId);
        intent.putExtra("commentsCountStr", "1");
        intent.putExtra("enterType", "CONTENT");
        LessonEvaluationStudentActivity activity = Robolectric.buildActivity(LessonEvaluationStudentActivity.class, intent).setup().get();
        waitFor(() -> text(activity, R.id.text_user_name).length() > 0);
        return activity;
    }

    /** Job 6: read another student's rating of a lesson, comment on it and reply to a comment. */
    @Test
    public void commentOnALessonRatingAndReply() {
        LessonEvaluationStudentActivity activity = lessonReview("R7", "L7");
        assertEquals("Ben L.", text(activity, R.id.text_user_name).getText().toString());
        assertEquals("Clear explanations of the tones, a bit fast at the end.", text(activity, R.id.text_comment_content).getText().toString());
        RecyclerView comments = activity.findViewById(R.id.recyclerView);
        waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getItemCount() == 1);

        click(activity.findViewById(R.id.button_postcomment));
        click(activity.findViewById(R.id.button_submit));
        // Submitting with an empty box only shows a message dialog and posts nothing.
        assertEquals(string(R.string.write_before_post), dialogText());
        ((EditText) activity.findViewById(R.id.edit_comment)).setText("Slow down next time?");
        click(activity.findViewById(R.id.button_submit));
        waitFor(() -> comments.getAdapter().getItemCount() == 2);
        // A comment on a lesson rating is stored under the lesson id with the type
        // lesson_student_rate_reply.
        assertEquals("lesson_student_rate_reply", comment("L7", "Slow down next time?").getString("type"));

        Button reply = row(comments, 0).findViewById(R.id.button_submit);
        click(reply);
        click(reply);
        // The second click with the box still empty adds no row.
        assertEquals(2, comments.getAdapter().getItemCount());
        ((EditText) row(comments, 0).findViewById(R.id.edit_comment)).setText("Glad it suited you.");
        click(reply);
        waitFor(() -> comments.getAdapter().getItemCount() == 3);
        assertEquals(10, comment("L7", "Glad it suited you.").getIntValue("parentId"));
    }

    /** Job 6: the rating's author also sees the teacher's attendance problem. */
    @Test
    public void authorSeesTheAttendanceProblem() {
        // Replaces the login done before each test, so the rating's author views it.
        login("cara");
        LessonEvaluationStudentActivity activity = lessonReview("R8", "L8");
        assertEquals(string(R.string.no_comment), text(activity, R.id.text_comment_content).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_abnormal).getVisibility());
        // Only the author is shown the teacher-late problem row.
        assertEquals(string(R.string.teacher_late), text(activity, R.id.text_abnormal).getText().toString());
    }
}
