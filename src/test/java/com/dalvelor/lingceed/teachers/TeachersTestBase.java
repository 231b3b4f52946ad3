package com.dalvelor.lingceed.teachers;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.dalvelor.lingceed.PortalTest;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Helpers of the teachers-area tests: rows of a list, the open dialog, records of the stand-in. */
abstract class TeachersTestBase extends PortalTest {

    /** The row at an adapter position (headers included), scrolled into view. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // lets the frame run, so that a list sized by its rows grows first
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Measures and lays out at the list's current size so that the row scrolled to gets a view
        // holder; without one, findViewHolderForAdapterPosition gives null and the next line
        // throws NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of a view of the row at position, or "" while that row is not there. */
    static String textAt(RecyclerView list, int position, int id) {
        // Gives "" instead of throwing when there is no adapter or the position is past the last
        // row.
        if (list.getAdapter() == null || position >= list.getAdapter().getItemCount()) {
            return "";
        }
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** The text of one view of each row from position first on. */
    static List<String> texts(RecyclerView list, int first, int id) {
        List<String> texts = new ArrayList<>();
        // Unlike textAt, a list without an adapter throws here; every row, including those off
        // screen, is scrolled to and read.
        for (int i = first; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row(list, i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** The text of the message of the dialog shown last. */
    static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(com.dalvelor.lingceed.R.id.text_content))
                .getText().toString();
    }

    static android.widget.PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static void click(View view) {
        view.performClick();
        // Runs the main looper's queued tasks, so that work posted by the click is done before the
        // test looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The records of a stand-in list whose field has the value. */
    static List<JSONObject> records(String list, String field, Object value) {
        List<JSONObject> found = new ArrayList<>();
        // Holds the state's lock for the whole walk, so code that changes the list under the same
        // lock cannot do so mid-loop.
        synchronized (PORTAL.state) {
            for (Object o : PORTAL.state.list(list)) {
                JSONObject record = (JSONObject) o;
                // Compares as text: a value of 5 matches a field "5", and a record without the
                // field never matches a non-null value.
                if (String.valueOf(value).equals(record.getString(field))) {
                    found.add(record);
                }
            }
        }
        return found;
    }
}
