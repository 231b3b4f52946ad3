/*
 * Displays a team of teachers as rows with a circle-cropped photo, name, score, lesson type,
 * teaching style and a row of star views. Each bind recolours the star children of layout_stars
 * from the teacher's score and labels the two description texts with fixed prefixes. It also
 * passes both of those texts to Utils.boldText and forwards row taps with the bound position to an
 * optional listener.
 */
package com.dalvelor.lingceed.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.entity.HomeTeacherBean;
import com.dalvelor.lingceed.utils.Utils;

import java.util.List;

public class TeacherTeamAdapter extends RecyclerView.Adapter<TeacherTeamAdapter.ViewHolder>{

    //定义一个全局变量
    private OnItemClickListener onItemClickListener = null;

    private Context mContext;

    private List<HomeTeacherBean> dataList;

    public TeacherTeamAdapter(Activity context, List<HomeTeacherBean> dataList) {
        this.mContext = context;
        this.dataList = dataList;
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

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_teacher_team, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final HomeTeacherBean teacherInfo = dataList.get(position);
        // CircleCrop crops the loaded image to a circle before it is shown.
        Glide.with(mContext).load(teacherInfo.getPictureUrl()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(holder.teacher_image);
        holder.teacher_name.setText(teacherInfo.getTeacherName());
        // The displayed score is the stored score minus one, so a stored 5 is shown as 4.
        holder.text_score.setText(teacherInfo.getScore() - 1 + "");
        holder.lesson_type.setText("擅长课型：" + teacherInfo.getTeachingType());
        holder.teaching_style.setText("教学风格：" + teacherInfo.getTeachingStyle());

        // Only the first child count minus two children are visited, and index 0 is skipped, so
        // the first and the last two children are never recoloured. Example: 7 children give a
        // count of 5, visiting indices 1 to 4. With a score of 4, indices below 3 (that is 1 and
        // 2) get solid stars, and 3 and 4 get hollow ones.
        int count = holder.layout_stars.getChildCount()-2;
        for (int i = 0; i < count; i++) {
            if (i == 0){// 跳过第一个子视图
                continue;
            }
            View view = holder.layout_stars.getChildAt(i);
            // Both branches set a background, so a recycled row never keeps stars from its earlier
            // teacher.
            if (i < teacherInfo.getScore() - 1){
                view.setBackgroundResource(R.mipmap.stars_solid);
            } else {
                view.setBackgroundResource(R.mipmap.stars_hollow);
            }
        }
        Utils.boldText(holder.lesson_type);
        Utils.boldText(holder.teaching_style);

        // The listener gets the position captured at bind time; with no listener set, taps do
        // nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

    //定义一个OnItemClickListener接口
    public interface OnItemClickListener {
        void onItemClick(View view, int position); //参数view 为点击的视图 ， position 为所点击的索引
    }

    //给调用者提供访问接口
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        // Passing null stops tap forwarding for every row, including ones already bound.
        this.onItemClickListener = onItemClickListener;
    }

}
