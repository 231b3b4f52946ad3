/*
 * Lists chat lines in a RecyclerView, each row inflated from item_chat_record. bind fills a row
 * and is also used by ClassRoomChatAdapter to build the lines inside each lesson card, so both
 * lists share one row format.
 */
package com.dalvelor.lingceed.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.entity.ChatBean;
import com.dalvelor.lingceed.entity.ClassRoomChatBean;

import java.util.List;

/**
 * The chat lines of one lesson: sender, time and message.
 */
public class ChatRecordAdapter extends RecyclerView.Adapter<ChatRecordAdapter.ViewHolder> {

    private Activity activity;
    /**
     * Held by reference, not copied; whoever changes the list must notify this adapter.
     */
    private List<ChatBean> mChatList;

    public ChatRecordAdapter(Activity activity, List<ChatBean> chatList) {
        this.activity = activity;
        this.mChatList = chatList;
    }

    /**
     * Holds no view fields: bind looks the three TextViews up on every call.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }
    }

    /** Shows one chat line in a row of item_chat_record: sender, time and message. */
    static void bind(View row, ClassRoomChatBean.ChatHistory line) {
        ((TextView) row.findViewById(R.id.text_sender)).setText(line.getSendMessageId());
        ((TextView) row.findViewById(R.id.text_time)).setText(line.getCreateTime());
        ((TextView) row.findViewById(R.id.text_content)).setText(line.getContent());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for layout params but not attached, as RecyclerView attaches
        // rows itself.
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_chat_record, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bind(holder.itemView, mChatList.get(position));
    }

    @Override
    public int getItemCount() {
        return mChatList.size();
    }
}
