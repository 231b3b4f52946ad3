/*
 * Shows evaluation comments in a RecyclerView, one item_evaluation row per CommentBean, in the
 * order of the list passed in. Each bound row shows an author name, a time and the comment text.
 * Rows that have a parent comment get an earlier-post link that opens the parent in a dialog. When
 * built with isTeaching true, rows also show a reply box, and its submit button passes the row's
 * EditText and position to the listener set through setOnSubmitClickListener; otherwise the reply
 * box is hidden.
 */
package com.dalvelor.lingceed.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.entity.CommentBean;
import com.dalvelor.lingceed.entity.ParentCommentBean;
import com.dalvelor.lingceed.utils.DialogUtils;
import com.dalvelor.lingceed.utils.StringUtils;

import java.util.List;

public class EvaluationAdapter extends RecyclerView.Adapter<EvaluationAdapter.ViewHolder> {

    /**
     * Only the reference is stored, so changes the caller makes to this list appear once the
     * caller notifies the adapter.
     */
    private List<CommentBean> mCommentList;
    private OnSubmitClickListener onSubmitClickListener = null;
    private Activity mContext;
    private boolean isTeaching;
    /**
     * Compared with each comment's creator to choose which name a row shows.
     */
    private String studentId;

    public EvaluationAdapter(Activity mContext, boolean isTeaching, List<CommentBean> commentList, String studentId) {
        mCommentList = commentList;
        this.studentId = studentId;
        this.mContext = mContext;
        this.isTeaching = isTeaching;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_evaluation, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @SuppressLint("SetText")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        CommentBean bean = mCommentList.get(position);
        // The creator value is shown only when studentId is non-empty and equals the creator; in
        // every other case, including a null or empty studentId, getShowName() is shown.
        if (TextUtils.isEmpty(studentId) || !studentId.equals(bean.getCreator())){
            viewHolder.text_name.setText(bean.getShowName());
        }else {
            viewHolder.text_name.setText(bean.getCreator());
        }
        viewHolder.text_time.setText(bean.getCreateTime());
        viewHolder.text_content.setText(bean.getContent());

        // 是父教评论
        if(bean.getParentId() == -1){
            // A parentId of -1 marks a comment with no parent, so its earlier-post area is hidden.
            viewHolder.layout_no_parent.setVisibility(View.GONE);
        }else {
            viewHolder.layout_no_parent.setVisibility(View.VISIBLE);
            // The parent bean is read only when the link is tapped. The dialog shows name,
            // month-year date and text, separated by blank lines. The name is the creator value
            // when reply and parent share a creator, otherwise the parent's show name.
            viewHolder.text_earlier_post.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ParentCommentBean parentteachingComments = bean.getParentteachingComments();
                    // The "" + prefix turns the parent's creation time into a string before
                    // formatToMonthYear formats it.
                    String createTime = StringUtils.formatToMonthYear("" + parentteachingComments.getCreateTime());
                    String showName;
                    if (bean.getCreator().equals(parentteachingComments.getCreator())){
                        showName = bean.getCreator();
                    }else {
                        showName = parentteachingComments.getShowName();
                    }
                    String message = showName + "\n\n" + createTime + "\n\n" + parentteachingComments.getContent();
                    DialogUtils.showNoneButtonDialog(mContext, message);
                }
            });
        }

        //设置底部评论项-默认
        viewHolder.edit_comment.setText("");

        // The reply box is emptied on every bind, just above, so text typed in a recycled row does
        // not appear under another comment. A teacher's submit button is wired only when the
        // lesson count is above zero and the reply level is below 3; for example, a level 2
        // comment can be answered but a level 3 comment cannot.
        if (isTeaching){
            //如果是老师，有课时且回复层级小于3时才能提交评论
            if (bean.getLessonCount() > 0 && bean.getReplyLevel() < 3){
                viewHolder.button_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onSubmitClickListener != null){
                            // Passes the position captured at bind time together with the row's
                            // EditText, so the listener reads the typed text itself. The null
                            // check lets rows be bound before any listener is set.
                            onSubmitClickListener.onSubmitClick(view,viewHolder.edit_comment, position);
                        }
                    }
                });
            }else {
                // A reused row must not keep the listener of the item it showed before.
                viewHolder.button_submit.setOnClickListener(null);
            }
            //如果是老师，就显示底部评论项
            viewHolder.layout_comment.setVisibility(View.VISIBLE);
        }else {
            //如果是学生，就隐藏底部评论项
            viewHolder.layout_comment.setVisibility(View.GONE);
        }
    }
    @Override
    public int getItemCount() {
        return mCommentList.size();
    }

    /**
     * Can be set or replaced at any time, because each click reads this field when it happens.
     */
    public void setOnSubmitClickListener(OnSubmitClickListener onSubmitClickListener){
        this.onSubmitClickListener = onSubmitClickListener;
    }
    public interface OnSubmitClickListener {
        void onSubmitClick(View view, EditText editComment, int position);
    }

    /**
     * Looks up every child view once, when the row is created, so each bind reuses the same
     * references.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private Button button_submit;
        private EditText edit_comment;
        private TextView text_name;
        private TextView text_time;
        private TextView text_content;
        private TextView text_earlier_post;  //上一条评教信息接口

        private RelativeLayout layout_comment;
        private LinearLayout layout_no_parent;

        public ViewHolder(View view) {
            super(view);
            button_submit = view.findViewById(R.id.button_submit);
            edit_comment = view.findViewById(R.id.edit_comment);
            text_name = view.findViewById(R.id.text_name);
            text_time = view.findViewById(R.id.text_time);
            text_content = view.findViewById(R.id.text_content);
            layout_comment = view.findViewById(R.id.layout_comment);
            layout_no_parent = view.findViewById(R.id.layout_no_parent);

            text_earlier_post = view.findViewById(R.id.text_earlier_post);
        }
    }
}
