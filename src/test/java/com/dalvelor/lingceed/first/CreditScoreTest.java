/*
 * Robolectric tests for the scheduling guidelines screen and the attendance credit-score screen.
 * They check that the guidelines link opens the score screen, that a logged-in student's score and
 * rule texts appear, that the dial's text colour changes at band edges, and that a failed request
 * leaves the dial at its full value. The dial's text and colour sit in BoardView fields the tests
 * cannot reach, so two helpers read them by reflection.
 */
package com.dalvelor.lingceed.first;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvelor.lingceed.PortalTest;
import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.ui.LingCeedApplication;
import com.dalvelor.lingceed.ui.activity.schedule.CheckAttendanceCreditScoreRulesActivity;
import com.dalvelor.lingceed.ui.activity.schedule.SchedulingGuidelinesActivity;
import com.dalvelor.lingceed.ui.widget.boardview.BoardView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Scheduling guidelines and the attendance credit score. */
public class CreditScoreTest extends PortalTest {

    /**
     * Reads the BoardView's private "text" field by reflection, since the dial exposes no getter;
     * the tests compare it against strings such as "101.0/110.0".
     */
    private static String dialText(BoardView dial) {
        return ReflectionHelpers.getField(dial, "text");
    }

    /**
     * Reads the private "textColor" field, which holds a resolved colour int rather than a
     * resource id, so callers resolve the expected resource before comparing.
     */
    private static int dialColor(BoardView dial) {
        return ReflectionHelpers.getField(dial, "textColor");
    }

    @Test
    public void guidelinesLeadToTheCreditScore() {
        SchedulingGuidelinesActivity activity = Robolectric.buildActivity(SchedulingGuidelinesActivity.class).setup().get();
        activity.findViewById(R.id.text_score_rules).performClick();
        // The click only records the intent under Robolectric; the started activity is never
        // built, so the test checks just its class name.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CheckAttendanceCreditScoreRulesActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void creditScoreShowsTheStudentsScoreAndTheRules() {
        login("amy");
        CheckAttendanceCreditScoreRulesActivity activity = Robolectric.buildActivity(CheckAttendanceCreditScoreRulesActivity.class).setup().get();
        BoardView dial = activity.findViewById(R.id.dashboardView);
        TextView normal = activity.findViewById(R.id.text_normal);
        // Amy has taken two lessons: 100 + 2 x 0.5.
        waitFor(() -> "101.0/110.0".equals(dialText(dial)) && normal.getText().toString().startsWith("+"));
        assertEquals("+0.5 points", normal.getText().toString());
        assertEquals("-10.0 points", ((TextView) activity.findViewById(R.id.text_absenteeism)).getText().toString());
        // Walks layout_parent, then its first row, then that row's first cell; the cell's second
        // child is the points label, whose text holds a line break.
        LinearLayout firstCell = (LinearLayout) ((LinearLayout) ((LinearLayout) activity.findViewById(R.id.layout_parent)).getChildAt(0)).getChildAt(0);
        assertEquals("-1\npoints", ((TextView) firstCell.getChildAt(1)).getText().toString());
    }

    @Test
    public void creditDialColourBands() {
        login("amy");
        CheckAttendanceCreditScoreRulesActivity activity = Robolectric.buildActivity(CheckAttendanceCreditScoreRulesActivity.class).setup().get();
        BoardView dial = activity.findViewById(R.id.dashboardView);
        // Each neighbouring pair straddles one band edge, for example 39.7 on score1 and 39.8 on
        // score2, so the loop pins both sides of all four edges plus the top score.
        float[] scores = {39.7f, 39.8f, 57.0f, 57.1f, 74.3f, 74.4f, 91.7f, 91.8f, 110f};
        int[] colors = {R.color.score1, R.color.score2, R.color.score2, R.color.score3, R.color.score3,
                R.color.score4, R.color.score4, R.color.score5, R.color.score5};
        for (int i = 0; i < scores.length; i++) {
            // setCreate is called directly instead of through a server reply, so the colour bands
            // are checked without any network wait.
            activity.setCreate(scores[i]);
            assertEquals("score " + scores[i], activity.getResources().getColor(colors[i]), dialColor(dial));
        }
    }

    @Test
    public void creditScoreWithoutLoginSaysTheRequestFailed() {
        // Stores an empty token so the screen's request goes out without a logged-in student.
        LingCeedApplication.getApplication().getmPreferences().setToken("");
        CheckAttendanceCreditScoreRulesActivity activity = Robolectric.buildActivity(CheckAttendanceCreditScoreRulesActivity.class).setup().get();
        waitFor(() -> activity.getString(R.string.request_failed).equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the dial keeps its starting value, with the full 110.0 shown on both
        // sides.
        assertEquals("110.0/110.0", dialText(activity.findViewById(R.id.dashboardView)));
    }
}
