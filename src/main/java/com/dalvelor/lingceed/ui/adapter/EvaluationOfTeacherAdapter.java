/*
 * Shows a list of CommentBean items in a RecyclerView as item_evaluation_of_teacher rows, each
 * holding only a time and a comment text taken from getCreateTime1() and getContent1().
 */
package com.dalvelor.lingceed.ui.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.entity.CommentBean;

import java.util.List;

public class EvaluationOfTeacherAdapter extends RecyclerView.Adapter<EvaluationOfTeacherAdapter.ViewHolder> {
    private List<CommentBean> mCommentList;

    public EvaluationOfTeacherAdapter(List<CommentBean> commentList) {
        mCommentList = commentList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_evaluation_of_teacher, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }
    @SuppressLint("SetText")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        // Binding sets only the two texts, and both are set on every bind, so a recycled row keeps
        // nothing from the item it showed before.
        CommentBean bean = mCommentList.get(position);
        viewHolder.text_time.setText(bean.getCreateTime1());
        viewHolder.text_comment.setText(bean.getContent1());

    }
    @Override
    public int getItemCount() {
        // The row count follows the list given to the constructor, which is held by reference.
        return mCommentList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView text_time;//时间
        private TextView text_comment;//评论

        public ViewHolder(View view) {
            super(view);
            text_time = view.findViewById(R.id.text_time);
            text_comment = view.findViewById(R.id.text_comment);
        }
    }
}
