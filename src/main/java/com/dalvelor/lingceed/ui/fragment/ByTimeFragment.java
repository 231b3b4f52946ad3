package com.dalvelor.lingceed.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import com.dalvelor.lingceed.ui.activity.schedule.FeedbackLessonsActivity;
import com.dalvelor.lingceed.ui.widget.NorthernScrollView;
import com.dalvelor.lingceed.utils.CalendarReminderUtils;
import com.dalvelor.lingceed.utils.DialogUtils;
import com.dalvelor.lingceed.utils.FileUtil;
import com.dalvelor.lingceed.utils.StringUtils;
import com.dalvelor.lingceed.utils.ToastUtils;
import com.dalvelor.lingceed.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the click listener for the fixed controls, which onClick routes by view id. It is also
 * the scroll listener of scrollview, where it swaps the two copies of the weekday header.
 */
public class ByTimeFragment extends BaseFragment implements View.OnClickListener,
        NorthernScrollView.NorthernScrollViewListener {

    /**
     * Points left on the plan, read by loadSchedule. For point-sensitive plans a new pick is
     * refused once elsePoint minus the picks already held drops below 1.
     */
    public int elsePoint;
    public Button submit;
    /**
     * Parsed from data.packageExpiredData by getStudentInfo and left null if no response has
     * carried that field. When it lists available packages, running out of points or tapping a
     * status-6 cell opens showSwitchServicePlan instead of a plain message.
     */
    private PackageExpiredBean packageExpiredBean;
    /**
     * Lesson time of the cell that is waiting for a teacher choice. It is set just before
     * getTeacher and is later joined with the chosen teacher id to form a primaryLessonList entry.
     */
    private long primaryLessonTime;
    private View view_question_mark;
    private RelativeLayout layout_trouble, layout_time, layout_service_plan;
    private LinearLayout lessons_title, lessons_title1;
    private TextView text_change_hour, text_last_week, text_next_week, text_service_plan, text_select_time;
    /**
     * Service plans from the last getStudentInfo call; the list is cleared at the start of each
     * call and refilled from data.servicePlans.
     */
    private List<ServicePlanBean> planList = new ArrayList<>();
    /**
     * Weeks the student can move between. weekPosition indexes this list, and the start time of
     * the chosen entry becomes timeStamp, the date that loadSchedule sends.
     */
    private List<WeekBean> weekList = new ArrayList<>();
    /**
     * Row labels of the grid. Row k of tabList holds the seven cells that sit beside hourList
     * entry k.
     */
    private List<String> hourList = new ArrayList<>();
    /**
     * One seven-cell array per hour row, padded with empty CouseBeans. Column j matches
     * dayLessonNum[j] and the (j+1)th header cell, so column 0 sits under the Sun label.
     */
    private List<CouseBean[]> tabList = new ArrayList<>();
    /**
     * Teachers offered for the slot being picked; replaced by getTeacher and shown by the
     * AVAILABLE_TEACHER dialog.
     */
    private List<TeacherBean> teacherList = new ArrayList<>();
    /**
     * Picked but unsubmitted slots, each stored as "lessonTime-teacherId", for example
     * "1700000000000-123". submitLessons joins the entries with commas, and unpicking a cell
     * removes entries by their lesson-time prefix.
     */
    public List<String> primaryLessonList = new ArrayList<>();
    private LinearLayout layout_tab_parent;
    /**
     * Account of the chosen plan, sent with most requests. While it is empty, the REQUEST_SUCCESS
     * step selects the first plan and takes that plan's account.
     */
    private String accountId = "";
    /**
     * Week caption from loadSchedule; LOAD_SUCCESS writes it, with a line break after each dash,
     * into both headers.
     */
    private String monthWeek = "";
    /**
     * Raw JSON of data.dayMap, keyed Sun to Sat. Each value is shown under its weekday label in
     * both headers.
     */
    private String dayMap = "";
    /**
     * Time zone name from the server. The time zone field is reset to it when a change is
     * declined, and it also appears as the zone in the cancel message.
     */
    private String timeZoneName = "";
    /**
     * Only the value "point-sensitive" is tested. It turns on the point checks in setTabData and
     * the point wording in showSwitchServicePlan.
     */
    private String strategyType = "";
    /**
     * Both dates must be non-empty for a status-6 cell to respond to taps; they fill the
     * no_subscription message.
     */
    private String accountStartTime_st = "";
    private String accountEndTime_st = "";
    /**
     * Start of the shown week, taken from weekList at weekPosition and sent as "date" by
     * loadSchedule.
     */
    private long timeStamp;
    /**
     * Index into weekList of the shown week. The week buttons keep it between 0 and
     * weekList.size() - 1, and it goes back to 0 after a plan change or a successful submit.
     */
    private int weekPosition = 0;
    /**
     * Filled by canCancelBooked and read by message 39 to choose the cancel dialog. CANCEL_COUNT
     * keeps its old value when a response lacks cancelCourseCount.
     */
    private int CANCEL_TYPE = 0;
    private int CANCEL_COUNT = 0;
    /**
     * Handler message codes for results that were dispatched through mHandler. The codes
     * 36 to 39 in handleMessage are separate: 36 means student info loaded, 37 means the server
     * returned a non-success code, 38 means a network error, and 39 means the cancel check
     * returned.
     */
    private int LOAD_SUCCESS = 41;
    /**
     * Each request kind sends its own code to mHandler, so the follow-up work runs on the main
     * looper.
     */
    private int CHANGE_TIMEZONE = 42;
    private int CHANGE_HOUR = 43;
    private int AVAILABLE_TEACHER = 44;
    private int COURSE_SELECTION = 45;
    private int CANCEL_LESSON = 46;
    /**
     * This account's booked lessons in each weekday column of the shown week; getLessonNum
     * rebuilds the array on every tap of an open cell.
     */
    private int[] dayLessonNum = new int[]{0, 0, 0, 0, 0, 0, 0};
    /**
     * Unsubmitted picks per weekday, indexed by daySelectNum, with 0 for the Sunday column. It is
     * always reset to seven zeros together with primaryLessonList.
     */
    public int[] checkedDayLessonNum = new int[]{0, 0, 0, 0, 0, 0, 0};
    /**
     * Number of picks held. It rises with every primaryLessonList add and falls with every unpick,
     * and it drives the submit button, which is shown from the first pick and hidden again when
     * the count reaches 0.
     */
    public int nowSelectLessonConut = 0;
    /**
     * Plan position chosen inside the switch-plan dialog. It is read when the switch is confirmed
     * and then reset to 0.
     */
    public int servicePlanIndex = 0;
    /**
     * The open cell tapped last. The chosen teacher name is written into it, and a non-empty text
     * is what marks the cell as picked.
     */
    private TextView text_select;
    /**
     * Current display format. getStudentInfo and changeHour set it, and CHANGE_HOUR uses it to
     * label the toggle.
     */
    private boolean is24Hour = true;
    /**
     * Details of the booked lesson, captured when its cell is tapped. The cancel dialogs,
     * cancelLesson and the calendar cleanup use them afterwards.
     */
    private String BOOKED_ID;
    private String CANCEL_NAME;
    private String CANCEL_TIME;
    private String CANCEL_ZONE;
    private NorthernScrollView scrollview;
    private TextView text_instructions;
    private LinearLayout layout_view;
    /**
     * Measured height of layout_view; onScrollChanged compares the scroll offset with it to choose
     * which header is shown.
     */
    private int height;
    /**
     * daySelectNum is the weekday column of the last tapped open cell. The other three values are
     * limits read from loadSchedule.
     */
    public int daySelectNum, totalPoint, totalMaxLessonsPerWeek, totalMaxLessonsPerDay;
    /**
     * Lesson time text for the teacher dialog. It keeps the value from an earlier tap when the new
     * cell has none.
     */
    private String lessontimeFormat = "";
    /**
     * Flag from loadSchedule. When true, open cells whose bean does not report
     * isChooseBookingLessonTeacher are painted blue instead of green.
     */
    private boolean teacher = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_by_time, container, false);
        // Resets the plan position stored as a static field on DialogUtils, which the
        // REQUEST_SUCCESS step also writes, so a new view starts at the first plan.
        DialogUtils.planPosition = 0;
        initView(view);
        return view;
    }

    /**
     * Finds the fixed views and sets their listeners. text_last_week gets no listener here;
     * LOAD_SUCCESS attaches one only when weekPosition is above 0.
     */
    private void initView(View view) {
        scrollview = view.findViewById(R.id.scrollview);
        text_instructions = view.findViewById(R.id.text_instructions);
        StringUtils.setUnderline(text_instructions, true);
        text_instructions.setOnClickListener(this);
        layout_service_plan = view.findViewById(R.id.layout_service_plan);
        layout_service_plan.setOnClickListener(this);
        text_service_plan = view.findViewById(R.id.text_service_plan);
        layout_time = view.findViewById(R.id.layout_time);
        layout_time.setOnClickListener(this);
        text_select_time = view.findViewById(R.id.text_select_time);
        view_question_mark = view.findViewById(R.id.view_question_mark);
        view_question_mark.setOnClickListener(this);
        layout_trouble = view.findViewById(R.id.layout_trouble);
        layout_trouble.setOnClickListener(this);
        layout_view = view.findViewById(R.id.layout_view);

        // Registered before the header views are looked up, which works because the listener fires
        // only after a layout pass.
        getHetght();
        lessons_title = view.findViewById(R.id.lessons_title);
        lessons_title1 = view.findViewById(R.id.lessons_title1);
        layout_tab_parent = view.findViewById(R.id.layout_tab_parent);

        text_change_hour = view.findViewById(R.id.text_change_hour);
        Utils.setDrawableLeft(getActivity(), text_change_hour, 30, 24, R.mipmap.exchange);
        text_change_hour.setOnClickListener(this);

        text_last_week = view.findViewById(R.id.text_last_week);
        Utils.setDrawableLeft(getActivity(), text_last_week, 10, 16, R.mipmap.last_gray);
        text_next_week = view.findViewById(R.id.text_next_week);
        Utils.setDrawableRight(getActivity(), text_next_week, 10, 16, R.mipmap.next_blue);
        text_next_week.setOnClickListener(this);

        submit = view.findViewById(R.id.submit);
        submit.setOnClickListener(this);
    }

    /**
     * True while picks are held and not yet submitted, as tracked by nowSelectLessonConut.
     */
    public boolean hasPendingPicks() {
        return nowSelectLessonConut > 0;
    }

    private void getHetght() {
        // The height is known only after layout, so it is read in a global layout listener. The
        // scroll listener is attached in the same callback, after height is set, so scroll events
        // are not handled before the measurement. The layout listener stays registered and runs
        // again on each layout pass.
        layout_view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                height = layout_view.getHeight();
                scrollview.setScrollViewListener(ByTimeFragment.this);
            }
        });
    }

    /**
     * Asks whether to submit the held picks. Confirming calls submitLessons; declining discards
     * the picks and hides the submit button without reloading the grid.
     */
    public void submitSelectedCourses() {
        DialogUtils.showTwoButtonDialog(getActivity(), false, getResources().getString(R.string.confirm),
                getResources().getString(R.string.cancel), new DialogUtils.ClickCallback() {
                    @Override
                    public void onSubmit(String type) {
                        submitLessons();
                    }
                }, new DialogUtils.ClickCallback() {
                    @Override
                    public void onSubmit(String type) {
                        primaryLessonList.clear();
                        checkedDayLessonNum = new int[]{0, 0, 0, 0, 0, 0, 0};
                        nowSelectLessonConut = 0;
                        submit.setVisibility(View.GONE);
                    }
                }, getResources().getString(R.string.is_submit));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_instructions:
                DialogUtils.showIndtructionDialog(getActivity(), 2);
                break;
            case R.id.layout_service_plan:
                // With picks held, changing the plan first asks whether to submit them. The
                // decline branch drops the picks, moves weekPosition forward unless it is already
                // on the last week, and reloads that week, exactly like the next-week button.
                if (primaryLessonList.size() > 0) {
                    DialogUtils.showTwoButtonDialog(getActivity(), false, getResources().getString(R.string.confirm),
                            getResources().getString(R.string.cancel), new DialogUtils.ClickCallback() {
                                @Override
                                public void onSubmit(String type) {
                                    submitLessons();
                                }
                            }, new DialogUtils.ClickCallback() {
                                @Override
                                public void onSubmit(String type) {
                                    checkedDayLessonNum = new int[]{0, 0, 0, 0, 0, 0, 0};
                                    primaryLessonList.clear();
                                    submit.setVisibility(View.GONE);
                                    nowSelectLessonConut = 0;
                                    if (weekPosition < weekList.size() - 1) {
                                        weekPosition++;
                                    }
                                    timeStamp = weekList.get(weekPosition).getStartTime();
                                    submit.setVisibility(View.GONE);
                                    loadSchedule();
                                }
                            }, getResources().getString(R.string.is_submit));
                } else {
                    // With no picks held, choosing a plan in the dialog sets its name and
                    // accountId, goes back to the first week and reloads everything through
                    // getStudentInfo. The dialog passes the chosen position as a string.
                    if (planList.size() > 0) {
                        DialogUtils.showServicePlanDialog(getActivity(), new DialogUtils.ClickCallback() {
                            @Override
                            public void onSubmit(String planPosition) {
                                text_service_plan.setText(planList.get(Integer.parseInt(planPosition)).getPackageName());
                                accountId = planList.get(Integer.parseInt(planPosition)).getAccountId();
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
                // The options are read with FileUtil.getJson from time-zone-select.json and parsed
                // into TimeZoneBeans on every tap.
                List<TimeZoneBean> timeZoneList = JSON.parseArray(FileUtil.getJson("time-zone-select.json", getActivity()), TimeZoneBean.class);
                DialogUtils.alertBottomWheelOption(getActivity(), text_select_time, Utils.TYPE_TIMEZONE, timeZoneList, new DialogUtils.ClickCallback() {
                    @Override
                    public void onSubmit(String timeZone) {
                        // text_select_time was handed to the wheel dialog. When its text no longer
                        // equals timeZoneName a confirmation appears; choosing the same zone does
                        // nothing.
                        if (!text_select_time.getText().toString().equals(timeZoneName)) {
                            String confirmText = getResources().getString(R.string.are_you_change_timezone).replace("#%", timeZoneName).replace("@%", text_select_time.getText().toString());
                            // Gives two positions for the black dialog. For a message ending "from
                            // X to Y?" (length 12), "to " starts at 7, so mStart is 9 and mEnd is
                            // 11. If the text has no "to ", mStart becomes 1.
                            int mStart = confirmText.lastIndexOf("to ") + 2;
                            int mEnd = confirmText.length() - 1;
                            DialogUtils.showTwoButtonBlackDialog(getActivity(), false, mStart,
                                    mEnd, new DialogUtils.ClickCallback() {
                                        @Override
                                        public void onSubmit(String type) {
                                            // On confirm the new zone is sent to the server; the
                                            // CHANGE_TIMEZONE message then clears the picks and
                                            // reloads everything.
                                            updateTimezone(timeZone);
                                        }
                                    }, new DialogUtils.ClickCallback() {
                                        @Override
                                        public void onSubmit(String type) {
                                            // On decline the field goes back to the server's zone
                                            // name, unless that name has not been loaded yet.
                                            if (!TextUtils.isEmpty(timeZoneName)) {
                                                text_select_time.setText(timeZoneName);
                                            }
                                        }
                                    }, confirmText);
                        }
                    }
                });
                break;
            case R.id.text_change_hour:
                changeHour();
                break;
            case R.id.view_question_mark:
                DialogUtils.showNoneButtonDialog(getActivity(), getString(R.string.pop_time_zone));
                break;
            case R.id.layout_trouble:
                startActivity(new Intent(getActivity(), FeedbackLessonsActivity.class));
                break;
            case R.id.text_last_week:
                // Going to the previous week while holding picks asks to submit first; declining
                // drops the picks and moves back one week.
                if (primaryLessonList.size() > 0) {
                    DialogUtils.showTwoButtonDialog(getActivity(), false, getResources().getString(R.string.confirm),
                            getResources().getString(R.string.cancel), new DialogUtils.ClickCallback() {
                                @Override
                                public void onSubmit(String type) {
                                    submitLessons();
                                }
                            }, new DialogUtils.ClickCallback() {
                                @Override
                                public void onSubmit(String type) {
                                    primaryLessonList.clear();
                                    checkedDayLessonNum = new int[]{0, 0, 0, 0, 0, 0, 0};
                                    nowSelectLessonConut = 0;
                                    // Clamped at 0, so on the first week this reloads the same
                                    // week.
                                    if (weekPosition > 0) {
                                        weekPosition--;
                                    }
                                    timeStamp = weekList.get(weekPosition).getStartTime();
                                    submit.setVisibility(View.GONE);
                                    loadSchedule();
                                }
                            }, getResources().getString(R.string.is_submit));
                } else {
                    primaryLessonList.clear();
                    checkedDayLessonNum = new int[]{0, 0, 0, 0, 0, 0, 0};
                    nowSelectLessonConut = 0;
                    if (weekPosition > 0) {
                        weekPosition--;
                    }
                    // weekList must not be empty here, because get runs whatever the clamp did.
                    timeStamp = weekList.get(weekPosition).getStartTime();
                    loadSchedule();
                }
                break;
            case R.id.text_next_week:
                // Mirrors the previous-week case, but moves forward and stops at the last index of
                // weekList.
                if (primaryLessonList.size() > 0) {
                    DialogUtils.showTwoButtonDialog(getActivity(), false, getResources().getString(R.string.confirm),
                            getResources().getString(R.string.cancel), new DialogUtils.ClickCallback() {
                                @Override
                                public void onSubmit(String type) {
                                    submitLessons();
                                }
                            }, new DialogUtils.ClickCallback() {
                                @Override
                                public void onSubmit(String type) {
                                    checkedDayLessonNum = new int[]{0, 0, 0, 0, 0, 0, 0};
                                    primaryLessonList.clear();
                                    submit.setVisibility(View.GONE);
                                    nowSelectLessonConut = 0;
                                    if (weekPosition < weekList.size() - 1) {
                                        weekPosition++;
                                    }
                                    timeStamp = weekList.get(weekPosition).getStartTime();
                                    submit.setVisibility(View.GONE);
                                    loadSchedule();
                                }
                            }, getResources().getString(R.string.is_submit));
                } else {
                    primaryLessonList.clear();
                    checkedDayLessonNum = new int[]{0, 0, 0, 0, 0, 0, 0};
                    nowSelectLessonConut = 0;
                    if (weekPosition < weekList.size() - 1) {
                        weekPosition++;
                    }
                    timeStamp = weekList.get(weekPosition).getStartTime();
                    loadSchedule();
                }
                break;
            case R.id.submit:
                // The button is shown only while picks are held; the size check keeps an empty
                // submit from being sent.
                if (primaryLessonList.size() > 0) {
                    submitLessons();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the main looper, so every network result reaches the views on the UI thread;
     * msg.what selects the branch.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Student info is loaded. This branch picks which plan to show, restores the time zone
            // text and then loads the schedule for timeStamp.
            if (msg.what == HttpApi.REQUEST_SUCCESS) {
                // With no account chosen yet, the first plan becomes the current one and its
                // accountId is used from then on.
                if (planList.size() > 0 && TextUtils.isEmpty(accountId)) {
                    DialogUtils.planPosition = 0;
                    text_service_plan.setText(planList.get(DialogUtils.planPosition).getPackageName());
                    accountId = planList.get(DialogUtils.planPosition).getAccountId();
                    layout_service_plan.setOnClickListener(ByTimeFragment.this);
                } else if (planList.size() > 0 && !TextUtils.isEmpty(accountId)) {
                    // With a known account, the plan whose accountId matches sets the shown name
                    // and the shared position; if several match, the last one wins.
                    for (int i = 0; i < planList.size(); i++) {
                        ServicePlanBean plan = planList.get(i);
                        Log.e("EEEEEEEEEE", plan.getAccountId() + "==========" + accountId);
                        if (plan.getAccountId().equals(accountId)) {
                            DialogUtils.planPosition = i;
                            text_service_plan.setText(planList.get(DialogUtils.planPosition).getPackageName());
                            layout_service_plan.setOnClickListener(ByTimeFragment.this);
                        }
                    }
                    // If no plan matched, the label still shows the select hint, so the code falls
                    // back to the first plan and its account.
                    if (text_service_plan.getText().toString().equals(getResources().getString(R.string.select_hint))) {
                        DialogUtils.planPosition = 0;
                        accountId = planList.get(DialogUtils.planPosition).getAccountId();
                        text_service_plan.setText(planList.get(DialogUtils.planPosition).getPackageName());
                        layout_service_plan.setOnClickListener(ByTimeFragment.this);
                    }
                }
                if (!TextUtils.isEmpty(timeZoneName)) {
                    text_select_time.setText(timeZoneName);
                }
                loadSchedule();
            } else if (msg.what == LOAD_SUCCESS) {
                if (layout_tab_parent.getChildCount() > 0) {
                    layout_tab_parent.removeAllViews();
                }
                if (hourList.size() > 0) {
                    for (int k = 0; k < hourList.size(); k++) {
                        LinearLayout layout = new LinearLayout(getActivity());
                        // Each hour row is 50dp tall. The margins are given in pixels, so the 1px
                        // top gap and the 1px right gaps between cells show the background as grid
                        // lines.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StringUtils.dpToPx(50, getActivity()));
                        params.setMargins(0, 1, 0, 0);
                        layout.setLayoutParams(params);
                        // Eight equal-weight cells: column 0 holds the hour label and columns 1 to
                        // 7 show tabList.get(k)[m - 1]. tabList must have at least as many rows as
                        // hourList, or get(k) throws.
                        for (int m = 0; m < 8; m++) {
                            TextView tvW = new TextView(getActivity());
                            LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                            if (m < 7) {
                                cellParams.setMargins(0, 0, 1, 0);
                            }
                            tvW.setLayoutParams(cellParams);
                            tvW.setGravity(Gravity.CENTER);
                            tvW.setTextColor(getResources().getColor(R.color.black_28));
                            tvW.setTextSize(11);
                            if (m == 0) {
                                tvW.setBackgroundColor(getResources().getColor(R.color.lessons_border));
                                tvW.setText(hourList.get(k).trim());
                                // A 10dp gray spacer is inserted above the row whose label
                                // contains "12:00", which splits the grid at that hour.
                                if (hourList.get(k).trim().contains("12:00")) {
                                    View view = new View(getActivity());
                                    ViewGroup.LayoutParams spacerParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StringUtils.dpToPx(10, getActivity()));
                                    view.setLayoutParams(spacerParams);
                                    view.setBackgroundColor(getResources().getColor(R.color.bg_gray));
                                    layout_tab_parent.addView(view);
                                }
                            } else {
                                tvW.setBackgroundColor(getResources().getColor(R.color.lessons_yellow));
                                CouseBean bean = tabList.get(k)[m - 1];
                                setTabData(tvW, bean, k);
                            }
                            layout.addView(tvW);
                        }
                        layout_tab_parent.addView(layout);
                    }
                }
                // The previous-week button is turned off on the first week, and the next-week
                // button from the last week onward, by removing the listener and switching to the
                // gray style.
                if (weekPosition == 0) {
                    text_last_week.setOnClickListener(null);
                    text_last_week.setBackground(getResources().getDrawable(R.drawable.shape_line_gray));
                    text_last_week.setTextColor(getResources().getColor(R.color.text_gray));
                    Utils.setDrawableLeft(getActivity(), text_last_week, 10, 16, R.mipmap.last_gray);
                } else {
                    text_last_week.setOnClickListener(ByTimeFragment.this);
                    text_last_week.setBackground(getResources().getDrawable(R.drawable.shape_line_orange));
                    text_last_week.setTextColor(getResources().getColor(R.color.orange));
                    Utils.setDrawableLeft(getActivity(), text_last_week, 10, 16, R.mipmap.last_blue);
                }
                if (weekPosition >= weekList.size() - 1) {
                    text_next_week.setOnClickListener(null);
                    text_next_week.setBackground(getResources().getDrawable(R.drawable.shape_line_gray));
                    text_next_week.setTextColor(getResources().getColor(R.color.text_gray));
                    Utils.setDrawableRight(getActivity(), text_next_week, 10, 16, R.mipmap.next_gray);
                } else {
                    text_next_week.setOnClickListener(ByTimeFragment.this);
                    text_next_week.setBackground(getResources().getDrawable(R.drawable.shape_line_orange));
                    text_next_week.setTextColor(getResources().getColor(R.color.orange));
                    Utils.setDrawableRight(getActivity(), text_next_week, 10, 16, R.mipmap.next_blue);
                }
                if (!TextUtils.isEmpty(monthWeek)) {
                    // Breaks the caption after each dash so it fits the narrow first column; for
                    // example "Mar 3-Mar 9" becomes "Mar 3-" and "Mar 9" on two lines.
                    if (monthWeek.contains("-")) {
                        monthWeek = monthWeek.replace("-", "-\n");
                    }
                    ((TextView) lessons_title1.getChildAt(0)).setText(monthWeek);
                    ((TextView) ((LinearLayout) lessons_title.getChildAt(0)).getChildAt(0)).setText(monthWeek);
                }
                // Both header copies get the same weekday labels, each followed by the value from
                // dayMap, so the header stays the same whichever copy onScrollChanged shows.
                if (!TextUtils.isEmpty(dayMap)) {
                    JSONObject daySub = JSON.parseObject(dayMap);
                    ((TextView) ((LinearLayout) lessons_title.getChildAt(0)).getChildAt(1)).setText(getResources().getString(R.string.sun_spot) + "\n" + daySub.getString("Sun"));
                    ((TextView) ((LinearLayout) lessons_title.getChildAt(0)).getChildAt(2)).setText(getResources().getString(R.string.mon_spot) + "\n" + daySub.getString("Mon"));
                    ((TextView) ((LinearLayout) lessons_title.getChildAt(0)).getChildAt(3)).setText(getResources().getString(R.string.tue_spot) + "\n" + daySub.getString("Tue"));
                    ((TextView) ((LinearLayout) lessons_title.getChildAt(0)).getChildAt(4)).setText(getResources().getString(R.string.wed_spot) + "\n" + daySub.getString("Wed"));
                    ((TextView) ((LinearLayout) lessons_title.getChildAt(0)).getChildAt(5)).setText(getResources().getString(R.string.thu_spot) + "\n" + daySub.getString("Thu"));
                    ((TextView) ((LinearLayout) lessons_title.getChildAt(0)).getChildAt(6)).setText(getResources().getString(R.string.fri_spot) + "\n" + daySub.getString("Fri"));
                    ((TextView) ((LinearLayout) lessons_title.getChildAt(0)).getChildAt(7)).setText(getResources().getString(R.string.sat_spot) + "\n" + daySub.getString("Sat"));

                    ((TextView) lessons_title1.getChildAt(1)).setText(getResources().getString(R.string.sun_spot) + "\n" + daySub.getString("Sun"));
                    ((TextView) lessons_title1.getChildAt(2)).setText(getResources().getString(R.string.mon_spot) + "\n" + daySub.getString("Mon"));
                    ((TextView) lessons_title1.getChildAt(3)).setText(getResources().getString(R.string.tue_spot) + "\n" + daySub.getString("Tue"));
                    ((TextView) lessons_title1.getChildAt(4)).setText(getResources().getString(R.string.wed_spot) + "\n" + daySub.getString("Wed"));
                    ((TextView) lessons_title1.getChildAt(5)).setText(getResources().getString(R.string.thu_spot) + "\n" + daySub.getString("Thu"));
                    ((TextView) lessons_title1.getChildAt(6)).setText(getResources().getString(R.string.fri_spot) + "\n" + daySub.getString("Fri"));
                    ((TextView) lessons_title1.getChildAt(7)).setText(getResources().getString(R.string.sat_spot) + "\n" + daySub.getString("Sat"));
                }
            } else if (msg.what == CHANGE_TIMEZONE) {
                // The zone change is stored on the server. The picks are dropped and
                // getStudentInfo reloads the plans, weeks and settings, which leads on to a fresh
                // loadSchedule.
                primaryLessonList.clear();
                nowSelectLessonConut = 0;
                getStudentInfo();
            } else if (msg.what == CHANGE_HOUR) {
                // is24Hour already holds the value returned by changeHour, so the button offers
                // the other format; the grid is then fetched again.
                if (is24Hour) {
                    text_change_hour.setText(getResources().getString(R.string.change_hour_12));
                } else {
                    text_change_hour.setText(getResources().getString(R.string.change_hour_24));
                }
                loadSchedule();
            } else if (msg.what == AVAILABLE_TEACHER) {
                // Shows the teachers for the tapped slot. The callback string holds a display name
                // and an id separated by the first comma: "abc,123" writes "abc" into the cell and
                // adds "1700000000000-123" for lesson time 1700000000000.
                DialogUtils.showOtherTeacherDialog(getActivity(), "", lessontimeFormat, new DialogUtils.ClickCallback() {
                    @Override
                    public void onSubmit(String teacherId) {
                        text_select.setText(teacherId.substring(0, teacherId.indexOf(",")));
                        primaryLessonList.add(primaryLessonTime + "-" + teacherId.substring(teacherId.indexOf(",") + 1));
                        // daySelectNum was set by the cell tap that started this request, so the
                        // pick is counted on that weekday.
                        checkedDayLessonNum[daySelectNum]++;
                        nowSelectLessonConut++;
                        if (submit.getVisibility() == View.GONE) {
                            submit.setVisibility(View.VISIBLE);
                        }
                    }
                }, teacherList, false);
            } else if (msg.what == COURSE_SELECTION) {
                // The submit succeeded. All picks are cleared, the view returns to the first week
                // and its data is reloaded after the success dialog is shown.
                primaryLessonList.clear();
                checkedDayLessonNum = new int[]{0, 0, 0, 0, 0, 0, 0};
                nowSelectLessonConut = 0;
                weekPosition = 0;
                timeStamp = weekList.get(weekPosition).getStartTime();
                if (submit.getVisibility() == View.VISIBLE) {
                    submit.setVisibility(View.GONE);
                }
                DialogUtils.showSingleButtonDialog(getActivity(), false, "", null, getResources().getString(R.string.lessons_submit_success));
                loadSchedule();
            } else if (msg.what == CANCEL_LESSON) {
                // Only a cancel of type 2 passes its type as msg.obj and gets the absence_success
                // dialog; every successful cancel clears the picks and reloads.
                if (msg.obj != null && (int) msg.obj == 2) {
                    DialogUtils.showSingleButtonDialog(getActivity(), false, "", null, getResources().getString(R.string.absence_success));
                }
                primaryLessonList.clear();
                checkedDayLessonNum = new int[]{0, 0, 0, 0, 0, 0, 0};
                nowSelectLessonConut = 0;
                loadSchedule();
            } else if (msg.what == 39) {
                // Type 3 shows nothing, so the cancel stops here.
                if (CANCEL_TYPE == 3) {
                    // this cancel type shows no dialog
                } else if (CANCEL_TYPE == 2) {
                    // Type 2 offers to report an absence, which calls cancelLesson with type 2;
                    // the other button has no callback.
                    DialogUtils.showTwoButtonDialog(getActivity(), false,
                            getResources().getString(R.string.report_absence),
                            getResources().getString(R.string.take_lesson), new DialogUtils.ClickCallback() {
                                @Override
                                public void onSubmit(String type) {
                                    cancelLesson(BOOKED_ID, 2);
                                }
                            }, null,
                            getResources().getString(R.string.dont_have_chance));
                } else if (CANCEL_TYPE == 1) {
                    // Type 1 uses a different message for a CANCEL_COUNT of 0, 1 or 2. Every other
                    // count reuses the first message, and all of them cancel with type 1.
                    if (CANCEL_COUNT == 0) {
                        DialogUtils.showTwoButtonDialog(getActivity(), false,
                                getResources().getString(R.string.cancel_lesson),
                                getResources().getString(R.string.not_cancel), new DialogUtils.ClickCallback() {
                                    @Override
                                    public void onSubmit(String type) {
                                        cancelLesson(BOOKED_ID, 1);
                                    }
                                }, null,
                                getResources().getString(R.string.within_24_hours_first));
                    } else if (CANCEL_COUNT == 1) {
                        DialogUtils.showTwoButtonDialog(getActivity(), false,
                                getResources().getString(R.string.cancel_lesson),
                                getResources().getString(R.string.not_cancel), new DialogUtils.ClickCallback() {
                                    @Override
                                    public void onSubmit(String type) {
                                        cancelLesson(BOOKED_ID, 1);
                                    }
                                }, null,
                                getResources().getString(R.string.within_24_hours_second));
                    } else if (CANCEL_COUNT == 2) {
                        DialogUtils.showTwoButtonDialog(getActivity(), false,
                                getResources().getString(R.string.cancel_lesson),
                                getResources().getString(R.string.not_cancel), new DialogUtils.ClickCallback() {
                                    @Override
                                    public void onSubmit(String type) {
                                        cancelLesson(BOOKED_ID, 1);
                                    }
                                }, null,
                                getResources().getString(R.string.within_24_hours_third));
                    } else {
                        DialogUtils.showTwoButtonDialog(getActivity(), false,
                                getResources().getString(R.string.cancel_lesson),
                                getResources().getString(R.string.not_cancel), new DialogUtils.ClickCallback() {
                                    @Override
                                    public void onSubmit(String type) {
                                        cancelLesson(BOOKED_ID, 1);
                                    }
                                }, null,
                                getResources().getString(R.string.within_24_hours_first));
                    }
                } else {
                    // Any other type fills the without_24_hours text with the teacher name and
                    // then "time, zone", and cancels with type -1.
                    String cancelMessage = String.format(getResources().
                                    getString(R.string.without_24_hours),
                            CANCEL_NAME, CANCEL_TIME + ", " + CANCEL_ZONE);
                    DialogUtils.showTwoButtonDialog(getActivity(), false,
                            getResources().getString(R.string.cancel_lesson),
                            getResources().getString(R.string.not_cancel), new DialogUtils.ClickCallback() {
                                @Override
                                public void onSubmit(String type) {
                                    cancelLesson(BOOKED_ID, -1);
                                }
                            }, null, cancelMessage);
                }
            } else if (msg.what == HttpApi.REQUEST_FAIL) {
                // isAdded guards the toast, which needs the fragment's resources, in case the
                // fragment was detached before the response arrived.
                if (isAdded()) {
                    ToastUtils.showToast(getActivity(), getResources().getString(R.string.request_failed));
                }
            } else if (msg.what == HttpApi.REQUEST_ERROR) {
                if (isAdded()) {
                    ToastUtils.showToast(getActivity(), getResources().getString(R.string.request_error));
                }
            }
        }
    };

    /**
     * Loads the student's plans, weeks and settings for accountId and then posts REQUEST_SUCCESS.
     * Picks, planList and weekList are cleared before the request is sent, so the lists hold only
     * the new response.
     */
    public void getStudentInfo() {
        if (progressDialog != null) {
            progressDialog.show();
        }
        nowSelectLessonConut = 0;
        checkedDayLessonNum = new int[]{0, 0, 0, 0, 0, 0, 0};
        primaryLessonList.clear();
        planList.clear();
        weekList.clear();
        HashMap<String, String> map = new HashMap<>();
        map.put("accountId", accountId);
        Log.e("QWERTYUIOP", "当前accountId-=" + accountId);
        String token = LingCeedApplication.getApplication().getmPreferences().getToken();
        HttpClient.getInstance(getActivity()).post(HttpApi.STUDENT_INFOR, token, map, new HttpCallback() {
            @Override
            public void onSuccess(String result, String status) {
                progressDialog.dismiss();
                JSONObject object = JSON.parseObject(result);
                // A body without code "000000" counts as a failure; only a failed request, through
                // onError, produces the error toast.
                if ("000000".equals(object.getString("code"))) {
                    JSONArray array = object.getJSONObject("data").getJSONArray("servicePlans");
                    JSONArray arrayWeek = object.getJSONObject("data").getJSONArray("studentCouseSelect");
                    // The size checks pass because the lists were cleared above; a missing array
                    // leaves its list empty.
                    if (planList.size() < 1 && array != null) {
                        planList.addAll(JSON.parseArray(array.toJSONString(), ServicePlanBean.class));
                    }
                    if (weekList.size() < 1 && arrayWeek != null) {
                        weekList.addAll(JSON.parseArray(arrayWeek.toJSONString(), WeekBean.class));
                    }
                    // Each optional field is read only when its name appears anywhere in the raw
                    // response text. When it is absent, the previous value is kept.
                    if (result.contains("is24Hour")) {
                        is24Hour = object.getJSONObject("data").getBoolean("is24Hour");
                    }
                    if (result.contains("accountId")) {
                        accountId = object.getJSONObject("data").getString("accountId");
                    }
                    Log.e("QWERTYUIOP", "当前accountId=" + accountId);
                    if (result.contains("timeZoneName")) {
                        timeZoneName = object.getJSONObject("data").getString("timeZoneName");
                    }
                    if (result.contains("strategyType")) {
                        strategyType = object.getJSONObject("data").getString("strategyType");
                    }
                    if (result.contains("packageExpiredData")) {
                        packageExpiredBean = JSON.parseObject(object.getJSONObject("data").getString("packageExpiredData"), PackageExpiredBean.class);
                    }
                    // timeStamp keeps its old value when no weeks came back. weekPosition must be
                    // inside the new list, because a time zone reload does not reset it.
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

    /**
     * Loads the week starting at timeStamp for accountId. hourList and tabList are replaced only
     * when the code is "000000", so a failed load keeps the previous grid data.
     */
    public void loadSchedule() {
        progressDialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("accountId", accountId);
        map.put("date", timeStamp + "");
        String token = LingCeedApplication.getApplication().getmPreferences().getToken();
        HttpClient.getInstance(getActivity()).post(HttpApi.LOAD_LESSON, token, map, new HttpCallback() {
            @Override
            public void onSuccess(String result, String status) {
                progressDialog.dismiss();
                JSONObject object = JSON.parseObject(result);
                if ("000000".equals(object.getString("code"))) {
                    if (hourList.size() > 0) {
                        hourList.clear();
                    }
                    if (tabList.size() > 0) {
                        tabList.clear();
                    }
                    // Hour labels are copied in order as strings; row k of the grid will show
                    // hourList entry k.
                    JSONArray array = object.getJSONObject("data").getJSONArray("hourList");
                    if (array != null) {
                        if (hourList.size() > 0) {
                            hourList.clear();
                        }
                        for (int i = 0; i < array.size(); i++) {
                            hourList.add(array.get(i).toString());
                        }
                    }
                    // The fields below follow the same rule as in getStudentInfo: each is read
                    // only when its name occurs in the raw text, and otherwise the last value is
                    // kept.
                    if (object.getJSONObject("data") != null) {
                        if (result.contains("monthWeek")) {
                            monthWeek = object.getJSONObject("data").getString("monthWeek");
                        }
                        if (result.contains("dayMap")) {
                            dayMap = object.getJSONObject("data").getJSONObject("dayMap").toJSONString();
                        }
                        if (result.contains("teacher")) {
                            teacher = object.getJSONObject("data").getBoolean("teacher");
                        }
                        if (result.contains("elsePoint")) {
                            elsePoint = object.getJSONObject("data").getInteger("elsePoint");
                        }
                        if (result.contains("totalPoint")) {
                            totalPoint = object.getJSONObject("data").getInteger("totalPoint");
                        }
                        if (result.contains("totalMaxLessonsPerWeek")) {
                            totalMaxLessonsPerWeek = object.getJSONObject("data").getInteger("totalMaxLessonsPerWeek");
                        }
                        if (result.contains("totalMaxLessonsPerDay")) {
                            totalMaxLessonsPerDay = object.getJSONObject("data").getInteger("totalMaxLessonsPerDay");
                        }
                        if (result.contains("accountStartTime_st")) {
                            accountStartTime_st = object.getJSONObject("data").getString("accountStartTime_st");
                        }
                        if (result.contains("accountEndTime_st")) {
                            accountEndTime_st = object.getJSONObject("data").getString("accountEndTime_st");
                        }
                        if (result.contains("scheduleTable")) {
                            JSONArray cArray = object.getJSONObject("data").getJSONArray("scheduleTable");
                            if (cArray != null) {
                                for (int j = 0; j < cArray.size(); j++) {
                                    // Each schedule row becomes a fixed array of seven cells, one
                                    // per weekday column. A row from the server must have no more
                                    // than seven entries, or the array index overflows.
                                    CouseBean[] couseBeans = new CouseBean[7];
                                    JSONArray childArray = JSONArray.parseArray(cArray.get(j).toString());
                                    if (childArray != null) {
                                        for (int k = 0; k < childArray.size(); k++) {
                                            couseBeans[k] = JSON.parseObject(childArray.get(k).toString(), CouseBean.class);
                                        }
                                    }
                                    // A row with fewer than seven cells gets empty cells, shown
                                    // as unavailable, for the missing days.
                                    for (int k = 0; k < couseBeans.length; k++) {
                                        // Later code calls getStatus on every cell without a null
                                        // check, so the empty fillers keep that safe and fall into
                                        // the gray default branch of setTabData.
                                        if (couseBeans[k] == null) {
                                            couseBeans[k] = new CouseBean();
                                        }
                                    }
                                    tabList.add(couseBeans);
                                }
                            }
                        }
                    }
                    // LOAD_SUCCESS is sent only after hourList and tabList are complete, because
                    // the handler reads both to build the rows.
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

    /**
     * Sends the chosen zone. Success needs code "000000" and data.submit set to true; anything
     * else shows the failure toast and leaves the zone text as the dialog set it.
     */
    public void updateTimezone(String timezone) {
        progressDialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("timeZone", timezone);
        String token = LingCeedApplication.getApplication().getmPreferences().getToken();
        HttpClient.getInstance(getActivity()).post(HttpApi.CHANGE_TIMEZONE, token, map, new HttpCallback() {
            @Override
            public void onSuccess(String result, String status) {
                progressDialog.dismiss();
                JSONObject object = JSON.parseObject(result);
                if ("000000".equals(object.getString("code"))) {
                    if (object.getJSONObject("data").getBoolean("submit")) {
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

    /**
     * Sends no parameters. On success, data.is24Hour from the response becomes the current setting
     * before CHANGE_HOUR relabels the button.
     */
    public void changeHour() {
        progressDialog.show();
        HashMap<String, String> map = new HashMap<>();
        String token = LingCeedApplication.getApplication().getmPreferences().getToken();
        HttpClient.getInstance(getActivity()).post(HttpApi.CHANGE_24HOUR, token, map, new HttpCallback() {
            @Override
            public void onSuccess(String result, String status) {
                progressDialog.dismiss();
                JSONObject object = JSON.parseObject(result);
                if ("000000".equals(object.getString("code"))) {
                    if (object.getJSONObject("data").getBoolean("submit")) {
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

    /**
     * Fetches the teachers for one lesson time in calendar_mode. AVAILABLE_TEACHER then opens the
     * teacher dialog using teacherList and lessontimeFormat.
     */
    public void getTeacher(String primaryLessonTime) {
        progressDialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("lessonTime", primaryLessonTime);
        map.put("bookingLessonMode", "calendar_mode");
        String token = LingCeedApplication.getApplication().getmPreferences().getToken();
        HttpClient.getInstance(getActivity()).post(HttpApi.AVAILABLE_TEACHER, token, map, new HttpCallback() {
            @Override
            public void onSuccess(String result, String status) {
                progressDialog.dismiss();
                JSONObject object = JSON.parseObject(result);
                if ("000000".equals(object.getString("code"))) {
                    JSONArray array = object.getJSONObject("data").getJSONArray("listTeacher");
                    // teacherList is replaced only when listTeacher is present, so a response
                    // without that array shows the previous teachers again.
                    if (array != null) {
                        teacherList.clear();
                        List<TeacherBean> beans = JSON.parseArray(array.toJSONString(), TeacherBean.class);
                        teacherList.addAll(beans);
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

    /**
     * Books every held pick in one request under accountId. Success is shown through
     * COURSE_SELECTION, which clears the picks and reloads the first week.
     */
    public void submitLessons() {
        progressDialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("accountId", accountId);
        map.put("method", "METHOD_CALENDAR");
        String lessons = "";
        // Joins the entries with commas and trims the last comma: ["100-a", "200-b"] gives
        // "100-a,200-b", and an empty list sends "".
        for (int i = 0; i < primaryLessonList.size(); i++) {
            lessons += primaryLessonList.get(i) + ",";
        }
        map.put("chosedBookings", lessons.length() > 0 ? lessons.substring(0, lessons.length() - 1) : lessons);
        String token = LingCeedApplication.getApplication().getmPreferences().getToken();
        HttpClient.getInstance(getActivity()).post(HttpApi.COURSE_SELECTION, token, map, new HttpCallback() {
            @Override
            public void onSuccess(String result, String status) {
                progressDialog.dismiss();
                JSONObject object = JSON.parseObject(result);
                String code = object.getString("code");
                // Success needs both the code "000000" and data.submit set to true; a failure may
                // come without data.
                boolean success = object.getJSONObject("data") != null && object.getJSONObject("data").getBoolean("submit");
                if ("000000".equals(code) && success) {
                    // Calendar events are written only when getScheduleStatus() on the stored
                    // preferences returns true.
                    if (LingCeedApplication.getApplication().getmPreferences().getScheduleStatus()) {
                        for (int i = 0; i < primaryLessonList.size(); i++) {
                            String lessonEntry = primaryLessonList.get(i);
                            // Takes the text after the first "-", then cuts it at the first "."
                            // and then at the first "_": "100-ab_c.d" gives "ab_c.d", then "ab_c",
                            // then "ab".
                            String teacherName = primaryLessonList.get(i).substring(primaryLessonList.get(i).indexOf("-") + 1);
                            if (teacherName.contains(".")) {
                                teacherName = teacherName.substring(0, teacherName.indexOf("."));
                            }
                            if (teacherName.contains("_")) {
                                teacherName = teacherName.substring(0, teacherName.indexOf("_"));
                            }
                            String planName = "";
                            // Uses the name of the last plan whose accountId matches, then cuts it
                            // at "(" and ":". For example "Basic (30): x" becomes "Basic ", and
                            // with no match the name stays "".
                            for (int j = 0; j < planList.size(); j++) {
                                if (planList.get(j).getAccountId().equals(accountId)) {
                                    planName = planList.get(j).getPackageName();
                                }
                            }
                            if (planName.contains("(")) {
                                planName = planName.substring(0, planName.indexOf("("));
                            }
                            if (planName.contains(":")) {
                                planName = planName.substring(0, planName.indexOf(":"));
                            }
                            String title = getResources().getString(R.string.calendar_title);
                            String content = getResources().getString(R.string.calendar_reminde).replace("#%", teacherName).replace("##", text_select_time.getText().toString());
                            // The start time is the number before the first "-" of the entry. The
                            // event with this title and time is deleted before it is added again.
                            Long startTimes = Long.parseLong(lessonEntry.substring(0, lessonEntry.indexOf("-")));
                            // 先删除事件，再添加，更新日历
                            CalendarReminderUtils.deleteCalendarEvent(getActivity(), title, startTimes);
                            CalendarReminderUtils.addCalendarEvent(getActivity(), title, content, startTimes);
                        }
                    }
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

    /**
     * Sends the cancel for one booking. type is the value chosen by the message 39 dialog (1, 2 or
     * -1) and is sent as cancelCourseType.
     */
    public void cancelLesson(String bookingId, int type) {
        progressDialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("bookingId", bookingId);
        map.put("cancalType", "sumbit");
        map.put("cancelCourseType", type + "");
        String token = LingCeedApplication.getApplication().getmPreferences().getToken();
        HttpClient.getInstance(getActivity()).post(HttpApi.SUBMIT_CANCEL, token, map, new HttpCallback() {
            @Override
            public void onSuccess(String result, String status) {
                progressDialog.dismiss();
                JSONObject object = JSON.parseObject(result);
                String code = object.getString("code");
                if ("000000".equals(code)) {
                    if (LingCeedApplication.getApplication().getmPreferences().getScheduleStatus()) {
                        String title = getResources().getString(R.string.calendar_title);
                        long startTimes = 0;
                        // Finds the cancelled lesson's time by matching lessonId in the loaded
                        // grid; the last match wins, and with no match the delete runs with 0.
                        for (int i = 0; i < tabList.size(); i++) {
                            CouseBean[] beans = tabList.get(i);
                            for (int j = 0; j < beans.length; j++) {
                                CouseBean bean = beans[j];
                                if (bean.getLesson() != null && BOOKED_ID.equals(bean.getLesson().getLessonId())) {
                                    startTimes = bean.getLesson().getLessonTime();
                                }
                            }
                        }
                        CalendarReminderUtils.deleteCalendarEvent(getActivity(), title, startTimes);
                    }
                    // Only type 2 attaches its type to the message, which is what makes the
                    // handler show the absence dialog.
                    if (type == 2) {
                        Message sucMsg = new Message();
                        sucMsg.what = CANCEL_LESSON;
                        sucMsg.obj = type;
                        mHandler.sendMessage(sucMsg);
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

    // 判断取消
    public void canCancelBooked(String bookId) {
        // Asks the server which cancel rule applies to this booking. data.cancelCourseType must be
        // present, because it is unboxed into an int, while the count is optional.
        progressDialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("bookingId", bookId);
        String token = LingCeedApplication.getApplication().getmPreferences().getToken();
        HttpClient.getInstance(getActivity()).post(HttpApi.CANCEL_BOOKED, token, map, new HttpCallback() {
            @Override
            public void onSuccess(String result, String status) {
                progressDialog.dismiss();
                JSONObject object = JSON.parseObject(result);
                String code = object.getString("code");
                if ("000000".equals(code)) {

                    CANCEL_TYPE = object.getJSONObject("data").getInteger("cancelCourseType");
                    if (result.contains("cancelCourseCount")) {
                        CANCEL_COUNT = object.getJSONObject("data").getInteger("cancelCourseCount");
                    }
                    // Code 39 reaches the branch that shows the cancel dialog matching CANCEL_TYPE
                    // and CANCEL_COUNT.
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
     * Styles one grid cell by status and attaches its click behavior. row is the row index,
     * and rows below 6 get an extra confirmation before booking.
     */
    public void setTabData(TextView tv, CouseBean bean, int row) {
        // Text and listener are cleared first so a reused view starts blank; each branch below
        // sets only what it needs.
        tv.setText("");
        tv.setOnClickListener(null);
        if (bean.getStatus() == 2) {  // 可选择的
            // Open cells are blue when the teacher flag is on and the bean does not report
            // isChooseBookingLessonTeacher; otherwise they are green. Both colours react to taps
            // the same way.
            if (teacher && !bean.isChooseBookingLessonTeacher()) {
                tv.setBackgroundColor(getResources().getColor(R.color.lessons_blue));
            } else {
                tv.setBackgroundColor(getResources().getColor(R.color.lessons_green));
            }
            tv.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("NewApi")
                @Override
                public void onClick(View view) {
                    // Remembers the cell so the teacher dialog or onActivityResult can write the
                    // chosen name into it.
                    text_select = tv;
                    // Recounts this account's booked lessons, both in total and per weekday, from
                    // the current grid on every tap.
                    int chooseSize = getLessonNum();
                    // Maps a weekday value of 7 to column 0 and uses 1 to 6 as they are, so the
                    // index matches the column order behind dayLessonNum and checkedDayLessonNum.
                    daySelectNum = bean.getLessonWeek_st() == 7 ? 0 : bean.getLessonWeek_st();
                    // An empty cell text means the slot is not picked yet, so the tap tries to
                    // pick it; a cell showing a teacher name is unpicked.
                    if (TextUtils.isEmpty(tv.getText())) {
                        int dayCount = dayLessonNum[daySelectNum] + checkedDayLessonNum[daySelectNum]; // 当天课数
                        String limit = "";
                        boolean withinDayLimit = false, withinWeekLimit = false;
                        // Booked plus picked must stay below the weekly maximum. With a maximum of
                        // 5 and 3 booked, the first pick passes (3 + 1 < 5), and once 2 picks are
                        // held 3 + 2 < 5 fails and the week message is shown.
                        if ((chooseSize + nowSelectLessonConut) < totalMaxLessonsPerWeek) { // 最大一周课数
                            withinWeekLimit = true;
                        } else {
                            limit = getResources().getString(R.string.exceeded_maxlesson_week).replace("#%", totalMaxLessonsPerWeek + "");
                        }
                        if (withinWeekLimit) {
                            // The day check runs only when the week check passed. With a daily
                            // maximum of 2, one booked lesson and no picks that day, 1 + 1 <= 2
                            // allows the pick.
                            if (dayCount + 1 <= totalMaxLessonsPerDay) {   // 最大一天课数
                                withinDayLimit = true;
                            } else {
                                withinDayLimit = false;
                                limit = getResources().getString(R.string.can_schedule).replace("#%", totalMaxLessonsPerDay + "");
                            }
                        }
                        // The point check applies only to point-sensitive plans and only after
                        // both limits passed, so it never replaces a limit message.
                        if (strategyType.equals("point-sensitive") && withinWeekLimit && withinDayLimit) {
                            if (elsePoint > 0) {
                                // With totalPoint 10, elsePoint 2 and 2 picks held, 2 - 2 < 1
                                // blocks the pick, and the message shows 10 and 10 - 2 + 2 = 10 as
                                // the lessons used.
                                if ((elsePoint - nowSelectLessonConut) < 1) {
                                    limit = getResources().getString(R.string.have_taken_lessons).replace("#%", totalPoint + "").replace("@%", (totalPoint - elsePoint + nowSelectLessonConut) + "");
                                }
                            } else {
                                // With no points left and another package available, the
                                // switch-plan dialog replaces the message and the tap ends here.
                                if (packageExpiredBean != null && packageExpiredBean.isHaveAvailablePackage() && packageExpiredBean.getAvailablePackages().length > 0) {
                                    showSwitchServicePlan(false);
                                    return;
                                }
                                limit = getResources().getString(R.string.have_taken_lessons).replace("#%", totalPoint + "").replace("@%", (totalPoint - elsePoint + nowSelectLessonConut) + "");
                            }
                        }
                        // Any limit text stops the pick; otherwise the teacher request goes ahead.
                        if (!TextUtils.isEmpty(limit)) {
                            DialogUtils.showSingleButtonDialog(getActivity(), false, null, null, limit);
                        } else {
                            // Taps on the first six hour rows need an extra confirm with the
                            // am12_am5 text; later rows go straight to getTeacher. Both paths set
                            // primaryLessonTime and lessontimeFormat before the request.
                            if (row < 6) {
                                DialogUtils.showTwoButtonDialog(getActivity(), false, getResources().getString(R.string.ok),
                                        getResources().getString(R.string.cancel), new DialogUtils.ClickCallback() {
                                            @Override
                                            public void onSubmit(String type) {
                                                primaryLessonTime = bean.getLessonTime();
                                                if (!TextUtils.isEmpty(bean.getLessontimeFormat())) {
                                                    lessontimeFormat = bean.getLessontimeFormat();
                                                }
                                                getTeacher(bean.getLessonTime() + "");
                                            }
                                        }, null,
                                        getResources().getString(R.string.am12_am5));
                            } else {
                                if (!TextUtils.isEmpty(bean.getLessontimeFormat())) {
                                    lessontimeFormat = bean.getLessontimeFormat();
                                }
                                primaryLessonTime = bean.getLessonTime();
                                getTeacher(bean.getLessonTime() + "");
                            }
                        }
                    } else {    // 取消选课
                        for (int i = 0; i < primaryLessonList.size(); i++) {
                            // Matches the entry of this cell's lesson time, whichever teacher id it stores.
                            if (primaryLessonList.get(i).startsWith(bean.getLessonTime() + "-")) {
                                // Removes the pick for this slot by its lesson-time prefix; the
                                // counts below drop by exactly one whatever this removed.
                                primaryLessonList.remove(i);
                            }
                        }
                        tv.setText("");
                        checkedDayLessonNum[daySelectNum] = checkedDayLessonNum[daySelectNum] - 1;
                        nowSelectLessonConut--;
                        // The submit button is hidden once the last pick is removed.
                        if (nowSelectLessonConut == 0) {
                            if (submit.getVisibility() == View.VISIBLE) {
                                submit.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            });
        } else {
            // These statuses show the lesson background. getLesson() must be non-null for them,
            // because its teacher name is read without a check.
            if (bean.getStatus() == 4 || bean.getStatus() == 3 || bean.getStatus() == 11 || bean.getStatus() == 13) {
                tv.setBackgroundDrawable(getResources().getDrawable(R.mipmap.lesson_bg));
                // Only a lesson with a teacher name shows that name and can be tapped for
                // cancelling; one without a name shows "Non-Primary" and ignores taps.
                if (bean.getLesson().getLessonTeacherName() != null) {
                    tv.setText(bean.getLesson().getLessonTeacherName());
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            BOOKED_ID = bean.getLesson().getLessonId();
                            CANCEL_NAME = bean.getLesson().getLessonTeacherName();
                            CANCEL_TIME = StringUtils.formatToMonthYear(bean.getLesson().getLessonTime() + "");
                            CANCEL_ZONE = timeZoneName;
                            // Lessons that have already started get no cancel check, so tapping
                            // them does nothing.
                            if (bean.getLessonTime() > System.currentTimeMillis()) {
                                canCancelBooked(BOOKED_ID);
                            }
                        }
                    });
                } else {
                    tv.setText("Non-Primary");
                }
            } else if (bean.getStatus() == 18) {
                tv.setBackgroundDrawable(getResources().getDrawable(R.mipmap.lesson_bg));
                tv.setText("Booked");
            } else if (bean.getStatus() == 5) {
                tv.setBackgroundColor(getResources().getColor(R.color.lessons_yellow));
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogUtils.showSingleButtonDialog(getActivity(), false, null, null, getResources().getString(R.string.time_out));
                    }
                });
            } else if (bean.getStatus() == 14) {
                tv.setBackgroundColor(getResources().getColor(R.color.lessons_pink));
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogUtils.showSingleButtonDialog(getActivity(), false, null, null, getResources().getString(R.string.holiday));
                    }
                });
            } else if (bean.getStatus() == 17) {
                tv.setBackgroundColor(getResources().getColor(R.color.lessons_brown));
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String susp = getResources().getString(R.string.not_schedule).replace("#%", bean.getSusStartTime_st()).replace("@%", bean.getSusEndTime_st());
                        DialogUtils.showSingleButtonDialog(getActivity(), false, null, null, susp);
                    }
                });
            } else {
                // All remaining statuses, including the empty padding cells, are gray. Only status
                // 6 and status 19 have their own tap text.
                tv.setBackgroundColor(getResources().getColor(R.color.lessons_gray));
                if (bean.getStatus() == 6) {
                    // Status 6 reacts only when both account dates are known. It offers a plan
                    // switch if other packages exist, and otherwise shows the dates of the current
                    // plan.
                    if (!TextUtils.isEmpty(accountStartTime_st) && !TextUtils.isEmpty(accountEndTime_st)) {
                        tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (packageExpiredBean != null && packageExpiredBean.isHaveAvailablePackage()
                                        && packageExpiredBean.getAvailablePackages().length > 0) {
                                    showSwitchServicePlan(true);
                                } else {
                                    DialogUtils.showSingleButtonDialog(getActivity(), false, null, null, getResources().
                                            getString(R.string.no_subscription).replace("#%", accountStartTime_st).
                                            replace("@%", accountEndTime_st));
                                }
                            }
                        });
                    }
                } else if (bean.getStatus() == 19) {
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DialogUtils.showSingleButtonDialog(getActivity(), false, null, null, getResources().getString(R.string.system_maintenance));
                        }
                    });
                } else {
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DialogUtils.showSingleButtonDialog(getActivity(), false, null, null, getResources().getString(R.string.no_available_teacher));
                        }
                    });
                }
            }
        }
    }

    /**
     * expired is true when an expired-subscription cell was clicked. It is false when points or limits
     * ran out while picking, which selects different wording for point-sensitive plans and for one
     * versus several plans.
     */
    public void showSwitchServicePlan(boolean expired) {
        // Reads the packages without a null check, so callers first make sure packageExpiredBean
        // lists at least one. The default text shows the plan dates and asks about a single
        // switch.
        final ServicePlanBean[] services = packageExpiredBean.getAvailablePackages();
        String planDialogs = getResources().getString(R.string.no_subscription).replace("#%", accountStartTime_st).replace("@%", accountEndTime_st) + "\n\n" +
                getResources().getString(R.string.want_to_switch_service_plan);
        // Only the limit case (expired false) changes the wording: a plural question when there
        // are several packages, and for point-sensitive plans a points message in place of the
        // dates.
        if (!expired) {
            if (!strategyType.equals("point-sensitive")) {
                if (services.length > 1) {
                    planDialogs = getResources().getString(R.string.no_subscription).replace("#%", accountStartTime_st).replace("@%", accountEndTime_st) + "\n\n" +
                            getResources().getString(R.string.want_to_switch_service_plans);
                }
            } else {
                if (services.length > 1) {
                    planDialogs = getResources().getString(R.string.not_schedule_lessons_point) + "\n\n" +
                            getResources().getString(R.string.want_to_switch_service_plans);
                } else {
                    planDialogs = getResources().getString(R.string.not_schedule_lessons_point) + "\n\n" +
                            getResources().getString(R.string.want_to_switch_service_plan);
                }
            }
        }
        DialogUtils.switchServicePlanDialog(getActivity(), getResources().getString(R.string.no_plan_switch),
                getResources().getString(R.string.plan_switch),
                new DialogUtils.ClickCallback() {
                    @Override
                    public void onSubmit(String type) {
                        // Switching applies the package at servicePlanIndex, drops the picks and
                        // reloads through getStudentInfo; the index returns to 0 for the next
                        // dialog.
                        text_service_plan.setText(services[servicePlanIndex].getPackageName());
                        accountId = services[servicePlanIndex].getAccountId();
                        primaryLessonList.clear();
                        checkedDayLessonNum = new int[]{0, 0, 0, 0, 0, 0, 0};
                        nowSelectLessonConut = 0;
                        servicePlanIndex = 0;
                        getStudentInfo();
                    }
                },
                new DialogUtils.ClickCallback() {
                    @Override
                    public void onSubmit(String planPosition) {
                        // Records the position the student selects in the dialog list; it has no
                        // effect until the switch is confirmed.
                        servicePlanIndex = Integer.parseInt(planPosition);
                    }
                }, planDialogs, services);
    }

    /**
     * Counts lessons in the loaded week that belong to accountId and have status 3, 4, 11, 13 or
     * 18, in total and per column. dayLessonNum is replaced first, so counts never carry over from
     * an earlier tap.
     */
    public int getLessonNum() {
        dayLessonNum = new int[]{0, 0, 0, 0, 0, 0, 0};
        int chooseSize = 0;
        for (int i = 0; i < tabList.size(); i++) {
            CouseBean[] couseBean = tabList.get(i);
            for (int j = 0; j < couseBean.length; j++) {
                CouseBean bean = couseBean[j];
                int status = bean.getStatus();
                // Status is checked before getLesson(), so padding cells, which have other
                // statuses, never reach the account comparison.
                if ((status == 4 || status == 3 || status == 11 || status == 13 || status == 18) && accountId.equals(bean.getLesson().getLessonAccountId())) {
                    dayLessonNum[j]++;
                    chooseSize++;
                }
            }
        }
        return chooseSize;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with request and result code 19 that carries teacherName and teacherId adds a
        // pick in the same way as the teacher dialog callback, using the last tapped cell and day.
        if (requestCode == 19 && resultCode == 19) {
            String teacherName = data.getStringExtra("teacherName");
            String teacherId = data.getStringExtra("teacherId");
            if (!TextUtils.isEmpty(teacherName) && !TextUtils.isEmpty(teacherId)) {
                text_select.setText(teacherName);
                primaryLessonList.add(primaryLessonTime + "-" + teacherId);
                checkedDayLessonNum[daySelectNum]++;
                nowSelectLessonConut++;
                if (submit.getVisibility() == View.GONE) {
                    submit.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onScrollChanged(NorthernScrollView scrollView, int x, int y, int oldx, int oldY) {
        // While the scroll offset is within layout_view's height, lessons_title1 is shown and
        // lessons_title hidden; past that point they swap. The comparison uses height from the
        // layout listener.
        if (y <= height) {
            lessons_title.setVisibility(View.GONE);
            lessons_title1.setVisibility(View.VISIBLE);
        } else {
            lessons_title.setVisibility(View.VISIBLE);
            lessons_title1.setVisibility(View.GONE);
        }
    }
}
