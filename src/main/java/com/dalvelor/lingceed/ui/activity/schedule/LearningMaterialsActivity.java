/*
 * Shows the user's learning materials as a checkable list and downloads the selected ones into the
 * app's files directory. The list comes from a JSON string in the starting intent or, when that is
 * empty, from a server request. Both paths end in mHandler's success branch, which parses fileStr
 * into materialsList and switches between the list and the empty view. Tapping a downloaded item
 * opens it; tapping any other item checks it. The download button copies the checked positions
 * into selectList, and downLoadMaterials starts one download per valid item, tracking progress in
 * finishedCount and successCount. isInFilesDir guards every file path built from a material's file
 * name.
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
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.entity.MaterialsBean;
import com.dalvelor.lingceed.http.HttpApi;
import com.dalvelor.lingceed.http.HttpCallback;
import com.dalvelor.lingceed.http.HttpClient;
import com.dalvelor.lingceed.ui.LingCeedApplication;
import com.dalvelor.lingceed.ui.activity.BaseActivity;
import com.dalvelor.lingceed.ui.adapter.LearningMaterialsAdapter;
import com.dalvelor.lingceed.utils.AppManager;
import com.dalvelor.lingceed.utils.CalendarReminderUtils;
import com.dalvelor.lingceed.utils.FileUtil;
import com.dalvelor.lingceed.utils.ToastUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LearningMaterialsActivity extends BaseActivity implements View.OnClickListener{

    private XRecyclerView mRecyclerView;
    private CheckBox checkbox_all;
    private LearningMaterialsAdapter adapter;
    /**
     * Backs the adapter, so positions reported by the adapter index straight into this list.
     */
    private List<MaterialsBean> materialsList = new ArrayList<>();
    /**
     * The materials of the current download batch; the download callbacks compare finishedCount
     * against its size.
     */
    private List<MaterialsBean> selectList = new ArrayList<>();
    private LinearLayout layout_download,layout_nodata;
    private TextView text_hint,text_message_count,text_download;
    /**
     * JSON array text of materials, taken from the intent or from the server's whiteBoardTextbook
     * field.
     */
    private String fileStr;
    private boolean hasWhiteBoardTextbook;
    private int successCount,finishedCount;

    @Override
    protected void onResume(){
        super.onResume();
        // Clears the success badge left by the last batch when the user comes back to this screen,
        // for example from the downloaded-files list.
        successCount = 0;
        if (text_message_count != null && text_message_count.getVisibility()==View.VISIBLE){
            text_message_count.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_learning_materials);

        fileStr = getIntent().getStringExtra("fileStr");
        initView();

        // An intent that already carries the list skips the network request and goes straight to
        // the handler's parsing branch.
        if (!TextUtils.isEmpty(fileStr)){
            mHandler.sendEmptyMessage(HttpApi.REQUEST_SUCCESS);
        }else {
            loadMaterials();
        }
    }

    private void initView(){
        findViewById(R.id.back).setOnClickListener(this::onClick);
        ((TextView) findViewById(R.id.title_name)).setText(R.string.learning_materials);
        RelativeLayout layout_downloaded = findViewById(R.id.layout_downloaded);
        layout_downloaded.setVisibility(View.VISIBLE);
        layout_downloaded.setOnClickListener(this);
        text_message_count = findViewById(R.id.text_download_count);

        mRecyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);

        // Pull-to-refresh only ends its own indicator; the list is not reloaded.
        mRecyclerView.setPullRefreshEnabled(true);
        //禁止加载更多
        mRecyclerView.setLoadingMoreEnabled(false);

        mRecyclerView.getDefaultRefreshHeaderView().setRefreshTimeVisible(false);
        mRecyclerView.setLoadingMoreProgressStyle(7);
        mRecyclerView.setRefreshProgressStyle(4);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener(){
            @Override
            public void onRefresh(){
                mRecyclerView.refreshComplete();
            }

            @Override
            public void onLoadMore(){
                mRecyclerView.loadMoreComplete();
            }
        });

        adapter = new LearningMaterialsAdapter(this, materialsList);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new LearningMaterialsAdapter.OnItemClickListener(){
            @Override
            public void onItemClick(View view, int position){

                MaterialsBean bean = materialsList.get(position);
                String filePath = FileUtil.getFilesPath(LingCeedApplication.getApplication()) + bean.getFileName();
                File myFile = new File(filePath);

                // A material whose file sits inside the files directory opens directly; any other
                // tap marks it for download.
                if (isInFilesDir(bean.getFileName()) && myFile.exists()){
                    //open files
                    FileUtil.openFile(LearningMaterialsActivity.this, filePath);
                }else {
                    // The clicked view must be a CheckBox, or this cast throws.
                    CheckBox checkBox = (CheckBox) view;
                    checkBox.setChecked(true);
                }

            }
        });

        layout_nodata = findViewById(R.id.layout_nodata);
        layout_download = findViewById(R.id.layout_download);
        checkbox_all = findViewById(R.id.checkbox_all);
        checkbox_all.setOnClickListener(this);
        text_hint = findViewById(R.id.text_hint);
        text_download = findViewById(R.id.text_download);
        text_download.setOnClickListener(this);
    }

    /**
     * Visibility changes only between GONE and VISIBLE; a layout that is INVISIBLE is left
     * unchanged either way.
     */
    public void setShowDownLayout(boolean show){
        if (show){
            if (layout_download.getVisibility() == View.GONE){
                layout_download.setVisibility(View.VISIBLE);
            }
        }else {
            if (layout_download.getVisibility() == View.VISIBLE){
                layout_download.setVisibility(View.GONE);
            }
        }
    }


    /**
     * setChecked does not fire the OnClickListener, so syncing the box here does not call
     * adapter.setAllCheck again.
     */
    public void isAllCheck(boolean check){
        checkbox_all.setChecked(check);
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){

            case R.id.back:
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.checkbox_all:
                // A CompoundButton toggles its state before calling the click listener, so
                // isChecked already holds the new value.
                adapter.setAllCheck(checkbox_all.isChecked());
                break;
            case R.id.layout_downloaded:

                String downloadArray = "";
                for (MaterialsBean material : materialsList){
                    File myFile = new File(FileUtil.getFilesPath(LingCeedApplication.getApplication()) + material.getFileName());
                    if (isInFilesDir(material.getFileName()) && myFile.exists()){
                        // Builds a comma-separated list of names present on disk; with a.pdf and
                        // b.pdf downloaded it becomes "a.pdf,b.pdf," and the trailing comma is cut
                        // below.
                        downloadArray += material.getFileName() + ",";
                    }
                }

                if (!TextUtils.isEmpty(downloadArray)){
                    downloadArray = downloadArray.substring(0, downloadArray.length()-1);
                }

                Intent intent=new Intent(this, DownloadedMaterialsActivity.class);
                // An empty string is passed when nothing has been downloaded.
                intent.putExtra("downloadArray", downloadArray);
                startActivity(intent);
                break;
            case R.id.text_download:

                // Request code 43 goes with the permission request; without permission this tap
                // does nothing more.
                boolean hasPermission = CalendarReminderUtils.checkPermission(LearningMaterialsActivity.this, 43, "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
                if (hasPermission){
                    File downloadFile = new File(FileUtil.getFilesPath(LingCeedApplication.getApplication()));
                    // Makes sure the target directory exists before any download writes into it.
                    if (!downloadFile.exists()){
                        downloadFile.mkdirs();
                    }

                    List<String> checkList = adapter.getCheckedList();
                    // The checked list holds positions as strings, parsed back into indexes of
                    // materialsList; with nothing checked, no download starts.
                    if (checkList.size() > 0){
                        selectList.clear();
                        for (String index : checkList){
                            selectList.add(materialsList.get(Integer.parseInt(index)));
                        }

                        // The selection must be copied into selectList first, because
                        // cancelDownload clears the checked list and hides the download bar.
                        cancelDownload();
                        downLoadMaterials();
                    }
                }

                break;
            default:
                break;
        }
    }

    public void cancelDownload(){
        adapter.getCheckedList().clear();
        layout_download.setVisibility(View.GONE);
    }

    // 36: list loaded, 35: download finished, 34: download failed, 37: rejected by the server, 38: request error
    Handler mHandler = new Handler(Looper.getMainLooper()){

        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);

            if (msg.what == HttpApi.REQUEST_SUCCESS){

                // Text of five characters or fewer, such as "[]", is not parsed, and a null
                // fileStr after a reply with no textbook is skipped the same way.
                if (!TextUtils.isEmpty(fileStr) && fileStr.length() > 5){
                    materialsList.addAll(JSON.parseArray(fileStr, MaterialsBean.class));
                }

                if (materialsList.size() > 0){
                    mRecyclerView.setVisibility(View.VISIBLE);
                    layout_nodata.setVisibility(View.GONE);
                    text_hint.setVisibility(View.VISIBLE);
                }else {
                    mRecyclerView.setVisibility(View.GONE);
                    layout_nodata.setVisibility(View.VISIBLE);
                    text_hint.setVisibility(View.GONE);
                }

                adapter.notifyDataSetChanged();

            }else if (msg.what == 35){

                // The badge shows how many files of the last batch succeeded; onResume clears it.
                ToastUtils.showToast(getActivity(), getResources().getString(R.string.download_success));
                text_message_count.setVisibility(View.VISIBLE);
                text_message_count.setText(successCount+"");

            }else if (msg.what == 34){

                ToastUtils.showToast(getActivity(), getResources().getString(R.string.download_failed));

            }else if (msg.what == HttpApi.REQUEST_FAIL){

                ToastUtils.showToast(getActivity(), getResources().getString(R.string.request_failed));

            }else if (msg.what == HttpApi.REQUEST_ERROR){
                ToastUtils.showToast(getActivity(), getResources().getString(R.string.request_error));
            }

        }
    };

    /**
     * Sends an empty body with the user's token; the server returns the materials under data.
     */
    public void loadMaterials(){

        progressDialog.show();
        HashMap<String, String> map = new HashMap<>();
        String token = LingCeedApplication.getApplication().getmPreferences().getToken();
        HttpClient.getInstance(getActivity()).post(HttpApi.MATERIALS, token, map, new HttpCallback(){
            @Override
            public void onSuccess(String response, String status){
                progressDialog.dismiss();

                JSONObject jsonObject = JSON.parseObject(response);
                String resultCode = jsonObject.getString("code");
                if ("000000".equals(resultCode)){
                    // When hasWhiteBoardTextbook is false, fileStr stays as it was, and the
                    // handler then shows the empty view if the list is still empty.
                    hasWhiteBoardTextbook = jsonObject.getJSONObject("data").getBoolean("hasWhiteBoardTextbook");

                    if (hasWhiteBoardTextbook){
                        JSONArray whiteBoardTextbook = jsonObject.getJSONObject("data").getJSONArray("whiteBoardTextbook");
                        fileStr = whiteBoardTextbook.toJSONString();
                    }

                    // The success message is sent whether or not a textbook list came back, so the
                    // view always refreshes.
                    mHandler.sendEmptyMessage(HttpApi.REQUEST_SUCCESS);

                }else {
                    mHandler.sendEmptyMessage(HttpApi.REQUEST_FAIL);
                }
            }

            @Override
            public void onError(String status, String message){
                progressDialog.dismiss();
                mHandler.sendEmptyMessage(HttpApi.REQUEST_ERROR);
            }
        });

    }

    public void downLoadMaterials(){
        // With an empty selection the dialog is never shown and the loop below does not run.
        if (selectList.size()>0){
            progressDialog.show();
        }

        // finishedCount counts finished callbacks and skipped items, and the one that sees the last
        // index ends the batch. Completion therefore depends on callback order, not on which file
        // finishes.
        finishedCount = 0;
        successCount = 0;
        for (int i=0; i<selectList.size(); i++){

            MaterialsBean materialsBean = selectList.get(i);
            // Items with no URL or with a name resolving outside the files directory are skipped
            // rather than downloaded.
            if (!TextUtils.isEmpty(materialsBean.getFileUrl()) && isInFilesDir(materialsBean.getFileName())){
                String fileUrl = materialsBean.getFileUrl();
                // The query string is cut off before downloading: "files/a.pdf?v=2" becomes
                // "files/a.pdf".
                int queryIndex = fileUrl.indexOf("?");
                if (queryIndex >= 0){
                    fileUrl = fileUrl.substring(0, queryIndex);
                }
                Log.e("RRRRRRRRRRRR", fileUrl);
                HttpClient.getInstance(getActivity()).downLoadFile(fileUrl, materialsBean.getFileName(), new HttpCallback(){
                    @Override
                    public void onSuccess(String response, String status) throws IOException{
                        successCount ++;
                        // The check runs before the increment: with three items, whichever
                        // callback or skip sees finishedCount equal to 2 ends the batch. On this
                        // path the result is always reported as success.
                        if (finishedCount == selectList.size()-1){
                            //refresh UI
                            progressDialog.dismiss();
                            mHandler.sendEmptyMessage(35);
                        }
                        finishedCount ++;
                    }

                    @Override
                    public void onError(String status, String message){
                        if (finishedCount == selectList.size()-1){
                            //refresh UI
                            progressDialog.dismiss();
                            Log.e("RRRRRRRRRRRRRRR", status);
                            // An error that ends the batch reports failure only when no download
                            // in it succeeded; otherwise it reports success with the current
                            // count.
                            if (successCount < 1){
                                mHandler.sendEmptyMessage(34);
                            }else {
                                mHandler.sendEmptyMessage(35);
                            }
                        }
                        finishedCount ++;
                    }
                });
            }else {
                // A skipped item counts as a failed download.
                if (finishedCount == selectList.size()-1){
                    //refresh UI
                    progressDialog.dismiss();
                    mHandler.sendEmptyMessage(successCount < 1 ? 34 : 35);
                }
                finishedCount ++;
            }

        }

    }

    /**
     * Resolves both paths canonically, so a name like "../x" that climbs out of the base directory
     * fails the prefix test. The separator is appended so that a sibling directory whose name
     * merely starts with the base name does not match.
     */
    private boolean isInFilesDir(String fileName){
        String basePath = FileUtil.getFilesPath(LingCeedApplication.getApplication());
        try {
            String base = new File(basePath).getCanonicalPath();
            String target = new File(basePath + fileName).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e){
            // A path that cannot be resolved is treated as outside the directory.
            return false;
        }
    }

    @Override
    public Activity getActivity(){
        return LearningMaterialsActivity.this;
    }
}
