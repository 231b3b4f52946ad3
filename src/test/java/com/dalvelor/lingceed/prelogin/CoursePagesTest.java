/*
 * Robolectric tests for two pre-login screens: the exam-course menu and the course introduction.
 * The menu's four subject entries each start PrepareExamActivity with a lesson type, and both
 * screens link to ReceiveActivity. Each test builds the activity, checks its title, clicks views
 * and reads the next started intent from the activity's shadow.
 */
package com.dalvelor.lingceed.prelogin;

import static com.dalvelor.lingceed.prelogin.RegistrationTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dalvelor.lingceed.PortalTest;
import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.ui.activity.ExamLessonActivity;
import com.dalvelor.lingceed.ui.activity.LessonIntroduceActivity;
import com.dalvelor.lingceed.ui.activity.PrepareExamActivity;
import com.dalvelor.lingceed.ui.activity.ReceiveActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The exam-course menu with its subject pages, and the course introduction. */
public class CoursePagesTest extends PortalTest {

    @Test
    public void examSubjectsOpenTheirPagesAndRegistration() {
        Activity activity = Robolectric.buildActivity(ExamLessonActivity.class).setup().get();
        assertEquals(activity.getString(R.string.exam_lesson), text(activity, R.id.title_name).getText().toString());
        // Order matters: the entry at index i must pass lessonType i + 1 and show the i-th
        // prepare_exam_titles entry. For example, text_al at index 2 expects lessonType 3 and the
        // third title.
        int[] subjects = {R.id.text_ib, R.id.text_ap, R.id.text_al, R.id.text_ol};
        for (int i = 0; i < subjects.length; i++) {
            activity.findViewById(subjects[i]).performClick();
            // getNextStartedActivity consumes the queued intent, so each click is checked before
            // the next one is made.
            Intent page = shadowOf(activity).getNextStartedActivity();
            assertEquals(PrepareExamActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(i + 1, page.getIntExtra("lessonType", 0));
            // The page is built from the very intent the click produced, so its title depends only
            // on the extra that was passed.
            Activity prepare = Robolectric.buildActivity(PrepareExamActivity.class, page).setup().get();
            assertEquals(activity.getResources().getStringArray(R.array.prepare_exam_titles)[i],
                    text(prepare, R.id.text_exam_title).getText().toString());
        }
        activity.findViewById(R.id.image_receive_lesson).performClick();
        assertEquals(ReceiveActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The back view must finish the menu rather than start another screen.
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void introductionLeadsToRegistration() {
        Activity activity = Robolectric.buildActivity(LessonIntroduceActivity.class).setup().get();
        assertEquals(activity.getString(R.string.lesson_introduce), text(activity, R.id.title_name).getText().toString());
        activity.findViewById(R.id.image_receive_lesson).performClick();
        assertEquals(ReceiveActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
