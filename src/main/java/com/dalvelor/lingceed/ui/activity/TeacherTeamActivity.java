/*
 * Shows the teacher list: onCreate wires a RecyclerView to dataList and calls loadTeachers, whose
 * callback runs on the HttpClient worker thread. The callback only parses the reply and posts a
 * message to mHandler. On the main thread, mHandler swaps the list contents and refreshes the
 * adapter, or shows a toast.
 */
package com.dalvelor.lingceed.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.entity.HomeTeacherBean;
import com.dalvelor.lingceed.http.HttpApi;
import com.dalvelor.lingceed.http.HttpCallback;
import com.dalvelor.lingceed.http.HttpClient;
import com.dalvelor.lingceed.ui.adapter.TeacherTeamAdapter;
import com.dalvelor.lingceed.utils.AppManager;
import com.dalvelor.lingceed.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The school's teachers, shown before login: GET_TEACHERS, data.teacherList, one card each.
 */
public class TeacherTeamActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shared by reference with the adapter, so it is only changed on the main thread inside
     * handleMessage, followed by notifyDataSetChanged.
     */
    private final List<HomeTeacherBean> dataList = new ArrayList<>();
    private TeacherTeamAdapter adapter;

    /** REQUEST_SUCCESS the list arrived, REQUEST_FAIL the server refused, REQUEST_ERROR it failed. */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Bound to the main looper, so these branches, which touch views and the adapter, run
            // on the UI thread whatever thread sent the message.
            if (msg.what == HttpApi.REQUEST_SUCCESS) {
                dataList.clear();
                // msg.obj is the list built in onSuccess, so the unchecked cast holds for this
                // message type.
                dataList.addAll((List<HomeTeacherBean>) msg.obj);
                adapter.notifyDataSetChanged();
            } else if (msg.what == HttpApi.REQUEST_FAIL) {
                ToastUtils.showToast(TeacherTeamActivity.this, getResources().getString(R.string.request_failed));
            } else if (msg.what == HttpApi.REQUEST_ERROR) {
                ToastUtils.showToast(TeacherTeamActivity.this, getResources().getString(R.string.request_error));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_teacher_team);
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_name)).setText(R.string.teacher_team);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TeacherTeamAdapter(this, dataList);
        recyclerView.setAdapter(adapter);
        loadTeachers();
    }

    private void loadTeachers() {
        // Dismissed by both callback paths, so the dialog closes on success, refusal and failure
        // alike.
        progressDialog.show();
        // Open to all: no token before login.
        HttpClient.getInstance(this).post(HttpApi.GET_TEACHERS, "", new HashMap<String, String>(), new HttpCallback() {
            @Override
            public void onSuccess(String body, String status) {
                progressDialog.dismiss();
                JSONObject json = JSON.parseObject(body);
                // The server signals success with code "000000" in the JSON body; a null parse
                // result or any other code counts as a refusal, even with HTTP 200.
                if (json != null && "000000".equals(json.getString("code"))) {
                    JSONArray array = json.getJSONObject("data").getJSONArray("teacherList");
                    // A missing teacherList gives an empty list, which clears any cards already
                    // shown.
                    List<HomeTeacherBean> list = array == null ? new ArrayList<HomeTeacherBean>()
                            : JSON.parseArray(array.toJSONString(), HomeTeacherBean.class);
                    mHandler.obtainMessage(HttpApi.REQUEST_SUCCESS, list).sendToTarget();
                } else {
                    mHandler.sendEmptyMessage(HttpApi.REQUEST_FAIL);
                }
            }

            @Override
            public void onError(String status, String message) {
                progressDialog.dismiss();
                // Reached for non-2xx statuses and network errors alike; the status and message
                // are not shown.
                mHandler.sendEmptyMessage(HttpApi.REQUEST_ERROR);
            }
        });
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
