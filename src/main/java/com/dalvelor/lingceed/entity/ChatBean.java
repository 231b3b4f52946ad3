package com.dalvelor.lingceed.entity;

/**
 * One classroom chat line of a lesson (data.courseContents). Same shape as
 * ClassRoomChatBean.ChatHistory.
 */
public class ChatBean implements AppType {

    private String createTime;
    private String sendMessageId;
    private String content;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getSendMessageId() {
        return sendMessageId;
    }

    public void setSendMessageId(String sendMessageId) {
        this.sendMessageId = sendMessageId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
