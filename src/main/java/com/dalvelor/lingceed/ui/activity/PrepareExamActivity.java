/*
 * Shows the title and text of one exam-preparation entry, both taken from two parallel string
 * arrays at the same index, which is chosen from the intent extra.
 */
package com.dalvelor.lingceed.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.utils.AppManager;

/**
 * The exam-preparation page of one subject: int extra "lessonType", 1 IB, 2 AP, 3 A-Level,
 * 4 O-Level (IB for anything else).
 */
public class PrepareExamActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_prepare_exam);
        findViewById(R.id.back).setOnClickListener(this);

        String[] titles = getResources().getStringArray(R.array.prepare_exam_titles);
        String[] texts = getResources().getStringArray(R.array.prepare_exam_texts);
        int type = getIntent().getIntExtra("lessonType", 1);
        // Maps the 1-based type onto an array index and falls back to the first entry when it is
        // out of range: type 3 gives index 2, while 0 or 9 give 0. The texts array needs at least
        // as many entries as titles.
        int index = type >= 1 && type <= titles.length ? type - 1 : 0;
        ((TextView) findViewById(R.id.title_name)).setText(R.string.exam_lesson);
        ((TextView) findViewById(R.id.text_exam_title)).setText(titles[index]);
        ((TextView) findViewById(R.id.text_exam_content)).setText(texts[index]);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            AppManager.getInstance().finishActivity(this);
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
