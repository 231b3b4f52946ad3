/*
 * Shows one teacher's profile page: a header with photo, video, rating, tags, weekly lesson times
 * and follow state, above a paged list of that teacher's evaluations. onCreate reads the launching
 * intent and asks the server for the teacher's info. Each HTTP callback parses the JSON with
 * fastjson and posts a message to mHandler, and all view updates happen there. The teacher-info
 * success message fills the header and then starts the first comment request, so comments load
 * only after the profile has arrived. Pull-to-refresh, load-more and the sort popup all drive the
 * same comment request through the shared offsets, sortMethod and dataList, and the follow,
 * comment, schedule and video controls read the shared ProfileBean.
 */
package com.dalvelor.lingceed.ui.activity.schedule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.entity.ProfileBean;
import com.dalvelor.lingceed.entity.ProfileCommentBean;
import com.dalvelor.lingceed.http.HttpApi;
import com.dalvelor.lingceed.http.HttpCallback;
import com.dalvelor.lingceed.http.HttpClient;
import com.dalvelor.lingceed.ui.LingCeedApplication;
import com.dalvelor.lingceed.ui.activity.BaseActivity;
import com.dalvelor.lingceed.ui.adapter.TeacherProfileAdapter;
import com.dalvelor.lingceed.ui.widget.AutoLineLayout;
import com.dalvelor.lingceed.ui.widget.RatingBar;
import com.dalvelor.lingceed.utils.AppManager;
import com.dalvelor.lingceed.utils.DialogUtils;
import com.dalvelor.lingceed.utils.ToastUtils;
import com.dalvelor.lingceed.utils.Utils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The activity is its own click listener, so one onClick switch handles the back arrow, the sort
 * row, the schedule button and the header controls that are wired once the teacher info has
 * loaded.
 */
