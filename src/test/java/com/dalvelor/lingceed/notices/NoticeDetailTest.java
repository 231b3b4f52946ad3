/*
 * Robolectric tests of the two notice detail screens. A lesson notice shows its title and lesson
 * blocks, with times in the student's zone, and an announcement shows its text. Both mark the
 * notice read in the portal's state, and opening another student's notice shows the request-failed
 * toast.
 */
package com.dalvelor.lingceed.notices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.dalvelor.lingceed.PortalTest;
import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.ui.activity.schedule.NoticeDetailActivity;
import com.dalvelor.lingceed.ui.activity.schedule.NoticeSystemActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import org.robolectric.RuntimeEnvironment;

/**
 * A tall screen so every lesson block row is laid out for reading.
 */
@Config(qualifiers = "w400dp-h3000dp")
public class NoticeDetailTest extends PortalTest {

    /**
     * Both screens take only the "informId" extra.
     */
    private static Intent notice(Class<?> screen, String informId) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("informId", informId);
    }

    /**
     * A notice nobody has read may have no readBy array, so null counts as not read.
     */
    private static boolean readBy(String informId, String student) {
        List<Object> readBy = PORTAL.state.find("notices", "informId", informId).getJSONArray("readBy");
        return readBy != null && readBy.contains(student);
    }

    @Test
    public void lessonNoticeShowsItsTextAndLessonBlocksAndIsMarkedRead() {
        login("amy");
        NoticeDetailActivity screen = Robolectric.buildActivity(NoticeDetailActivity.class,
                notice(NoticeDetailActivity.class, "N101")).setup().get();
        // Waits for the last lesson block, so all blocks are in place before the rows are joined.
        waitFor(() -> Screens.shown(screen.findViewById(R.id.recyclerView)).contains("Lesson #2"));
        assertEquals("Your lessons are booked", ((TextView) screen.findViewById(R.id.text_title)).getText().toString());
        // Joins the shown texts with "|" so a single regex can check their order; where the text
        // varies, ".*" stands in.
        String rows = String.join("|", Screens.shown(screen.findViewById(R.id.recyclerView)));
        // Lesson #1 is at 10:00 in the school's zone, amy's zone, whatever the machine's zone.
        assertTrue(rows, rows.matches("These lessons are booked:\\|Lesson #1\\|\\S+ 10:00\\|Nora\\|1-on-1 Chinese, 40 lessons"
                + "\\|\\(GMT\\+08:00\\) Beijing, Shanghai, Hong Kong"
                + "\\|Lesson #2\\|.*\\|Mia\\|Points plan, 2000 points\\|.*\\|Please join the classroom on time\\."));
        assertTrue(readBy("N101", "amy"));
    }

    @Test
    public void announcementShowsItsTextAndIsMarkedReadAndAnotherStudentsNoticeIsRefused() {
        login("amy");
        NoticeSystemActivity screen = Robolectric.buildActivity(NoticeSystemActivity.class,
                notice(NoticeSystemActivity.class, "N203")).setup().get();
        TextView content = screen.findViewById(R.id.text_content);
        // The content is set only when the reply arrives, so non-empty text marks the load.
        waitFor(() -> content.getText().length() > 0);
        assertEquals("Some teachers have fewer free times next week.", content.getText().toString());
        assertEquals("Teacher training week", ((TextView) screen.findViewById(R.id.text_title)).getText().toString());
        assertTrue(readBy("N203", "amy"));

        // N301 is another student's notice; the controller is discarded because only the toast it
        // causes is checked.
        Robolectric.buildActivity(NoticeSystemActivity.class, notice(NoticeSystemActivity.class, "N301")).setup();
        String failed = screen.getString(R.string.request_failed);
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
    }
}
