/*
 * Shows the scheduling guidelines page. Back closes it through AppManager, and tapping the
 * score-rules text opens CheckAttendanceCreditScoreRulesActivity on top of it.
 */
package com.dalvelor.lingceed.ui.activity.schedule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.ui.activity.BaseActivity;
import com.dalvelor.lingceed.utils.AppManager;

public class SchedulingGuidelinesActivity extends BaseActivity implements View.OnClickListener{
    private TextView text_score_rules;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with AppManager so that finishActivity in onClick can close it.
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_scheduling_guidelines);
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView)findViewById(R.id.title_name)).setText(R.string.scheduling_guidelines);
        text_score_rules = (TextView)findViewById(R.id.text_score_rules);
        text_score_rules.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if(i == R.id.back){
            AppManager.getInstance().finishActivity(this);
        }else if(i == R.id.text_score_rules){
            // Started with no extras and no result request; this screen stays underneath, so going
            // back returns here.
            startActivity(new Intent(SchedulingGuidelinesActivity.this, CheckAttendanceCreditScoreRulesActivity.class));
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
