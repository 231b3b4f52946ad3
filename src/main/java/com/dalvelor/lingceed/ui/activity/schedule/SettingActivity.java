/*
 * Drives the settings screen: it shows the app version and cache size, and it keeps five
 * server-side reminder switches and one local calendar-sync switch in step with the user. initData
 * fetches the reminder states and updateSwitch pushes single changes. getLessonData loads booked
 * lessons so that calendar events can be written. Every network callback reports back through
 * mHandler, which runs on the main looper and is the only place that changes switch state after a
 * request. The intent extra "type" set to 9 turns the screen into a notification-only view, with a
 * different title and with the version block and sign-out hidden.
 */
package com.dalvelor.lingceed.ui.activity.schedule;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.entity.LessonsBookBean;
import com.dalvelor.lingceed.http.HttpApi;
import com.dalvelor.lingceed.http.HttpCallback;
import com.dalvelor.lingceed.http.HttpClient;
import com.dalvelor.lingceed.ui.LingCeedApplication;
import com.dalvelor.lingceed.ui.activity.BaseActivity;
import com.dalvelor.lingceed.ui.activity.MainActivity;
import com.dalvelor.lingceed.utils.AppManager;
import com.dalvelor.lingceed.utils.CalendarReminderUtils;
import com.dalvelor.lingceed.utils.DialogUtils;
import com.dalvelor.lingceed.utils.FileUtil;
import com.dalvelor.lingceed.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description：设置
 */

public class SettingActivity extends BaseActivity implements View.OnClickListener{
    private TextView sign_out;
    private LinearLayout layout_version_model;
    private TextView version_name;
    private TextView text_file_size;
    private TextView text_clear;
    private TextView text_update_information;

    private Switch switch_26h, switch_12h, switch_2h, switch_15m, switch_5m, switch_calendar;
    /**
     * Raw server values for each reminder switch, filled by initData. An empty or null value means
     * the state is unknown, so onClick rejects taps on that switch.
     */
    private String status_26h, status_12h, status_2h, status_15m, status_5m;
    /**
     * Lessons from the most recent successful getLessonData call, read by the handler's message 35
     * to create calendar events.
     */
    private List<LessonsBookBean> lessonList = new ArrayList<>();
    private int type;
    /**
     * Whether calendar read/write permission is held. It is set in initView and raised to true in
     * onRequestPermissionsResult for request code 42.
     */
    private boolean isPermissions;

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(progressDialog!=null && !isFinishing()){
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_setting);

        // Defaults to 0 when the extra is absent, which gives the full settings layout.
        type = getIntent().getIntExtra("type",0);
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        TextView titleView = (TextView) findViewById(R.id.title_name);
        if(type == 9){
            titleView.setText(R.string.notification_settings);
        }else{
            titleView.setText(R.string.settings);
        }

        sign_out = (TextView) findViewById(R.id.sign_out);
        sign_out.setOnClickListener(this);

        version_name = (TextView)findViewById(R.id.text_version_name);
        try {
            // The installed version name is shown with a "V " prefix. If the package lookup fails,
            // the label keeps its layout text.
            String versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            version_name.setText("V "+versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        switch_26h = (Switch)findViewById(R.id.switch_26h);
        switch_12h = (Switch)findViewById(R.id.switch_12h);
        switch_2h = (Switch)findViewById(R.id.switch_2h);
        switch_15m = (Switch)findViewById(R.id.switch_15m);
        switch_5m = (Switch)findViewById(R.id.switch_5m);
        switch_calendar = (Switch)findViewById(R.id.switch_calendar);
        // The calendar switch is deliberately left out here; it gets its own listener below
        // because it works locally and does not call updateSwitch.
        switch_26h.setOnClickListener(this);
        switch_12h.setOnClickListener(this);
        switch_2h.setOnClickListener(this);
        switch_15m.setOnClickListener(this);
        switch_5m.setOnClickListener(this);

        // Request code 42 must match the calendar branch in onRequestPermissionsResult. Without
        // permission the switch keeps its layout state, and the stored preference is not shown.
        isPermissions = CalendarReminderUtils.checkPermission(this, 42, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        if(isPermissions){
            switch_calendar.setChecked(LingCeedApplication.getApplication().getmPreferences().getScheduleStatus());
        }

        switch_calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A Switch has already flipped its checked state before onClick runs, so
                // isChecked() here is the user's new choice. With no permission the switch is
                // forced back off (isPermissions is false) and an explanation dialog is shown.
                if(!isPermissions){
                    DialogUtils.showSingleButtonDialog(SettingActivity.this,true,null,null,"Authorization Request","Calendar access required for app use. Allow calendar access in \"Settings\"->\"StudyHub\".");
                    switch_calendar.setChecked(isPermissions);
                } else if(switch_calendar.isChecked()){
                    // The preference is saved as on before the lesson request. If that request
                    // fails, the handler flips both the switch and the preference back.
                    LingCeedApplication.getApplication().getmPreferences().setScheduleStatus(true);
                    getLessonData();
                } else {
                    LingCeedApplication.getApplication().getmPreferences().setScheduleStatus(false);
                    // Turning sync off removes calendar events using an empty title and the
                    // application's network time.
                    CalendarReminderUtils.deleteCalendarEvent(SettingActivity.this,"", LingCeedApplication.getApplication().networkTime);
                }
            }
        });

