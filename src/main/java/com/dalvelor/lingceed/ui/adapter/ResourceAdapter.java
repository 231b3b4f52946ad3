/*
 * Shows resource entries as rows with a Glide-loaded image, a title and a subtitle, all inflated
 * from a single layout. Taps are forwarded with the bound position to a listener that may be set
 * or replaced at any time, because the click handler reads the field only when tapped.
 */
package com.dalvelor.lingceed.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.entity.ResourceBean;

import java.util.List;

public class ResourceAdapter extends RecyclerView.Adapter<ResourceAdapter.ViewHolder>  {

    /**
     * Kept as the Activity passed in; used both for inflating rows and for Glide loads.
     */
    private Context mContext;

    private List<ResourceBean> dataList;

    public ResourceAdapter(Activity context, List<ResourceBean> dataList) {
        this.mContext = context;
        this.dataList = dataList;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image_picture;
        TextView text_title;
        TextView text_descreption;

        public ViewHolder(View view) {
            super(view);
            image_picture = view.findViewById(R.id.image_picture);
            text_title = view.findViewById(R.id.text_title);
            text_descreption = view.findViewById(R.id.text_descreption);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with false lets the layout's params apply without attaching the view,
        // since RecyclerView attaches it itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_resource, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final ResourceBean resourceBean = dataList.get(position);
        // Each bind starts a new load into the same ImageView, so Glide replaces any request left
        // from the row's earlier use.
        Glide.with(mContext).load(resourceBean.getImg()).into(holder.image_picture);
        holder.text_title.setText(resourceBean.getTitle());
        holder.text_descreption.setText(resourceBean.getSubtitle());
        // With no listener set, taps do nothing; otherwise the listener gets the position from
        // bind time.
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

    //定义一个全局变量
    private OnItemClickListener onItemClickListener = null;

    //给调用者提供访问接口
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        // Passing null stops tap forwarding for all rows, including ones already bound.
        this.onItemClickListener = onItemClickListener;
    }

}
