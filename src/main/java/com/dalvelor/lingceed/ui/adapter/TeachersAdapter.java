/*
 * Binds TeacherBean items to rows in one of two layouts, chosen per item by isShowPrompt through
 * getItemViewType and onCreateViewHolder. The TYPE mode from the constructor decides the button
 * text, whether the first name or the teacher name is shown and highlighted, whether the follow
 * tag appears, and which extras the profile screen gets. Taps on the name or avatar start
 * TeacherProfileActivity directly, while the row, the button and the follow tag report to
 * listeners set through the setters and checked for null at tap time. Binding also writes to the
 * beans: setRelation(true) marks items shown through their teacher name, and that flag later picks
 * the button background.
 */
package com.dalvelor.lingceed.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.entity.TeacherBean;
import com.dalvelor.lingceed.ui.activity.schedule.TeacherProfileActivity;
import com.dalvelor.lingceed.ui.widget.RatingBar;
import com.dalvelor.lingceed.utils.StringUtils;

import java.util.List;

public class TeachersAdapter extends RecyclerView.Adapter<TeachersAdapter.ViewHolder> {

    /**
     * Held by reference; getItemViewType, getItemCount and every bind read it, and binds also
     * change its beans.
     */
    private List<TeacherBean> mTeacherList;
    private Context mContext;
    /**
     * Values other than 1 and 2, such as the default 0, take the plain schedule branches
     * throughout.
     */
    private int TYPE = 0;//1:rate teacher,2:free trial

    /**
     * Listeners start null; every handler checks for null when tapped, so a tap with no listener
     * does nothing.
     */
    private OnItemClickListener onItemClickListener = null;
    private OnButtonClickListener onButtonClickListener = null;
    private OnFollowClickListener onFollowClickListener = null;


