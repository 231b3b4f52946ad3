/*
 * Holds the parent comment as a long time stamp and three strings (creator, showName, content),
 * with plain accessors and no checks; strings start null and createTime starts at 0.
 */
package com.dalvelor.lingceed.entity;

/**
 * The comment a reply answers (CommentBean.parentteachingComments).
 */
public class ParentCommentBean implements AppType {

    /**
     * Epoch milliseconds, formatted by StringUtils.formatToMonthYear.
     */
    private long createTime;
    private String creator;
    private String showName;
    private String content;

    /**
     * Returns the raw long, which is 0 when unset; a formatter would treat 0 as the epoch itself,
     * not as a missing value.
     */
    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
