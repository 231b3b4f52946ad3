/*
 * Lets a user rate and review a teacher whose name, id and picture URL come from the intent.
 * initView fills in the teacher's name and photo, or a default avatar when no URL is given, and
 * records each star change in ratingNum. Submit checks that a rating and some text were given,
 * then posts them with the teacher id. The HTTP callback signals mHandler, which shows a toast on
 * the main thread and closes the screen on success.
 */
package com.dalvelor.lingceed.ui.activity.schedule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.http.HttpApi;
import com.dalvelor.lingceed.http.HttpCallback;
import com.dalvelor.lingceed.http.HttpClient;
import com.dalvelor.lingceed.ui.LingCeedApplication;
import com.dalvelor.lingceed.ui.activity.BaseActivity;
import com.dalvelor.lingceed.ui.widget.RatingBar;
import com.dalvelor.lingceed.utils.AppManager;
import com.dalvelor.lingceed.utils.DialogUtils;
import com.dalvelor.lingceed.utils.ToastUtils;

import java.io.IOException;
import java.util.HashMap;

public class ReviewTeacherActivity extends BaseActivity implements View.OnClickListener{
    private TextView text_name, text_rate_teacher;
    private EditText edit_comment;
    private RatingBar ratingBar;
    private Button button_submit;
    private ImageView image_teacher;
    private String teacherName, teacherId, pictureUrl;
    /**
     * Last rating reported by the rating bar; 0 means no star has been chosen yet, and submitting
     * is then blocked.
     */
    private float ratingNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_review_teacher);
        Intent intent = getIntent();
        teacherName = intent.getStringExtra("teacherName");
        teacherId = intent.getStringExtra("teacherId");
        pictureUrl = intent.getStringExtra("pictureUrl");
        initView();
    }

    public void initView(){
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView)findViewById(R.id.title_name)).setText(getResources().getString(R.string.rate_this_teacher).replace("#%", teacherName));
        text_name = (TextView)findViewById(R.id.text_name);
        text_name.setText(teacherName);
        text_rate_teacher = (TextView)findViewById(R.id.text_rate_teacher);
        text_rate_teacher.setText(getResources().getString(R.string.would_you_rate).replace("#%", teacherName));
        image_teacher = (ImageView)findViewById(R.id.image_teacher);
        if (!TextUtils.isEmpty(pictureUrl)) {
            Glide.with(this).load(pictureUrl).into(image_teacher);
        } else {
            image_teacher.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.default_avatar));
        }
        button_submit = (Button)findViewById(R.id.button_submit);
        button_submit.setOnClickListener(this);

        ratingBar = (RatingBar) findViewById(R.id.ratingbar);
        ratingBar.setClickable(true);
        ratingBar.setStepSize(RatingBar.StepSize.Full);
        ratingBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                // Only the latest value is kept; nothing is sent until submit is pressed.
                ratingNum = ratingCount;
            }
        });
        edit_comment = (EditText)findViewById(R.id.edit_comment);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.back) {
            // Back closes with finish() directly, while a successful submit closes through
            // AppManager.
            finish();
        } else if (i == R.id.button_submit) {
            // Checks run in order: a missing rating is reported first, then an empty comment; each
            // shows a single-button dialog instead of sending.
            if (ratingNum != 0) {
                if (!TextUtils.isEmpty(edit_comment.getText())) {
                    submitComment();
                }else{
                    DialogUtils.showSingleButtonDialog(getActivity(), false, "", null, getResources().getString(R.string.write_before_post));
                }
            }else{
                DialogUtils.showSingleButtonDialog(getActivity(), false, "", null, getResources().getString(R.string.before_rate));
            }
        }
    }

    // 36: success, 37: request rejected by server, 38: request error
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper, so toasts and finishing happen on the UI thread even when the
        // HTTP callback does not.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HttpApi.REQUEST_SUCCESS){
                ToastUtils.showToast(ReviewTeacherActivity.this, getResources().getString(R.string.submit_success));
                AppManager.getInstance().finishActivity(ReviewTeacherActivity.this);
            }else if (msg.what == HttpApi.REQUEST_FAIL){
                ToastUtils.showToast(ReviewTeacherActivity.this,getResources().getString(R.string.request_failed));
            }else if (msg.what == HttpApi.REQUEST_ERROR){
                ToastUtils.showToast(ReviewTeacherActivity.this, getResources().getString(R.string.request_error));
            }
        }
    };

    public void submitComment() {
        // Both callbacks dismiss the progress dialog before signalling mHandler.
        progressDialog.show();
        HashMap<String, String> postBody = new HashMap<>();
        postBody.put("teacherId", teacherId);
        postBody.put("content", edit_comment.getText().toString());
        // The float rating is sent as text, so a rating of four becomes "4.0".
        postBody.put("rate", ratingNum+"");
        String token = LingCeedApplication.getApplication().getmPreferences().getToken();
        HttpClient.getInstance(getActivity()).post(HttpApi.SUBMIT_COMMENT, token, postBody , new HttpCallback() {
            @Override
            public void onSuccess(String response, String status) throws IOException {
                progressDialog.dismiss();
                JSONObject jsonObject = JSON.parseObject(response);
                // Only a code field equal to this literal counts as success; any other code sends
                // REQUEST_FAIL, and transport errors send REQUEST_ERROR from onError.
                if("000000".equals(jsonObject.getString("code"))){
                    mHandler.sendEmptyMessage(HttpApi.REQUEST_SUCCESS);
                }else{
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
        return this;
    }
}
