/*
 * Shows a paged, searchable list of teachers. The list can be filtered by three checkboxes, the
 * user can follow or unfollow a teacher, and an inline notice panel can be shown. Every fresh load
 * (search key, cleared text, filter toggle, pull to refresh) clears dataList, resets startIndex to
 * 0 and calls loadTeacher. Load more calls loadTeacher without a reset, so the cursor the server
 * returned picks up the next page. loadTeacher and followTeacher send their outcome as a message
 * to mHandler, which runs on the main looper. There it either refreshes the adapter, falls back to
 * the full list when a keyword finds nothing, or shows a toast.
 */
package com.dalvelor.lingceed.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.entity.TeacherBean;
import com.dalvelor.lingceed.http.HttpApi;
import com.dalvelor.lingceed.http.HttpCallback;
import com.dalvelor.lingceed.http.HttpClient;
import com.dalvelor.lingceed.ui.LingCeedApplication;
import com.dalvelor.lingceed.ui.activity.schedule.ScheduleLessonsActivity;
import com.dalvelor.lingceed.ui.activity.schedule.SchedulingGuidelinesActivity;
import com.dalvelor.lingceed.ui.adapter.TeachersAdapter;
import com.dalvelor.lingceed.utils.DialogUtils;
import com.dalvelor.lingceed.utils.ToastUtils;
import com.dalvelor.lingceed.utils.Utils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ByTeacherFragment extends BaseFragment implements View.OnClickListener {
    private XRecyclerView recyclerView;
    /**
     * Backing list passed to TeachersAdapter in onViewCreated. Each clear or add here is followed,
     * directly or through mHandler, by notifyDataSetChanged. Click callbacks index into it by the
     * position the adapter reports.
     */
    private List<TeacherBean> dataList = new ArrayList<>();
    private TeachersAdapter adapter;
    private View headerView;

    private EditText edit_search;
    private ImageView close;
    /**
     * Paging cursor sent with every request. It is set to 0 before each fresh load and otherwise
     * replaced by the startIndex in the server response, so the next load more continues from
     * where the last page ended.
     */
    private int startIndex = 0;
    private CheckBox checkBox;
    private LinearLayout layout_checkbox;
    private LinearLayout layout_nodata;
    private LinearLayout layout_content;
    private RelativeLayout scheduling_guidelines;
    private LinearLayout layout_search_conditions;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_by_teacher, container, false);
        layout_content=view.findViewById(R.id.layout_content);
        // The search box, filters and no-result panel live in this separate header view.
        // onViewCreated adds it to the recycler, so these controls scroll with the list.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.screening_header, container, false);
        scheduling_guidelines = headerView.findViewById(R.id.scheduling_guidelines);
        scheduling_guidelines.setOnClickListener(this);
        edit_search = headerView.findViewById(R.id.edit_search);
        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Typing clears every filter; clearing the box (as a ticked filter does) keeps
                // them. Each uncheck fires CheckChangeListener, which reloads from index 0, so
                // one keystroke with several boxes checked can start several requests.
                if (after == 0) {
                    return;
                }
                if (checkBox.isChecked()) {
                    checkBox.setChecked(false);
                }
                if (((CheckBox) layout_checkbox.getChildAt(0)).isChecked()) {
                    ((CheckBox) layout_checkbox.getChildAt(0)).setChecked(false);
                }
                if (((CheckBox) layout_checkbox.getChildAt(1)).isChecked()) {
                    ((CheckBox) layout_checkbox.getChildAt(1)).setChecked(false);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text only swaps the filter row for the clear button; the search itself
                // runs only on the keyboard search action. Emptying the box, by typing or by the
                // clear button, brings the filters back and reloads from index 0 with an empty
                // keyword.
                if (!TextUtils.isEmpty(edit_search.getText())) {
                    layout_search_conditions.setVisibility(View.GONE);
                    close.setVisibility(View.VISIBLE);
                } else {
                    if (layout_nodata.getVisibility() == View.VISIBLE) {
                        layout_nodata.setVisibility(View.GONE);
                    }
                    layout_search_conditions.setVisibility(View.VISIBLE);
                    dataList.clear();
                    adapter.notifyDataSetChanged();
                    startIndex = 0;
                    loadTeacher(edit_search.getText().toString());
                    close.setVisibility(View.GONE);
                }
            }
        });
        edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed. Other actions return false, so the EditText
                // keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Utils.hideSoftKeyboard(getActivity());
                    dataList.clear();
                    adapter.notifyDataSetChanged();
                    startIndex = 0;
                    loadTeacher(edit_search.getText().toString());
                    return true;
                }
                return false;
            }
        });
        close = headerView.findViewById(R.id.close);
        close.setOnClickListener(this);
        CheckChangeListener checkChangeListener = new CheckChangeListener();
        layout_checkbox = headerView.findViewById(R.id.layout_checkbox);
        // layout_checkbox must hold CheckBoxes at child indices 0 and 1, or these casts throw.
        // loadTeacher maps child 0 to availableTeachers and child 1 to followingTeachers.
        setDrawableLeft((CheckBox) layout_checkbox.getChildAt(0));
        setDrawableLeft((CheckBox) layout_checkbox.getChildAt(1));
        ((CheckBox) layout_checkbox.getChildAt(0)).setOnCheckedChangeListener(checkChangeListener);
        ((CheckBox) layout_checkbox.getChildAt(1)).setOnCheckedChangeListener(checkChangeListener);
        // This standalone checkbox maps to havingLessonTeachers in loadTeacher, and it shares the
        // same listener as the other two filters.
        checkBox = headerView.findViewById(R.id.checkbox);
        setDrawableLeft(checkBox);
        checkBox.setOnCheckedChangeListener(checkChangeListener);
        layout_nodata = headerView.findViewById(R.id.layout_nodata);
        recyclerView = view.findViewById(R.id.recyclerView);
        layout_search_conditions = headerView.findViewById(R.id.layout_search_conditions);
        return view;
    }

    public void setDrawableLeft(CheckBox checkBox) {
        Drawable drawable = getResources().getDrawable(R.drawable.select_book_radio);
        // setCompoundDrawables draws a drawable only if its bounds are set, so the icon is fixed
        // at 30x30 pixels here with 10 pixels of padding to the text.
        drawable.setBounds(0, 0, 30, 30);
        checkBox.setCompoundDrawables(drawable, null, null, null);
        checkBox.setCompoundDrawablePadding(10);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingMoreProgressStyle(7);
        recyclerView.addHeaderView(headerView);
        recyclerView.getDefaultRefreshHeaderView().setRefreshTimeVisible(false);
        recyclerView.setRefreshProgressStyle(4);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                //清除所有数据
                dataList.clear();
                adapter.notifyDataSetChanged();
                startIndex = 0;
                // The pull-to-refresh spinner is stopped before the request starts. From then on
                // progressDialog shows that loading is in progress.
                recyclerView.refreshComplete();
                loadTeacher(edit_search.getText().toString());
            }

            @Override
            public void onLoadMore() {
                recyclerView.loadMoreComplete();
                // While the no-result panel is visible, the list holds the unfiltered fallback.
                // Later pages are therefore loaded with an empty keyword and not with the keyword
                // that found nothing.
                if (layout_nodata.getVisibility() == View.VISIBLE) {
                    loadTeacher("");
                } else {
                    loadTeacher(edit_search.getText().toString());
                }
            }
        });
        adapter = new TeachersAdapter(getActivity(), dataList, 0);
        adapter.setOnButtonClickListener(new TeachersAdapter.OnButtonClickListener() {
            @Override
            public void onButtonClick(View v, int position) {
                TeacherBean teacherBean = dataList.get(position);
                // 跳转教师排课界面
                Intent intent = new Intent(getActivity(), ScheduleLessonsActivity.class);
                intent.putExtra("teacherId", teacherBean.getTeacherId());
                intent.putExtra("teacherPic", teacherBean.getPictureUrl());
                intent.putExtra("teacherName", teacherBean.getTeacherName());
                startActivity(intent);
            }
        });
        adapter.setOnFollowClickListener(new TeachersAdapter.OnFollowClickListener() {
            @Override
            public void onFollowClick(View v, int position) {
                followTeacher(position);
            }
        });
        recyclerView.setAdapter(adapter);
        // First load, using whatever the search box holds when the view is created.
        loadTeacher(edit_search.getText().toString());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                // 清空搜索框
                edit_search.setText("");
                edit_search.clearFocus();
                break;
            case R.id.scheduling_guidelines:
                Intent intent = new Intent(getActivity(), SchedulingGuidelinesActivity.class);
                startActivity(intent);
                break;
        }
    }

    class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Filters and keyword are mutually exclusive. Clearing the text fires
            // afterTextChanged, which loads the list with the checked filters.
            if (!TextUtils.isEmpty(edit_search.getText())) {
                edit_search.setText("");
                return;
            }
            // Reached with an empty search box, so the reload uses only the checked filters.
            dataList.clear();
            adapter.notifyDataSetChanged();
            startIndex = 0;
            loadTeacher(edit_search.getText().toString());
        }
    }

    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Used both by list loads and by follow toggles. Either way the adapter is redrawn
            // from the current dataList.
            if (msg.what == HttpApi.REQUEST_SUCCESS) {
                adapter.notifyDataSetChanged();
            } else if (msg.what == 39) {
                // Empty results only fall back when a keyword found nothing on the first page and
                // no filter is checked. Otherwise an empty list just stays empty.
                if (startIndex == 0 && !TextUtils.isEmpty((String) msg.obj)) {
                    if (!checkBox.isChecked() && !((CheckBox) layout_checkbox.getChildAt(0)).isChecked() && !((CheckBox) layout_checkbox.getChildAt(1)).isChecked()) {
                        // 显示无搜索结果页面
                        layout_nodata.setVisibility(View.VISIBLE);
                        // 搜索无结果，查看老师列表
                        loadTeacher("");
                    }
                }
            } else if (msg.what == HttpApi.REQUEST_FAIL) {
                // getResources throws once the fragment is detached, so a late failure is dropped
                // instead of shown.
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
     * Builds the request from the current cursor, the given keyword and the checked filters,
     * joined with commas. For example, if all three filters are checked, the string grows to
     * "availableTeachers,followingTeachers,havingLessonTeachers," and then loses its trailing
     * comma. If none are checked it stays empty and is sent as such.
     */
    public void loadTeacher(String content) {
        progressDialog.show();
        // The panel is hidden only when the box is empty. When mHandler calls loadTeacher("") as a
        // fallback, the keyword is still in the box, so the panel stays visible above the fallback
        // list.
        if (layout_nodata.getVisibility() == View.VISIBLE && TextUtils.isEmpty(edit_search.getText())) {
            layout_nodata.setVisibility(View.GONE);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("startIndex", startIndex + "");
        params.put("keywordName", content);
        String listType = "";
        if (((CheckBox) layout_checkbox.getChildAt(0)).isChecked()) {
            listType += "availableTeachers,";
        }
        if (((CheckBox) layout_checkbox.getChildAt(1)).isChecked()) {
            listType += "followingTeachers,";
        }
        if (checkBox.isChecked()) {
            listType += "havingLessonTeachers,";
        }
        if (!TextUtils.isEmpty(listType)) {
            listType = listType.substring(0, listType.length() - 1);
        }
        params.put("listTypeArray", listType);
        String token = LingCeedApplication.getApplication().getmPreferences().getToken();
        HttpClient.getInstance(getActivity()).post(HttpApi.BY_TEACHER, token, params, new HttpCallback() {
            @Override
            public void onSuccess(String response, String status) throws IOException {
                progressDialog.dismiss();
                JSONObject jsonObject = JSON.parseObject(response);
                if ("000000".equals(jsonObject.getString("code"))) {
                    // The server's cursor overwrites the local one, and the next onLoadMore sends
                    // it back.
                    startIndex = jsonObject.getJSONObject("data").getInteger("startIndex");
                    JSONArray array = jsonObject.getJSONObject("data").getJSONArray("listTeachers");
                    if (array != null && array.size() > 0) {
                        List<TeacherBean> teacherBeans = JSON.parseArray(array.toJSONString(), TeacherBean.class);
                        // Each bean from this page is tagged with the keyword it was found by. An
                        // empty keyword leaves the beans untouched.
                        if (!TextUtils.isEmpty(content)) {
                            for (int i = 0; i < teacherBeans.size(); i++) {
                                teacherBeans.get(i).setSearchContent(content);
                            }
                        }
                        dataList.addAll(teacherBeans);
                    }
                    // This tests the whole list, not this page. An empty later page still counts
                    // as success, and message 39, carrying the keyword as obj, is sent only when
                    // nothing at all has been loaded.
                    if (dataList.size() > 0) {
                        mHandler.sendEmptyMessage(HttpApi.REQUEST_SUCCESS);
                    } else {
                        mHandler.obtainMessage(39, content).sendToTarget();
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
     * Sends follow or unfollow depending on the teacher's current flag. The flag is flipped
     * locally only after the server accepts the change, and then the adapter is redrawn. The
     * callback flips the bean captured at call time, even if dataList has been reloaded in the
     * meantime.
     */
    public void followTeacher(int position) {
        progressDialog.show();
        TeacherBean teacherBean = dataList.get(position);
        HashMap<String, String> params = new HashMap<>();
        params.put("action", teacherBean.isFollowing() ? "unFollowTeacher" : "followTeacher");
        params.put("studentTeacherId", "");
        params.put("teacherId", teacherBean.getAesTeacherId());
        String token = LingCeedApplication.getApplication().getmPreferences().getToken();
        HttpClient.getInstance(getActivity()).post(HttpApi.FOLLOW_TEACHER, token, params, new HttpCallback() {
            @Override
            public void onSuccess(String response, String status) throws IOException {
                progressDialog.dismiss();
                JSONObject jsonObject = JSON.parseObject(response);
                if ("000000".equals(jsonObject.getString("code"))) {
                    teacherBean.setFollowing(!teacherBean.isFollowing());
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
     * Null-checked so it can be called before onCreateView has bound layout_content.
     */
    public void hiddenNoticeDialog() {
        if (layout_content != null && layout_content.getVisibility() == View.VISIBLE) {
            layout_content.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the notice panel inside this fragment's layout and fills in its title and text. The
     * learn-more link only hides the panel. The close icon hides it and then calls
     * callback.onSubmit("") if a callback was given. Each call replaces both click listeners, so
     * repeated calls do not stack handlers.
     */
    public void showNoticeDialog(final Activity activity, final String phone, String title, String msg, final DialogUtils.ClickCallback callback) {
        layout_content.setVisibility(View.VISIBLE);
        TextView text_title = layout_content.findViewById(R.id.text_title);
        text_title.setText(title);
        TextView text_content = layout_content.findViewById(R.id.text_content);
        text_content.setText(msg);
        TextView text_learn_more = layout_content.findViewById(R.id.text_learn_more);
        ImageView image_close = layout_content.findViewById(R.id.image_close);
        text_learn_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (layout_content.getVisibility() == View.VISIBLE) {
                    layout_content.setVisibility(View.GONE);
                }
            }
        });
        image_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (layout_content.getVisibility() == View.VISIBLE) {
                    layout_content.setVisibility(View.GONE);
                }
                if (callback != null) {
                    callback.onSubmit("");
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The view is destroyed once and then nulled, so any later pass through this check skips
        // it.
        if (recyclerView != null) {
            recyclerView.destroy();
            recyclerView = null;
        }
    }
}
