/*
 * Tests the launcher's login tab: enabling and submitting sign-in, what is remembered afterwards,
 * the links around the form, and how each portal answer or error type picks the next screen. Every
 * test opens MainActivity on tab 3, the login tab, through MainScreenTest.main. The helpers fill
 * the fields, click sign-in, and return either the started intent or the refusal dialog's text.
 * Fixture students differ only in the portal's reply to their ID; all share the password Lingceed1
 * except where a wrong one is typed on purpose.
 */
package com.dalvelor.lingceed.start;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.method.HideReturnsTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.ui.activity.ForgotIDActivity;
import com.dalvelor.lingceed.ui.activity.ForgotPassActivity;
import com.dalvelor.lingceed.ui.activity.MainActivity;
import com.dalvelor.lingceed.ui.activity.PrivacyPolicyActivity;
import com.dalvelor.lingceed.ui.activity.TermsServiceActivity;
import com.dalvelor.lingceed.ui.activity.schedule.AccountSettingActivity;
import com.dalvelor.lingceed.ui.activity.schedule.HomeActivity;

import org.junit.Test;

public class LoginTest extends Ui {

    /**
     * Sets both fields; the sign-in button only gets a click listener once both hold text.
     */
    private static void type(Activity main, String id, String password) {
        ((EditText) main.findViewById(R.id.edit_id)).setText(id);
        ((EditText) main.findViewById(R.id.edit_password)).setText(password);
    }

    /**
     * Signs in with the shared fixture password and returns the next activity started, so each
     * student's destination can be compared.
     */
    private static Intent signIn(Activity main, String id) {
        type(main, id, "Lingceed1");
        main.findViewById(R.id.sign_in).performClick();
        return started(main);
    }

    /**
     * Returns the text of the dialog the failed sign-in opens.
     */
    private static String refused(Activity main, String id, String password) {
        type(main, id, password);
        return nextDialog(() -> main.findViewById(R.id.sign_in).performClick());
    }

    /**
     * index selects one ClickableSpan from the getSpans array; calling onClick directly stands in
     * for a tap on that span.
     */
    private static void clickSpan(Activity main, int id, int index) {
        TextView view = main.findViewById(id);
        ((Spanned) view.getText()).getSpans(0, view.length(), ClickableSpan.class)[index].onClick(view);
    }

    @Test
    public void signsInWithBothFieldsAndRemembersTheStudent() {
        MainActivity main = MainScreenTest.main(3);
        View signIn = main.findViewById(R.id.sign_in);
        // With both fields empty, or only the ID filled, the button has no listener at all, so a
        // click does nothing.
        assertFalse(signIn.hasOnClickListeners());
        type(main, "amy", "");
        assertFalse(signIn.hasOnClickListeners());
        type(main, "amy", "Lingceed1");
        // The show-password box switches the field to HideReturnsTransformationMethod, meaning the
        // text is visible.
        main.findViewById(R.id.check_showpass).performClick();
        assertTrue(((EditText) main.findViewById(R.id.edit_password)).getTransformationMethod() instanceof HideReturnsTransformationMethod);
        signIn.performClick();
        assertEquals(HomeActivity.class.getName(), started(main).getComponent().getClassName());
        // A non-empty token shows the session was stored.
        assertFalse(token().isEmpty());

        // Only the ID is remembered: the password is neither kept nor filled in again.
        assertFalse(main.getSharedPreferences("lingceed", Context.MODE_PRIVATE).getAll().containsValue("Lingceed1"));
        // A fresh launcher stands in for the next start of the app.
        MainActivity again = MainScreenTest.main(3);
        assertEquals("amy", text(again, R.id.edit_id));
        assertEquals("", text(again, R.id.edit_password));
        // Clearing the ID forgets the password too.
        ((EditText) again.findViewById(R.id.edit_password)).setText("Lingceed1");
        ((EditText) again.findViewById(R.id.edit_id)).setText("");
        assertEquals("", text(again, R.id.edit_password));
    }

    @Test
    public void linksOpenTheForgotScreensTheTermsAndTheFreeLessonTab() {
        MainActivity main = MainScreenTest.main(3);
        main.findViewById(R.id.forgot_pass).performClick();
        assertEquals(ForgotPassActivity.class.getName(), started(main).getComponent().getClassName());
        main.findViewById(R.id.forgot_id).performClick();
        Intent forgotId = started(main);
        assertEquals(ForgotIDActivity.class.getName(), forgotId.getComponent().getClassName());
        // Feeds back the forgot-ID result with request code 10; the command extra carries the
        // recovered ID, which is formatted into your_id and shown.
        shadowOf(main).receiveResult(forgotId, 10, new Intent().putExtra("command", "amy"));
        assertEquals(String.format(string(R.string.your_id), "amy"), text(main, R.id.text_yourid));
        assertTrue(main.findViewById(R.id.text_yourid).isShown());

        // In the terms text, span 0 opens the terms of service and span 1 the privacy policy.
        clickSpan(main, R.id.text_terms, 0);
        assertEquals(TermsServiceActivity.class.getName(), started(main).getComponent().getClassName());
        clickSpan(main, R.id.text_terms, 1);
        assertEquals(PrivacyPolicyActivity.class.getName(), started(main).getComponent().getClassName());
        clickSpan(main, R.id.text_apply, 0);
        // The apply link switches tabs, which completes only after the main looper idles.
        shadowOf(getMainLooper()).idle();
        assertTrue(orange(main, R.id.text_receive));
    }

    @Test
    public void eachLoginCodeShowsItsMessage() {
        MainActivity main = MainScreenTest.main(3);
        assertEquals(string(R.string.password_mistake), refused(main, "amy", "wrong"));
        assertEquals(string(R.string.not_user), refused(main, "nobody", "Lingceed1"));
        assertEquals(string(R.string.login_expired), refused(main, "hal", "Lingceed1"));
        // 20: a reservation not yet confirmed; REGISTERED: logged in but not active, so not kept.
        assertEquals(string(R.string.reservations), refused(main, "gus", "Lingceed1"));
        assertEquals(string(R.string.reservations), refused(main, "fay", "Lingceed1"));
        // No refused sign-in stored a token, including the REGISTERED one that did log in.
        assertEquals("", token());
        // None of the refusals started an activity.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void errorTypeChoosesTheScreenAfterLogin() {
        MainActivity main = MainScreenTest.main(3);
        // Error types map to account settings at positions 1, 2 and 3, with noChange set for the
        // first.
        Intent ben = signIn(main, "ben");
        assertEquals(AccountSettingActivity.class.getName(), ben.getComponent().getClassName());
        assertEquals(1, ben.getIntExtra("position", 0));
        assertTrue(ben.getBooleanExtra("noChange", false));
        assertEquals("0", ben.getStringExtra("checkStudentInformationStatus"));
        assertEquals(2, signIn(main, "cara").getIntExtra("position", 0));
        assertEquals(3, signIn(main, "dan").getIntExtra("position", 0));
        // This error type goes home with position 4; a student with no error gets home with no
        // position extra.
        Intent eve = signIn(main, "eve");
        assertEquals(HomeActivity.class.getName(), eve.getComponent().getClassName());
        assertEquals(4, eve.getIntExtra("position", 0));
        Intent amy = signIn(main, "amy");
        assertEquals(HomeActivity.class.getName(), amy.getComponent().getClassName());
        assertFalse(amy.hasExtra("position"));
    }
}
