/*
 * Robolectric tests for screens that only display content: brand story, video player, web page,
 * terms and privacy documents, contact, and exam preparation. Each test builds one activity,
 * sometimes from an intent carrying extras, and then checks the title or text, the loaded URL, or
 * the intent that a click starts. Closing is checked through isFinishing, because Robolectric
 * keeps a finished activity object alive.
 */
package com.dalvelor.lingceed.first;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalvelor.lingceed.PortalTest;
import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.ui.activity.BrandStoryActivity;
import com.dalvelor.lingceed.ui.activity.PrepareExamActivity;
import com.dalvelor.lingceed.ui.activity.PrivacyPolicyActivity;
import com.dalvelor.lingceed.ui.activity.TermsServiceActivity;
import com.dalvelor.lingceed.ui.activity.WebViewActivity;
import com.dalvelor.lingceed.ui.activity.schedule.ContactUsActivity;
import com.dalvelor.lingceed.ui.activity.schedule.PlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.jzvd.JzvdStd;

/** The pages that only show something: brand story, video, web page, documents, contact, exam preparation. */
public class InfoPagesTest extends PortalTest {

    /**
     * Reads the text of the TextView with the given id in an activity; used for titles and
     * document bodies.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void brandStoryShowsItsTitleAndBackCloses() {
        BrandStoryActivity activity = Robolectric.buildActivity(BrandStoryActivity.class).setup().get();
        // The title is a fixed Chinese string, so this assertion depends on the default resource
        // locale the tests run under.
        assertEquals("品牌故事", text(activity, R.id.title_name));
        activity.findViewById(R.id.back).performClick();
        // finish() only marks the activity under Robolectric, so isFinishing is the observable
        // proof that the back button closed it.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playerPlaysTheVideoAndTheBackKeyCloses() {
        // Both extras point at files served by the test portal: the video URL is checked below,
        // and the thumbnail only has to load.
        Intent intent = new Intent().putExtra("videoPath", PORTAL.fileUrl("intro.mp4"))
                .putExtra("thumbPath", PORTAL.fileUrl("intro_lily.png"));
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        JzvdStd player = activity.findViewById(R.id.jz_video);
        // The JzvdStd player's data source must hold the exact URL from the "videoPath" extra.
        assertEquals(PORTAL.fileUrl("intro.mp4"), player.jzDataSource.getCurrentUrl().toString());
        // Calls onKeyDown directly with a BACK key-down event, so the key handling is tested apart
        // from the toolbar button.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        // A fresh activity is built because the first one is already finishing and cannot show a
        // second way of closing.
        PlayerActivity again = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        again.findViewById(R.id.image_back).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void webPageLoadsTheUrlUnderTheTitle() {
        Intent intent = new Intent().putExtra("title", "媒体报道").putExtra("url", "https://www.school-site.example/blog/app/chinadaily-app.html");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("媒体报道", text(activity, R.id.title_name));
        WebView webView = activity.findViewById(R.id.web_view);
        // The shadow WebView records the last URL passed to loadUrl, which must equal the "url"
        // extra unchanged.
        assertEquals("https://www.school-site.example/blog/app/chinadaily-app.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void termsAndPrivacyShowTheirDocuments() {
        TermsServiceActivity terms = Robolectric.buildActivity(TermsServiceActivity.class).setup().get();
        assertEquals("服务条款", text(terms, R.id.title_name));
        // The body must be the full string resource, which shows each screen picks its own
        // document text.
        assertEquals(terms.getString(R.string.terms_service_text), text(terms, R.id.text_document));
        PrivacyPolicyActivity privacy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        assertEquals("隐私政策", text(privacy, R.id.title_name));
        assertEquals(privacy.getString(R.string.privacy_policy_text), text(privacy, R.id.text_document));
    }

    @Test
    public void contactUsMailsTheSupportAddress() {
        ContactUsActivity activity = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        // Tapping the e-mail text must hand the user over to a mail app instead of handling the
        // address inside the app.
        activity.findViewById(R.id.text_email).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // ACTION_SENDTO with a mailto data URI lets only e-mail apps answer the intent.
        assertEquals("mailto:support@company.example", mail.getDataString());
    }

    @Test
    public void examPreparationShowsTheChosenSubject() {
        // The lessonType extra picks the subject; 3 must map to the A-Level exam title and content
        // checked below.
        Intent intent = new Intent().putExtra("lessonType", 3);
        PrepareExamActivity activity = Robolectric.buildActivity(PrepareExamActivity.class, intent).setup().get();
        assertEquals("A-Level 中文备考", text(activity, R.id.text_exam_title));
        assertTrue(text(activity, R.id.text_exam_content).startsWith("A-Level"));
    }
}
