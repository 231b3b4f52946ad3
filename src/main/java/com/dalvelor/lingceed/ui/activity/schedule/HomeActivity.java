/*
 * Runs the home screen: three tab fragments sit in one container and are switched by three
 * bottom-bar layouts. During creation it fires network requests for reminder info, user info and
 * the recording prompt. Each HTTP callback posts a message to mHandler, which on the main thread
 * shows dialogs, opens AccountSettingActivity, writes calendar events or forces a tab. Tab state
 * is shared through page (the current index), map (whether each index's fragment was already
 * added) and fragmentList. initView must fill fragmentList and layoutList before setTab or
 * selectFragment run, because both index into them.
 */
package com.dalvelor.lingceed.ui.activity.schedule;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.entity.LessonsBookBean;
import com.dalvelor.lingceed.entity.RemindBean;
import com.dalvelor.lingceed.http.HttpApi;
import com.dalvelor.lingceed.http.HttpCallback;
import com.dalvelor.lingceed.http.HttpClient;
import com.dalvelor.lingceed.ui.LingCeedApplication;
import com.dalvelor.lingceed.ui.activity.BaseActivity;
import com.dalvelor.lingceed.ui.fragment.BookFragment;
import com.dalvelor.lingceed.ui.fragment.MeFragment;
import com.dalvelor.lingceed.ui.fragment.ScheduleFragment;
import com.dalvelor.lingceed.utils.AppManager;
import com.dalvelor.lingceed.utils.CalendarReminderUtils;
import com.dalvelor.lingceed.utils.DialogUtils;
import com.dalvelor.lingceed.utils.ToastUtils;
import com.dalvelor.lingceed.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class HomeActivity extends BaseActivity {
    /**
     * The three fragments are built once when the field is initialised. On a fresh start they fill
     * fragmentList, and setTab, selectFragment, onActivityResult and submitSelectedCourses also
     * call them directly.
     */
    private BookFragment bookFragment = BookFragment.newInstance();
    private ScheduleFragment scheduleFragment = ScheduleFragment.newInstance();
    private MeFragment meFragment = MeFragment.newInstance();

    /**
     * Index of the selected tab: 0 is book, 1 is schedule and 2 is me. It starts at 1, so a fresh
     * start opens the schedule tab. setTab reads the old value before replacing it, to learn which
     * tab is being left.
     */
    private int page = 1;
    /**
     * These what codes share mHandler with 0, 42, 44, 45 and the HttpApi request codes, so any new
     * code must differ from all of them.
     */
    private int ENTER_ROOM_ERROR = 59;
    private int LINKED_SUCCESS = 25;
    private int LINKED_ERROR = 26;

    private FragmentManager fm;
    /**
     * Maps a tab index to whether its fragment has already been added to the FragmentManager.
     * selectFragment adds the fragment when the flag is false and only shows it when the flag is
     * true.
     */
    private Map<Integer, Boolean> map = new HashMap<>();
    private List<Fragment> fragmentList = new ArrayList<>();
    private List<LinearLayout> layoutList = new ArrayList<>();
    /**
     * Set by the first back press and cleared by a timer 2000 ms later. A second press while it is
     * true exits.
     */
    private boolean isExit;
    private int position;
    private int status;
    private float score;

    private int continueStep = 0;
    boolean isFirst = false;
    boolean canUseByCreditRank = false;
    /**
     * Defaults to "0" until getUserInfo overwrites it. It is then forwarded as an extra whenever
     * the handler opens AccountSettingActivity.
     */
    public String checkStudentInformationStatus = "0";
    public String error_type, studentStatus, language;
    public String continueAccountId;
    public boolean ownAccounts;
    private String[] warningBeforeProcessTeachers, warningAfterProcessTeachers, noticeAfterProcessTeachers;
    private int planCount;
    /**
     * Filled by getLessonData with addAll, which appends to what is already there. The message-42
     * branch of mHandler turns these entries into calendar events.
     */
    private List<LessonsBookBean> lessonList = new ArrayList<>();
    /**
     * Stays null until a LoadLessonInfo response contains "data". The message-0 branch checks for
     * null before using it.
     */
    private RemindBean rBean;
    // 底部导航栏切换fragment，避免重复创建fragment

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering with AppManager matters because the reminder dialog, the ClassIn launch and
        // the room error toast all target AppManager's last activity instead of this one.
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_home);
        // Starts before any views exist. Its result only comes back later as message 0, so it does
        // not depend on the layout.
        LoadLessonInfo();
        position = getIntent().getIntExtra("position", 1);
        fm = getSupportFragmentManager();
        // After a restore, page defaults to 0 when missing. The added-flags for tabs 0 to 2 are
        // read back from the keys "0", "1" and "2".
        if (null != savedInstanceState) {
            page = savedInstanceState.getInt("page", 0);
            map.put(0, savedInstanceState.getBoolean("0", false));
            map.put(1, savedInstanceState.getBoolean("1", false));
            map.put(2, savedInstanceState.getBoolean("2", false));
            // Rebuilds fragmentList from the fragments the FragmentManager re-created, so those
            // existing instances are used instead of the fresh field instances. Each type goes in
            // at a fixed index when the list is already long enough; otherwise it is appended.
            List<Fragment> fragments = fm.getFragments();
            fragmentList.clear();
            if (fragments != null && fragments.size() > 0) {
                for (Fragment fragment : fragments) {
                    if (fragment instanceof BookFragment) {
                        if (fragmentList.size() > 0) {
                            fragmentList.add(1, fragment);
                        } else {
                            fragmentList.add(fragment);
                        }
                    } else if (fragment instanceof ScheduleFragment) {
                        if (fragmentList.size() > 1) {
                            fragmentList.add(2, fragment);
                        } else {
                            fragmentList.add(fragment);
                        }
                    } else if (fragment instanceof MeFragment) {
                        if (fragmentList.size() > 2) {
                            fragmentList.add(3, fragment);
                        } else {
                            fragmentList.add(fragment);
                        }

                    }
                }
            }
        }
        // initView must come before the requests below, because a REQUEST_SUCCESS message can call
        // setTab(2), which reads layoutList, the text views and fragmentList.
        initView();
        getUserInfo();
        isShowRecordDialog();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (null != intent) {
            // Falls back to 1 (schedule) when the extra is absent. Any value above 2, for example
            // 4, is also reset to 1 before it reaches setTab.
            position = intent.getIntExtra("position", 1);
            // 页面校验，防止下标越界
            if (position > 2) {
                position = 1;
            }
            setTab(position);
        }
    }

    /**
     * Bound in initView. setTab and resetTextView recolour them to mark the selected tab.
     */
    TextView text_book,text_schedule,text_me;
    LinearLayout one,two,three;
    private void initView() {
        text_book = findViewById(R.id.text_book);
        text_schedule = findViewById(R.id.text_schedule);
        text_me = findViewById(R.id.text_me);
        one = findViewById(R.id.one);
        two = findViewById(R.id.two);
        three = findViewById(R.id.three);

        // The order of the layouts defines the tab index: one is 0, two is 1 and three is 2. This
        // matches the order of fragments in fragmentList.
        layoutList.add(one);
        layoutList.add(two);
        layoutList.add(three);
        // When restored flags exist, only fragments not marked as added are inserted at their
        // index. A fresh start inserts all three at 0, 1 and 2.
        if (map.size() != 0) {//fragment状态保存值不为空的话，赋值给原来的
            if (!map.get(0)) {
                fragmentList.add(0, bookFragment);
            }
            if (!map.get(1)) {
                fragmentList.add(1, scheduleFragment);
            }
            if (!map.get(2)) {
                fragmentList.add(2, meFragment);
            }
        } else {
            fragmentList.add(0, bookFragment);
            fragmentList.add(1, scheduleFragment);
            fragmentList.add(2, meFragment);
        }
        // page is 1 on a fresh start and the restored value otherwise.
        initData(page);
    }

    private void initData(int page) {
        for (int i = 0; i < layoutList.size(); i++) {
            layoutList.get(i).setSelected(false);
            // Every tab's added-flag is set back to false here, so the selectFragment call reached
            // through setTab takes its add branch for the selected tab.
            map.put(i, false);
            if (i == page) {
                layoutList.get(i).setSelected(true);
                if (i == 0){
                    text_schedule.setTextColor(getResources().getColor(R.color.text_gray));
                }else if (i == 1){
                    text_book.setTextColor(getResources().getColor(R.color.text_gray));
                } else {
                    text_me.setTextColor(getResources().getColor(R.color.text_gray));
                }
            }
            // Each listener keeps its own index, so a tap knows its tab without looking at the
            // view.
            layoutList.get(i).setOnClickListener(new ItemClickListener(i));
        }
        setTab(page);
    }

    private void setTab(int i) {
        // Leaving the book tab while bookFragment.byTime still has pending picks opens the confirm
        // dialog instead of switching. For example, with page 0 and picks pending, tapping tab 2
        // leaves page at 0; the switch happens only from the dialog's cancel callback.
        if (page == 0 && i != 0 && null != bookFragment && null != bookFragment.byTime && bookFragment.byTime.hasPendingPicks() ) {
            submitSelectedCourses(i);
            return;
        }
        // page must be updated before the loop, because both the tab == page test and
        // selectFragment(page) use the new value.
        page = i;
        for (int tab = 0; tab < layoutList.size(); tab++) {
            layoutList.get(tab).setSelected(false);
            // 选中就这样做去执行
            if (tab == page) {
                // All three labels are turned gray first, so only the newly selected one ends up
                // orange.
                resetTextView();
                layoutList.get(tab).setSelected(true);
                if (page == 0) {
                    if (null != bookFragment) {
                        // Runs every time the book tab is selected, whether its fragment is being
                        // added or shown again.
                        bookFragment.refreshTime();
                    }
                    text_book.setTextColor(getResources().getColor(R.color.orange));
                } else if (page == 1) {
                    text_schedule.setTextColor(getResources().getColor(R.color.orange));
                } else {
                    text_me.setTextColor(getResources().getColor(R.color.orange));
                }
            }
        }
        selectFragment(page);
    }

    public void resetTextView() {
        text_book.setTextColor(getResources().getColor(R.color.text_gray));
        text_schedule.setTextColor(getResources().getColor(R.color.text_gray));
        text_me.setTextColor(getResources().getColor(R.color.text_gray));
    }

    /**
     * 对布局进行切换。
     */
    private void selectFragment(int index) {
        // Walks every fragment. Every fragment except the target is hidden, each in its own
        // transaction, and only the target is added or shown.
        for (int i = 0; i < fragmentList.size(); i++) {
            if (i == index) {
                if (map.get(index)) {//是否添加过，添加过就直接显示，否则添加
                    // When a fragment is shown again, the schedule fragment is sent back to its
                    // sub-tab 0 and meFragment.onResume is called directly. Showing a hidden
                    // fragment does not move it through its lifecycle.
                    if (i == 1) {
                        scheduleFragment.setTab(0);
                    } else if (i == 2) {
                        meFragment.onResume();
                    }
                    fm.beginTransaction().show(fragmentList.get(index)).commit();
                } else {
                    // The flag is set before the add commits, so the next selection of this index
                    // shows the fragment instead of adding a second copy.
                    map.put(index, true);
                    fm.beginTransaction().add(R.id.frame_layout_main, fragmentList.get(index)).
                            show(fragmentList.get(index)).commit();
                }
            } else {
                fm.beginTransaction().hide(fragmentList.get(i)).commit();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for every key code, so no key reaches the default Activity handling. Only
        // back does anything here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();      //调用双击退出函数
        }
        return true;
    }

    /**
     * 双击退出函数
     */
    private void exitBy2Click() {
        // The first press shows a toast and arms a 2000 ms timer that clears isExit. A second
        // press inside that window finishes through AppManager and then ends the process with
        // System.exit(0).
        if (!isExit) {
            isExit = true; // 准备退出
            ToastUtils.showToast(this, getResources().getString(R.string.press_exit));
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            }, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务
        } else {
            AppManager.getInstance().finishActivity();
            System.exit(0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result is forwarded only when the request and result codes both equal 7 (to
        // scheduleFragment) or both equal 19 (to bookFragment). Any other pair is ignored.
        if (requestCode == 7 && resultCode == 7) {
            scheduleFragment.onActivityResult(requestCode, resultCode, data);
        }else if (requestCode == 19 && resultCode == 19) {
            bookFragment.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Fields in the response are read only when their key appears in the raw text; error_type is
     * the one field read with no such check, and a missing one routes nowhere.
     */
    public void getUserInfo() {
        HashMap<String, String> params = new HashMap<>();
        String token = LingCeedApplication.getApplication().getmPreferences().getToken();
        HttpClient.getInstance(this).post(HttpApi.USER_INFO, token, params,
                new HttpCallback() {
                    @Override
                    public void onSuccess(String response, String status) {
                        JSONObject jsonObject = JSON.parseObject(response);
                        String code = jsonObject.getString("code");
                        // "000000" is the success code in every response handler here. Any other
                        // code posts REQUEST_FAIL, and onError posts nothing for this request.
                        if ("000000".equals(code)) {
                            error_type = jsonObject.getJSONObject("data").getString("error_type");
                            if (response.contains("studentId")) {
                                // studentId and studentTeachingCenter go into the shared
                                // preferences. The other fields are kept on this activity for
                                // mHandler and ItemClickListener to read.
                                LingCeedApplication.getApplication().getmPreferences().setUserId(jsonObject.getJSONObject("data").getString("studentId"));
                            }
                            if (response.contains("studentStatus")) {
                                studentStatus = jsonObject.getJSONObject("data").getString("studentStatus");
                            }
                            if (response.contains("ownAccounts")) {
                                ownAccounts = jsonObject.getJSONObject("data").getBoolean("ownAccounts");
                            }

                            if (response.contains("studentTeachingCenter")) {
                                LingCeedApplication.getApplication().getmPreferences().setStudentCenter(jsonObject.getJSONObject("data").getString("studentTeachingCenter"));
                            }
                            if (response.contains("checkStudentInformationStatus")) {
                                checkStudentInformationStatus = jsonObject.getJSONObject("data").getString("checkStudentInformationStatus");
                            }
                            // The message is sent only after all fields are assigned, so the
                            // handler's routing on error_type and studentStatus sees the new
                            // values.
                            mHandler.sendEmptyMessage(HttpApi.REQUEST_SUCCESS);
                        } else {
                            mHandler.sendEmptyMessage(HttpApi.REQUEST_FAIL);
                        }
                    }

                    @Override
                    public void onError(String status, String message) {
                    }
                });
    }

    /**
     * Posts with empty parameters and ignores both the response and any error. It is called from
     * the "not update" button in showDialog.
     */
    public void changeInfoStatus() {
        HashMap<String, String> params = new HashMap<>();
        String token = LingCeedApplication.getApplication().getmPreferences().getToken();
        HttpClient.getInstance(this).post(HttpApi.UPDATE_STATUS, token, params,
                new HttpCallback() {
                    @Override
                    public void onSuccess(String response, String status) {

                    }

                    @Override
                    public void onError(String status, String message) {
                    }
                });
    }

    /**
     * Called from cancelClickListener. Only a "000000" response posts message 35.
     */
    public void changeCreditPoints() {
        HashMap<String, String> params = new HashMap<>();
        String token = LingCeedApplication.getApplication().getmPreferences().getToken();
        HttpClient.getInstance(this).post(HttpApi.CHANGES_CONFIRM, token, params,
                new HttpCallback() {
                    @Override
                    public void onSuccess(String response, String status) {
                        JSONObject jsonObject = JSON.parseObject(response);
                        String code = jsonObject.getString("code");
                        if ("000000".equals(code)) {
                            mHandler.sendEmptyMessage(35);
                        }
                    }

                    @Override
                    public void onError(String status, String message) {
                    }
                });
    }

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0){
                // The reminder needs rBean, a positive networkTime and networkTime in the
                // half-open range from min to max lesson time. For example, with min 100 and max
                // 200, 150 qualifies but 200 does not.
                if (rBean != null && LingCeedApplication.getApplication().networkTime > 0
                        && LingCeedApplication.getApplication().networkTime >= rBean.getMin_lessonTime()
                        && LingCeedApplication.getApplication().networkTime < rBean.getMax_lessonTime()) {
                    if (LingCeedApplication.getApplication().showRemind == true){
                        // showRemind is an application-wide one-shot flag. It is cleared before
                        // the dialog opens, so later message-0 deliveries do not show the dialog
                        // again.
                        LingCeedApplication.getApplication().showRemind = false;
                        if (rBean.isClassIn()){
                            // Only ClassIn lessons get the dialog. Submitting it calls
                            // enterClassIn with the reminder's lessonId against whatever activity
                            // is currently on top.
                            DialogUtils.showRemindDialog(AppManager.getInstance().getLastActivity(), rBean.getClassroomTime(), rBean.getTeacherName(), new DialogUtils.ClickCallback() {
                                @Override
                                public void onSubmit(String value) {
                                    enterClassIn(AppManager.getInstance().getLastActivity(), rBean.getLessonId());
                                }
                            });
                        }
                    }
                }
            } else {
                Intent intent = null;
                if (msg.what == HttpApi.REQUEST_SUCCESS) {
                    // PERSONAL, SCHEDULING and LESSON open AccountSettingActivity at positions 1,
                    // 2 and 3. NOT_UPDATED instead stores position 4 and asks through showDialog.
                    if ("PERSONAL".equals(error_type)) {
                        intent = new Intent(HomeActivity.this, AccountSettingActivity.class);
                        intent.putExtra("noChange", true);
                        intent.putExtra("position", 1);
                    } else if ("SCHEDULING".equals(error_type)) {
                        intent = new Intent(HomeActivity.this, AccountSettingActivity.class);
                        intent.putExtra("noChange", true);
                        intent.putExtra("position", 2);
                    } else if ("LESSON".equals(error_type)) {
                        intent = new Intent(HomeActivity.this, AccountSettingActivity.class);
                        intent.putExtra("noChange", true);
                        intent.putExtra("position", 3);
                    } else if ("NOT_UPDATED".equals(error_type)) {
                        position = 4;
                        showDialog();
                    }
                    if (null != intent) {
                        intent.putExtra("checkStudentInformationStatus", checkStudentInformationStatus);
                        startActivity(intent);
                    }

                    // For any of these five statuses the me tab (2) is forced unless it is already
                    // showing. ItemClickListener blocks taps for the same five statuses, so the
                    // user stays on that tab.
                    if (!TextUtils.isEmpty(studentStatus) && ("REGISTERED".equals(studentStatus) || "CANCELED".equals(studentStatus) || "EXPIRED".equals(studentStatus)
                            || "DEACTIVATED".equals(studentStatus) || "NO_AVAILABLE".equals(studentStatus)) && page != 2) {
                        setTab(2);
                    }
                } else if (msg.what == 42){
                    // Sent by getLessonData. Existing events are cleared first, and then one event
                    // is added per lesson whose status does not contain "Absence", timed at
                    // getLessonTimeLong.
                    CalendarReminderUtils.deleteCalendarEvent(getActivity(),"", LingCeedApplication.getApplication().networkTime);
                    for (int i = 0; i < lessonList.size(); i++){
                        LessonsBookBean b = lessonList.get(i);
                        if (!b.getStatus().contains("Absence")){
                            String title = getResources().getString(R.string.calendar_title);
                            String teacher = TextUtils.isEmpty(b.getTeacher()) ? "" : b.getTeacher();
                            String center = TextUtils.isEmpty(b.getProductName()) ? "" : b.getProductName();
                            String time = TextUtils.isEmpty(b.getTimezoneShow()) ? "" : b.getTimezoneShow();
                            String desc = getResources().getString(R.string.calendar_reminde);
                            // The description template gets the teacher name at "#%" and the time
                            // text at "##". A missing value becomes an empty string, so a template
                            // "#% at ##" with teacher X and time 10:00 yields "X at 10:00".
                            desc = desc.replace("#%", teacher);

                            desc = desc.replace("##", time);
                            CalendarReminderUtils.addCalendarEvent(getActivity(), title, desc, b.getLessonTimeLong());
                        }
                    }
                } else if (msg.what == 44){
                    // Sent by isShowRecordDialog. The option the user picks goes straight to
                    // updateRecord.
                    DialogUtils.showVideoRecordDialog(HomeActivity.this, true, new DialogUtils.ClickCallback() {
                        @Override
                        public void onSubmit(String value) {
                            updateRecord(value);
                        }
                    });
                } else if (msg.what == 45){
                    // Sent by updateRecord with the chosen option as msg.obj. "1" and "2" pick
                    // their own titles, and any other value keeps the not-recorded title.
                    // language, stored by isShowRecordDialog, chooses the _cn strings when it is
                    // "zh".
                    String title = language.equals("zh") ? getResources().getString(R.string.not_recorded_cn)  : getResources().getString(R.string.not_recorded);
                    if (String.valueOf(msg.obj).equals("1")){
                        title = language.equals("zh") ? getResources().getString(R.string.replay_schedule_cn) : getResources().getString(R.string.replay_schedule);
                    } else if (String.valueOf(msg.obj).equals("2")){
                        title = language.equals("zh") ? getResources().getString(R.string.teacher_send_cn) : getResources().getString(R.string.teacher_send);
                    }
                    DialogUtils.showSingleButtonDialog(HomeActivity.this, false, language.equals("zh") ?
                            getResources().getString(R.string.ok) : getResources().getString(R.string.ok),null, title);
                } else if (msg.what == HttpApi.REQUEST_FAIL) {
                    ToastUtils.showToast(HomeActivity.this, getResources().getString(R.string.request_failed));
                } else if (msg.what == HttpApi.REQUEST_ERROR) {
                    ToastUtils.showToast(HomeActivity.this, getResources().getString(R.string.request_error));
                } else if (msg.what == LINKED_SUCCESS) {
                    // The partnerUrl from enterClassIn is opened with ACTION_VIEW from the top
                    // activity. An empty string or no top activity results in nothing being
                    // opened.
                    String data = (String) msg.obj;
                    if (!TextUtils.isEmpty(data)) {
                        Uri uri = Uri.parse(data);
                        Intent intentClassIn = new Intent(Intent.ACTION_VIEW, uri);
                        if (AppManager.getInstance().getLastActivity() != null) {
                            AppManager.getInstance().getLastActivity().startActivity(intentClassIn);
                        }
                    }
                } else if (msg.what == LINKED_ERROR) {
                    // Fallback for a refused request, an empty or missing URL, or a network error
                    // in enterClassIn.
                    Utils.gotoClassIn(AppManager.getInstance().getLastActivity());
                } else if (msg.what == ENTER_ROOM_ERROR) {
                    ToastUtils.showToast(AppManager.getInstance().getLastActivity(), "Failed to enter the room.");
                }
            }
        }
    };

    DialogUtils.ClickCallback cancelClickListener = new DialogUtils.ClickCallback() {
        @Override
        public void onSubmit(String value) {
            changeCreditPoints();
        }
    };

    class ItemClickListener implements View.OnClickListener {
        /**
         * Fixed at construction in initData to the position of the layout this listener is
         * attached to.
         */
        private int index;

        public ItemClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View view) {
            // The keyboard is hidden before any dialog or tab change.
            Utils.hideSoftKeyboard(HomeActivity.this);
            // Each of the five blocked statuses shows an attention dialog with a status-specific
            // message instead of switching tabs. An empty or unlisted status switches normally.
            if (!TextUtils.isEmpty(studentStatus)) {
                if ("REGISTERED".equals(studentStatus)) {
                    DialogUtils.showSingleEmailDialog(HomeActivity.this, true, "support@school.example", null, null,
                            getResources().getString(R.string.attention), getResources().getString(R.string.enrolled_students));
                } else if ("CANCELED".equals(studentStatus)) {
                    DialogUtils.showSingleEmailDialog(HomeActivity.this, true, "support@school.example",null, null,
                            getResources().getString(R.string.attention), getResources().getString(R.string.drop_out));
                } else if ("EXPIRED".equals(studentStatus)) {
                    DialogUtils.showSingleEmailDialog(HomeActivity.this, true, "support@school.example",null, null,
                            getResources().getString(R.string.attention), getResources().getString(R.string.overdue_students));
                } else if ("DEACTIVATED".equals(studentStatus)) {
                    DialogUtils.showSingleEmailDialog(HomeActivity.this, true, "support@school.example",null, null,
                            getResources().getString(R.string.attention), getResources().getString(R.string.suspended_students));
                } else if ("NO_AVAILABLE".equals(studentStatus)) {
                    DialogUtils.showSingleEmailDialog(HomeActivity.this, true, "support@school.example", null,null,
                            getResources().getString(R.string.attention), getResources().getString(R.string.no_available));
                } else {
                    setTab(index);
                }
            } else {
                setTab(index);
            }
        }
    }

    public void getLessonData() {
        // The progress dialog is dismissed on both the success path and the error path.
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        String token = LingCeedApplication.getApplication().getmPreferences().getToken();
        HttpClient.getInstance(getActivity()).post(HttpApi.LESSONS_BOOK_LIST, token, params,
                new HttpCallback() {
                    @Override
                    public void onSuccess(String response, String status) throws IOException {
                        progressDialog.dismiss();
                        JSONObject jsonObject = JSON.parseObject(response);
                        String code = jsonObject.getString("code");
                        if ("000000".equals(code)) {
                            JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("listLessons");
                            if (null != jsonArray) {
                                if (jsonArray.size() > 0) {
                                    List<LessonsBookBean> listBook = JSON.parseArray(jsonArray.toJSONString(), LessonsBookBean.class);
                                    // Lessons are appended to lessonList; nothing removes the
                                    // entries it already holds. Message 42 is still sent when the
                                    // array is missing or empty, so the calendar clean-up still
                                    // runs.
                                    lessonList.addAll(listBook);
                                }
                            }
                            mHandler.sendEmptyMessage(42);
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

    public void LoadLessonInfo() {
        String token = LingCeedApplication.getApplication().getmPreferences().getToken();
        HashMap<String, String> param =  new HashMap<>();
        HttpClient.getInstance(this).post(HttpApi.REMIND_INFO, token, param,
                new HttpCallback() {
                    @Override
                    public void onSuccess(String response, String status) {
                        JSONObject jsonObject = JSON.parseObject(response);
                        // The raw text is tested for "data" rather than the parsed object. Message
                        // 0 is posted either way, and the handler's null check covers a missing
                        // rBean.
                        if (response.contains("data")) {
                            rBean = JSON.parseObject(jsonObject.getJSONObject("data").toJSONString(), RemindBean.class);
                        }
                        mHandler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onError(String status, String message) {
                    }
                });
    }

    public void enterClassIn(Context context, String lessonId) {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        // The lesson id and a fixed deviceType of "3" are the only parameters.
        params.put("lessonId", lessonId);
        params.put("deviceType", "3");
        String token = LingCeedApplication.getApplication().getmPreferences().getToken();
        HttpClient.getInstance(context).post(HttpApi.CLASSIN_URL, token, params,
                new HttpCallback() {
                    @Override
                    public void onSuccess(String response, String status) throws IOException {
                        // The dialog is dismissed before parsing, so it closes whichever outcome
                        // follows.
                        progressDialog.dismiss();
                        JSONObject jsonObject = JSON.parseObject(response);
                        // A refusal, or an empty or missing partnerUrl, is treated the same as a
                        // network error: all fall back to Utils.gotoClassIn.
                        JSONObject dataObject = "000000".equals(jsonObject.getString("code")) ? jsonObject.getJSONObject("data") : null;
                        String url = dataObject == null ? null : dataObject.getString("partnerUrl");
                        if (!TextUtils.isEmpty(url)) {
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
                        mHandler.sendEmptyMessage(LINKED_ERROR);
                    }
                });
    }

    public void isShowRecordDialog() {
        // The progress dialog is dismissed on every path except that nothing is posted for
        // "000001".
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        String token = LingCeedApplication.getApplication().getmPreferences().getToken();
        HttpClient.getInstance(getActivity()).post(HttpApi.RECORD_STATUS, token, params,
                new HttpCallback() {
                    @Override
                    public void onSuccess(String response, String status) {
                        progressDialog.dismiss();
                        JSONObject jsonObject = JSON.parseObject(response);
                        String code = jsonObject.getString("code");
                        if ("000000".equals(code)) {
                            // Only when show equals "true" is language stored, and message 45
                            // depends on that value. Any other show value posts REQUEST_FAIL.
                            if (jsonObject.getJSONObject("data").getString("show").equals("true")){
                                language = jsonObject.getJSONObject("data").getString("language");
                                mHandler.sendEmptyMessage(44);
                            } else {
                                mHandler.sendEmptyMessage(HttpApi.REQUEST_FAIL);
                            }
                        } else if ("000001".equals(code)) {// 不提示
                        } else { // 失败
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

    public void updateRecord(String recordOption) {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        // The option is sent as classinRecordVideo and echoed back as msg.obj, so the handler can
        // pick the matching title.
        params.put("classinRecordVideo", recordOption);
        String token = LingCeedApplication.getApplication().getmPreferences().getToken();
        HttpClient.getInstance(getActivity()).post(HttpApi.UPDATE_RECORD, token, params,
                new HttpCallback() {
                    @Override
                    public void onSuccess(String response, String status) {
                        progressDialog.dismiss();
                        JSONObject jsonObject = JSON.parseObject(response);
                        String code = jsonObject.getString("code");
                        if ("000000".equals(code)) {
                            Message message = new Message();
                            message.what = 45;
                            message.obj = recordOption;
                            mHandler.sendMessage(message);
                        } else { // 失败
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

    public void showDialog() {
        // Two buttons: the update button opens AccountSettingActivity at position 4, and the
        // not-update button calls changeInfoStatus.
        DialogUtils.showTwoButtonDialog(this, false, getResources().getString(R.string.update), getResources().getString(R.string.not_update), new DialogUtils.ClickCallback() {
            @Override
            public void onSubmit(String value) {
                Intent intent = new Intent(HomeActivity.this, AccountSettingActivity.class);
                intent.putExtra("noChange", true);
                intent.putExtra("position", 4);
                startActivity(intent);
            }
        }, new DialogUtils.ClickCallback() {
            @Override
            public void onSubmit(String value) {
                changeInfoStatus();
            }
        }, getResources().getString(R.string.update_person_info));
    }

    public void submitSelectedCourses(int i) {
        DialogUtils.showTwoButtonDialog(this, false, getResources().getString(R.string.confirm), getResources().getString(R.string.cancel),
                new DialogUtils.ClickCallback() {
                    @Override
                    public void onSubmit(String value) {
                        // Confirming submits the pending lessons and does not switch tabs, so page
                        // stays 0.
                        if (null != bookFragment) {
                            bookFragment.byTime.submitLessons();
                        }
                    }
                }, new DialogUtils.ClickCallback() {
            @Override
            public void onSubmit(String value) {
                // Cancelling resets byTime's selection state (the list, seven per-day counters and
                // the selected count) and hides its submit button. setTab(i) then runs with page
                // still 0, so it checks hasPendingPicks again before switching.
                bookFragment.byTime.primaryLessonList.clear();
                bookFragment.byTime.checkedDayLessonNum = new int[]{0, 0, 0, 0, 0, 0,0 };
                bookFragment.byTime.nowSelectLessonConut = 0;
                bookFragment.byTime.submit.setVisibility(View.GONE);
                setTab(i);
                page  = i;
            }
        }, getResources().getString(R.string.is_submit));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lesson data is fetched only for request code 42, when the first permission was granted
        // and the stored schedule status is true.
        if (requestCode == 42 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            if (LingCeedApplication.getApplication().getmPreferences().getScheduleStatus()){
                getLessonData();
            }
        }
    }

    @Override
    public Activity getActivity() {
        // Returns this activity. HttpClient.getInstance and the CalendarReminderUtils calls use it
        // as their context.
        return this;
    }
}
