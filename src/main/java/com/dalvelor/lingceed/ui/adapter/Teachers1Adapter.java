/*
 * Binds a list of TeacherBean items to rows inflated from item_teacher1, with one row per list
 * entry. Each bind loads the avatar through Glide, trims the shown name, and sets the follow tag,
 * the lesson count line and the rating. It also attaches click handlers for the avatar, the name,
 * the button and the whole row. Each handler reads its listener field only when tapped, so the
 * setters at the bottom work whether they are called before or after rows are bound. The isFT flag
 * from the constructor only changes the button text.
 */
package com.dalvelor.lingceed.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.entity.TeacherBean;
import com.dalvelor.lingceed.ui.widget.CircleImageView;
import com.dalvelor.lingceed.ui.widget.RatingBar;

import java.util.List;

public class Teachers1Adapter extends RecyclerView.Adapter<Teachers1Adapter.ViewHolder> {

    /**
     * Stored by reference, not copied, so changes to the caller's list show here once the adapter
     * is notified; getItemCount and every bind read it.
     */
    private List<TeacherBean> mTeacherList;
    private Context mContext;

    /**
     * The three listeners start null, and each click handler checks for null first, so a tap with
     * no listener set does nothing.
     */
    private Teachers1Adapter.OnItemClickListener onItemClickListener = null;
    private Teachers1Adapter.OnButtonClickListener onButtonClickListener = null;
    private Teachers1Adapter.OnAvatarClickListener onAvatarClickListener = null;


    /**
     * Finds the row's child views once per inflated row, so each later bind reuses them instead of
     * searching the view tree again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        RatingBar ratingBar;
        CircleImageView image_teacher;
        TextView text_name,text_follow,lesson_together;
        TextView text_rating1,text_rating;
        Button schedule_lessons;

        public ViewHolder(View view) {
            super(view);
            ratingBar = (RatingBar) view.findViewById(R.id.rb);
            image_teacher = (CircleImageView) view.findViewById(R.id.image_teacher);
            text_name = (TextView) view.findViewById(R.id.text_name);
            text_rating = (TextView) view.findViewById(R.id.text_rating);
            text_rating1 = (TextView) view.findViewById(R.id.text_rating1);
            schedule_lessons = (Button) view.findViewById(R.id.schedule_lessons);
            lesson_together = (TextView) view.findViewById(R.id.lesson_together);
            text_follow = (TextView) view.findViewById(R.id.text_follow);
        }
    }

    /**
     * When true, every bind sets the button to the free-trial wording; when false the button keeps
     * the text its layout gives it.
     */
    private boolean isFT;

    public Teachers1Adapter(Context context, List<TeacherBean> teacherList, boolean isFT) {
        mTeacherList = teacherList;
        mContext = context;
        this.isFT = isFT;
    }

