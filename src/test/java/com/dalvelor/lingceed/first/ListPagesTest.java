/*
 * Robolectric tests for three list screens: a country picker that filters by name or dialling code
 * and returns its choice as an activity result, a teacher team list drawn from the test portal
 * with star ratings and Glide-loaded pictures, and study resources whose rows open a web page.
 * Helpers read card texts, the drawable resource behind each star, and the URL Glide was asked to
 * load. The last test also recreates the study screen to check that its fragment is not added
 * twice.
 */
package com.dalvelor.lingceed.first;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvelor.lingceed.PortalTest;
import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.ui.activity.SearchAreaActivity;
import com.dalvelor.lingceed.ui.activity.TeacherTeamActivity;
import com.dalvelor.lingceed.ui.activity.WebViewActivity;
import com.dalvelor.lingceed.ui.activity.schedule.StudyActivity;
import com.dalvelor.lingceed.ui.fragment.StudyFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** The list pages: country picker, teacher team, study resources. */
public class ListPagesTest extends PortalTest {

    /**
     * Same text lookup as the other tests, but rooted at a View, so it works on a list row or on
     * the decor view.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The image resource a star view of a teacher card was drawn from. */
    private static int star(View card, int index) {
        // Stars are children of layout_stars in order, so index 0 is the first star.
        LinearLayout stars = card.findViewById(R.id.layout_stars);
        // The shadow of the background drawable reports the resource it was inflated from, telling
        // a solid star from a hollow one.
        return shadowOf(stars.getChildAt(index).getBackground()).getCreatedFromResId();
    }

    /** The address of the picture that Glide loaded into a teacher card. */
    private static Object picture(View card) {
        ImageView image = card.findViewById(R.id.teacher_image);
        // Glide loads off the main thread, so this waits until a bitmap is actually in the
        // ImageView.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        // Glide stores its view target under glide_custom_view_target_tag; the target's "model"
        // field is the URL it was asked to load.
        return ReflectionHelpers.getField(image.getTag(R.id.glide_custom_view_target_tag), "model");
    }

    @Test
    public void countryPickerSearchesAndReturnsTheChoice() {
        SearchAreaActivity activity = Robolectric.buildActivity(SearchAreaActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list_area);
        ((EditText) activity.findViewById(R.id.edit_search)).setText("JAPAN");
        // populateItems makes the shadow ListView create its item views, which performItemClick
        // needs.
        shadowOf(list).populateItems();
        // The search text is upper case yet matches "Japan", so the filter must ignore case.
        assertEquals(1, list.getAdapter().getCount());
        // Clicking the only remaining row must finish with a result and no further step.
        shadowOf(list).performItemClick(0);

        ShadowActivity shadow = shadowOf(activity);
        // 21 is the result code the picker sets, and callers must match it in onActivityResult.
        assertEquals(21, shadow.getResultCode());
        Intent data = shadow.getResultIntent();
        assertEquals("Japan", data.getStringExtra("country"));
        assertEquals("81", data.getStringExtra("areaCode"));
        // Three extras come back: the display name, the dialling code without "+", and the
        // two-letter country key.
        assertEquals("JP", data.getStringExtra("countrykey"));
    }

    @Test
    public void countryPickerFindsAnAreaCode() {
        SearchAreaActivity activity = Robolectric.buildActivity(SearchAreaActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list_area);
        ((EditText) activity.findViewById(R.id.edit_search)).setText("+86");
        // "+86" matches through the dialling code, so the filter searches codes as well as names.
        assertEquals(1, list.getAdapter().getCount());
        ((EditText) activity.findViewById(R.id.edit_search)).setText("");
        // Clearing the search must restore every entry; 47 is the full list size.
        assertEquals(47, list.getAdapter().getCount());
    }

    @Test
    public void teacherTeamListsThePortalsTeachersWithTheirRatings() {
        TeacherTeamActivity activity = Robolectric.buildActivity(TeacherTeamActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The portal serves three teachers; counting laid-out children waits for both the response
        // and the layout pass.
        waitFor(() -> list.getChildCount() == 3);
        View lily = list.getChildAt(0);
        assertEquals("Lily", text(lily, R.id.teacher_name));
        assertEquals("5", text(lily, R.id.text_score));
        assertEquals("擅长课型：少儿中文, HSK", text(lily, R.id.lesson_type));
        // Lily is rated 5, so her fifth star (index 4) must be solid.
        assertEquals(R.mipmap.stars_solid, star(lily, 4));
        // Nora is rated 3: the first star is always full, then two more.
        View nora = list.getChildAt(2);
        assertEquals("3", text(nora, R.id.text_score));
        // For a rating of 3, index 2 is the last solid star and index 3 the first hollow one.
        assertEquals(R.mipmap.stars_solid, star(nora, 2));
        assertEquals(R.mipmap.stars_hollow, star(nora, 3));
        // Each teacher shows their own picture.
        assertEquals(PORTAL.fileUrl("teacher_lily.png"), picture(lily));
        // Checking all three cards shows each row binds its own teacher's picture, not one reused
        // from another row.
        assertEquals(PORTAL.fileUrl("teacher_mia.png"), picture(list.getChildAt(1)));
        assertEquals(PORTAL.fileUrl("teacher_nora.png"), picture(nora));
    }

    @Test
    public void studyResourcesOpenTheirPages() {
        StudyActivity activity = Robolectric.buildActivity(StudyActivity.class).setup().get();
        // title_name is looked up from the decor view because the text helper takes a View, not an
        // activity.
        assertEquals("学习资源", text(activity.getWindow().getDecorView(), R.id.title_name));
        // The activity's title bar replaces the fragment's heading.
        assertEquals(View.GONE, activity.findViewById(R.id.text_study_title).getVisibility());
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() == 3);
        assertEquals("汉字笔顺入门", text(list.getChildAt(1), R.id.text_title));
        list.getChildAt(1).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("汉字笔顺入门", page.getStringExtra("title"));
        // The row's title and URL must pass to WebViewActivity as the "title" and "url" extras.
        assertEquals("https://www.school-site.example/resources/stroke-order.html", page.getStringExtra("url"));

        // Recreated, as on a rotation, the screen still holds one list.
        StudyActivity again = Robolectric.buildActivity(StudyActivity.class).setup().recreate().get();
        // Counts StudyFragment instances after recreation; the fragment manager restores fragments
        // on its own.
        int lists = 0;
        for (Fragment fragment : again.getSupportFragmentManager().getFragments()) {
            lists += fragment instanceof StudyFragment ? 1 : 0;
        }
        // Exactly one means the activity does not add a second StudyFragment when the manager has
        // already restored the first.
        assertEquals(1, lists);
    }
}
