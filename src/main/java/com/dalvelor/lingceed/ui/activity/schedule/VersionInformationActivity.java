/*
 * Shows the list of version-update notes for the Android app. onCreate builds a non-refreshing
 * list bound to mDataList, then initDataInfo posts a request with type "ANDROID". The callback
 * appends parsed VersionInfoBean items to mDataList and signals mHandler. mHandler runs on the
 * main looper and either refreshes the adapter or shows a failure or error toast. The data is
 * loaded once per screen, with no paging and no pull-to-refresh.
 */
package com.dalvelor.lingceed.ui.activity.schedule;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.entity.VersionInfoBean;
import com.dalvelor.lingceed.http.HttpApi;
import com.dalvelor.lingceed.http.HttpCallback;
import com.dalvelor.lingceed.http.HttpClient;
import com.dalvelor.lingceed.ui.LingCeedApplication;
import com.dalvelor.lingceed.ui.activity.BaseActivity;
import com.dalvelor.lingceed.ui.adapter.VersionInfoAdapter;
import com.dalvelor.lingceed.utils.AppManager;
import com.dalvelor.lingceed.utils.ToastUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description：版本更新
 */

public class VersionInformationActivity extends BaseActivity implements View.OnClickListener {
    private XRecyclerView mRecyclerView;
    private VersionInfoAdapter adapter;

    private List<VersionInfoBean> mDataList = new ArrayList<>();

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_version_infomation);

        initView();
        initDataInfo();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        TextView titleView = (TextView) findViewById(R.id.title_name);
        titleView.setText(getResources().getString(R.string.whats_fresh));

        mRecyclerView = (XRecyclerView)findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        // Pull-to-refresh and load-more are both off, so the only data comes from the single load
        // in onCreate.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingMoreEnabled(false);

        // The adapter is given mDataList. Later loads add to this same list object rather than
        // replacing it, and then call notifyDataSetChanged.
        adapter = new VersionInfoAdapter(this, mDataList);
        mRecyclerView.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                AppManager.getInstance().finishActivity(this);
                break;
        }
    }

    public void initDataInfo() {
        progressDialog.show();
        // Empties the list before each load so that results are not appended twice if initDataInfo
        // runs again.
        if(mDataList.size() > 0){
            mDataList.clear();
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("type","ANDROID");
        String accessToken = LingCeedApplication.getApplication().getmPreferences().getToken();
        HttpClient.getInstance(getActivity()).post(HttpApi.UPDATE_INFOMATION, accessToken, params, new HttpCallback() {
            @Override
            public void onSuccess(String response, String status) throws IOException {
                progressDialog.dismiss();
                JSONObject json = JSON.parseObject(response);
                // A response that parses to null dismisses the dialog and returns without a toast,
                // leaving the list empty.
                if (json == null) {
                    return;
                }
                if (json.getString("code").equals("000000")) {
                    JSONArray versionArray = json.getJSONObject("data").getJSONArray("versionInfoList");
                    // A missing or empty versionInfoList still posts REQUEST_SUCCESS, so an empty
                    // list is refreshed without any failure message.
                    if (versionArray != null && versionArray.size() > 0) {
                        List<VersionInfoBean> versionList = JSON.parseArray(versionArray.toJSONString(), VersionInfoBean.class);
                        mDataList.addAll(versionList);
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
     * Runs on the main looper so that the adapter refresh and toasts happen on the UI thread.
     * Unknown message codes are ignored.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HttpApi.REQUEST_SUCCESS) {
                adapter.notifyDataSetChanged();
            } else if (msg.what == HttpApi.REQUEST_FAIL) {
                ToastUtils.showToast(VersionInformationActivity.this, getResources().getString(R.string.request_failed));
            } else if (msg.what == HttpApi.REQUEST_ERROR) {
                ToastUtils.showToast(VersionInformationActivity.this, getResources().getString(R.string.request_error));
            }
        }
    };
}
