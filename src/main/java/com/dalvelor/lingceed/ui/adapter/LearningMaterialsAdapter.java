/*
 * Lists learning materials as rows with a file name and a checkbox. The checked rows are kept in
 * positionList as their positions written as strings. Checkbox toggles and setAllCheck calls
 * update that list and call the owning LearningMaterialsActivity's setShowDownLayout with whether
 * any row is checked. Row taps go to the listener from setOnItemClickListener, which receives the
 * row's checkbox. getCheckedList hands out this same list.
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
import com.dalvelor.lingceed.entity.MaterialsBean;
import com.dalvelor.lingceed.ui.activity.schedule.LearningMaterialsActivity;

import java.util.ArrayList;
import java.util.List;

public class LearningMaterialsAdapter extends RecyclerView.Adapter<LearningMaterialsAdapter.ViewHolder> {

    private List<MaterialsBean> mMaterialList;
    /**
     * Entries are strings such as "0" or "3", so contains and remove match by string equality.
     * getCheckedList returns this list itself.
     */
    private List<String> positionList = new ArrayList<>();
    private OnItemClickListener onItemClickListener = null;
    // 选择全部 或者 取消全部
    private boolean isAllCheck;
    private LearningMaterialsActivity activity;

    public LearningMaterialsAdapter(LearningMaterialsActivity activity, List<MaterialsBean> materialList) {
        this.activity = activity;
        this.mMaterialList = materialList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_learning_materials, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);

        return holder;
    }


    // 设置选中全部 或 不选
    public void setAllCheck(boolean isCheck) {
        // The old selection is dropped and, for select all, every position is added; the rebind
        // then re-checks or unchecks every visible box.
        positionList.clear();
        // With isCheck false the loop never runs and the list stays empty; with 4 materials,
        // select-all stores "0", "1", "2" and "3".
        for (int i = 0; isCheck && i < mMaterialList.size(); i++) {
            positionList.add("" + i);
        }
        activity.setShowDownLayout(positionList.size() > 0);
        // Kept so that a later toggle of the last row can report it to the activity.
        this.isAllCheck = isCheck;
        notifyDataSetChanged();
    }

    public List getCheckedList() {
        return positionList;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        final MaterialsBean bean = mMaterialList.get(i);

        viewHolder.text_str.setText(bean.getFileName());

        final int position = i;

        // The previous row's listener is taken off this recycled checkbox before its state is set.
        viewHolder.item_checkbox.setOnCheckedChangeListener(null);
        // A box's checked state comes only from positionList, so a recycled box shows the state of
        // its current position.
        if (positionList.contains("" + position)) {
            viewHolder.item_checkbox.setChecked(true);
        } else {
            viewHolder.item_checkbox.setChecked(false);
        }

        viewHolder.item_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    positionList.add("" + position);
                } else {
                    positionList.remove("" + position);
                }

                // setShowDownLayout receives true while at least one position is stored and false
                // once the list is empty.
                if (positionList.size() < 1) {
                    activity.setShowDownLayout(false);
                } else if (positionList.size() > 0) {
                    activity.setShowDownLayout(true);
                }

                // 这里取总数 要比size 少一个
                if (position == mMaterialList.size() - 1) {
                    if (isAllCheck) {
                        activity.isAllCheck(true);
                    } else {
                        activity.isAllCheck(false);
                    }
                }
            }
        });

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Called without a null check, so setOnItemClickListener must be called before
                // rows are tapped. The checkbox is passed so the caller can toggle it, which runs
                // the change listener above.
                onItemClickListener.onItemClick(viewHolder.item_checkbox, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mMaterialList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView text_str;
        CheckBox item_checkbox;

        public ViewHolder(View view) {
            super(view);
            text_str = (TextView) view.findViewById(R.id.text_str);
            item_checkbox = view.findViewById(R.id.item_checkbox);
        }
    }
}
