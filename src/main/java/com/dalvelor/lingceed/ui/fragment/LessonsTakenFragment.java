/*
 * Shows the user's taken lessons as a paged list with pull-to-refresh and load-more, and opens
 * summary, rating, classroom or recording screens from row clicks. initData posts the current
 * offset, appends the parsed lessons to dataList, stores the server's next offset and posts a
 * result code to mHandler, which updates the views on the main looper. enterClassIn and
 * getLessonWebUrl follow the same path from callback to handler, one for a classroom link and one
 * for a video URL. Each reload from the first page clears dataList, notifies the adapter and
 * resets offset to 0 before calling initData.
 */
package com.dalvelor.lingceed.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.entity.LessonsTakenBean;
import com.dalvelor.lingceed.http.HttpApi;
import com.dalvelor.lingceed.http.HttpCallback;
import com.dalvelor.lingceed.http.HttpClient;
import com.dalvelor.lingceed.ui.LingCeedApplication;
import com.dalvelor.lingceed.ui.activity.WebViewActivity;
import com.dalvelor.lingceed.ui.activity.schedule.LessonSummaryActivity;
import com.dalvelor.lingceed.ui.activity.schedule.RateYourLessonActivity;
import com.dalvelor.lingceed.ui.adapter.LessonsTakenAdapter;
import com.dalvelor.lingceed.utils.ToastUtils;
import com.dalvelor.lingceed.utils.Utils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LessonsTakenFragment extends BaseFragment {

    /**
     * Message codes handled by mHandler: the LINKED pair is sent by enterClassIn and the WEBURL
     * pair by getLessonWebUrl, while ENTER_ROOM_ERROR shows a fixed toast.
     */
    private static final int LINKED_SUCCESS = 25;
    private static final int LINKED_ERROR = 26;
    private static final int ENTER_ROOM_ERROR = 59;
    private static final int WEBURL_SUCCESS = 27;
    private static final int WEBURL_ERROR = 28;

    private LinearLayout layout_nodata;
    private XRecyclerView recyclerView;
    /**
     * The adapter holds this same list, so clearing or appending here changes what it shows once
     * notified, and click positions index into it.
     */
    private List<LessonsTakenBean> dataList = new ArrayList<>();
    private LessonsTakenAdapter adapter;
    /**
     * Sent as the "offset" field and replaced after each successful page by the offset the server
     * returns, so the next load-more asks for the following page.
     */
    private int offset = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lessons_taken, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * Does nothing until initView has created the adapter, so a call made before the view exists
     * loads nothing.
     */
    public void refreshData() {
        if (adapter != null) {
            dataList.clear();
            adapter.notifyDataSetChanged();
            offset = 0;
            initData();
        }
    }

    private void initView(View view) {
        layout_nodata = view.findViewById(R.id.layout_nodata);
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
                dataList.clear();
                adapter.notifyDataSetChanged();
                offset = 0;

                // The refresh header is closed right away, while the request is still running;
                // progressDialog shows the load instead.
                recyclerView.refreshComplete();
                initData();
            }

            @Override
            public void onLoadMore() {
                initData();
                // initData only starts an asynchronous request, so the footer resets before the
                // new page arrives.
                recyclerView.loadMoreComplete();
            }
        });
        // The adapter gets the same dataList instance, which lets notifyDataSetChanged reflect
        // changes made in this fragment.
        adapter = new LessonsTakenAdapter(getActivity(), this, dataList);
        recyclerView.setAdapter(adapter);

        adapter.setOnLessonSummaryClickListener(new LessonsTakenAdapter.OnLessonSummaryClickListener() {
            @Override
            public void onLessonSummaryClick(View v, int position) {
                LessonsTakenBean bean = dataList.get(position);
                Intent intent = new Intent(getActivity(), LessonSummaryActivity.class);
                intent.putExtra("lessonId", bean.getLessonId());
                intent.putExtra("status", bean.getStatus());
                intent.putExtra("teacherPic", bean.getTeacherPic());
                intent.putExtra("lessonTime", bean.getTakenLessonTime());
                intent.putExtra("teacherId", bean.getEncryteacherId());
                intent.putExtra("teacherName", bean.getTeacherName());
                startActivity(intent);
            }
        });

        adapter.setOnRateClickListener(new LessonsTakenAdapter.OnRateClickListener() {
            @Override
            public void onRateClick(View v, int position) {
                LessonsTakenBean bean = dataList.get(position);
                Intent intent = new Intent(getActivity(), RateYourLessonActivity.class);
                intent.putExtra("lessonId", bean.getLessonId());
                intent.putExtra("teacherName", bean.getTeacherName());
                // The time text joins the two getters, so an hour of "10:00" and a day of "Mon"
                // give "10:00 on Mon".
                intent.putExtra("time", bean.getLessonTimeHour() + " on " + bean.getLessonTimeDay());
                // The host activity starts the rating screen with request code 7. The reload in
                // onActivityResult runs only when that result reaches this fragment.
                getActivity().startActivityForResult(intent, 7);
            }
        });

        adapter.setRoomClickListener(new LessonsTakenAdapter.OnRoomClickListener() {
            @Override
            public void onRoomClick(View v, int position) {
                LessonsTakenBean bean = dataList.get(position);
                // Clicks on rows without the join flag are ignored.
                if(bean.isShowJoinClassIn()) {
                    enterClassIn(bean.getLessonId());
                }
            }
        });

        adapter.setVideoClickListener(new LessonsTakenAdapter.OnVideoClickListener() {
            @Override
            public void OnVideoClick(View view, int position) {
                LessonsTakenBean bean = dataList.get(position);
                // A recording URL already in the row opens directly. Otherwise getLessonWebUrl
                // asks the server for one.
                if (!TextUtils.isEmpty(bean.getClassinWebcastUrl())) {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("title", getResources().getString(R.string.class_video));
                    intent.putExtra("url", bean.getClassinWebcastUrl());
                    getActivity().startActivity(intent);
                } else {
                    getLessonWebUrl(bean.getLessonId());
                }
            }
        });
    }

    public void initData() {
        // Both callbacks dismiss this dialog, so it closes whether the request succeeds or fails.
        progressDialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "lesson");
        // The first page sends "0", and each later page sends the offset stored by the previous
        // success.
        map.put("offset", "" + offset);
        String token = LingCeedApplication.getApplication().getmPreferences().getToken();

        HttpClient.getInstance(getActivity()).post(HttpApi.LESSONS_TAKEN_LIST, token, map, new HttpCallback() {
            @Override
            public void onSuccess(String response, String status) throws IOException {
                progressDialog.dismiss();
                JSONObject responseObject = JSON.parseObject(response);
                String code = responseObject.getString("code");
                // Any other code leaves the list unchanged and only shows the request-failed
                // toast.
                if ("000000".equals(code)) {
                    JSONArray dataArray = responseObject.getJSONObject("data").getJSONArray("lessonList");
                    // A missing or empty lessonList adds nothing but still stores the offset and
                    // sends REQUEST_SUCCESS, so an empty first page shows the no-data layout.
                    if (dataArray != null && dataArray.size() > 0) {
                        List<LessonsTakenBean> list = JSON.parseArray(dataArray.toJSONString(), LessonsTakenBean.class);
                        dataList.addAll(list);
                    }
                    // The search covers every loaded page, not just the new one, and stops at the
                    // first completed lesson. For example, [pending, pending, complete] gives
                    // setFirstIndex(2). If no lesson is complete, setFirstIndex is not called.
                    if(dataList.size() > 0) {
                        for(int i = 0; i < dataList.size(); i++) {
                            LessonsTakenBean bean = dataList.get(i);
                            if(bean.isComplete()) {
                                adapter.setFirstIndex(i);
                                break;
                            }
                        }
                    }
                    offset = responseObject.getJSONObject("data").getInteger("offset");
                    // View changes wait for the handler, and only this message makes the new rows
                    // visible.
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
     * Bound to the main looper so network callbacks can post results and have views, toasts and
     * activity starts run on the UI thread. Messages that arrive after the fragment detaches are
     * dropped.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (!isAdded()) {
                return;
            }
            super.handleMessage(msg);
            if (msg.what == HttpApi.REQUEST_SUCCESS) {
                // The adapter is notified only when rows exist. An empty list shows the no-data
                // layout and leaves the list untouched.
                if (dataList.size() > 0) {
                    layout_nodata.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                } else {
                    layout_nodata.setVisibility(View.VISIBLE);
                }
            } else if (msg.what == HttpApi.REQUEST_FAIL) {
                ToastUtils.showToast(getActivity(), getResources().getString(R.string.request_failed));
            } else if (msg.what == ENTER_ROOM_ERROR) {
                ToastUtils.showToast(getActivity(), "Failed to enter the room.");
            } else if (msg.what == HttpApi.REQUEST_ERROR) {
                ToastUtils.showToast(getActivity(), getResources().getString(R.string.request_error));
            } else if (msg.what == LINKED_SUCCESS) {
                // The partner URL is opened through ACTION_VIEW, so any app that handles that URI
                // can take it. An empty URL does nothing here.
                String url = (String) msg.obj;
                if (!TextUtils.isEmpty(url)) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    getActivity().startActivity(intent);
                }
            } else if (msg.what == LINKED_ERROR) {
                // A failed request and a response without a URL both reach this branch.
                Utils.gotoClassIn(getActivity());
            } else if (msg.what == WEBURL_SUCCESS) {
                // Opens the recording URL that getLessonWebUrl found in the in-app web view, using
                // the same title as a row that already has a URL.
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("title", getResources().getString(R.string.class_video));
                intent.putExtra("url", (String) msg.obj);
                getActivity().startActivity(intent);
            } else if (msg.what == WEBURL_ERROR) {
                ToastUtils.showToast(getActivity(), getResources().getString(R.string.no_cless_video));
            }
        }
    };

    public void enterClassIn(String lessonId) {
        progressDialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("lessonId", lessonId);
        map.put("deviceType", "3");
        String token = LingCeedApplication.getApplication().getmPreferences().getToken();
        HttpClient.getInstance(getActivity()).post(HttpApi.CLASSIN_URL, token, map, new HttpCallback() {
            @Override
            public void onSuccess(String response, String status) throws IOException {
                // The dialog is dismissed before the response is parsed, so it closes even if
                // parsing throws.
                progressDialog.dismiss();
                JSONObject responseObject = JSON.parseObject(response);
                // A refusal, or a response without a data object, sends LINKED_ERROR.
                JSONObject dataObject = "000000".equals(responseObject.getString("code")) ? responseObject.getJSONObject("data") : null;
                String url = dataObject == null ? null : dataObject.getString("partnerUrl");
                // Only a non-empty partnerUrl is sent with LINKED_SUCCESS, with the URL carried in
                // message.obj.
                if (!TextUtils.isEmpty(url)) {
                    Message message = new Message();
                    message.what = LINKED_SUCCESS;
                    message.obj = url;
                    mHandler.sendMessage(message);
                } else {
                    mHandler.sendEmptyMessage(LINKED_ERROR);
                }
            }

            @Override
            public void onError(String status, String message) {
                progressDialog.dismiss();
                mHandler.sendEmptyMessage(LINKED_ERROR);
            }
        });
    }

    public void getLessonWebUrl(String lessonId) {
        progressDialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("lessonId", lessonId);
        String token = LingCeedApplication.getApplication().getmPreferences().getToken();
        HttpClient.getInstance(getActivity()).post(HttpApi.LESSON_WEBURL, token, map, new HttpCallback() {
            @Override
            public void onSuccess(String response, String status) throws IOException {
                progressDialog.dismiss();
                JSONObject responseObject = JSON.parseObject(response);
                // The URL is read from the data object first. The raw text check and the empty
                // check then decide between the video and the no-video toast.
                String classinWebcastUrl = responseObject.getJSONObject("data").getString("classinWebcastUrl");
                if (response.contains("classinWebcastUrl") && !TextUtils.isEmpty(classinWebcastUrl)) {
                    Message message = new Message();
                    message.obj = classinWebcastUrl;
                    message.what = WEBURL_SUCCESS;
                    mHandler.sendMessage(message);
                } else {
                    mHandler.sendEmptyMessage(WEBURL_ERROR);
                }
            }

            @Override
            public void onError(String status, String message) {
                progressDialog.dismiss();
                // A failed request gives the same no-video toast as a missing URL.
                mHandler.sendEmptyMessage(WEBURL_ERROR);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 7: request and result code of the lesson rating screen
        if(requestCode == 7 && resultCode == 7) {
            // Repeats the reset in refreshData without its null check on the adapter, so it relies
            // on the view having been created.
            dataList.clear();
            adapter.notifyDataSetChanged();
            offset = 0;
            initData();
        }
    }
}
