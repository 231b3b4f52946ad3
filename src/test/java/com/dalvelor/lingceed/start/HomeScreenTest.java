/*
 * Drives the post-login home screen through its tabs, dialogs and Me screen, checking what it
 * shows and which activities it starts. Each test logs a fixture student in with home, which also
 * builds a resumed HomeActivity. Background loading is awaited with waitFor before asserting. The
 * shared fake portal's state is read to confirm what the app reported, or edited so the next
 * launch behaves differently. Tab highlighting is checked with orange, and a dialog is located by
 * a view id it contains.
 */
package com.dalvelor.lingceed.start;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.TextView;


import com.alibaba.fastjson.JSONObject;
import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.ui.LingCeedApplication;
import com.dalvelor.lingceed.ui.activity.schedule.AccountSettingActivity;
import com.dalvelor.lingceed.ui.activity.schedule.AccountStatusActivity;
import com.dalvelor.lingceed.ui.activity.schedule.ContactUsActivity;
import com.dalvelor.lingceed.ui.activity.schedule.HomeActivity;
import com.dalvelor.lingceed.ui.activity.schedule.NotificationsActivity;
import com.dalvelor.lingceed.ui.activity.schedule.SettingActivity;
import com.dalvelor.lingceed.ui.fragment.BookFragment;
import com.dalvelor.lingceed.ui.fragment.MeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The home screen after login and its Me tab. */
public class HomeScreenTest extends Ui {