    /**
     * One holder class serves both layouts, looking up every view id in whichever layout was
     * inflated.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView image_teacher;
        RatingBar ratingBar;
        TextView text_name,text_follow;
        TextView lesson_together,text_score,text_na;
        Button schedule_lessons;
        RelativeLayout layout_rating;

        public ViewHolder(View view) {
            super(view);
            ratingBar = view.findViewById(R.id.rb);
            schedule_lessons = view.findViewById(R.id.schedule_lessons);
            text_follow = view.findViewById(R.id.text_follow);
            lesson_together = view.findViewById(R.id.lesson_together);
            text_name = view.findViewById(R.id.text_name);
            image_teacher = view.findViewById(R.id.image_teacher);
            text_score = view.findViewById(R.id.text_score);
            text_na = view.findViewById(R.id.text_na);
            layout_rating = view.findViewById(R.id.layout_rating);
        }
    }

    public TeachersAdapter(Context context, List<TeacherBean> teacherList,int type) {
        super();
        mContext = context;
        mTeacherList = teacherList;
        TYPE = type;
    }

    /**
     * Only the ordinals are used as view types: ITEM_TYPE_IMAGE is 0 and ITEM_TYPE_TEXT is 1.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_IMAGE,
        ITEM_TYPE_TEXT
    }

    @Override
    public TeachersAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        // getItemViewType returns only these two ordinals, so the else branch is the prompt type
        // and inflates the text layout.
        if (viewType == ITEM_TYPE.ITEM_TYPE_IMAGE.ordinal()) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_teacher, parent, false);
        }else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_teacher_rate_text, parent, false);
        }
        TeachersAdapter.ViewHolder holder = new TeachersAdapter.ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(TeachersAdapter.ViewHolder holder, final int position) {
        final TeacherBean bean = mTeacherList.get(position);
        // Prompt rows skip the button text and the row and button listeners set in this block.
        if (!bean.isShowPrompt()) {

            if (TYPE == 2) {
                holder.schedule_lessons.setText("Schedule a Free Trial");
            }else if (TYPE == 1){
                holder.schedule_lessons.setText(mContext.getResources().getString(R.string.rate_this_teacher));
            }else {
                holder.schedule_lessons.setText(mContext.getResources().getString(R.string.schedule));
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, position);
                    }
                }
            });

            holder.schedule_lessons.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onButtonClickListener != null) {
                        onButtonClickListener.onButtonClick(v, position);
                    }
                }
            });
        }

        // TYPE 1 with a non-empty first name shows the row without touching the bean. Every other
        // case, including TYPE 1 with an empty first name, shows the row only if the teacher name
        // is non-empty, and then marks the bean with setRelation(true).
        Boolean isShow = false;
        if (TYPE == 1 && !TextUtils.isEmpty(bean.getFirstname())) {
            isShow = true;
        }else {
            if (TextUtils.isEmpty(bean.getTeacherName())) {
                isShow = false;
            }else {
                // This changes the bean inside the shared list, so the flag stays set for later
                // binds and is read at the end of this method to choose the button background.
                bean.setRelation(true);
                isShow = true;
            }
        }

        // With isShow false nothing below runs, so the row is hidden: a recycled holder still
        // holds the previous row's name, rating and listeners.
        holder.itemView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (bean != null && isShow) {

            if (TYPE == 1) {
                // The shown name and the search highlight below read the same field, so the
                // highlight indexes match the shown text.
                holder.text_name.setText(bean.getFirstname());
            }else {
                holder.text_name.setText(bean.getTeacherName());
            }

            // The resource's '*' becomes the count, and counts above 1 turn each "lesson" into
            // "lessons"; a count of 0 or below hides the line.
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

            // Both the name and the search text are lower-cased before matching, so case does not
            // affect which parts are highlighted.
            if (!TextUtils.isEmpty(bean.getSearchContent())) {

                String data = TYPE ==1 ? bean.getFirstname().toLowerCase() : bean.getTeacherName().toLowerCase();

                // Each non-empty entry is parsed as a start index and colored from there to start
                // plus the search length. For example name "Anna", search "an" and an entry "0"
                // color characters 0 to 2.
                String[] matchStarts = StringUtils.matchStarts(data, bean.getSearchContent().toLowerCase());
                for (int k = 0; k < matchStarts.length; k++) {
                    if (!TextUtils.isEmpty(matchStarts[k])) {
                        StringUtils.setTextColorRed(holder.text_name, Integer.parseInt(matchStarts[k]), Integer.parseInt(matchStarts[k]) + bean.getSearchContent().length());
                    }
                }
            }

            // Tapping the name passes the shown name as teacherName, and tapping the avatar passes
            // getTeacherName(). In TYPE 2 both also pass the free-trial flag and button prefix.
            holder.text_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, TeacherProfileActivity.class);
                    intent.putExtra("teacherId", bean.getTeacherId());
                    intent.putExtra("teacherName", TYPE == 1 ? bean.getFirstname() : bean.getTeacherName());
                    intent.putExtra("headImage", bean.getPictureUrl());
                    intent.putExtra("aesTeacherId", bean.getAesTeacherId());
                    if (TYPE == 2) {
                        intent.putExtra("isFT", true);
                        intent.putExtra("butStr", "Schedule a Free Trial with ");
                    }
                    mContext.startActivity(intent);
                }
            });

            // Free-trial mode hides the follow tag altogether.
            if (TYPE == 2) {
                holder.text_follow.setVisibility(View.GONE);
            }else {
                // A followed teacher gets the filled style with white text and no click handler,
                // so a tap on the tag does nothing until the bean changes and the row is rebound.
                if (bean.isFollowing()) {
                    holder.text_follow.setBackgroundResource(R.drawable.shape_round_follow);
                    holder.text_follow.setText(R.string.ecl_following);
                    holder.text_follow.setTextColor(mContext.getResources().getColor(R.color.white));
                    holder.text_follow.setOnClickListener(null);
                }else {
                    holder.text_follow.setBackgroundResource(R.drawable.shape_line_follow);
                    holder.text_follow.setText(R.string.ecl_follow);
                    holder.text_follow.setTextColor(mContext.getResources().getColor(R.color.orange));
                    holder.text_follow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onFollowClickListener != null ) {
                                // Re-reads the bean at tap time, so if it became followed without
                                // a rebind the tap is ignored.
                                if (!bean.isFollowing())
                                    onFollowClickListener.onFollowClick(v, position);
                            }
                        }
                    });
                }
            }

            // A score of 0 or below shows "N/A". Otherwise the stars and the text both show the
            // score, e.g. score 4.5 shows 4.5 stars and "4.5".
            if (bean.getScore() <= 0) {
                holder.layout_rating.setVisibility(View.GONE);
                holder.text_na.setVisibility(View.VISIBLE);
                holder.text_score.setText("N/A");
            } else {
                holder.layout_rating.setVisibility(View.VISIBLE);
                holder.text_na.setVisibility(View.GONE);

                // The score is turned into a Float through its string form for setStar.
                Float scoreRate = Float.parseFloat(bean.getScore()+"");
                holder.ratingBar.setStar(scoreRate);
                holder.text_score.setText(bean.getScore() + "");
            }

            // An empty or null URL sets the default avatar directly instead of going through
            // Glide.
            if (!TextUtils.isEmpty(bean.getPictureUrl())) {

                Glide.with(mContext)
                        .load(bean.getPictureUrl())
                        .error(R.mipmap.default_avatar)
                        .placeholder(R.mipmap.default_avatar)
                        .fallback(R.mipmap.default_avatar)
                        .into(holder.image_teacher);
            }else {
                holder.image_teacher.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.default_avatar));
            }

            holder.image_teacher.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, TeacherProfileActivity.class);
                    intent.putExtra("teacherId", bean.getTeacherId());
                    intent.putExtra("teacherName", bean.getTeacherName());
                    intent.putExtra("headImage", bean.getPictureUrl());
                    intent.putExtra("aesTeacherId", bean.getAesTeacherId());
                    if (TYPE == 2) {
                        intent.putExtra("butStr", "Schedule a Free Trial with ");
                        intent.putExtra("isFT", true);
                    }
                    mContext.startActivity(intent);
                }
            });
            // The stars are display-only: not clickable, with half-star steps and an empty change
            // listener.
            holder.ratingBar.setClickable(false);
            holder.ratingBar.setStepSize(RatingBar.StepSize.Half);
            holder.ratingBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
                @Override
                public void onRatingChange(float RatingCount) {
                }
            });

            // Rows marked by setRelation get the orange button; the others get the other
            // background and lose the button's click handler, so taps on it do nothing.
            if (bean.isRelation()) {
                holder.schedule_lessons.setBackground(mContext.getResources().getDrawable(R.drawable.shape_orange_round));
            }else {
                holder.schedule_lessons.setBackground(mContext.getResources().getDrawable(R.drawable.shape_login_edit_round));
                holder.schedule_lessons.setOnClickListener(null);
            }
        }
        // Stores the bound position as an Integer tag on the row, refreshed on each rebind.
        holder.itemView.setTag(position);

    }

    @Override
    public int getItemViewType(int position) {
        // Prompt items map to the text layout's type and all others to the image layout's type;
        // onCreateViewHolder reads these ints to choose the layout.
        return mTeacherList.get(position).isShowPrompt() ? ITEM_TYPE.ITEM_TYPE_TEXT.ordinal() : ITEM_TYPE.ITEM_TYPE_IMAGE.ordinal();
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

    /**
     * Fires only for taps on the follow tag of a teacher not yet followed, with the bound
     * position.
     */
    public interface OnFollowClickListener {
        public void onFollowClick(View view, int i);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    public void setOnFollowClickListener(OnFollowClickListener onFollowClickListener) {
        this.onFollowClickListener = onFollowClickListener;
    }


}
