/*
 * Exercises ForgotIDActivity and ForgotPassActivity through their forms. The tests fill the
 * fields, read the picture code from the CodeUtils singleton and click submit. They then check the
 * message dialogs (read through RegistrationTest.dialogText), toasts, layout swaps, the results
 * handed back and the records kept in PORTAL.state. Local validation answers at once, while server
 * answers arrive later, so those checks go through waitFor. The last test links the two screens by
 * feeding the ID screen's result back into the password screen by hand.
 */
package com.dalvelor.lingceed.prelogin;

import static com.dalvelor.lingceed.prelogin.RegistrationTest.dialogText;
import static com.dalvelor.lingceed.prelogin.RegistrationTest.offline;
import static com.dalvelor.lingceed.prelogin.RegistrationTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.dalvelor.lingceed.PortalTest;
import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.ui.activity.ForgotIDActivity;
import com.dalvelor.lingceed.ui.activity.ForgotPassActivity;
import com.dalvelor.lingceed.utils.CodeUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Recovery of the login ID (ForgotIDActivity) and of the password (ForgotPassActivity). */
public class RecoveryTest extends PortalTest {

    @Test
    public void forgottenIdGoesBackToTheCaller() {
        Activity activity = Robolectric.buildActivity(ForgotIDActivity.class).setup().get();
        text(activity, R.id.edit_email).setText("amy@mail.example");
        // The code is typed in lower case, so the code check must ignore letter case for the
        // request to go through.
        text(activity, R.id.edit_code).setText(CodeUtils.getInstance().getCode().toLowerCase());
        activity.findViewById(R.id.sign_in).performClick();
        waitFor(activity::isFinishing);
        // Result code 10 with the recovered ID in the command extra is what the password screen
        // reads to fill its ID field.
        assertEquals(10, shadowOf(activity).getResultCode());
        assertEquals("amy", shadowOf(activity).getResultIntent().getStringExtra("command"));
        assertEquals(activity.getString(R.string.submit_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void idRecoveryChecksInOrderAndShowsTheRefusal() {
        Activity activity = Robolectric.buildActivity(ForgotIDActivity.class).setup().get();
        View signIn = activity.findViewById(R.id.sign_in);
        // Each click reports only the first unmet check, so the checks run in a fixed order: email
        // present, email well formed, code present, code correct.
        signIn.performClick();
        assertEquals(activity.getString(R.string.input_email), dialogText());
        text(activity, R.id.edit_email).setText("amy");
        signIn.performClick();
        assertEquals(activity.getString(R.string.emai_not_match), dialogText());
        text(activity, R.id.edit_email).setText("nobody@mail.example");
        signIn.performClick();
        assertEquals(activity.getString(R.string.enter_verification), dialogText());
        String code = CodeUtils.getInstance().getCode();
        // Appending a character makes the code wrong regardless of case, unlike the lower-cased
        // code accepted in the first test.
        text(activity, R.id.edit_code).setText(code + "X");
        signIn.performClick();
        assertEquals(activity.getString(R.string.verification_error), dialogText());

        text(activity, R.id.edit_code).setText(code);
        signIn.performClick();
        // Only a correct code reaches the server, and its refusal arrives asynchronously in the
        // same message dialog.
        waitFor(() -> "没有使用这个邮箱的学生。".equals(dialogText()));
        // A refused request draws a new picture code.
        assertNotEquals(code, CodeUtils.getInstance().getCode());
    }

    @Test
    public void passwordResetShowsTheAddressInBold() {
        Activity activity = Robolectric.buildActivity(ForgotPassActivity.class).setup().get();
        text(activity, R.id.edit_email).setText("ben@mail.example");
        text(activity, R.id.edit_id).setText("ben");
        text(activity, R.id.edit_code).setText(CodeUtils.getInstance().getCode());
        activity.findViewById(R.id.submit).performClick();

        // Success swaps the form layout for the success layout instead of finishing the screen.
        waitFor(() -> activity.findViewById(R.id.layout_submit_success).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.layout_forgot_pass).getVisibility());
        Spanned text = (Spanned) text(activity, R.id.text_success1).getText();
        // The first ClickableSpan in text_success1 must cover exactly the address that was
        // entered.
        ClickableSpan bold = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        assertEquals("ben@mail.example", text.subSequence(text.getSpanStart(bold), text.getSpanEnd(bold)).toString());
        // The reset request is recorded under the address together with the ID it was sent for.
        assertEquals("ben", PORTAL.state.find("resetMails", "email", "ben@mail.example").getString("id"));

        // With no mail app on the device the support link does nothing, and the screen stays.
        shadowOf(activity.getApplication()).checkActivities(true);
        // With checkActivities on, starting an intent that no activity resolves throws, so the
        // span's click must handle that for the success layout to remain.
        TextView help = text(activity, R.id.text_success2);
        ((Spanned) help.getText()).getSpans(0, help.length(), ClickableSpan.class)[0].onClick(help);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_submit_success).getVisibility());
    }

    @Test
    public void idLinkFillsTheIdFromIdRecovery() {
        Activity activity = Robolectric.buildActivity(ForgotPassActivity.class).setup().get();
        // The ID link flags its request with NoToast, so the ID screen finishes without its
        // success toast.
        activity.findViewById(R.id.forgot_id).performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertTrue(request.getBooleanExtra("NoToast", false));

        Activity recovery = Robolectric.buildActivity(ForgotIDActivity.class, request).setup().get();
        text(recovery, R.id.edit_email).setText("cara@mail.example");
        text(recovery, R.id.edit_code).setText(CodeUtils.getInstance().getCode());
        recovery.findViewById(R.id.sign_in).performClick();
        waitFor(recovery::isFinishing);
        // With NoToast set, finishing must not show the success toast seen in the first test.
        assertNull(ShadowToast.getTextOfLatestToast());
        // Results are not routed between separately built activities, so the recovery screen's
        // code and intent are delivered to the caller by hand, with the original request.
        shadowOf(activity).receiveResult(request, shadowOf(recovery).getResultCode(), shadowOf(recovery).getResultIntent());
        assertEquals("cara", text(activity, R.id.edit_id).getText().toString());
    }

    @Test
    public void passwordResetChecksTheIdAndThePairAndShowsAFailedRequest() {
        Activity activity = Robolectric.buildActivity(ForgotPassActivity.class).setup().get();
        text(activity, R.id.edit_email).setText("ben@mail.example");
        activity.findViewById(R.id.submit).performClick();
        // With only the email filled, the first complaint is the missing ID, so the ID check
        // follows the email check.
        assertEquals(activity.getString(R.string.input_id), dialogText());

        text(activity, R.id.edit_id).setText("amy");
        text(activity, R.id.edit_code).setText(CodeUtils.getInstance().getCode());
        activity.findViewById(R.id.submit).performClick();
        // The ID and email are each valid on their own, so only the server can reject the pair,
        // and its answer is awaited.
        waitFor(() -> "ID与邮箱不匹配。".equals(dialogText()));

        // The code is entered again because a refused request draws a new one, as the ID-recovery
        // test shows.
        text(activity, R.id.edit_code).setText(CodeUtils.getInstance().getCode());
        // offline restores the proxy settings in finally, so the wait has to stay inside the body
        // to see the failure while requests still fail.
        offline(() -> {
            activity.findViewById(R.id.submit).performClick();
            waitFor(() -> activity.getString(R.string.request_error).equals(dialogText()));
        });
        // A failed request leaves the form in place rather than switching to the success layout.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_forgot_pass).getVisibility());
    }
}