    /**
     * Logs the student in, then builds HomeActivity through Robolectric's setup (create, start,
     * resume). Tests that need the screen already built use this, and LoginTest reaches the same
     * screen by signing in.
     */
    static HomeActivity home(String student) {
        login(student);
        // Sets the app's network time to the real clock so time-based checks see the present; the
        // lesson-window test later moves this value to place itself near a lesson.
        LingCeedApplication.getApplication().networkTime = System.currentTimeMillis();
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * Polls until the stored user id equals the expected one, so the student's info has loaded
     * before a test touches tabs or reads the name.
     */
    private static void waitForUserInfo(String studentId) {
        waitFor(() -> studentId.equals(LingCeedApplication.getApplication().getmPreferences().getUserId()));
    }

    /** The lesson reminder's text, or null when none is showing. */
    private static String reminder() {
        // showing returns null when no dialog holds the view, so null here means no reminder, not
        // an empty one.
        Dialog dialog = showing(R.id.text_lesson_info);
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.text_lesson_info)).getText().toString();
    }

    @Test
    public void opensOnScheduleAndAsksBeforeLeavingUnsubmittedPicks() {
        HomeActivity home = home("pam");
        assertTrue(orange(home, R.id.text_schedule));
        waitForUserInfo("S1203");
        // The first tab is the booking tab; idling the main looper lets the tab switch finish
        // before its label is checked.
        home.findViewById(R.id.one).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(orange(home, R.id.text_book));
        BookFragment book = fragment(home, BookFragment.class);
        // Marks one lesson as picked but not submitted, which is what makes leaving the tab ask
        // first.
        book.byTime.nowSelectLessonConut = 1;
        // The submit prompt holds the switch, so the book tab stays highlighted until the dialog
        // is answered.
        assertEquals(string(R.string.is_submit), nextDialog(() -> home.findViewById(R.id.three).performClick()));
        assertTrue(orange(home, R.id.text_book));
        // Cancel both moves on to the Me tab and resets the pick count to 0, so the picks are
        // dropped rather than kept.
        clickDialog(R.id.cancel);
        shadowOf(getMainLooper()).idle();
        assertTrue(orange(home, R.id.text_me));
        assertEquals(0, book.byTime.nowSelectLessonConut);

        // A first back press is only checked for the press-to-exit toast.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(string(R.string.press_exit), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void errorTypeAndStatusSteerTheHomeScreen() {
        // This student's error type sends the home screen straight to account settings at position
        // 1, matching the login flow for the same student.
        Intent personal = started(home("ben"));
        assertEquals(AccountSettingActivity.class.getName(), personal.getComponent().getClassName());
        assertEquals(1, personal.getIntExtra("position", 0));
        assertEquals("0", personal.getStringExtra("checkStudentInformationStatus"));

        // NOT_UPDATED asks; "not now" tells the portal, which stops asking.
        HomeActivity notUpdated = home("qin");
        // The update-info prompt appears after an asynchronous load, so the test polls the dialog
        // text instead of reading it at once.
        waitFor(() -> string(R.string.update_person_info).equals(dialogText()));
        clickDialog(R.id.cancel);
        // Polls the portal's record until error_type reads NONE, proving cancel reported the
        // choice back.
        waitFor(() -> "NONE".equals(student("qin").getString("error_type")));

        // A REGISTERED student stays on Me: the other tabs show the support dialog.
        HomeActivity registered = home("fay");
        waitFor(() -> orange(registered, R.id.text_me));
        assertEquals(string(R.string.enrolled_students), nextDialog(() -> registered.findViewById(R.id.two).performClick()));
        assertTrue(orange(registered, R.id.text_me));
        // Its mail link only closes the dialog when no mail app is there.
        shadowOf(registered.getApplication()).checkActivities(true);
        TextView mail = showing(R.id.text_email).findViewById(R.id.text_email);
        ((Spanned) mail.getText()).getSpans(0, mail.length(), ClickableSpan.class)[0].onClick(mail);
        assertNull(showing(R.id.text_email));
    }

    @Test
    public void remindsOfALessonAboutToStartAndEntersTheClassroom() {
        HomeActivity home = home("rio");
        // The reminder is shown once lesson info arrives, so the test waits for it to appear.
        waitFor(() -> reminder() != null);
        assertTrue(reminder().contains("Lily"));
        clickDialog(R.id.ok);
        // OK starts a VIEW intent whose data ends with the upcoming lesson's id, the classroom
        // link.
        Intent classroom = started(home);
        assertEquals(Intent.ACTION_VIEW, classroom.getAction());
        assertTrue(classroom.getDataString().endsWith("lesson=ST2"));
    }

    @Test
    public void remindsOnlyInsideTheLessonsWindow() throws Exception {
        HomeActivity home = home("pam");
        // rBean is private; reflection lets the test wait until lesson info has loaded, so the
        // later null reminder means none was due rather than not yet loaded.
        java.lang.reflect.Field remind = HomeActivity.class.getDeclaredField("rBean");
        remind.setAccessible(true);
        waitFor(() -> {
            try {
                return remind.get(home) != null;
            } catch (IllegalAccessException e) {
                // The lambda cannot throw the checked exception, so it is rethrown unchecked.
                throw new IllegalStateException(e);
            }
        });
        shadowOf(getMainLooper()).idle();
        assertNull(reminder());
        // Ten minutes before pam's lesson (in three hours) the classroom opens.
        JSONObject lesson = PORTAL.state.find("lessons", "lessonId", "ST1");
        // Lesson start minus 5 × 60000 ms = 300000 ms puts network time five minutes before the
        // lesson, inside the window.
        LingCeedApplication.getApplication().networkTime = lesson.getLongValue("time") - 5 * 60000L;
        // Reloads lesson info so the moved network time is used; without this the earlier check
        // result would stand.
        home.LoadLessonInfo();
        waitFor(() -> reminder() != null);
    }

    @Test
    public void asksHowToRecordAndConfirmsTheChoice() {
        home("oli");
        // The recording-choice dialog is recognised by its first radio button.
        waitFor(() -> showing(R.id.radio1) != null);
        Dialog record = showing(R.id.radio1);
        ((RadioButton) record.findViewById(R.id.radio1)).setChecked(true);
        // The first option confirms with the teacher_send_cn text and is stored on the portal as
        // "2".
        assertEquals(string(R.string.teacher_send_cn), nextDialog(() -> record.findViewById(R.id.ok).performClick()));
        JSONObject choice = PORTAL.state.find("recordVideo", "student", "oli");
        assertEquals("2", choice.getString("classinRecordVideo"));

        // a student who reads English is answered in English
        choice.remove("classinRecordVideo");
        choice.put("language", "en");
        home("oli");
        waitFor(() -> showing(R.id.radio1) != null);
        Dialog again = showing(R.id.radio1);
        ((RadioButton) again.findViewById(R.id.radio3)).setChecked(true);
        // The third option confirms that the class is not recorded.
        assertEquals(string(R.string.not_recorded), nextDialog(() -> again.findViewById(R.id.ok).performClick()));
    }

    @Test
    public void meTabShowsTheStudentAndOpensEachScreen() {
        HomeActivity home = home("pam");
        waitForUserInfo("S1203");
        home.findViewById(R.id.three).performClick();
        shadowOf(getMainLooper()).idle();
        View me = fragment(home, MeFragment.class).getView();
        // The Me tab's name field shows the user id, not a display name.
        assertEquals("S1203", text(me, R.id.text_name));
        // rows and screens are parallel: row i must start screens[i], and each intent must carry
        // no position extra or 0.
        int[] rows = {R.id.image_setting, R.id.layout_account_settings, R.id.layout_notifications, R.id.layout_contact_us};
        Class<?>[] screens = {SettingActivity.class, AccountSettingActivity.class, NotificationsActivity.class, ContactUsActivity.class};
        for (int i = 0; i < rows.length; i++) {
            me.findViewById(rows[i]).performClick();
            Intent intent = started(home);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertEquals(0, intent.getIntExtra("position", 0));
        }
        // No service plan: the account status row offers the mail link instead.
        assertEquals(string(R.string.activate_service), nextDialog(() -> me.findViewById(R.id.layout_account_status).performClick()));
        // The activate-service dialog's content text holds the clickable mail link.
        TextView content = showing(R.id.text_content).findViewById(R.id.text_content);
        ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class)[0].onClick(content);
        // The link starts a mailto intent for the support address.
        assertEquals("mailto:service@support.example", started(home).getDataString());

        // A student with a service plan gets the account status screen instead of the dialog.
        HomeActivity planned = home("ivy");
        waitForUserInfo("S1009");
        planned.findViewById(R.id.three).performClick();
        shadowOf(getMainLooper()).idle();
        fragment(planned, MeFragment.class).getView().findViewById(R.id.layout_account_status).performClick();
        assertEquals(AccountStatusActivity.class.getName(), started(planned).getComponent().getClassName());
    }
}