        text_update_information = (TextView)findViewById(R.id.text_update_information);
        text_update_information.setOnClickListener(this);
        // Adds a 12×20 pixel arrow on the right of the row.
        setDrawableRightGo(text_update_information,12,20);

        layout_version_model = (LinearLayout)findViewById(R.id.layout_version_model);
        if(type == 9){
            layout_version_model.setVisibility(View.GONE);
            sign_out.setVisibility(View.GONE);
        } else {
            layout_version_model.setVisibility(View.VISIBLE);
            sign_out.setVisibility(View.VISIBLE);
        }

        text_file_size = (TextView)findViewById(R.id.text_file_size);
        text_clear = (TextView)findViewById(R.id.text_clear);
        // Request code 43 must match the storage branch in onRequestPermissionsResult. The cache
        // size and the clear action are only set up once storage permission is held.
        boolean isPermissionsCache = CalendarReminderUtils.checkPermission(this, 43, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if(isPermissionsCache){
            initCache();
        }
    }

    public void initCache() {
        // Measures the app cache folder and shows its formatted size. The clear button gets its
        // listener only here, so it does nothing until this has run.
        File file = new File(FileUtil.getCacheDir(this));
        String sizeFile = FileUtil.formetFileSize(FileUtil.getFolderSize(file));
        text_file_size.setText(sizeFile);

        text_clear.setOnClickListener(this);

    }

