/*
 * Drives AccountSettingActivity's three pager pages, personal information, usual hours and the
 * lesson questionnaire, under Robolectric. It logs in as students the portal state already holds
 * and checks the dialogs each save raises and the records the portal keeps. open logs in before
 * the activity is built; a nonzero position adds the extras of the forced update flow, which walks
 * the pages in turn and ends at MainActivity. The other helpers reach widgets inside a page's
 * view: type and tick fill fields and choice groups, box maps a day and hour onto the hours grid,
 * and indexOf finds an entry of a bundled JSON asset so that pick can choose it by key.
 */
package com.dalvelor.lingceed.start;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.ui.LingCeedApplication;
import com.dalvelor.lingceed.ui.activity.MainActivity;
import com.dalvelor.lingceed.ui.activity.schedule.AccountSettingActivity;
import com.dalvelor.lingceed.ui.fragment.LessonPreferencesFragment;
import com.dalvelor.lingceed.ui.fragment.PersonalInformationFragment;
import com.dalvelor.lingceed.ui.fragment.SchedulingPreferencesFragment;
import com.dalvelor.lingceed.utils.FileUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

/** The account settings: personal information, usual hours, the questionnaire and the forced flow. */
public class AccountSettingsTest extends Ui {

    /**
     * Logging in first means the screen's loads run under that student's session. Position 0 is
     * the plain settings screen; any other value marks the forced flow and names the page to start
     * from. It is not a pager index: position 4 opens on page 1 in leavingTheForcedFlowLogsOut.
     */
    private static AccountSettingActivity open(String student, int position) {
        login(student);
        Intent intent = new Intent(LingCeedApplication.getApplication(), AccountSettingActivity.class);
        if (position != 0) {
            intent.putExtra("noChange", true).putExtra("position", position).putExtra("checkStudentInformationStatus", "1");
        }
        return Robolectric.buildActivity(AccountSettingActivity.class, intent).setup().get();
    }

    private static View page(AccountSettingActivity screen, Class<? extends Fragment> type) {
        return fragment(screen, type).getView();
    }

    /**
     * Idling the main looper lets the radio's page switch and the fragment's view creation run
     * before the page is fetched.
     */
    private static View tab(AccountSettingActivity screen, int radio, Class<? extends Fragment> type) {
        screen.findViewById(radio).performClick();
        shadowOf(getMainLooper()).idle();
        return page(screen, type);
    }

