/*
 * A Robolectric test of the "what's new" screen: it checks that Android versions from the test
 * portal are listed newest first, that each release date is formatted from the portal's stored
 * time, and that a long note collapses behind a "More" link that expands it.
 */
package com.dalvelor.lingceed.first;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.dalvelor.lingceed.PortalTest;
import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.ui.activity.schedule.VersionInformationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The expected date is computed in the machine's default time zone, the same one the screen's
 * formatter uses, so the test holds in any zone.
 */
public class VersionInformationTest extends PortalTest {

    @Test
    public void whatsNewListsTheAndroidVersionsNewestFirst() {
        login("amy");
        VersionInformationActivity activity = Robolectric.buildActivity(VersionInformationActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The portal holds two Android versions, so two laid-out rows means the list has loaded.
        waitFor(() -> list.getChildCount() == 2);
        View newest = list.getChildAt(0);
        assertEquals("2.1.0", ((TextView) newest.findViewById(R.id.text_version_name)).getText().toString());
        assertEquals("2.0.0", ((TextView) list.getChildAt(1).findViewById(R.id.text_version_name)).getText().toString());
        // Reads the release time straight from the portal's state so the expected date follows the
        // stored data rather than a hard-coded value.
        long released = PORTAL.state.find("versions", "versionNumber", "2.1.0").getLongValue("releaseTime");
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(released)),
                ((TextView) newest.findViewById(R.id.text_version_time)).getText().toString());
        // Five lines of notes are cut to four behind "More", which opens them.
        View more = newest.findViewById(R.id.text_version_more);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        // Expanding lifts the line limit to 100, and "More" hides itself so it cannot be tapped
        // twice.
        assertEquals(100, ((TextView) newest.findViewById(R.id.text_version_info)).getMaxLines());
        assertEquals(View.GONE, more.getVisibility());
    }
}
