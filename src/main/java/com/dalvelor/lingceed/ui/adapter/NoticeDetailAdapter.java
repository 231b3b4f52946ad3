/*
 * Shows NoticeTeacherBean rows in a RecyclerView using two row layouts. getItemViewType picks the
 * layout from whether the bean's type is empty, and onCreateViewHolder inflates the matching
 * layout. onBindViewHolder then repeats the same empty-type test to decide which views to fill, so
 * the two tests must stay in step. Rows with a type show only their data text as a hint. Rows
 * without one show lesson number, lesson time, teacher photo, name, service plan and time zone.
 */
package com.dalvelor.lingceed.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.entity.NoticeTeacherBean;
import com.dalvelor.lingceed.ui.widget.CircleImageView;

import java.util.List;

public class NoticeDetailAdapter extends RecyclerView.Adapter<NoticeDetailAdapter.ViewHolder>  {

    /**
     * Backing rows, held as passed in, so changes to the caller's list appear only after the
     * caller notifies the adapter.
     */
    private List<NoticeTeacherBean> mRowList;

    /**
     * Used for Glide image loads and for looking up the default avatar drawable.
     */
    private Context context;

    public NoticeDetailAdapter(Context context, List<NoticeTeacherBean> mRowList) {
        this.mRowList = mRowList;
        this.context = context;
    }
    //item类型
    public enum ITEM_TYPE {
        /**
         * Ordinals serve as the view type ints: ITEM_TYPE_IMAGE is 0 for the full lesson row and
         * ITEM_TYPE_TEXT is 1 for the text-only row; reordering the constants changes those ints.
         */
        ITEM_TYPE_IMAGE,//图片
        ITEM_TYPE_TEXT //文本
    }

    /**
     * Looks up every id once per inflated row. An id absent from the inflated layout leaves its
     * field null, so binding touches text_hint only for text rows and the other fields only for
     * lesson rows.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView text_time;
        TextView text_status;
        CircleImageView image_circle;
        TextView text_teacher_name;
        TextView text_service_plan;
        TextView text_timezone;
        TextView text_hint;

        public ViewHolder(View view) {
            super(view);
            text_time = view.findViewById(R.id.text_time);
            text_status = view.findViewById(R.id.text_status);
            image_circle = view.findViewById(R.id.image_circle);
            text_teacher_name = view.findViewById(R.id.text_teacher_name);
            text_service_plan = view.findViewById(R.id.text_service_plan);
            text_timezone = view.findViewById(R.id.text_timezone);
            text_hint = view.findViewById(R.id.text_hint);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Any view type other than the text ordinal, including the image ordinal 0, gets the
        // detail layout.
        if (viewType == ITEM_TYPE.ITEM_TYPE_TEXT.ordinal()) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notice_item_nocontent, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notice_detail, parent, false);
        }
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final NoticeTeacherBean bean = mRowList.get(position);
        // Same test as getItemViewType: a non-empty type means this holder came from the text-only
        // layout, so only text_hint is set.
        if (!TextUtils.isEmpty(bean.getType())) {
            holder.text_hint.setText(bean.getData());
        } else {
            // Example: an idx of 3 gives "Lesson #3".
            holder.text_time.setText("Lesson #" + bean.getIdx());
            holder.text_status.setText(bean.getLessonTime());
            // Without a picture URL the default avatar is set explicitly, which also replaces any
            // photo left from a recycled row.
            if (!TextUtils.isEmpty(bean.getTeacherPicture())){
                Glide.with(context).load(bean.getTeacherPicture()).into(holder.image_circle);
            } else {
                holder.image_circle.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.default_avatar));
            }
            holder.text_teacher_name.setText(bean.getTeacherName());
            holder.text_service_plan.setText(bean.getServicePlan());
            holder.text_timezone.setText(bean.getTimeZone());
        }
    }

    @Override
    public int getItemCount() {
        return mRowList.size();
    }

    @Override
    public int getItemViewType(int position) {
        NoticeTeacherBean bean = mRowList.get(position);
        // Null and empty types both count as empty here, giving the lesson layout.
        if (TextUtils.isEmpty(bean.getType())) {
            return ITEM_TYPE.ITEM_TYPE_IMAGE.ordinal();
        } else {
            return ITEM_TYPE.ITEM_TYPE_TEXT.ordinal();
        }
    }

}
