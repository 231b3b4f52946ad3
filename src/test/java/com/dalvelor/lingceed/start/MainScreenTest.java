/*
 * Covers MainActivity, the launcher: which tab it starts on, switching tabs, surviving recreation,
 * and the home tab's banner and tiles. main(tab) builds the activity with a checkPosition extra
 * that picks the starting tab, and LoginTest uses it too. The home tab's banner turns on its own
 * thread, so one test counts live threads whose class belongs to HomeFragment to show destroyed
 * views stop theirs. Clicks that open pages are checked through the next started intent.
 */
package com.dalvelor.lingceed.start;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.ui.LingCeedApplication;
import com.dalvelor.lingceed.ui.activity.BrandStoryActivity;
import com.dalvelor.lingceed.ui.activity.ExamLessonActivity;
import com.dalvelor.lingceed.ui.activity.LessonIntroduceActivity;
import com.dalvelor.lingceed.ui.activity.MainActivity;
import com.dalvelor.lingceed.ui.activity.ReceiveActivity;
import com.dalvelor.lingceed.ui.activity.TeacherTeamActivity;
import com.dalvelor.lingceed.ui.activity.WebViewActivity;
import com.dalvelor.lingceed.ui.fragment.BaseFragment;
import com.dalvelor.lingceed.ui.fragment.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.Set;

/** The launcher's tabs and the home tab. */
public class MainScreenTest extends Ui {

    /**
     * checkPosition picks the starting tab; 3 is the login tab.
     */
    static MainActivity main(int tab) {
        Intent intent = new Intent(LingCeedApplication.getApplication(), MainActivity.class).putExtra("checkPosition", tab);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void startsOnTheHomeTabAndSwitchesTabs() {
        // Without checkPosition the launcher opens on the home tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(orange(main, R.id.text_home));
        assertTrue(main.findViewById(R.id.banner_pager).isShown());
        main.findViewById(R.id.four).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(orange(main, R.id.text_login));
        assertFalse(orange(main, R.id.text_home));
        assertTrue(main.findViewById(R.id.edit_id).isShown());
        assertFalse(main.findViewById(R.id.banner_pager).isShown());
        // After a forced logout the account settings open it on the login tab.
        assertTrue(orange(main(3), R.id.text_login));
    }

    @Test
    public void recreatingKeepsEachTabsFragmentAndOneBannerThread() {
        // Snapshots banner threads already running, so threads from other tests don't count.
        Set<Thread> before = bannerThreads();
        Intent intent = new Intent(LingCeedApplication.getApplication(), MainActivity.class).putExtra("checkPosition", 3);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Visiting two more tabs creates their fragments; if recreating added copies, the count of
        // three would fail.
        controller.get().findViewById(R.id.two).performClick();
        controller.get().findViewById(R.id.one).performClick();
        shadowOf(getMainLooper()).idle();
        // Two recreations in a row: a duplicate or stale fragment would show only after the
        // second.
        controller.recreate();
        controller.recreate();
        shadowOf(getMainLooper()).idle();

        MainActivity main = controller.get();
        assertEquals(3, main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof BaseFragment).count());
        main.findViewById(R.id.two).performClick();
        shadowOf(getMainLooper()).idle();
        // text_submit belongs to tab two, so this proves the restored fragment is the one shown.
        assertTrue(main.findViewById(R.id.text_submit).isShown());
        assertFalse(main.findViewById(R.id.edit_id).isShown());
        main.findViewById(R.id.four).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.edit_id).isShown());
        // The views that were destroyed stopped their banner threads.
        waitFor(() -> {
            Set<Thread> threads = bannerThreads();
            threads.removeAll(before);
            return threads.size() == 1;
        });
    }

    /**
     * Collects live threads whose class name starts with HomeFragment's name plus "$", meaning
     * Thread subclasses nested in HomeFragment.
     */
    private static Set<Thread> bannerThreads() {
        Set<Thread> threads = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().startsWith(HomeFragment.class.getName() + "$")) {
                threads.add(thread);
            }
        }
        return threads;
    }

    @Test
    public void bannerTurnsAndTheHomeTabOpensItsPages() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager banner = main.findViewById(R.id.banner_pager);
        // Reaching page 1 without a swipe shows the banner thread advances it.
        waitFor(() -> banner.getCurrentItem() == 1);
        // The first banner page opens the free lesson screen; the second switches to the study
        // tab.
        banner.getChildAt(0).performClick();
        assertEquals(ReceiveActivity.class.getName(), started(main).getComponent().getClassName());
        banner.getChildAt(1).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(orange(main, R.id.text_study));

        // tiles and screens are parallel: tile i must start screens[i].
        int[] tiles = {R.id.layout_exam_lesson, R.id.layout_introduce, R.id.layout_teacher_team, R.id.layout_brand_story, R.id.text_receive_lesson};
        Class<?>[] screens = {ExamLessonActivity.class, LessonIntroduceActivity.class, TeacherTeamActivity.class, BrandStoryActivity.class, ReceiveActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            main.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), started(main).getComponent().getClassName());
        }
        // The press image opens WebViewActivity with its page address passed in the url extra.
        main.findViewById(R.id.image_coverage2).performClick();
        Intent press = started(main);
        assertEquals(WebViewActivity.class.getName(), press.getComponent().getClassName());
        assertEquals("https://www.school-site.example/blog/app/chinacom-app.html", press.getStringExtra("url"));
    }
}
