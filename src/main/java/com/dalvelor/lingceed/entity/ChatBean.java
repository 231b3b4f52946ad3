package com.dalvelor.lingceed.entity;

/**
 * One classroom chat line of a lesson (data.courseContents), the same shape as a line of
 * ClassRoomChatBean's history.
 */
public class ChatBean extends ClassRoomChatBean.ChatHistory implements AppType {
}
