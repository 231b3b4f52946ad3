/*
 * Shows a follow-up registration form prefilled from intent extras, and posts it to the server as
 * a free-trial signup. onCreate reads the lead ID, name, email, country, area code and phone from
 * the intent, and finishes at once unless a lead ID is present. Age and Chinese level are picked
 * from bottom wheel dialogs, and region comes back from SearchAreaActivity through
 * onActivityResult. Submit validates the required fields, then builds the parameter map with an
 * age bucket, device ID and random GUID, and sends it to REGIST_CONFORM. The HTTP callback only
 * posts a message code to mHandler, which shows the thank-you dialog or a toast on the main
 * thread.
 */
package com.dalvelor.lingceed.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.http.HttpApi;
import com.dalvelor.lingceed.http.HttpCallback;
import com.dalvelor.lingceed.http.HttpClient;
import com.dalvelor.lingceed.utils.AppManager;
import com.dalvelor.lingceed.utils.DialogUtils;
import com.dalvelor.lingceed.utils.ToastUtils;
import com.dalvelor.lingceed.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ConfirmRegistActivity extends BaseActivity implements View.OnClickListener{
    private EditText edit_name,edit_email,edit_phone,edit_wechat,edit_target,edit_comment;
    private TextView text_age,text_level,text_region;
    private TextView hint_name,hint_email,hint_region,hint_phone,hint_age;
    /**
     * Filled from the launching intent. countryName, areacode and countryKey are overwritten when
     * a region is picked, and areacode and countryKey are sent unchanged in submit, since the form
     * has no widget for them.
     */
    private String leadId,username,email,phoneNumber,areacode,countryKey,countryName;
    /**
     * Bound to the main looper so the HTTP callback, whatever thread it runs on, can hand results
     * here to show dialogs and toasts. REQUEST_SUCCESS means accepted, REQUEST_FAIL means rejected
     * or unparsable, REQUEST_ERROR means the request itself failed.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HttpApi.REQUEST_SUCCESS) {
                DialogUtils.showSingleButtonDialog(ConfirmRegistActivity.this, true, "确定", new DialogUtils.ClickCallback() {
                    @Override
                    public void onSubmit(String str) {
                        AppManager.getInstance().finishActivity(ConfirmRegistActivity.this);
                    }
                },getResources().getString(R.string.thanks_signing_up),getResources().getString(R.string.signing_up_hint));
            } else if (msg.what == HttpApi.REQUEST_FAIL) {
                ToastUtils.showToast(getActivity(), getResources().getString(R.string.submit_failed));
            } else if (msg.what == HttpApi.REQUEST_ERROR) {
                ToastUtils.showToast(getActivity(), getResources().getString(R.string.request_error));
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_confirm_regist);
        Intent intent=getIntent();
        // Without an intent or a non-empty leadId, initView never runs and the activity finishes,
        // so every later field access assumes initView has already bound the views.
        if (intent!=null){
            leadId=intent.getStringExtra("leadId");
            username=intent.getStringExtra("username");
            email=intent.getStringExtra("email");
            countryKey=intent.getStringExtra("countrykey");
            countryName=intent.getStringExtra("country_region");
            areacode=intent.getStringExtra("areacode");
            phoneNumber=intent.getStringExtra("phoneNumber");
            if(!TextUtils.isEmpty(leadId)){
                initView();
            }else{
                AppManager.getInstance().finishActivity(this);
            }
        }else{
            AppManager.getInstance().finishActivity(this);
        }
    }

    public void initView(){
        TextView textView = (TextView) findViewById(R.id.title_name);
        textView.setText(R.string.thanks_regist);
        View back = findViewById(R.id.back);
        back.setOnClickListener(this);
        View submit = findViewById(R.id.submit);
        submit.setOnClickListener(this);

        hint_name = (TextView) findViewById(R.id.hint_name);
        hint_email = (TextView) findViewById(R.id.hint_email);
        hint_region = (TextView) findViewById(R.id.hint_region);
        hint_phone = (TextView) findViewById(R.id.hint_phone);
        hint_age = (TextView) findViewById(R.id.hint_age);
        // Applies the orange styling over indices 0 to 1 of each required-field hint. These five
        // hints match the five fields that onClick checks before submitting.
        Utils.setTextColorOrange(hint_name, 0, 1);
        Utils.setTextColorOrange(hint_email, 0, 1);
        Utils.setTextColorOrange(hint_region, 0, 1);
        Utils.setTextColorOrange(hint_phone, 0, 1);
        Utils.setTextColorOrange(hint_age, 0, 1);

        text_region = (TextView) findViewById(R.id.text_region);
        text_region.setOnClickListener(this);
        edit_name = (EditText) findViewById(R.id.edit_name);
        edit_email = (EditText) findViewById(R.id.edit_email);
        edit_phone = (EditText) findViewById(R.id.edit_phone);
        text_age = (TextView) findViewById(R.id.text_age);
        text_age.setOnClickListener(this);


        // Prefills the form from the extras. A missing extra leaves the field empty, and submit
        // validation then reports it.
        edit_name.setText(username);
        edit_email.setText(email);
        edit_phone.setText(phoneNumber);
        text_region.setText(countryName);

        text_level = (TextView) findViewById(R.id.text_level);
        text_level.setOnClickListener(this);
        edit_wechat = (EditText) findViewById(R.id.edit_wechat);
        edit_target = (EditText) findViewById(R.id.edit_target);
        edit_comment = (EditText) findViewById(R.id.edit_comment);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.submit:
                Utils.hideSoftKeyboard(getActivity());
                // Every failed check appends a line instead of stopping at the first one, so a
                // single dialog lists all problems. Email format is only checked when the field is
                // non-empty, which avoids reporting the same field twice.
                String errorInfo="";
                if(TextUtils.isEmpty(edit_name.getText().toString())){
                   errorInfo=errorInfo+"请填写您的姓名。\n";
                }
                if(TextUtils.isEmpty(edit_email.getText().toString())){
                    errorInfo=errorInfo+"请填写您的邮箱。\n";
                }else{
                    if(!Utils.isEmail(edit_email.getText().toString())){
                        errorInfo=errorInfo+ "请填写有效的邮箱地址。\n";
                    }
                }
                if(TextUtils.isEmpty(text_region.getText().toString())){
                    errorInfo=errorInfo+"请选择您所在的国家或地区。\n";
                }
                if(TextUtils.isEmpty(edit_phone.getText().toString())){
                    errorInfo=errorInfo+"请填写您的电话号码。\n";
                }
                if(TextUtils.isEmpty(text_age.getText().toString())){
                    errorInfo=errorInfo+"请选择您的年龄。\n";
                }
                if(TextUtils.isEmpty(errorInfo)){

                    submit();
                }else{
                    // Each message ends with a full stop and a newline. Cutting the last two
                    // characters removes the final newline together with the full stop before it.
                    DialogUtils.showSingleButtonDialog(getActivity(), false, null, null, errorInfo.substring(0, errorInfo.length() - 2));
                }
                break;
            case R.id.text_age:
                Utils.hideSoftKeyboard(getActivity());
                List<String> ageList=new ArrayList<>();
                // Offers ages 1 to 99 as strings. The pick lands in text_age, which submit later
                // parses as an int.
                for(int i=1;i<100;i++){
                    ageList.add(i+"");
                }
                DialogUtils.alertBottomWheelOption(getActivity(), text_age, Utils.TYPE_DEFAULT,ageList, null);
                break;
            case R.id.text_level:
                Utils.hideSoftKeyboard(getActivity());
                List<String> levelList = Arrays.asList(getResources().getStringArray(R.array.chinese_level));
                DialogUtils.alertBottomWheelOption(this, text_level, Utils.TYPE_DEFAULT,levelList, null);
                break;
            case R.id.text_region:
                // SearchAreaActivity.RESULT_AREA serves as the request code here, and
                // onActivityResult compares it against the result code.
                startActivityForResult(new Intent(getActivity(), SearchAreaActivity.class), SearchAreaActivity.RESULT_AREA);
                break;
        }

    }

    public void submit(){
        // The progress dialog shown here is dismissed in both onSuccess and onError, so it never
        // outlives the request.
        progressDialog.show();

        Map<String, String> params = new HashMap<String, String>();
        params.put("id",leadId);
        params.put("name",edit_name.getText().toString());
        params.put("email",edit_email.getText().toString());
        params.put("country",countryKey);
        params.put("areacode",areacode);
        params.put("phone",edit_phone.getText().toString());
        // submit is only reached after onClick has checked that text_age is non-empty, and the
        // wheel fills it with whole numbers 1 to 99, so parseInt receives a digit string.
        int years=Integer.parseInt(text_age.getText().toString());
        String age="";
        // Maps the exact age to the bucket label the server receives. For example, 10 fails the
        // first two tests and lands in 8-12, 2 gives Under 3, and anything from 19 to 99 falls to
        // the final else.
        if(years<3){
            age="Under 3";
        }else if(years>=3&&years<=7){
            age="3-7";
        }else  if(years>=8&&years<=12){
            age="8-12";
        }else if(years>=13&&years<=18){
            age="13-18";
        }else{
            age="19 or Above";
        }
        params.put("age",age);
        params.put("weChat",edit_wechat.getText().toString());
        params.put("level",text_level.getText().toString());
        params.put("learningGoals",edit_target.getText().toString());
        params.put("comment",edit_comment.getText().toString());

        // The Android ID identifies the device as userAccessId. leadGuid is a fresh random UUID on
        // every call, so two submissions of the same form carry different GUIDs.
        String deviceID=Settings.System.getString(getContentResolver(), Settings.System.ANDROID_ID);
        params.put("userAccessId",deviceID);
        params.put("leadGuid",UUID.randomUUID()+"");
        params.put("freeType","free-trial");
        HttpClient.getInstance(getActivity()).post(HttpApi.REGIST_CONFORM, "", params, new HttpCallback() {
            @Override
            public void onSuccess(String result, String status) throws IOException {
                progressDialog.dismiss();
                JSONObject jsonObject;
                try {
                    // A body that is not valid JSON is caught and handled like a rejected request,
                    // rather than letting the exception leave onSuccess.
                    jsonObject = JSON.parseObject(result);
                } catch (JSONException e) {
                    jsonObject = null;
                }
                if (jsonObject != null) {
                    // Only the code string 000000 counts as success. A missing code reads as null,
                    // which fails the equals check and goes to REQUEST_FAIL.
                    if ("000000".equals(jsonObject.getString("code"))) {
                        // Results are posted to mHandler, which is bound to the main looper, so
                        // dialogs and toasts run there whatever thread this callback uses.
                        mHandler.sendEmptyMessage(HttpApi.REQUEST_SUCCESS);
                    } else {
                        mHandler.sendEmptyMessage(HttpApi.REQUEST_FAIL);
                    }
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, and data is read without a null test.
        // SearchAreaActivity must therefore return an intent carrying country, areaCode and
        // countrykey whenever it sets RESULT_AREA.
        if (resultCode == SearchAreaActivity.RESULT_AREA) {
            countryName = data.getStringExtra("country");
            text_region.setText(countryName);
            areacode = data.getStringExtra("areaCode");
            countryKey = data.getStringExtra("countrykey");
        }
    }
    @Override
    public Activity getActivity() {
        return this;
    }
}
