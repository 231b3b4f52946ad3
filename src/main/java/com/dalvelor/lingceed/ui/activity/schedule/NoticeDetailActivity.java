/*
 * Shows a notice whose body is a list of typed blocks. The informId extra drives one
 * LOAD_NOTICE_DETAIL request, the callback binds data.inform to a NoticeBean, and mHandler, on the
 * main looper, fills the title and time and turns the bean's lessonsJson array into rows for
 * NoticeDetailAdapter. Blocks of type LESSON_DATA expand into one numbered row per entry of their
 * data array; any other block becomes a single row carrying its type and raw data string.
 * Pull-to-refresh and load-more are off, so the rows come from this single response.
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

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.entity.NoticeBean;
import com.dalvelor.lingceed.entity.NoticeTeacherBean;
import com.dalvelor.lingceed.http.HttpApi;
import com.dalvelor.lingceed.http.HttpCallback;
import com.dalvelor.lingceed.http.HttpClient;
import com.dalvelor.lingceed.ui.LingCeedApplication;
import com.dalvelor.lingceed.ui.activity.BaseActivity;
import com.dalvelor.lingceed.ui.adapter.NoticeDetailAdapter;
import com.dalvelor.lingceed.utils.AppManager;
import com.dalvelor.lingceed.utils.ToastUtils;
import com.dalvelor.lingceed.utils.Utils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NoticeDetailActivity extends BaseActivity implements View.OnClickListener {

    private String informId;
    /**
     * Set by the callback only when data.inform is parsed; while it is null, the handler leaves
     * the views as they are.
     */
    private NoticeBean bean;
    private TextView text_title;
    private TextView text_time;
    private XRecyclerView recyclerView;
    /**
     * Same list object handed to NoticeDetailAdapter; the handler appends rows to it and then
     * notifies the adapter.
     */
    private List<NoticeTeacherBean> dataList = new ArrayList<>();
    private NoticeDetailAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_notice_detail);
        Intent intent = getIntent();
        informId = intent.getStringExtra("informId");

        initView();

        // Without an informId no request is made, and the screen keeps its layout defaults.
        if (!TextUtils.isEmpty(informId)) {
            loadDetail();
        }
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_name)).setText(R.string.notice_detail);

        text_title = (TextView) findViewById(R.id.text_title);
        text_time = (TextView) findViewById(R.id.text_time);

        recyclerView = (XRecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        // Both XRecyclerView gestures are turned off, so it behaves like a plain list.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        adapter = new NoticeDetailAdapter(getActivity(), dataList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                AppManager.getInstance().finishActivity(NoticeDetailActivity.this);
                break;
        }
    }

    /**
     * Main-looper handler: REQUEST_SUCCESS renders the bean, while REQUEST_FAIL and REQUEST_ERROR
     * only show a toast.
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

                    if (!TextUtils.isEmpty(bean.getLessonsJson()) && !TextUtils.isEmpty(bean.getLessonsJson())) {
                        JSONArray jsonArray = JSON.parseArray(bean.getLessonsJson());
                        if (jsonArray.size() < 0) {
                            return;
                        }
                        // Example: [{type:LESSON_DATA, data:[a,b]}, {type:NOTE, data:"x"}] yields
                        // row a with idx 1, row b with idx 2, then one row with type NOTE and data
                        // "x", in that order.
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                            if (jsonObject.getString("type").equals("LESSON_DATA")) {
                                JSONArray array = jsonObject.getJSONArray("data");
                                if (array != null) {
                                    for (int j = 0; j < array.size(); j++) {
                                        NoticeTeacherBean teacherBean = JSON.parseObject(array.get(j).toString(), NoticeTeacherBean.class);
                                        // idx counts from 1 and restarts for each LESSON_DATA
                                        // block.
                                        teacherBean.setIdx(j + 1);
                                        dataList.add(teacherBean);
                                    }
                                }
                            } else {
                                // Non-lesson blocks keep type and the data string as-is, so each
                                // row records which kind of block it came from.
                                NoticeTeacherBean teacherBean = new NoticeTeacherBean();
                                teacherBean.setData(jsonObject.getString("data"));
                                teacherBean.setType(jsonObject.getString("type"));
                                dataList.add(teacherBean);
                            }
                        }
                    }

                    // The adapter is notified only when rows exist; an empty list leaves it
                    // untouched.
                    if (dataList.size() > 0) {
                        adapter.notifyDataSetChanged();
                    }
                }
            } else if (msg.what == HttpApi.REQUEST_FAIL) {//获取详情数据失败
                ToastUtils.showToast(getActivity(), getResources().getString(R.string.request_failed));
            } else if (msg.what == HttpApi.REQUEST_ERROR) {
                ToastUtils.showToast(getActivity(), getResources().getString(R.string.request_error));
            }
        }
    };

    /**
     * Posts informId with the stored token. On code "000000", data.inform is parsed into bean when
     * the raw response text contains "inform", and REQUEST_SUCCESS is posted either way. Other
     * codes post REQUEST_FAIL, and onError posts REQUEST_ERROR.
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
                    if (response.contains("inform")) {
                        JSONObject dataJson = jsonObject.getJSONObject("data").getJSONObject("inform");
                        bean = JSON.parseObject(dataJson.toString(),NoticeBean.class);
                    }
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
     * Returns this activity as the Context for the HTTP client, adapter, layout manager and
     * toasts.
     */
    @Override
    public Activity getActivity() {
        return NoticeDetailActivity.this;
    }
}