public class TeacherProfileActivity extends BaseActivity implements View.OnClickListener {
    private XRecyclerView recyclerView;
    private View headerView;
    private View view_open_status;
    private ImageView thumbImageView;
    private RatingBar ratingBar;
    private TextView text_reviews_who;
    private TextView text_score;
    private Button schedule_lessons;
    private TeacherProfileAdapter adapter;
    /**
     * Rows of the comment list. The same list object is passed to TeacherProfileAdapter in
     * initView. The code adds to it or clears it, then calls notifyDataSetChanged when message 39
     * arrives.
     */
    private List<ProfileCommentBean> dataList = new ArrayList<>();
    /**
     * Sent as "sortMethod" with every comment request. The sort popup sets it to
     * "recommendedRanking" for choice "0" and to "mostRecent" for any other choice.
     */
    private String sortMethod = "recommendedRanking";
    /**
     * Paging cursors. Each one starts at 0, is sent with every comment request, and is replaced by
     * the value the server returns. A refresh, a new sort or a new teacher-info load resets all of
     * them to 0.
     */
    private int haveContentOffset = 0;
    private int noContentOffset = 0;
    private int offset = 0;
    /**
     * Filled from the "contentCount" field of the comment response. The lesson_student_rate click
     * paths pass it on as the "commentsCountStr" extra.
     */
    private int commentsCount = 0;//留学生老师评论及评分数
    private LinearLayout layout_sun;
    private LinearLayout layout_mon;
    private LinearLayout layout_tue;
    private LinearLayout layout_wed;
    private LinearLayout layout_thu;
    private LinearLayout layout_fri;
    private LinearLayout layout_sat;
    private AutoLineLayout autolayout_sun;
    private AutoLineLayout autolayout_mon;
    private AutoLineLayout autolayout_tue;
    private AutoLineLayout autolayout_wed;
    private AutoLineLayout autolayout_thu;
    private AutoLineLayout autolayout_fri;
    private AutoLineLayout autolayout_sat;
    private LinearLayout layout_rating;
    private TextView text_follow;
    private TextView lesson_together;
    private TextView text_comment_teacher;
    private TextView text_comment_count;
    private ImageView image_teacher;
    private TextView text_teacher_name;
    private AutoLineLayout autolayout;
    private AutoLineLayout autolayout1;
    private TextView text_sort;
    private RelativeLayout layout_sortby;
    private TextView text_hint_rating;
    private LinearLayout layout_sortby_parent;//课程评论总标签
    /**
     * The sort popup returned by DialogUtils.showSortByDialog. It stays null until the sort row is
     * first tapped. The back arrow, the back key and the sort row check it, so an open popup is
     * closed before the page itself.
     */
    private PopupWindow pw = null;
    private View view_pop_parent;
    private String teacherName;// 老师名
    private String teacherId;// 老师id
    /**
     * Every request in this class sends this value as "teacherId". The plain teacherId is used
     * only for ScheduleLessonsActivity and the result intent.
     */
    private String aesTeacherId;// 加密后老师id
    private boolean returnTeacher = false;//  true 从逻辑层进入,false 从正常渠道进入
    /**
     * Null until TEACHER_INFO succeeds. Click paths that read it (schedule, comment, video) can
     * run only after message 36 has filled the header; schedule_lessons, whose button is
     * findable from the start, does nothing until then.
     */
    private ProfileBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the activity so that the later AppManager.finishActivity calls close it
        // through the same manager.
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_teacher_profile);
        teacherName = getIntent().getStringExtra("teacherName");
        teacherId = getIntent().getStringExtra("teacherId");
        aesTeacherId = getIntent().getStringExtra("aesTeacherId");
        // Read from the "Flag" extra and false when the extra is absent. It decides whether the
        // schedule button opens the scheduler or returns a result.
        returnTeacher = getIntent().getBooleanExtra("Flag", false);
        initView();
        // Runs after initView because the response handler writes into the header views that
        // initView looks up.
        getTeacherInfo();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_name)).setText(R.string.teacher_profile);
        recyclerView = findViewById(R.id.recyclerView);
        // getActivity() returns this activity, so the layout manager uses this screen as its
        // context.
        final LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.setPullRefreshEnabled(true); //滑动到顶部的时候是否可以下拉
        recyclerView.setLoadingMoreEnabled(true); //滑动到底部的时候是否可以加载更多
        // The later setRefreshTimeVisible(true) call in this method overrides this one, so the
        // refresh time ends up visible.
        recyclerView.getDefaultRefreshHeaderView().setRefreshTimeVisible(false);
        recyclerView.setLoadingMoreProgressStyle(7);// 滑到底部时的加载动画
        // Inflated with a null parent, so the root's layout_* attributes in teacher_header are not
        // applied. The header is then handed to the recycler view through addHeaderView.
        headerView = LayoutInflater.from(this).inflate(R.layout.teacher_header,null);
        text_follow = headerView.findViewById(R.id.text_follow);
        lesson_together = headerView.findViewById(R.id.lesson_together);
        text_comment_teacher = headerView.findViewById(R.id.text_comment_teacher);
        image_teacher = headerView.findViewById(R.id.image_teacher);
        text_teacher_name = headerView.findViewById(R.id.text_teacher_name);
        autolayout = headerView.findViewById(R.id.autolayout);
        autolayout1 = headerView.findViewById(R.id.autolayout1);
        layout_sortby = headerView.findViewById(R.id.layout_sortby);
        layout_sortby.setOnClickListener(this);
        view_open_status = headerView.findViewById(R.id.view_open_status);
        text_sort = headerView.findViewById(R.id.text_sort);
        // Starts on the first sort label, which matches the default sortMethod of
        // "recommendedRanking" (choice "0").
        text_sort.setText(getResources().getStringArray(R.array.sort_by)[0]);
        view_pop_parent = headerView.findViewById(R.id.view_pop_parent);

        recyclerView.addHeaderView(headerView);

        recyclerView.getDefaultRefreshHeaderView().setRefreshTimeVisible(true);
        recyclerView.setRefreshProgressStyle(4);
        // Both callbacks reuse getCommentList. Refresh starts again from empty cursors, while
        // load-more sends the cursors the last response left behind.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                // Clears the rows and zeroes all three cursors so the next request fetches the
                // first page again. The adapter sees the empty list only when message 39 calls
                // notifyDataSetChanged.
                dataList.clear();
                haveContentOffset = 0;
                noContentOffset = 0;
                offset = 0;
                // Ends the pull animation at once rather than on response. The progress dialog
                // shown by getCommentList covers the wait.
                recyclerView.refreshComplete();
                getCommentList();
            }

            @Override
            public void onLoadMore() {
                // Ends the footer animation before requesting. The new rows are appended to
                // dataList when the response arrives.
                recyclerView.loadMoreComplete();
                getCommentList();
            }
        });
        // The adapter receives dataList itself, so later addAll and clear calls on the field are
        // what the list shows after each notify.
        adapter = new TeacherProfileAdapter(this, dataList);
        recyclerView.setAdapter(adapter);

        adapter.setOnContentClickListener(new TeacherProfileAdapter.OnContentClickListener() {
            @Override
            public void onContentClick(View view, int position) {
                // This local bean is the tapped row. The activity's ProfileBean is reached through
                // TeacherProfileActivity.this.bean, which must be non-null by the time rows exist.
                ProfileCommentBean bean = dataList.get(position);
                // Only two evaluation types lead anywhere. "teacher_student_rate" opens
                // EvaluationTeacherActivity and "lesson_student_rate" opens
                // LessonEvaluationStudentActivity; a row of any other type ignores the tap.
                if (bean.getTeachingEvaluationType().equals("teacher_student_rate")) { // 跳转到老对留评论
                        Intent intent = new Intent(TeacherProfileActivity.this, EvaluationTeacherActivity.class);
                        intent.putExtra("teacherName", TeacherProfileActivity.this.bean.getTeacherName());
                        intent.putExtra("id", bean.getId());
                        intent.putExtra("pictureUrl", TeacherProfileActivity.this.bean.getPictureUrl());
                        // This path passes the tapped row's own comment count. The lesson path
                        // below passes the activity-wide count taken from "contentCount".
                        intent.putExtra("commentsCount", bean.getCommentsCount() + "");
                        intent.putExtra("studentId", TeacherProfileActivity.this.bean.getStudentId());
                        intent.putExtra("teacherId",aesTeacherId);
                        intent.putExtra("isTeaching",TeacherProfileActivity.this.bean.isLessonFlag());//是否可以教学
                        // "CONTENT" marks a tap on the row body. The comment listener below sends
                        // the same extras with "COMMENT".
                        intent.putExtra("enterType", "CONTENT");
                        startActivity(intent);
                } else if (bean.getTeachingEvaluationType().equals("lesson_student_rate")) { // 跳转到课后留评
                    Intent intent = new Intent(TeacherProfileActivity.this, LessonEvaluationStudentActivity.class);
                    intent.putExtra("studentId", TeacherProfileActivity.this.bean.getStudentId());
                    intent.putExtra("encryId", bean.getId());
                    intent.putExtra("lessonId", bean.getLessonId());
                    intent.putExtra("isTeaching",TeacherProfileActivity.this.bean.isLessonFlag());
                    intent.putExtra("commentsCountStr",commentsCount+"");
                    intent.putExtra("enterType","CONTENT");
                    startActivity(intent);
                }
            }
        });

        adapter.setOnCommentClickListener(new TeacherProfileAdapter.OnCommentClickListener() {
            @Override
            public void onCommentClick(View view, int position) {
                // Same routing as onContentClick. The differences are enterType "COMMENT" and an
                // extra "sourceId" on the lesson path.
                ProfileCommentBean bean = dataList.get(position);
                if (bean.getTeachingEvaluationType().equals("teacher_student_rate")) { // 跳转到老对留评论
                        Intent intent = new Intent(TeacherProfileActivity.this, EvaluationTeacherActivity.class);
                        intent.putExtra("teacherName", TeacherProfileActivity.this.bean.getTeacherName());
                        intent.putExtra("id", bean.getId());
                        intent.putExtra("pictureUrl", TeacherProfileActivity.this.bean.getPictureUrl());
                        intent.putExtra("commentsCount", bean.getCommentsCount() + "");
                        intent.putExtra("studentId", TeacherProfileActivity.this.bean.getStudentId());
                        intent.putExtra("teacherId",aesTeacherId);
                        intent.putExtra("isTeaching",TeacherProfileActivity.this.bean.isLessonFlag());
                        intent.putExtra("enterType","COMMENT");
                        startActivity(intent);
                } else if (bean.getTeachingEvaluationType().equals("lesson_student_rate")) { // 跳转到课后留评
                    Intent intent = new Intent(TeacherProfileActivity.this, LessonEvaluationStudentActivity.class);
                    // Carries the same lesson id as "lessonId". This extra is the only one that
                    // onContentClick does not send.
                    intent.putExtra("sourceId", bean.getLessonId());
                    intent.putExtra("studentId", TeacherProfileActivity.this.bean.getStudentId());
                    intent.putExtra("encryId", bean.getId());
                    intent.putExtra("lessonId", bean.getLessonId());
                    intent.putExtra("isTeaching",TeacherProfileActivity.this.bean.isLessonFlag());
                    intent.putExtra("commentsCountStr",commentsCount+"");
                    intent.putExtra("enterType","COMMENT");
                    startActivity(intent);
                }
            }
        });

        // Looked up in the activity layout, not the header. Its click listener is set here, before
        // any teacher info exists, which is why its onClick case checks bean for null.
        schedule_lessons = findViewById(R.id.schedule_lessons);
        schedule_lessons.setOnClickListener(this);
        autolayout_sun = headerView.findViewById(R.id.autolayout_sun);
        autolayout_mon = headerView.findViewById(R.id.autolayout_mon);
        autolayout_tue = headerView.findViewById(R.id.autolayout_tue);
        autolayout_wed = headerView.findViewById(R.id.autolayout_wed);
        autolayout_thu = headerView.findViewById(R.id.autolayout_thu);
        autolayout_fri = headerView.findViewById(R.id.autolayout_fri);
        autolayout_sat = headerView.findViewById(R.id.autolayout_sat);

        layout_sun = headerView.findViewById(R.id.layout_sun);
        layout_mon = headerView.findViewById(R.id.layout_mon);
        layout_tue = headerView.findViewById(R.id.layout_tue);
        layout_wed = headerView.findViewById(R.id.layout_wed);
        layout_thu = headerView.findViewById(R.id.layout_thu);
        layout_fri = headerView.findViewById(R.id.layout_fri);
        layout_sat = headerView.findViewById(R.id.layout_sat);

        ratingBar = headerView.findViewById(R.id.ratingBar);
        // The stars only display the score set in the teacher-info handler and cannot be changed
        // by the user.
        ratingBar.setClickable(false);
        thumbImageView = headerView.findViewById(R.id.thumbImageView);
        text_score = headerView.findViewById(R.id.text_score);
        text_reviews_who = headerView.findViewById(R.id.text_reviews_who);
        layout_rating = headerView.findViewById(R.id.layout_rating);
        text_hint_rating = headerView.findViewById(R.id.text_hint_rating);
        text_comment_count = headerView.findViewById(R.id.text_comment_count);
        layout_sortby_parent = headerView.findViewById(R.id.layout_sortby_parent);
    }

    /**
     * Reads the shared bean, so callers may use it only after the teacher-info response has set
     * that field.
     */
    public boolean getLessonFlag() {
        return bean.isLessonFlag();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // The back arrow first closes an open sort popup and restores the closed arrow
                // icon. Only when no popup is showing does it finish the page, the same as
                // onBackPressed.
                if (pw != null && pw.isShowing()) {
                    pw.dismiss();
                    view_open_status.setBackground(getResources().getDrawable(R.mipmap.arrow_close));
                } else {

                    AppManager.getInstance().finishActivity(this);
                }
                break;
            case R.id.layout_sortby:  //点击页面弹出评论排序框
                // The sort row toggles the popup. A second tap while the popup is open closes it
                // without changing sortMethod.
                if (pw != null && pw.isShowing()) {
                    view_open_status.setBackground(getResources().getDrawable(R.mipmap.arrow_close));
                    pw.dismiss();
                } else {
                    view_open_status.setBackground(getResources().getDrawable(R.mipmap.arrow_open));
                    // A new popup is created on each opening and replaces the previous pw
                    // reference.
                    pw = DialogUtils.showSortByDialog(this, view_pop_parent, text_sort,
                            getResources().getStringArray(R.array.sort_by), new DialogUtils.ClickCallback() {
                                @Override
                                public void onSubmit(String info) {
                                    // info is the chosen index as text. "0" selects recommended
                                    // order and every other value selects newest first; for
                                    // example, choosing the second label sends "1" and sets
                                    // "mostRecent".
                                    if (info.equals("0")) { // 推荐排序
                                        sortMethod = "recommendedRanking";
                                    } else {    // 最新排序
                                        sortMethod = "mostRecent";
                                    }
                                    view_open_status.setBackground(getResources().getDrawable(R.mipmap.arrow_close));
                                    // A new order must restart paging, so the rows and all three
                                    // cursors are cleared before the first page is requested in
                                    // that order.
                                    dataList.clear();
                                    haveContentOffset = 0;
                                    noContentOffset = 0;
                                    offset = 0;
                                    getCommentList();
                                }
                            });
                }
                break;
            case R.id.schedule_lessons:
                // returnTeacher comes from the launching intent's "Flag" extra.
                // Both paths finish this activity afterwards. Until the teacher info has arrived
                // there is nothing to pass on.
                if (bean == null) {
                    break;
                }
                // A normal launch opens the scheduler for this teacher. A launch with Flag true
                // returns the name and id to the caller with result code 19 instead. The extras
                // with empty values are left out of the result.
                if (!returnTeacher) {
                    Intent intent = new Intent(getActivity(), ScheduleLessonsActivity.class);
                    intent.putExtra("teacherId", teacherId);
                    intent.putExtra("teacherPic", bean.getPictureUrl());
                    intent.putExtra("teacherName",bean.getTeacherName());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    if (!TextUtils.isEmpty(bean.getTeacherName())) {
                        intent.putExtra("teacherName", bean.getTeacherName());
                    }
                    if (!TextUtils.isEmpty(teacherId)) {
                        intent.putExtra("teacherId", teacherId);
                    }
                    TeacherProfileActivity.this.setResult(19, intent);
                }
                // Runs on both paths, so the profile page is closed after opening the scheduler as
                // well as after returning a result.
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.text_follow:
                followTeacher();
                break;
            case R.id.text_comment_teacher:
                // Reachable only after the teacher-info handler has made the button visible
                // (lessonFlag true) and set its listener, so bean is already loaded here.
                isComment(teacherId, bean.getPictureUrl());
                break;
            case R.id.thumbImageView: //跳转到播放界面
                // The thumbnail gets its listener only when both the video URL and the cover URL
                // are non-empty, so both extras carry values.
                Intent intent = new Intent(this, PlayerActivity.class);
                intent.putExtra("videoPath",bean.getVidioUrl());
                intent.putExtra("thumbPath",bean.getVidioCoverUrl());
                startActivity(intent);
                break;
        }
    }

    /**
     * 获取老师信息
     */

    public void getTeacherInfo() {
        // The progress dialog is shown here and dismissed in both callbacks. The result reaches
        // the UI only through mHandler.
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("teacherId", aesTeacherId);
        String token = LingCeedApplication.getApplication().getmPreferences().getToken();
        HttpClient.getInstance(getActivity()).post(HttpApi.TEACHER_INFO, token, params, new HttpCallback() {
            @Override
            public void onSuccess(String response, String status) throws IOException {
                progressDialog.dismiss();
                JSONObject jsonObject = JSON.parseObject(response);
                // Only code "000000" counts as success. Any other code, including a missing one,
                // sends REQUEST_FAIL and shows the failure toast.
                if ("000000".equals(jsonObject.getString("code"))) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    // The bean is stored before the message is sent, so the handler and every
                    // later click path read the freshly parsed profile.
                    bean = JSON.parseObject(data.toJSONString(), ProfileBean.class);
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
     * 老师上课状态判定
     */

    public void isComment(String teacherId, String pictureUrl) {
        // Asks the server whether the student has already reviewed this teacher. The teacherId
        // argument is not read; the request always sends aesTeacherId.
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("teacherId", aesTeacherId);
        String token = LingCeedApplication.getApplication().getmPreferences().getToken();
        HttpClient.getInstance(getActivity()).post(HttpApi.IS_COMMENT, token, params, new HttpCallback() {
            @Override
            public void onSuccess(String response, String status) throws IOException {
                progressDialog.dismiss();
                JSONObject jsonObject = JSON.parseObject(response);
                if ("000000".equals(jsonObject.getString("code"))) {
                    // Each value is read from "data" separately. These locals shadow the fields of
                    // the same names, so the activity's teacherName and commentsCount are left
                    // unchanged.
                    boolean studentEvaluationTeacherFlag = jsonObject.getJSONObject("data").getBoolean("studentEvaluationTeacherFlag");
                    String teacherName = jsonObject.getJSONObject("data").getString("teacherName");
                    String id = jsonObject.getJSONObject("data").getString("id");
                    String studentId = jsonObject.getJSONObject("data").getString("studentId");
                    int commentsCount = jsonObject.getJSONObject("data").getIntValue("commentsCount");
                    Intent intent = new Intent();
                    // When a review exists it must have an id to be edited. An existing review
                    // with an empty id shows the failure toast and opens nothing.
                    if (studentEvaluationTeacherFlag) { // 有评论进编辑界面
                        if (!TextUtils.isEmpty(id)) {
                            intent.setClass(TeacherProfileActivity.this, EvaluationTeacherActivity.class);
                            intent.putExtra("id", id);
                            intent.putExtra("studentId", studentId);
                            intent.putExtra("pictureUrl", pictureUrl);
                            intent.putExtra("teacherName", teacherName);
                            intent.putExtra("teacherId", aesTeacherId);
                            intent.putExtra("enterType", "COMMENT");
                            intent.putExtra("commentsCount",commentsCount+""); //评论个数
                        } else {
                            mHandler.sendEmptyMessage(HttpApi.REQUEST_FAIL);
                            return;
                        }
                    } else { // 没有评论进留学生评论界面
                        // When there is no review yet, the new-review screen gets the teacher, the
                        // picture passed into this method and the name from the response.
                        intent.setClass(TeacherProfileActivity.this, ReviewTeacherActivity.class);
                        intent.putExtra("teacherId", aesTeacherId);
                        intent.putExtra("pictureUrl", pictureUrl);
                        intent.putExtra("teacherName", teacherName);
                    }
                    startActivity(intent);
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
     * 关注或取消关注
     */
    public void followTeacher() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        // The action is the opposite of the current state: a followed teacher is sent
        // "unFollowTeacher", an unfollowed one "followTeacher".
        params.put("action", bean.isFollowStatus() ? "unFollowTeacher" : "followTeacher");
        // studentTeacherId is sent only when unfollowing and only when it is non-empty. A follow
        // request never includes it.
        if (!TextUtils.isEmpty(bean.getStudentTeacherId()) && bean.isFollowStatus()) {
            params.put("studentTeacherId", bean.getStudentTeacherId());
        }
        params.put("teacherId", aesTeacherId);
        String token = LingCeedApplication.getApplication().getmPreferences().getToken();
        HttpClient.getInstance(getActivity()).post(HttpApi.FOLLOW_TEACHER, token, params, new HttpCallback() {
            @Override
            public void onSuccess(String response, String status) throws IOException {
                progressDialog.dismiss();
                JSONObject jsonObject = JSON.parseObject(response);
                if ("000000".equals(jsonObject.getString("code"))) {
                    // Each field is copied only if its name appears anywhere in the raw response
                    // text. If it is absent, the bean keeps its old value and the button shows the
                    // old state.
                    if (response.contains("followStatus")) {
                        bean.setFollowStatus(jsonObject.getJSONObject("data").getBoolean("followStatus"));
                    }
                    if (response.contains("studentTeacherId")) {
                        bean.setStudentTeacherId(jsonObject.getJSONObject("data").getString("studentTeacherId"));
                    }
                    // Message 40 restyles the follow button from the updated bean and does not
                    // reload the rest of the profile.
                    mHandler.sendEmptyMessage(40);
                } else {
                    mHandler.sendEmptyMessage(HttpApi.REQUEST_FAIL);
                }
            }

            @Override
            public void onError(String status, String message) {
                progressDialog.dismiss();
                TeacherProfileActivity.this.mHandler.sendEmptyMessage(HttpApi.REQUEST_ERROR);
            }
        });
    }


    /**
     * Fetches one page of evaluations using the current sort and cursors, and appends it. Callers
     * must clear dataList and zero the cursors themselves when they want the first page.
     */
    public void getCommentList() { // 访问课后课件评论
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("teacherId", aesTeacherId);
        params.put("sortMethod", sortMethod);
        // Cursors are sent as decimal strings; on the first page all three are "0".
        params.put("haveContentOffset", haveContentOffset + "");
        params.put("noContentOffset", noContentOffset + "");
        params.put("offset", offset + "");
        String token = LingCeedApplication.getApplication().getmPreferences().getToken();
        HttpClient.getInstance(getActivity()).post(HttpApi.TEACHER_EVALUATION, token, params, new HttpCallback() {
            @Override
            public void onSuccess(String response, String status) throws IOException {
                progressDialog.dismiss();
                JSONObject jsonObject = JSON.parseObject(response);
                if ("000000".equals(jsonObject.getString("code"))) {
                    // Each cursor is replaced only when its key appears in the response text, so a
                    // missing key leaves the previous value for the next load-more. The check is
                    // case-sensitive, so "offset" is not matched by the two longer names, which
                    // spell it "Offset".
                    if (response.contains("noContentOffset")) {
                        noContentOffset = jsonObject.getJSONObject("data").getInteger("noContentOffset");
                    }
                    if (response.contains("offset")) {
                        offset = jsonObject.getJSONObject("data").getInteger("offset");
                    }
                    if (response.contains("haveContentOffset")) {
                        haveContentOffset = jsonObject.getJSONObject("data").getInteger("haveContentOffset");
                    }
                    if (response.contains("contentCount")) {
                        // This updates the activity-wide count that is passed to
                        // LessonEvaluationStudentActivity. The header's count text comes from the
                        // profile bean instead.
                        commentsCount = jsonObject.getJSONObject("data").getInteger("contentCount");
                    }

                    // Rows are appended, never replaced. An empty or missing listMap adds nothing,
                    // but message 39 is still sent so the header and the adapter refresh.
                    JSONArray listMap = jsonObject.getJSONObject("data").getJSONArray("listMap");
                    if (listMap != null && listMap.size() > 0) {
                        List<ProfileCommentBean> list = JSON.parseArray(listMap.toJSONString(), ProfileCommentBean.class);
                        dataList.addAll(list);
                    }
                    mHandler.sendEmptyMessage(39);
                } else {
                    mHandler.sendEmptyMessage(HttpApi.REQUEST_FAIL);
                }
            }

            @Override
            public void onError(String status, String message) {
                progressDialog.dismiss();
                TeacherProfileActivity.this.mHandler.sendEmptyMessage(HttpApi.REQUEST_ERROR);
            }
        });
    }

    /**
     * Bound to the main looper, so every view change made here runs on the main thread, whatever
     * thread the HTTP callbacks use. Each branch is chosen by the message's what value.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HttpApi.REQUEST_SUCCESS) { // 老师信息
                // The video thumbnail is loaded and made clickable only when both the video URL
                // and its cover URL are present. Otherwise it is left as the layout defines it.
                if (!TextUtils.isEmpty(bean.getVidioUrl()) && !TextUtils.isEmpty(bean.getVidioCoverUrl())) {
                    Glide.with(TeacherProfileActivity.this).load(bean.getVidioCoverUrl()).into(thumbImageView);
                    thumbImageView.setOnClickListener(TeacherProfileActivity.this);
                }
                // Glide falls back to the default avatar on error or a null model, and shows it
                // while loading. An empty URL sets the default directly without calling Glide.
                if (!TextUtils.isEmpty(bean.getPictureUrl())) {
                    Glide.with(TeacherProfileActivity.this).load(bean.getPictureUrl()).error(R.mipmap.default_avatar)
                            .placeholder(R.mipmap.default_avatar).fallback(R.mipmap.default_avatar).into(image_teacher);
                } else {
                    image_teacher.setImageDrawable(ContextCompat.getDrawable(TeacherProfileActivity.this, R.mipmap.default_avatar));
                }
                // The reviews label is set only together with a non-empty teacher name.
                if (!TextUtils.isEmpty(bean.getTeacherName())) {
                    text_teacher_name.setText(bean.getTeacherName());
                    text_reviews_who.setText(getResources().getString(R.string.student_comment));
                }
                // Relabels the schedule button once the teacher is known. Before this the button
                // shows its layout text and ignores taps.
                schedule_lessons.setText(getResources().getString(R.string.teacher_Lessons)); // 老师上课
                // The comment-on-teacher button appears and gets its listener only when lessonFlag
                // is true. Otherwise it is removed from the layout.
                if (bean.isLessonFlag()) {
                    text_comment_teacher.setVisibility(View.VISIBLE);
                    text_comment_teacher.setOnClickListener(TeacherProfileActivity.this);
                } else {
                    text_comment_teacher.setVisibility(View.GONE);
                }

                // Uses the same two styles as message 40, which applies them again after each
                // follow toggle.
                if (bean.isFollowStatus()) {  // 已关注老师
                    text_follow.setBackgroundResource(R.drawable.shape_round_follow);
                    text_follow.setTextColor(getResources().getColor(R.color.white));
                    text_follow.setText(R.string.ecl_following);

                } else {
                    text_follow.setBackgroundResource(R.drawable.shape_line_follow);
                    text_follow.setTextColor(getResources().getColor(R.color.orange));
                    text_follow.setText(R.string.ecl_follow);

                }
                text_follow.setOnClickListener(TeacherProfileActivity.this);


                if (bean.getLessonCounts() > 0) { // 一起上的课程数
                    // The string's "*" is replaced by the count, and for more than one lesson
                    // every "lesson" becomes "lessons". For example, with a count of 3 a template
                    // "* lesson" becomes "3 lessons", while a count of 1 gives "1 lesson".
                    String message = getResources().getString(R.string.taken_lesson_together).replace("*", "" + bean.getLessonCounts());
                    if (bean.getLessonCounts() > 1) {
                        message = message.replace("lesson", "lessons");
                    }
                    lesson_together.setText(message);
                    lesson_together.setVisibility(View.VISIBLE);
                } else {
                    lesson_together.setVisibility(View.GONE);
                }


                // A score of -1 or null is treated as unrated and hides the rating row. The stars
                // and text_score both show the score.
                if (bean.getScore() != null && bean.getScore() > -1) {  // 评分
                    text_hint_rating.setVisibility(View.GONE);
                    ratingBar.setStar(bean.getScore());
                    text_score.setText(bean.getScore() + "");
                } else {
                    text_hint_rating.setVisibility(View.VISIBLE);
                    text_hint_rating.setText("N/A");
                    layout_rating.setVisibility(View.GONE);
                }

                // One orange chip is added per teaching type. Chips are appended to whatever
                // autolayout already holds, and this branch runs once for each successful
                // teacher-info response.
                if (bean.getTeachingType() != null && bean.getTeachingType().length > 0) {// 老师教学类型
                    String[] types = bean.getTeachingType();
                    for (int i = 0; i < types.length; i++) {
                        TextView textView = new TextView(TeacherProfileActivity.this);
                        textView.setTextSize(12);
                        textView.setText(types[i]);
                        textView.setTextColor(getResources().getColor(R.color.orange));
                        textView.setBackground(getResources().getDrawable(R.drawable.shape_line_orange));
                        Utils.setDrawableLeft(TeacherProfileActivity.this,textView,17,21,R.mipmap.tab_flags);
                        textView.setCompoundDrawablePadding(6);
                        textView.setPadding(18,2,18,2);
                        autolayout.addView(textView);
                    }
                }

                // Same chip styling as the types above, placed in the second flow layout for
                // teaching styles.
                if (bean.getTeachingStyle() != null && bean.getTeachingStyle().length > 0) {// 老师教学风格
                    String[] styles = bean.getTeachingStyle();
                    for (int i = 0; i < styles.length; i++) {
                        TextView textView = new TextView(TeacherProfileActivity.this);
                        textView.setTextSize(12);
                        textView.setText(styles[i]);
                        textView.setTextColor(getResources().getColor(R.color.orange));
                        textView.setBackground(getResources().getDrawable(R.drawable.shape_line_orange));
                        Utils.setDrawableLeft(TeacherProfileActivity.this,textView,17,21,R.mipmap.tab_flags);
                        textView.setCompoundDrawablePadding(6);
                        textView.setPadding(18,2,18,2);
                        autolayout1.addView(textView);
                    }
                }

                // Each usual lesson time for the day becomes its own TextView in the flow layout.
                // A day with a null or empty list has its whole row hidden.
                if (bean.getUsuallyLessonTimes() != null && bean.getUsuallyLessonTimes().getSun() != null && bean.getUsuallyLessonTimes().getSun().length > 0) { // 通常上课时间
                    String[] times = bean.getUsuallyLessonTimes().getSun();
                    for (int i = 0; i < times.length; i++) {
                        TextView textView = new TextView(TeacherProfileActivity.this);
                        textView.setTextSize(14);
                        textView.setTextColor(getResources().getColor(R.color.black_28));
                        // Every time except the last gets a trailing comma. For example,
                        // ["09:00","14:00"] shows "09:00," then "14:00".
                        if (i == times.length - 1) {
                            textView.setText(times[i]);
                        } else {
                            textView.setText(times[i] + ",");
                        }
                        autolayout_sun.addView(textView);
                    }
                } else {
                    layout_sun.setVisibility(View.GONE);
                }

                // The remaining weekdays repeat the Sunday pattern, each with its own flow layout
                // and row.
                if (bean.getUsuallyLessonTimes() != null && bean.getUsuallyLessonTimes().getMon() != null && bean.getUsuallyLessonTimes().getMon().length > 0) {
                    String[] times = bean.getUsuallyLessonTimes().getMon();
                    for (int i = 0; i < times.length; i++) {
                        TextView textView = new TextView(TeacherProfileActivity.this);
                        textView.setTextSize(14);
                        textView.setTextColor(getResources().getColor(R.color.black_28));
                        if (i == times.length - 1) {
                            textView.setText(times[i]);
                        } else {
                            textView.setText(times[i] + ",");
                        }
                        autolayout_mon.addView(textView);
                    }
                } else {
                    layout_mon.setVisibility(View.GONE);
                }

                if (bean.getUsuallyLessonTimes() != null && bean.getUsuallyLessonTimes().getTue() != null && bean.getUsuallyLessonTimes().getTue().length > 0) {
                    String[] times = bean.getUsuallyLessonTimes().getTue();
                    for (int i = 0; i < times.length; i++) {
                        TextView textView = new TextView(TeacherProfileActivity.this);
                        textView.setTextSize(14);
                        textView.setTextColor(getResources().getColor(R.color.black_28));
                        if (i == times.length - 1) {
                            textView.setText(times[i]);
                        } else {
                            textView.setText(times[i] + ",");
                        }
                        autolayout_tue.addView(textView);
                    }
                } else {
                    layout_tue.setVisibility(View.GONE);
                }

                if (bean.getUsuallyLessonTimes() != null && bean.getUsuallyLessonTimes().getWed() != null && bean.getUsuallyLessonTimes().getWed().length > 0) {
                    String[] times = bean.getUsuallyLessonTimes().getWed();
                    for (int i = 0; i < times.length; i++) {
                        TextView textView = new TextView(TeacherProfileActivity.this);
                        textView.setTextSize(14);
                        textView.setTextColor(getResources().getColor(R.color.black_28));
                        if (i == times.length - 1) {
                            textView.setText(times[i]);
                        } else {
                            textView.setText(times[i] + ",");
                        }
                        autolayout_wed.addView(textView);
                    }
                } else {
                    layout_wed.setVisibility(View.GONE);
                }

                if (bean.getUsuallyLessonTimes() != null && bean.getUsuallyLessonTimes().getThu() != null && bean.getUsuallyLessonTimes().getThu().length > 0) {
                    String[] times = bean.getUsuallyLessonTimes().getThu();
                    for (int i = 0; i < times.length; i++) {
                        TextView textView = new TextView(TeacherProfileActivity.this);
                        textView.setTextSize(14);
                        textView.setTextColor(getResources().getColor(R.color.black_28));
                        if (i == times.length - 1) {
                            textView.setText(times[i]);
                        } else {
                            textView.setText(times[i] + ",");
                        }
                        autolayout_thu.addView(textView);
                    }
                } else {
                    layout_thu.setVisibility(View.GONE);
                }

                if (bean.getUsuallyLessonTimes() != null && bean.getUsuallyLessonTimes().getFri() != null && bean.getUsuallyLessonTimes().getFri().length > 0) {
                    String[] times = bean.getUsuallyLessonTimes().getFri();
                    for (int i = 0; i < times.length; i++) {
                        TextView textView = new TextView(TeacherProfileActivity.this);
                        textView.setTextSize(14);
                        textView.setTextColor(getResources().getColor(R.color.black_28));
                        if (i == times.length - 1) {
                            textView.setText(times[i]);
                        } else {
                            textView.setText(times[i] + ",");
                        }
                        autolayout_fri.addView(textView);
                    }
                } else {
                    layout_fri.setVisibility(View.GONE);
                }

                if (bean.getUsuallyLessonTimes() != null && bean.getUsuallyLessonTimes().getSat() != null && bean.getUsuallyLessonTimes().getSat().length > 0) {
                    String[] times = bean.getUsuallyLessonTimes().getSat();
                    for (int i = 0; i < times.length; i++) {
                        TextView textView = new TextView(TeacherProfileActivity.this);
                        textView.setTextSize(14);
                        textView.setTextColor(getResources().getColor(R.color.black_28));
                        if (i == times.length - 1) {
                            textView.setText(times[i]);
                        } else {
                            textView.setText(times[i] + ",");
                        }
                        autolayout_sat.addView(textView);
                    }
                } else {
                    layout_sat.setVisibility(View.GONE);
                }
                // Comments are first requested here, after the header is filled, so that the rows
                // and the count header can read lessonFlag and the evaluation count from the
                // loaded bean.
                dataList.clear();
                haveContentOffset = 0;
                noContentOffset = 0;
                offset = 0;
                getCommentList();

            } else if (msg.what == 39) { // 课后留评
                // Message 39 follows every successful comment page. bean is checked because a
                // refresh or load-more can finish before the teacher info ever arrived.
                if (bean != null) {
                    adapter.setFlag(bean.isLessonFlag());
                }
                // The count row and sort control show only when the profile reports at least one
                // evaluation.
                if (bean != null && bean.getTeachingEvaluationCount() > 0) { // 课评总个数
                    layout_sortby_parent.setVisibility(View.VISIBLE);
                    // More than one evaluation shows the number with the comment_count label, for
                    // example 5 gives "5 " plus that label. Exactly one shows the no_review string
                    // instead.
                    if (bean.getTeachingEvaluationCount() > 1) {
                        text_comment_count.setText(bean.getTeachingEvaluationCount() + " " + getResources().getString(R.string.comment_count));
                    } else {
                        text_comment_count.setText(getResources().getString(R.string.no_review));
                    }
                } else {
                    layout_sortby_parent.setVisibility(View.GONE);
                }
                // Rebinds the whole list, since rows may have been cleared and appended since the
                // last notify.
                adapter.notifyDataSetChanged();
            } else if (msg.what == 40) { // 关注老师
                // Applies the follow state that followTeacher's response left in the bean.
                if (bean.isFollowStatus()) {  // 已关注老师
                    text_follow.setBackgroundResource(R.drawable.shape_round_follow);
                    text_follow.setTextColor(getResources().getColor(R.color.white));
                    text_follow.setText(R.string.ecl_following);

                } else {
                    text_follow.setBackgroundResource(R.drawable.shape_line_follow);
                    text_follow.setTextColor(getResources().getColor(R.color.orange));
                    text_follow.setText(R.string.ecl_follow);

                }
            } else if (msg.what == HttpApi.REQUEST_FAIL) {
                // REQUEST_FAIL covers both a non-success code and an existing review with no id in
                // isComment.
                ToastUtils.showToast(TeacherProfileActivity.this, getResources().getString(R.string.request_failed));
            } else if (msg.what == HttpApi.REQUEST_ERROR) {
                ToastUtils.showToast(TeacherProfileActivity.this, getResources().getString(R.string.request_error));
            }
        }
    };

    @Override
    public void onBackPressed() {
        // The system back key follows the same rule as the back arrow: an open sort popup is
        // closed first and the page stays.
        if (pw != null && pw.isShowing()) {
            pw.dismiss();
            view_open_status.setBackground(getResources().getDrawable(R.mipmap.arrow_close));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the recycler view's resources and drops the reference. The null check guards
        // against a second run of this method.
        if (recyclerView != null) {
            recyclerView.destroy();
            recyclerView = null;
        }
    }

}
