/*
 * Shows one lesson's summary. Teacher, time and status come from the launching Intent, then a
 * summary request fills the text sections, and a chat-record request fills the list once the
 * summary has succeeded. Each HTTP callback parses the JSON response, stores the result in fields
 * (summaryBean, HomeWork, mChatList) and posts a message code to mHandler, which runs on the main
 * looper and updates the views. initView must run before initData because the handler writes to
 * the views and adapter it sets up. getChatRecord is started only from the handler's success
 * branch, so the chat section is filled after the summary sections.
 */
package com.dalvelor.lingceed.ui.activity.schedule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.entity.ChatBean;
import com.dalvelor.lingceed.entity.SummaryBean;
import com.dalvelor.lingceed.http.HttpApi;
import com.dalvelor.lingceed.http.HttpCallback;
import com.dalvelor.lingceed.http.HttpClient;
import com.dalvelor.lingceed.ui.LingCeedApplication;
import com.dalvelor.lingceed.ui.activity.BaseActivity;
import com.dalvelor.lingceed.ui.adapter.ChatRecordAdapter;
import com.dalvelor.lingceed.utils.AppManager;
import com.dalvelor.lingceed.utils.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Also acts as the click listener for the back button; getActivity returns this instance as the
 * Context for the HTTP client, the layout manager and toasts.
 */
