package com.dalvelor.lingceed.start;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.dalvelor.lingceed.PortalTest;
import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.ui.LingCeedApplication;
import com.ecl.pickerview.lib.WheelView;

import org.junit.After;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Screen helpers of the start and account-settings tests. */
abstract class Ui extends PortalTest {

    /**
     * Lets the requests still under way answer (their loading dialogs close), so that no answer
     * reaches the next test's main looper.
     */
    @After
    public void requestsAnswered() throws InterruptedException {
        // Waits at most 5 seconds; a loading dialog still open after that is left as it is, and
        // the final idle runs anyway.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end && showing(ProgressDialog.class)) {
            shadowOf(getMainLooper()).idle();
            // The sleep gives the request threads time to post their answers before the next idle.
            Thread.sleep(20);
        }
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Matches by class, so a subclass of ProgressDialog counts too.
     */
    private static boolean showing(Class<? extends Dialog> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** The newest dialog still showing that has the view, or null. */
    static Dialog showing(int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Walks from the end so that the most recently shown dialog wins when several have the
        // same view id.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** The text of the newest message dialog still showing, or null. */
    static String dialogText() {
        Dialog dialog = showing(R.id.text_content);
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.text_content)).getText().toString();
    }

    /** Runs the action and waits for a new message dialog; returns its text. */
    static String nextDialog(Runnable action) {
        Dialog before = showing(R.id.text_content);
        action.run();
        // Compares by identity with the dialog shown before the action, so a message dialog that
        // was already open is not taken for the new one.
        waitFor(() -> showing(R.id.text_content) != null && showing(R.id.text_content) != before);
        return dialogText();
    }

    /** Clicks a view of the newest dialog that has it. */
    static void clickDialog(int id) {
        // Throws NullPointerException when no showing dialog has the view.
        showing(id).findViewById(id).performClick();
    }

    /** The activity's fragment of the class. */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Idles first so that pending fragment transactions are committed before the lookup.
        shadowOf(getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Waits for the screen to start an activity and returns its intent. */
    static Intent started(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // peek leaves the intent queued; get removes it, so the next call sees the next started
        // activity.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Picks an entry of the wheel that tapping the view opened. */
    static void pick(View row, int index) {
        row.performClick();
        // Relies on the tap opening the popup at once; the application's latest popup is taken.
        PopupWindow popup = shadowOf(LingCeedApplication.getApplication()).getLatestPopupWindow();
        ((WheelView) popup.getContentView().findViewById(R.id.wv_option)).setCurrentItem(index);
        popup.getContentView().findViewById(R.id.btnSubmit).performClick();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean orange(Activity activity, int id) {
        // Compares the exact resolved colour value, so a close shade does not count.
        return ((TextView) activity.findViewById(id)).getCurrentTextColor() == ContextCompat.getColor(activity, R.color.orange);
    }

    /** The student's record in the stand-in's state. */
    static JSONObject student(String id) {
        return PORTAL.state.find("students", "id", id);
    }

    static String string(int id) {
        return LingCeedApplication.getApplication().getString(id);
    }
}
