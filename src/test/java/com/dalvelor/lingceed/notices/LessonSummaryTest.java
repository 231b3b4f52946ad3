/*
 * Robolectric tests of the lesson summary screen. Each opens a lesson by its id and waits for the
 * chat record heading, which appears once the summary has loaded. They check the labelled lines,
 * the colour span over each label up to its full-width colon, the chat messages, and that empty
 * summary fields hide their lines.
 */
package com.dalvelor.lingceed.notices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.dalvelor.lingceed.PortalTest;
import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.ui.activity.schedule.LessonSummaryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import org.robolectric.RuntimeEnvironment;

/**
 * A tall screen so the summary lines and the chat list are all laid out together.
 */
@Config(qualifiers = "w400dp-h3000dp")
public class LessonSummaryTest extends PortalTest {

    /**
     * teacherName and status are passed as extras; only lessonId picks the summary.
     */
    private static LessonSummaryActivity open(String lessonId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonSummaryActivity.class)
                .putExtra("lessonId", lessonId).putExtra("teacherName", "Mia").putExtra("status", "Completed");
        LessonSummaryActivity screen = Robolectric.buildActivity(LessonSummaryActivity.class, intent).setup().get();
        // The chat record heading appears once the load is done, so later reads see loaded text.
        waitFor(() -> screen.findViewById(R.id.text_chat_record).getVisibility() == View.VISIBLE);
        return screen;
    }

    private static String text(LessonSummaryActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void summaryShowsLabelledLinesAndTheChatRecord() {
        login("amy");
        LessonSummaryActivity screen = open("L2");
        assertEquals("Textbook：HSK Standard Course 2", text(screen, R.id.text_textbook));
        assertEquals("Topic：Ordering food", text(screen, R.id.text_topic));
        assertEquals("Homework：Write five sentences with 想要", text(screen, R.id.text_homework));
        // The label, up to its full-width colon, is coloured.
        Spanned topic = (Spanned) ((TextView) screen.findViewById(R.id.text_topic)).getText();
        // Takes the first ForegroundColorSpan, expected to cover the label.
        ForegroundColorSpan span = topic.getSpans(0, topic.length(), ForegroundColorSpan.class)[0];
        // "Topic：" is 6 characters with the full-width colon, so the span must end right after the
        // colon.
        assertEquals("Topic：".length(), topic.getSpanEnd(span));
        assertTrue(Screens.shown(screen.findViewById(R.id.mRecyclerView)).contains("今天我们学点菜。"));
    }

    @Test
    public void emptySummaryFieldsHideTheirLines() {
        login("amy");
        // L1 has only a topic; its grammar, homework and additional fields are empty, so those
        // lines are hidden.
        LessonSummaryActivity screen = open("L1");
        assertEquals("Topic：Greetings", text(screen, R.id.text_topic));
        assertEquals(View.GONE, screen.findViewById(R.id.text_grammar).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.text_homework).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.text_additional).getVisibility());
    }
}
