/*
 * Shows a static lesson introduction page with a title and a back button that closes it through
 * AppManager; tapping the lesson image opens ReceiveActivity on top of this page.
 */
package com.dalvelor.lingceed.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.utils.AppManager;

public class LessonIntroduceActivity extends BaseActivity implements View.OnClickListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration with AppManager lets finishActivity(this) in onClick close the page.
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_lesson_introduce);
        initView();
    }

    public void initView() {
        ((TextView)findViewById(R.id.title_name)).setText(R.string.lesson_introduce);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.image_receive_lesson).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            AppManager.getInstance().finishActivity(this);
        } else if (id == R.id.image_receive_lesson) {
            // Starting ReceiveActivity does not finish this page, so pressing back returns here.
            startActivity(new Intent(this, ReceiveActivity.class));
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
