/*
 * Lets a user move a booked lesson to another time chosen from a list that the caller passes in.
 * onCreate reads the booking id, teacher name, selectable times, time zone and old lesson time
 * from the intent, and initView shows the first time as the default. Confirm maps the shown label
 * back to its time value and posts it with the booking id. The HTTP callback may move the device
 * calendar reminder, then signals mHandler, which shows a toast on the main thread and, on
 * success, returns result code 10 and closes the screen.
 */
package com.dalvelor.lingceed.ui.activity.schedule;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.entity.LessonsBookBean;
import com.dalvelor.lingceed.http.HttpApi;
import com.dalvelor.lingceed.http.HttpCallback;
import com.dalvelor.lingceed.http.HttpClient;
import com.dalvelor.lingceed.ui.LingCeedApplication;
import com.dalvelor.lingceed.ui.activity.BaseActivity;
import com.dalvelor.lingceed.utils.AppManager;
import com.dalvelor.lingceed.utils.CalendarReminderUtils;
import com.dalvelor.lingceed.utils.DialogUtils;
import com.dalvelor.lingceed.utils.StringUtils;
import com.dalvelor.lingceed.utils.ToastUtils;
import com.dalvelor.lingceed.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReScheduleLessonActivity extends BaseActivity implements View.OnClickListener{
    private TextView text_postpone, text_time, text_email;
    private Button button_confirm, button_cancel;
    private String bookingId, teacherName, service_plan, time_zone;
    /**
     * Times the lesson may be moved to; each pairs a display label (getShowTime) with the time
     * value sent to the server (getTime).
     */
    private LessonsBookBean.TimesSelect[] changeTimesSelectMap;
    /**
     * Start of the lesson as booked, used to find and delete its calendar reminder; it is 0 when
     * the intent lacks the extra.
     */
    private Long lesson_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_reschedule_lesson);
        bookingId = getIntent().getStringExtra("bookingId");
        teacherName = getIntent().getStringExtra("teacherName");
        changeTimesSelectMap = (LessonsBookBean.TimesSelect[]) getIntent().getSerializableExtra("ChangeTimesSelect");
        service_plan = getIntent().getStringExtra("service_plan");
        time_zone = getIntent().getStringExtra("time_zone");
        lesson_time = getIntent().getLongExtra("lesson_time", 0L);
        initView();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView)findViewById(R.id.title_name)).setText(R.string.reschedule_lesson);
        text_postpone = (TextView)findViewById(R.id.text_postpone);
        String postponeText = getResources().getString(R.string.postpone_to);
        text_postpone.setText(postponeText.replace("#%", teacherName));
        text_time = (TextView)findViewById(R.id.text_time);
        Utils.setDrawableRight(this, text_time, 30, 18, R.mipmap.triangle_down);
        // The first option is preselected, so the intent must carry a non-null array with at least
        // one entry.
        text_time.setText(changeTimesSelectMap[0].getShowTime());
        text_time.setOnClickListener(this);

        text_email = (TextView)findViewById(R.id.text_email);
        String emailText = text_email.getText().toString();

        // the e-mail part of the text becomes a clickable mailto link
        int end = emailText.length() - 8;
        // Colours the span from index 22 up to eight characters before the end of the text and
        // makes it clickable; for a 40-character text that is indices 22 to 32.
        StringUtils.setTextColor(text_email, 22, end, new StringUtils.TextClickCallback() {
            @Override
            public void ClickCallback() {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SENDTO);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse("mailto:" + getResources().getString(R.string.email_address)));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No mail app: the address stays on screen.
                }
            }
        });

        button_confirm = (Button)findViewById(R.id.button_confirm);
        button_confirm.setOnClickListener(this);
        button_cancel = (Button)findViewById(R.id.button_cancel);
        button_cancel.setOnClickListener(this);
    }

    // 36: success, 37: request rejected by server, 38: request error
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HttpApi.REQUEST_SUCCESS){
                // Result code 10 is set before finishing so the calling screen can tell that the
                // lesson was moved.
                setResult(10);
                AppManager.getInstance().finishActivity(ReScheduleLessonActivity.this);
                ToastUtils.showToast(getActivity(), getResources().getString(R.string.update_success));
            }else if (msg.what == HttpApi.REQUEST_FAIL){
                ToastUtils.showToast(getActivity(),getResources().getString(R.string.request_failed));
            }else if (msg.what == HttpApi.REQUEST_ERROR){
                ToastUtils.showToast(getActivity(), getResources().getString(R.string.request_error));
            }
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.back){
            AppManager.getInstance().finishActivity(this);
        }else if(id == R.id.button_confirm){
            // Confirm needs a real choice: an empty label or the -Select- placeholder shakes the
            // time field instead of sending anything.
            if(!TextUtils.isEmpty(text_time.getText()) && !"-Select-".equals(text_time.getText().toString())){
                updateLesson();
            }else{
                Animation shake = AnimationUtils.loadAnimation(this, R.anim.anim_shake);
                text_time.startAnimation(shake);
            }
        }else if(id == R.id.button_cancel){
            AppManager.getInstance().finishActivity(this);
        }else if(id == R.id.text_time){
            if(changeTimesSelectMap!=null){
                Utils.hideSoftKeyboard(getActivity());
                List<String> list = new ArrayList<>();
                for(int j=0;j<changeTimesSelectMap.length;j++){
                    list.add(changeTimesSelectMap[j].getShowTime());
                }
                // Builds the picker labels in array order and hands them, with text_time, to the
                // bottom wheel dialog; updateLesson later reads whatever label text_time holds.
                DialogUtils.alertBottomWheelOption(getActivity(), text_time, Utils.TYPE_DEFAULT, list, null);
            }
        }
    }

    public void updateLesson(){
        // Both onSuccess and onError dismiss the progress dialog, so it never stays up after a
        // reply.
        progressDialog.show();
        HashMap<String, String> postBody = new HashMap<>();
        postBody.put("lessonId",bookingId);
        String timeShow = text_time.getText().toString();
        String reschedule_time = "";
        // Maps the shown label back to its time value; if two entries share a label, the last one
        // wins.
        for(int j=0;j<changeTimesSelectMap.length;j++){
            if(changeTimesSelectMap[j].getShowTime().equals(timeShow)){
                reschedule_time = changeTimesSelectMap[j].getTime();
            }
        }
        postBody.put("rescheduleTime", reschedule_time);
        // Parsed before the request so the callback can create the new reminder; the selected time
        // value must parse as a decimal long.
        long newLessonTime = Long.parseLong(reschedule_time);
        String token = LingCeedApplication.getApplication().getmPreferences().getToken();
        HttpClient.getInstance(getActivity()).post(HttpApi.RESCHEDULE_LESSON, token, postBody , new HttpCallback() {
            @Override
            public void onSuccess(String response, String status) throws IOException {
                progressDialog.dismiss();
                JSONObject jsonObject = JSON.parseObject(response);
                // Only a code field equal to this literal counts as success; any other code leads
                // to REQUEST_FAIL, and transport errors go through onError to REQUEST_ERROR.
                if("000000".equals(jsonObject.getString("code"))){
                    // Reminders are moved only when the stored schedule setting is on. The event
                    // at the old lesson_time is deleted first, then one is added at newLessonTime,
                    // with #% in the description replaced by the teacher name and ## by the time
                    // zone.
                    if(LingCeedApplication.getApplication().getmPreferences().getScheduleStatus()){
                        String CALENDER_TITLE = getResources().getString(R.string.calendar_title);
                        CalendarReminderUtils.deleteCalendarEvent(getActivity(), CALENDER_TITLE, lesson_time);
                        String CALENDER_EVENT_TITLE = getResources().getString(R.string.calendar_title);
                        String CALENDER_EVENT_DESC = getResources().getString(R.string.calendar_reminde).replace("#%", teacherName).replace("##", time_zone);
                        CalendarReminderUtils.addCalendarEvent(getActivity(), CALENDER_EVENT_TITLE, CALENDER_EVENT_DESC, newLessonTime);
                    }

                    // UI work goes through mHandler, which is bound to the main looper, so the
                    // toast and finish run on the main thread whatever thread calls back.
                    mHandler.sendEmptyMessage(HttpApi.REQUEST_SUCCESS);
                }else{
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
    public Activity getActivity() {
        return this;
    }
}
