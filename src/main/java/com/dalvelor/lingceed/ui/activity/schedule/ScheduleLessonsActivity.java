/*
 * Shows a week-by-week timetable of lesson slots for one teacher, lets the student pick open slots
 * and submit them in one request, and starts the cancel flow for booked lessons. onCreate calls
 * getStudentInfo, which loads service plans, selectable weeks and settings. Its REQUEST_SUCCESS
 * message settles the chosen plan and calls loadSchedule, whose LOAD_SUCCESS message rebuilds the
 * grid, with setTabData deciding each cell's colour and click action. Network callbacks only store
 * fields and post message codes to mHandler, which does the view work on the main looper. Picks
 * build up in primaryLessonList and per-day counters, and the code clears them whenever the week,
 * plan or time zone changes or a submit succeeds.
 */
package com.dalvelor.lingceed.ui.activity.schedule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.entity.CouseBean;
import com.dalvelor.lingceed.entity.PackageExpiredBean;
import com.dalvelor.lingceed.entity.ServicePlanBean;
import com.dalvelor.lingceed.entity.TeacherBean;
import com.dalvelor.lingceed.entity.TimeZoneBean;
import com.dalvelor.lingceed.entity.WeekBean;
import com.dalvelor.lingceed.http.HttpApi;
import com.dalvelor.lingceed.http.HttpCallback;
import com.dalvelor.lingceed.http.HttpClient;
import com.dalvelor.lingceed.ui.LingCeedApplication;
import com.dalvelor.lingceed.ui.activity.BaseActivity;
import com.dalvelor.lingceed.ui.widget.CircleImageView;
import com.dalvelor.lingceed.ui.widget.NorthernScrollView;
import com.dalvelor.lingceed.utils.AppManager;
import com.dalvelor.lingceed.utils.CalendarReminderUtils;
import com.dalvelor.lingceed.utils.DialogUtils;
import com.dalvelor.lingceed.utils.FileUtil;
import com.dalvelor.lingceed.utils.StringUtils;
import com.dalvelor.lingceed.utils.ToastUtils;
import com.dalvelor.lingceed.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 排课
 */
public class ScheduleLessonsActivity extends BaseActivity implements View.OnClickListener, NorthernScrollView.NorthernScrollViewListener {

    /**
     * View references, bound once in initView. lessons_title and lessons_title1 are two copies of
     * the day header that receive the same texts; onScrollChanged shows only one of them at a
     * time.
     */
    private TextView title_name, text_last_week, text_next_week, text_select, text_change_hour, text_select_time, text_instructions,
            text_service_plan;
    private Button submit;
    private LinearLayout layout_view, layout_tab_parent, lessons_title, lessons_title1;
    private NorthernScrollView northernScrollView;
    private CircleImageView image_header;
    private RelativeLayout layout_service_plan, layout_time, layout_trouble;
    private PackageExpiredBean packageExpiredBean;
    /**
     * Details of the booked cell the user tapped last, set in that cell's click listener. The
     * message-39 dialogs and the cancelLesson callback read them later, so they must be set before
     * canCancelBooked runs. The two account time strings come from loadSchedule and fill the
     * no_subscription message.
     */
    private String BOOKED_ID, CANCEL_NAME, CANCEL_TIME, CANCEL_ZONE, accountStartTime_st, accountEndTime_st;
    private View view_question_mark;

    /**
     * Intent extras from onCreate; any of them may be null. teacherId goes into loadSchedule and
     * submitLessons and into picks made for the page's own teacher.
     */
    private String teacherId, teacherPic, teacherName;
    /**
     * planList and weekList are emptied and refilled by every getStudentInfo call; weekPosition
     * indexes weekList.
     */
    private List<ServicePlanBean> planList = new ArrayList<>();
    private List<String> hourList = new ArrayList<>();
    /**
     * tabList holds one seven-cell CouseBean row per entry of hourList, in the same order. Grid
     * column j (1 to 7) shows cell j-1, so cell 0 sits under the Sun header.
     */
    private List<CouseBean[]> tabList = new ArrayList<>();
    private List<WeekBean> weekList = new ArrayList<>();
    private List<TeacherBean> teacherList = new ArrayList<>();
    /**
     * Each unsent pick is stored as "lessonTime-teacherId". A cell at time 1000 picked for teacher
     * 42 gives "1000-42". submitLessons joins these entries, and deselecting a cell removes the
     * entry by its "1000-" prefix.
     */
    private List<String> primaryLessonList = new ArrayList<>();
    /**
     * accountId starts empty, so the first getStudentInfo sends an empty id and takes the one the
     * reply carries. monthWeek and dayMap are header texts from loadSchedule; lessontimeFormat is
     * the picked cell's time text shown in the teacher dialog.
     */
    private String monthWeek, dayMap, accountId = "", timeZoneName, lessontimeFormat = "";

    private String strategyType;
    /**
     * is24Hour comes from the server in getStudentInfo and changeHour and sets the label of the
     * hour-format button. teacher comes from loadSchedule and decides the colour of open cells.
     */
    private boolean is24Hour = true, teacher = false;
    /**
     * The 41 to 46 values are the Handler message codes posted by the callbacks; message 39 is
     * used as a literal. CANCEL_TYPE and CANCEL_COUNT come from canCancelBooked. The point and
     * limit values come from loadSchedule and keep their last value when a reply omits them.
     * servicePlanIndex is the plan chosen in the plan-switch dialog.
     */
    private int weekPosition = 0, height, CANCEL_TYPE = 0, CANCEL_COUNT = 0,
            LOAD_SUCCESS = 41, CHANGE_TIMEZONE = 42, CHANGE_HOUR = 43, AVAILABLE_TEACHER = 44, COURSE_SELECTION = 45, CANCEL_LESSON = 46,
            elsePoint, totalPoint, totalMaxLessonsPerWeek, totalMaxLessonsPerDay, servicePlanIndex = 0;
    /**
     * primaryLessonTime is the time of the cell being picked. The teacher dialog or
     * onActivityResult reads it later to build the pick entry. timeStamp is the start of the shown
     * week and is sent as "date" by loadSchedule.
     */
    private long primaryLessonTime, timeStamp;
    /**
     * Indexed 0 to 6 like the grid columns. dayLessonNum counts the account's existing bookings
     * per day and is rebuilt by getLessonNum. checkedDayLessonNum counts the unsent picks per day.
     */
    private int[] dayLessonNum = {0, 0, 0, 0, 0, 0, 0}, checkedDayLessonNum = {0, 0, 0, 0, 0, 0, 0};
    /**
     * daySelectNum is the day index of the last tapped open cell. nowSelectLessonConut is the
     * number of unsent picks and is raised and lowered together with primaryLessonList.
     */
    private int daySelectNum, nowSelectLessonConut;

