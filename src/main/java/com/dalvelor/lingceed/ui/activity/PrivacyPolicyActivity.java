package com.dalvelor.lingceed.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.dalvelor.lingceed.R;

/**
 * The privacy policy, a static page laid out as the terms of service.
 */
public class PrivacyPolicyActivity extends TermsServiceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super sets up the terms layout and title. These lines overwrite its title and text, so
        // they must come after it.
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title_name)).setText(R.string.privacy_policy);
        ((TextView) findViewById(R.id.text_document)).setText(R.string.privacy_policy_text);
    }
}
