/*
 * Tests the two-step free-lesson sign-up and holds the static helpers that other pre-login tests
 * import: text, dialogText and offline. Step 1 is filled through its real views, including a round
 * trip through SearchAreaActivity for the region. Its submit must store a lead and start
 * ConfirmRegistActivity with that lead's id. Step 2 is built directly from an intent carrying a
 * lead posted to HttpApi.REGIST_ONE, so it can be tested without step 1. Leads are checked in
 * PORTAL.state once the asynchronous answers have come back.
 */
package com.dalvelor.lingceed.prelogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalvelor.lingceed.PortalTest;
import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.http.HttpApi;
import com.dalvelor.lingceed.ui.activity.ConfirmRegistActivity;
import com.dalvelor.lingceed.ui.activity.ReceiveActivity;
import com.dalvelor.lingceed.ui.activity.SearchAreaActivity;
import com.ecl.pickerview.lib.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** Free-lesson registration: step 1 (ReceiveFragment in ReceiveActivity) and step 2 (ConfirmRegistActivity). */
public class RegistrationTest extends PortalTest {

    @Test
    public void stepOneRecordsTheLeadAndOpensStepTwo() {
        Activity activity = Robolectric.buildActivity(ReceiveActivity.class).setup().get();
        // Inside ReceiveActivity the form shows a back button, and tapping it later must finish
        // the activity.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.back).getVisibility());
        text(activity, R.id.edit_name).setText("Lily Tan");
        TextView email = text(activity, R.id.edit_email);
        email.requestFocus();
        email.setText("lily.tan");
        // Moving focus away from the email field triggers completion: a local part typed without a
        // domain gains @gmail.com. Focus had to be on the field first for this move to count as
        // leaving it.
        text(activity, R.id.edit_phone).requestFocus();
        assertEquals("lily.tan@gmail.com", email.getText().toString());
        chooseRegion(activity);
        text(activity, R.id.edit_phone).setText("91234567");
        activity.findViewById(R.id.text_submit).performClick();

        // waitForStart consumes the started intent, whose leadId extra ties step 2 to the lead
        // stored by the request.
        Intent next = waitForStart(activity, ConfirmRegistActivity.class);
        JSONObject lead = PORTAL.state.find("leads", "leadId", next.getStringExtra("leadId"));
        assertEquals("COMPLETE", lead.getString("leadsStatus"));
        assertEquals("lily.tan@gmail.com", lead.getString("email"));
        // The country chosen in the search screen is both passed on as countrykey and saved in the
        // lead.
        assertEquals(next.getStringExtra("countrykey"), lead.getString("country"));
        assertEquals("Lily Tan", next.getStringExtra("username"));
        // After a successful submit the name field is cleared, so returning to step 1 starts from
        // an empty form.
        assertEquals("", text(activity, R.id.edit_name).getText().toString());

        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void stepOneListsEveryMissingFieldInOrder() {
        Activity activity = Robolectric.buildActivity(ReceiveActivity.class).setup().get();
        int leads = PORTAL.state.list("leads").size();
        activity.findViewById(R.id.text_submit).performClick();
        // With nothing filled, every missing field is reported in a single dialog, one line per
        // field in form order, joined by newlines.
        assertEquals("请填写您的姓名。\n请填写您的邮箱。\n请选择您所在的国家或地区。\n请填写您的电话号码。", dialogText());

        text(activity, R.id.edit_name).setText("Lily Tan");
        text(activity, R.id.edit_email).setText("lily@");
        text(activity, R.id.edit_phone).setText("91234567");
        activity.findViewById(R.id.text_submit).performClick();
        // A present but malformed email is reported as invalid rather than missing, and fields
        // that are fine drop out of the message.
        assertEquals("请填写有效的邮箱地址。\n请选择您所在的国家或地区。", dialogText());
        // The invalid form is still posted: the stand-in keeps it as an incomplete lead, which
        // does not lead to step 2.
        waitFor(() -> PORTAL.state.list("leads").size() == leads + 2);
        // Index leads + 1 is the second of the two posts, and it stays INCOMPLETE.
        assertEquals("INCOMPLETE", PORTAL.state.list("leads").getJSONObject(leads + 1).getString("leadsStatus"));
    }

    @Test
    public void stepOneShowsAFailedRequest() {
        Activity activity = Robolectric.buildActivity(ReceiveActivity.class).setup().get();
        text(activity, R.id.edit_name).setText("Lily Tan");
        text(activity, R.id.edit_email).setText("lily@mail.example");
        chooseRegion(activity);
        text(activity, R.id.edit_phone).setText("91234567");
        // In step 1 a failed request shows as a toast, unlike the recovery screens, which use the
        // message dialog.
        offline(() -> {
            activity.findViewById(R.id.text_submit).performClick();
            waitFor(() -> activity.getString(R.string.request_error).equals(ShadowToast.getTextOfLatestToast()));
        });
    }

    @Test
    public void stepOneAnswerAfterTheScreenIsLeftIsDropped() {
        ActivityController<ReceiveActivity> controller = Robolectric.buildActivity(ReceiveActivity.class).setup();
        Activity activity = controller.get();
        text(activity, R.id.edit_name).setText("Lily Tan");
        text(activity, R.id.edit_email).setText("lily@mail.example");
        chooseRegion(activity);
        text(activity, R.id.edit_phone).setText("91234567");
        int leads = PORTAL.state.list("leads").size();
        activity.findViewById(R.id.text_submit).performClick();
        // The request is already in flight when the activity is destroyed, and that ordering is
        // what this test covers.
        controller.pause().stop().destroy();

        // The stored lead proves the request completed even though no screen is left to start step
        // 2.
        waitFor(() -> PORTAL.state.list("leads").size() == leads + 1);
        // The answer reaches the main thread just after the stand-in has kept the lead.
        settle();
        // A destroyed screen must not start step 2.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void stepTwoConfirmsTheLeadAndTheThanksCloseTheScreen() {
        String leadId = newLead();
        Activity activity = Robolectric.buildActivity(ConfirmRegistActivity.class, stepTwo(leadId)).setup().get();
        // The email shown comes from the extras built by stepTwo.
        assertEquals("lily@mail.example", text(activity, R.id.edit_email).getText().toString());
        activity.findViewById(R.id.text_age).performClick();
        // Wheel index 14 shows as age 15, which the lead then stores as the band 13-18.
        pick(14);
        assertEquals("15", text(activity, R.id.text_age).getText().toString());
        activity.findViewById(R.id.text_level).performClick();
        pick(1);
        text(activity, R.id.edit_target).setText("HSK 3");
        activity.findViewById(R.id.submit).performClick();

        waitFor(() -> dialogText() != null);
        // The thanks dialog has its own title view, and its ok button finishes the screen.
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.thanks_signing_up), ((TextView) thanks.findViewById(R.id.text_title)).getText().toString());
        JSONObject lead = PORTAL.state.find("leads", "leadId", leadId);
        assertEquals("CONFIRMED", lead.getString("leadsStatus"));
        assertEquals("13-18", lead.getString("age"));
        assertEquals("初级", lead.getString("level"));
        assertEquals("free-trial", lead.getString("freeType"));
        thanks.findViewById(R.id.ok).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void stepTwoAsksForTheAgeAndSendsItsBand() {
        String leadId = newLead();
        Activity activity = Robolectric.buildActivity(ConfirmRegistActivity.class, stepTwo(leadId)).setup().get();
        activity.findViewById(R.id.submit).performClick();
        // The last message loses its full stop as well as its newline.
        assertEquals("请选择您的年龄", dialogText());

        // Each pair is an age typed into text_age and the band the lead must then hold. The edge
        // values pin both ends of every band: for example, 7 still gives 3-7 while 8 starts 8-12.
        String[][] bands = {{"2", "Under 3"}, {"3", "3-7"}, {"7", "3-7"}, {"8", "8-12"}, {"12", "8-12"},
                {"13", "13-18"}, {"18", "13-18"}, {"19", "19 or Above"}};
        for (String[] band : bands) {
            text(activity, R.id.text_age).setText(band[0]);
            // The previous dialog is kept so that the wait ends only on a dialog from this submit.
            // Requiring non-null text also skips the loading dialog.
            Dialog before = ShadowDialog.getLatestDialog();
            activity.findViewById(R.id.submit).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() != before && dialogText() != null);
            assertEquals(band[1], PORTAL.state.find("leads", "leadId", leadId).getString("age"));
        }
    }

    /**
     * Creates a lead by posting the step-1 form directly, and returns the id found at data.leadId
     * in the answer.
     */
    private static String newLead() {
        Map<String, String> form = new HashMap<>();
        form.put("name", "Lily Tan");
        form.put("email", "lily@mail.example");
        form.put("tel", "91234567");
        form.put("country", "SG");
        return post(HttpApi.REGIST_ONE, "", form).getJSONObject("data").getString("leadId");
    }

    /**
     * Carries the extras that step 1 would pass on, so step 2 can be opened on its own.
     */
    private static Intent stepTwo(String leadId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmRegistActivity.class);
        intent.putExtra("leadId", leadId);
        intent.putExtra("username", "Lily Tan");
        intent.putExtra("email", "lily@mail.example");
        intent.putExtra("countrykey", "SG");
        intent.putExtra("country_region", "Singapore");
        intent.putExtra("areacode", "65");
        intent.putExtra("phoneNumber", "91234567");
        return intent;
    }

    /** Opens the country search, picks Singapore there and brings the answer back to the form. */
    private static void chooseRegion(Activity activity) {
        activity.findViewById(R.id.text_region).performClick();
        // The region click starts the search screen. Its intent is kept to build that screen and
        // later to address the result.
        Intent request = shadowOf(activity).getNextStartedActivity();
        Activity search = Robolectric.buildActivity(SearchAreaActivity.class, request).setup().get();
        // Typing part of the name filters the list, so that the first item is the country the
        // assertion below expects.
        text(search, R.id.edit_search).setText("singa");
        ListView list = (ListView) search.findViewById(R.id.list_area);
        shadowOf(list).performItemClick(0);
        // The result is delivered by hand, as in the recovery tests, because it is not passed
        // between separately built activities.
        shadowOf(activity).receiveResult(request, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals("Singapore", text(activity, R.id.text_region).getText().toString());
    }

    /** Turns the wheel of the open bottom picker to the index and confirms. */
    private static void pick(int index) {
        // The bottom picker is a PopupWindow, found as the latest one shown in the application.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((WheelView) popup.getContentView().findViewById(R.id.wv_option)).setCurrentItem(index);
        popup.getContentView().findViewById(R.id.btnSubmit).performClick();
        // Confirming must close the picker.
        assertFalse(popup.isShowing());
    }

    /**
     * findViewById returns null for an id absent from the layout. A view that is not a TextView
     * fails the cast with ClassCastException.
     */
    static TextView text(Activity activity, int id) {
        return (TextView) activity.findViewById(id);
    }

    /** The text of the latest message dialog, or null while the loading dialog is the latest. */
    static String dialogText() {
        // At least one dialog must have been shown, since getLatestDialog returns null before
        // that.
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.text_content);
        return content == null ? null : content.getText().toString();
    }

    static Intent waitForStart(Activity activity, Class<?> screen) {
        // The one-element array lets the lambda keep the intent it consumed, because calling
        // getNextStartedActivity again would return the following intent instead.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** Runs the body while every HTTP request goes to a closed proxy port, so requests fail. */
    static void offline(Runnable body) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "9");
        // An empty nonProxyHosts removes the default exclusions, so requests to local hosts also
        // go through the proxy.
        System.setProperty("http.nonProxyHosts", "");
        try {
            body.run();
        } finally {
            // Clearing in finally keeps later tests online even when the body fails.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            System.clearProperty("http.nonProxyHosts");
        }
    }
}
