/*
 * Binds plan history records to one row layout, turning each record's type, status, dates and
 * counts into display text. The strategy type given at construction decides whether the lessons
 * line is hidden or shown. Each column falls back to a dash, "N/A" or "TBD" depending on the
 * record type, on missing values and on whether the record is marked as an old record. Row taps go
 * to an optional listener set through setOnItemClickListener.
 */
package com.dalvelor.lingceed.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.entity.PlanHistoryBean;

import java.util.List;

public class PlanHistoryAdapter extends RecyclerView.Adapter<PlanHistoryAdapter.ViewHolder> {

    private List<PlanHistoryBean> mPlanList;

    /**
     * Checked on every bind: "time-sensitive" hides the lessons line and "point-sensitive" shows
     * it. Any other value, or an empty or null one, leaves the visibility the recycled view
     * already had.
     */
    private String strategyType;

    public PlanHistoryAdapter(List<PlanHistoryBean> mPlanList, String strategyType) {
        this.mPlanList = mPlanList;
        this.strategyType = strategyType;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView text_date;
        private TextView text_action;
        private LinearLayout layout_of_lessons;
        private TextView text_of_lessons;
        private TextView text_starting_date;
        private TextView text_ending_date;
        private TextView text_extension;
        private TextView text_plan_ending;
        private TextView text_suspension_used;
        private TextView text_available_suspension;
        private TextView textr_action_status;
        private TextView text_note;

        public ViewHolder(View view) {
            super(view);
            text_date = view.findViewById(R.id.text_date);
            text_action = view.findViewById(R.id.text_action);
            layout_of_lessons = view.findViewById(R.id.layout_of_lessons);
            text_of_lessons = view.findViewById(R.id.text_of_lessons);
            text_starting_date = view.findViewById(R.id.text_starting_date);
            text_ending_date = view.findViewById(R.id.text_ending_date);
            text_extension = view.findViewById(R.id.text_extension);
            text_plan_ending = view.findViewById(R.id.text_plan_ending);
            text_suspension_used = view.findViewById(R.id.text_suspension_used);
            text_available_suspension = view.findViewById(R.id.text_available_suspension);
            textr_action_status = view.findViewById(R.id.textr_action_status);
            text_note = view.findViewById(R.id.text_note);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_plan_history, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        PlanHistoryBean planHistoryBean = mPlanList.get(position);
        holder.text_date.setText(planHistoryBean.getF_operateTimeDate());
        holder.text_action.setText(planHistoryBean.getType());

        if (!TextUtils.isEmpty(strategyType)){
            if (strategyType.equals("time-sensitive")){
                holder.layout_of_lessons.setVisibility(View.GONE);
            } else if (strategyType.equals("point-sensitive")){
                // A change point of 0 shows "N/A"; any other value shows the number, so 4 gives
                // "4".
                holder.text_of_lessons.setText(planHistoryBean.getChangePoint() == 0 ? "N/A" : planHistoryBean.getChangePoint() + "");
                holder.layout_of_lessons.setVisibility(View.VISIBLE);
            }
        }

        // The listener receives the position captured when this row was bound. The field is read
        // at tap time, so a listener set later still applies.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(view, position);
                }

            }
        });

        String startingDate; // Starting Date（Latest Record）
        // Extension rows show a dash when marked as old record or when the student-time-zone start
        // is missing. Other types show "N/A" for a missing student-time-zone start. Holiday rows
        // reach the plain start time only when the student-time-zone start is present, and the
        // remaining types use the student-time-zone start.
        if (planHistoryBean.getType().equals("Extension")){
            if (planHistoryBean.isShowOldRecord() || planHistoryBean.getF_startTimeStudentTimeZone() == null){
                startingDate = "—";
            } else {
                startingDate = planHistoryBean.getF_startTimeStudentTimeZone();
            }
        } else if (planHistoryBean.getF_startTimeStudentTimeZone() == null){
            startingDate = "N/A";
        } else if (planHistoryBean.getType().equals("Holiday")){
            startingDate = planHistoryBean.getF_startTime();
        } else {
            startingDate = planHistoryBean.getF_startTimeStudentTimeZone();
        }
        holder.text_starting_date.setText(startingDate);

        String endingDate; // Ending Date（Latest Record）
        // Same order of checks as the start date, except that a missing end on a Deactivation row
        // reads "TBD" instead of "N/A".
        if (planHistoryBean.getType().equals("Extension")){
            if (planHistoryBean.isShowOldRecord() || planHistoryBean.getF_endTimeStudentTimeZone() == null){
                endingDate = "—";
            } else {
                endingDate = planHistoryBean.getF_endTimeStudentTimeZone();
            }
        } else if (planHistoryBean.getF_endTimeStudentTimeZone() == null){
            if (planHistoryBean.getType().equals("Deactivation")){
                endingDate = "TBD";
            } else {
                endingDate = "N/A";
            }
        } else if (planHistoryBean.getType().equals("Holiday")){
            endingDate = planHistoryBean.getF_endTime();
        } else {
            endingDate = planHistoryBean.getF_endTimeStudentTimeZone();
        }
        holder.text_ending_date.setText(endingDate);

        String changeDays;
        // Deactivation rows show a dash here even when change days are set.
        if (planHistoryBean.getType().equals("Deactivation") || planHistoryBean.getChangeDays() == null){
            changeDays = "—";
        } else {
            changeDays = planHistoryBean.getChangeDays().toString();
        }
        holder.text_extension.setText(changeDays);

        String planEndingDate; // Plan Ending Date（Latest Record）
        // Independent of type: only the old-record flag or a missing expiry gives a dash.
        if (planHistoryBean.isShowOldRecord() || planHistoryBean.getF_expirationTimeStudentTimeZone() == null){
            planEndingDate = "—";
        } else {
            planEndingDate = planHistoryBean.getF_expirationTimeStudentTimeZone();
        }
        holder.text_plan_ending.setText(planEndingDate);

        String changeSuspensionDays; // Suspension Used
        // Only Suspension rows show the suspension days used; every other type shows a dash.
        if (planHistoryBean.getType().equals("Suspension")) {
            changeSuspensionDays = planHistoryBean.getChangeSuspensionDay().toString();
        } else {
            changeSuspensionDays = "—";
        }
        holder.text_suspension_used.setText(changeSuspensionDays);

        String availableSuspension; // Available Suspension（Latest Record）
        // Old records hide the remaining suspension count; otherwise a missing count reads "N/A".
        if (planHistoryBean.isShowOldRecord()){
            availableSuspension = "—";
        } else {
            availableSuspension = planHistoryBean.getSuspensionChance() == null ? "N/A" : planHistoryBean.getSuspensionChance().toString();
        }
        holder.text_available_suspension.setText(availableSuspension);
        holder.textr_action_status.setText(planHistoryBean.getStatus());
        String text_note;
        // Extension rows always show a dash as the note. A Canceled Deactivation shows a fixed
        // payment message. Every other row shows the reason, or a dash when the reason is empty or
        // null.
        if (planHistoryBean.getType().equals("Extension")){
            text_note = "—";
        } else if (planHistoryBean.getType().equals("Deactivation")) {
            if (planHistoryBean.getStatus().equals("Canceled")){
                text_note = "Payment received. Deactivation...";
            } else {
                text_note = TextUtils.isEmpty(planHistoryBean.getReason()) ? "—" : planHistoryBean.getReason();
            }
        } else {
            text_note = TextUtils.isEmpty(planHistoryBean.getReason()) ? "—" : planHistoryBean.getReason();
        }
        holder.text_note.setText(text_note);

    }

    @Override
    public int getItemCount() {
        return mPlanList.size();
    }

    //定义一个OnItemClickListener接口
    public interface OnItemClickListener {
        void onItemClick(View view, int position); //参数view 为点击的视图 ， position 为所点击的索引
    }

    //定义一个全局变量
    private OnItemClickListener onItemClickListener = null;

    //给调用者提供访问接口
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        // Passing null stops tap forwarding; rows already bound also pick up a new listener, since
        // they read the field on each tap.
        this.onItemClickListener = onItemClickListener;
    }

}
