/*
 * Binds a list of comments to rows of item_comment, each showing the author's display name,
 * creation time and content. Rows are read straight from the shared list at bind time, so the item
 * count follows whatever the list holds when the RecyclerView asks.
 */
package com.dalvelor.lingceed.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.entity.CommentBean;

import java.util.List;

/**
 * Read-only list of the comments on a teacher's feedback (LessonEvaluationTeacherActivity). The
 * student's own comments have their name in orange.
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder> {
    private final Activity mContext;
    /** Held by reference: the screen appends pages to it and calls notifyDataSetChanged. */
    private final List<CommentBean> dataList;
    /**
     * Compared with each comment's creator; when it is null, every name is drawn black.
     */
    private final String studentId;

    public CommentAdapter(Activity context, List<CommentBean> dataList, String studentId) {
        this.mContext = context;
        this.dataList = dataList;
        this.studentId = studentId;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView text_name, text_time, text_content;

        ViewHolder(View view) {
            super(view);
            text_name = view.findViewById(R.id.text_name);
            text_time = view.findViewById(R.id.text_time);
            text_content = view.findViewById(R.id.text_content);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CommentBean bean = dataList.get(position);
        // Only an exact match with getCreator counts as the student's own; equals returns false
        // for a null creator, so such a comment is not marked.
        boolean mine = studentId != null && studentId.equals(bean.getCreator());
        holder.text_name.setText(bean.getShowName());
        // The color is set on every bind, not only for the student's comments, because a recycled
        // holder may still carry orange from an earlier row.
        holder.text_name.setTextColor(mContext.getResources().getColor(mine ? R.color.orange : R.color.black_28));
        holder.text_time.setText(bean.getCreateTime());
        holder.text_content.setText(bean.getContent());
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