    @Override
    public Teachers1Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_teacher1, parent, false);
        Teachers1Adapter.ViewHolder holder = new Teachers1Adapter.ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(Teachers1Adapter.ViewHolder holder, final int position) {
        // position is the value RecyclerView passed for this bind; the click handlers below
        // capture it and report it to the listeners.
        final TeacherBean bean = mTeacherList.get(position);

        // A non-empty URL loads with the default avatar as placeholder, error and fallback image.
        // An empty or null URL loads the default avatar resource itself, which also replaces any
        // image Glide put into this recycled view for an earlier row.
        if (!TextUtils.isEmpty(bean.getPictureUrl())) {

            Glide.with(mContext)
                    .load(bean.getPictureUrl())
                    .error(R.mipmap.default_avatar)
                    .placeholder(R.mipmap.default_avatar)
                    .fallback(R.mipmap.default_avatar)
                    .into(holder.image_teacher);
        }else {

            Glide.with(mContext)
                    .load(R.mipmap.default_avatar)
                    .placeholder(R.mipmap.default_avatar)
                    .into(holder.image_teacher);
        }
        holder.image_teacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAvatarClickListener != null) {
                    onAvatarClickListener.onAvatarClick(v, position);
                }
            }
        });

        // The name shares the avatar listener, so tapping either one reports onAvatarClick with
        // the same position.
        holder.text_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAvatarClickListener != null) {
                    onAvatarClickListener.onAvatarClick(v, position);
                }
            }
        });

        // Cuts the name at the first '.' and then at the first '_'. For example "Bob_x.y" becomes
        // "Bob_x" and then "Bob", while "Anna" stays as it is.
        String name = bean.getTeacherName();
        if (name.contains(".")) {
            name = name.substring(0,name.indexOf("."));
        }
        if (name.contains("_")) {
            name = name.substring(0,name.indexOf("_"));
        }
        holder.text_name.setText(name);

        if (isFT) {
            holder.schedule_lessons.setText("Schedule a Free Trial");
        }

        // INVISIBLE rather than GONE keeps the tag's space in the layout, so the row does not
        // shift when the follow state differs.
        if (bean.isFollow()) {
            holder.text_follow.setVisibility(View.VISIBLE);
        }else {
            holder.text_follow.setVisibility(View.INVISIBLE);
        }
        holder.schedule_lessons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onButtonClickListener != null) {
                    onButtonClickListener.onButtonClick(v, position);
                }
            }
        });

        // The resource's '*' is replaced by the count, and counts above 1 turn each "lesson" in it
        // into "lessons"; a count of 3 gives "3" and the plural. A count of 0 or below hides the
        // line with GONE, collapsing its space.
        if (bean.getLessonCounts() > 0) {
            String lesson_together =mContext.getResources().getString(R.string.taken_lesson_together);
            lesson_together = lesson_together.replace("*", bean.getLessonCounts() + "");
            if (bean.getLessonCounts() > 1) {
                lesson_together = lesson_together.replace("lesson","lessons");
            }
            holder.lesson_together.setText(lesson_together);
            holder.lesson_together.setVisibility(View.VISIBLE);
        }else {
            holder.lesson_together.setVisibility(View.GONE);
        }

        // Only a negative score counts as unrated here; a score of exactly 0 still takes the rated
        // branch with "/5.0" and stars.
        if (bean.getScore() < 0) {
            holder.text_rating1.setText("N/A");
            holder.text_rating.setText("");
            holder.ratingBar.setVisibility(View.GONE);
        }else {
            holder.text_rating1.setText("/5.0");
            // The text and the stars fall back to getScore() when getTeacherScore() is 0 or less.
            holder.text_rating.setText(bean.getTeacherScore() <= 0 ? bean.getScore() + "" : bean.getTeacherScore() + "");
            holder.ratingBar.setVisibility(View.VISIBLE);
            // The stars are display-only: not clickable, with half-star steps and a change
            // listener that does nothing.
            holder.ratingBar.setClickable(false);
            // The chosen score goes through its string form into a float, e.g. teacher score 0 and
            // score 4.5 give "4.5" and so 4.5 stars.
            holder.ratingBar.setStar(Float.parseFloat(bean.getTeacherScore() <= 0 ? bean.getScore() + "" : bean.getTeacherScore() + ""));
            holder.ratingBar.setStepSize(RatingBar.StepSize.Half);
            holder.ratingBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
                @Override
                public void onRatingChange(float RatingCount) {
                }
            });
        }



        // The whole row reports onItemClick; taps on the avatar, the name or the button are taken
        // by their own handlers instead.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mTeacherList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnButtonClickListener {
        public void onButtonClick(View view, int i);
    }

    public interface OnAvatarClickListener {
        public void onAvatarClick(View view, int i);
    }

    public void setOnItemClickListener(Teachers1Adapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnButtonClickListener(Teachers1Adapter.OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    public void setOnAvatarClickListener(Teachers1Adapter.OnAvatarClickListener onAvatarClickListener) {
        this.onAvatarClickListener = onAvatarClickListener;
    }

}
