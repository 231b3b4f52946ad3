/*
 * Lists downloaded material files whose names arrive as a comma-separated "downloadArray" intent
 * extra, newest first, and lets the user delete a selection of them. initData resolves each name
 * under the app's files path and keeps only files that exist. It sorts them by last-modified time
 * into the files list that was given to the adapter. Deleting removes the checked positions from
 * disk, then runs initData again so the missing files drop out of the list.
 */
package com.dalvelor.lingceed.ui.activity.schedule;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.ui.LingCeedApplication;
import com.dalvelor.lingceed.ui.activity.BaseActivity;
import com.dalvelor.lingceed.ui.adapter.DownloadedMaterialsAdapter;
import com.dalvelor.lingceed.utils.AppManager;
import com.dalvelor.lingceed.utils.DialogUtils;
import com.dalvelor.lingceed.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class DownloadedMaterialsActivity extends BaseActivity implements View.OnClickListener{

    private RecyclerView recyclerView;                       //布局
    private LinearLayout layout_nodata;                      //无数据时layout
    /**
     * Comma-separated file names taken from the intent; if it is empty, downloadedFile stays null
     * and the list stays empty.
     */
    private String downloadArray;
    /**
     * The same list object is handed to DownloadedMaterialsAdapter, so orderByDate refills it in
     * place rather than assigning a new list.
     */
    private ArrayList<File> files = new ArrayList<>();
    /**
     * Names split from downloadArray, still including entries whose files no longer exist.
     */
    private String[] downloadedFile;
    private DownloadedMaterialsAdapter adapter;

    //删除布局
    private LinearLayout layout_delete;
    private CheckBox checkbox_all;
    private TextView text_delete;

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_downloaded_materials);

        downloadArray = getIntent().getStringExtra("downloadArray");
        // Runs before initView, so the list is ready when the adapter is made; layout_nodata is
        // still null on this first pass.
        initData();
        initView();
    }

    public void initData() {
        if ( !TextUtils.isEmpty(downloadArray)) {
            downloadedFile = downloadArray.split(",");
            orderByDate();
        }
    }

    //根据最后修改日期排序
    public void orderByDate() {
        List<File> fileList = new ArrayList<>();

        for (String aDownloadedFile : downloadedFile) {
            // The name is appended directly to FileUtil.getFilesPath's result, so any separator
            // has to come from that path or from the name itself.
            File file = new File(FileUtil.getFilesPath(LingCeedApplication.getApplication()) + aDownloadedFile);
            if (file.exists()) {
                fileList.add(file);
            }
        }

        File[] files= new File[fileList.size()];
        for (int i = 0; i < fileList.size(); i++) {
            files[i] = fileList.get(i);
        }

        // Newest first: a positive difference returns -1. For example, f1 at 2000 ms and f2 at
        // 1000 ms gives a diff of 1000, which puts f1 before f2. Equal times compare as 0.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                long diff = f1.lastModified() - f2.lastModified();
                if (diff > 0)
                    return -1;
                else if (diff == 0)
                    return 0;
                else
                    return 1;
            }

            public boolean equals(Object obj){
                return true;
            }

        });

        // The list is cleared before refilling so that a second call after a delete does not keep
        // stale or duplicate files.
        if (this.files.size() > 0) {
            this.files.clear();
        }

        this.files.addAll(Arrays.asList(files));

        // 首次调用时布局尚未初始化
        if (this.files.size() < 1 && layout_nodata != null) {
            layout_nodata.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);

        TextView title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText(R.string.downloaded);

        layout_nodata = (LinearLayout) findViewById(R.id.layout_nodata);
        // Whether to show the empty view is decided from the number of names passed in, not from
        // how many of those files exist.
        if (downloadedFile != null && downloadedFile.length >= 1) {
            layout_nodata.setVisibility(View.GONE);
        } else {
            layout_nodata.setVisibility(View.VISIBLE);
        }

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        adapter = new DownloadedMaterialsAdapter(this,files);
        recyclerView.setAdapter(adapter);

        layout_delete = (LinearLayout) findViewById(R.id.layout_delete);
        checkbox_all = (CheckBox) findViewById(R.id.checkbox_all);
        checkbox_all.setOnClickListener(this);
        text_delete = (TextView) findViewById(R.id.text_delete);
        text_delete.setOnClickListener(this);
    }

    //显示删除布局
    public void setShowDownLayout(boolean show) {
        if (show) {
            if (layout_delete.getVisibility() == View.GONE) {
                layout_delete.setVisibility(View.VISIBLE);
            }
        }else {
            if (layout_delete.getVisibility() == View.VISIBLE) {
                layout_delete.setVisibility(View.GONE);
            }
        }
    }

    //同步删除全选按钮的状态
    public void isAllCheck(boolean check) {
        if (check) {
            if ( ! checkbox_all.isChecked()) {
                checkbox_all.setChecked(true);
            }
        }else {
            if (checkbox_all.isChecked()) {
                checkbox_all.setChecked(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //全选和取消全选
            case R.id.checkbox_all:
                // Passes the box's new checked state to the adapter, so one tap selects or clears
                // every row.
                adapter.setAllCheck(checkbox_all.isChecked());
                break;
            case R.id.back:
                AppManager.getInstance().finishActivity(this);
                break;
            //删除文件
            case R.id.text_delete:
                // Entries are row positions stored as strings, which index into files in its
                // current sorted order.
                final List<String> checkedList = adapter.getCheckedList();
                if (checkedList.size() > 0) {
                    String message = getResources().getString(R.string.are_you_delete_file);
                    DialogUtils.showTwoButtonDialog(this, false, getResources().getString(R.string.delete),
                            getResources().getString(R.string.cancel), new DialogUtils.ClickCallback() {
                                @Override
                                public void onSubmit(String string) {
                                    // Clears the selection and hides the delete bar before
                                    // deleting; the positions were copied into checkedList first.
                                    cancelDownload();
                                    progressDialog.show();
                                    // files is not changed during this loop, so every position
                                    // still points at the row that was checked. For example,
                                    // ["0","2"] deletes the first and third files shown.
                                    for (String position : checkedList) {
                                        File file = files.get(Integer.parseInt(position));
                                        file.delete();
                                    }
                                    adapter.getCheckedList().clear();
                                    progressDialog.dismiss();
                                    // Re-resolves the original names; deleted files no longer
                                    // exist, so they drop out of the rebuilt list before the
                                    // adapter is notified.
                                    initData();
                                    adapter.notifyDataSetChanged();
                                }
                            },null, message
                    );
                }
                break;
        }

    }

    //取消删除
    public void cancelDownload() {
        // Clears the adapter's selection, unticks select-all and hides the delete bar, so all
        // three agree again.
        adapter.setAllCheck(false);
        checkbox_all.setChecked(false);
        layout_delete.setVisibility(View.GONE);
    }
}
