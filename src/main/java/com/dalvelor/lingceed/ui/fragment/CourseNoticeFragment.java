/*
 * Shows a paged list of notices of one kind, fixed by the constructor's type (1 asks for system
 * notices, any other value for the "other" kind), loaded from the server page by page. loadNotice
 * sends the current offset and topStatus cursor, keeps the cursor values the server returns, and
 * hands the parsed items to the main-thread handler. That handler appends the items and then shows
 * either the list or the empty-state view. Pull-to-refresh and onResume reset the cursor and the
 * list before reloading, while load-more reuses the cursor. Tapping a row opens a detail screen
 * chosen by type and passes the item's informId.
 */
package com.dalvelor.lingceed.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.entity.NoticeBean;
import com.dalvelor.lingceed.http.HttpApi;
import com.dalvelor.lingceed.http.HttpCallback;
import com.dalvelor.lingceed.http.HttpClient;
import com.dalvelor.lingceed.ui.LingCeedApplication;
import com.dalvelor.lingceed.ui.activity.schedule.NoticeDetailActivity;
import com.dalvelor.lingceed.ui.activity.schedule.NoticeSystemActivity;
import com.dalvelor.lingceed.ui.adapter.NoticeAdapter;
import com.dalvelor.lingceed.utils.ToastUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CourseNoticeFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout layout_nodata;
    private XRecyclerView recyclerView;
    private NoticeAdapter adapter;
    private List<NoticeBean> dataList = new ArrayList<>();
    /**
     * Set once by the constructor and also passed to the adapter; 1 selects system notices and
     * NoticeSystemActivity, while other values select the other kind and NoticeDetailActivity.
     */
    private int TYPE = 0;
    private TextView text_lesson;
    private TextView text_announcement;
    /**
     * Paging cursor sent with each request; 0 means the first page, and each successful response
     * replaces it with data.offset.
     */
    private int offset = 0;
    /**
     * Second cursor value echoed back to the server; it is empty for the first page and only
     * replaced when the response text contains "topStatus".
     */
    private String topStatus = "";

    /**
     * Bound to the main looper so all view and list changes from the HTTP callbacks happen on the
     * UI thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == HttpApi.REQUEST_SUCCESS){
                // dataList holds every page loaded since the last reset, so the empty state
                // appears only when nothing has been loaded yet. For example, an empty first page
                // after a refresh shows it, but an empty later page keeps the rows already shown.
                if (dataList.size() > 0){
                    recyclerView.setVisibility(View.VISIBLE);
                    layout_nodata.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                }else {
                    recyclerView.setVisibility(View.GONE);
                    // Only type 0 shows the lesson text; every other type, including 1, shows the
                    // announcement text.
                    if (TYPE == 0){
                        text_lesson.setVisibility(View.VISIBLE);
                        text_announcement.setVisibility(View.GONE);
                    }else {
                        text_lesson.setVisibility(View.GONE);
                        text_announcement.setVisibility(View.VISIBLE);
                    }
                    layout_nodata.setVisibility(View.VISIBLE);
                }
            }else if (msg.what == HttpApi.REQUEST_FAIL){
                // FAIL means the server answered with a non-success code; ERROR comes from the
                // client's onError.
                ToastUtils.showToast(getActivity(),getResources().getString(R.string.request_failed));
            }else if (msg.what == HttpApi.REQUEST_ERROR){
                ToastUtils.showToast(getActivity(),getResources().getString(R.string.request_error));
            }
        }
    };

    public CourseNoticeFragment(int type) {
        this.TYPE = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_course_notice, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        layout_nodata = view.findViewById(R.id.layout_nodata);
        text_lesson = view.findViewById(R.id.text_lesson);
        text_announcement = view.findViewById(R.id.text_announcement);
        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingMoreProgressStyle(7);
        recyclerView.getDefaultRefreshHeaderView().setRefreshTimeVisible(false);
        recyclerView.setRefreshProgressStyle(4);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Clearing both cursor values makes the next request start again from the first
                // page.
                offset = 0;
                topStatus = "";
                dataList.clear();
                adapter.notifyDataSetChanged();
                recyclerView.refreshComplete();
                loadNotice();
            }

            @Override
            public void onLoadMore() {
                // The load-more spinner is closed before the request starts, so it does not wait
                // for the response. A second load-more fired before offset updates sends the same
                // offset again and can append duplicate items.
                recyclerView.loadMoreComplete();
                loadNotice();
            }
        });
        // The adapter is given the same dataList object, so appending to it and calling
        // notifyDataSetChanged is enough to update the rows.
        adapter = new NoticeAdapter(getActivity(),dataList,TYPE);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new NoticeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                NoticeBean bean = dataList.get(pos);
                if (TYPE == 1){
                    Intent intent = new Intent(getActivity(), NoticeSystemActivity.class);
                    intent.putExtra("informId",bean.getInformId());
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(getActivity(), NoticeDetailActivity.class);
                    intent.putExtra("informId",bean.getInformId());
                    startActivity(intent);
                }

            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including a return from a detail screen, so the list is always
        // rebuilt from the first page.
        dataList.clear();
        adapter.notifyDataSetChanged();
        offset = 0;
        topStatus = "";
        loadNotice();
    }

    public void loadNotice(){
        // progressDialog comes from BaseFragment and is dismissed in both callbacks.
        progressDialog.show();
        HashMap<String,String> params = new HashMap<>();
        // The type becomes a server filter: 1 maps to INFORM_TYPE_SYSTEM, and any other value maps
        // to INFORM_TYPE_OTHER.
        params.put("informType",TYPE == 1 ? "INFORM_TYPE_SYSTEM" : "INFORM_TYPE_OTHER");
        params.put("offset",""+offset);
        params.put("topStatus",topStatus);
        String token = LingCeedApplication.getApplication().getmPreferences().getToken();
        HttpClient.getInstance(getActivity()).post(HttpApi.LOAD_NOTICE, token, params, new HttpCallback() {
            @Override
            public void onSuccess(String response, String status) throws IOException {
                progressDialog.dismiss();
                JSONObject json = JSON.parseObject(response);
                // Only the code "000000" counts as success; with any other code the cursor stays
                // unchanged and REQUEST_FAIL is sent.
                if ("000000".equals(json.getString("code"))){
                    offset = json.getJSONObject("data").getInteger("offset");
                    // This is a substring test on the raw text, so if the key is absent, the
                    // previous page's topStatus is kept.
                    if (response.contains("topStatus"))
                        topStatus = json.getJSONObject("data").getString("topStatus");
                    JSONArray array = json.getJSONObject("data").getJSONArray("informs");
                    // A missing or empty array appends nothing, but success is still sent so the
                    // handler can decide on the empty state.
                    if (array != null && array.size() > 0){
                        // The array is serialized back to text so fastjson can bind it to a list
                        // of NoticeBean.
                        final List<NoticeBean> list = JSON.parseArray(array.toJSONString(),NoticeBean.class);
                        // The adapter's list is changed on the main thread, before message 36.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                dataList.addAll(list);
                            }
                        });
                    }
                    mHandler.sendEmptyMessage(HttpApi.REQUEST_SUCCESS);
                }else {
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
    public void onClick(View v) {

    }
}
