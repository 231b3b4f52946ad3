/*
 * Shows a teacher's evaluation of one lesson, with a paged thread of replies beneath it, and lets
 * the viewer post a reply. onCreate reads the lesson and teacher details from the launching
 * Intent, binds the views, then initData fetches the evaluation; only when that succeeds does the
 * handler start loadComment for page 1. Each network callback parses the JSON, updates shared
 * state (bean, dataList, pageNum, teachingComments) and posts a message code to mHandler, which
 * makes all view changes on the main looper. Re-sorting, posting a reply and load-more all go back
 * through loadComment, which is driven by pageNum and isDesc.
 */
package com.dalvelor.lingceed.ui.activity.schedule;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.entity.CommentBean;
import com.dalvelor.lingceed.entity.LessonsInformationBean;
import com.dalvelor.lingceed.http.HttpApi;
import com.dalvelor.lingceed.http.HttpCallback;
import com.dalvelor.lingceed.http.HttpClient;
import com.dalvelor.lingceed.ui.LingCeedApplication;
import com.dalvelor.lingceed.ui.activity.BaseActivity;
import com.dalvelor.lingceed.ui.adapter.CommentAdapter;
import com.dalvelor.lingceed.ui.widget.RatingBar;
import com.dalvelor.lingceed.utils.AppManager;
import com.dalvelor.lingceed.utils.DialogUtils;
import com.dalvelor.lingceed.utils.ToastUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own click listener; onClick dispatches on view id for back, the two reply buttons
 * and the sort row.
 */