    /**
     * All HTTP callbacks report through this handler. Because it is bound to the main looper,
     * every view update and dialog below runs on the UI thread whatever thread the callback used.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Sent after getStudentInfo. This branch settles which plan is shown, then loads the
            // timetable for the current week.
            if (msg.what == HttpApi.REQUEST_SUCCESS) {
                //下拉选择的是空或者存的值获取不到，设置第一条选项
                if (planList.size() > 0 && TextUtils.isEmpty(accountId)) {
                    DialogUtils.planPosition = 0;
                    text_service_plan.setText(planList.get(DialogUtils.planPosition).getPackageName());
                    accountId = planList.get(DialogUtils.planPosition).getAccountId();
                    layout_service_plan.setOnClickListener(ScheduleLessonsActivity.this);
                } else if (planList.size() > 0 && !TextUtils.isEmpty(accountId)) {
                    // Look for the plan whose account id matches. If none matches and the label
                    // still reads the select_hint string, the check below falls back to the first
                    // plan.
                    for (int i = 0; i < planList.size(); i++) {
                        if (planList.get(i).getAccountId().equals(accountId)) {
                            DialogUtils.planPosition = i;
                            text_service_plan.setText(planList.get(DialogUtils.planPosition).getPackageName());
                            layout_service_plan.setOnClickListener(ScheduleLessonsActivity.this);
                        }
                    }
                    if (text_service_plan.getText().toString().equals(getResources().getString(R.string.select_hint))) {
                        DialogUtils.planPosition = 0;
                        accountId = planList.get(DialogUtils.planPosition).getAccountId();
                        text_service_plan.setText(planList.get(DialogUtils.planPosition).getPackageName());
                        layout_service_plan.setOnClickListener(ScheduleLessonsActivity.this);
                    }
                }
                if (!TextUtils.isEmpty(timeZoneName)) {
                    text_select_time.setText(timeZoneName);
                }
                // Runs only after accountId and timeStamp are set, because loadSchedule sends
                // both.
                loadSchedule();
            } else if (msg.what == LOAD_SUCCESS) {
                // Sent by loadSchedule. The grid is rebuilt from scratch each time, so old rows
                // must be removed first.
                if (layout_tab_parent.getChildCount() > 0) {
                    layout_tab_parent.removeAllViews();
                }
                if (hourList.size() > 0) {
                    // One row per hour label, 50dp high, with 8 cells: a label cell and seven day
                    // cells of equal weight. The 1-pixel top and right margins leave gaps that act
                    // as grid lines.
                    for (int i = 0; i < hourList.size(); i++) {
                        LinearLayout line_tab = new LinearLayout(getActivity());
                        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                StringUtils.dpToPx(50, getActivity()));
                        rowParams.setMargins(0, 1, 0, 0);
                        line_tab.setLayoutParams(rowParams);
                        for (int j = 0; j < 8; j++) {
                            TextView tv_tab = new TextView(getActivity());
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                            if (j < 7) {
                                layoutParams.setMargins(0, 0, 1, 0);
                            }
                            tv_tab.setLayoutParams(layoutParams);
                            tv_tab.setGravity(Gravity.CENTER);
                            tv_tab.setTextColor(getResources().getColor(R.color.black_28));
                            tv_tab.setTextSize(11);
                            if (j == 0) {
                                tv_tab.setBackgroundColor(getResources().getColor(R.color.lessons_border));
                                tv_tab.setText(hourList.get(i).trim());
                                // The spacer is added to the parent before this row is added after
                                // the inner loop, so the gray gap appears above the row whose
                                // label contains "12:00".
                                if (hourList.get(i).trim().contains("12:00")) {
                                    View view = new View(getActivity());
                                    view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StringUtils.dpToPx(10, getActivity())));
                                    view.setBackgroundColor(getResources().getColor(R.color.bg_gray));
                                    layout_tab_parent.addView(view);
                                }
                            } else {
                                //填充数据
                                tv_tab.setBackgroundColor(getResources().getColor(R.color.lessons_yellow));
                                // j-1 because column 0 holds the hour label. The row index i is
                                // passed on so setTabData can tell the first six rows apart.
                                CouseBean item = tabList.get(i)[j - 1];
                                setTabData(tv_tab, item, i);
                            }
                            line_tab.addView(tv_tab);
                        }
                        layout_tab_parent.addView(line_tab);
                    }
                }
                //设置显示
                if (weekPosition == 0) {
                    text_last_week.setOnClickListener(null);
                    text_last_week.setBackground(getResources().getDrawable(R.drawable.shape_line_gray));
                    text_last_week.setTextColor(getResources().getColor(R.color.text_gray));
                    Utils.setDrawableLeft(ScheduleLessonsActivity.this, text_last_week, 10, 16, R.mipmap.last_gray);
                } else {
                    text_last_week.setOnClickListener(ScheduleLessonsActivity.this);
                    text_last_week.setBackground(getResources().getDrawable(R.drawable.shape_line_orange));
                    text_last_week.setTextColor(getResources().getColor(R.color.orange));
                    Utils.setDrawableLeft(ScheduleLessonsActivity.this, text_last_week, 10, 16, R.mipmap.last_blue);
                }
                // Next-week is disabled in the last week. It is also disabled when weekList is
                // empty: size-1 is then -1, and weekPosition 0 >= -1.
                if (weekPosition >= weekList.size() - 1) {
                    Log.e("RRRRRRRRRRR", "是最后一周weekPosition=" + weekPosition + "   weekList=" + weekList.size());
                    text_next_week.setOnClickListener(null);
                    text_next_week.setBackground(getResources().getDrawable(R.drawable.shape_line_gray));
                    text_next_week.setTextColor(getResources().getColor(R.color.text_gray));
                    Utils.setDrawableRight(ScheduleLessonsActivity.this, text_next_week, 10, 16, R.mipmap.next_gray);
                } else {
                    Log.e("RRRRRRRRRRR", "不是最后一周weekPosition=" + weekPosition + "   weekList=" + weekList.size());
                    text_next_week.setOnClickListener(ScheduleLessonsActivity.this);
                    text_next_week.setBackground(getResources().getDrawable(R.drawable.shape_line_orange));
                    text_next_week.setTextColor(getResources().getColor(R.color.orange));
                    Utils.setDrawableRight(ScheduleLessonsActivity.this, text_next_week, 10, 16, R.mipmap.next_blue);
                }
                if (!TextUtils.isEmpty(monthWeek)) {
                    // A newline is inserted after each hyphen so the range wraps in the narrow
                    // corner cell. The result is written back into monthWeek.
                    if (monthWeek.contains("-")) {
                        monthWeek = monthWeek.replace("-", "-\n");
                    }
                    ((TextView) lessons_title1.getChildAt(0)).setText(monthWeek);
                    ((TextView) ((LinearLayout) lessons_title.getChildAt(0)).getChildAt(0)).setText(monthWeek);
                }
                // dayMap is a JSON object keyed "Sun" to "Sat". Each value is shown under the
                // localized day name in columns 1 to 7 of both header copies.
                if (!TextUtils.isEmpty(dayMap)) {
                    JSONObject object = JSON.parseObject(dayMap);
                    ((TextView) ((LinearLayout) lessons_title.getChildAt(0)).getChildAt(1)).setText(getResources().getString(R.string.sun_spot) + "\n" + object.getString("Sun"));
                    ((TextView) ((LinearLayout) lessons_title.getChildAt(0)).getChildAt(2)).setText(getResources().getString(R.string.mon_spot) + "\n" + object.getString("Mon"));
                    ((TextView) ((LinearLayout) lessons_title.getChildAt(0)).getChildAt(3)).setText(getResources().getString(R.string.tue_spot) + "\n" + object.getString("Tue"));
                    ((TextView) ((LinearLayout) lessons_title.getChildAt(0)).getChildAt(4)).setText(getResources().getString(R.string.wed_spot) + "\n" + object.getString("Wed"));
                    ((TextView) ((LinearLayout) lessons_title.getChildAt(0)).getChildAt(5)).setText(getResources().getString(R.string.thu_spot) + "\n" + object.getString("Thu"));
                    ((TextView) ((LinearLayout) lessons_title.getChildAt(0)).getChildAt(6)).setText(getResources().getString(R.string.fri_spot) + "\n" + object.getString("Fri"));
                    ((TextView) ((LinearLayout) lessons_title.getChildAt(0)).getChildAt(7)).setText(getResources().getString(R.string.sat_spot) + "\n" + object.getString("Sat"));
                    ((TextView) lessons_title1.getChildAt(1)).setText(getResources().getString(R.string.sun_spot) + "\n" + object.getString("Sun"));
                    ((TextView) lessons_title1.getChildAt(2)).setText(getResources().getString(R.string.mon_spot) + "\n" + object.getString("Mon"));
                    ((TextView) lessons_title1.getChildAt(3)).setText(getResources().getString(R.string.tue_spot) + "\n" + object.getString("Tue"));
                    ((TextView) lessons_title1.getChildAt(4)).setText(getResources().getString(R.string.wed_spot) + "\n" + object.getString("Wed"));
                    ((TextView) lessons_title1.getChildAt(5)).setText(getResources().getString(R.string.thu_spot) + "\n" + object.getString("Thu"));
                    ((TextView) lessons_title1.getChildAt(6)).setText(getResources().getString(R.string.fri_spot) + "\n" + object.getString("Fri"));
                    ((TextView) lessons_title1.getChildAt(7)).setText(getResources().getString(R.string.sat_spot) + "\n" + object.getString("Sat"));
                }
            } else if (msg.what == CHANGE_TIMEZONE) {
                // A time-zone change refetches student info, which clears picks and reloads the
                // timetable. weekPosition is kept.
                getStudentInfo();
            } else if (msg.what == CHANGE_HOUR) {
                // The label offers the other format: 12-hour text while in 24-hour mode, and
                // 24-hour text otherwise.
                if (is24Hour) {
                    text_change_hour.setText(getResources().getString(R.string.change_hour_12));
                } else {
                    text_change_hour.setText(getResources().getString(R.string.change_hour_24));
                }
                loadSchedule();
            } else if (msg.what == AVAILABLE_TEACHER) {
                // Sent by getTeacher. The dialog result is "name,id": the part before the first
                // comma goes into the tapped cell, and the rest becomes the teacher part of the
                // pick. Example: "Name,42" at time 1000 adds "1000-42".
                if (teacherList.size() > 0) {
                    DialogUtils.showOtherTeacherDialog(getActivity(), teacherName, lessontimeFormat, new DialogUtils.ClickCallback() {
                        @Override
                        public void onSubmit(String string) {
                            text_select.setText(string.substring(0, string.indexOf(",")));
                            primaryLessonList.add(primaryLessonTime + "-" + string.substring(string.indexOf(",") + 1));
                            checkedDayLessonNum[daySelectNum] = checkedDayLessonNum[daySelectNum] + 1;
                            nowSelectLessonConut = nowSelectLessonConut + 1;
                            submit.setVisibility(View.VISIBLE);
                        }
                    }, teacherList, false);
                } else {
                    // An empty teacher list gives an information dialog, and no pick is made.
                    DialogUtils.showSingleButtonDialog(ScheduleLessonsActivity.this, false, null, null, getResources().getString(R.string.lesson_no_teacher));
                }
            } else if (msg.what == COURSE_SELECTION) {
                // After a successful submit all picks are dropped and the view goes back to the
                // first week, whose start time loadSchedule asks for.
                primaryLessonList.clear();
                checkedDayLessonNum = new int[]{0, 0, 0, 0, 0, 0, 0};
                nowSelectLessonConut = 0;
                weekPosition = 0;
                // Needs weekList to be non-empty, because the first week's start time is read
                // directly.
                timeStamp = weekList.get(weekPosition).getStartTime();
                if (submit.getVisibility() == View.VISIBLE) {
                    submit.setVisibility(View.GONE);
                }
                DialogUtils.showSingleButtonDialog(getActivity(), false, "",
                        null, getResources().getString(R.string.lessons_submit_success));
                loadSchedule();
            } else if (msg.what == CANCEL_LESSON) {
                // cancelLesson attaches its type only when it is 2; only then is the
                // absence_success dialog shown.
                if (msg.obj != null) {
                    if ((int) msg.obj == 2) {
                        DialogUtils.showSingleButtonDialog(getActivity(), false, "",
                                null, getResources().getString(R.string.absence_success));
                    }
                }
                // After any cancel, unsent picks are dropped and the current week is reloaded so
                // the freed slot shows its new state.
                primaryLessonList.clear();
                checkedDayLessonNum = new int[]{0, 0, 0, 0, 0, 0, 0};
                nowSelectLessonConut = 0;
                loadSchedule();
            } else if (msg.what == 39) {
                // Type 3 shows no dialog and only reloads the week.
                if (CANCEL_TYPE == 3) {
                    loadSchedule();
                } else if (CANCEL_TYPE == 2) {
                    // Type 2 offers the report_absence action, which cancels with type 2.
                    DialogUtils.showTwoButtonDialog(getActivity(), false, getResources().getString(R.string.report_absence),
                            getResources().getString(R.string.take_lesson), new DialogUtils.ClickCallback() {
                                @Override
                                public void onSubmit(String string) {
                                    cancelLesson(BOOKED_ID, 2);
                                }
                            }, null, getResources().getString(R.string.dont_have_chance));
                } else if (CANCEL_TYPE == 1) {
                    //24小时之内
                    if (CANCEL_COUNT == 0) {
                        DialogUtils.showTwoButtonDialog(getActivity(), false, getResources().getString(R.string.cancel_lesson),
                                getResources().getString(R.string.not_cancel), new DialogUtils.ClickCallback() {
                                    @Override
                                    public void onSubmit(String string) {
                                        cancelLesson(BOOKED_ID, 1);
                                    }
                                }, null, getResources().getString(R.string.within_24_hours_first));
                    } else if (CANCEL_COUNT == 1) {
                        DialogUtils.showTwoButtonDialog(getActivity(), false, getResources().getString(R.string.cancel_lesson),
                                getResources().getString(R.string.not_cancel), new DialogUtils.ClickCallback() {
                                    @Override
                                    public void onSubmit(String string) {
                                        cancelLesson(BOOKED_ID, 1);
                                    }
                                }, null, getResources().getString(R.string.within_24_hours_second));
                    } else if (CANCEL_COUNT == 2) {
                        DialogUtils.showTwoButtonDialog(getActivity(), false, getResources().getString(R.string.cancel_lesson),
                                getResources().getString(R.string.not_cancel), new DialogUtils.ClickCallback() {
                                    @Override
                                    public void onSubmit(String string) {
                                        cancelLesson(BOOKED_ID, 1);
                                    }
                                }, null, getResources().getString(R.string.within_24_hours_third));
                    } else {
                        DialogUtils.showTwoButtonDialog(getActivity(), false, getResources().getString(R.string.cancel_lesson),
                                getResources().getString(R.string.not_cancel), new DialogUtils.ClickCallback() {
                                    @Override
                                    public void onSubmit(String string) {
                                        cancelLesson(BOOKED_ID, 1);
                                    }
                                }, null, getResources().getString(R.string.within_24_hours_first));
                    }
                } else {
                    // Any other type: the message is filled with the teacher name, the formatted
                    // lesson time and the time-zone name, and confirming cancels with type -1.
                    String cancelMessage = String.format(getResources().getString(R.string.without_24_hours), CANCEL_NAME, CANCEL_TIME + ", " + CANCEL_ZONE);
                    DialogUtils.showTwoButtonDialog(getActivity(), false, getResources().getString(R.string.cancel_lesson),
                            getResources().getString(R.string.not_cancel), new DialogUtils.ClickCallback() {
                                @Override
                                public void onSubmit(String string) {
                                    cancelLesson(BOOKED_ID, -1);
                                }
                            }, null, cancelMessage);
                }
            } else if (msg.what == HttpApi.REQUEST_FAIL) {
                // The server answered, but its code was not success or the data flag was false.
                ToastUtils.showToast(getActivity(), getResources().getString(R.string.request_failed));
            } else if (msg.what == HttpApi.REQUEST_ERROR) {
                // The request itself failed; every onError callback in this class sends this code.
                ToastUtils.showToast(getActivity(), getResources().getString(R.string.request_error));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with AppManager, which the back button later uses to finish this screen.
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_schedule_lessons);
        // planPosition is a static field of DialogUtils. It is reset so a selection left by an
        // earlier screen is not reused before REQUEST_SUCCESS sets it.
        DialogUtils.planPosition = 0;
        teacherId = getIntent().getStringExtra("teacherId");
        teacherPic = getIntent().getStringExtra("teacherPic");
        teacherName = getIntent().getStringExtra("teacherName");
        initView();
        // Starts the load chain: student info, then the plan choice, then the timetable.
        getStudentInfo();
    }

    /**
     * Binds views and click listeners. The avatar loads teacherPic, with the default image shown
     * while loading, on error or when the address is missing. Ends by starting height measurement.
     */
    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        title_name = findViewById(R.id.title_name);
        if (!TextUtils.isEmpty(teacherName)) {
            title_name.setText(teacherName);
        }
        image_header = findViewById(R.id.image_header);
        if (!TextUtils.isEmpty(teacherPic)) {
            Glide.with(this).load(teacherPic).error(R.mipmap.default_avatar).placeholder(R.mipmap.default_avatar)
                    .fallback(R.mipmap.default_avatar).into(image_header);
        } else {
            Glide.with(this).load(R.mipmap.default_avatar).into(image_header);
        }
        northernScrollView = findViewById(R.id.scrollview);
        submit = findViewById(R.id.submit);
        submit.setOnClickListener(this);
        layout_service_plan = findViewById(R.id.layout_service_plan);
        layout_service_plan.setOnClickListener(this);
        text_service_plan = findViewById(R.id.text_service_plan);
        layout_time = findViewById(R.id.layout_time);
        layout_time.setOnClickListener(this);

