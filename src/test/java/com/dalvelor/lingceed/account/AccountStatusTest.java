/*
 * Drives AccountStatusActivity for the student amy against the portal. It waits for the plan text,
 * then checks the time plan's layout and the suspension row of the history. Next it picks the
 * second plan in the popup and checks that the credit block and the points of the activation row
 * appear.
 */
package com.dalvelor.lingceed.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvelor.lingceed.PortalTest;
import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.ui.activity.schedule.AccountStatusActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AccountStatusTest extends PortalTest {

    /** The time plan hides the credit block; switching to the point plan shows it and the history's points. */
    @Test
    public void showsPlanStatusAndSwitchesPlan() {
        login("amy");
        AccountStatusActivity activity = Robolectric.buildActivity(AccountStatusActivity.class).setup().get();
        TextView plan = activity.findViewById(R.id.text_plan);
        // The plan text comes from the portal's answer, so every check waits for it first.
        waitFor(() -> plan.getText().toString().equals("1-on-1 Chinese, 40 lessons"));
        assertEquals(View.GONE, activity.findViewById(R.id.layout_time_type).getVisibility());
        assertEquals("1", text(activity, R.id.text_suspension_days));
        RecyclerView history = activity.findViewById(R.id.recyclerView);
        // Under the time plan the suspension row shows 7 used days and keeps its lessons block
        // hidden.
        View suspension = Rows.find(history, R.id.text_action, "Suspension");
        assertEquals("7", ((TextView) suspension.findViewById(R.id.text_suspension_used)).getText().toString());
        assertEquals(View.GONE, suspension.findViewById(R.id.layout_of_lessons).getVisibility());

        plan.performClick();
        // The plan chooser is a PopupWindow, taken from the application shadow as the latest one
        // shown; child 1 of layout_zone is the second plan.
        PopupWindow dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) dialog.getContentView().findViewById(R.id.layout_zone)).getChildAt(1).performClick();
        // Switching plans asks the portal again, and an available count of 1900 marks the point
        // plan's answer, set against 2000 points in all.
        waitFor(() -> text(activity, R.id.text_available_lessons).equals("1900"));
        assertEquals("Points plan, 2000 points", plan.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_time_type).getVisibility());
        assertEquals("2000", text(activity, R.id.text_of_lessons));
        View activation = Rows.find(history, R.id.text_action, "Activation");
        assertEquals(View.VISIBLE, activation.findViewById(R.id.layout_of_lessons).getVisibility());
        assertEquals("2000", ((TextView) activation.findViewById(R.id.text_of_lessons)).getText().toString());
    }

    private static String text(AccountStatusActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
