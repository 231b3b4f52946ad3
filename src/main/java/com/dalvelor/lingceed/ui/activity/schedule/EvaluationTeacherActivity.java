/*
 * Shows one teacher evaluation (reviewer name, date, star rating and text), a fixed list of
 * comments under it, and a paged, sortable list of replies, and lets the user post, append to or
 * reply under it. onCreate reads the intent extras, builds the views, then initData fetches the
 * evaluation. Every network callback only posts a message code to mHandler, which updates the
 * views. A successful evaluation load fills bean, which the reply, comment and visibility logic
 * all read, and then chains into getComment. dataList and pageNum hold the shared paging state:
 * they grow on load-more and are reset together before any full reload.
 */
package com.dalvelor.lingceed.ui.activity.schedule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.dalvelor.lingceed.entity.CommentBean;
import com.dalvelor.lingceed.entity.EvaluationBean;
import com.dalvelor.lingceed.http.HttpApi;
import com.dalvelor.lingceed.http.HttpCallback;
import com.dalvelor.lingceed.http.HttpClient;
import com.dalvelor.lingceed.ui.LingCeedApplication;
import com.dalvelor.lingceed.ui.activity.BaseActivity;
import com.dalvelor.lingceed.ui.adapter.EvaluationAdapter;
import com.dalvelor.lingceed.ui.adapter.EvaluationOfTeacherAdapter;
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
 * Acts as its own click listener; onClick dispatches on view id for the back arrow, sort bar,
 * append button, comment prompt and submit button.
 */
public class EvaluationTeacherActivity extends BaseActivity implements View.OnClickListener {

    private TextView text_name;
    private ImageView image_teacher;
    private TextView text_comment;
    private RatingBar ratingbar;
    private TextView text_cname;
    private TextView text_date_time;
    private TextView text_content;
    private XRecyclerView xRecyclerView;
    private EvaluationOfTeacherAdapter xAdapter;
    private LinearLayout layout_edit_comment;
    private TextView text_submit_comment;
    private EditText edit_add_comment;
    private TextView text_additional;
    private TextView text_num_comments;
    private XRecyclerView recyclerView;
    private RelativeLayout layout_sort_parent;
    private LinearLayout layout_recycler;
    private View view_sort_parent;
    /**
     * Sort popup, null until the sort bar is first tapped; the back arrow, system back and the
     * sort bar all dismiss it first when it is showing.
     */
    private PopupWindow pw;
    private View view_sort_status;
    private LinearLayout layout_sort;
    private TextView text_sort;
    private EvaluationAdapter adapter;
    private String teacherName;
    private String id;
    private String pictureUrl;
    private String studentId;
    private String teacherId;
    /**
     * Compared with "CONTENT" and "COMMENT" in the handler to pick which comment controls start
     * visible; any other value leaves their layout defaults.
     */
    private String enterType;
    private float starNum;
    /**
     * Reply page requested next; starts at 1, is incremented by load-more and is set back to 1
     * every time dataList is cleared.
     */
    private int pageNum = 1;
    /**
     * Sent to the server as the string "true" or "false"; false until the user picks a non-"0"
     * sort option.
     */
    private boolean isDesc = false;

    /**
     * 老师评价信息
     */
    private EvaluationBean bean;
    private int lessonCount;

    /**
     * 当前页面是否提交了评论
     */
    private boolean isComent;

    /**
     * Comments shown in xRecyclerView; initData replaces its contents in place, so the adapter
     * holding this same list only needs notifyDataSetChanged.
     */
    private List<CommentBean> commentList = new ArrayList<>();

    /**
     * 评论接口返回信息
     */
    private List<CommentBean> dataList = new ArrayList<>();