public class LessonEvaluationTeacherActivity extends BaseActivity implements View.OnClickListener {
    private TextView text_status, text_lesson_time, text_name, text_overall_rating, text_comment_content, text_pinyin, text_english_translation, text_translation,
            text_rating1, text_rating2, text_rating3, text_rating4, text_rating5, text_rating6, button_postcomment, text_sort, text_comment_count,button_submit,text_hint_translation,text_translation_english;
    private ImageView image_teacher;
    private RatingBar rating1, rating2, rating3, rating4, rating5,rating6;
    private LinearLayout layout_recycler, layout_sort;
    private XRecyclerView recyclerView;
    private CommentAdapter adapter;
    /**
     * Comment rows from all loaded pages, in load order. It is handed to the adapter in initView
     * and changed in place: appended on load more, cleared on a re-sort or after posting, so
     * notifyDataSetChanged redraws it.
     */
    private List<CommentBean> dataList = new ArrayList<>();
    private RelativeLayout layout_sort_parent;
    /**
     * The 1-based page for the next loadComment call. onLoadMore increments it before loading,
     * failed loads decrement it, and a re-sort or a new post resets it to 1.
     */
    private int pageNum = 1;
    private String lessonId, status, teacherPic, teacherName, studentId, sourceId, lessonTime;
    private EditText edit_comment;
    /**
     * INIT_SUCCESS is 0x39, which is 57, so it does not collide with the literal 39 used for a
     * posted reply. teachingComments is the total reply count reported by the server, not the size
     * of dataList.
     */
    private int INIT_SUCCESS = 0x39, teachingComments;
    /**
     * isDesc is sent as the desc parameter through toString, so it must never be null. It starts
     * false, which matches the first sort label set in initView.
     */
    private Boolean isDesc = false, isComment;
    private View view_dialog_parent, view_open_status;
    /**
     * The evaluation parsed by initData; it stays null until that request succeeds.
     */
    private LessonsInformationBean bean;
    /**
     * The last sort popup opened. Back handling and the sort row check it so that an open popup is
     * closed before anything else happens.
     */
    private PopupWindow pw;
    // 36: comments loaded, 37: server rejected request, 38: request error, 39: comment posted
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HttpApi.REQUEST_SUCCESS) {
                // teachingComments keeps its last value when a response omits it. These visibility
                // decisions may therefore rest on an earlier page's count. A single comment is
                // shown too.
                if (teachingComments <= 0) {
                    layout_sort_parent.setVisibility(View.GONE);
                    layout_recycler.setVisibility(View.GONE);
                } else {
                    layout_sort_parent.setVisibility(View.VISIBLE);
                    layout_recycler.setVisibility(View.VISIBLE);
                    text_comment_count.setText(teachingComments + " " + getResources().getString(R.string.comment_count));
                }
                // Runs after either branch so that rows appended by the callback appear. It also
                // ends the load-more spinner so the next scroll to the bottom can trigger
                // onLoadMore again.
                adapter.notifyDataSetChanged();
                recyclerView.loadMoreComplete();
            } else if (msg.what == INIT_SUCCESS) {
                // Replies are only requested once the evaluation has loaded, so a failed initData
                // leaves the reply list empty.
                loadComment();
                if(bean != null) {
                    // Each of the five scores shows stars when positive. A zero or negative score
                    // hides the stars and shows that row's placeholder text from the layout
                    // instead.
                    if(bean.getTeacherRate() > 0){
                        rating1.setVisibility(View.VISIBLE);
                        text_rating1.setVisibility(View.GONE);
                        rating1.setStar(bean.getTeacherRate());
                    }else{
                        rating1.setVisibility(View.GONE);
                        text_rating1.setVisibility(View.VISIBLE);
                    }
                    if(bean.getTeacherEvaluationListen() > 0){
                        rating2.setVisibility(View.VISIBLE);
                        text_rating2.setVisibility(View.GONE);
                        rating2.setStar(bean.getTeacherEvaluationListen());
                    }else{
                        rating2.setVisibility(View.GONE);
                        text_rating2.setVisibility(View.VISIBLE);
                    }
                    if(bean.getTeacherEvaluationSpeak() > 0){
                        rating3.setVisibility(View.VISIBLE);
                        text_rating3.setVisibility(View.GONE);
                        rating3.setStar(bean.getTeacherEvaluationSpeak());
                    }else{
                        rating3.setVisibility(View.GONE);
                        text_rating3.setVisibility(View.VISIBLE);
                    }
                    if(bean.getTeacherEvaluationRead() > 0){
                        rating4.setVisibility(View.VISIBLE);
                        text_rating4.setVisibility(View.GONE);
                        rating4.setStar(bean.getTeacherEvaluationRead());
                    }else{
                        rating4.setVisibility(View.GONE);
                        text_rating4.setVisibility(View.VISIBLE);
                    }
                    if(bean.getTeacherEvaluationWrite() > 0){
                        rating5.setVisibility(View.VISIBLE);
                        text_rating5.setVisibility(View.GONE);
                        rating5.setStar(bean.getTeacherEvaluationWrite());
                    }else{
                        rating5.setVisibility(View.GONE);
                        text_rating5.setVisibility(View.VISIBLE);
                    }
                    // The homework row keys off getLastExerciseLevel, not the score. Level 1 shows
                    // the stars, and levels 3 and 2 show two different text labels. Any other
                    // level leaves the row as the layout drew it.
                    if(bean.getLastExerciseLevel() == 1){
                        rating6.setVisibility(View.VISIBLE);
                        text_rating6.setVisibility(View.GONE);
                        rating6.setStar(bean.getTeacherPrehomeworkRate());
                    }else if(bean.getLastExerciseLevel() == 3){
                        rating6.setVisibility(View.GONE);
                        text_rating6.setText(getResources().getString(R.string.not_applicable));
                        text_rating6.setVisibility(View.VISIBLE);
                    }else if(bean.getLastExerciseLevel() == 2){
                        rating6.setVisibility(View.GONE);
                        text_rating6.setText(getResources().getString(R.string.incomplete));
                        text_rating6.setVisibility(View.VISIBLE);
                    }

                    // The three comment texts are set only when non-empty, so a missing or blank
                    // value keeps whatever text the layout already holds.
                    if(!TextUtils.isEmpty(bean.getTeacherComment())){
                        text_comment_content.setText(bean.getTeacherComment());
                    }
                    if(!TextUtils.isEmpty(bean.getTeacherPinYinComment())){
                        text_pinyin.setText(bean.getTeacherPinYinComment());
                    }
                    if(!TextUtils.isEmpty(bean.getTeacherCommentTransaction())){
                        text_translation.setText(bean.getTeacherCommentTransaction());
                    }
                }
            } else if(msg.what == 39){
                // After a reply is posted, the editor is emptied and hidden and the post button
                // comes back. The list is then cleared and reloaded from page 1, so the new reply
                // appears in server order instead of being appended after pages already loaded.
                isComment = true;
                button_postcomment.setVisibility(View.VISIBLE);
                edit_comment.setText("");
                edit_comment.setVisibility(View.GONE);
                button_submit.setVisibility(View.GONE);
                dataList.clear();
                pageNum = 1;
                loadComment();
            } else if(msg.what == HttpApi.REQUEST_FAIL){
                // Failures also end the load-more spinner; otherwise the list would stay in its
                // loading state and never ask again.
                recyclerView.loadMoreComplete();
                ToastUtils.showToast(getActivity(), getResources().getString(R.string.request_failed));
            } else if(msg.what == HttpApi.REQUEST_ERROR){
                recyclerView.loadMoreComplete();
                ToastUtils.showToast(getActivity(), getResources().getString(R.string.request_error));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with AppManager so that finishActivity in onClick can close it.
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_lessons_information);

        // Every extra is read as a String and may be null. For each one that is missing or empty,
        // initView leaves its view untouched.
        lessonId = getIntent().getStringExtra("lessonId");
        status = getIntent().getStringExtra("status");
        teacherPic = getIntent().getStringExtra("teacherPic");
        lessonTime = getIntent().getStringExtra("lessonTime");
        teacherName = getIntent().getStringExtra("teacherName");
        studentId = getIntent().getStringExtra("studentId");
        sourceId = getIntent().getStringExtra("sourceId");
        // initView must run first, because initData's callback ends in the handler, which uses the
        // views and the adapter that initView creates.
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        TextView title = findViewById(R.id.title_name);
        title.setText(R.string.lessons_information);

        text_status = findViewById(R.id.text_status);
        if (!TextUtils.isEmpty(status)) {
            text_status.setText(status);
        }
        image_teacher = findViewById(R.id.image_teacher);
        if (!TextUtils.isEmpty(teacherPic)) {
            Glide.with(this).load(teacherPic).into(image_teacher);
        }
        text_lesson_time = findViewById(R.id.text_lesson_time);
        if (!TextUtils.isEmpty(lessonTime)) {
            text_lesson_time.setText(lessonTime);
        }
        text_name = findViewById(R.id.text_name);
        if (!TextUtils.isEmpty(teacherName)) {
            text_name.setText(teacherName);
        }
        text_overall_rating = findViewById(R.id.text_overall_rating);
        if (!TextUtils.isEmpty(studentId)) {
            // Every "#%" in the string resource is replaced by the student id. When studentId is
            // empty, this text is not set at all.
            text_overall_rating.setText(getResources().getString(R.string.overall_rating_of).replace("#%", studentId));
        }
        text_comment_content = findViewById(R.id.text_comment_content);
        text_pinyin = findViewById(R.id.text_pinyin);
        text_english_translation = findViewById(R.id.text_english_translation);
        text_translation = findViewById(R.id.text_translation);
        layout_recycler = findViewById(R.id.layout_recycler);
        view_open_status = findViewById(R.id.view_open_status);

        rating1 = findViewById(R.id.rating1);
        rating2 = findViewById(R.id.rating2);
        rating3 = findViewById(R.id.rating3);
        rating4 = findViewById(R.id.rating4);
        rating5 = findViewById(R.id.rating5);
        rating6 = findViewById(R.id.rating6);
        // Only the sixth bar gets a different empty-star drawable. All six bars are made
        // non-clickable so they only display a score.
        rating6.setStarEmptyDrawable(getResources().getDrawable(R.mipmap.stars_hollow_green));
        rating1.setClickable(false);
        rating2.setClickable(false);
        rating3.setClickable(false);
        rating4.setClickable(false);
        rating5.setClickable(false);
        rating6.setClickable(false);
        text_rating1 = findViewById(R.id.text_rating1);
        text_rating2 = findViewById(R.id.text_rating2);
        text_rating3 = findViewById(R.id.text_rating3);
        text_rating4 = findViewById(R.id.text_rating4);
        text_rating5 = findViewById(R.id.text_rating5);
        text_rating6 = findViewById(R.id.text_rating6);

        text_hint_translation = findViewById(R.id.text_hint_translation);
        text_translation_english = findViewById(R.id.text_translation_english);
        text_translation_english.setVisibility(View.GONE);

        button_postcomment = findViewById(R.id.button_postcomment);
        button_postcomment.setOnClickListener(this);
        edit_comment = findViewById(R.id.edit_comment);
        button_submit = findViewById(R.id.button_submit);
        button_submit.setOnClickListener(this);
        text_comment_count = findViewById(R.id.text_comment_count);
        layout_sort = findViewById(R.id.layout_sort);
        layout_sort.setOnClickListener(this);
        layout_sort_parent = findViewById(R.id.layout_sort_parent);
        view_dialog_parent = findViewById(R.id.view_dialog_parent);
        text_sort = findViewById(R.id.text_sort);
        // Index 0 of the sort array is shown at start, which matches the initial isDesc of false.
        text_sort.setText(getResources().getStringArray(R.array.news_old)[0]);
        recyclerView = (XRecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        // Pull-to-refresh is off, so onRefresh stays empty and only load-more paging is used.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.getDefaultRefreshHeaderView().setRefreshTimeVisible(false);
        recyclerView.setLoadingMoreProgressStyle(7);
        recyclerView.setArrowImageView(R.mipmap.ic_launcher);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // The page is advanced before the request is sent, because loadComment reads
                // pageNum when it builds its parameters.
                pageNum++;
                loadComment();
            }
        });

        // The adapter gets the same dataList that the callbacks append to, along with studentId.
        adapter = new CommentAdapter(this, dataList, studentId);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                // Back first closes an open sort popup and resets the arrow. It finishes the
                // activity only when no popup is open.
                if(pw != null && pw.isShowing()){
                    pw.dismiss();
                    view_open_status.setBackground(getResources().getDrawable(R.mipmap.arrow_close));
                }else {
                    AppManager.getInstance().finishActivity(this);
                }
                break;
            case R.id.button_postcomment:
                // Shows the editor and submit button in place of the post button. A tap while the
                // editor is already showing does nothing.
                if(edit_comment.getVisibility() != View.VISIBLE){
                    button_postcomment.setVisibility(View.GONE);
                    edit_comment.setVisibility(View.VISIBLE);
                    button_submit.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.button_submit:
                // TextUtils.isEmpty only catches empty text, so a reply made of spaces is still
                // submitted.
                if(!TextUtils.isEmpty(edit_comment.getText())) {
                    submitComment();
                }else{
                    DialogUtils.showSingleButtonDialog(LessonEvaluationTeacherActivity.this, false, "", null, getResources().getString(R.string.write_before_post));
                }
                break;
            case R.id.layout_sort:
                if(pw != null && pw.isShowing()){
                    view_open_status.setBackground(getResources().getDrawable(R.mipmap.arrow_close));
                    pw.dismiss();
                }else {
                    view_open_status.setBackground(getResources().getDrawable(R.mipmap.arrow_open));
                    // Opening the popup swaps the arrow to its open drawable. onSubmit sets isDesc
                    // to false for "0" and to true for any other value, then restores the closed
                    // arrow.
                    pw = DialogUtils.showSortByDialog(this, view_dialog_parent, text_sort, getResources().getStringArray(R.array.news_old),
                            new DialogUtils.ClickCallback() {
                                @Override
                                public void onSubmit(String data) {
                                    if (data.equals("0")) {
                                        isDesc = false;
                                    } else {
                                        isDesc = true;
                                    }
                                    view_open_status.setBackground(getResources().getDrawable(R.mipmap.arrow_close));
                                    // 加载评论
                                    pageNum = 1;
                                    // Clearing before the reload stops rows in the old order from
                                    // staying above the re-sorted page 1.
                                    dataList.clear();
                                    loadComment();
                                }
                            });
                }
                break;
            case R.id.text_translation_english:
                text_english_translation.setVisibility(View.VISIBLE);
                text_hint_translation.setVisibility(View.VISIBLE);
                text_translation.setVisibility(View.VISIBLE);
                text_translation_english.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    public void initData() {
        // Shows the progress dialog; both callbacks dismiss it before posting their message.
        progressDialog.show();
        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put("lessonId", lessonId);
        String token = LingCeedApplication.getApplication().getmPreferences().getToken();
        HttpClient.getInstance(getActivity()).post(HttpApi.EVALUATION_FROM_TEACHER, token, parameter, new HttpCallback() {
            @Override
            public void onSuccess(String response, String status) throws IOException {
                progressDialog.dismiss();
                JSONObject jsonObject = JSON.parseObject(response);
                // "000000" is the only code treated as success. Any other code becomes
                // REQUEST_FAIL, and bean keeps its previous value.
                if ("000000".equals(jsonObject.getString("code"))) {
                    // The data object is re-serialised and parsed into LessonsInformationBean. The
                    // handler is then notified, rather than views being touched here.
                    bean = JSON.parseObject(jsonObject.getJSONObject("data").toJSONString(), LessonsInformationBean.class);
                    mHandler.sendEmptyMessage(INIT_SUCCESS);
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

    public void loadComment(){
        progressDialog.show();
        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put("sourceId", sourceId);
        parameter.put("type", "lesson_teacher_rate_reply");
        // Sends the sort order as "true" or "false" and the page as a decimal string; for example,
        // page 3 is sent as "3".
        parameter.put("desc", isDesc.toString());
        parameter.put("page", pageNum + "");
        String token = LingCeedApplication.getApplication().getmPreferences().getToken();
        HttpClient.getInstance(getActivity()).post(HttpApi.TEACHER_COMMENT, token, parameter, new HttpCallback() {
            @Override
            public void onSuccess(String response, String status) throws IOException {
                progressDialog.dismiss();
                JSONObject jsonObject = JSON.parseObject(response);
                if ("000000".equals(jsonObject.getString("code"))) {
                    // A count is parsed only when the data object has the key.
                    if(jsonObject.getJSONObject("data").containsKey("teachingComments")){
                        teachingComments = jsonObject.getJSONObject("data").getInteger("teachingComments");
                    }
                    // A missing or empty listMap adds no rows but still sends REQUEST_SUCCESS, so
                    // the count and section visibility are refreshed anyway.
                    JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("listMap");
                    if (jsonArray != null && jsonArray.size() > 0) {
                        List<CommentBean> list = JSON.parseArray(jsonArray.toJSONString(),CommentBean.class);
                        // Rows are appended, so page 1 must start from an empty dataList; every
                        // caller that resets pageNum to 1 also clears the list.
                        dataList.addAll(list);
                    }
                    mHandler.sendEmptyMessage(HttpApi.REQUEST_SUCCESS);
                } else {
                    // the failed page is asked for again by the next load more
                    pageNum--;
                    mHandler.sendEmptyMessage(HttpApi.REQUEST_FAIL);
                }
            }

            @Override
            public void onError(String status, String message) {
                progressDialog.dismiss();
                // A network error undoes the page advance in the same way a rejected response
                // does.
                pageNum--;
                mHandler.sendEmptyMessage(HttpApi.REQUEST_ERROR);
            }
        });
    }

    public void submitComment(){
        progressDialog.show();
        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put("sourceId", sourceId);
        parameter.put("type", "lesson_teacher_rate_reply");
        // Posts under the same sourceId and type that loadComment reads, so the reply lands in the
        // thread this screen shows.
        parameter.put("content", edit_comment.getText().toString());
        String token = LingCeedApplication.getApplication().getmPreferences().getToken();
        HttpClient.getInstance(getActivity()).post(HttpApi.TEACHER_LESSON_COMMENT, token, parameter, new HttpCallback() {
            @Override
            public void onSuccess(String response, String status) throws IOException {
                progressDialog.dismiss();
                JSONObject jsonObject = JSON.parseObject(response);
                if ("000000".equals(jsonObject.getString("code"))) {
                    // Success is signalled with message 39, which mHandler handles in its
                    // reply-posted branch.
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
    @Override
    public void onBackPressed() {
        // Mirrors the back button in onClick: an open sort popup is dismissed first, and only with
        // no popup open does the system back behaviour run.
        if(pw != null && pw.isShowing()){
            pw.dismiss();
            view_open_status.setBackground(getResources().getDrawable(R.mipmap.arrow_close));
        }else {
            super.onBackPressed();
        }
    }
    @Override
    public Activity getActivity() {
        return this;
    }
}
