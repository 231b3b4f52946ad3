/*
 * Lets the user send free-text feedback about scheduled lessons, and offers a mail link for
 * contact. onCreate wires the views. Tapping the submit button checks the text, then
 * submitLessonBack posts it with the stored token. The HTTP callback turns the reply into one
 * message code for mHandler, which runs on the main looper and either swaps the form for a success
 * panel or shows a toast. The progress dialog is shown before the request and dismissed in both
 * callback paths.
 */
package com.dalvelor.lingceed.ui.activity.schedule;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.http.HttpApi;
import com.dalvelor.lingceed.http.HttpCallback;
import com.dalvelor.lingceed.http.HttpClient;
import com.dalvelor.lingceed.ui.LingCeedApplication;
import com.dalvelor.lingceed.ui.activity.BaseActivity;
import com.dalvelor.lingceed.utils.AppManager;
import com.dalvelor.lingceed.utils.DialogUtils;
import com.dalvelor.lingceed.utils.StringUtils;
import com.dalvelor.lingceed.utils.ToastUtils;
import com.dalvelor.lingceed.utils.Utils;

import java.io.IOException;
import java.util.HashMap;

public class FeedbackLessonsActivity extends BaseActivity implements View.OnClickListener{

    private TextView text_contact;
    private EditText edit_feedback;
    private Button sign_in;
    private LinearLayout layout_edit,layout_submit_success;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Registering with AppManager lets the back button close this screen through the same
        // manager's finishActivity.
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_feedback_lessons);

        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_name)).setText(R.string.feedback_lessons);

        text_contact = findViewById(R.id.text_contact);
        // Marks a span of the contact text as clickable, from offset 14 to five characters before
        // its end; for a 40-character text that is offsets 14 to 35.
        StringUtils.setTextColor(text_contact, 14, text_contact.getText().length()-5, new StringUtils.TextClickCallback() {
            @Override
            public void ClickCallback(){
                Intent intent = new Intent();
                // ACTION_SENDTO with a mailto URI asks for an app that can compose mail to the
                // configured address.
                intent.setAction(Intent.ACTION_SENDTO);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse("mailto:" + getResources().getString(R.string.email_address)));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No mail app on the device: the link does nothing.
                }
            }
        });

        edit_feedback = findViewById(R.id.edit_feedback);
        sign_in = findViewById(R.id.sign_in);
        sign_in.setOnClickListener(this);

        layout_edit = findViewById(R.id.layout_edit);
        layout_submit_success = findViewById(R.id.layout_submit_success);

    }

    @Override
    public void onClick(View v){
        switch(v.getId()){
            case R.id.back:
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.sign_in:

                // TextUtils.isEmpty is true only for null or zero-length text, so whitespace-only
                // feedback still gets submitted.
                if (!TextUtils.isEmpty(edit_feedback.getText())){
                    Utils.hideSoftKeyboard(this);
                    submitLessonBack();
                }else {
                    // With empty input no request is made; the user gets a one-button dialog and
                    // the field shakes instead.
                    DialogUtils.showSingleButtonDialog(this, false, null, null, getResources().getString(R.string.fill_feedback));
                    Animation shake = AnimationUtils.loadAnimation(this, R.anim.anim_shake);
                    edit_feedback.startAnimation(shake);
                }

                break;
            default:
                break;
        }
    }

    // 36: submitted, 37: rejected by the server, 38: request error
    Handler mHandler = new Handler(Looper.getMainLooper()){

        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);

            // The success branch hides the form for good: nothing in this screen shows layout_edit
            // again, so another submission means reopening the screen.
            if (msg.what == HttpApi.REQUEST_SUCCESS){

                layout_edit.setVisibility(View.GONE);
                layout_submit_success.setVisibility(View.VISIBLE);

            }else if (msg.what == HttpApi.REQUEST_FAIL){
                ToastUtils.showToast(getActivity(), getResources().getString(R.string.submit_failed));
            }else if (msg.what == HttpApi.REQUEST_ERROR){
                ToastUtils.showToast(getActivity(), getResources().getString(R.string.request_error));
            }

        }
    };

    public void submitLessonBack(){
        // progressDialog comes from BaseActivity; both onSuccess and onError dismiss it, so every
        // request path closes it.
        progressDialog.show();

        HashMap<String, String> map = new HashMap<>();
        // applyType is a fixed tag for this kind of feedback; applyMessage is the raw, untrimmed
        // text.
        map.put("applyType", "schedule_lesson_question");
        map.put("applyMessage", edit_feedback.getText().toString());

        String token = LingCeedApplication.getApplication().getmPreferences().getToken();
        HttpClient.getInstance(getActivity()).post(HttpApi.LESSON_BACK, token, map, new HttpCallback(){
            @Override
            public void onSuccess(String response, String status) throws IOException {
                progressDialog.dismiss();

                // Only a reply whose code field equals the expected success value counts as
                // submitted; any other code, or a missing one (getString gives null), is sent as
                // REQUEST_FAIL.
                JSONObject jsonObject = JSON.parseObject(response);
                String resultCode = jsonObject.getString("code");
                if ("000000".equals(resultCode)){
                    // The callbacks never touch views. They only post codes to mHandler, which
                    // runs on the main looper whatever thread the callback uses.
                    mHandler.sendEmptyMessage(HttpApi.REQUEST_SUCCESS);
                }else {
                    mHandler.sendEmptyMessage(HttpApi.REQUEST_FAIL);
                }

            }

            @Override
            public void onError(String status, String message){
                progressDialog.dismiss();
                mHandler.sendEmptyMessage(HttpApi.REQUEST_ERROR);
            }
        });
    }

    @Override
    public Activity getActivity(){
        return FeedbackLessonsActivity.this;
    }
}
