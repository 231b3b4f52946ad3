/*
 * Shows a static brand-story page whose only interaction is the back button. onCreate registers
 * the activity with AppManager before setting the layout, and the back button later finishes it
 * through the same AppManager.
 */
package com.dalvelor.lingceed.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.utils.AppManager;

public class BrandStoryActivity extends BaseActivity implements View.OnClickListener{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_brand_story);
        initView();
    }

    public void initView() {
        TextView textView = (TextView) findViewById(R.id.title_name);
        textView.setText(R.string.brand_story);

        View back = findViewById(R.id.back);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                AppManager.getInstance().finishActivity(this);
                break;
        }
    }
    /**
     * Returns this activity wherever code asks the screen for its Activity instead of using the
     * class directly.
     */
    @Override
    public Activity getActivity() {
        return this;
    }
}
