/*
 * Holds one classroom chat record: teacher fields, a lesson time string and an array of chat
 * messages. Each message is a nested object carrying a creation time, a sender message id and its
 * text. Every field is plain state that is set through a setter and read through a getter, with no
 * checks or conversions, so any field may be null until set. Through AppType the outer class is
 * Serializable.
 */
package com.dalvelor.lingceed.entity;

public class ClassRoomChatBean implements AppType {

    private String lessonTeacher;
    private String lessonTeacherShow;
    private String lessonTime;
    /**
     * The array reference is kept as passed and the getter hands it back as is, so changes a
     * caller makes to it are visible through this bean; null means no history was set.
     */
    private ChatHistory[] classroomChatHistoryList;

    public String getLessonTeacher() {
        return lessonTeacher;
    }

    public void setLessonTeacher(String lessonTeacher) {
        this.lessonTeacher = lessonTeacher;
    }

    public String getLessonTeacherShow() {
        return lessonTeacherShow;
    }

    public void setLessonTeacherShow(String lessonTeacherShow) {
        this.lessonTeacherShow = lessonTeacherShow;
    }

    public String getLessonTime() {
        return lessonTime;
    }

    public void setLessonTime(String lessonTime) {
        this.lessonTime = lessonTime;
    }

    public ChatHistory[] getClassroomChatHistoryList() {
        return classroomChatHistoryList;
    }

    public void setClassroomChatHistoryList(ChatHistory[] classroomChatHistoryList) {
        this.classroomChatHistoryList = classroomChatHistoryList;
    }

    /**
     * A static nested class, so that fastjson can create it. It does not implement Serializable
     * itself, so serializing the outer bean
     * with a non-empty history array would fail.
     */
    public static class ChatHistory {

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
}
