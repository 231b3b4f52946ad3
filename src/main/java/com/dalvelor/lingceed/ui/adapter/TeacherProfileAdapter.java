/*
 * Lists comments on a teacher's profile with a star rating, name, date and text. Each row also has
 * a comment button whose label and visibility depend on the hosting activity. The constructor
 * casts the context to TeacherProfileActivity, so the adapter works only inside that activity, and
 * each bind reads the activity's lesson flag. Two optional listeners receive taps, one on the
 * comment button and one on the comment text. The text tap is gated by the flag from setFlag or by
 * the row having comments.
 */
package com.dalvelor.lingceed.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.entity.ProfileCommentBean;
import com.dalvelor.lingceed.ui.activity.schedule.TeacherProfileActivity;
import com.dalvelor.lingceed.ui.widget.RatingBar;

import java.util.List;

public class TeacherProfileAdapter extends RecyclerView.Adapter<TeacherProfileAdapter.ViewHolder> {

    //定义一个全局变量
    private OnCommentClickListener onCommentClickListener = null;
    //定义一个全局变量
    private OnContentClickListener onContentClickListener = null;

    private List<ProfileCommentBean> mCommentList;

    /**
     * Supplies resource strings and the lesson flag read on every bind.
     */
    private TeacherProfileActivity activity;

    /**
     * Defaults to false. When true, a tap on the comment text is always forwarded; otherwise only
     * rows with more than zero comments forward it.
     */
    private boolean isFlag;

    public TeacherProfileAdapter(Activity context, List<ProfileCommentBean> mCommentList) {
        this.mCommentList = mCommentList;
        // Passing any other Activity throws ClassCastException here.
        activity = (TeacherProfileActivity) context;
    }

    /**
     * 当前激活才能跳到评论页面
     */
    public void setFlag(boolean flag) {
        this.isFlag = flag;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        RatingBar ratingBar;
        Button button_comment;
        TextView text_name;
        TextView text_date;
        TextView text_content;

        public ViewHolder(View view) {
            super(view);
            ratingBar = view.findViewById(R.id.rb);
            button_comment = view.findViewById(R.id.button_comment);
            text_name = view.findViewById(R.id.text_name);
            text_date = view.findViewById(R.id.text_date);
            text_content = view.findViewById(R.id.text_content);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_teacher_profile, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final ProfileCommentBean profileCommentBean = mCommentList.get(position);
        // The rating bar is for display only, so taps on it are ignored.
        holder.ratingBar.setClickable(false);
        holder.text_name.setText(profileCommentBean.getShowName());
        // A null, zero or negative rating shows zero stars; a positive rating is passed to the bar
        // unchanged.
        if (profileCommentBean.getRateDou() != null && profileCommentBean.getRateDou() > 0) {
            holder.ratingBar.setStar(profileCommentBean.getRateDou());
        } else {
            holder.ratingBar.setStar(0f);
        }
        holder.text_date.setText(profileCommentBean.getCreateTime());
        // Empty or null content shows the no_comment string instead.
        if (!TextUtils.isEmpty(profileCommentBean.getContent())) {
            holder.text_content.setText(profileCommentBean.getContent());
        } else {
            holder.text_content.setText(activity.getResources().getString(R.string.no_comment));
        }

        // 老师的评论内容打开往期评论页面
        holder.text_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 当前激活才能跳到评论页面
                if (onContentClickListener != null) {
                    // isFlag is read at tap time, so a later setFlag call also affects rows
                    // already bound.
                    if (isFlag){
                        onContentClickListener.onContentClick(view, position);
                    } else if (profileCommentBean.getCommentsCount() > 0){
                        onContentClickListener.onContentClick(view, position);
                    }
                }
            }
        });

        // When the activity flag is set, the button is always shown. With at least one comment its
        // label is the count, a space and the btn_comment string, so 3 comments give "3 " plus
        // that string. Otherwise the label is the plain comment string.
        if (activity.getLessonFlag()){  //激活（今日可评、往期）
            // 评论按钮
            if (profileCommentBean.getCommentsCount() >= 1) {
                holder.button_comment.setText(profileCommentBean.getCommentsCount() + " " + activity.getResources().getString(R.string.btn_comment));
            } else {
                holder.button_comment.setText(activity.getResources().getString(R.string.comment));
            }
            holder.button_comment.setVisibility(View.VISIBLE);
        } else {//未激活（往期）
            // Without the activity flag, the button shows only when comments exist. With none, the
            // button is hidden and the text tap listener set above is cleared, so the text cannot
            // be tapped; the next bind sets the listener again.
            if (profileCommentBean.getCommentsCount() > 0) {
                if (profileCommentBean.getCommentsCount() == 0) {
                    holder.button_comment.setText(activity.getResources().getString(R.string.comment));
                } else {
                    holder.button_comment.setText(profileCommentBean.getCommentsCount() + " " + activity.getResources().getString(R.string.btn_comment));
                }
                holder.button_comment.setVisibility(View.VISIBLE);
            } else {
                holder.button_comment.setVisibility(View.GONE);
                holder.text_content.setOnClickListener(null);
            }
        }

        // Set on every bind, even when the button is hidden.
        holder.button_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onCommentClickListener != null) {
                    onCommentClickListener.onCommentClick(view, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mCommentList.size();
    }

    //定义一个OnCommentClickListener接口
    public interface OnCommentClickListener {
        void onCommentClick(View view, int position); //参数view 为点击的视图 ， position 为所点击的索引
    }

    //定义一个OnContentClickListener接口
    public interface OnContentClickListener {
        void onContentClick(View view, int position); //参数view 为点击的视图 ， position 为所点击的索引
    }

    //给调用者提供访问接口
    public void setOnCommentClickListener(OnCommentClickListener onItemClickListener) {
        this.onCommentClickListener = onItemClickListener;
    }

    //给调用者提供访问接口
    public void setOnContentClickListener(OnContentClickListener onContentClickListener) {
        this.onContentClickListener = onContentClickListener;
    }

}
