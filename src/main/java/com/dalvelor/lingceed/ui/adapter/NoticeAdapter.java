/*
 * Binds notice beans to rows of a single layout. Each row shows an unread dot, a pin icon for
 * topped notices, the title, the content and a formatted creation time. A tap on a row is passed
 * with its position to a listener the host sets.
 */
package com.dalvelor.lingceed.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.entity.NoticeBean;
import com.dalvelor.lingceed.utils.Utils;

import java.util.List;

public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.ViewHolder>  {

    private Context context;

    private List<NoticeBean> mNoticeList;
    private int type;

    public NoticeAdapter(Context mContext, List<NoticeBean> noticeList,int type) {
        this.context = mContext;
        this.mNoticeList = noticeList;
        this.type=type;
    }
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView text_title_notice, text_content, text_time;
        View view_unread;
        LinearLayout show_hidden;

        public ViewHolder(View view) {
            super(view);
            text_title_notice = view.findViewById(R.id.text_title_notice);
            text_content = view.findViewById(R.id.text_content);
            show_hidden = (LinearLayout) view.findViewById(R.id.show_hidden);
            view_unread = view.findViewById(R.id.view_unread);
            text_time = view.findViewById(R.id.text_time);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_notice_one, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        NoticeBean bean = mNoticeList.get(position);
        // Only the exact string READ_STATUS_NOT_READ shows the dot. Any other value hides it,
        // which also clears a dot left from an earlier binding of a recycled holder.
        if(bean.getReadStatus().equals("READ_STATUS_NOT_READ")){
            holder.view_unread.setVisibility(View.VISIBLE);
        }else{
            holder.view_unread.setVisibility(View.GONE);
        }
        if(bean.getTopStatus().equals("TOP_TRUE")) {
            Drawable topIcon = context.getResources().getDrawable(R.mipmap.top);
            // setCompoundDrawables draws with the bounds already set on the drawable, so the icon
            // appears at 29 by 14 pixels whatever the screen density.
            topIcon.setBounds(0, 0, 29, 14);
            holder.text_title_notice.setCompoundDrawables(topIcon, null, null, null);
        }else{
            // Clearing the drawables stops a recycled holder from keeping a previous row's pin.
            holder.text_title_notice.setCompoundDrawables(null, null, null, null);
        }
        holder.show_hidden.setVisibility(View.VISIBLE);
        holder.text_content.setText(bean.getInformContent());
        // Both branches turn the creation time into a string and format it with Utils.formatToDate
        // in the same way.
        if( position==10){
                holder.text_time.setText(Utils.formatToDate(bean.getCreationTime()+""));
        }else {
            holder.text_time.setText(Utils.formatToDate(bean.getCreationTime()+""));
        }
        holder.text_title_notice.setText(bean.getInformTitle());
        // position is captured at bind time. If items move without a rebind, the listener receives
        // the old index.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {

                    onItemClickListener.onItemClick(view, position);
                }

            }
        });
        // The tag holds the same bind-time position for any code that reads it from the row view.
        holder.itemView.setTag(position);
    }
    @Override
    public int getItemCount() {
        return mNoticeList.size();
    }

    // 声明接口
    public interface OnItemClickListener {
        void onItemClick(View view, int i);
    }

    private OnItemClickListener onItemClickListener = null;

    /**
     * Replaces any earlier listener. Passing null makes row taps do nothing.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener=onItemClickListener;
    }

}
