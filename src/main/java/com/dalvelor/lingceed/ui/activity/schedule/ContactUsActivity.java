/*
 * Shows the support address and turns a tap on it into a mail draft addressed there, using the
 * email_address string resource.
 */
package com.dalvelor.lingceed.ui.activity.schedule;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.ui.activity.BaseActivity;
import com.dalvelor.lingceed.utils.AppManager;

/**
 * Contact page: the support address, which opens a mail to it when tapped.
 */
public class ContactUsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_contact_us);
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_name)).setText(R.string.contact_us);
        // The address view itself is the tap target; onClick tells it apart from the back button
        // by view id.
        findViewById(R.id.text_email).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            AppManager.getInstance().finishActivity(this);
        } else if (v.getId() == R.id.text_email) {
            // ACTION_SENDTO with a mailto URI lets only apps that handle mailto links answer, with
            // the address already filled in as recipient.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:" + getResources().getString(R.string.email_address)));
            try {
                // startActivity throws ActivityNotFoundException when no app handles the intent,
                // so the catch keeps the tap from crashing the screen.
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No mail app: the address stays on screen to copy.
            }
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
