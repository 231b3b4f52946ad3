/*
 * Builds one card per lesson: onBindViewHolder sets the lesson time and teacher, then fills the
 * card's message container with one item_chat_record row per chat line, using
 * ChatRecordAdapter.bind for each.
 */
package com.dalvelor.lingceed.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.entity.ClassRoomChatBean;

import java.util.List;

/**
 * One row per past lesson: its time and teacher, then the lesson's chat lines.
 */
public class ClassRoomChatAdapter extends RecyclerView.Adapter<ClassRoomChatAdapter.ViewHolder> {

    private Activity activity;
    private List<ClassRoomChatBean> chatList;

    public ClassRoomChatAdapter(Activity activity, List<ClassRoomChatBean> chatList) {
        this.activity = activity;
        this.chatList = chatList;
    }

    /**
     * Caches the card's views once per holder; the message rows inside layout_messages are not
     * cached and are rebuilt on each bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView text_lesson_time, text_teacher;
        LinearLayout layout_messages;

        public ViewHolder(View view) {
            super(view);
            text_lesson_time = view.findViewById(R.id.text_lesson_time);
            text_teacher = view.findViewById(R.id.text_teacher);
            layout_messages = view.findViewById(R.id.layout_messages);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_classroom_chat, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ClassRoomChatBean bean = chatList.get(position);
        holder.text_lesson_time.setText(bean.getLessonTime());
        // Prefers the display name from getLessonTeacherShow and falls back to getLessonTeacher
        // when that is null or empty.
        holder.text_teacher.setText(TextUtils.isEmpty(bean.getLessonTeacherShow())
                ? bean.getLessonTeacher() : bean.getLessonTeacherShow());
        // A recycled row still holds the lines of the lesson it showed before.
        holder.layout_messages.removeAllViews();
        ClassRoomChatBean.ChatHistory[] lines = bean.getClassroomChatHistoryList();
        // A null chat list leaves the card with its time and teacher but no lines, after the
        // clearing above.
        if (lines == null) {
            return;
        }
        for (ClassRoomChatBean.ChatHistory line : lines) {
            // Inflated against layout_messages for its layout params but attached only by the
            // addView below, so each line is added exactly once.
            View row = LayoutInflater.from(activity).inflate(R.layout.item_chat_record, holder.layout_messages, false);
            ChatRecordAdapter.bind(row, line);
            holder.layout_messages.addView(row);
        }
    }

    @Override
    public int getItemCount() {
        return chatList.size();
    }
}
