/*
 * Tests LearningMaterialsActivity. Without an extra it lists the logged-in student's materials
 * from the portal; with a fileStr extra it lists that JSON array of fileName and fileUrl. Clicking
 * a row checks it and shows the download bar, and text_download fetches the checked files into
 * FileUtil.getFilesPath. Each outcome is read from the latest toast, the signal the tests wait on.
 * The tests also cover opening a downloaded file, the link to DownloadedMaterialsActivity, a
 * failed download, and a selection that survives scrolling.
 */
package com.dalvelor.lingceed.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalvelor.lingceed.PortalTest;
import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.ui.activity.schedule.DownloadedMaterialsActivity;
import com.dalvelor.lingceed.ui.activity.schedule.LearningMaterialsActivity;
import com.dalvelor.lingceed.utils.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class LearningMaterialsTest extends PortalTest {

    @Before
    public void grantStorage() {
        // Both storage permissions are granted before each test, so the activity finds them
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Materials of the coming lessons: check one, download it, open it, list the downloaded ones. */
    @Test
    public void downloadsACheckedMaterialAndOpensIt() {
        login("amy");
        LearningMaterialsActivity activity = Robolectric.buildActivity(LearningMaterialsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The list fills from the portal's answer after login, so rows are looked up only once it
        // has items.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        Rows.find(list, R.id.text_str, "L5-dialogue.pdf").performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_download).getVisibility());

        activity.findViewById(R.id.text_download).performClick();
        // The badge and the file are checked only after the success toast.
        waitFor(() -> activity.getString(R.string.download_success).equals(ShadowToast.getTextOfLatestToast()));
        TextView badge = activity.findViewById(R.id.text_download_count);
        // The badge counts the downloaded files, one here.
        assertEquals("1", badge.getText().toString());
        File file = new File(FileUtil.getFilesPath(activity) + "L5-dialogue.pdf");
        assertTrue(file.length() > 0);

        Rows.find(list, R.id.text_str, "L5-dialogue.pdf").performClick();
        // Clicking the row of a file now on disk starts an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.layout_downloaded).performClick();
        Intent downloaded = shadowOf(activity).getNextStartedActivity();
        assertEquals(DownloadedMaterialsActivity.class.getName(), downloaded.getComponent().getClassName());
        // The downloaded names are passed on in downloadArray, the same extra that
        // DownloadedMaterialsTest builds.
        assertEquals("L5-dialogue.pdf", downloaded.getStringExtra("downloadArray"));
    }

    /** A lesson's materials come in the fileStr extra; a file the stand-in lacks fails, after a good batch too. */
    @Test
    public void aFailedDownloadIsReported() {
        // Only L5-exercises.pdf is served, so the later download of gone.pdf must fail.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LearningMaterialsActivity.class)
                .putExtra("fileStr", "[{\"fileName\":\"L5-exercises.pdf\",\"fileUrl\":\"" + PORTAL.fileUrl("L5-exercises.pdf")
                        + "\"},{\"fileName\":\"gone.pdf\",\"fileUrl\":\"" + PORTAL.fileUrl("gone.pdf") + "?v=1\"}]");
        LearningMaterialsActivity activity = Robolectric.buildActivity(LearningMaterialsActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        Rows.find(list, R.id.text_str, "L5-exercises.pdf").performClick();
        activity.findViewById(R.id.text_download).performClick();
        waitFor(() -> activity.getString(R.string.download_success).equals(ShadowToast.getTextOfLatestToast()));
        Rows.find(list, R.id.text_str, "gone.pdf").performClick();
        activity.findViewById(R.id.text_download).performClick();
        waitFor(() -> activity.getString(R.string.download_failed).equals(ShadowToast.getTextOfLatestToast()));
        // The failed download leaves no file behind, and the download bar is hidden afterwards.
        assertFalse(new File(FileUtil.getFilesPath(activity) + "gone.pdf").exists());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_download).getVisibility());
    }

    /**
     * A checked row stays checked when the list scrolls it away and back; select all then takes
     * every row, those off screen and the one already checked, and rows with no file are skipped.
     */
    @Test
    public void theSelectionHoldsWhileScrollingAndSelectAllTakesEveryRow() {
        JSONArray files = new JSONArray();
        for (int i = 0; i < 100; i++) {
            // i % 99 == 0 holds only for 0 and 99, so only the first and last rows get a served
            // URL and the other 98 get an empty fileUrl.
            String name = i == 0 ? "L4-vocabulary.pdf" : i == 99 ? "L6-reading.pdf" : "note" + i + ".pdf";
            files.add(new JSONObject().fluentPut("fileName", name).fluentPut("fileUrl", i % 99 == 0 ? PORTAL.fileUrl(name) : ""));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LearningMaterialsActivity.class)
                .putExtra("fileStr", files.toJSONString());
        LearningMaterialsActivity activity = Robolectric.buildActivity(LearningMaterialsActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        Rows.find(list, R.id.text_str, "L4-vocabulary.pdf").performClick();
        // Thirty steps of 200 px down and thirty back up move the first row off screen, so its
        // view is recycled and bound again, and the check must be restored from the row's data.
        for (int step = 0; step < 60; step++) {
            list.scrollBy(0, step < 30 ? 200 : -200);
        }
        View first = Rows.find(list, R.id.text_str, "L4-vocabulary.pdf");
        assertTrue(((CheckBox) first.findViewById(R.id.item_checkbox)).isChecked());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_download).getVisibility());

        // Select all also takes the checked first row and rows never laid out; rows with an empty
        // URL are skipped, so the badge reads 2.
        activity.findViewById(R.id.checkbox_all).performClick();
        activity.findViewById(R.id.text_download).performClick();
        waitFor(() -> activity.getString(R.string.download_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new File(FileUtil.getFilesPath(activity) + "L4-vocabulary.pdf").exists());
        assertTrue(new File(FileUtil.getFilesPath(activity) + "L6-reading.pdf").exists());
        assertEquals("2", ((TextView) activity.findViewById(R.id.text_download_count)).getText().toString());
    }
}
