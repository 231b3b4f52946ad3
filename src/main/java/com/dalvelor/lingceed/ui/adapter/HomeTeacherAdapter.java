/*
 * Lists teachers as item_teachers rows, each with a round portrait loaded by Glide, a name, a
 * numeric score, a row of stars, a lesson type and a teaching style. On each bind, the bean's
 * score sets both the score text and which star views are solid or hollow. A tap on a row is
 * passed, with its position, to the listener set through setOnItemClickListener.
 */
package com.dalvelor.lingceed.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.entity.HomeTeacherBean;
import com.dalvelor.lingceed.utils.Utils;

import java.util.List;

public class HomeTeacherAdapter extends RecyclerView.Adapter<HomeTeacherAdapter.ViewHolder> {

    private OnItemClickListener onItemClickListener = null;

    private Context mContext;
    private List<HomeTeacherBean> dataList;

    public HomeTeacherAdapter(Activity context, List<HomeTeacherBean> list) {
        mContext = context;
        dataList = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Inflates with the activity given to the constructor, not with the parent view's context.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_teachers, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @SuppressLint({"SetText", "UseCompatLoadingForDrawables"})
    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        HomeTeacherBean bean = dataList.get(position);
        // CircleCrop is applied as the bitmap transform, so the picture is cropped to a circle
        // before it is placed in teacher_image.
        Glide.with(mContext)
                .load(bean.getPictureUrl())
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(viewHolder.teacher_image);
        viewHolder.teacher_name.setText(bean.getTeacherName());
        // The displayed number is the score minus 1.0, turned into a float string; for example, a
        // score of 4.5 shows "3.5".
        viewHolder.text_score.setText("" + (bean.getScore() - 1.0f));
        viewHolder.lesson_type.setText("擅长课型：" + bean.getTeachingType());
        viewHolder.teaching_style.setText("教学风格：" + bean.getTeachingStyle());

        // Only children 1 through childCount−3 of layout_stars are changed, so child 0 and the
        // last two children are never touched. Child i is solid when i < score − 1.0. Example:
        // with 7 children and a score of 4.0, i runs from 1 to 4, so children 1 and 2 are solid
        // and children 3 and 4 are hollow.
        for (int i = 0; i < viewHolder.layout_stars.getChildCount() - 2; i++) {
            if (i == 0) continue;
            View child = viewHolder.layout_stars.getChildAt(i);
            //获取控件
            if (i < bean.getScore() - 1.0f) {
                child.setBackgroundResource(R.mipmap.stars_solid);
            } else {
                child.setBackgroundResource(R.mipmap.stars_hollow);
            }
        }

        // Applied on every bind, after the label texts above have been set.
        Utils.boldText(viewHolder.lesson_type);
        Utils.boldText(viewHolder.teaching_style);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps made before a listener is set are ignored. The position passed is the one
                // captured when the row was bound.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(view, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView teacher_image;
        TextView teacher_name;
        TextView text_score;
        TextView lesson_type;
        TextView teaching_style;
        LinearLayout layout_stars;

        public ViewHolder(View view) {
            super(view);
            teacher_image = view.findViewById(R.id.teacher_image);
            teacher_name = view.findViewById(R.id.teacher_name);
            text_score = view.findViewById(R.id.text_score);
            lesson_type = view.findViewById(R.id.lesson_type);
            teaching_style = view.findViewById(R.id.teaching_style);
            layout_stars = view.findViewById(R.id.layout_stars);
        }
    }
}