    /**
     * Message codes for the handler, apart from the shared HttpApi request codes.
     */
    private final int LIST_SUCCESS = 59;
    /**
     * These codes share one else-if chain in handleMessage with the HttpApi codes and 35, so a
     * value equal to one of those would be caught by whichever branch comes first.
     */
    private final int COMMENT_SUCCESS = 60;
    private final int ADDITIONAL_success = 61;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets the back arrow close the screen through AppManager.finishActivity.
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_evaluation_teacher);
        Intent intent = getIntent();
        teacherName = intent.getStringExtra("teacherName");
        id = intent.getStringExtra("id");
        pictureUrl = intent.getStringExtra("pictureUrl");
        studentId = intent.getStringExtra("studentId");
        teacherId = intent.getStringExtra("teacherId");
        enterType = intent.getStringExtra("enterType");
        // Views must exist before initData, because its success message makes the handler write
        // into them.
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_name)).setText(getResources().getString(R.string.evaluation_teacher).replace("#%", teacherName));
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        // The reply list only pages downward; pull-to-refresh is off and onRefresh below just ends
        // any refresh at once.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.getDefaultRefreshHeaderView().setRefreshTimeVisible(false);
        recyclerView.setLoadingMoreProgressStyle(7);
        text_name = (TextView) findViewById(R.id.text_name);
        text_name.setText(teacherName);
        image_teacher = findViewById(R.id.image_teacher);
        edit_add_comment = findViewById(R.id.edit_add_comment);
        // Falls back to the bundled default avatar when no picture URL was passed.
        if (!TextUtils.isEmpty(pictureUrl)) {
            Glide.with(this).load(pictureUrl).into(image_teacher);
        } else {
            image_teacher.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.default_avatar));
        }

        text_comment = findViewById(R.id.text_comment);
        text_comment.setOnClickListener(this);
        ratingbar = findViewById(R.id.ratingbar);
        // The rating is display-only here; the handler sets its value from the evaluation.
        ratingbar.setClickable(false);
        text_cname = findViewById(R.id.text_cname);
        text_date_time = findViewById(R.id.text_date_time);
        text_content = findViewById(R.id.text_content);
        xRecyclerView = findViewById(R.id.xRecyclerView);
        LinearLayoutManager commentLayoutManager = new LinearLayoutManager(getActivity());
        xRecyclerView.setLayoutManager(commentLayoutManager);
        xRecyclerView.setPullRefreshEnabled(false);
        // This list shows the whole commentList from initData in one go, so it has no paging,
        // unlike recyclerView.
        xRecyclerView.setLoadingMoreEnabled(false);
        xAdapter = new EvaluationOfTeacherAdapter(commentList);
        xRecyclerView.setAdapter(xAdapter);
        layout_edit_comment = findViewById(R.id.layout_edit_comment);
        text_submit_comment = findViewById(R.id.text_submit_comment);
        text_submit_comment.setOnClickListener(this);
        edit_add_comment = findViewById(R.id.edit_add_comment);

        text_additional = findViewById(R.id.text_additional);
        text_additional.setOnClickListener(this);
        text_num_comments = findViewById(R.id.text_num_comments);
        layout_sort_parent = findViewById(R.id.layout_sort_parent);
        layout_recycler = findViewById(R.id.layout_recycler);
        view_sort_parent = findViewById(R.id.view_sort_parent);
        view_sort_status = findViewById(R.id.view_sort_status);
        layout_sort = findViewById(R.id.layout_sort);
        layout_sort.setOnClickListener(this);
        text_sort = (TextView) findViewById(R.id.text_sort);
        // The label starts at the first entry of news_old while isDesc starts false.
        text_sort.setText(getResources().getStringArray(R.array.news_old)[0]);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                recyclerView.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                // The page number rises before the request, and loadMoreComplete is called at once
                // instead of in the callback. Example: with page 1 shown, scrolling to the end
                // asks for page 2, and its rows are appended to dataList.
                pageNum++;
                recyclerView.loadMoreComplete();
                // bean is assigned only in initData's success callback; the reply request needs
                // its id as sourceId.
                if (!TextUtils.isEmpty(bean.getId())) {
                    getComment();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // An open sort popup is closed first and the arrow icon reset; only a second tap
                // leaves the screen.
                if (pw != null && pw.isShowing()) {
                    view_sort_status.setBackground(getResources().getDrawable(R.mipmap.arrow_close));
                    pw.dismiss();
                } else {
                    AppManager.getInstance().finishActivity(this);
                }
                break;
            case R.id.layout_sort:
                if (pw != null && pw.isShowing()) {
                    view_sort_status.setBackground(getResources().getDrawable(R.mipmap.arrow_close));
                    pw.dismiss();
                } else {
                    view_sort_status.setBackground(getResources().getDrawable(R.mipmap.arrow_open));
                    pw = DialogUtils.showSortByDialog(this, view_sort_parent, text_sort, getResources().getStringArray(R.array.news_old), new DialogUtils.ClickCallback() {
                        @Override
                        public void onSubmit(String isDescribe) {
                            // The popup returns "0" for ascending; any other string selects
                            // descending.
                            if (isDescribe.equals("0")) {
                                isDesc = false;
                            } else {
                                isDesc = true;
                            }
                            view_sort_status.setBackground(getResources().getDrawable(R.mipmap.arrow_close));
                            // Clearing and resetting to page 1 makes the new order start fresh
                            // rather than being appended after rows fetched in the old order.
                            dataList.clear();
                            pageNum = 1;
                            getComment();
                        }
                    });
                }
                break;
            case R.id.text_additional:
                // Toggles the editor; opening it also hides the append button itself.
                if (layout_edit_comment.getVisibility() == View.VISIBLE) {
                    layout_edit_comment.setVisibility(View.GONE);
                } else {
                    text_additional.setVisibility(View.GONE);
                    layout_edit_comment.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.text_comment:
                // Opens the editor and removes the prompt, so the prompt works only once until a
                // reload shows it again.
                if (layout_edit_comment.getVisibility() == View.GONE) {
                    layout_edit_comment.setVisibility(View.VISIBLE);
                }
                text_comment.setVisibility(View.GONE);
                break;
            case R.id.text_submit_comment:
                if (!TextUtils.isEmpty(edit_add_comment.getText())) {
                    // When the student is the evaluation's creator the text is appended to the
                    // evaluation itself; anyone else posts a reply under it.
                    if (bean.getStudentId().equals(bean.getCreator())) {
                        additComment();
                    } else {
                        submitComment();
                    }
                } else {
                    // Empty input sends nothing and only shows a one-button notice.
                    DialogUtils.showSingleButtonDialog(this, false, "", null, getResources().getString(R.string.write_before_post));
                }
                break;
        }
    }

    /**
     * 获取老师信息
     */
    public void initData() {
        // Shown here and dismissed in both callbacks.
        progressDialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        String token = LingCeedApplication.getApplication().getmPreferences().getToken();
        HttpClient.getInstance(this).post(HttpApi.EVALUATION_TEACHER, token, map, new HttpCallback() {
            @Override
            public void onSuccess(String response, String status) throws IOException {
                progressDialog.dismiss();
                JSONObject rootObject = JSON.parseObject(response);
                String code = rootObject.getString("code");
                // Only "000000" counts as success; any other code becomes REQUEST_FAIL with
                // nothing parsed.
                if ("000000".equals(code)) {
                    // This is a substring test on the raw response text, so the key appearing
                    // anywhere selects the data lookup; when it is absent the count is 0.
                    if (response.contains("lessonCount")) {
                        lessonCount = rootObject.getJSONObject("data").getInteger("lessonCount");
                    } else {
                        lessonCount = 0;
                    }
                    JSONArray commentMapList = rootObject.getJSONObject("data").getJSONArray("commentMapList");
                    // A missing commentMapList keeps the previous comments instead of clearing
                    // them.
                    if (commentMapList != null) {
                        commentList.clear();
                        List<CommentBean> commentMaps = JSON.parseArray(commentMapList.toJSONString(), CommentBean.class);
                        commentList.addAll(commentMaps);
                    }
                    // bean is assigned before the message is sent, so the handler's
                    // REQUEST_SUCCESS branch reads the new evaluation.
                    bean = JSON.parseObject(rootObject.getJSONObject("data").toString(), EvaluationBean.class);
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
     * 获取其他人评论
     */
    public void getComment() {
        HashMap<String, String> params = new HashMap<>();
        // Replies are keyed by the evaluation's id and the same type string that submitComment and
        // replyComment send.
        params.put("sourceId", bean.getId());
        params.put("type", "teacher_student_rate_reply");
        // Concatenation turns the flag into "true" or "false"; page 2 of a descending sort sends
        // desc "true" and page "2".
        params.put("desc", isDesc + "");
        params.put("page", pageNum + "");

        String token = LingCeedApplication.getApplication().getmPreferences().getToken();
        HttpClient.getInstance(getActivity()).post(HttpApi.TEACHER_COMMENTS, token, params, new HttpCallback() {
            @Override
            public void onSuccess(String response, String status) throws IOException {
                progressDialog.dismiss();
                JSONObject rootObject = JSON.parseObject(response);
                String code = rootObject.getString("code");
                if ("000000".equals(code)) {
                    JSONArray listMap = rootObject.getJSONObject("data").getJSONArray("listMap");
                    if (listMap != null) {
                        List<CommentBean> commentMaps = JSON.parseArray(listMap.toJSONString(), CommentBean.class);
                        if (commentMaps.size() > 0) {
                            for (int i = 0; i < commentMaps.size(); i++) {
                                // Every reply on the page gets the same lessonCount taken from the
                                // response's data object.
                                commentMaps.get(i).setLessonCount(rootObject.getJSONObject("data").getInteger("lessonCount"));
                            }
                        }
                        // Rows are appended, not replaced, so successive pages accumulate; callers
                        // clear dataList and reset pageNum beforehand when they want a fresh list.
                        dataList.addAll(commentMaps);
                    }
                    mHandler.sendEmptyMessage(LIST_SUCCESS);
                } else {
                    mHandler.sendEmptyMessage(HttpApi.REQUEST_FAIL);
                }
            }

            @Override
            public void onError(String status, String message) {
                mHandler.sendEmptyMessage(HttpApi.REQUEST_ERROR);
            }
        });
    }

    /**
     * 追加评论
     */
    public void additComment() {
        // Appends to the evaluation itself using the teacherId and id from the intent plus action
        // "additional"; success shares COMMENT_SUCCESS with submitComment, so both reload the
        // whole evaluation.
        progressDialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("teacherId", teacherId);
        map.put("id", id);
        map.put("content", edit_add_comment.getText().toString());
        map.put("action", "additional");
        String token = LingCeedApplication.getApplication().getmPreferences().getToken();
        HttpClient.getInstance(getActivity()).post(HttpApi.SUBMIT_COMMENT, token, map, new HttpCallback() {
            @Override
            public void onSuccess(String response, String status) throws IOException {
                progressDialog.dismiss();
                JSONObject rootObject = JSON.parseObject(response);
                String code = rootObject.getString("code");
                if ("000000".equals(code)) {
                    mHandler.sendEmptyMessage(COMMENT_SUCCESS);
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
     * 提交评论
     */
    public void submitComment() {
        progressDialog.show();
        HashMap<String, String> map = new HashMap<>();
        // Posts a reply whose source is the evaluation's id, as getComment reads them; it needs
        // bean from a prior successful initData.
        map.put("sourceId", bean.getId());
        map.put("type", "teacher_student_rate_reply");
        map.put("content", edit_add_comment.getText().toString());
        String token = LingCeedApplication.getApplication().getmPreferences().getToken();
        HttpClient.getInstance(getActivity()).post(HttpApi.TEACHER_LESSON_COMMENT, token, map, new HttpCallback() {
            @Override
            public void onSuccess(String response, String status) throws IOException {
                progressDialog.dismiss();
                JSONObject rootObject = JSON.parseObject(response);
                String code = rootObject.getString("code");
                if ("000000".equals(code)) {
                    mHandler.sendEmptyMessage(COMMENT_SUCCESS);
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
     * Called from the reply button of a row in the reply list: sourceId is the evaluation id and
     * parentId the id of the reply being answered. Success triggers ADDITIONAL_success, which
     * reloads only the reply list, not the evaluation.
     */
    public void replyComment(String sourceId, String content, String parentId) {
        progressDialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("sourceId", sourceId);
        map.put("type", "teacher_student_rate_reply");
        map.put("content", content);
        map.put("parentId", parentId);
        String token = LingCeedApplication.getApplication().getmPreferences().getToken();
        HttpClient.getInstance(getActivity()).post(HttpApi.ADDITIONAL_COMMENTS, token, map, new HttpCallback() {
            @Override
            public void onSuccess(String response, String status) throws IOException {
                progressDialog.dismiss();
                JSONObject rootObject = JSON.parseObject(response);
                String code = rootObject.getString("code");
                if ("000000".equals(code)) {
                    mHandler.sendEmptyMessage(ADDITIONAL_success);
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
     * Bound to the main looper, so the view updates below run on the UI thread whatever thread
     * HttpClient calls back on.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HttpApi.REQUEST_SUCCESS) {
                // The rating starts from starNum and is replaced by the evaluation's own rate only
                // when that rate is above zero.
                ratingbar.setStar(starNum);
                if (!TextUtils.isEmpty(bean.getShowName())) {
                    text_cname.setText(bean.getShowName());
                }
                if (!TextUtils.isEmpty(bean.getCreateTime())) {
                    text_date_time.setText(bean.getCreateTime());
                }
                if (bean.getRate() > 0) {
                    ratingbar.setStar(bean.getRate());
                }
                if (!TextUtils.isEmpty(bean.getContent())) {
                    text_content.setText(bean.getContent());
                }
                // With no comments the sort bar and reply list are hidden; with, say, 3 the header
                // reads "3 " followed by the comment_count string.
                if (bean.getCommentsCount() <= 0) {
                    layout_sort_parent.setVisibility(View.GONE);
                    layout_recycler.setVisibility(View.GONE);

                } else {
                    text_num_comments.setText(bean.getCommentsCount() + " " + getResources().getString(R.string.comment_count));
                }
                xAdapter.notifyDataSetChanged();
                // Without the lesson flag all three comment controls are hidden. Otherwise the
                // creator gets the append button (CONTENT) or an open editor (COMMENT), and anyone
                // else gets the comment prompt (CONTENT) or an open editor (COMMENT).
                if (bean.isLessonFlag() == false) {
                    text_additional.setVisibility(View.GONE);
                    layout_edit_comment.setVisibility(View.GONE);
                    text_comment.setVisibility(View.GONE);
                } else {
                    if (bean.getStudentId().equals(bean.getCreator())) {
                        if (enterType.equals("CONTENT")) {
                            text_additional.setVisibility(View.VISIBLE);
                            layout_edit_comment.setVisibility(View.GONE);
                            text_comment.setVisibility(View.GONE);
                        } else if (enterType.equals("COMMENT")) {
                            text_additional.setVisibility(View.GONE);
                            layout_edit_comment.setVisibility(View.VISIBLE);
                            text_comment.setVisibility(View.GONE);
                        }
                    } else {
                        if (enterType.equals("CONTENT")) {
                            text_additional.setVisibility(View.GONE);
                            layout_edit_comment.setVisibility(View.GONE);
                            text_comment.setVisibility(View.VISIBLE);
                        } else if (enterType.equals("COMMENT")) {
                            text_additional.setVisibility(View.GONE);
                            layout_edit_comment.setVisibility(View.VISIBLE);
                            text_comment.setVisibility(View.GONE);
                        }
                    }
                }
                // After this screen has posted a comment the editor stays closed on reload,
                // leaving only the append button for the creator or the comment prompt for others,
                // whatever enterType asked for.
                if (isComent && bean.isLessonFlag() == true) {
                    if (bean.getStudentId().equals(bean.getCreator())) {
                        text_additional.setVisibility(View.VISIBLE);
                        layout_edit_comment.setVisibility(View.GONE);
                        text_comment.setVisibility(View.GONE);
                    } else {
                        text_additional.setVisibility(View.GONE);
                        layout_edit_comment.setVisibility(View.GONE);
                        text_comment.setVisibility(View.VISIBLE);
                    }
                }
                // A new adapter is built on every evaluation load, wrapping the same dataList, so
                // the submit listener set in LIST_SUCCESS is attached to this newest adapter.
                adapter = new EvaluationAdapter(EvaluationTeacherActivity.this, bean.isLessonFlag(), dataList, studentId);
                recyclerView.setAdapter(adapter);
                // Replies are fetched only after the evaluation is parsed, because the request
                // needs bean.getId(). Each successful evaluation reload, including the one after a
                // new comment, rebuilds the adapter and re-requests replies; COMMENT_SUCCESS
                // clears dataList and resets pageNum first, so rows are not repeated.
                getComment();
            } else if (msg.what == LIST_SUCCESS) {
                // Visibility now follows the rows actually loaded, overriding the earlier choice
                // based on commentsCount.
                if (dataList.size() < 1) {
                    layout_sort_parent.setVisibility(View.GONE);
                    layout_recycler.setVisibility(View.GONE);
                } else {
                    layout_sort_parent.setVisibility(View.VISIBLE);
                    layout_recycler.setVisibility(View.VISIBLE);
                }
                // The listener is set again on each list load; it acts on the row's button and
                // edit field passed in.
                adapter.setOnSubmitClickListener(new EvaluationAdapter.OnSubmitClickListener() {

                    @Override
                    public void onSubmitClick(View view, EditText editText, int position) {
                        Button button = (Button) view;
                        // The button text works as its state: a first tap turns "reply" into
                        // "submit" and shows the row's editor, and a tap on "submit" sends the
                        // text.
                        if (button.getText().toString().equals(getResources().getString(R.string.reply))) {
                            button.setText(getResources().getString(R.string.submit));
                            editText.setVisibility(View.VISIBLE);
                        } else if (button.getText().toString().equals(getResources().getString(R.string.submit))) {
                            if (!TextUtils.isEmpty(editText.getText())) {
                                // This local bean hides the field of the same name, so the
                                // evaluation id is read through
                                // EvaluationTeacherActivity.this.bean, while bean here is the
                                // reply row.
                                CommentBean bean = dataList.get(position);
                                replyComment(EvaluationTeacherActivity.this.bean.getId(), editText.getText().toString(), bean.getId() + "");
                            } else {
                                DialogUtils.showSingleButtonDialog(EvaluationTeacherActivity.this, false, "", null, getResources().getString(R.string.write_before_post));
                            }
                        }
                    }
                });
                adapter.notifyDataSetChanged();
            } else if (msg.what == COMMENT_SUCCESS) {
                // isComent stays true for the rest of this screen, and the reload goes through
                // REQUEST_SUCCESS, which rebuilds the adapter and fetches replies from page 1.
                isComent = true;
                edit_add_comment.setText("");
                dataList.clear();
                pageNum = 1;
                initData();
            } else if (msg.what == ADDITIONAL_success) {
                // A reply changes only the reply list, so it is reloaded from page 1 without
                // refetching the evaluation.
                dataList.clear();
                pageNum = 1;
                getComment();
                ToastUtils.showToast(EvaluationTeacherActivity.this, getResources().getString(R.string.submit_success));
            } else if (msg.what == 35) {
                dataList.clear();
                pageNum = 1;
                getComment();
            } else if (msg.what == HttpApi.REQUEST_FAIL) {
                ToastUtils.showToast(EvaluationTeacherActivity.this, getResources().getString(R.string.request_failed));
            } else if (msg.what == HttpApi.REQUEST_ERROR) {
                ToastUtils.showToast(EvaluationTeacherActivity.this, getResources().getString(R.string.request_error));
            }
        }
    };

    @Override
    public void onBackPressed() {
        // System back closes an open sort popup and resets the arrow before any normal back
        // handling.
        if (pw != null && pw.isShowing()) {
            pw.dismiss();
            view_sort_status.setBackground(getResources().getDrawable(R.mipmap.arrow_close));
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Returns this activity, used as the context for HttpClient and the layout managers.
     */
    @Override
    public Activity getActivity() {
        return this;
    }
}
