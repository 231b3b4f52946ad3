/*
 * Collects the text of every visible TextView under a view, depth first in child order, so tests
 * can compare what a screen actually shows. Any subtree whose root is not VISIBLE is skipped
 * whole.
 */
package com.dalvelor.lingceed.notices;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** The texts a screen shows, in view order, for the notice area's tests. */
final class Screens {
    private Screens() {
    }

    static List<String> shown(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden parent hides its children, so the walk stops here even when a child is itself
        // VISIBLE.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
