/*
 * Shows an exam-course menu with four underlined subject links, a receive-lesson image and a back
 * button. initView underlines the labels and wires every clickable view to onClick. onClick
 * finishes the page, opens ReceiveActivity, or passes a subject code 1 to 4 to PrepareExamActivity
 * through openPrepareExam.
 */
package com.dalvelor.lingceed.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.utils.AppManager;

public class ExamLessonActivity extends BaseActivity implements View.OnClickListener{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_exam_lesson);
        initView();
    }

    /**
     * The four subject labels, whose layout text is underlined in place by setUnderLine.
     */
    private TextView text_ib,text_ap,text_al,text_ol;
    public void initView() {
        TextView textView=(TextView)findViewById(R.id.title_name);
        textView.setText(R.string.exam_lesson);

        View back=findViewById(R.id.back);
        back.setOnClickListener(this);

        View image_receive_lesson=findViewById(R.id.image_receive_lesson);
        image_receive_lesson.setOnClickListener(this);

        text_ib = (TextView)findViewById(R.id.text_ib);
        text_ap = (TextView)findViewById(R.id.text_ap);
        text_al = (TextView)findViewById(R.id.text_al);
        text_ol = (TextView)findViewById(R.id.text_ol);

        setUnderLine(text_ib);
        setUnderLine(text_ap);
        setUnderLine(text_al);
        setUnderLine(text_ol);

        text_ib.setOnClickListener(this);
        text_ap.setOnClickListener(this);
        text_al.setOnClickListener(this);
        text_ol.setOnClickListener(this);
    }

    //设置下划线的方法
    public  void setUnderLine(TextView textView) {
        SpannableString content = new SpannableString(textView.getText().toString());
        UnderlineSpan uLSpan = new UnderlineSpan();
        content.setSpan(uLSpan, 0, textView.getText().toString().length(), 0);
        textView.setText(content, TextView.BufferType.SPANNABLE);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;

        switch (v.getId()) {
            case R.id.back:
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.image_receive_lesson:
                // ReceiveActivity is started without extras, and this page stays on the stack
                // beneath it.
                intent = new Intent(this, ReceiveActivity.class);
                startActivity(intent);
                break;
            case R.id.text_ib:
                // open prepare page with text
                openPrepareExam(1);
                break;
            case R.id.text_ap:
                // open prepare page with text
                openPrepareExam(2);
                break;
            case R.id.text_al:
                openPrepareExam(3);
                break;
            case R.id.text_ol:
                openPrepareExam(4);
                break;
        }
    }
    /**
     * Opens PrepareExamActivity. Subject codes 1 to 4 follow the order text_ib, text_ap,
     * text_al, text_ol, and PrepareExamActivity reads them back as "lessonType".
     */
    public void openPrepareExam(int subjectType){
        Intent intent=new Intent(this, PrepareExamActivity.class);
        intent.putExtra("lessonType",subjectType);
        startActivity(intent);
    }
    @Override
    public Activity getActivity() {
        return this;
    }
}
