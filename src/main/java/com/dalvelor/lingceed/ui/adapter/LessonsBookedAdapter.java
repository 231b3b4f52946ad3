/*
 * Shows booked lessons as RecyclerView rows with teacher, time, timezone, status and action
 * buttons, and passes row clicks to listeners the host sets. The constructor registers a broadcast
 * receiver for a network-time action. Each broadcast stores the time in a shared field and
 * triggers the single handler. That handler restyles the enter-room button of the qualifying row
 * bound most recently. A few seconds after the lesson starts, it hides the button and asks the
 * fragment to reload. The receiver stays registered until the adapter is detached from its
 * RecyclerView.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.entity.LessonsBookBean;
import com.dalvelor.lingceed.ui.activity.schedule.LearningMaterialsActivity;
import com.dalvelor.lingceed.ui.activity.schedule.TeacherProfileActivity;
import com.dalvelor.lingceed.ui.fragment.LessonsBookedFragment;
import com.dalvelor.lingceed.ui.widget.CircleImageView;
import com.dalvelor.lingceed.utils.DialogUtils;

import java.util.List;

public class LessonsBookedAdapter extends RecyclerView.Adapter<LessonsBookedAdapter.ViewHolder> {

    /**
     * Held by reference, so getItemCount and every bind read the caller's list directly. Changes
     * made there show up once the caller notifies the adapter.
     */
    private List<LessonsBookBean> mLessonList;
    /**
     * Used to start activities, read resources, load avatars, show dialogs, and register and
     * unregister the receiver.
     */
    private Activity mContext;
    /**
     * Used only to call refreshData once a lesson's start has passed.
     */
    private LessonsBookedFragment fragment;

    /**
     * Null until a qualifying row is bound. While it is null, the receiver stores the time but
     * updates nothing.
     */
    private Handler handler = null;
    /**
     * Latest time from the broadcast, in the same milliseconds as getLessonTimeLong. It is 0 until
     * the first broadcast arrives.
     */
    private long networkTime;
    private boolean beInClass;

    /**
     * Created with the adapter and registered in the constructor, so each new adapter adds its own
     * registration.
     */
    private NetWorkReceiver receiver = new NetWorkReceiver();

    /**
     * Each of these listeners is null until its setter runs. Every click handler checks for null,
     * so a click with no listener set does nothing.
     */
    private OnItemClickListener onItemClickListener = null;
    private OnScheduleClickListener onScheduleClickListener = null;
    private OnShowDialogClickListener onShowDialogClickListener = null;
    private OnCancelClickListener onCancelClickListener = null;
    private OnRoomClickListener onRoomClickListener = null;

    /**
     * Looks up every child view once per inflated row, so binds reuse the cached references
     * instead of searching the layout again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView text_time;
        LinearLayout layout_reschedule;
        CircleImageView image_circle;
        TextView text_teacher_name;
        TextView text_service_plan;
        TextView text_timezone;
        TextView text_status;
        View view_dialog;
        LinearLayout layout_original;
        TextView text_original_time;
        View view_lines;
        LinearLayout layout_cancel;
        TextView text_enter_room;
        View line_operation;
        LinearLayout layout_operation;
        LinearLayout layout_materials;
        TextView text_view;

        public ViewHolder(View view) {
            super(view);
            text_time = (TextView) view.findViewById(R.id.text_time);
            layout_reschedule = (LinearLayout) view.findViewById(R.id.layout_reschedule);
            image_circle = (CircleImageView) view.findViewById(R.id.image_circle);
            text_teacher_name = (TextView) view.findViewById(R.id.text_teacher_name);
            text_service_plan = (TextView) view.findViewById(R.id.text_service_plan);
            text_timezone = (TextView) view.findViewById(R.id.text_timezone);
            text_status = (TextView) view.findViewById(R.id.text_status);
            view_dialog = view.findViewById(R.id.view_dialog);
            layout_original = (LinearLayout) view.findViewById(R.id.layout_original);
            text_original_time = (TextView) view.findViewById(R.id.text_original_time);
            view_lines = view.findViewById(R.id.view_lines);
            layout_cancel = (LinearLayout) view.findViewById(R.id.layout_cancel);
            text_enter_room = (TextView) view.findViewById(R.id.text_enter_room);
            line_operation = view.findViewById(R.id.line_operation);
            layout_operation = (LinearLayout) view.findViewById(R.id.layout_operation);
            layout_materials = (LinearLayout) view.findViewById(R.id.layout_materials);
            text_view = (TextView) view.findViewById(R.id.text_view);
        }
    }

    public LessonsBookedAdapter(Activity activity, LessonsBookedFragment fragment, List<LessonsBookBean> mLessonList) {
        this.mContext = activity;
        this.mLessonList = mLessonList;
        this.fragment = fragment;
        // The action string must match what the sender broadcasts. Registration happens only here,
        // so reattaching the same adapter after a detach does not register it again.
        activity.registerReceiver(receiver, new IntentFilter("com.chinese.ecl.networktime"));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the RecyclerView's layout
        // params while leaving the attaching to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lessons_booked, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        //获取当前课程信息
        final LessonsBookBean bean = mLessonList.get(position);

        //教师名称 包装方案
        holder.text_teacher_name.setText(TextUtils.isEmpty(bean.getTeacher()) ? "" : bean.getTeacher());
        holder.text_service_plan.setText(bean.getProductName());
        // Only the exact string "true" picks the new timezone; null, empty or any other value
        // falls back to the original one.
        if (!TextUtils.isEmpty(bean.getShowNewTime()) && bean.getShowNewTime().equals("true")) {
            holder.text_timezone.setText(bean.getNewTimezoneId());
        } else {
            holder.text_timezone.setText(bean.getTimezoneId());
        }
        // The listener is set or cleared in both branches because views are recycled. A leftover
        // listener would open another lesson's materials.
        if (bean.isUseWhiteBoardTextbook()) {
            holder.layout_materials.setVisibility(View.VISIBLE);
            holder.text_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null or empty textbook list makes the click do nothing. Otherwise the list
                    // is serialised to a JSON string and passed as the "fileStr" extra.
                    if (null != bean.getListWhiteBoardTextbooks() && bean.getListWhiteBoardTextbooks().size() > 0) {
                        String fileStr = bean.getListWhiteBoardTextbooks().toJSONString();
                        Intent intent = new Intent(mContext, LearningMaterialsActivity.class);
                        intent.putExtra("fileStr", fileStr);
                        mContext.startActivity(intent);
                    }
                }
            });
        } else {
            holder.layout_materials.setVisibility(View.GONE);
            holder.text_view.setOnClickListener(null);
        }
        // A row qualifies if it is first and its status does not contain "Absence", or if it is
        // flagged as in class. Qualifying rows keep the button's current visibility until the
        // handler shows or hides it.
        if ((position == 0 && !bean.getStatus().contains("Absence")) || bean.isBeInClass()) {
            // Only one handler field exists, so binding another row that qualifies replaces it,
            // and broadcasts then update only the row bound most recently. The handler keeps hold
            // of this holder and bean, so it leaves the view alone once the view is recycled for
            // another position.
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Compares against the position captured at bind time.
                    if (holder.getBindingAdapterPosition() != position) {
                        return;
                    }
                    // The join window is 5 minutes, or 10 minutes when the ClassIn join button
                    // applies.
                    int advanceMinutes = 5;
                    if (bean.isShowJoinClassIn()) {
                        advanceMinutes = 10;
                    }
                    // Integer division truncates toward zero. Example: lesson at 10:00:00 and
                    // network time 9:52:30 gives 450000 ms, which is 7 minutes. With a 10-minute
                    // window the button turns active; with a 5-minute window it stays grey. At 4
                    // min 59 s left the result is 4, so the button activates once strictly less
                    // than the window remains.
                    int spaceTime = (int) ((bean.getLessonTimeLong() - networkTime) / 60 / 1000L);//剩余时间
                    if (spaceTime < advanceMinutes && networkTime < bean.getLessonTimeLong()) {
                        holder.text_enter_room.setBackground(mContext.getResources().getDrawable(R.drawable.shape_login_button_orange_round));
                        holder.text_enter_room.setTextColor(Color.WHITE);
                        // The enter-room click reports the bind-time position to the room
                        // listener.
                        holder.text_enter_room.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (onRoomClickListener != null) {
                                    onRoomClickListener.onRoomClick(v, position);
                                }
                            }
                        });
                        // Visibility is set only when showJoinClassIn is true; otherwise it stays
                        // as the layout or an earlier bind left it.
                        if (bean.isShowJoinClassIn()) {
                            holder.text_enter_room.setVisibility(View.VISIBLE);
                        }
                    } else if (spaceTime >= advanceMinutes) {
                        holder.text_enter_room.setBackground(mContext.getResources().getDrawable(R.drawable.shape_login_edit_round));
                        holder.text_enter_room.setTextColor(mContext.getResources().getColor(R.color.black_28));
                        // advanceMinutes is reassigned above, so the anonymous listener cannot
                        // capture it; this effectively final copy can be captured.
                        int minutes = advanceMinutes;
                        holder.text_enter_room.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only 5 or 10 can reach here, and they become Chinese numerals.
                                // The result replaces "#%" in the enter_minutes_advance string.
                                String min = minutes + "";
                                if (minutes == 5) {
                                    min = "五";
                                } else if (minutes == 10) {
                                    min = "十";
                                }
                                DialogUtils.showSingleButtonDialog(mContext, false, "", null, mContext.getResources().getString(R.string.enter_minutes_advance).replace("#%", min));
                            }
                        });
                        if (bean.isShowJoinClassIn()) {
                            holder.text_enter_room.setVisibility(View.VISIBLE);
                        }
                    } else if (networkTime >= bean.getLessonTimeLong() + 3000 && networkTime < bean.getLessonTimeLong() + 4000) {
                        // The one tick (a second apart) from 3 to 4 seconds after the start hides
                        // the button and reloads the list.
                        holder.text_enter_room.setVisibility(View.GONE);
                        // Example: lesson at 10:00:00.000 and a tick at 10:00:03.500 hides the
                        // button and reloads. Ticks from the start up to +3 s, or from +4 s on,
                        // match no branch, so the button keeps its last style.
                        fragment.refreshData();
                    }
                }
            };
        } else {
            // Hiding it here keeps a recycled view from a qualifying row from showing the button
            // on a row that doesn't qualify.
            holder.text_enter_room.setVisibility(View.GONE);
        }
        //课程安排
        if (Boolean.parseBoolean(bean.getShowNewTime())) {
            holder.text_time.setText(bean.getNewBookLessonTime());
            holder.text_original_time.setText(bean.getBookLessonTime() + "  (" + bean.getTimezoneId() + ")");
            holder.layout_original.setVisibility(View.VISIBLE);
        } else {
            holder.text_time.setText(bean.getBookLessonTime());
            holder.layout_original.setVisibility(View.GONE);
        }

        holder.text_status.setText(bean.getStatus());

        //更多操作选项
        holder.view_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onShowDialogClickListener != null) {
                    onShowDialogClickListener.onShowDialogClick(v, position);
                }
            }
        });

        //教师头像
        if (!TextUtils.isEmpty(bean.getPictureUrl())) {
            Glide.with(mContext)
                    .load(bean.getPictureUrl())
                    .error(R.mipmap.default_avatar)
                    .placeholder(R.mipmap.default_avatar)
                    .fallback(R.mipmap.default_avatar)
                    .into(holder.image_circle);
        } else {
            holder.image_circle.setImageResource(R.mipmap.default_avatar);
        }

        // Both the name and the avatar open the same teacher profile.
        holder.text_teacher_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoProfile(bean.getAesTeacherId(), bean.getTeacher(), bean.getPictureUrl());
            }
        });
        holder.image_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoProfile(bean.getAesTeacherId(), bean.getTeacher(), bean.getPictureUrl());
            }
        });

        //取消课程安排
        holder.layout_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCancelClickListener != null) {
                    onCancelClickListener.onCancelClick(v, position);
                }
            }
        });

        //缺席状态下隐藏操作区
        if (bean.getStatus().contains("Absence")) {
            holder.line_operation.setVisibility(View.INVISIBLE);
            holder.layout_operation.setVisibility(View.GONE);
        } else {
            holder.line_operation.setVisibility(View.VISIBLE);
            holder.layout_operation.setVisibility(View.VISIBLE);
        }

        //可改课次数为0时隐藏改课
        if (bean.getTimesSelectLenght() > 0) {
            holder.layout_reschedule.setVisibility(View.VISIBLE);
            holder.view_lines.setVisibility(View.VISIBLE);
        } else {
            holder.layout_reschedule.setVisibility(View.GONE);
            holder.view_lines.setVisibility(View.GONE);
        }

        //改课
        holder.layout_reschedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onScheduleClickListener != null) {
                    onScheduleClickListener.onScheduleClick(v, position);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    /**
     * The same id goes under both "teacherId" and "aesTeacherId", so the profile screen finds it
     * under either key.
     */
    public void gotoProfile(String teacherId, String teacherName, String headImage) {
        Intent intent = new Intent(mContext, TeacherProfileActivity.class);
        intent.putExtra("teacherId", teacherId);
        intent.putExtra("aesTeacherId", teacherId);
        intent.putExtra("teacherName", teacherName);
        intent.putExtra("headImage", headImage);
        mContext.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return mLessonList.size();
    }

    /**
     * Each setter replaces any earlier listener; passing null turns that click off.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnScheduleClickListener(OnScheduleClickListener onScheduleClickListener) {
        this.onScheduleClickListener = onScheduleClickListener;
    }

    public void setShowDialogClickListener(OnShowDialogClickListener onShowDialogClickListener) {
        this.onShowDialogClickListener = onShowDialogClickListener;
    }

    public void setCancelClickListener(OnCancelClickListener onCancelClickListener) {
        this.onCancelClickListener = onCancelClickListener;
    }

    public void setRoomClickListener(OnRoomClickListener onRoomClickListener) {
        this.onRoomClickListener = onRoomClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnScheduleClickListener {
        void onScheduleClick(View view, int position);
    }

    public interface OnShowDialogClickListener {
        void onShowDialogClick(View view, int position);
    }

    public interface OnCancelClickListener {
        void onCancelClick(View view, int position);
    }

    public interface OnRoomClickListener {
        void onRoomClick(View view, int position);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // The receiver was registered once in the constructor. Unregistering it a second time
        // throws IllegalArgumentException, so a second detach of the same adapter would fail.
        mContext.unregisterReceiver(receiver);
    }

    /**
     * 网络时间回调，是否进行页面改变
     */
    public class NetWorkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra sets the time to 0, which puts every lesson more than
            // the window away and shows the grey style.
            networkTime = intent.getLongExtra("networkTime", 0L);
            if (handler != null) {
                // The message runs on the main looper, so the row update happens on the UI thread.
                handler.sendEmptyMessage(0);
            }
        }
    }
}