public class LessonSummaryActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extras read in onCreate; any of them may be null. initView then leaves the matching
     * view unchanged, and initData puts the null value into the request parameter map.
     */
    private String lessonId;
    private String teacherName;
    private String teacherId;
    private String status;
    private String teacherPic;
    private String lessonTime;
    private ImageView image_teacher;
    private TextView text_name;
    private TextView text_time;
    private TextView text_status;

    private TextView text_textbook;
    private TextView text_topic;
    private TextView text_vocabulary;
    private TextView text_grammar;
    private TextView text_homework;
    private TextView text_additional;

    private TextView text_chat_record;
    /**
     * Set by the summary callback before REQUEST_SUCCESS is posted; while it is null, the handler
     * skips every text section.
     */
    private SummaryBean summaryBean;
    /**
     * Same list object handed to ChatRecordAdapter in initView; getChatRecord appends to it before
     * posting message 39, and the handler then notifies the adapter.
     */
    private List<ChatBean> mChatList = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private ChatRecordAdapter adapter;
    /**
     * Comes from data.exercise, outside teachingRecord, so it is kept apart from summaryBean.
     */
    private String HomeWork;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_lesson_summary);
        Intent intent = getIntent();
        lessonId = intent.getStringExtra("lessonId");
        teacherName = intent.getStringExtra("teacherName");
        status = intent.getStringExtra("status");
        teacherPic = intent.getStringExtra("teacherPic");
        lessonTime = intent.getStringExtra("lessonTime");
        teacherId = intent.getStringExtra("teacherId");

        // Views and the adapter must exist before any response message reaches mHandler, so
        // initView comes first.
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_name)).setText(R.string.lesson_summary);

        image_teacher = (ImageView) findViewById(R.id.image_teacher);
        text_name = (TextView) findViewById(R.id.text_name);
        if (!TextUtils.isEmpty(teacherName)) {
            text_name.setText(teacherName);
        }

        text_time = (TextView) findViewById(R.id.text_time);
        if (!TextUtils.isEmpty(lessonTime)) {
            text_time.setText(lessonTime);
        }

        text_status = (TextView) findViewById(R.id.text_status);
        if (!TextUtils.isEmpty(status)) {
            text_status.setText(status);
        }

        // Glide shows the default avatar while loading and when loading fails; without a URL the
        // same drawable is set directly.
        if (!TextUtils.isEmpty(teacherPic)) {
            Glide.with(LessonSummaryActivity.this)
                    .load(teacherPic)
                    .error(R.mipmap.default_avatar)
                    .placeholder(R.mipmap.default_avatar)
                    .into(image_teacher);
        } else {
            image_teacher.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.default_avatar));
        }

        text_textbook = (TextView) findViewById(R.id.text_textbook);
        text_topic = (TextView) findViewById(R.id.text_topic);
        text_vocabulary = (TextView) findViewById(R.id.text_vocabulary);
        text_grammar = (TextView) findViewById(R.id.text_grammar);
        text_homework = (TextView) findViewById(R.id.text_homework);
        text_additional = (TextView) findViewById(R.id.text_additional);
        text_chat_record = (TextView) findViewById(R.id.text_chat_record);

        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        adapter = new ChatRecordAdapter(LessonSummaryActivity.this, mChatList);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Colors the label part black_28, up to and including the first full-width colon '：'. For
     * 'Topic：Travel' the colon is at index 5, so the span is 0 to 6 and covers 'Topic：'. With no
     * such colon indexOf gives -1, the span is 0 to 0 and nothing is colored.
     */
    public void steTextColor(TextView textView) {//改变冒号及其之前文字的颜色
        SpannableString spannableString = new SpannableString(textView.getText());
        String content = textView.getText().toString();
        int index = content.indexOf("：");
        spannableString.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.black_28)),
                0, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                AppManager.getInstance().finishActivity(LessonSummaryActivity.this);
                break;
        }
    }

    /**
     * Runs on the main looper, so every view change from the HTTP callbacks happens here.
     * REQUEST_SUCCESS fills the summary sections and starts the chat request; 39 shows or hides
     * the chat section; REQUEST_FAIL and REQUEST_ERROR only show a toast.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HttpApi.REQUEST_SUCCESS) {//获取数据成功
                if (summaryBean != null) {
                    // Each section is shown only when its value is non-empty and otherwise set to
                    // GONE. The textbook line is built from a string resource plus the value; the
                    // others append the value to whatever text the view already holds before
                    // steTextColor colors the label.
                    if (!TextUtils.isEmpty(summaryBean.getTeachingBook())) {
                        text_textbook.setText(getResources().getString(R.string.textbook_colon) + summaryBean.getTeachingBook());
                        steTextColor(text_textbook);
                        text_textbook.setVisibility(View.VISIBLE);
                    } else {
                        text_textbook.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(summaryBean.getTopic())) {
                        text_topic.setText(text_topic.getText() + summaryBean.getTopic());
                        steTextColor(text_topic);
                        text_topic.setVisibility(View.VISIBLE);
                    } else {
                        text_topic.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(summaryBean.getVocab())) {
                        text_vocabulary.setText(text_vocabulary.getText() + summaryBean.getVocab());
                        steTextColor(text_vocabulary);
                        text_vocabulary.setVisibility(View.VISIBLE);
                    } else {
                        text_vocabulary.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(summaryBean.getGrammerSentence())) {
                        text_grammar.setText(text_grammar.getText() + summaryBean.getGrammerSentence());
                        steTextColor(text_grammar);
                        text_grammar.setVisibility(View.VISIBLE);
                    } else {
                        text_grammar.setVisibility(View.GONE);
                    }

                    // Homework reads the separate HomeWork field rather than summaryBean, but it
                    // is still guarded by the summaryBean null check above.
                    if (!TextUtils.isEmpty(HomeWork)) {
                        text_homework.setText(text_homework.getText() + HomeWork);
                        steTextColor(text_homework);
                        text_homework.setVisibility(View.VISIBLE);
                    } else {
                        text_homework.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(summaryBean.getOtherSupplementsLessonInfo())) {
                        text_additional.setText(text_additional.getText() + summaryBean.getOtherSupplementsLessonInfo());
                        steTextColor(text_additional);
                        text_additional.setVisibility(View.VISIBLE);
                    } else {
                        text_additional.setVisibility(View.GONE);
                    }
                }

                // Sits outside the null check, so the chat request follows every REQUEST_SUCCESS
                // message.
                getChatRecord();
            } else if (msg.what == 39) {//获取聊天记录成功
                // Message 39 is posted only by getChatRecord's success path; the header and the
                // list are both hidden when no records arrived.
                if (mChatList.size() > 0) {
                    text_chat_record.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    text_chat_record.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.GONE);
                }

                // mChatList already holds the appended records at this point, so one full refresh
                // shows them.
                adapter.notifyDataSetChanged();
            } else if (msg.what == HttpApi.REQUEST_FAIL) {//获取数据失败
                ToastUtils.showToast(getActivity(), getResources().getString(R.string.request_failed));
            } else if (msg.what == HttpApi.REQUEST_ERROR) {
                ToastUtils.showToast(getActivity(), getResources().getString(R.string.request_error));
            }
        }
    };

    /**
     * Posts the lesson fields with the stored token to LESSONS_SUMMARY. Only code "000000" counts
     * as success; any other code posts REQUEST_FAIL, and onError posts REQUEST_ERROR. The progress
     * dialog is dismissed in both callbacks before anything else runs.
     */
    public void initData() {
        progressDialog.show();
        HashMap<String, String> mapParam = new HashMap<>();
        mapParam.put("lessonId", lessonId);
        mapParam.put("status", status);
        mapParam.put("teacherPic", teacherPic);
        mapParam.put("lessonTime", lessonTime);
        mapParam.put("teacherId", teacherId);

        String token = LingCeedApplication.getApplication().getmPreferences().getToken();
        HttpClient.getInstance(getActivity()).post(HttpApi.LESSONS_SUMMARY, token, mapParam, new HttpCallback() {

            @Override
            public void onSuccess(String response, String status) throws IOException {
                progressDialog.dismiss();

                JSONObject jsonObject = JSON.parseObject(response);
                String code = jsonObject.getString("code");
                if ("000000".equals(code)) {
                    // Re-serializes data.teachingRecord so fastjson can bind it to SummaryBean;
                    // data.exercise is read separately into HomeWork.
                    String teachingRecord = jsonObject.getJSONObject("data").getJSONObject("teachingRecord").toJSONString();
                    summaryBean = JSON.parseObject(teachingRecord, SummaryBean.class);
                    HomeWork = jsonObject.getJSONObject("data").getString("exercise");
                    // Both fields are assigned before posting, so the handler sees the parsed
                    // values.
                    mHandler.sendEmptyMessage(HttpApi.REQUEST_SUCCESS);
                } else {
                    mHandler.sendEmptyMessage(HttpApi.REQUEST_FAIL);
                }
            }

            @Override
            public void onError(String status, String message) {
                progressDialog.dismiss();
                mHandler.sendEmptyMessage(HttpApi.REQUEST_ERROR);
            }
        });

    }

    /**
     * Shows the progress dialog again and posts lessonId to CHAT_RECORD. On code "000000" the
     * courseContents array is bound to ChatBean and appended to mChatList, and message 39 is
     * posted even for an empty array so the handler can hide the section.
     */
    public void getChatRecord() {
        progressDialog.show();
        HashMap<String, String> mapParam = new HashMap<>();
        mapParam.put("lessonId", lessonId);

        String token = LingCeedApplication.getApplication().getmPreferences().getToken();
        HttpClient.getInstance(getActivity()).post(HttpApi.CHAT_RECORD, token, mapParam, new HttpCallback() {

            @Override
            public void onSuccess(String response, String status) throws IOException {
                progressDialog.dismiss();

                JSONObject jsonObject = JSON.parseObject(response);
                String code = jsonObject.getString("code");
                if ("000000".equals(code)) {
                    JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("courseContents");
                    if (jsonArray.size() > 0) {
                        String dataJson = jsonArray.toJSONString();
                        // Appends rather than replaces; the list starts empty for each activity
                        // instance.
                        mChatList.addAll(JSONObject.parseArray(dataJson, ChatBean.class));
                    }

                    mHandler.sendEmptyMessage(39);
                } else {
                    mHandler.sendEmptyMessage(HttpApi.REQUEST_FAIL);
                }
            }

            @Override
            public void onError(String status, String message) {
                progressDialog.dismiss();
                mHandler.sendEmptyMessage(HttpApi.REQUEST_ERROR);
            }
        });

    }

    @Override
    public Activity getActivity() {
        return LessonSummaryActivity.this;
    }
}
