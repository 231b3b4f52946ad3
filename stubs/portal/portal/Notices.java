/*
 * Stand-in for the school's portal server (not the real one). Notices, classroom chat history, lesson summaries and chat records.
 */
package portal;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Notices {
    /** Notices per page of LOAD_NOTICE. */
    static final int NOTICE_PAGE = 5;
    /** Past lessons looked at per page of LOAD_CLASSROOM_CHAT (only those with chat are sent). */
    static final int CHAT_PAGE = 2;
    static final String SYSTEM = "INFORM_TYPE_SYSTEM";
    static final String OTHER = "INFORM_TYPE_OTHER";
    /** For the teachers' picture addresses. */
    private static PortalServer portal;

    static void register(PortalServer portal) {
        Notices.portal = portal;
        portal.route("/api/myacct/inform/getInforms.do", true, Notices::informs);
        portal.route("/api/myacct/inform/getInformInfo.do", true, Notices::inform);
        portal.route("/api/myacct/study/loadingClassroomChatHistory.do", true, Notices::chatHistory);
        portal.route("/api/myacct/schedule/showLessonSummary.do", true, Notices::summary);
        // As HttpApi.CHAT_RECORD names it: without /api.
        portal.route("/myacct/classroom/getClassroomChatHistoryByLessonId.do", true, Notices::chatRecord);
    }

    /**
     * One page of the student's notices of a type: pinned ones first, then the others, each newest
     * first. topStatus says which of the two the offset counts in ("" or TOP_TRUE: pinned).
     */
    static Object informs(Req req) {
        String type = req.param("informType");
        if (!SYSTEM.equals(type) && !OTHER.equals(type)) {
            return Reply.refuse(Reply.BAD_REQUEST, "unknown informType");
        }
        List<JSONObject> pinned = new ArrayList<>();
        List<JSONObject> others = new ArrayList<>();
        for (Object o : req.state.list("notices")) {
            JSONObject notice = (JSONObject) o;
            if (type.equals(notice.getString("informType")) && visible(notice, req.student)) {
                (notice.getBooleanValue("top") ? pinned : others).add(notice);
            }
        }
        Comparator<JSONObject> newest = Comparator.comparingLong(n -> -n.getLongValue("creationTime"));
        pinned.sort(newest);
        others.sort(newest);
        boolean inPinned = !"TOP_FALSE".equals(req.param("topStatus"));
        int offset = Math.max(0, req.intParam("offset", 0));
        JSONArray page = new JSONArray();
        while (page.size() < NOTICE_PAGE) {
            List<JSONObject> from = inPinned ? pinned : others;
            if (offset < from.size()) {
                page.add(listed(from.get(offset++), req.student));
            } else if (inPinned) {
                inPinned = false;
                offset = 0;
            } else {
                break;
            }
        }
        JSONObject data = new JSONObject();
        data.put("offset", offset);
        data.put("topStatus", inPinned ? "TOP_TRUE" : "TOP_FALSE");
        data.put("informs", page);
        return data;
    }

    /** A notice with its lesson blocks; reading it marks it read for the student. */
    static Object inform(Req req) {
        JSONObject notice = req.state.find("notices", "informId", req.param("informId"));
        if (notice == null || !visible(notice, req.student)) {
            return Reply.refuse(Reply.BAD_REQUEST, "no such notice");
        }
        JSONArray readBy = notice.getJSONArray("readBy");
        if (readBy == null) {
            readBy = new JSONArray();
            notice.put("readBy", readBy);
        }
        if (!readBy.contains(req.student.getString("id"))) {
            readBy.add(req.student.getString("id"));
        }
        JSONObject inform = listed(notice, req.student);
        JSONArray blocks = new JSONArray();
        JSONArray seedBlocks = notice.getJSONArray("blocks");
        for (int i = 0; seedBlocks != null && i < seedBlocks.size(); i++) {
            JSONObject block = seedBlocks.getJSONObject(i);
            JSONObject sent = new JSONObject(true);
            sent.put("type", block.getString("type"));
            if ("LESSON_DATA".equals(block.getString("type"))) {
                JSONArray lessons = new JSONArray();
                for (Object id : block.getJSONArray("lessons")) {
                    lessons.add(noticeLesson(req, req.state.find("lessons", "lessonId", id)));
                }
                sent.put("data", lessons);
            } else {
                sent.put("data", block.getString("data"));
            }
            blocks.add(sent);
        }
        // The app reads the blocks from a JSON text, not an array.
        inform.put("lessonsJson", blocks.toJSONString());
        JSONObject data = new JSONObject();
        data.put("inform", inform);
        return data;
    }

    /**
     * The chat of the student's past lessons, newest first. Each page looks at CHAT_PAGE lessons
     * from offset and sends those that have chat; notHaveLessons is true when none are left.
     */
    static Object chatHistory(Req req) {
        List<JSONObject> past = pastLessons(req.state, req.student);
        int offset = Math.max(0, req.intParam("offset", 0));
        int end = Math.min(past.size(), offset + CHAT_PAGE);
        JSONArray page = new JSONArray();
        for (int i = offset; i < end; i++) {
            JSONObject lesson = past.get(i);
            JSONArray chat = chatOf(req, lesson);
            if (chat.isEmpty()) {
                continue;
            }
            JSONObject teacher = req.state.find("teachers", "teacherId", lesson.getString("teacherId"));
            JSONObject item = new JSONObject(true);
            item.put("lessonTeacher", lesson.getString("teacherId"));
            item.put("lessonTeacherShow", teacher == null ? lesson.getString("teacherId") : teacher.getString("name"));
            item.put("lessonTime", Teachers.format(req, lesson.getLongValue("time")));
            item.put("classroomChatHistoryList", chat);
            page.add(item);
        }
        JSONObject data = new JSONObject();
        data.put("offset", Math.max(offset, end));
        data.put("notHaveLessons", end >= past.size());
        data.put("classroomChatHistoryMapList", page);
        return data;
    }

    /** The summary a teacher wrote for one of the student's lessons (empty when none was written). */
    static Object summary(Req req) {
        JSONObject lesson = ownLesson(req);
        if (lesson == null) {
            return Reply.refuse(Reply.BAD_REQUEST, "no such lesson");
        }
        JSONObject summary = req.state.find("lessonSummaries", "lessonId", lesson.getString("lessonId"));
        JSONObject record = new JSONObject(true);
        String exercise = "";
        if (summary != null) {
            for (String key : new String[]{"topic", "vocab", "teachingBook", "grammerSentence", "otherBookName", "otherSupplementsLessonInfo"}) {
                record.put(key, summary.getString(key) == null ? "" : summary.getString(key));
            }
            exercise = summary.getString("exercise") == null ? "" : summary.getString("exercise");
        }
        JSONObject data = new JSONObject();
        data.put("teachingRecord", record);
        data.put("exercise", exercise);
        return data;
    }

    /** The classroom chat of one of the student's lessons. */
    static Object chatRecord(Req req) {
        JSONObject lesson = ownLesson(req);
        if (lesson == null) {
            return Reply.refuse(Reply.BAD_REQUEST, "no such lesson");
        }
        JSONObject data = new JSONObject();
        data.put("courseContents", chatOf(req, lesson));
        return data;
    }

    /** Announcements are for everyone; other notices for the student they name. */
    private static boolean visible(JSONObject notice, JSONObject student) {
        String to = notice.getString("student");
        return to == null || to.equals(student.getString("id"));
    }

    /** The fields of a notice as the lists send them. */
    private static JSONObject listed(JSONObject notice, JSONObject student) {
        JSONArray readBy = notice.getJSONArray("readBy");
        boolean read = readBy != null && readBy.contains(student.getString("id"));
        JSONObject item = new JSONObject(true);
        item.put("informId", notice.getString("informId"));
        item.put("informTitle", notice.getString("informTitle"));
        item.put("informContent", notice.getString("informContent"));
        item.put("creationTime", notice.getLongValue("creationTime"));
        item.put("readStatus", read ? "READ_STATUS_READ" : "READ_STATUS_NOT_READ");
        item.put("topStatus", notice.getBooleanValue("top") ? "TOP_TRUE" : "TOP_FALSE");
        return item;
    }

    private static JSONObject noticeLesson(Req req, JSONObject lesson) {
        State state = req.state;
        JSONObject teacher = state.find("teachers", "teacherId", lesson.getString("teacherId"));
        JSONObject account = state.find("accounts", "accountId", lesson.getString("accountId"));
        JSONObject profile = state.find("teacherProfiles", "teacherId", lesson.getString("teacherId"));
        JSONObject item = new JSONObject(true);
        item.put("lessonTime", Teachers.format(req, lesson.getLongValue("time")));
        item.put("teacherPicture", profile == null || profile.getString("picture") == null
                ? "" : portal.fileUrl(profile.getString("picture")));
        item.put("teacherName", teacher == null ? lesson.getString("teacherId") : teacher.getString("name"));
        item.put("servicePlan", account == null ? "" : account.getString("packageName"));
        item.put("timeZone", Booking.timeZoneName(state, req.student.getString("id")));
        return item;
    }

    /** The lesson named by the lessonId parameter if it is the student's, else null. */
    private static JSONObject ownLesson(Req req) {
        JSONObject lesson = req.state.find("lessons", "lessonId", req.param("lessonId"));
        return lesson != null && req.student.getString("id").equals(lesson.getString("student")) ? lesson : null;
    }

    private static List<JSONObject> pastLessons(State state, JSONObject student) {
        List<JSONObject> past = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Object o : state.list("lessons")) {
            JSONObject lesson = (JSONObject) o;
            if (student.getString("id").equals(lesson.getString("student")) && lesson.getLongValue("time") < now) {
                past.add(lesson);
            }
        }
        past.sort(Comparator.comparingLong(l -> -l.getLongValue("time")));
        return past;
    }

    /** The lesson's chat lines in time order, as {createTime, sendMessageId, content}. */
    private static JSONArray chatOf(Req req, JSONObject lesson) {
        State state = req.state;
        List<JSONObject> lines = new ArrayList<>();
        for (Object o : state.list("classroomChats")) {
            JSONObject line = (JSONObject) o;
            if (lesson.getString("lessonId").equals(line.getString("lessonId"))) {
                lines.add(line);
            }
        }
        lines.sort(Comparator.comparingLong(l -> l.getLongValue("time")));
        JSONObject teacher = state.find("teachers", "teacherId", lesson.getString("teacherId"));
        JSONObject student = state.find("students", "id", lesson.getString("student"));
        JSONArray chat = new JSONArray();
        for (JSONObject line : lines) {
            boolean fromTeacher = "teacher".equals(line.getString("from"));
            JSONObject item = new JSONObject(true);
            item.put("createTime", Teachers.format(req, line.getLongValue("time")));
            item.put("sendMessageId", fromTeacher
                    ? (teacher == null ? lesson.getString("teacherId") : teacher.getString("name"))
                    : (student == null ? lesson.getString("student") : student.getString("name")));
            item.put("content", line.getString("content"));
            chat.add(item);
        }
        return chat;
    }
}
