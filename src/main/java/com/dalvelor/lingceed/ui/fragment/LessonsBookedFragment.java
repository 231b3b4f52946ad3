/*
 * Shows the signed-in user's booked lessons in a pull-to-refresh list and handles the actions on
 * each row: showing the teacher's contact details, cancelling, rescheduling and joining the online
 * classroom. Each network request posts a message code to mHandler, and that handler updates the
 * list, shows dialogs, syncs calendar reminders or opens the classroom link. Cancelling takes two
 * requests: canCancelBooked asks the server which cancel case applies and stores it in CANCEL_TYPE
 * and CANCEL_COUNT. The handler then shows a matching confirmation dialog whose submit calls
 * submitCancel. The list reloads on every onResume.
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
import com.dalvelor.lingceed.entity.LessonsBookBean;
import com.dalvelor.lingceed.http.HttpApi;
import com.dalvelor.lingceed.http.HttpCallback;
import com.dalvelor.lingceed.http.HttpClient;
import com.dalvelor.lingceed.ui.LingCeedApplication;
import com.dalvelor.lingceed.ui.activity.schedule.ReScheduleLessonActivity;
import com.dalvelor.lingceed.ui.adapter.LessonsBookedAdapter;
import com.dalvelor.lingceed.utils.CalendarReminderUtils;
import com.dalvelor.lingceed.utils.DialogUtils;
import com.dalvelor.lingceed.utils.ToastUtils;
import com.dalvelor.lingceed.utils.Utils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LessonsBookedFragment extends BaseFragment {

    private LinearLayout layout_nodata;
    private XRecyclerView mRecyclerView;
    private LessonsBookedAdapter adapter;
    /**
     * The adapter is given this same list instance, so the fragment changes it in place (clear,
     * addAll) and then calls notifyDataSetChanged; assigning a new list would leave the adapter
     * showing the old one.
     */
    private List<LessonsBookBean> dataList = new ArrayList<>();

    /**
     * CANCEL_NAME, CANCEL_TIME, CANCEL_ZONE and LESSON_TIME are copied from the tapped row before
     * canCancelBooked runs, because the dialog text and the calendar deletion that use them happen
     * later, in mHandler and submitCancel.
     */
    private String CANCEL_NAME;
    private String CANCEL_TIME;
    private String CANCEL_ZONE;
    private long LESSON_TIME;
    /**
     * Holds the server's cancelCourseType. The 39 branch of mHandler treats 3 as reload only, 2 as
     * the absence dialog and 1 as the within-24-hours dialogs; any other value, including 0, gets
     * the general cancel dialog.
     */
    private int CANCEL_TYPE = 0;
    /**
     * Set only when the raw response text contains "cancelCourseCount". In case 1 it picks the
     * dialog message: 0, 1 and 2 each have their own message.
     */
    private int CANCEL_COUNT = 0;
    /**
     * Message codes that mHandler dispatches on, next to the HttpApi codes and the literal 39.
     */
    private int ENTER_ROOM_ERROR = 59;
    private int CANCEL_BOOK_SUCCESS = 32;
    private int LINKED_SUCCESS = 25;
    private int LINKED_ERROR = 26;

    /**
     * Booking chosen for cancel. The dialog callbacks read this field when the user submits, not
     * when the dialog is built.
     */
    private String BOOKED_ID;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lessons_book, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume also refreshes the list after ReScheduleLessonActivity returns.
        refreshData();
    }

    public void refreshData(){
        // Skips the reload while the fragment has no activity, since initData passes getActivity()
        // to HttpClient.
        if(getActivity() != null){
            dataList.clear();
            // adapter is still null if this runs before initView.
            if(adapter != null)
                adapter.notifyDataSetChanged();
            // initData appends to dataList, so the list must be cleared first or rows would be
            // duplicated.
            initData();
        }
    }

    private void initView(View view){
        layout_nodata = view.findViewById(R.id.layout_nodata);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        // Only pull-to-refresh is used: the server returns the whole list at once, so there is
        // nothing to page in.
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setLoadingMoreEnabled(false);
        //设置顶部刷新样式
        mRecyclerView.getDefaultRefreshHeaderView().setRefreshTimeVisible(false);//通过代码设置隐藏上次更新时间
        mRecyclerView.setLoadingMoreProgressStyle(7);
        mRecyclerView.setRefreshProgressStyle(4);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                dataList.clear();
                adapter.notifyDataSetChanged();
                // The refresh header is closed at once; progressDialog covers the actual load
                // started by initData.
                mRecyclerView.refreshComplete();
                initData();
            }
            @Override
            public void onLoadMore() {
                mRecyclerView.loadMoreComplete();
            }
        });

        // 列表数据填充
        adapter = new LessonsBookedAdapter(getActivity(), LessonsBookedFragment.this, dataList);
        // 2.设置适配器
        mRecyclerView.setAdapter(adapter);
        // 3.设置注册监听器

        adapter.setShowDialogClickListener(new LessonsBookedAdapter.OnShowDialogClickListener() {
            @Override
            public void onShowDialogClick(View view, int position) {
                LessonsBookBean data = dataList.get(position);
                // When the IM handle and email are the same string, they are shown once under a
                // combined label; otherwise each is shown on its own line.
                if (data.getTeacherIM().equals(data.getTeacherEmail())) {
                    DialogUtils.showNoneButtonDialog(getActivity(), "Skype / " + getResources().getString(R.string.email_colon) + "\n\n" + data.getTeacherEmail());
                } else {
                    DialogUtils.showNoneButtonDialog(getActivity(), "Skype: " + data.getTeacherIM() + "\n\n" + getResources().getString(R.string.email_colon) + " \n" + data.getTeacherEmail());
                }
            }
        });
        adapter.setCancelClickListener(new LessonsBookedAdapter.OnCancelClickListener() {
            @Override
            public void onCancelClick(View view, int position) {
                // Copies the row's details into fields because the dialog built after the server
                // reply cannot reach the row by position any more.
                LessonsBookBean data = dataList.get(position);
                CANCEL_NAME = data.getTeacher();
                CANCEL_TIME = data.getBookLessonTime();
                CANCEL_ZONE = data.getTimezoneShow();
                BOOKED_ID = data.getBookingId();
                LESSON_TIME = data.getLessonTimeLong();
                canCancelBooked(BOOKED_ID);
            }
        });
        adapter.setOnScheduleClickListener(new LessonsBookedAdapter.OnScheduleClickListener() {
            @Override
            public void onScheduleClick(View view, int position) {
                // Passes the booking, teacher, change-times map, plan, time zone and lesson time
                // to the reschedule screen.
                Intent reschedule = new Intent(getActivity(), ReScheduleLessonActivity.class);
                LessonsBookBean data = dataList.get(position);
                reschedule.putExtra("bookingId", data.getBookingId());
                reschedule.putExtra("teacherName", data.getTeacher());
                reschedule.putExtra("ChangeTimesSelect", data.getChangeTimesSelectMap());
                reschedule.putExtra("service_plan", data.getProductName());
                reschedule.putExtra("time_zone", data.getTimezoneShow());
                reschedule.putExtra("lesson_time", data.getLessonTimeLong());
                startActivityForResult(reschedule, 10);
            }
        });
        adapter.setRoomClickListener(new LessonsBookedAdapter.OnRoomClickListener() {
            @Override
            public void onRoomClick(View view, int position) {
                LessonsBookBean data = dataList.get(position);
                // The join action does nothing for rows not flagged to show the join option.
                if (data.isShowJoinClassIn()) {
                    enterClassIn(data.getBookingId());
                }
            }
        });
    }

    /**
     * Loads every booked lesson with only the user token and no other parameters. On code "000000"
     * it appends the parsed rows to dataList and sends REQUEST_SUCCESS. Any other code sends
     * REQUEST_FAIL, and transport errors send REQUEST_ERROR. Each caller clears dataList before
     * calling.
     */
    public void initData() {
        progressDialog.show();
        HashMap<String, String> param = new HashMap<>();
        String token = LingCeedApplication.getApplication().getmPreferences().getToken();
        HttpClient.getInstance(getActivity()).post(HttpApi.LESSONS_BOOK_LIST, token, param, new HttpCallback() {
            @Override
            public void onSuccess(String response, String status) throws IOException {
                progressDialog.dismiss();
                JSONObject jsonObject = JSON.parseObject(response);
                String code = jsonObject.getString("code");
                if ("000000".equals(code)) {
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    JSONArray jsonArr = dataObject.getJSONArray("listLessons");
                    // A missing or empty listLessons array still counts as success, so mHandler
                    // shows the no-data layout.
                    if (jsonArr != null && jsonArr.size() > 0) {
                        List<LessonsBookBean> dataBooked = JSON.parseArray(jsonArr.toJSONString(), LessonsBookBean.class);
                        dataList.addAll(dataBooked);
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
     * First step of cancelling: asks the server which cancel case applies to this booking, stores
     * the answer in CANCEL_TYPE and CANCEL_COUNT, then sends message 39 so mHandler chooses the
     * dialog.
     */
    public void canCancelBooked(String id) {
        progressDialog.show();
        HashMap<String, String> param = new HashMap<>();
        param.put("bookingId", id);
        String token = LingCeedApplication.getApplication().getmPreferences().getToken();
        HttpClient.getInstance(getActivity()).post(HttpApi.CANCEL_BOOKED, token, param, new HttpCallback() {
            @Override
            public void onSuccess(String response, String status) throws IOException {
                progressDialog.dismiss();
                JSONObject jsonObject = JSON.parseObject(response);
                String code = jsonObject.getString("code");
                if ("000000".equals(code)) {
                    CANCEL_TYPE = jsonObject.getJSONObject("data").getInteger("cancelCourseType");
                    // Checked against the raw response text, so a reply without this key leaves
                    // CANCEL_COUNT as it was.
                    if (response.contains("cancelCourseCount")) {
                        CANCEL_COUNT = jsonObject.getJSONObject("data").getInteger("cancelCourseCount");
                    }
                    mHandler.sendEmptyMessage(39);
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
     * Second step of cancelling, called only from the dialogs in mHandler with type 2, 1 or -1
     * taken from the chosen branch. The parameter keys and values are sent exactly as written.
     */
    public void submitCancel(String id, int type) {
        progressDialog.show();
        HashMap<String, String> param = new HashMap<>();
        param.put("bookingId", id);
        param.put("cancalType", "sumbit");
        param.put("cancelCourseType", type + "");
        String token = LingCeedApplication.getApplication().getmPreferences().getToken();
        HttpClient.getInstance(getActivity()).post(HttpApi.SUBMIT_CANCEL, token, param, new HttpCallback() {
            @Override
            public void onSuccess(String response, String status) throws IOException {
                progressDialog.dismiss();
                JSONObject jsonObject = JSON.parseObject(response);
                String code = jsonObject.getString("code");
                // getResources below needs an attached fragment, so a reply after detach is
                // dropped; the progress dialog has already been dismissed above.
                if (!isAdded()) {
                    return;
                }
                if ("000000".equals(code)) {
                    //如果已同步添加日历提醒到手机，则删除
                    if (LingCeedApplication.getApplication().getmPreferences().getScheduleStatus()) {
                        String title = getResources().getString(R.string.calendar_title);
                        CalendarReminderUtils.deleteCalendarEvent(getActivity(), title, LESSON_TIME);
                    }
                    // CANCEL_BOOK_SUCCESS makes mHandler clear and reload the list.
                    mHandler.sendEmptyMessage(CANCEL_BOOK_SUCCESS);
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
     * Asks the server for a classroom link for this booking, sent as lessonId. A non-empty
     * partnerUrl goes to mHandler in the message's obj field.
     */
    public void enterClassIn(String bookingId) {
        progressDialog.show();
        HashMap<String, String> param = new HashMap<>();
        param.put("lessonId", bookingId);
        param.put("deviceType", "3");
        String token = LingCeedApplication.getApplication().getmPreferences().getToken();
        HttpClient.getInstance(getActivity()).post(HttpApi.CLASSIN_URL, token, param, new HttpCallback() {
            @Override
            public void onSuccess(String response, String status) throws IOException {
                progressDialog.dismiss();
                JSONObject jsonObject = JSON.parseObject(response);
                JSONObject dataObject = "000000".equals(jsonObject.getString("code")) ? jsonObject.getJSONObject("data") : null;
                String url = dataObject == null ? null : dataObject.getString("partnerUrl");
                // A refusal, or an empty or missing partnerUrl, sends LINKED_ERROR, which falls
                // back to Utils.gotoClassIn instead of a browser link.
                if (!TextUtils.isEmpty(url)) {
                    // The URL travels in msg.obj because sendEmptyMessage carries only the code.
                    Message msg = new Message();
                    msg.what = LINKED_SUCCESS;
                    msg.obj = url;
                    mHandler.sendMessage(msg);
                } else {
                    mHandler.sendEmptyMessage(LINKED_ERROR);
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
     * Bound to the main looper so network callbacks may post from any thread. Messages that
     * arrive after the fragment detaches are dropped.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (!isAdded()) {
                return;
            }
            super.handleMessage(msg);
            // On a successful load, the empty view is toggled by list size. The list is notified
            // only when it has rows, because on an empty result the caller already notified after
            // clearing.
            if (msg.what == HttpApi.REQUEST_SUCCESS) {
                if (dataList.size() > 0) {
                    layout_nodata.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                } else {
                    layout_nodata.setVisibility(View.VISIBLE);
                }
                // With schedule sync on, each load first calls deleteCalendarEvent with an empty
                // title and the application's networkTime. It then adds one reminder per lesson
                // whose status text does not contain "Absence".
                if (LingCeedApplication.getApplication().getmPreferences().getScheduleStatus()) {
                    CalendarReminderUtils.deleteCalendarEvent(getActivity(), "", LingCeedApplication.getApplication().networkTime);
                    for (int i = 0; i < dataList.size(); i++) {
                        LessonsBookBean data = dataList.get(i);
                        String status = data.getStatus();
                        if (!status.contains("Absence")) {
                            String title = getResources().getString(R.string.calendar_title);
                            // The reminder template's "#%" marker is replaced by the teacher and
                            // "##" by the time zone. For example, teacher "Anna" and zone "GMT+8"
                            // turn "#% at ##" into "Anna at GMT+8".
                            String reminder = getResources().getString(R.string.calendar_reminde).replace("#%", data.getTeacher()).replace("##", data.getTimezoneShow());
                            CalendarReminderUtils.addCalendarEvent(getActivity(), title, reminder, data.getLessonTimeLong());
                        }
                    }
                }
            } else if (msg.what == 39) {
                // Type 3 shows no dialog and simply reloads the list.
                if (CANCEL_TYPE == 3) {
                    dataList.clear();
                    adapter.notifyDataSetChanged();
                    initData();
                } else if (CANCEL_TYPE == 2) {
                    DialogUtils.showTwoButtonDialog(getActivity(), false, getResources().getString(R.string.report_absence), getResources().getString(R.string.take_lesson), new DialogUtils.ClickCallback() {
                        @Override
                        public void onSubmit(String s) {
                            submitCancel(BOOKED_ID, 2);
                        }
                    }, null, getResources().getString(R.string.dont_have_chance));
                } else if (CANCEL_TYPE == 1) {
                    // The count picks the first, second or third within-24-hours message. Any
                    // other count, for example 3, falls back to the first message. All four submit
                    // type 1.
                    if (CANCEL_COUNT == 0) {
                        DialogUtils.showTwoButtonDialog(getActivity(), false, getResources().getString(R.string.cancel_lesson), getResources().getString(R.string.not_cancel), new DialogUtils.ClickCallback() {
                            @Override
                            public void onSubmit(String s) {
                                submitCancel(BOOKED_ID, 1);
                            }
                        }, null, getResources().getString(R.string.within_24_hours_first));
                    } else if (CANCEL_COUNT == 1) {
                        DialogUtils.showTwoButtonDialog(getActivity(), false, getResources().getString(R.string.cancel_lesson), getResources().getString(R.string.not_cancel), new DialogUtils.ClickCallback() {
                            @Override
                            public void onSubmit(String s) {
                                submitCancel(BOOKED_ID, 1);
                            }
                        }, null, getResources().getString(R.string.within_24_hours_second));
                    } else if (CANCEL_COUNT == 2) {
                        DialogUtils.showTwoButtonDialog(getActivity(), false, getResources().getString(R.string.cancel_lesson), getResources().getString(R.string.not_cancel), new DialogUtils.ClickCallback() {
                            @Override
                            public void onSubmit(String s) {
                                submitCancel(BOOKED_ID, 1);
                            }
                        }, null, getResources().getString(R.string.within_24_hours_third));
                    } else {
                        DialogUtils.showTwoButtonDialog(getActivity(), false, getResources().getString(R.string.cancel_lesson), getResources().getString(R.string.not_cancel), new DialogUtils.ClickCallback() {
                            @Override
                            public void onSubmit(String s) {
                                submitCancel(BOOKED_ID, 1);
                            }
                        }, null, getResources().getString(R.string.within_24_hours_first));
                    }
                } else {
                    // The message template is filled with the teacher name and the time followed
                    // by the zone in parentheses. For example, CANCEL_TIME "10:00" and CANCEL_ZONE
                    // "GMT+8" give "10:00 (GMT+8)". This branch submits type -1.
                    String message = String.format(getResources().getString(R.string.without_24_hours), CANCEL_NAME, CANCEL_TIME + " (" + CANCEL_ZONE + ")");
                    DialogUtils.showTwoButtonDialog(getActivity(), false, getResources().getString(R.string.cancel_lesson), getResources().getString(R.string.not_cancel), new DialogUtils.ClickCallback() {
                        @Override
                        public void onSubmit(String s) {
                            submitCancel(BOOKED_ID, -1);
                        }
                    }, null, message);
                }
            } else if (msg.what == CANCEL_BOOK_SUCCESS) {
                // After a successful cancel the list is cleared before initData, which only
                // appends.
                dataList.clear();
                adapter.notifyDataSetChanged();
                initData();
            } else if (msg.what == ENTER_ROOM_ERROR) {
                ToastUtils.showToast(getActivity(), "Failed to enter the room.");
            } else if (msg.what == HttpApi.REQUEST_FAIL) {
                if (isAdded())
                    ToastUtils.showToast(getActivity(), getResources().getString(R.string.request_failed));
            } else if (msg.what == HttpApi.REQUEST_ERROR) {
                if (isAdded())
                    ToastUtils.showToast(getActivity(), getResources().getString(R.string.request_error));
            } else if (msg.what == LINKED_SUCCESS){
                String url = (String) msg.obj;
                if(!TextUtils.isEmpty(url)){
                    // Opens the partner URL with whatever app handles ACTION_VIEW for it.
                    Uri webPage = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, webPage);
                    getActivity().startActivity(intent);
                }
            } else if (msg.what == LINKED_ERROR){
                // Reached when enterClassIn got a refusal or no usable partnerUrl.
                Utils.gotoClassIn(getActivity());
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mRecyclerView != null){
            // Releases the list view's resources. Handler messages that arrive after this are
            // stopped by the isAdded check at the top of handleMessage.
            mRecyclerView.destroy();
            mRecyclerView = null;
        }
    }
}
