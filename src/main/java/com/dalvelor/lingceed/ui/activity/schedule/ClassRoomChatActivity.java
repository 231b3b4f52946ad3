/*
 * Lists the user's classroom chat history in a pull-to-refresh, load-more list that is fetched
 * page by page. initChatHistory posts the current offset, then replaces offset and noMoreLessons
 * with the values the server returns. It appends the parsed beans to chatList, which the adapter
 * shows. The main-thread handler then updates the empty view and refreshes the adapter. It fetches
 * another page automatically while fewer than five items are shown and more are available. Refresh
 * clears the list and restarts from offset 0.
 */
package com.dalvelor.lingceed.ui.activity.schedule;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.entity.ClassRoomChatBean;
import com.dalvelor.lingceed.http.HttpApi;
import com.dalvelor.lingceed.http.HttpCallback;
import com.dalvelor.lingceed.http.HttpClient;
import com.dalvelor.lingceed.ui.LingCeedApplication;
import com.dalvelor.lingceed.ui.activity.BaseActivity;
import com.dalvelor.lingceed.ui.adapter.ClassRoomChatAdapter;
import com.dalvelor.lingceed.utils.AppManager;
import com.dalvelor.lingceed.utils.ToastUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClassRoomChatActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout layout_nodata;       //没数据
    private XRecyclerView mRecyclerView;
    private ClassRoomChatAdapter roomChatAdapter;
    /**
     * Shared with roomChatAdapter. The request callback appends to it, and refresh clears it, so
     * the adapter must be notified after each change.
     */
    private List<ClassRoomChatBean> chatList = new ArrayList<>();
    /**
     * Paging cursor sent with each request and replaced by the server's returned offset. It is
     * reset to 0 only on refresh.
     */
    private int offset = 0;
    /**
     * Starts true, so the handler does not auto-fetch until a reply has set it from the server.
     */
    private boolean noMoreLessons = true;

    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HttpApi.REQUEST_SUCCESS) {
                // The empty view depends on the whole accumulated list, not on the latest page, so
                // a later empty page does not bring it back.
                if (chatList.size() < 1) {
                    layout_nodata.setVisibility(View.VISIBLE);
                }else {
                    layout_nodata.setVisibility(View.GONE);
                }
                roomChatAdapter.notifyDataSetChanged();

                // Keeps fetching until at least five items are shown or the server reports nothing
                // more. For example, a first page of 3 with the flag false triggers one more
                // request, which sends the updated offset.
                if (chatList.size() < 5 && !noMoreLessons) {
                    initChatHistory();
                }

                // noMoreLessons holds the server's notHaveLessons flag, so true means nothing
                // further to page in and load-more is turned off.
                if (noMoreLessons) {
                    mRecyclerView.setLoadingMoreEnabled(false);
                }
            } else if (msg.what == HttpApi.REQUEST_FAIL) {
                ToastUtils.showToast(ClassRoomChatActivity.this,getResources().getString(R.string.request_failed));
            }else if( msg.what == HttpApi.REQUEST_ERROR) {
                ToastUtils.showToast(ClassRoomChatActivity.this,getResources().getString(R.string.request_error));
            }
        }
    };

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_classroom_chat);
        initView();
        initChatHistory();
    }

    /**
     * Sets up the recycler with pull-to-refresh and load-more. The adapter is attached last, over
     * the same chatList that the requests fill.
     */
    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        TextView title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText(R.string.classroom_chat_history_me);

        layout_nodata = (LinearLayout) findViewById(R.id.layout_nodata);

        mRecyclerView = (XRecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setLoadingMoreEnabled(true);
        mRecyclerView.getDefaultRefreshHeaderView().setRefreshTimeVisible(false);
        mRecyclerView.setLoadingMoreProgressStyle(7);
        mRecyclerView.setRefreshProgressStyle(4);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                // The list is cleared and the adapter notified before the new request, so old rows
                // are gone even if the reload fails.
                chatList.clear();
                roomChatAdapter.notifyDataSetChanged();
                // Load-more may have been turned off when an earlier reply reported no more data,
                // so a refresh turns it back on.
                mRecyclerView.setLoadingMoreEnabled(true);
                offset = 0;
                initChatHistory();
                mRecyclerView.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                // Requests the next page from the offset stored by the previous reply.
                initChatHistory();
                mRecyclerView.loadMoreComplete();
            }
        });

        roomChatAdapter = new ClassRoomChatAdapter(getActivity(),chatList);
        mRecyclerView.setAdapter(roomChatAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Closes the screen through AppManager, which registered this activity in
                // onCreate.
                AppManager.getInstance().finishActivity(this);
                break;
        }

    }

    /**
     * Each call shows the progress dialog and posts the current offset as a string. The callback
     * always dismisses the dialog, and only a successful code changes offset, noMoreLessons or
     * chatList.
     */
    public void initChatHistory() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("offset",offset+"");
        String token = LingCeedApplication.getApplication().getmPreferences().getToken();
        HttpClient.getInstance(getActivity()).post(HttpApi.LOAD_CLASSROOM_CHAT, token, params, new HttpCallback() {
            @Override
            public void onSuccess(String entity, String status) throws IOException {
                progressDialog.dismiss();
                JSONObject jsonObject = JSON.parseObject(entity);
                String scode = jsonObject.getString("code");
                if ("000000".equals(scode)) {

                    // The next request starts from this server-supplied offset rather than from
                    // one counted on the client. An Integer result is unboxed here, so this key
                    // has to be present.
                    offset = jsonObject.getJSONObject("data").getInteger("offset");
                    // getBoolean returns a Boolean, so a missing notHaveLessons key makes the
                    // unboxing into noMoreLessons throw.
                    noMoreLessons = jsonObject.getJSONObject("data").getBoolean("notHaveLessons");

                    JSONArray classroomChatHistoryMapList = jsonObject.getJSONObject("data").getJSONArray("classroomChatHistoryMapList");
                    // A missing or empty history array adds nothing but still reports
                    // REQUEST_SUCCESS, so the empty view and the paging checks still run.
                    if (classroomChatHistoryMapList != null) {
                        List<ClassRoomChatBean> chats = JSON.parseArray(classroomChatHistoryMapList.toJSONString(),ClassRoomChatBean.class);
                        if (chats.size() > 0) {
                            chatList.addAll(chats);
                        }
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
}
