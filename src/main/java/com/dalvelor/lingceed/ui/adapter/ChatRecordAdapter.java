package com.dalvelor.lingceed.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.entity.ChatBean;

import java.util.List;

/**
 * The chat lines of one lesson: sender, time and message.
 */
public class ChatRecordAdapter extends RecyclerView.Adapter<ChatRecordAdapter.ViewHolder> {

    private Activity activity;
    private List<ChatBean> mChatList;

    public ChatRecordAdapter(Activity activity, List<ChatBean> chatList) {
        this.activity = activity;
        this.mChatList = chatList;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView text_sender, text_time, text_content;

        public ViewHolder(View view) {
            super(view);
            text_sender = view.findViewById(R.id.text_sender);
            text_time = view.findViewById(R.id.text_time);
            text_content = view.findViewById(R.id.text_content);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_chat_record, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ChatBean bean = mChatList.get(position);
        holder.text_sender.setText(bean.getSendMessageId());
        holder.text_time.setText(bean.getCreateTime());
        holder.text_content.setText(bean.getContent());
    }

    @Override
    public int getItemCount() {
        return mChatList.size();
    }
}
