/*
 * Hosts a single StudyFragment under the shared title bar and offers only a back action, which
 * finishes the screen through AppManager.
 */
package com.dalvelor.lingceed.ui.activity.schedule;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.ui.activity.BaseActivity;
import com.dalvelor.lingceed.ui.fragment.StudyFragment;
import com.dalvelor.lingceed.utils.AppManager;

/**
 * Description：学习资料
 */

public class StudyActivity extends BaseActivity implements View.OnClickListener{
    private FragmentManager fm;
    /**
     * Created when the activity object is built. It is only attached when no fragment is already
     * in the frame.
     */
    private StudyFragment studyFragment = StudyFragment.newInstance(true);

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_study);
        initView();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        TextView titleView = (TextView) findViewById(R.id.title_name);
        titleView.setText(R.string.study_resourse);

        fm = getSupportFragmentManager();
        // A recreated activity keeps the fragment restored from its saved state.
        if (fm.findFragmentById(R.id.frame_layout_main) == null) {
            // show() follows add() in the same transaction, and commit() schedules it rather than
            // running it at once.
            fm.beginTransaction().add(R.id.frame_layout_main, studyFragment).show(studyFragment).commit();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                AppManager.getInstance().finishActivity(this);
                break;
        }
    }
}
