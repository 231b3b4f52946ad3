/*
 * Shows a list of VersionInfoBean entries, each row holding the version number, the release date
 * and the description. A description longer than four lines is cut to four with a "more" link, and
 * tapping the link expands the text and hides the link.
 */
package com.dalvelor.lingceed.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.entity.VersionInfoBean;
import com.dalvelor.lingceed.utils.Utils;

import java.util.List;

public class VersionInfoAdapter extends RecyclerView.Adapter<VersionInfoAdapter.ViewHolder> {

    private List<VersionInfoBean> mVersionList;
    private Context context;

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView text_version_name,text_version_info,text_version_more,text_version_time;

        public ViewHolder(View view) {
            super(view);
            text_version_name = view.findViewById(R.id.text_version_name);
            text_version_info = view.findViewById(R.id.text_version_info);
            text_version_more = view.findViewById(R.id.text_version_more);
            text_version_time = view.findViewById(R.id.text_version_time);
        }
    }

    public VersionInfoAdapter(Context c, List<VersionInfoBean> versionList) {
        super();
        mVersionList = versionList;
        context = c;

    }

    @Override
    public VersionInfoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_version_info, parent, false);

        VersionInfoAdapter.ViewHolder holder = new VersionInfoAdapter.ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final VersionInfoAdapter.ViewHolder holder, final int position) {
        final VersionInfoBean bean = mVersionList.get(position);
        holder.text_version_name.setText(bean.getVersionNumber());

        String releaseTime = Utils.formatToDate(bean.getReleaseTime()+"");
        // This keeps the date, the part of "yyyy-MM-dd HH:mm" before the first space. If the
        // text has no space, indexOf gives -1 and substring throws.
        holder.text_version_time.setText(releaseTime.substring(0, releaseTime.indexOf(" ")));
        holder.text_version_info.setText(bean.getDescribe());
        // Expanding sets a 100-line cap rather than removing the cap, so any text past 100 lines
        // stays cut.
        holder.text_version_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.text_version_info.setMaxLines(100);
                holder.text_version_more.setVisibility(View.GONE);
            }
        });


        // The line count is read in a posted Runnable, after the view has laid out the new text,
        // because TextView's getLineCount is 0 before layout. For example, 6 lines are capped at 4
        // and show the link, while 3 lines hide it.
        holder.text_version_info.post(new Runnable() {
            @Override
            public void run() {
                if (holder.text_version_info.getLineCount() > 4){
                    holder.text_version_info.setMaxLines(4);
                    holder.text_version_more.setVisibility(View.VISIBLE);
                }else {
                    holder.text_version_more.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mVersionList.size();
    }

}
