/*
 * Checks the scheduling-feedback screen for a logged-in student: submitting with no text shows a
 * message dialog, a written report is stored in the portal state and swaps the form for a success
 * view, and tapping the contact link when no app can take the intent leaves that view in place.
 */
package com.dalvelor.lingceed.teachers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
        // The send button has the id sign_in; with the box empty it only shows the fill-in
        // message.
        click(activity.findViewById(R.id.sign_in));
        assertEquals(string(R.string.fill_feedback), dialogText());

        ((EditText) activity.findViewById(R.id.edit_feedback)).setText("No free teacher on Sunday mornings.");
        click(activity.findViewById(R.id.sign_in));
        waitFor(() -> activity.findViewById(R.id.layout_submit_success).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.layout_edit).getVisibility());
        // The stored record is matched by its text and names the logged-in student.
        assertEquals("amy", records("schedulingFeedback", "applyMessage", "No free teacher on Sunday mornings.").get(0).getString("student"));

        // With no mail app on the device the contact link does nothing, and the screen stays.
        shadowOf(activity.getApplication()).checkActivities(true);
        TextView contact = activity.findViewById(R.id.text_contact);
        ((Spanned) contact.getText()).getSpans(0, contact.length(), ClickableSpan.class)[0].onClick(contact);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_submit_success).getVisibility());
    }
}
