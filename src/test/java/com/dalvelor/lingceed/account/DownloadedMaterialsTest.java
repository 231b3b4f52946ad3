/*
 * Tests deleting files in DownloadedMaterialsActivity. open creates empty files in the app's files
 * path, gives each a different modification time and passes their names joined with commas in the
 * downloadArray extra. delete requires the delete bar to be visible, clicks delete and confirms in
 * the latest dialog; the tests then check the files on disk and the list.
 */
package com.dalvelor.lingceed.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvelor.lingceed.PortalTest;
import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.ui.activity.schedule.DownloadedMaterialsActivity;
import com.dalvelor.lingceed.utils.FileUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;

public class DownloadedMaterialsTest extends PortalTest {

    /** Select all, delete: every file goes and the empty view shows. */
    @Test
    public void deletesAllFiles() throws IOException {
        DownloadedMaterialsActivity activity = open("a.pdf", "b.pdf");
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        ((CheckBox) Rows.find(list, R.id.text_str, "a.pdf").findViewById(R.id.item_checkbox)).setChecked(true);
        activity.findViewById(R.id.checkbox_all).performClick();
        delete(activity);
        assertFalse(file("a.pdf").exists());
        assertFalse(file("b.pdf").exists());
        // With every file gone, the no-data layout shows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_nodata).getVisibility());
    }

    /** The selection is cleared before the delete, which must still remove just the checked file. */
    @Test
    public void deletesOnlyTheCheckedFiles() throws IOException {
        DownloadedMaterialsActivity activity = open("a.pdf", "b.pdf", "c.pdf");
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        ((CheckBox) Rows.find(list, R.id.text_str, "b.pdf").findViewById(R.id.item_checkbox)).setChecked(true);
        delete(activity);
        assertTrue(file("a.pdf").exists());
        assertFalse(file("b.pdf").exists());
        assertTrue(file("c.pdf").exists());
        // The deleted row leaves the adapter, so only a and c remain.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    private static DownloadedMaterialsActivity open(String... names) throws IOException {
        for (int i = 0; i < names.length; i++) {
            File file = file(names[i]);
            assertTrue(file.createNewFile());
            // Times of 1,000,000 ms, 2,000,000 ms and so on give each file a distinct modification
            // time, rising in the order of the names.
            file.setLastModified(1_000_000L * (i + 1));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadedMaterialsActivity.class)
                .putExtra("downloadArray", String.join(",", names));
        return Robolectric.buildActivity(DownloadedMaterialsActivity.class, intent).setup().get();
    }

    private static void delete(DownloadedMaterialsActivity activity) {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_delete).getVisibility());
        activity.findViewById(R.id.text_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
    }

    private static File file(String name) {
        // The name is appended by plain concatenation, so the path from getFilesPath must end with
        // a separator.
        return new File(FileUtil.getFilesPath(RuntimeEnvironment.getApplication()) + name);
    }
}
