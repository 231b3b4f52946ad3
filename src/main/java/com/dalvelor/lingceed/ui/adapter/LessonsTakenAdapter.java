/*
 * Binds the list of taken lessons to cards in a RecyclerView. Each card shows time, status,
 * teacher, plan and time zone, plus evaluation, summary and rating controls whose look depends on
 * the bean's status strings. The constructor registers a receiver for a network-time broadcast.
 * Each broadcast stores the time, rebinds every row on the first one, and signals a main-thread
 * handler that the binding of row 0 creates; that handler uses row 0's start time and duration to
 * decide whether the enter-room button is live. Clicks either open activities with extras taken
 * from the bean or go to listeners the host sets, and the receiver is unregistered when the
 * adapter is detached from its RecyclerView.
 */
package com.dalvelor.lingceed.ui.adapter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.entity.LessonsTakenBean;
import com.dalvelor.lingceed.ui.activity.schedule.LearningMaterialsActivity;
import com.dalvelor.lingceed.ui.activity.schedule.LessonEvaluationStudentActivity;
import com.dalvelor.lingceed.ui.activity.schedule.LessonEvaluationTeacherActivity;
import com.dalvelor.lingceed.ui.activity.schedule.RateYourLessonActivity;
import com.dalvelor.lingceed.ui.activity.schedule.TeacherProfileActivity;
import com.dalvelor.lingceed.ui.fragment.LessonsTakenFragment;
import com.dalvelor.lingceed.ui.widget.CircleImageView;
import com.dalvelor.lingceed.ui.widget.RatingBar;

import java.util.List;

/**
 * The receiver is registered in the constructor and unregistered in onDetachedFromRecyclerView. An
 * instance should therefore be attached once and detached once, because unregistering the same
 * receiver twice throws IllegalArgumentException.
 */
public class LessonsTakenAdapter extends RecyclerView.Adapter<LessonsTakenAdapter.ViewHolder> {

    /**
     * Held by reference as passed in, not copied. getItemCount and binding read it directly, so
     * the caller must notify the adapter after changing it.
     */
    private List<LessonsTakenBean> mLessonList;
    private int firstCompleteIndex=999;
    /**
     * Milliseconds taken from the last broadcast; stays 0 until the first one arrives, so every
     * time window below is judged against 0 until then, and the first one binds the rows again.
     */
    private long networkTime;
    /**
     * LessonTime, LessonDuration and beInClass are copied from the row 0 bean each time row 0
     * binds, so they describe the top lesson only. LessonTime is compared in the same milliseconds
     * as networkTime, and LessonDuration is in minutes (it is multiplied by 60000 below).
     */
    private long LessonTime;
    private int LessonDuration;
    /**
     * When true, the handler turns the enter-room button live even outside the time window.
     */
    private boolean beInClass;
    /**
     * Null until row 0 is first bound. Broadcasts that arrive before then only update networkTime.
     */
    private Handler handler;
    private NetWorkReceiver receiver;
    /**
     * mContext is used to start every activity below and to register and unregister the receiver.
     * The fragment argument is not stored.
     */
    public LessonsTakenAdapter(Activity mContext, LessonsTakenFragment fragment, List<LessonsTakenBean> lessonList) {
        this.mContext = mContext;
        this.mLessonList = lessonList;
        receiver=new NetWorkReceiver();
        // Registered at once, so broadcasts can arrive before any row is bound. With this overload
        // onReceive runs on the main thread, the same thread as binding and the handler.
        this.mContext.registerReceiver(receiver, new IntentFilter("com.chinese.ecl.networktime"));
    }

    public void setFirstIndex(int index) {
        firstCompleteIndex=index;
    }

