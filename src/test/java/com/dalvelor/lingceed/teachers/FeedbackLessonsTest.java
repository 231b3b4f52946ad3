package com.dalvelor.lingceed.teachers;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.ui.activity.schedule.FeedbackLessonsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FeedbackLessonsTest extends TeachersTestBase {

    /** Job 9: an empty report is refused on the screen; a written one is sent and thanked for. */
    @Test
    public void reportASchedulingProblem() {
        login("amy");
        FeedbackLessonsActivity activity = Robolectric.buildActivity(FeedbackLessonsActivity.class).setup().get();
        click(activity.findViewById(R.id.sign_in));
        assertEquals(string(R.string.fill_feedback), dialogText());

        ((EditText) activity.findViewById(R.id.edit_feedback)).setText("No free teacher on Sunday mornings.");
        click(activity.findViewById(R.id.sign_in));
        waitFor(() -> activity.findViewById(R.id.layout_submit_success).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.layout_edit).getVisibility());
        assertEquals("amy", records("schedulingFeedback", "applyMessage", "No free teacher on Sunday mornings.").get(0).getString("student"));
    }
}
