/*
 * Shows one lesson evaluation with its rating, text and teacher attendance note, lists the replies
 * to it a page at a time, and lets the user post a comment or reply to an item. onCreate reads the
 * intent extras, initView wires the views, and initDetail fetches the evaluation. When that load
 * succeeds, the LOAD_SUCCESS branch of mHandler fills the header and then calls initData, which
 * appends a page of replies to dataList. Every network callback only posts a message code to
 * mHandler, and mHandler changes the views. The state these steps share is bean, dataList,
 * pageNum, isDesc, commCount and isComment, and the list step reads bean, so the detail must load
 * first.
 */
package com.dalvelor.lingceed.ui.activity.schedule;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.entity.CommentBean;
import com.dalvelor.lingceed.http.HttpApi;
import com.dalvelor.lingceed.http.HttpCallback;
import com.dalvelor.lingceed.http.HttpClient;
import com.dalvelor.lingceed.ui.LingCeedApplication;
import com.dalvelor.lingceed.ui.activity.BaseActivity;
import com.dalvelor.lingceed.ui.adapter.EvaluationAdapter;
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
 * 课节互评（学生端）
 */
public class LessonEvaluationStudentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * All four come from intent extras: encryId is sent as the detail "id", lessonId is sent as
     * both "lessonId" and "sourceId", and studentId is handed to the adapter.
     */
    private String studentId, encryId, lessonId, commentsCountStr;
    private View view_parent, view_sort_status;
    private LinearLayout layout_sort, layout_sort_parent, layout_recycler;
    private TextView text_lesson_time, text_user_name, text_comment_time, text_comment_content, text_comment_count, text_sort;
    private RatingBar rating;

    private XRecyclerView recyclerView;
    private EvaluationAdapter adapter;
    /**
     * Holds every page loaded so far, and the adapter is given this same list instance. It is
     * cleared only when the sort changes or after a post is accepted, so load-more keeps appending
     * to it.
     */
    private List<CommentBean> dataList = new ArrayList<>();
    /**
     * Set by initDetail and read on the main thread by the LOAD_SUCCESS and REQUEST_SUCCESS
     * branches for ownership, lessonFlag and header text.
     */
    private CommentBean bean;
    /**
     * The sort popup, kept so the back button and the sort row can dismiss it and reset the arrow.
     */
    private PopupWindow pw;
    /**
     * Loaded from R.array.news_old. Entry 0 is the initial label, which matches isDesc starting as
     * false.
     */
    private String[] sortArray;
    /**
     * Sent to the list request as the string "true" or "false".
     */
    private boolean isDesc = false;
    private Button button_postcomment, button_submit;
    private EditText edit_comment;
    /**
     * Set to true only when a post or reply is accepted. From then on, every list load ends by
     * resetting the post controls from ownership alone.
     */
    private boolean isComment = false;
    /**
     * Starts at 1, goes up by one on each load-more, goes back to 1 when the sort changes or a
     * post is accepted, and is replaced by the server's nowPage when the response has one.
     */
    private int pageNum = 1;
    private String enterType;// CONTENT 展示点评按钮 COMMENT 弹出输入框
    /**
     * The message code for "detail loaded". Only the handler compares it, and that is the first
     * branch it tests.
     */
    private int LOAD_SUCCESS = 77;
    private TextView text_abnormal;
    private boolean showTeacherAttendance;
    private int teacherAttendance;
    /**
     * The total reply count shown above the list. It is read only while it is still 0, so once a
     * response gives a nonzero teachingComments, later pages don't change it.
     */
    private int commCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with AppManager, so the back button can close this screen through
        // AppManager.finishActivity.
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_lesson_evaluation_student);

        studentId = getIntent().getStringExtra("studentId");
        encryId = getIntent().getStringExtra("encryId");
        lessonId = getIntent().getStringExtra("lessonId");
        commentsCountStr = getIntent().getStringExtra("commentsCountStr");
        enterType = getIntent().getStringExtra("enterType");
        // Must run before initView, which reads sortArray[0] for the initial sort label.
        sortArray = getResources().getStringArray(R.array.news_old);

        initView();
        // Only the detail is requested here, and the reply list follows from the LOAD_SUCCESS
        // branch.
        initDetail();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title_name);
        title.setText(R.string.lesson_evaluation_student);
        button_postcomment = (Button) findViewById(R.id.button_postcomment);
        button_postcomment.setOnClickListener(this);
        button_submit = (Button) findViewById(R.id.button_submit);
        button_submit.setOnClickListener(this);
        edit_comment = (EditText) findViewById(R.id.edit_comment);
        layout_sort = (LinearLayout) findViewById(R.id.layout_sort);
        layout_sort.setOnClickListener(this);
        layout_sort_parent = (LinearLayout) findViewById(R.id.layout_sort_parent);
        layout_recycler = (LinearLayout) findViewById(R.id.layout_recycler);
        text_sort = (TextView) findViewById(R.id.text_sort);
        text_sort.setText(sortArray[0]);

        text_lesson_time = (TextView) findViewById(R.id.text_lesson_time);
        text_user_name = (TextView) findViewById(R.id.text_user_name);
        rating = (RatingBar) findViewById(R.id.rating);
        text_comment_time = (TextView) findViewById(R.id.text_comment_time);
        text_comment_content = (TextView) findViewById(R.id.text_comment_content);

        view_parent = findViewById(R.id.view_parent);
        text_comment_count = (TextView) findViewById(R.id.text_comment_count);
        view_sort_status = findViewById(R.id.view_sort_status);

        text_abnormal = (TextView) findViewById(R.id.text_abnormal);

        recyclerView = (XRecyclerView) findViewById(R.id.recyclerView);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Pull-to-refresh is off, so onRefresh is never used and paging happens only through
        // load-more.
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
                // The footer is marked complete at once, before the request returns. The new rows
                // appear when the REQUEST_SUCCESS branch notifies the adapter.
                pageNum = pageNum + 1;
                recyclerView.loadMoreComplete();
                initData();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                // Back first closes an open sort popup and resets the arrow icon, and only a press
                // with no popup open finishes the screen.
                if (pw != null && pw.isShowing()) {
                    pw.dismiss();
                    view_sort_status.setBackground(getResources().getDrawable(R.mipmap.arrow_close));
                } else {
                    AppManager.getInstance().finishActivity(this);
                }
                break;
            case R.id.button_postcomment:
                // Opens the editor and swaps the post button for submit. Nothing happens if the
                // editor is already shown.
                if (edit_comment.getVisibility() == View.GONE) {
                    edit_comment.setVisibility(View.VISIBLE);
                    button_postcomment.setVisibility(View.GONE);
                    button_submit.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.button_submit:
                // Empty text opens a one-button dialog asking the user to write first, and no
                // request is sent.
                if (!TextUtils.isEmpty(edit_comment.getText())) {
                    submitComment();
                } else {
                    DialogUtils.showSingleButtonDialog(this, false, "", null, getResources().getString(R.string.write_before_post));
                }
                break;
            case R.id.layout_sort:
                // Tapping the sort row toggles the popup, and the arrow drawable tracks whether it
                // is open or closed.
                if (pw != null && pw.isShowing()) {
                    view_sort_status.setBackground(getResources().getDrawable(R.mipmap.arrow_close));
                    pw.dismiss();
                } else {
                    view_sort_status.setBackground(getResources().getDrawable(R.mipmap.arrow_open));
                    pw = DialogUtils.showSortByDialog(this, view_parent, text_sort, sortArray, new DialogUtils.ClickCallback() {
                        @Override
                        public void onSubmit(String id) {
                            // An id of "0" (the first entry) means ascending, and any other id
                            // means descending.
                            if (id.equals("0")) {
                                isDesc = false;
                            } else {
                                isDesc = true;
                            }
                            view_sort_status.setBackground(getResources().getDrawable(R.mipmap.arrow_close));
                            // A new sort restarts paging. It clears the loaded rows, goes back to
                            // page 1 and re-enables load-more, which may have been turned off by
                            // an empty result, then fetches again.
                            dataList.clear();
                            pageNum = 1;
                            recyclerView.setLoadingMoreEnabled(true);
                            initData();
                        }
                    });
                }
                break;
        }
    }

    /**
     * Fetches the evaluation detail with the saved token. On success it maps data onto bean, also
     * reads the two attendance fields, and posts LOAD_SUCCESS.
     */
    public void initDetail() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("id", encryId);
        params.put("lessonId", lessonId);
        // Concatenating with an empty string turns a null extra into the text "null" rather than a
        // null map value.
        params.put("commentsCountStr", commentsCountStr + "");
        String token = LingCeedApplication.getApplication().getmPreferences().getToken();
        HttpClient.getInstance(getActivity()).post(HttpApi.EVALUATION_DETAIL, token, params, new HttpCallback() {
            @Override
            public void onSuccess(final String content, String status) throws IOException {
                progressDialog.dismiss();
                JSONObject json = JSON.parseObject(content);
                // A response counts as successful only when its code field equals this string. Any
                // other code posts REQUEST_FAIL, and onError posts REQUEST_ERROR.
                if ("000000".equals(json.getString("code"))) {
                    bean = JSONObject.parseObject(json.getJSONObject("data").toJSONString(), CommentBean.class);
                    showTeacherAttendance = json.getJSONObject("data").getBoolean("showTeacherAttendance");
                    teacherAttendance = json.getJSONObject("data").getInteger("teacherAttendance");
                    // mHandler is bound to the main looper, so the views are updated there
                    // whatever thread runs this callback.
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
     * Requests one page of replies for the lesson, using the current sort direction and pageNum.
     * Rows are appended to dataList, and REQUEST_SUCCESS is posted even when the page is empty.
     */
    public void initData() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("sourceId", lessonId);
        params.put("type", "lesson_student_rate_reply");
        params.put("desc", isDesc + "");
        params.put("page", pageNum + "");
        String token = LingCeedApplication.getApplication().getmPreferences().getToken();
        HttpClient.getInstance(getActivity()).post(HttpApi.STUDENT_COMMENT, token, params, new HttpCallback() {
            @Override
            public void onSuccess(final String content, String status) throws IOException {
                progressDialog.dismiss();
                JSONObject json = JSON.parseObject(content);
                if ("000000".equals(json.getString("code"))) {
                    if (commCount == 0) {
                        // The raw text is checked for the key before reading it, so a response
                        // without teachingComments leaves commCount at 0.
                        if (content.contains("teachingComments"))
                            commCount = json.getJSONObject("data").getInteger("teachingComments");
                    }

                    // The server's page number replaces the local counter. For example, if
                    // load-more asks for page 3 and the response says nowPage 3, pageNum stays 3,
                    // and the next load-more asks for 4.
                    if (content.contains("nowPage"))
                        pageNum = json.getJSONObject("data").getInteger("nowPage");
                    // If listMap is missing or empty, nothing is appended.
                    JSONArray array = json.getJSONObject("data").getJSONArray("listMap");
                    if (array != null) {
                        List<CommentBean> list = JSON.parseArray(array.toJSONString(), CommentBean.class);
                        if (list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                // Each row gets the lessonCount from the response's data object,
                                // because the row items don't carry it themselves.
                                list.get(i).setLessonCount(json.getJSONObject("data").getInteger("lessonCount"));
                            }
                            dataList.addAll(list);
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

    /**
     * Posts the main editor's text as a comment on the lesson. The server's data.submit flag picks
     * message 35 (accepted, reload the list) or 34 (show the submit-failed toast).
     */
    public void submitComment() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("sourceId", lessonId);
        params.put("type", "lesson_student_rate_reply");
        params.put("content", edit_comment.getText().toString());
        String token = LingCeedApplication.getApplication().getmPreferences().getToken();
        HttpClient.getInstance(getActivity()).post(HttpApi.TEACHER_LESSON_COMMENT, token, params, new HttpCallback() {
            @Override
            public void onSuccess(final String content, String status) throws IOException {
                progressDialog.dismiss();
                JSONObject json = JSON.parseObject(content);
                if ("000000".equals(json.getString("code"))) {
                    boolean isSubmit = json.getJSONObject("data").getBoolean("submit");
                    if (isSubmit) {
                        mHandler.sendEmptyMessage(35);
                    } else {
                        mHandler.sendEmptyMessage(34);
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
     * Called from the adapter listener with the id of the tapped reply as parentId. It sends to
     * ADDITIONAL_COMMENTS and reports through the same 35 and 34 messages as submitComment.
     */
    public void replyComment(String parentId, String reply) {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("sourceId", lessonId);
        params.put("type", "lesson_student_rate_reply");
        params.put("content", reply);
        params.put("parentId", parentId);
        String token = LingCeedApplication.getApplication().getmPreferences().getToken();
        HttpClient.getInstance(getActivity()).post(HttpApi.ADDITIONAL_COMMENTS, token, params, new HttpCallback() {
            @Override
            public void onSuccess(final String content, String status) throws IOException {
                progressDialog.dismiss();
                JSONObject json = JSON.parseObject(content);
                if ("000000".equals(json.getString("code"))) {
                    boolean isSubmit = json.getJSONObject("data").getBoolean("submit");
                    if (isSubmit) {
                        mHandler.sendEmptyMessage(35);
                    } else {
                        mHandler.sendEmptyMessage(34);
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
     * Runs every view update for the screen and dispatches on the message code that the request
     * callbacks post.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == LOAD_SUCCESS) {
                if (bean != null) {
                    text_lesson_time.setText(getResources().getString(R.string.lesson_time_colon) + " " + bean.getLessonTime());
                    text_user_name.setText(bean.getShowName());
                    rating.setStar(bean.getRate());
                    text_comment_time.setText(bean.getCreateTime());
                    // An evaluation with empty content shows the no_comment text instead of a
                    // blank line.
                    if (TextUtils.isEmpty(bean.getContent())) {
                        text_comment_content.setText(getResources().getString(R.string.no_comment));
                    } else {
                        text_comment_content.setText(bean.getContent());
                    }
                    // Who can comment is decided by ownership and enterType. If the evaluation
                    // isn't the user's own, all three controls are hidden. For their own, CONTENT
                    // shows only the post button and COMMENT opens the editor with submit.
                    if (!bean.isMyselfEvaluation()) {
                        // 该课节不是自己
                        if ("CONTENT".equals(enterType)) {
                            button_postcomment.setVisibility(View.GONE);
                            button_submit.setVisibility(View.GONE);
                            edit_comment.setVisibility(View.GONE);
                        } else if ("COMMENT".equals(enterType)) {
                            button_postcomment.setVisibility(View.GONE);
                            button_submit.setVisibility(View.GONE);
                            edit_comment.setVisibility(View.GONE);
                        }
                    } else {
                        // 该课节是自己
                        if ("CONTENT".equals(enterType)) {
                            button_postcomment.setVisibility(View.VISIBLE);
                            button_submit.setVisibility(View.GONE);
                            edit_comment.setVisibility(View.GONE);
                        } else if ("COMMENT".equals(enterType)) {
                            button_postcomment.setVisibility(View.GONE);
                            button_submit.setVisibility(View.VISIBLE);
                            edit_comment.setVisibility(View.VISIBLE);
                        }
                    }
                }

                // The label is shown only when the flag is set and the value is above 0. The
                // values 2, 4 and 9 each set their own string, and any other positive value shows
                // the label with the text it already had.
                if (showTeacherAttendance) {
                    if (teacherAttendance > 0) {
                        if (teacherAttendance == 2) {
                            text_abnormal.setText(getResources().getString(R.string.teacher_early));
                        } else if (teacherAttendance == 4) {
                            text_abnormal.setText(getResources().getString(R.string.teacher_late));
                        } else if (teacherAttendance == 9) {
                            text_abnormal.setText(getResources().getString(R.string.teacher_absence1));
                        }
                        text_abnormal.setVisibility(View.VISIBLE);
                    }
                }
                // The list is loaded from here, so bean is already set when the REQUEST_SUCCESS
                // branch reads it.
                initData();
            } else if (msg.what == 34) {
                ToastUtils.showToast(getActivity(), getResources().getString(R.string.submit_failed));
            } else if (msg.what == 35) {
                // After an accepted post or reply, paging restarts as it does for a sort change,
                // and the editor is emptied before reloading.
                isComment = true;
                dataList.clear();
                pageNum = 1;
                recyclerView.setLoadingMoreEnabled(true);
                edit_comment.setText("");
                initData();
            } else if (msg.what == HttpApi.REQUEST_SUCCESS) {
                // When bean.isLessonFlag() is true, the enterType layout is applied again after
                // each page. The isComment block below runs later, so it wins once a post has gone
                // through.
                if (enterType != null && enterType.equals("CONTENT") && bean.isLessonFlag()) {
                    button_postcomment.setVisibility(View.VISIBLE);
                    button_submit.setVisibility(View.GONE);
                    edit_comment.setVisibility(View.GONE);
                } else if (enterType != null && enterType.equals("COMMENT") && bean.isLessonFlag()) {
                    button_postcomment.setVisibility(View.GONE);
                    button_submit.setVisibility(View.VISIBLE);
                    edit_comment.setVisibility(View.VISIBLE);
                }

                // Load-more is turned off only when no rows have been loaded at all. A later page
                // that returns no rows leaves it on.
                if (dataList.size() <= 0) {
                    recyclerView.setLoadingMoreEnabled(false);
                }

                // With no comments, the sort bar and the list are hidden. Otherwise both are shown
                // under a count label, for example commCount 3 gives "3 " plus the comment_count
                // string.
                if (commCount <= 0) {
                    layout_sort_parent.setVisibility(View.GONE);
                    layout_recycler.setVisibility(View.GONE);
                } else {
                    if (commCount > 1) {
                        text_comment_count.setText(commCount + " " + getResources().getString(R.string.comment_count));
                        layout_sort_parent.setVisibility(View.VISIBLE);
                        layout_recycler.setVisibility(View.VISIBLE);
                    } else {
                        text_comment_count.setText(commCount + " " +getResources().getString(R.string.comment_count));
                        layout_sort_parent.setVisibility(View.VISIBLE);
                        layout_recycler.setVisibility(View.VISIBLE);
                    }
                }

                // The adapter is made with the first page only, so later pages keep the scroll
                // position. It holds the whole of dataList, so after page 3 the list shows pages 1
                // to 3.
                if (adapter == null) {
                    adapter = new EvaluationAdapter(LessonEvaluationStudentActivity.this, bean.isLessonFlag(), dataList, studentId);
                    recyclerView.setAdapter(adapter);
                }

                // The same button toggles by its label. The first tap changes reply to submit and
                // shows the row's editor. The next tap sends the text as a reply to dataList at
                // that position, or shakes the editor if it is empty.
                adapter.setOnSubmitClickListener(new EvaluationAdapter.OnSubmitClickListener() {
                    @Override
                    public void onSubmitClick(View view, EditText editText, int position) {
                        Button button = (Button) view;
                        if (button.getText().toString().equals(getResources().getString(R.string.reply))) {
                            button.setText(getResources().getString(R.string.submit));
                            editText.setVisibility(View.VISIBLE);
                        } else if (button.getText().toString().equals(getResources().getString(R.string.submit))) {
                            if (!TextUtils.isEmpty(editText.getText())) {
                                // This local bean is the tapped reply, not the evaluation held in
                                // the field of the same name.
                                CommentBean bean = dataList.get(position);
                                replyComment("" + bean.getId(), editText.getText().toString());
                            } else {
                                editText.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_shake));
                            }
                        }
                    }
                });

                // Once a post has gone through, the controls collapse to just the post button for
                // the user's own evaluation, or to nothing otherwise.
                if (isComment) {
                    if (!bean.isMyselfEvaluation()) {
                        // 该课节不是自己
                        button_postcomment.setVisibility(View.GONE);
                        button_submit.setVisibility(View.GONE);
                        edit_comment.setVisibility(View.GONE);
                    } else {
                        // 该课节是自己
                        button_postcomment.setVisibility(View.VISIBLE);
                        button_submit.setVisibility(View.GONE);
                        edit_comment.setVisibility(View.GONE);
                    }
                }
                // Redraws the whole list, so rows appended to the shared dataList show up without
                // a new adapter.
                adapter.notifyDataSetChanged();
            } else if (msg.what == HttpApi.REQUEST_FAIL) {
                ToastUtils.showToast(getActivity(), getResources().getString(R.string.request_failed));
            } else if (msg.what == HttpApi.REQUEST_ERROR) {
                ToastUtils.showToast(getActivity(), getResources().getString(R.string.request_error));
            }
        }
    };

    @Override
    public void onBackPressed() {
        if (pw != null && pw.isShowing()) {
            pw.dismiss();
            view_sort_status.setBackground(getResources().getDrawable(R.mipmap.arrow_close));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