    private Activity mContext;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_lessons_taken, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // position indexes the list directly. A null entry skips the whole body, leaving the
        // holder's views as they were.
        final LessonsTakenBean bean = mLessonList.get(position);
        if (bean != null) {
            holder.text_time.setText(bean.getTakenLessonTime());
            holder.text_status.setText( bean.getStatus());
            // An empty or null picture URL skips Glide and sets the default avatar directly. Glide
            // shows the same avatar while loading and when loading fails.
            if (!TextUtils.isEmpty(bean.getTeacherPic())) {
                Glide.with(mContext).load(bean.getTeacherPic())
                        .placeholder(R.mipmap.default_avatar).error(R.mipmap.default_avatar).into(holder.head_mage);
            } else {
                holder.head_mage.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.default_avatar));
            }
            holder.text_teacher_name.setText(bean.getTeacherName());
            holder.text_plan.setText(bean.getProductName());
            holder.text_timezone.setText(bean.getTimezoneId());

            // The else branch hides the layout and clears the listener, so a rebound holder cannot
            // open materials from an earlier bean.
            if(bean.isUseWhiteBoardTextbook()) {
                holder.layout_materials.setVisibility(View.VISIBLE);
                holder.text_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The textbook list is serialized when tapped, not at bind time, so the
                        // activity gets the bean's list as it is at that moment.
                        String json = bean.getListWhiteBoardTextbooks().toJSONString();
                        Intent intent = new Intent(mContext, LearningMaterialsActivity.class);
                        intent.putExtra("fileStr", json);
                        mContext.startActivity(intent);
                    }
                });
            }else {
                holder.layout_materials.setVisibility(View.GONE);
                holder.text_view.setOnClickListener(null);
            }
            // The avatar and the name both open the teacher profile with teacherId and
            // aesTeacherId.
            holder.head_mage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gotoProfile(bean.getTeacherId(),bean.getAesTeacherId());
                }
            });

            holder.text_teacher_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gotoProfile(bean.getTeacherId(),bean.getAesTeacherId());
                }
            });
            // Only row 0 drives the enter-room button. Its start, duration and in-class flag are
            // copied into fields, and a new handler is built around this holder and bean,
            // replacing any handler from an earlier bind of row 0. Other rows never touch
            // text_enter_room, so it keeps its inflated state.
            if(position==0){
                beInClass=bean.isBeInClass();
                LessonTime=bean.getLessonTimeLong();
                LessonDuration=bean.getLessonDuration();
                handler=new Handler(Looper.getMainLooper()){
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // Runs on the main thread after each broadcast. Nothing changes unless
                        // both the start time and the duration are positive.
                        if(holder.text_enter_room!=null){
                            if (LessonTime > 0&&LessonDuration>0) {
                                // Minutes are truncated toward zero. Example: a start of 10:00 and
                                // a networkTime of 9:55:30 give 270000 ms, which is 4 minutes, so
                                // the room opens. At 9:54:30 the result is 5, which is not under
                                // 5, so the room stays closed.
                                int minutesToStart = (int) ((LessonTime - networkTime) / 60000);
                                // The window runs from under 5 minutes before the start until
                                // duration plus 3 minutes after it. For a 25-minute lesson
                                // starting at T, the room stays open until T plus 28 minutes.
                                // After the start, minutesToStart goes negative, which still
                                // counts as under 5. beInClass opens the room outside the window
                                // as well.
                                if ((minutesToStart  < 5 && networkTime< LessonTime + 60000 * (LessonDuration + 3))||beInClass) {
                                    holder.text_enter_room.setBackground(mContext.getResources().getDrawable(R.drawable.shape_login_button_orange_round));
                                    holder.text_enter_room.setTextColor(Color.WHITE);
                                    // The click always reports position 0, the row this handler
                                    // was built for.
                                    holder.text_enter_room.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if (onRoomClickListener != null) {
                                                onRoomClickListener.onRoomClick(view, 0);
                                            }
                                        }
                                    });
                                    // The orange style is applied either way. The button becomes
                                    // visible only when the bean allows joining; otherwise its
                                    // visibility is left as it was.
                                    if(bean.isShowJoinClassIn()) {
                                        holder.text_enter_room.setVisibility(View.VISIBLE);
                                    }
                                }else{
                                    // Outside the window, and when not in class, a visible button
                                    // is hidden.
                                    if(holder.text_enter_room.getVisibility()==View.VISIBLE) {
                                        holder.text_enter_room.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }

                    }
                };
            }

                // Without the join-class flag, this block is skipped and the video layout keeps
                // whatever visibility it already had.
                if(bean.isShowJoinClassIn()){
                    // Row 0 hides the video until duration plus 20 minutes after the start. For
                    // example, a 25-minute lesson starting at T has no video before T plus 45
                    // minutes. Other rows use their own duration.
                    if(position==0 && networkTime<LessonTime+60000*(LessonDuration+20)){
                        //下课20分钟内不显示课堂视频
                        holder.layout_class_video.setVisibility(View.GONE);
                    }else{
                        //下课了20分钟，查看课堂视频
                        if(bean.isShowClassInWebcastUrl() && networkTime>bean.getLessonTimeLong()+60000*(bean.getLessonDuration()+20)){
                            // Shown only when the bean offers a webcast URL and networkTime is
                            // past that bean's own end plus 20 minutes. Otherwise the layout keeps
                            // its earlier visibility.
                            holder.layout_class_video.setVisibility(View.VISIBLE);
                            holder.layout_class_video.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (onVideoClickListener != null) {
                                        // position is captured at bind time, so the listener
                                        // receives the index this row was bound at.
                                        onVideoClickListener.OnVideoClick(view, position);
                                    }

                                }
                            });
                        }
                    }
                }
            // The two rating bars are display-only; taps on them are not handled.
            holder.rating1.setClickable( false);
            holder.rating3.setClickable( false);
            // A status containing Absence or Cancelled greys the row and hides the whole
            // evaluation block. Any other status gets the full block. Both checks match substrings
            // and are case-sensitive.
            if (!bean.getStatus().contains("Absence") && !bean.getStatus().contains("Cancelled")) {
                holder.text_time.setTextColor(mContext.getResources().getColor(R.color.black_28));
                holder.text_hint_name.setTextColor(mContext.getResources().getColor(R.color.black_28));
                holder.text_hint_plan.setTextColor(mContext.getResources().getColor(R.color.black_28));
                holder.text_plan.setTextColor(mContext.getResources().getColor(R.color.black_28));
                holder.layout_styl3.setVisibility(View.VISIBLE);
                // Teacher stars show only when the score is above zero and the teacher evaluation
                // text is not Not Applicable. Otherwise the stars and the button are hidden and
                // that text is shown in their place.
                if (bean.getTeacherRateStudent()>0f&&!bean.getShowEvaluationFromTeacher().equals("Not Applicable")) {
                    holder.rating1.setStar(bean.getTeacherRateStudent());
                    holder.rating1.setVisibility(View.VISIBLE);
                    holder.text_evaluation.setVisibility(View.GONE);
                    // Other values hide the button.
                    if (bean.getShowEvaluationFromTeacher().equals("View Comments")) {
                        holder.button_view_comments.setVisibility(View.VISIBLE);
                        holder.button_view_comments.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(mContext, LessonEvaluationTeacherActivity.class);
                                intent.putExtra("lessonId", bean.getLessonId());
                                intent.putExtra("status", bean.getStatus());
                                intent.putExtra("teacherPic", bean.getTeacherPic());
                                intent.putExtra("lessonTime", bean.getTakenLessonTime());
                                intent.putExtra("teacherName", bean.getTeacherName());
                                intent.putExtra("studentId", bean.getStudentId());
                                // lessonId and sourceId both carry the lesson id.
                                intent.putExtra("sourceId", bean.getLessonId());
                                mContext.startActivity(intent);
                            }
                        });
                    } else {
                        holder.button_view_comments.setVisibility(View.GONE);
                    }
                } else {
                    holder.rating1.setVisibility(View.GONE);
                    holder.button_view_comments.setVisibility(View.GONE);
                    holder.text_evaluation.setVisibility(View.VISIBLE);
                    holder.text_evaluation.setText(bean.getShowEvaluationFromTeacher());
                }
                // Only the exact string View makes the summary tappable with the blue icon. Any
                // other value greys the summary, shows the mobile message and clears the listener,
                // so a rebound holder cannot fire an old click.
                if (bean.getShowLessonSummary().equals("View")) {
                    holder.text_lesson_summary.setTextColor(mContext.getResources().getColor(R.color.black_28));

                    holder.view_lesson_summary.setBackground(mContext.getResources().getDrawable(R.mipmap.notebook_blue,null));
                    holder.Lessonsummary_mobile.setVisibility(View.GONE);
                    holder.layout_lesson_summary.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (onLessonSummaryClickListener != null) {
                                onLessonSummaryClickListener.onLessonSummaryClick(view, position);
                            }

                        }
                    });
                } else {
                    holder.text_lesson_summary.setTextColor(Color.GRAY);
                    holder.view_lesson_summary.setBackground(mContext.getResources().getDrawable(R.mipmap.notebook,null));
                    holder.Lessonsummary_mobile.setVisibility(View.VISIBLE);
                    holder.Lessonsummary_mobile.setText(bean.getShowLessonSummaryOfMobile());
                    holder.layout_lesson_summary.setOnClickListener(null);

                }
                // There are three rating states. Rate Now shows an active pen with the expiry
                // text. View Comments shows the student's own stars plus optional comment and edit
                // links. Any other value shows a grey pen labelled Expired. Each branch sets
                // layout_ratelesson, text_expired, rating3, text_view_comment and text_edit, so a
                // rebound holder keeps nothing from its previous state.
                if (bean.getRateStatus().equals("Rate Now")) {
                    holder.layout_ratelesson.setVisibility(View.VISIBLE);
                    holder.view_ratelesson.setBackground(mContext.getResources().getDrawable(R.mipmap.edit_blue_pen));
                    holder.text_ratelesson.setTextColor(mContext.getResources().getColor(R.color.black_28));
                    holder.layout_ratelesson.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (onRateClickListener != null) {
                                onRateClickListener.onRateClick(view, position);
                            }
                        }
                    });
                    holder.text_expired.setVisibility(View.VISIBLE);
                    holder.text_expired.setText(bean.getExpireTime());
                    holder.rating3.setVisibility(View.GONE);
                    holder.text_view_comment.setVisibility(View.GONE);
                    holder.text_edit.setVisibility(View.GONE);

                } else if (bean.getRateStatus().equals("View Comments")) {
                    holder.layout_ratelesson.setVisibility(View.GONE);
                    holder.text_expired.setVisibility(View.GONE);
                    holder.rating3.setVisibility(View.VISIBLE);
                    holder.rating3.setStar(bean.getRate());
                    if (bean.isCommentsExist()){
                        holder.text_view_comment.setVisibility(View.VISIBLE);
                        holder.text_view_comment.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(mContext, LessonEvaluationStudentActivity.class);
                                // The student evaluation screen gets type 1 and enterType COMMENT.
                                // isComment carries the edit-star flag, and the comment count is
                                // passed as a string.
                                intent.putExtra("type", 1);
                                intent.putExtra("lessonId", bean.getLessonId());
                                intent.putExtra("sourceId", bean.getLessonId());
                                intent.putExtra("studentId", bean.getStudentId());
                                intent.putExtra("encryId", bean.getEncryId());
                                intent.putExtra("commentsCountStr", bean.getCommentsCount()+"");
                                intent.putExtra("isComment", bean.isCanEditRateStar());
                                intent.putExtra("enterType", "COMMENT");

                                mContext.startActivity(intent);
                            }
                        });
                    }else{
                        holder.text_view_comment.setVisibility(View.GONE);
                    }
                    // The edit link shows only when the bean allows editing the stars. It opens
                    // the rating screen prefilled with the current rate and comments.
                    if(bean.isCanEditRateStar()){
                        holder.text_edit.setVisibility(View.VISIBLE);
                        holder.text_edit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(mContext, RateYourLessonActivity.class);
                                intent.putExtra("type", 1);
                                intent.putExtra("rate", bean.getRate());
                                intent.putExtra("comments", bean.getComments());
                                intent.putExtra("lessonId", bean.getLessonId());
                                intent.putExtra("teacherName", bean.getTeacherName());
                                // The time extra is the hour text and the day text joined by " on
                                // ".
                                intent.putExtra("time", bean.getLessonTimeHour() + " on " + bean.getLessonTimeDay());
                                mContext.startActivity(intent);
                            }
                        });
                    }else{
                        holder.text_edit.setVisibility(View.GONE);
                    }

                } else {
                    // The fallback state clears the listener and shows the fixed text Expired
                    // instead of the bean's expiry time.
                    holder.layout_ratelesson.setVisibility(View.VISIBLE);
                    holder.layout_ratelesson.setOnClickListener(null);
                    holder.view_ratelesson.setBackground(mContext.getResources().getDrawable(R.mipmap.edit_gray_pen));
                    holder.text_ratelesson.setTextColor(Color.GRAY);
                    holder.text_expired.setVisibility(View.VISIBLE);
                    holder.text_expired.setText("Expired");
                    holder.rating3.setVisibility(View.GONE);

                    holder.text_view_comment.setVisibility(View.GONE);
                    holder.text_edit.setVisibility(View.GONE);
                }
            } else {
                // Absent or cancelled rows only grey four texts and hide the evaluation block. The
                // enter-room handler and the video logic above have already run for them.
                holder.text_time.setTextColor(Color.GRAY);
                holder.text_hint_name.setTextColor(Color.GRAY);
                holder.text_hint_plan.setTextColor(Color.GRAY);
                holder.text_plan.setTextColor(Color.GRAY);
                holder.layout_styl3.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Looks up each child view once when the holder is created, so binding only sets values and
     * never searches the view tree.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView text_time;
        TextView text_status;
        TextView  text_plan, text_teacher_name, text_timezone,text_expired;
        TextView text_hint_plan, text_hint_name, text_evaluation, text_lesson_summary,text_ratelesson;
        View view_lesson_summary, view_ratelesson;
        RatingBar rating1, rating3;
        CircleImageView head_mage;
        LinearLayout layout_styl1, layout_ratelesson, layout_styl3,
                layout_evaluation,layout_lesson_summary,layout_timezone,layout_materials, layout_class_video;
        Button button_view_comments;
        TextView text_view_comment, text_edit,text_enter_room,text_view,Lessonsummary_mobile;
        public ViewHolder(View view) {
            super(view);
            view_ratelesson = view.findViewById(R.id.view_ratelesson);
            text_time = view.findViewById(R.id.text_time);
            text_status = view.findViewById(R.id.text_status);
            text_teacher_name = view.findViewById(R.id.text_teacher_name);

            text_plan = view.findViewById(R.id.text_plan);
            text_expired = view.findViewById(R.id.text_expired);
            text_ratelesson = view.findViewById(R.id.text_ratelesson);
            text_evaluation = view.findViewById(R.id.text_evaluation);
            layout_styl1 = view.findViewById(R.id.layout_styl1);
            layout_timezone = view.findViewById(R.id.layout_timezone);
            layout_evaluation = view.findViewById(R.id.layout_evaluation);

            layout_styl3 = view.findViewById(R.id.layout_styl3);
            rating1 = (RatingBar) view.findViewById(R.id.rating1);
            rating3 = (RatingBar) view.findViewById(R.id.rating3);
            text_edit = view.findViewById(R.id.text_edit);

            layout_lesson_summary = (LinearLayout) view.findViewById(R.id.layout_lesson_summary);

            head_mage = (CircleImageView) view.findViewById(R.id.head_mage);
            text_hint_name = view.findViewById(R.id.text_hint_name);
            text_hint_plan = view.findViewById(R.id.text_hint_plan);
            layout_ratelesson = view.findViewById(R.id.layout_ratelesson);

            text_view_comment = view.findViewById(R.id.text_view_comment);
            Lessonsummary_mobile = view.findViewById(R.id.Lessonsummary_mobile);
            button_view_comments = (Button) view.findViewById(R.id.button_view_comments);
            text_lesson_summary = view.findViewById(R.id.text_lesson_summary);
            view_lesson_summary = view.findViewById(R.id.view_lesson_summary);
            text_timezone = view.findViewById(R.id.text_timezone);
            text_enter_room = view.findViewById(R.id.text_enter_room);
            layout_materials = view.findViewById(R.id.layout_materials);
            text_view = view.findViewById(R.id.text_view);
            layout_class_video = view.findViewById(R.id.layout_class_video);

        }

    }
    /**
     * Starts TeacherProfileActivity from mContext with both ids as extras. The avatar and name
     * clicks call it.
     */
    public void gotoProfile(String teacherId, String aesTeacherId) {
        Intent intent = new Intent(mContext, TeacherProfileActivity.class);
        intent.putExtra("teacherId",teacherId);
        intent.putExtra("aesTeacherId",aesTeacherId);
        mContext.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        // Reads the size of the shared list at the moment of the call.
        return mLessonList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    // 声明接口
    public interface OnItemClickListener {
        void onItemClick(View view, int i);
    }

    public interface OnLessonSummaryClickListener {
        void onLessonSummaryClick(View view, int i);
    }

    public interface OnRateClickListener {
        void onRateClick(View view, int i);
    }
    // 声明接口
    public interface OnRoomClickListener {
        void onRoomClick(View view, int i);
    }

    /**
     * All listeners start null. Every click site checks for null, so a tap does nothing until its
     * listener is set.
     */
    private OnItemClickListener onItemClickListener = null;
    private OnLessonSummaryClickListener onLessonSummaryClickListener = null;
    private OnRateClickListener onRateClickListener = null;
    private OnRoomClickListener onRoomClickListener = null;
    private OnVideoClickListener onVideoClickListener = null;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnLessonSummaryClickListener(OnLessonSummaryClickListener onLessonSummaryClickListener) {
        this.onLessonSummaryClickListener = onLessonSummaryClickListener;
    }

    public void setOnRateClickListener(OnRateClickListener onRateClickListener) {
        this.onRateClickListener = onRateClickListener;
    }
    public void setRoomClickListener(OnRoomClickListener onRoomClickListener) {
        this.onRoomClickListener = onRoomClickListener;
    }


    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Pairs with the registration in the constructor. After this, no broadcasts arrive, so
        // networkTime stops updating and the handler is no longer signalled.
        mContext.unregisterReceiver(receiver);
    }
    public class NetWorkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The time defaults to 0 when the extra is missing. Rows bound before the first time
            // are bound again with it, so their class video is judged against a real time.
            long before=networkTime;
            networkTime=intent.getLongExtra("networkTime",0);
            if(before==0) {
                notifyDataSetChanged();
            }
            // The handler exists only after row 0 has been bound. Message 0 only triggers
            // handleMessage, which ignores the message's content.
            if(handler!=null ) {
                handler.sendEmptyMessage(0);
            }
        }

    }

    public interface OnVideoClickListener {
        void OnVideoClick(View view, int position);
    }
    public void setVideoClickListener(OnVideoClickListener onVideoClickListener) {
        this.onVideoClickListener = onVideoClickListener;
    }
}
