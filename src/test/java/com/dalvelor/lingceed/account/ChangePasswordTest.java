/*
 * Tests ChangePasswordFragment added to a bare AppCompatActivity: a good change, a refused current
 * password, an answer that arrives after the host is destroyed, and the order of the field checks.
 * Each submit fills the three fields and clicks submit. Results are read from the text_content of
 * the latest dialog, and the effect on the account is checked by logging in again through post
 * with the old and new passwords.
 */
package com.dalvelor.lingceed.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalvelor.lingceed.PortalTest;
import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.http.HttpApi;
import com.dalvelor.lingceed.ui.fragment.ChangePasswordFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** ChangePasswordFragment hosted on its own until AccountSettingActivity, its screen, compiles. */
public class ChangePasswordTest extends PortalTest {

    @Test
    public void changesPasswordSoTheNextLoginUsesIt() {
        login("zoe");
        View page = open();
        // The dialog from before the submit is kept, so the wait ends only on a new dialog that
        // has a text_content view.
        Dialog before = ShadowDialog.getLatestDialog();
        submit(page, "Lingceed1", "Newpass1", "Newpass1");
        waitFor(() -> ShadowDialog.getLatestDialog() != before && dialogText() != null);
        assertEquals(page.getContext().getString(R.string.password_successfully_change), dialogText());
        // A successful change clears the current-password field.
        assertEquals("", ((EditText) page.findViewById(R.id.text_current_pass)).getText().toString());
        // The new password now logs in with 000000, and the old one gets 2, the wrong-password
        // code.
        assertEquals("000000", post(HttpApi.USER_LOGIN, "", encrypted("zoe", "Newpass1")).getString("code"));
        assertEquals("2", post(HttpApi.USER_LOGIN, "", encrypted("zoe", "Lingceed1")).getString("code"));
    }

    @Test
    public void wrongCurrentPasswordIsRefused() {
        login("amy");
        View page = open();
        Dialog before = ShadowDialog.getLatestDialog();
        submit(page, "Wrong-pass", "Newpass1", "Newpass1");
        waitFor(() -> ShadowDialog.getLatestDialog() != before && dialogText() != null);
        assertEquals("The current password is incorrect.", dialogText());
        // The refused change leaves amy's password as it was.
        assertEquals("000000", post(HttpApi.USER_LOGIN, "", encrypted("amy", "Lingceed1")).getString("code"));
    }

    /** The answer that comes after the screen has gone changes nothing. */
    @Test
    public void anAnswerAfterLeavingIsDropped() {
        login("amy");
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        View page = open(host.get());
        // Holding the portal's state keeps the answer back until the screen has gone.
        synchronized (PORTAL.state) {
            submit(page, "Wrong-pass", "Newpass1", "Newpass1");
            host.pause().stop().destroy();
        }
        // With the lock released, the late answer arrives and settle runs its callback on the main
        // looper; the test fails only if that callback throws.
        settle();
    }

    /** The five checks, in order, each before any request. */
    @Test
    public void checksTheFieldsInOrder() {
        View page = open();
        // Each row gives the current, new and confirm passwords and the string resource name of
        // the expected message; the rows step through the checks in turn, so each row passes the
        // checks before its own, and the last shows that an empty confirm field counts as a
        // mismatch.
        String[][] cases = {
                {"", "", "", "enter_current_password1"},
                {"Lingceed1", "", "", "enter_password"},
                {"Lingceed1", "abc12", "abc12", "six_characters_more"},
                {"Lingceed1", "Lingceed1", "Lingceed1", "password_be_different"},
                {"Lingceed1", "Newpass1", "Newpass2", "password_dont_match"},
                {"Lingceed1", "Newpass1", "", "password_dont_match"},
        };
        for (String[] c : cases) {
            Dialog before = ShadowDialog.getLatestDialog();
            submit(page, c[0], c[1], c[2]);
            // The assertion comes right after the click with no waitFor, so each check's dialog
            // must be shown synchronously.
            assertNotSame(before, ShadowDialog.getLatestDialog());
            // The resource name is turned into its id at run time, so the table can hold names;
            // the name is also the assertion message.
            int id = page.getResources().getIdentifier(c[3], "string", page.getContext().getPackageName());
            assertEquals(c[3], page.getContext().getString(id), dialogText());
        }
    }

    private static View open() {
        return open(Robolectric.buildActivity(AppCompatActivity.class).setup().get());
    }

    private static View open(AppCompatActivity host) {
        ChangePasswordFragment fragment = new ChangePasswordFragment();
        // commitNow attaches the fragment at once, so getView already returns its view.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }

    private static void submit(View page, String current, String password, String confirm) {
        ((EditText) page.findViewById(R.id.text_current_pass)).setText(current);
        ((EditText) page.findViewById(R.id.text_new_pass)).setText(password);
        ((EditText) page.findViewById(R.id.text_confirm_pass)).setText(confirm);
        page.findViewById(R.id.submit).performClick();
    }

    /** The text of the latest DialogUtils dialog, null if the latest dialog is another kind. */
    private static String dialogText() {
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.text_content);
        return text == null ? null : text.getText().toString();
    }
}