    /**
     * The drawable is drawn width by height pixels.
     */
    public void setDrawableRightGo(TextView textView, int width, int height) {
        // setCompoundDrawables draws with the drawable's own bounds, so setBounds is required;
        // without it the icon would have zero size.
        Drawable drawable = getResources().getDrawable(R.mipmap.go_gray);
        drawable.setBounds(0, 0, width, height);
        textView.setCompoundDrawables(null, null, drawable, null);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.sign_out:
                // Sign-out needs confirmation. On submit it clears the stored token, calls
                // getNetworkTime, raises showRemind, starts MainActivity, and then calls the
                // no-argument AppManager.finishActivity.
                DialogUtils.showTwoButtonDialog(getActivity(), false, getResources().getString(R.string.ok), getResources().getString(R.string.cancel), new DialogUtils.ClickCallback() {
                    @Override
                    public void onSubmit(String tag) {
                        LingCeedApplication.getApplication().getmPreferences().setToken("");
                        LingCeedApplication.getApplication().getNetworkTime();
                        LingCeedApplication.getApplication().showRemind = true;

                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        startActivity(intent);
                        AppManager.getInstance().finishActivity();
                    }
                },null,getResources().getString(R.string.is_exit));

                break;
            case R.id.text_clear:
                // The check compares display text only. After one clear the label reads "0.0MB",
                // so a second tap skips deletion. A cache that formats to exactly "0.0MB" is never
                // deleted.
                if(!text_file_size.getText().toString().equals("0.0MB")){
                    FileUtil.deleteFile(FileUtil.getCacheDir(this));
                    text_file_size.setText("0.0MB");
                }
                break;
            case R.id.text_update_information:
                Intent intent = new Intent(this,VersionInformationActivity.class);
                startActivity(intent);
                break;
            case R.id.switch_26h:
                // If the server state is unknown, the automatic toggle is undone. Otherwise the
                // new state is sent as "OPEN" or "CLOSE". For example, tapping a checked 26H
                // switch leaves it unchecked and sends ("26H", "CLOSE").
                if(TextUtils.isEmpty(status_26h)){
                    switch_26h.setChecked(!switch_26h.isChecked());
                } else {
                    updateSwitch("26H",switch_26h.isChecked()?"OPEN":"CLOSE");
                }

                break;
            case R.id.switch_12h:
                if(TextUtils.isEmpty(status_12h)){
                    switch_12h.setChecked(!switch_12h.isChecked());
                } else {
                    updateSwitch("12H",switch_12h.isChecked()?"OPEN":"CLOSE");
                }

                break;
            case R.id.switch_2h:
                if(TextUtils.isEmpty(status_2h)){
                    switch_2h.setChecked(!switch_2h.isChecked());
                } else {
                    updateSwitch("2H",switch_2h.isChecked()?"OPEN":"CLOSE");
                }

                break;
            case R.id.switch_15m:
                if(TextUtils.isEmpty(status_15m)){
                    switch_15m.setChecked(!switch_15m.isChecked());
                } else {
                    updateSwitch("15M",switch_15m.isChecked()?"OPEN":"CLOSE");
                }

                break;
            case R.id.switch_5m:
                if(TextUtils.isEmpty(status_5m)){
                    switch_5m.setChecked(!switch_5m.isChecked());
                } else {
                    updateSwitch("5M",switch_5m.isChecked()?"OPEN":"CLOSE");
                }

                break;
        }
    }

    public void initData() {
        // Loads all five reminder states in one request with an empty parameter map. Only the
        // token authenticates it.
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        String accessToken = LingCeedApplication.getApplication().getmPreferences().getToken();
        HttpClient.getInstance(getActivity()).post(HttpApi.SETTING_STATUS, accessToken, params, new HttpCallback() {
            @Override
            public void onSuccess(String response, String status) throws IOException {
                progressDialog.dismiss();
                JSONObject json = JSON.parseObject(response);
                // "000000" is the success code checked by every request in this screen. Any other
                // code leads to a request-failed toast, and the switches keep their layout state.
                if ("000000".equals(json.getString("code"))) {
                    status_26h = json.getJSONObject("data").getString("26H");
                    status_12h = json.getJSONObject("data").getString("12H");
                    status_2h = json.getJSONObject("data").getString("2H");
                    status_15m = json.getJSONObject("data").getString("15M");
                    status_5m = json.getJSONObject("data").getString("5M");
                    // The switches are not touched inside the callback; the handler applies the
                    // stored strings on the main thread.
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
     * Handles the results of all three requests on the main thread. REQUEST_SUCCESS applies
     * reminder states, 35 writes calendar events, and REQUEST_FAIL / REQUEST_ERROR show a toast,
     * reverting the calendar switch when msg.obj marks it.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HttpApi.REQUEST_SUCCESS) {
                // Empty means the server sent no value for that key, so the switch is left alone.
                // "CLOSE" unchecks it, and any other non-empty value, such as "OPEN", checks it.
                if(!TextUtils.isEmpty(status_26h)){
                    if(status_26h.equals("CLOSE")){
                        switch_26h.setChecked(false);
                    } else {
                        switch_26h.setChecked(true);
                    }
                }

                if(!TextUtils.isEmpty(status_12h)){
                    if(status_12h.equals("CLOSE")){
                        switch_12h.setChecked(false);
                    } else {
                        switch_12h.setChecked(true);
                    }
                }

                if(!TextUtils.isEmpty(status_2h)){
                    if(status_2h.equals("CLOSE")){
                        switch_2h.setChecked(false);
                    } else {
                        switch_2h.setChecked(true);
                    }
                }

                if(!TextUtils.isEmpty(status_15m)){
                    if(status_15m.equals("CLOSE")){
                        switch_15m.setChecked(false);
                    } else {
                        switch_15m.setChecked(true);
                    }
                }

                if(!TextUtils.isEmpty(status_5m)){
                    if(status_5m.equals("CLOSE")){
                        switch_5m.setChecked(false);
                    } else {
                        switch_5m.setChecked(true);
                    }
                }
            } else if(msg.what == 35){
                for(int i = 0;i < lessonList.size();i++){
                    LessonsBookBean bean = lessonList.get(i);
                    // Lessons whose status contains "Absence" get no calendar event.
                    if(!bean.getStatus().contains("Absence")) {
                        String caltitle = getResources().getString(R.string.calendar_title);
                        // In the reminder text template, "#%" is replaced by the teacher and "##"
                        // by the timezone label. The event is placed at the lesson's time value.
                        String caldes = getResources().getString(R.string.calendar_reminde).replace("#%", bean.getTeacher()).replace("##", bean.getTimezoneShow());
                        CalendarReminderUtils.addCalendarEvent(getActivity(), caltitle, caldes, bean.getLessonTimeLong());
                    }
                }
            } else if (msg.what == HttpApi.REQUEST_FAIL) {
                // Only calendar requests set obj; then the switch and the stored flag are flipped
                // back to undo the user's toggle after the failed load.
                if(msg.obj != null){
                    if(msg.obj.equals("switch_calendar")){
                        switch_calendar.setChecked(!switch_calendar.isChecked());
                        LingCeedApplication.getApplication().getmPreferences().setScheduleStatus(switch_calendar.isChecked());
                    }
                }
                ToastUtils.showToast(SettingActivity.this, getResources().getString(R.string.request_failed));
            } else if (msg.what == HttpApi.REQUEST_ERROR) {
                // Same undo as the failure branch, for transport errors during the lesson load.
                // The reminder requests do not set obj, so for them only the toast appears.
                if (msg.obj != null)  {
                    if(msg.obj.equals("switch_calendar")){
                        switch_calendar.setChecked(!switch_calendar.isChecked());
                        LingCeedApplication.getApplication().getmPreferences().setScheduleStatus(switch_calendar.isChecked());
                    }
                }
                ToastUtils.showToast(SettingActivity.this, getResources().getString(R.string.request_error));
            }
        }
    };

    /**
     * Sends one reminder change, for example type "12H" with status "OPEN". On success nothing is
     * posted, so the switch keeps the user's new position. A non-"000000" code or a false
     * data.submit posts REQUEST_FAIL without obj, which only shows a toast.
     */
    public void updateSwitch(String type, final String status) {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("remindSettingType",type);
        params.put("remindSettingStatus",status);
        String accessToken = LingCeedApplication.getApplication().getmPreferences().getToken();
        HttpClient.getInstance(getActivity()).post(HttpApi.UPDATE_SETTING_STATUS, accessToken, params, new HttpCallback() {
            @Override
            public void onSuccess(String response, String httpStatus) throws IOException {
                progressDialog.dismiss();
                JSONObject json = JSON.parseObject(response);
                if (!"000000".equals(json.getString("code")) || !json.getJSONObject("data").getBoolean("submit")) {
                    mHandler.sendEmptyMessage(HttpApi.REQUEST_FAIL);
                }
            }

            @Override
            public void onError(String httpStatus, String message) {
                progressDialog.dismiss();
                mHandler.sendEmptyMessage(HttpApi.REQUEST_ERROR);
            }
        });
    }

    /**
     * Fetches the booked lessons for calendar sync. It is called when the user turns the calendar
     * switch on, or right after calendar permission is granted.
     */
    public void getLessonData() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        String accessToken = LingCeedApplication.getApplication().getmPreferences().getToken();
        HttpClient.getInstance(getActivity()).post(HttpApi.LESSONS_BOOK_LIST, accessToken, params, new HttpCallback() {
            @Override
            public void onSuccess(String response, String status) throws IOException {
                progressDialog.dismiss();
                JSONObject json = JSON.parseObject(response);
                if ("000000".equals(json.getString("code"))) {
                    JSONArray lessonArray = json.getJSONObject("data").getJSONArray("listLessons");
                    // The list is cleared before it is refilled, so the events written by message
                    // 35 come only from this response. An empty or missing listLessons still posts
                    // 35, which then adds nothing.
                    lessonList.clear();
                    if (lessonArray != null && lessonArray.size() > 0) {
                        List<LessonsBookBean> lessonBeanList = JSON.parseArray(lessonArray.toJSONString(), LessonsBookBean.class);
                        lessonList.addAll(lessonBeanList);
                    }
                    mHandler.sendEmptyMessage(35);
                } else {
                    Message msg = new Message();
                    msg.what = HttpApi.REQUEST_FAIL;
                    // The "switch_calendar" tag tells the handler to undo the calendar toggle and
                    // its stored preference.
                    msg.obj = "switch_calendar";
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onError(String status, String message) {
                progressDialog.dismiss();
                Message msg = new Message();
                msg.what = HttpApi.REQUEST_ERROR;
                msg.obj = "switch_calendar";
                mHandler.sendMessage(msg);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == 42){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The switch is turned on and sync starts without a further tap, as if the user
                // had enabled it.
                isPermissions = true;
                switch_calendar.setChecked(true);
                LingCeedApplication.getApplication().getmPreferences().setScheduleStatus(true);
                getLessonData();
            }
        } else if(requestCode == 43){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initCache();
            }
        }
    }
}