    private static void type(View form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /**
     * A choice group's children are its options; clicking the one at the index toggles it as a
     * user would.
     */
    private static void tick(View form, int group, int child) {
        ((ViewGroup) form.findViewById(group)).getChildAt(child).performClick();
    }

    /**
     * The option must be a CheckBox or the cast throws.
     */
    private static boolean ticked(View form, int group, int child) {
        return ((CheckBox) ((ViewGroup) form.findViewById(group)).getChildAt(child)).isChecked();
    }

    /** The grid's box of the day (0 Sunday) and hour. */
    private static CheckBox box(View form, int day, int hour) {
        ViewGroup grid = form.findViewById(R.id.layout_lessons);
        // Rows are offset by one before noon and by two from noon on, and columns by one. So
        // Sunday 9 is row 10, column 1, and Monday 20 is row 22, column 2.
        return (CheckBox) ((ViewGroup) grid.getChildAt(hour < 12 ? hour + 1 : hour + 2)).getChildAt(day + 1);
    }

    /**
     * The asset is parsed afresh on each call; a key not found throws an AssertionError carrying
     * the key, so the test fails naming it.
     */
    private static int indexOf(String asset, String key) {
        List<JSONObject> list = JSON.parseArray(FileUtil.getJson(asset, LingCeedApplication.getApplication()), JSONObject.class);
        for (int i = 0; i < list.size(); i++) {
            if (key.equals(list.get(i).getString("key"))) {
                return i;
            }
        }
        throw new AssertionError(key);
    }

    /**
     * Age range 8 is saved as "25-34", an adult range under which the occupation rows show, as the
     * test below checks.
     */
    private static void fillAdult(View form) {
        pick(form.findViewById(R.id.layout_agerange), 8);
        type(form, R.id.edit_mobile, "13800000000");
        type(form, R.id.edit_tel, "5550100");
        type(form, R.id.edit_skype, "live:student");
    }

    /**
     * Saves an adult's details with a new country, then reopens the screen to see them loaded
     * back: the country is stored as the key "JP" and shown by its name.
     */
    @Test
    public void editsPersonalInformationAndShowsTheSavedCountry() {
        View form = page(open("pam", 0), PersonalInformationFragment.class);
        // The loaded country name marks that the saved information has arrived before any field is
        // changed.
        waitFor(() -> "China".equals(text(form, R.id.text_country)));
        fillAdult(form);
        assertEquals(View.VISIBLE, form.findViewById(R.id.layout_occupation).getVisibility());
        pick(form.findViewById(R.id.layout_occupation1), 0);
        pick(form.findViewById(R.id.layout_country), indexOf("country-region.json", "JP"));
        // nextDialog runs the click and gives back the text of the dialog it raises.
        assertEquals(string(R.string.updated_success), nextDialog(() -> form.findViewById(R.id.update).performClick()));
        // The form's fields land under personal_information in the student's record in the portal
        // state.
        JSONObject saved = student("pam").getJSONObject("personal_information");
        assertEquals("JP", saved.getString("liveCountry"));
        assertEquals("25-34", saved.getString("age"));

        View again = page(open("pam", 0), PersonalInformationFragment.class);
        waitFor(() -> "Japan".equals(text(again, R.id.text_country)));
        assertEquals("25-34", text(again, R.id.text_agerange));
        assertEquals("Student", text(again, R.id.text_occupation));
    }

    /**
     * Clicks save after fixing each missing item in turn, to check that the screen asks in a fixed
     * order: name, age, mobile, parent name, birth year, a birth date that fits the age, then a
     * refusal from the portal itself.
     */
    @Test
    public void personalInformationChecksInOrderAndTheBirthMonthCounts() {
        View form = page(open("rio", 0), PersonalInformationFragment.class);
        waitFor(() -> "Rio Sun".equals(text(form, R.id.edit_name)));
        Runnable save = () -> form.findViewById(R.id.update).performClick();
        type(form, R.id.edit_name, "");
        assertEquals(string(R.string.fill_name), nextDialog(save));
        type(form, R.id.edit_name, "Rio Sun");
        assertEquals(string(R.string.select_age), nextDialog(save));
        // Age range 1 is a child's range; it reveals the parent section, whose fields then become
        // required.
        pick(form.findViewById(R.id.layout_agerange), 1);
        assertEquals(View.VISIBLE, form.findViewById(R.id.layout_parentinfo).getVisibility());
        assertEquals(string(R.string.fill_mobile_number), nextDialog(save));
        type(form, R.id.edit_mobile, "13800000001");
        type(form, R.id.edit_tel, "5550101");
        type(form, R.id.edit_skype, "live:rio");
        assertEquals(string(R.string.fill_parent_name), nextDialog(save));
        type(form, R.id.edit_parentname, "Ann Sun");
        type(form, R.id.edit_parentemail, "ann@mail.example");
        type(form, R.id.edit_parentarea, "86");
        type(form, R.id.edit_parenttel, "13800000002");
        assertEquals(string(R.string.select_year_birth), nextDialog(save));
        // Born this month a year ago is 12 months old, too young for 3-4; three years ago is 36.
        int month = Calendar.getInstance().get(Calendar.MONTH);
        pick(form.findViewById(R.id.layout_month), month);
        pick(form.findViewById(R.id.layout_year), 17);
        assertEquals(string(R.string.year_month_dongt_match), nextDialog(save));
        pick(form.findViewById(R.id.layout_year), 15);
        // A blank name passes the screen; the portal refuses it with data.error_msg.
        type(form, R.id.edit_name, " ");
        assertEquals("Please fill in your name.", nextDialog(save));
        type(form, R.id.edit_name, "Rio Sun");
        assertEquals(string(R.string.updated_success), nextDialog(save));
        // Calendar.MONTH counts from 0 while the stored month counts from 1: the third month,
        // index 2, is stored as 3.
        assertEquals(month + 1, student("rio").getJSONObject("personal_information").getIntValue("birthMonth"));
    }

    /**
     * Reads the student's saved hours into the grid, adds Monday 20 and saves. It then changes the
     * time zone through its confirm dialog, and finally shows that an empty grid is refused
     * without a save.
     */
    @Test
    public void setsTheUsualHoursAndChangesTheTimeZone() {
        AccountSettingActivity screen = open("pam", 0);
        View form = tab(screen, R.id.radio2, SchedulingPreferencesFragment.class);
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.viewPager)).getCurrentItem());
        // The grid fills asynchronously; Sunday 9 being ticked marks that the saved hours have
        // arrived.
        waitFor(() -> box(form, 0, 9).isChecked());
        assertTrue(box(form, 6, 11).isChecked());
        assertFalse(box(form, 1, 20).isChecked());
        box(form, 1, 20).performClick();
        assertEquals(string(R.string.updated_success), nextDialog(() -> form.findViewById(R.id.update).performClick()));
        JSONObject saved = PORTAL.state.find("availableHours", "student", "pam");
        // Each day's hours are stored as hour numbers with a semicolon before and after each, so
        // Sunday 9 and 10 give ";9;10;".
        assertEquals(";20;", saved.getString("Monday"));
        assertEquals(";9;10;", saved.getString("Sunday"));

        form.findViewById(R.id.text_change_timezone).performClick();
        // Opening the zone panel turns its link text to the hide string.
        assertEquals(string(R.string.hide), text(form, R.id.text_change_timezone));
        // Picking a zone raises a confirm dialog rather than saving at once; only its OK saves
        // bookingSettings.
        String confirm = nextDialog(() -> pick(form.findViewById(R.id.layout_timezone), indexOf("time-zone-select.json", "Asia/Tokyo")));
        assertTrue(confirm, confirm.endsWith(" to (GMT+09:00) Tokyo, Osaka?"));
        clickDialog(R.id.ok);
        // The shown zone updates once the portal has taken it, and the panel closes again.
        waitFor(() -> "(GMT+09:00) Tokyo, Osaka. ".equals(text(form, R.id.text_timezone)));
        assertEquals("Asia/Tokyo", PORTAL.state.find("bookingSettings", "student", "pam").getString("timeZone"));
        assertEquals(View.GONE, form.findViewById(R.id.layout_timezone).getVisibility());

        // With every hour unticked nothing is sent.
        for (int day = 0; day < 7; day++) {
            // All 7 × 24 = 168 boxes are checked, and each ticked one is clicked off.
            for (int hour = 0; hour < 24; hour++) {
                if (box(form, day, hour).isChecked()) {
                    box(form, day, hour).performClick();
                }
            }
        }
        assertEquals(string(R.string.no_check), nextDialog(() -> form.findViewById(R.id.update).performClick()));
        // Monday keeps ";20;", so the refused save sent nothing.
        assertEquals(";20;", PORTAL.state.find("availableHours", "student", "pam").getString("Monday"));
    }

    /** With no hours loaded (here the session has ended) a zone can still be picked. */
    @Test
    public void aZoneCanBePickedBeforeTheHoursLoad() {
        // The activity is built without open, so no login runs first.
        LingCeedApplication.getApplication().getmPreferences().setToken("");
        AccountSettingActivity screen = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
        View form = tab(screen, R.id.radio2, SchedulingPreferencesFragment.class);
        form.findViewById(R.id.text_change_timezone).performClick();
        String confirm = nextDialog(() -> pick(form.findViewById(R.id.layout_timezone), indexOf("time-zone-select.json", "Asia/Tokyo")));
        assertTrue(confirm, confirm.endsWith(" to (GMT+09:00) Tokyo, Osaka?"));
    }

    /**
     * Loads the saved questionnaire and checks that the answers were restored into their fields
     * and boxes. It then saves the form untouched and checks that every saved field kept its
     * value.
     */
    @Test
    public void questionnaireRestoresTheAnswersAsSaved() {
        View form = tab(open("pam", 0), R.id.radio3, LessonPreferencesFragment.class);
        waitFor(() -> "Talk with my grandparents".equals(text(form, R.id.edit_goals)));
        assertTrue(ticked(form, R.id.layout_characters, 0));
        assertTrue(ticked(form, R.id.layout_characters, 2));
        assertEquals("Chinese poems", text(form, R.id.edit_subject));
        assertTrue(ticked(form, R.id.layout_industry1, 1));
        // Copied before saving, so the comparison does not read the portal's record against
        // itself.
        JSONObject before = (JSONObject) PORTAL.state.find("lessonPreferences", "student", "pam").clone();
        assertEquals(string(R.string.updated_success), nextDialog(() -> form.findViewById(R.id.update).performClick()));
        JSONObject after = PORTAL.state.find("lessonPreferences", "student", "pam");
        // Only the keys present before the save are compared, each as a string; keys the save adds
        // go unchecked.
        for (String key : before.keySet()) {
            assertEquals(key, before.getString(key), after.getString(key));
        }
    }

    /**
     * On an empty questionnaire each save names the first missing answer: goals, then subject,
     * then the preference text, then the remaining preference groups. With all of them answered,
     * the save succeeds.
     */
    @Test
    public void questionnaireChecksInOrder() {
        View form = tab(open("rio", 0), R.id.radio3, LessonPreferencesFragment.class);
        Runnable save = () -> form.findViewById(R.id.update).performClick();
        assertEquals(string(R.string.fill_goals), nextDialog(save));
        type(form, R.id.edit_goals, "Read the news");
        // The fifth subject option reveals the industry list, and the save still asks for a
        // subject until an industry is ticked.
        tick(form, R.id.layout_subject, 4);
        assertEquals(View.VISIBLE, form.findViewById(R.id.layout_industry).getVisibility());
        assertEquals(string(R.string.select_subject), nextDialog(save));
        tick(form, R.id.layout_industry1, 0);
        // The third introduction option needs text in its field before the save goes on.
        tick(form, R.id.layout_introduction, 2);
        assertEquals(string(R.string.please_fill_preference), nextDialog(save));
        type(form, R.id.edit_introduction, "Ask about my week");
        assertEquals(string(R.string.select_preference), nextDialog(save));
        // The industry subject with an industry is a subject chosen.
        int[] groups = {R.id.layout_smalltalk, R.id.layout_correction, R.id.layout_characters, R.id.layout_pinyin,
                R.id.layout_encouragement, R.id.layout_games, R.id.layout_aspect};
        for (int group : groups) {
            tick(form, group, 0);
        }
        // The third homework option; in the forced flow the same choice is stored as "2".
        tick(form, R.id.layout_homework, 2);
        assertEquals(string(R.string.updated_success), nextDialog(save));
        assertEquals("5,5-1", PORTAL.state.find("lessonPreferences", "student", "rio").getString("learningGoal"));
    }

    /**
     * Starts the forced flow at position 1. Each page's save moves the pager on to the next page,
     * and the last save starts MainActivity, finishes this screen and leaves the student with
     * error_type "NONE".
     */
    @Test
    public void forcedFlowWalksTheThreeFormsToTheStart() {
        AccountSettingActivity screen = open("nia", 1);
        // The flow opens with a dialog asking the student to update.
        assertEquals(string(R.string.update_your_information), dialogText());
        // Tabs can't be clicked, so each page is reached only by saving the one before.
        assertFalse(screen.findViewById(R.id.radio2).isClickable());
        ViewPager pager = screen.findViewById(R.id.viewPager);
        View personal = page(screen, PersonalInformationFragment.class);
        assertEquals(View.VISIBLE, personal.findViewById(R.id.text_isupdate).getVisibility());
        waitFor(() -> "Nia Gao".equals(text(personal, R.id.edit_name)));
        fillAdult(personal);
        personal.findViewById(R.id.update).performClick();
        waitFor(() -> pager.getCurrentItem() == 1);

        View hours = page(screen, SchedulingPreferencesFragment.class);
        assertEquals(View.VISIBLE, hours.findViewById(R.id.text_freshman_reminder).getVisibility());
        // A shown time zone marks that the hours page has loaded before a box is ticked.
        waitFor(() -> !text(hours, R.id.text_timezone).isEmpty());
        // Day 3 is Wednesday, hour 19; it is saved as ";19;".
        box(hours, 3, 19).performClick();
        hours.findViewById(R.id.update).performClick();
        waitFor(() -> pager.getCurrentItem() == 2);

        View lesson = page(screen, LessonPreferencesFragment.class);
        int[] groups = {R.id.layout_introduction, R.id.layout_smalltalk, R.id.layout_correction, R.id.layout_characters,
                R.id.layout_pinyin, R.id.layout_encouragement, R.id.layout_games, R.id.layout_subject, R.id.layout_aspect};
        for (int group : groups) {
            tick(lesson, group, 0);
        }
        tick(lesson, R.id.layout_homework, 2);
        type(lesson, R.id.edit_goals, "Pass HSK 3");
        lesson.findViewById(R.id.update).performClick();
        // started gives the intent this screen launched.
        assertEquals(MainActivity.class.getName(), started(screen).getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertEquals("NONE", student("nia").getString("error_type"));
        assertEquals(";19;", PORTAL.state.find("availableHours", "student", "nia").getString("Wednesday"));
        assertEquals("2", PORTAL.state.find("lessonPreferences", "student", "nia").getString("homeWork"));
    }

    /** Answers that come after the screen has gone change nothing. */
    @Test
    public void answersAfterLeavingAreDropped() {
        // The test has no assertions: it passes if loads and saves answered after the activity is
        // destroyed throw nothing.
        login("pam");
        // Holding the portal's state keeps each answer back until the screen has gone.
        synchronized (PORTAL.state) {
            // The whole lifecycle runs inside the lock, so the loads this screen started can only
            // answer after destroy.
            Robolectric.buildActivity(AccountSettingActivity.class).setup().pause().stop().destroy();
        }
        // With the lock released, settle gives the late answers their turn.
        settle();

        ActivityController<AccountSettingActivity> saving = Robolectric.buildActivity(AccountSettingActivity.class).setup();
        View hours = tab(saving.get(), R.id.radio2, SchedulingPreferencesFragment.class);
        // Both forms are waited on until loaded, so the saves below send loaded data.
        waitFor(() -> box(hours, 0, 9).isChecked());
        View lesson = tab(saving.get(), R.id.radio3, LessonPreferencesFragment.class);
        waitFor(() -> !text(lesson, R.id.edit_goals).isEmpty());
        synchronized (PORTAL.state) {
            hours.findViewById(R.id.update).performClick();
            lesson.findViewById(R.id.update).performClick();
            // Both saves are sent and the screen is destroyed before the lock is released.
            saving.pause().stop().destroy();
        }
        settle();
    }

    /**
     * In the forced flow the back key only shows a press-again toast, while the screen's own back
     * button logs out and starts MainActivity at checkPosition 3.
     */
    @Test
    public void leavingTheForcedFlowLogsOut() {
        AccountSettingActivity screen = open("cara", 4);
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.viewPager)).getCurrentItem());
        screen.onBackPressed();
        assertEquals(string(R.string.press_exit), ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.back).performClick();
        // An empty token means the session was cleared.
        assertEquals("", token());
        Intent start = started(screen);
        assertEquals(MainActivity.class.getName(), start.getComponent().getClassName());
        assertEquals(3, start.getIntExtra("checkPosition", 0));
    }
}
