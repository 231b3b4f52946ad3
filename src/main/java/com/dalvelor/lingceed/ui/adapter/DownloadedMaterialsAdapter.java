/*
 * Shows a list of files, each with its name and a checkbox, and keeps the checked set as decimal
 * strings of row indices in positionList. Each checkbox change reports back to
 * DownloadedMaterialsActivity whether anything is checked and whether every row is; setAllCheck
 * reports only whether anything is checked. getCheckedList hands out a copy of those indices for
 * the activity to act on, and a row tap passes the file's absolute path to FileUtil.openFile.
 */
package com.dalvelor.lingceed.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.ui.activity.schedule.DownloadedMaterialsActivity;
import com.dalvelor.lingceed.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloaded files with checkboxes. Checked rows are kept as their positions in string form; a row
 * tap opens the file.
 */
public class DownloadedMaterialsAdapter extends RecyclerView.Adapter<DownloadedMaterialsAdapter.ViewHolder> {

    private DownloadedMaterialsActivity activity;
    private List<File> files;
    /**
     * Holds entries such as "0" and "3"; membership is by string equality, so a row's key is
     * always "" + index.
     */
    private List<String> positionList = new ArrayList<>();

    public DownloadedMaterialsAdapter(DownloadedMaterialsActivity activity, ArrayList<File> files) {
        this.activity = activity;
        this.files = files;
    }

    /** Checks every row, or none. */
    public void setAllCheck(boolean isCheck) {
        positionList.clear();
        if (isCheck) {
            for (int i = 0; i < files.size(); i++) {
                // For 3 files this leaves ["0", "1", "2"]; notifyDataSetChanged then rebinds each
                // row so its checkbox shows the new state.
                positionList.add("" + i);
            }
        }
        activity.setShowDownLayout(positionList.size() > 0);
        notifyDataSetChanged();
    }

    /** A copy of the checked positions, so that clearing the selection leaves it as it was. */
    public List<String> getCheckedList() {
        return new ArrayList<>(positionList);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_learning_materials, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int i) {
        final File file = files.get(i);
        // The row's key, captured by the listener below so that the listener toggles this row's
        // entry.
        final String position = "" + i;
        holder.text_str.setText(file.getName());
        // The listener of the recycled row is dropped first, so that setChecked can't change it.
        holder.item_checkbox.setOnCheckedChangeListener(null);
        holder.item_checkbox.setChecked(positionList.contains(position));
        holder.item_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    positionList.add(position);
                } else {
                    // position is a String, so this is remove(Object), which drops the entry by
                    // value rather than by index.
                    positionList.remove(position);
                }
                activity.setShowDownLayout(positionList.size() > 0);
                // With 4 files, checking the fourth leaves a list of size 4, so the activity is
                // told that everything is checked.
                activity.isAllCheck(positionList.size() == files.size());
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FileUtil.openFile(activity, file.getAbsolutePath());
            }
        });
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView text_str;
        CheckBox item_checkbox;

        public ViewHolder(View view) {
            super(view);
            text_str = view.findViewById(R.id.text_str);
            item_checkbox = view.findViewById(R.id.item_checkbox);
        }
    }
}
