package com.dalvelor.lingceed.account;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** Finds a list row by the text of one of its TextViews, after a layout pass. */
class Rows {
    static View find(RecyclerView list, int textId, String text) {
        // the rows come from a worker thread's answer: lay out and look again until they are there
        for (int attempt = 0; attempt < 500; attempt++) {
            // A fixed, exact 1080x1920 size lets the list lay out its rows without a real window.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView label = list.getChildAt(i).findViewById(textId);
                if (label != null && text.contentEquals(label.getText())) {
                    return list.getChildAt(i);
                }
            }
            // Idling the main looper runs what the worker's answer posted, such as the adapter
            // update that brings the rows.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // fail throws an AssertionError, so the null below is never returned.
        fail("no row " + text);
        return null;
    }
}
