/*
 * Shows a plain-text announcement. The informId extra drives one LOAD_NOTICE_DETAIL request, the
 * callback binds data.inform to a NoticeBean, and mHandler, on the main looper, writes its title,
 * formatted creation time and content into three text views. Failure codes and request errors only
 * show a toast. initView runs before loadDetail so the views exist when the handler fires.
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
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.entity.NoticeBean;
import com.dalvelor.lingceed.http.HttpApi;
import com.dalvelor.lingceed.http.HttpCallback;
import com.dalvelor.lingceed.http.HttpClient;
import com.dalvelor.lingceed.ui.LingCeedApplication;
import com.dalvelor.lingceed.ui.activity.BaseActivity;
import com.dalvelor.lingceed.utils.AppManager;
import com.dalvelor.lingceed.utils.ToastUtils;
import com.dalvelor.lingceed.utils.Utils;

import java.io.IOException;
import java.util.HashMap;

public class NoticeSystemActivity extends BaseActivity implements View.OnClickListener {

    private TextView text_title;
    private TextView text_time;
    private TextView text_content;

    private String informId;
    /**
     * Assigned only by the success callback; while it is null, the handler leaves the three views
     * unchanged.
     */
    private NoticeBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_notice_system);

        Intent intent = getIntent();
        informId = intent.getStringExtra("informId");

        initView();

        // With no informId no request is made, and the views keep their layout defaults.
        if (!TextUtils.isEmpty(informId)) {
            loadDetail();
        }
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_name)).setText(R.string.announcement_details);

        text_title = (TextView) findViewById(R.id.text_title);
        text_time = (TextView) findViewById(R.id.text_time);
        text_content = (TextView) findViewById(R.id.text_content);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                AppManager.getInstance().finishActivity(NoticeSystemActivity.this);
                break;
        }
    }

    /**
     * Main-looper handler, so the text views are written on the UI thread whatever thread
     * delivered the callback.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HttpApi.REQUEST_SUCCESS) {//获取详情数据成功
                if (bean != null) {
                    text_title.setText(bean.getInformTitle());
                    // creationTime is concatenated into a string before Utils.formatToDate formats
                    // it.
                    text_time.setText(Utils.formatToDate(bean.getCreationTime() + ""));
                    text_content.setText(bean.getInformContent());
                }
            } else if (msg.what == HttpApi.REQUEST_FAIL) {//获取详情数据失败
                ToastUtils.showToast(getActivity(), getResources().getString(R.string.request_failed));
            } else if (msg.what == HttpApi.REQUEST_ERROR) {
                ToastUtils.showToast(getActivity(), getResources().getString(R.string.request_error));
            }
        }
    };

    /**
     * Uses the same endpoint and parameter as the lesson notice detail screen. Only code "000000"
     * is success; other codes post REQUEST_FAIL, and onError posts REQUEST_ERROR after dismissing
     * the dialog.
     */
    public void loadDetail() {
        progressDialog.show();
        HashMap<String, String> mapParam = new HashMap<>();
        mapParam.put("informId", informId);

        String token = LingCeedApplication.getApplication().getmPreferences().getToken();
        HttpClient.getInstance(getActivity()).post(HttpApi.LOAD_NOTICE_DETAIL, token, mapParam, new HttpCallback() {

            @Override
            public void onSuccess(String response, String status) throws IOException {
                progressDialog.dismiss();

                JSONObject jsonObject = JSON.parseObject(response);
                String code = jsonObject.getString("code");
                if ("000000".equals(code)) {
                    // A success response without data or data.inform leaves bean as it was.
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONObject dataJson = data == null ? null : data.getJSONObject("inform");
                    if (dataJson != null) {
                        bean = JSON.parseObject(dataJson.toString(),NoticeBean.class);
                    }

                    // Posted even when bean was not set, in which case the handler's null check
                    // skips the views.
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
     * Returns this activity as the Context for the HTTP client and toasts.
     */
    @Override
    public Activity getActivity() {
        return NoticeSystemActivity.this;
    }
}