        text_instructions = findViewById(R.id.text_instructions);
        StringUtils.setUnderline(text_instructions, true);
        text_instructions.setOnClickListener(this);
        layout_trouble = findViewById(R.id.layout_trouble);
        layout_trouble.setOnClickListener(this);

        layout_view = findViewById(R.id.layout_view);
        lessons_title = findViewById(R.id.lessons_title);
        lessons_title1 = findViewById(R.id.lessons_title1);
        layout_tab_parent = findViewById(R.id.layout_tab_parent);
        text_change_hour = findViewById(R.id.text_change_hour);
        Utils.setDrawableLeft(ScheduleLessonsActivity.this, text_change_hour, 30, 24, R.mipmap.exchange);
        text_change_hour.setOnClickListener(this);

        view_question_mark = findViewById(R.id.view_question_mark);
        view_question_mark.setOnClickListener(this);
        text_select_time = findViewById(R.id.text_select_time);
        text_last_week = findViewById(R.id.text_last_week);
        Utils.setDrawableLeft(ScheduleLessonsActivity.this, text_last_week, 10, 16, R.mipmap.last_gray);
        text_next_week = findViewById(R.id.text_next_week);
        Utils.setDrawableRight(ScheduleLessonsActivity.this, text_next_week, 10, 16, R.mipmap.next_blue);
        getHetght();
    }

    /**
     * Stores layout_view's height on each layout pass, since the listener stays registered. The
     * scroll listener is attached only here, so onScrollChanged never compares against a height
     * that has not been measured.
     */
    private void getHetght() {
        layout_view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                height = layout_view.getHeight();
                northernScrollView.setScrollViewListener(ScheduleLessonsActivity.this);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.layout_service_plan:
                // With unsent picks, the user is asked to submit first. Declining drops the picks
                // and moves one week ahead, clamped at the last week, as the next-week button
                // does.
                if (primaryLessonList.size() > 0) {
                    DialogUtils.showTwoButtonDialog(getActivity(), false, getResources().getString(R.string.confirm),
                            getResources().getString(R.string.cancel), new DialogUtils.ClickCallback() {
                                @Override
                                public void onSubmit(String string) {
                                    submitLessons();
                                }
                            }, new DialogUtils.ClickCallback() {
                                @Override
                                public void onSubmit(String string) {
                                    checkedDayLessonNum = new int[]{0, 0, 0, 0, 0, 0, 0};
                                    primaryLessonList.clear();
                                    submit.setVisibility(View.GONE);
                                    nowSelectLessonConut = 0;
                                    if (weekPosition < weekList.size() - 1) {
                                        weekPosition = weekPosition + 1;
                                    }
                                    timeStamp = weekList.get(weekPosition).getStartTime();
                                    submit.setVisibility(View.GONE);
                                    loadSchedule();
                                }
                            }, getResources().getString(R.string.is_submit));
                } else {
                    // Without picks, the plan dialog returns the chosen index as a string. The new
                    // account starts at the first week with no picks and triggers a fresh
                    // getStudentInfo.
                    if (planList.size() > 0) {
                        DialogUtils.showServicePlanDialog(getActivity(), new DialogUtils.ClickCallback() {
                            @Override
                            public void onSubmit(String string) {
                                text_service_plan.setText(planList.get(Integer.parseInt(string)).getPackageName());
                                accountId = planList.get(Integer.parseInt(string)).getAccountId();
                                primaryLessonList.clear();
                                checkedDayLessonNum = new int[]{0, 0, 0, 0, 0, 0, 0};
                                nowSelectLessonConut = 0;
                                weekPosition = 0;
                                getStudentInfo();
                            }
                        }, planList);
                    }
                }
                break;
            case R.id.layout_time:
                Utils.hideSoftKeyboard(getActivity());
                List<TimeZoneBean> timeZoneList;
                // Time zones are read from the bundled time-zone-select.json. The wheel writes its
                // choice straight into text_select_time, so a change is found by comparing that
                // text with the saved timeZoneName.
                String json = FileUtil.getJson("time-zone-select.json", getActivity());
                timeZoneList = JSON.parseArray(json, TimeZoneBean.class);
                DialogUtils.alertBottomWheelOption(getActivity(), text_select_time, Utils.TYPE_TIMEZONE, timeZoneList, new DialogUtils.ClickCallback() {
                    @Override
                    public void onSubmit(String timeZone) {
                        if (!text_select_time.getText().toString().equals(timeZoneName)) {
                            // "#%" becomes the old zone and "@%" the new one. The range passed to
                            // the dialog runs from two past the last "to" to the final character.
                            // Example: in "from X to Y.", "to" is at 7, so the range is 9 to 11.
                            String text = getResources().getString(R.string.are_you_change_timezone)
                                    .replace("#%", timeZoneName).replace("@%", text_select_time.getText().toString());
                            int firstColor = text.lastIndexOf("to") + 2;
                            int secondColor = text.length() - 1;
                            DialogUtils.showTwoButtonBlackDialog(getActivity(), false, firstColor, secondColor,
                                    new DialogUtils.ClickCallback() {
                                        @Override
                                        public void onSubmit(String string) {
                                            updateTimezone(timeZone);
                                        }
                                    }, new DialogUtils.ClickCallback() {
                                        @Override
                                        public void onSubmit(String string) {
                                            // Declining restores the saved zone name, which the
                                            // wheel had already replaced in the label.
                                            if (!TextUtils.isEmpty(timeZoneName)) {
                                                text_select_time.setText(timeZoneName);
                                            }
                                        }
                                    }, text);
                        }
                    }
                });
                break;
            case R.id.text_instructions:
                DialogUtils.showIndtructionDialog(this, 1);
                break;
            case R.id.layout_trouble:
                //常见问题
                startActivity(new Intent(this, FeedbackLessonsActivity.class));
                break;
            case R.id.submit:
                // Submitting with no picks does nothing; the button is normally hidden then.
                if (primaryLessonList.size() > 0) {
                    submitLessons();
                }
                break;
            case R.id.text_change_hour:
                changeHour();
                break;
            case R.id.text_last_week:
                // Same prompt as for the plan button. Declining drops the picks and steps back one
                // week, never below 0, then reloads.
                if (primaryLessonList.size() > 0) {
                    DialogUtils.showTwoButtonDialog(getActivity(), false, getResources().getString(R.string.confirm),
                            getResources().getString(R.string.cancel), new DialogUtils.ClickCallback() {
                                @Override
                                public void onSubmit(String string) {
                                    submitLessons();
                                }
                            }, new DialogUtils.ClickCallback() {
                                @Override
                                public void onSubmit(String string) {
                                    primaryLessonList.clear();
                                    checkedDayLessonNum = new int[]{0, 0, 0, 0, 0, 0, 0};
                                    nowSelectLessonConut = 0;
                                    if (weekPosition > 0) {
                                        weekPosition = weekPosition - 1;
                                    }
                                    timeStamp = weekList.get(weekPosition).getStartTime();
                                    loadSchedule();
                                }
                            }, getResources().getString(R.string.is_submit));
                } else {
                    // No picks to lose: step back one week, clamped at 0, and reload.
                    primaryLessonList.clear();
                    checkedDayLessonNum = new int[]{0, 0, 0, 0, 0, 0, 0};
                    nowSelectLessonConut = 0;
                    if (weekPosition > 0) {
                        weekPosition = weekPosition - 1;
                    }
                    timeStamp = weekList.get(weekPosition).getStartTime();
                    loadSchedule();
                }
                break;
            case R.id.text_next_week:
                // Declining drops the picks, hides submit and advances one week, clamped at the
                // last index.
                if (primaryLessonList.size() > 0) {
                    DialogUtils.showTwoButtonDialog(getActivity(), false, getResources().getString(R.string.confirm),
                            getResources().getString(R.string.cancel), new DialogUtils.ClickCallback() {
                                @Override
                                public void onSubmit(String string) {
                                    submitLessons();
                                }
                            }, new DialogUtils.ClickCallback() {
                                @Override
                                public void onSubmit(String string) {
                                    primaryLessonList.clear();
                                    checkedDayLessonNum = new int[]{0, 0, 0, 0, 0, 0, 0};
                                    submit.setVisibility(View.GONE);
                                    nowSelectLessonConut = 0;
                                    if (weekPosition < weekList.size() - 1) {
                                        weekPosition = weekPosition + 1;
                                    }
                                    timeStamp = weekList.get(weekPosition).getStartTime();
                                    loadSchedule();
                                }
                            }, getResources().getString(R.string.is_submit));
                } else {
                    // No picks: advance one week, clamped at weekList.size()-1, and reload.
                    primaryLessonList.clear();
                    checkedDayLessonNum = new int[]{0, 0, 0, 0, 0, 0, 0};
                    nowSelectLessonConut = 0;
                    if (weekPosition < weekList.size() - 1) {
                        weekPosition = weekPosition + 1;
                    }
                    timeStamp = weekList.get(weekPosition).getStartTime();
                    loadSchedule();
                }
                break;
            case R.id.view_question_mark:
                //tooltip
                DialogUtils.showNoneButtonDialog(this, getString(R.string.pop_time_zone));
                break;
            default:
                break;
        }
    }

    //切换时区
    public void updateTimezone(String time) {
        // Sends the chosen zone. Success requires code "000000" and data.submit true;
        // CHANGE_TIMEZONE then refetches student info so the grid is redrawn in the new zone.
        progressDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("timeZone", time);
        String token = LingCeedApplication.getApplication().getmPreferences().getToken();
        HttpClient.getInstance(getActivity()).post(HttpApi.CHANGE_TIMEZONE, token, map, new HttpCallback() {
            @Override
            public void onSuccess(String response, String status) throws IOException {
                progressDialog.dismiss();
                JSONObject object = JSON.parseObject(response);
                if ("000000".equals(object.getString("code"))) {
                    boolean timezoneSuccess = object.getJSONObject("data").getBoolean("submit");
                    if (timezoneSuccess) {
                        mHandler.sendEmptyMessage(CHANGE_TIMEZONE);
                    } else {
                        mHandler.sendEmptyMessage(HttpApi.REQUEST_FAIL);
                    }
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

    //修改时间 12或24
    public void changeHour() {
        // Sends no parameters; the new format comes back as data.is24Hour. That value is stored
        // before CHANGE_HOUR is posted, so the handler labels the button from it.
        progressDialog.show();
        Map<String, String> map = new HashMap<>();
        String token = LingCeedApplication.getApplication().getmPreferences().getToken();
        HttpClient.getInstance(getActivity()).post(HttpApi.CHANGE_24HOUR, token, map, new HttpCallback() {
            @Override
            public void onSuccess(String response, String status) throws IOException {
                progressDialog.dismiss();
                JSONObject object = JSON.parseObject(response);
                if ("000000".equals(object.getString("code"))) {
                    boolean timezoneSuccess = object.getJSONObject("data").getBoolean("submit");
                    if (timezoneSuccess) {
                        is24Hour = object.getJSONObject("data").getBoolean("is24Hour");
                        mHandler.sendEmptyMessage(CHANGE_HOUR);
                    } else {
                        mHandler.sendEmptyMessage(HttpApi.REQUEST_FAIL);
                    }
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

    //获取学生信息（服务计划、可选周等）
    public void getStudentInfo() {
        // Unlike the other requests, this one checks for a null dialog before showing it.
        if (progressDialog != null) {
            progressDialog.show();
        }
        // Picks and both lists are emptied before the request, so the reply below refills them and
        // no stale plan or week survives an account change.
        nowSelectLessonConut = 0;
        checkedDayLessonNum = new int[]{0, 0, 0, 0, 0, 0, 0};
        primaryLessonList.clear();
        planList.clear();
        weekList.clear();
        Map<String, String> map = new HashMap<>();
        map.put("accountId", accountId);
        String token = LingCeedApplication.getApplication().getmPreferences().getToken();
        HttpClient.getInstance(getActivity()).post(HttpApi.STUDENT_INFOR, token, map, new HttpCallback() {
            @Override
            public void onSuccess(String response, String status) throws IOException {
                progressDialog.dismiss();
                Log.e("RRRRRRRRRRRR", "学生信息" + response);
                JSONObject object = JSON.parseObject(response);
                if ("000000".equals(object.getString("code"))) {
                    JSONArray planArray = object.getJSONObject("data").getJSONArray("servicePlans");
                    JSONArray weekArray = object.getJSONObject("data").getJSONArray("studentCouseSelect");
                    if (planList.size() < 1 && planArray != null && planArray.size() > 0) {
                        List<ServicePlanBean> list = JSON.parseArray(planArray.toJSONString(), ServicePlanBean.class);
                        planList.addAll(list);
                    }
                    if (weekList.size() < 1 && weekArray != null && weekArray.size() > 0) {
                        List<WeekBean> weeks = JSON.parseArray(weekArray.toJSONString(), WeekBean.class);
                        weekList.addAll(weeks);
                    }
                    // Optional fields are read only when their key text appears in the raw reply;
                    // otherwise the earlier value is kept.
                    if (response.contains("is24Hour")) {
                        is24Hour = object.getJSONObject("data").getBoolean("is24Hour");
                    }
                    // The server's account id replaces the local one, and REQUEST_SUCCESS then
                    // selects the plan that matches it.
                    if (response.contains("accountId")) {
                        accountId = object.getJSONObject("data").getString("accountId");
                    }
                    Log.e("QWERTYUIOP", "当前accountId=" + accountId);
                    if (response.contains("timeZoneName")) {
                        timeZoneName = object.getJSONObject("data").getString("timeZoneName");
                    }
                    if (response.contains("strategyType")) {
                        strategyType = object.getJSONObject("data").getString("strategyType");
                    }
                    if (response.contains("packageExpiredData")) {
                        packageExpiredBean = JSON.parseObject(object.getJSONObject("data").getString("packageExpiredData"), PackageExpiredBean.class);
                    }
                    // Sets the week start for loadSchedule from weekPosition. Callers that change
                    // account reset weekPosition to 0 first; a time-zone change keeps it.
                    if (weekList.size() > 0) {
                        timeStamp = weekList.get(weekPosition).getStartTime();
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

    //获取课表
    public void loadSchedule() {
        // Requests one week: the account, the week start as "date", and teacherId only when one
        // was passed in.
        progressDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("accountId", accountId);
        map.put("date", timeStamp + "");
        if (!TextUtils.isEmpty(teacherId)) {
            map.put("teacherId", teacherId);
        }
        String token = LingCeedApplication.getApplication().getmPreferences().getToken();
        HttpClient.getInstance(getActivity()).post(HttpApi.LOAD_LESSON, token, map, new HttpCallback() {
            @Override
            public void onSuccess(String response, String status) throws IOException {
                progressDialog.dismiss();
                JSONObject object = JSON.parseObject(response);
                if ("000000".equals(object.getString("code"))) {
                    // Both lists are emptied before filling so rows from the previous week cannot
                    // mix with the new week.
                    if (hourList.size() > 0) {
                        hourList.clear();
                    }
                    if (tabList.size() > 0) {
                        tabList.clear();
                    }
                    // A missing hourList leaves the list empty, and LOAD_SUCCESS then draws no
                    // rows.
                    JSONArray hourArray = object.getJSONObject("data").getJSONArray("hourList");
                    if (hourArray != null) {
                        for (int i = 0; i < hourArray.size(); i++) {
                            hourList.add(hourArray.get(i).toString());
                        }
                    }
                    if (response.contains("monthWeek")) {
                        monthWeek = object.getJSONObject("data").getString("monthWeek");
                    }
                    if (response.contains("dayMap")) {
                        dayMap = object.getJSONObject("data").getJSONObject("dayMap").toJSONString();
                    }
                    // These limits and points feed the checks in the open-cell click handler.
                    if (response.contains("teacher")) {
                        teacher = object.getJSONObject("data").getBoolean("teacher");
                    }
                    if (response.contains("elsePoint")) {
                        elsePoint = object.getJSONObject("data").getInteger("elsePoint");
                    }
                    if (response.contains("totalPoint")) {
                        totalPoint = object.getJSONObject("data").getInteger("totalPoint");
                    }
                    if (response.contains("totalMaxLessonsPerWeek")) {
                        totalMaxLessonsPerWeek = object.getJSONObject("data").getInteger("totalMaxLessonsPerWeek");
                    }
                    if (response.contains("totalMaxLessonsPerDay")) {
                        totalMaxLessonsPerDay = object.getJSONObject("data").getInteger("totalMaxLessonsPerDay");
                    }
                    if (response.contains("accountStartTime_st")) {
                        accountStartTime_st = object.getJSONObject("data").getString("accountStartTime_st");
                    }
                    if (response.contains("accountEndTime_st")) {
                        accountEndTime_st = object.getJSONObject("data").getString("accountEndTime_st");
                    }
                    // scheduleTable is an array of rows; each row is an array of up to seven cell
                    // objects.
                    if (response.contains("scheduleTable")) {
                        JSONArray tabArray = object.getJSONObject("data").getJSONArray("scheduleTable");
                        if (tabArray != null) {
                            for (int j = 0; j < tabArray.size(); j++) {
                                CouseBean[] couseBeans = new CouseBean[7];
                                JSONArray eachArray = JSONArray.parseArray(tabArray.get(j).toString());
                                if (eachArray != null) {
                                    for (int k = 0; k < eachArray.size(); k++) {
                                        //每节课
                                        couseBeans[k] = JSON.parseObject(eachArray.get(k).toString(), CouseBean.class);
                                    }
                                }
                                // A row with fewer than seven cells gets empty cells, shown as
                                // unavailable, for the missing days.
                                for (int k = 0; k < couseBeans.length; k++) {
                                    if (couseBeans[k] == null) {
                                        couseBeans[k] = new CouseBean();
                                    }
                                }
                                tabList.add(couseBeans);
                            }
                        }
                    }
                    // The grid is drawn only after both lists are complete.
                    mHandler.sendEmptyMessage(LOAD_SUCCESS);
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

    //获取可用老师
    public void getTeacher(String lessonTime) {
        // Asks which teachers are free at the tapped cell's time. The time is sent as its decimal
        // string with the fixed mode "calendar_mode".
        progressDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("lessonTime", lessonTime);
        map.put("bookingLessonMode", "calendar_mode");
        String token = LingCeedApplication.getApplication().getmPreferences().getToken();
        HttpClient.getInstance(getActivity()).post(HttpApi.AVAILABLE_TEACHER, token, map, new HttpCallback() {
            @Override
            public void onSuccess(String response, String status) throws IOException {
                progressDialog.dismiss();
                JSONObject object = JSON.parseObject(response);
                if ("000000".equals(object.getString("code"))) {
                    // The list is replaced only when the reply carries listTeacher.
                    // AVAILABLE_TEACHER is posted either way.
                    JSONArray array = object.getJSONObject("data").getJSONArray("listTeacher");
                    if (array != null) {
                        teacherList.clear();
                        List<TeacherBean> list = JSON.parseArray(array.toJSONString(), TeacherBean.class);
                        teacherList.addAll(list);
                    }
                    mHandler.sendEmptyMessage(AVAILABLE_TEACHER);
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

    //提交排课
    public void submitLessons() {
        // Sends every unsent pick for this account and teacher in one request.
        progressDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("accountId", accountId);
        map.put("teacherId", teacherId);
        map.put("method", "METHOD_TEACHER");
        // Joins the entries with commas and cuts the trailing comma. Example: ["1000-42",
        // "2000-7"] gives "1000-42,2000-7".
        String string = "";
        for (int j = 0; j < primaryLessonList.size(); j++) {
            string = string + primaryLessonList.get(j) + ",";
        }
        map.put("chosedBookings", string.substring(0, string.length() - 1));
        String token = LingCeedApplication.getApplication().getmPreferences().getToken();
        HttpClient.getInstance(getActivity()).post(HttpApi.COURSE_SELECTION, token, map, new HttpCallback() {
            @Override
            public void onSuccess(String response, String status) throws IOException {
                progressDialog.dismiss();
                JSONObject object = JSON.parseObject(response);
                String resultCode = object.getString("code");
                // Success needs a data object whose submit flag is true, as well as code "000000".
                boolean success = object.getJSONObject("data") != null && object.getJSONObject("data").getBoolean("submit");
                if ("000000".equals(resultCode) && success) {
                    // Only when the stored schedule-status preference is on, each submitted pick
                    // also gets a calendar reminder.
                    if (LingCeedApplication.getApplication().getmPreferences().getScheduleStatus()) {
                        for (int i = 0; i < primaryLessonList.size(); i++) {
                            String lessonID = primaryLessonList.get(i);
                            // Teacher part of the pick: text after the first "-", cut at the first
                            // "." and then at the first "_". Example: "1000-42_x" gives "42".
                            String lessonTeacher = primaryLessonList.get(i).substring(primaryLessonList.get(i).indexOf("-") + 1);
                            if (lessonTeacher.contains(".")) {
                                lessonTeacher = lessonTeacher.substring(0, lessonTeacher.indexOf("."));
                            }
                            if (lessonTeacher.contains("_")) {
                                lessonTeacher = lessonTeacher.substring(0, lessonTeacher.indexOf("_"));
                            }
                            String plan = "";
                            for (int j = 0; j < planList.size(); j++) {
                                if (planList.get(j).getAccountId().equals(accountId)) {
                                    plan = planList.get(j).getPackageName();
                                }
                            }
                            if (plan.contains("(")) {
                                plan = plan.substring(0, plan.indexOf("("));
                            }
                            if (plan.contains(":")) {
                                plan = plan.substring(0, plan.indexOf(":"));
                            }
                            String title = getResources().getString(R.string.calendar_title);

                            // "#%" becomes the teacher part and "##" the zone name currently
                            // shown.
                            String calendarTip = getResources().getString(R.string.calendar_reminde).replace("#%", lessonTeacher).
                                    replace("##", text_select_time.getText().toString());
                            // The lesson time is the text before the first "-". Delete is called
                            // with the same title and time just before the add.
                            Long times = Long.parseLong(lessonID.substring(0, lessonID.indexOf("-")));
                            CalendarReminderUtils.deleteCalendarEvent(getActivity(), title, times);
                            CalendarReminderUtils.addCalendarEvent(getActivity(), title, calendarTip, times);
                        }
                    }
                    // Sent only after all reminders are handled; the handler then clears the
                    // picks.
                    mHandler.sendEmptyMessage(COURSE_SELECTION);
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

    //取消课程
    public void cancelLesson(String id, int type) {
        // Requests the cancel with a fixed cancalType value and the type chosen in the message-39
        // dialog.
        progressDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("bookingId", id);
        map.put("cancalType", "sumbit");
        map.put("cancelCourseType", type + "");
        String token = LingCeedApplication.getApplication().getmPreferences().getToken();
        HttpClient.getInstance(getActivity()).post(HttpApi.SUBMIT_CANCEL, token, map, new HttpCallback() {
            @Override
            public void onSuccess(String response, String status) throws IOException {
                progressDialog.dismiss();
                JSONObject object = JSON.parseObject(response);
                String resultCode = object.getString("code");
                if ("000000".equals(resultCode)) {
                    if (LingCeedApplication.getApplication().getmPreferences().getScheduleStatus()) {
                        String title = getResources().getString(R.string.calendar_title);
                        // Finds the cancelled lesson's time by matching BOOKED_ID in the grid
                        // loaded now. If no cell matches, times stays 0 and the delete runs with
                        // 0.
                        Long times = 0L;
                        for (int i = 0; i < tabList.size(); i++) {
                            CouseBean[] couseBeans = tabList.get(i);
                            for (int j = 0; j < couseBeans.length; j++) {
                                CouseBean couseBean = couseBeans[j];
                                if (couseBean.getLesson() != null) {
                                    if (BOOKED_ID.equals(couseBean.getLesson().getLessonId())) {
                                        times = couseBean.getLesson().getLessonTime();
                                    }
                                }
                            }
                        }
                        CalendarReminderUtils.deleteCalendarEvent(getActivity(), title, times);
                    }
                    // Only type 2 attaches itself to the message, which lets the handler show the
                    // absence confirmation.
                    if (type == 2) {
                        Message message = new Message();
                        message.what = CANCEL_LESSON;
                        message.obj = type;
                        mHandler.sendMessage(message);
                    } else {
                        mHandler.sendEmptyMessage(CANCEL_LESSON);
                    }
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

    //取消对应课程的提示
    public void canCancelBooked(String id) {
        // Asks which cancel case applies to the booking. The type is always read from the reply;
        // the count is read only when present and otherwise keeps its last value. Message 39 then
        // shows the matching dialog.
        progressDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("bookingId", id);
        String token = LingCeedApplication.getApplication().getmPreferences().getToken();
        HttpClient.getInstance(getActivity()).post(HttpApi.CANCEL_BOOKED, token, map, new HttpCallback() {
            @Override
            public void onSuccess(String response, String status) throws IOException {
                progressDialog.dismiss();
                JSONObject object = JSON.parseObject(response);
                if ("000000".equals(object.getString("code"))) {
                    CANCEL_TYPE = object.getJSONObject("data").getInteger("cancelCourseType");
                    if (response.contains("cancelCourseCount")) {
                        CANCEL_COUNT = object.getJSONObject("data").getInteger("cancelCourseCount");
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

    //设置课程表每节课的数据显示
    public void setTabData(TextView tv, CouseBean item, int position) {
        // Starts the cell blank and without a listener; each branch below sets what the status
        // needs.
        tv.setText("");
        tv.setOnClickListener(null);
        // Blue marks an open slot when the teacher flag is on and the cell is not marked
        // chooseBookingLessonTeacher; every other open slot is green.
        if (item.getStatus() == 2) {//可预约
            if (teacher && !item.isChooseBookingLessonTeacher()) {
                tv.setBackgroundColor(getResources().getColor(R.color.lessons_blue));
            } else {
                tv.setBackgroundColor(getResources().getColor(R.color.lessons_green));
            }
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cell is remembered so the teacher dialog or onActivityResult, which
                    // finish later, can write the chosen name into it.
                    text_select = tv;
                    // Recounts the account's existing bookings in this week and fills dayLessonNum
                    // before the limits are checked.
                    int haveScheduleCount = getLessonNum();
                    // lessonWeek_st 7 maps to index 0 and other values are used as they are.
                    // Example: 7 gives 0 and 3 gives 3.
                    daySelectNum = item.getLessonWeek_st() == 7 ? 0 : item.getLessonWeek_st();
                    // Empty text means the cell is not picked yet; text means it holds a pick, and
                    // a tap removes it.
                    if (TextUtils.isEmpty(tv.getText())) {
                        //周排课上限
                        String limit = "";
                        boolean canSchedule = true;
                        // Bookings plus unsent picks already on this cell's day.
                        int check = dayLessonNum[daySelectNum] + checkedDayLessonNum[daySelectNum];
                        // Weekly check: existing plus picked must stay below the maximum. Example:
                        // max 5, booked 3, picked 2 gives 5 < 5, which is false, so the weekly
                        // message is shown.
                        if (haveScheduleCount + nowSelectLessonConut < totalMaxLessonsPerWeek) {
                            canSchedule = true;
                        } else {
                            canSchedule = false;
                            limit = getResources().getString(R.string.exceeded_maxlesson_week).replace("#%", totalMaxLessonsPerWeek + "");
                        }
                        //日排课上限
                        if (canSchedule) {
                            // Daily check, for one more lesson. Example: max 2 with 1 already on
                            // that day gives 2 <= 2, which is allowed.
                            if (check + 1 <= totalMaxLessonsPerDay) {
                                canSchedule = true;
                            } else {
                                canSchedule = false;
                                limit = getResources().getString(R.string.can_schedule).replace("#%", totalMaxLessonsPerDay + "");
                            }
                        }
                        //积分排课
                        if (strategyType.equals("point-sensitive") && canSchedule) {
                            //积分排课，套餐还有可用课程
                            if (elsePoint > 0) {
                                //剩余可用课程不够排课时提示
                                if (elsePoint - nowSelectLessonConut < 1) {
                                    // At least one point must stay after the unsent picks. The
                                    // message shows the total and the used amount. Example: total
                                    // 10, left 2, picked 2 gives 2-2 < 1, so it is blocked and
                                    // shows 10 and 10.
                                    canSchedule = false;
                                    limit = getResources().getString(R.string.have_taken_lessons).replace("#%", totalPoint + "")
                                            .replace("@%", (totalPoint - elsePoint + nowSelectLessonConut) + "");
                                }
                            } else {
                                // With no points left, an available package list that is not empty
                                // opens the plan-switch dialog instead of the limit message.
                                if (packageExpiredBean != null && packageExpiredBean.isHaveAvailablePackage()) {
                                    if (packageExpiredBean.getAvailablePackages().length > 0) {
                                        showSwitchServicePlan(false);
                                        return;
                                    }
                                }
                                canSchedule = false;
                                limit = getResources().getString(R.string.have_taken_lessons).replace("#%", totalPoint + "")
                                        .replace("@%", (totalPoint - elsePoint + nowSelectLessonConut) + "");
                            }
                        }
                        // The limit dialog is shown only when a check failed and left a message.
                        if (!canSchedule && !TextUtils.isEmpty(limit)) {
                            DialogUtils.showSingleButtonDialog(getActivity(), false, null, null, limit);
                        } else {
                            //前6行时段先弹提示确认
                            if (position < 6) {
                                // Cells in the first six hour rows ask for confirmation with the
                                // am12_am5 text before the pick goes ahead.
                                DialogUtils.showTwoButtonDialog(getActivity(), false, getResources().getString(R.string.ok),
                                        getResources().getString(R.string.cancel), new DialogUtils.ClickCallback() {
                                            @Override
                                            public void onSubmit(String string) {
                                                // If the cell is not marked
                                                // chooseBookingLessonTeacher, the pick waits for
                                                // getTeacher and the dialog; otherwise it is made at
                                                // once with the page's own teacher.
                                                primaryLessonTime = item.getLessonTime();
                                                if (!TextUtils.isEmpty(item.getLessontimeFormat())) {
                                                    lessontimeFormat = item.getLessontimeFormat();
                                                }
                                                if (!item.isChooseBookingLessonTeacher()) {
                                                    //选老师或者自选老师
                                                    getTeacher(item.getLessonTime() + "");
                                                } else {
                                                    //primary
                                                    text_select.setText(teacherName);
                                                    checkedDayLessonNum[daySelectNum] = checkedDayLessonNum[daySelectNum] + 1;
                                                    primaryLessonList.add(primaryLessonTime + "-" + teacherId);
                                                    nowSelectLessonConut = nowSelectLessonConut + 1;
                                                    submit.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        }, null, getResources().getString(R.string.am12_am5));
                            } else {
                                // Rows from index 6 on make the same pick without a confirmation.
                                if (!TextUtils.isEmpty(item.getLessontimeFormat())) {
                                    lessontimeFormat = item.getLessontimeFormat();
                                }
                                primaryLessonTime = item.getLessonTime();
                                if (!item.isChooseBookingLessonTeacher()) {
                                    //选老师或者自选老师
                                    getTeacher(item.getLessonTime() + "");
                                } else {
                                    //primary
                                    text_select.setText(teacherName);
                                    checkedDayLessonNum[daySelectNum] = checkedDayLessonNum[daySelectNum] + 1;
                                    primaryLessonList.add(primaryLessonTime + "-" + teacherId);
                                    nowSelectLessonConut = nowSelectLessonConut + 1;
                                    submit.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    } else {
                        // Deselecting removes the entry of this cell's lesson time, the one pick
                        // that the cell holds, whichever teacher id it stores.
                        for (int i = 0; i < primaryLessonList.size(); i++) {
                            if (primaryLessonList.get(i).startsWith(item.getLessonTime() + "-")) {
                                primaryLessonList.remove(i);
                            }
                        }
                        tv.setText("");
                        // Both counters drop with the removed entry; submit hides once no picks
                        // remain.
                        checkedDayLessonNum[daySelectNum] = checkedDayLessonNum[daySelectNum] - 1;
                        nowSelectLessonConut = nowSelectLessonConut - 1;
                        if (nowSelectLessonConut == 0) {
                            submit.setVisibility(View.GONE);
                        }
                    }
                }
            });
        } else if (item.getStatus() == 4 || item.getStatus() == 3 || item.getStatus() == 11 || item.getStatus() == 13) {//已绑定
            // These statuses show a booked cell. When a teacher name is present, tapping it starts
            // the cancel flow; without one the cell reads "Non-Primary" and ignores taps.
            tv.setBackgroundDrawable(getResources().getDrawable(R.mipmap.lesson_bg));
            if (item.getLesson().getLessonTeacherName() != null) {
                tv.setText(item.getLesson().getLessonTeacherName());
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stores the cell's details for the message-39 dialog before asking the
                        // server which cancel case applies.
                        BOOKED_ID = item.getLesson().getLessonId();
                        CANCEL_NAME = item.getLesson().getLessonTeacherName();
                        CANCEL_TIME = StringUtils.formatToMonthYear(item.getLesson().getLessonTime() + "");
                        CANCEL_ZONE = timeZoneName;
                        canCancelBooked(BOOKED_ID);
                    }
                });
            } else {
                tv.setText("Non-Primary");
            }
        } else if (item.getStatus() == 18) {
            // Shown as booked, with no tap action.
            tv.setBackgroundDrawable(getResources().getDrawable(R.mipmap.lesson_bg));
            tv.setText("Booked");
        } else if (item.getStatus() == 5) {//排课结束
            // Yellow cell whose tap shows the time_out message.
            tv.setBackgroundColor(getResources().getColor(R.color.lessons_yellow));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtils.showSingleButtonDialog(getActivity(), false, null, null, getResources().getString(R.string.time_out));
                }
            });
        } else if (item.getStatus() == 14) {
            // Pink cell whose tap shows the holiday message.
            tv.setBackgroundColor(getResources().getColor(R.color.lessons_pink));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtils.showSingleButtonDialog(getActivity(), false, null, null, getResources().getString(R.string.holiday));
                }
            });
        } else if (item.getStatus() == 17) {
            tv.setBackgroundColor(getResources().getColor(R.color.lessons_brown));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "#%" and "@%" become the suspension start and end texts of this cell.
                    String message = getResources().getString(R.string.not_schedule).
                            replace("#%", item.getSusStartTime_st()).replace("@%", item.getSusEndTime_st());
                    DialogUtils.showSingleButtonDialog(getActivity(), false, null, null, message);
                }
            });
        } else {//其他状态：6-套餐到期，19-系统维护，其余无可用老师
            // Fallback for every other status: gray, with the no_available_teacher message.
            // Statuses 6 and 19 replace this listener below.
            tv.setBackgroundColor(getResources().getColor(R.color.lessons_gray));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtils.showSingleButtonDialog(getActivity(), false, null, null, getResources().getString(R.string.no_available_teacher));
                }
            });
            if (item.getStatus() == 6) {
                // Without both account time strings, a status-6 cell keeps the fallback message.
                if (!TextUtils.isEmpty(accountStartTime_st) && !TextUtils.isEmpty(accountEndTime_st)) {
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // If another package is available, the switch dialog opens in expired
                            // mode; otherwise the account period is shown.
                            if (packageExpiredBean != null && packageExpiredBean.isHaveAvailablePackage()
                                    && packageExpiredBean.getAvailablePackages().length > 0) {
                                showSwitchServicePlan(true);
                            } else {
                                DialogUtils.showSingleButtonDialog(getActivity(), false, null, null,
                                        getResources().getString(R.string.no_subscription).replace("#%", accountStartTime_st).replace("@%", accountEndTime_st));
                            }
                        }
                    });
                }
            } else if (item.getStatus() == 19) {
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.showSingleButtonDialog(getActivity(), false, null, null, getResources().getString(R.string.system_maintenance));
                    }
                });
            } else {
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.showSingleButtonDialog(getActivity(), false, null, null, getResources().getString(R.string.no_available_teacher));
                    }
                });
            }
        }
    }

    //服务计划切换
    public void showSwitchServicePlan(boolean expire) {
        // Builds the switch prompt. Expired mode always uses the subscription text with the
        // single-plan question. Otherwise the text depends on the strategy type, and the plural
        // question is used when more than one package exists. Example: not expired, point
        // strategy, three packages gives the points text with the plural question.
        ServicePlanBean[] plans = packageExpiredBean.getAvailablePackages();
        String des = getResources().getString(R.string.no_subscription).replace("#%", accountStartTime_st).replace("@%", accountEndTime_st)
                + "\n\n" + getResources().getString(R.string.want_to_switch_service_plan);
        if (!expire) {
            if (!strategyType.equals("point-sensitive")) {
                //按套餐排课
                if (plans.length > 1) {
                    des = getResources().getString(R.string.no_subscription).replace("#%", accountStartTime_st).replace("@%", accountEndTime_st)
                            + "\n\n" + getResources().getString(R.string.want_to_switch_service_plans);
                }
            } else {
                //按积分排课
                if (plans.length > 1) {
                    des = getResources().getString(R.string.not_schedule_lessons_point) + "\n\n" + getResources().getString(R.string.want_to_switch_service_plans);
                } else {
                    des = getResources().getString(R.string.not_schedule_lessons_point) + "\n\n" + getResources().getString(R.string.want_to_switch_service_plan);
                }
            }
        }
        DialogUtils.switchServicePlanDialog(getActivity(), getResources().getString(R.string.no_plan_switch),
                getResources().getString(R.string.plan_switch), new DialogUtils.ClickCallback() {
                    @Override
                    public void onSubmit(String ss) {
                        // Switches to the package picked in the dialog, index 0 if none was
                        // picked. It resets the index for the next time and refetches with the new
                        // account.
                        text_service_plan.setText(plans[servicePlanIndex].getPackageName());
                        accountId = plans[servicePlanIndex].getAccountId();
                        primaryLessonList.clear();
                        checkedDayLessonNum = new int[]{0, 0, 0, 0, 0, 0, 0};
                        nowSelectLessonConut = 0;
                        servicePlanIndex = 0;
                        getStudentInfo();
                    }
                }, new DialogUtils.ClickCallback() {
                    @Override
                    public void onSubmit(String string) {
                        // The dialog's selection callback passes the chosen index as a string.
                        servicePlanIndex = Integer.parseInt(string);
                    }
                }, des, plans);
    }

    //统计当前账号本周已排课程数，并按天记录
    public int getLessonNum() {
        // Counts cells in booked states, including status 18, whose lesson belongs to the current
        // account, per column and in total. Example: two such cells in column 3 give
        // dayLessonNum[3] = 2 and add 2 to the count.
        dayLessonNum = new int[]{0, 0, 0, 0, 0, 0, 0};
        int count = 0;
        for (int i = 0; i < tabList.size(); i++) {
            CouseBean[] couseBeans = tabList.get(i);
            for (int j = 0; j < couseBeans.length; j++) {
                CouseBean couseBean = couseBeans[j];
                int status = couseBean.getStatus();
                if (status == 4 || status == 3 || status == 11 || status == 13 || status == 18) {
                    if (accountId.equals(couseBean.getLesson().getLessonAccountId())) {
                        dayLessonNum[j] = dayLessonNum[j] + 1;
                        count = count + 1;
                    }
                }
            }
        }
        return count;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When both request and result codes are 19, the returned teacher completes the pending
        // pick at primaryLessonTime, the same way the teacher dialog does.
        if (requestCode == 19 && resultCode == 19) {
            String name = data.getStringExtra("teacherName");
            String id = data.getStringExtra("teacherId");
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(id)) {
                text_select.setText(name);
                primaryLessonList.add(primaryLessonTime + "-" + id);
                checkedDayLessonNum[daySelectNum] = checkedDayLessonNum[daySelectNum] + 1;
                nowSelectLessonConut = nowSelectLessonConut + 1;
                submit.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onScrollChanged(NorthernScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Up to the measured height of layout_view, lessons_title1 is shown; past it,
        // lessons_title is shown instead. Both carry the same header text.
        if (y <= height) {
            lessons_title.setVisibility(View.GONE);
            lessons_title1.setVisibility(View.VISIBLE);
        } else {
            lessons_title.setVisibility(View.VISIBLE);
            lessons_title1.setVisibility(View.GONE);
        }
    }

    @Override
    public Activity getActivity() {
        // Gives the helpers and HTTP calls above this screen as their context.
        return this;
    }
}
