/*
 * Stand-in for the school's portal server (not the real one). The home screen after login: reminders, class recording, reminder settings, status updates, unread notices.
 */
package portal;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * The reminder is about the student's next BOOKED lesson (Schedule's "lessons"), from the moment
 * its classroom opens to its end. Primary students have a "recordVideo" record {student,
 * language, classinRecordVideo}: the app asks them how to record until a choice is saved.
 * Reminder switches are kept in "remindSettings" {student, 26H, 12H, 2H, 15M, 5M}, made from
 * REMIND_DEFAULTS on first use.
 */
public class Home {
    /** Sent by RECORD_STATUS when the app should not ask. */
    static final String NO_PROMPT = "000001";
    static final List<String> REMIND_TYPES = Arrays.asList("26H", "12H", "2H", "15M", "5M");
    private static final String[] REMIND_DEFAULTS = {"OPEN", "CLOSE", "OPEN", "OPEN", "CLOSE"};

    static void register(PortalServer portal) {
        portal.route("/api/myacct/classroom/remindInfo.do", true, Home::remind);
        portal.route("/api/myacct/account/primarystudent/showClassinRecordVideo.do", true, Home::recordStatus);
        portal.route("/api/myacct/account/primarystudent/updateClassinRecordVideo.do", true, Home::updateRecord);
        portal.route("/api/myacct/manager/remindSetting.do", true, Home::remindSettings);
        portal.route("/api/myacct/manager/updateRemindSetting.do", true, Home::updateRemindSetting);
        portal.route("/api/myacct/manager/updateStudentInfo.do", true, Home::confirmInfo);
    }

    /** REMIND_INFO: the reminder window of the next lesson not yet over; {} when there is none. */
    static Object remind(Req req) {
        long now = System.currentTimeMillis();
        JSONObject data = new JSONObject(true);
        for (JSONObject lesson : Schedule.lessons(req)) {
            if (!"BOOKED".equals(lesson.getString("status")) || Schedule.end(lesson) <= now) {
                continue;
            }
            long time = lesson.getLongValue("time");
            JSONObject teacher = req.state.find("teachers", "teacherId", lesson.getString("teacherId"));
            data.put("lessonId", lesson.getString("lessonId"));
            data.put("min_lessonTime", time - Schedule.CLASSROOM_OPENS);
            data.put("max_lessonTime", Schedule.end(lesson));
            data.put("classIn", !Boolean.FALSE.equals(lesson.getBoolean("classIn")));
            data.put("classroomTime", Teachers.format(req, time));
            data.put("teacherName", teacher == null ? "" : teacher.getString("name"));
            break;
        }
        return data;
    }

    /** RECORD_STATUS: asks a primary student who has not chosen yet, in the student's language. */
    static Object recordStatus(Req req) {
        JSONObject record = req.state.find("recordVideo", "student", req.student.getString("id"));
        if (record == null || record.containsKey("classinRecordVideo")) {
            return Reply.code(NO_PROMPT, new JSONObject());
        }
        JSONObject data = new JSONObject(true);
        data.put("show", "true");
        data.put("language", record.getString("language"));
        return data;
    }

    /** UPDATE_RECORD: classinRecordVideo 0 (not recorded), 1 (kept 3 months) or 2 (sent by the teacher). */
    static Object updateRecord(Req req) {
        JSONObject record = req.state.find("recordVideo", "student", req.student.getString("id"));
        if (record == null) {
            return Reply.refuse(Reply.BAD_REQUEST, "not a primary student");
        }
        if (!Arrays.asList("0", "1", "2").contains(req.param("classinRecordVideo"))) {
            return Reply.refuse(Reply.BAD_REQUEST, "classinRecordVideo must be 0, 1 or 2");
        }
        record.put("classinRecordVideo", req.param("classinRecordVideo"));
        return submitted();
    }

    /** SETTING_STATUS: OPEN or CLOSE for each reminder. */
    static Object remindSettings(Req req) {
        JSONObject settings = settings(req.state, req.student.getString("id"));
        JSONObject data = new JSONObject(true);
        for (String type : REMIND_TYPES) {
            data.put(type, settings.getString(type));
        }
        return data;
    }

    /** UPDATE_SETTING_STATUS: remindSettingType one of REMIND_TYPES, remindSettingStatus OPEN or CLOSE. */
    static Object updateRemindSetting(Req req) {
        String type = req.param("remindSettingType");
        String status = req.param("remindSettingStatus");
        if (!REMIND_TYPES.contains(type) || !("OPEN".equals(status) || "CLOSE".equals(status))) {
            return Reply.refuse(Reply.BAD_REQUEST, "unknown reminder setting");
        }
        settings(req.state, req.student.getString("id")).put(type, status);
        return submitted();
    }

    /** UPDATE_STATUS: the student keeps the information as it is, so it is no longer asked for. */
    static Object confirmInfo(Req req) {
        if ("NOT_UPDATED".equals(req.student.getString("error_type"))) {
            req.student.put("error_type", "NONE");
        }
        return submitted();
    }

    static JSONObject settings(State state, String student) {
        JSONObject settings = state.find("remindSettings", "student", student);
        if (settings == null) {
            settings = new JSONObject(true);
            settings.put("student", student);
            for (int i = 0; i < REMIND_TYPES.size(); i++) {
                settings.put(REMIND_TYPES.get(i), REMIND_DEFAULTS[i]);
            }
            state.list("remindSettings").add(settings);
        }
        return settings;
    }

    static JSONObject submitted() {
        JSONObject data = new JSONObject();
        data.put("submit", true);
        return data;
    }
}
