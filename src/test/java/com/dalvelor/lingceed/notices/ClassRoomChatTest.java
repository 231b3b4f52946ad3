/*
 * Robolectric tests of the classroom chat screen for past lessons. With chat in only one lesson of
 * the first page, the screen must request the next page on its own, then list lessons newest
 * first. A student with no chat in any lesson sees the empty view.
 */
package com.dalvelor.lingceed.notices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dalvelor.lingceed.PortalTest;
import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.ui.activity.schedule.ClassRoomChatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * A 3000dp-tall screen lets the RecyclerView lay out every row, so all texts can be read without
 * scrolling.
 */
@Config(qualifiers = "w400dp-h3000dp")
public class ClassRoomChatTest extends PortalTest {

    @Test
    public void chatOfPastLessonsShowsNewestFirstFetchingTheNextPageItself() {
        login("amy");
        ClassRoomChatActivity screen = Robolectric.buildActivity(ClassRoomChatActivity.class).setup().get();
        View list = screen.findViewById(R.id.recyclerView);
        // The first page (two latest past lessons) has one lesson with chat, so the screen asks for
        // the page at the returned offset by itself.
        waitFor(() -> Screens.shown(list).contains("你好，老师！"));
        List<String> shown = Screens.shown(list);
        int mia = shown.indexOf("Mia");
        // Mia's lesson is the more recent one, so it must come before Lily's; the message joins
        // the shown texts so a failure shows the order.
        assertTrue(shown.toString(), mia >= 0 && mia < shown.indexOf("Lily"));
        // The sender name sits two texts above its message in the shown order.
        assertEquals("Amy Chen", shown.get(shown.indexOf("我想要一碗米饭。") - 2));
        assertEquals(View.GONE, screen.findViewById(R.id.layout_nodata).getVisibility());
    }

    @Test
    public void lessonsWithoutChatShowTheEmptyView() {
        login("ben");
        ClassRoomChatActivity screen = Robolectric.buildActivity(ClassRoomChatActivity.class).setup().get();
        // ben's lessons hold no chat, so the no-data layout must become visible.
        waitFor(() -> screen.findViewById(R.id.layout_nodata).getVisibility() == View.VISIBLE);
    }
}
