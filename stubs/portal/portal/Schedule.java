/*
 * Stand-in for the school's portal server (not the real one). Booked and taken lessons: the lists, the classroom link, rescheduling, class videos, lesson ratings and the teacher's feedback.
 */
package portal;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lessons are the seed's "lessons" (status BOOKED, TAKEN or CANCELLED; Booking marks a reported
 * absence as CANCELLED with "absence" true). The time zone is Booking's setting, textbooks are
 * Account's "materials". Ratings of lessons are kept in "lessonRates", the teacher's feedback is
 * "teacherEvaluations", class recordings "classVideos" and teachers' contacts "teacherContacts".
 */
public class Schedule {
    static final long MINUTE = 60000L;
    static final long DAY = 1440 * MINUTE;
    /** Rows of the taken list a page. */
    static final int PAGE = 5;
    /** A taken lesson can be rated, and its rating edited, for this long after its start. */
    static final long RATE_PERIOD = 7 * DAY;
    /** The classroom opens this long before the start and closes at the end of the lesson. */
    static final long CLASSROOM_OPENS = 10 * MINUTE;

    private static PortalServer portal;

    static void register(PortalServer server) {
        portal = server;
        server.route("/api/myacct/schedule/listbooked.do", true, Schedule::booked);
        server.route("/api/myacct/schedule/getLoginLinkedUrl.do", true, Schedule::classroom);
        server.route("/api/myacct/schedule/handleRescheduleLesson.do", true, Schedule::reschedule);
        server.route("/api/myacct/schedule/scheduleList.do", true, Schedule::taken);
        server.route("/api/myacct/schedule/getLessonWebcastUrl.do", true, Schedule::video);
        server.route("/api/myacct/schedule/getLessonCommentInfo.do", true, Schedule::rating);
        server.route("/api/myacct/schedule/saveOrUpdateLessonRate.do", true, Schedule::rate);
        server.route("/api/myacct/schedule/showEvaluationFromTeacher.do", true, Schedule::feedback);
    }

    /** The student's lessons, in time order. */
    static List<JSONObject> lessons(Req req) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : req.state.list("lessons")) {
            JSONObject lesson = (JSONObject) o;
            if (req.student.getString("id").equals(lesson.getString("student"))) {
                list.add(lesson);
            }
        }
        list.sort((a, b) -> Long.compare(a.getLongValue("time"), b.getLongValue("time")));
        return list;
    }

    /** One of the student's lessons by id, or null. */
    static JSONObject lesson(Req req, String lessonId) {
        JSONObject lesson = req.state.find("lessons", "lessonId", lessonId);
        return lesson != null && req.student.getString("id").equals(lesson.getString("student")) ? lesson : null;
    }

    static long end(JSONObject lesson) {
        return lesson.getLongValue("time") + lesson.getIntValue("duration") * MINUTE;
    }

    static boolean absence(JSONObject lesson) {
        return "CANCELLED".equals(lesson.getString("status")) && lesson.getBooleanValue("absence");
    }

    /** A time in the student's zone (Booking's setting). */
    static String format(Req req, long time, String pattern) {
        return DateTimeFormatter.ofPattern(pattern, Locale.US)
                .format(Instant.ofEpochMilli(time).atZone(Booking.zone(req.state, req.student.getString("id"))));
    }

    /** The teacher's picture from Teachers' profiles, "" when there is none. */
    static String picture(Req req, JSONObject lesson) {
        JSONObject profile = req.state.find("teacherProfiles", "teacherId", lesson.getString("teacherId"));
        return profile == null ? "" : portal.fileUrl(profile.getString("picture"));
    }

    static String teacherName(Req req, JSONObject lesson) {
        JSONObject teacher = Booking.teacher(req.state, lesson.getString("teacherId"));
        return teacher == null ? lesson.getString("teacherId") : teacher.getString("name");
    }

    /** The fields both lists share. */
    static JSONObject row(Req req, JSONObject lesson) {
        String teacherId = lesson.getString("teacherId");
        JSONObject account = req.state.find("accounts", "accountId", lesson.getString("accountId"));
        JSONArray books = Account.materialsOf(req.state, lesson.getString("lessonId"));
        long now = System.currentTimeMillis();
        JSONObject row = new JSONObject(true);
        row.put("lessonId", lesson.getString("lessonId"));
        row.put("teacherId", teacherId);
        row.put("aesTeacherId", Teachers.aesId(teacherId));
        row.put("productName", account == null ? "" : account.getString("packageName"));
        row.put("timezoneId", Booking.settings(req.state, req.student.getString("id")).getString("timeZone"));
        row.put("lessonTimeLong", lesson.getLongValue("time"));
        row.put("lessonDuration", lesson.getIntValue("duration"));
        row.put("showJoinClassIn", !Boolean.FALSE.equals(lesson.getBoolean("classIn")));
        row.put("beInClass", "BOOKED".equals(lesson.getString("status"))
                && lesson.getLongValue("time") <= now && now < end(lesson));
        row.put("useWhiteBoardTextbook", !books.isEmpty());
        row.put("listWhiteBoardTextbooks", books);
        return row;
    }

    /** LESSONS_BOOK_LIST: the lessons not over yet, booked or with an absence reported. */
    static Object booked(Req req) {
        JSONArray list = new JSONArray();
        long now = System.currentTimeMillis();
        for (JSONObject lesson : lessons(req)) {
            if (end(lesson) <= now || !("BOOKED".equals(lesson.getString("status")) || absence(lesson))) {
                continue;
            }
            String teacher = teacherName(req, lesson);
            JSONObject contact = req.state.find("teacherContacts", "teacherId", lesson.getString("teacherId"));
            JSONObject row = row(req, lesson);
            row.put("bookingId", lesson.getString("lessonId"));
            row.put("teacher", teacher);
            row.put("status", absence(lesson) ? "Student Absence" : "Booked");
            row.put("timezoneShow", Booking.timeZoneName(req.state, req.student.getString("id")));
            row.put("bookLessonTime", format(req, lesson.getLongValue("time"), "EEE, MMM d HH:mm"));
            row.put("showNewTime", "false");
            row.put("teacherIM", contact == null ? "" : contact.getString("teacherIM"));
            row.put("teacherEmail", contact == null ? "" : contact.getString("teacherEmail"));
            row.put("pictureUrl", picture(req, lesson));
            JSONArray times = new JSONArray();
            for (long time : rescheduleTimes(req, lesson)) {
                JSONObject option = new JSONObject();
                option.put("time", String.valueOf(time));
                option.put("showTime", format(req, time, "EEE, MMM d HH:mm"));
                times.add(option);
            }
            row.put("changeTimesSelectMap", times);
            list.add(row);
        }
        JSONObject data = new JSONObject();
        data.put("listLessons", list);
        return data;
    }

    /**
     * The times a booked lesson can move to: up to three, at the same hour on the next seven
     * days, when the teacher is free then (Booking's free hours) and the student has no lesson.
     * None within 24 hours of the start.
     */
    static List<Long> rescheduleTimes(Req req, JSONObject lesson) {
        List<Long> times = new ArrayList<>();
        long time = lesson.getLongValue("time");
        JSONObject teacher = Booking.teacher(req.state, lesson.getString("teacherId"));
        if (!"BOOKED".equals(lesson.getString("status")) || time - System.currentTimeMillis() < DAY || teacher == null) {
            return times;
        }
        for (int days = 1; days <= 7 && times.size() < 3; days++) {
            long start = time + days * DAY;
            boolean free = Booking.bookable(req.state, teacher, start);
            for (JSONObject other : lessons(req)) {
                free &= !(Booking.active(other) && Booking.overlaps(other, start));
            }
            if (free) {
                times.add(start);
            }
        }
        return times;
    }

    /** CLASSIN_URL: the classroom link while the classroom is open, else "" (the app then opens ClassIn itself). */
    static Object classroom(Req req) {
        JSONObject lesson = lesson(req, req.param("lessonId"));
        if (lesson == null) {
            return Reply.refuse(Reply.BAD_REQUEST, "no such lesson");
        }
        long now = System.currentTimeMillis();
        boolean open = "BOOKED".equals(lesson.getString("status"))
                && lesson.getLongValue("time") - CLASSROOM_OPENS <= now && now < end(lesson);
        JSONObject data = new JSONObject();
        data.put("partnerUrl", open ? "https://classroom.school-portal.example/enter?lesson=" + lesson.getString("lessonId") : "");
        return data;
    }

    /** RESCHEDULE_LESSON: moves a booked lesson to one of its offered times. */
    static Object reschedule(Req req) {
        JSONObject lesson = lesson(req, req.param("lessonId"));
        if (lesson == null) {
            return Reply.refuse(Reply.BAD_REQUEST, "no such lesson");
        }
        long time;
        try {
            time = Long.parseLong(req.param("rescheduleTime"));
        } catch (NumberFormatException e) {
            return Reply.refuse(Reply.BAD_REQUEST, "no time");
        }
        if (!rescheduleTimes(req, lesson).contains(time)) {
            return Reply.refuse(Reply.BAD_REQUEST, "that time is not offered");
        }
        lesson.put("time", time);
        JSONObject data = new JSONObject();
        data.put("submit", true);
        return data;
    }

    static JSONObject rateOf(Req req, String lessonId) {
        for (Object o : req.state.list("lessonRates")) {
            JSONObject rate = (JSONObject) o;
            if (lessonId.equals(rate.getString("lessonId")) && req.student.getString("id").equals(rate.getString("student"))) {
                return rate;
            }
        }
        return null;
    }

    /** Replies on the student's rating of a lesson, in the comment list the teachers' area keeps. */
    static int replies(Req req, String lessonId) {
        int count = 0;
        for (Object o : req.state.list("comments")) {
            JSONObject comment = (JSONObject) o;
            if (lessonId.equals(comment.getString("sourceId")) && "lesson_student_rate_reply".equals(comment.getString("type"))) {
                count++;
            }
        }
        return count;
    }

    /** LESSONS_TAKEN_LIST: lessons that have started, newest first, PAGE rows from offset. */
    static Object taken(Req req) {
        List<JSONObject> started = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (JSONObject lesson : lessons(req)) {
            if (lesson.getLongValue("time") <= now) {
                started.add(0, lesson);
            }
        }
        int offset = Math.max(0, req.intParam("offset", 0));
        JSONArray list = new JSONArray();
        for (int i = offset; i < started.size() && i < offset + PAGE; i++) {
            list.add(takenRow(req, started.get(i), now));
        }
        JSONObject data = new JSONObject();
        data.put("lessonList", list);
        data.put("offset", offset + list.size());
        return data;
    }

    static JSONObject takenRow(Req req, JSONObject lesson, long now) {
        String id = lesson.getString("lessonId");
        String status = lesson.getString("status");
        boolean taken = "TAKEN".equals(status);
        long time = lesson.getLongValue("time");
        JSONObject feedback = req.state.find("teacherEvaluations", "lessonId", id);
        JSONObject rate = rateOf(req, id);
        JSONObject row = row(req, lesson);
        row.put("status", taken ? "Completed" : absence(lesson) ? "Student Absence"
                : "CANCELLED".equals(status) ? "Cancelled" : "In Progress");
        row.put("complete", taken);
        row.put("takenLessonTime", format(req, time, "EEE, MMM d HH:mm"));
        row.put("lessonTimeHour", format(req, time, "HH:mm"));
        row.put("lessonTimeDay", format(req, time, "EEE, MMM d"));
        row.put("teacherName", teacherName(req, lesson));
        row.put("teacherPic", picture(req, lesson));
        row.put("encryteacherId", Teachers.aesId(lesson.getString("teacherId")));
        row.put("studentId", req.student.getString("studentId"));
        row.put("showClassInWebcastUrl", taken && row.getBooleanValue("showJoinClassIn"));
        row.put("classinWebcastUrl", "");
        row.put("teacherRateStudent", feedback == null ? 0f : feedback.getFloatValue("teacherRate"));
        row.put("showEvaluationFromTeacher", feedback != null ? "View Comments" : taken ? "Pending" : "Not Applicable");
        boolean summary = req.state.find("lessonSummaries", "lessonId", id) != null;
        row.put("showLessonSummary", summary ? "View" : "Not yet");
        row.put("showLessonSummaryOfMobile", summary ? "" : "The teacher has not written it yet");
        boolean open = taken && now < time + RATE_PERIOD;
        row.put("rateStatus", rate != null ? "View Comments" : open ? "Rate Now" : "Expired");
        row.put("expireTime", "Rate by " + format(req, time + RATE_PERIOD, "MMM d HH:mm"));
        row.put("rate", rate == null ? 0f : rate.getFloatValue("rate"));
        row.put("comments", rate == null ? "" : rate.getString("comments"));
        row.put("commentsExist", rate != null && !rate.getString("comments").isEmpty());
        row.put("commentsCount", replies(req, id));
        row.put("canEditRateStar", rate != null && open);
        row.put("encryId", rate == null ? "" : rate.getString("id"));
        return row;
    }

    /** LESSON_WEBURL: the recording of a taken lesson, "" when there is none. */
    static Object video(Req req) {
        JSONObject lesson = lesson(req, req.param("lessonId"));
        if (lesson == null) {
            return Reply.refuse(Reply.BAD_REQUEST, "no such lesson");
        }
        JSONObject video = req.state.find("classVideos", "lessonId", lesson.getString("lessonId"));
        JSONObject data = new JSONObject();
        data.put("classinWebcastUrl", video == null ? "" : portal.fileUrl(video.getString("fileName")));
        return data;
    }

    /** LESSONS_COMMENT: the student's rating of a lesson, verify false when there is none yet. */
    static Object rating(Req req) {
        JSONObject lesson = lesson(req, req.param("lessonId"));
        if (lesson == null) {
            return Reply.refuse(Reply.BAD_REQUEST, "no such lesson");
        }
        JSONObject rate = rateOf(req, lesson.getString("lessonId"));
        JSONObject data = new JSONObject();
        data.put("verify", rate != null);
        data.put("rate", rate == null ? 0 : rate.getIntValue("rate"));
        data.put("comments", rate == null ? "" : rate.getString("comments"));
        data.put("complaintsComments", rate == null ? "" : rate.getString("complaintsComments"));
        data.put("teacherAttendance", rate == null ? -1 : rate.getIntValue("teacherAttendance"));
        return data;
    }

    /**
     * RATE_LESSONS: rates a taken lesson ("rate_now") or changes the rating ("edit") within the
     * rating period. A rating below 4 needs the complaint; an attendance problem once given stays.
     */
    static Object rate(Req req) {
        JSONObject lesson = lesson(req, req.param("param_rateLessonId"));
        if (lesson == null || !"TAKEN".equals(lesson.getString("status"))) {
            return Reply.refuse(Reply.BAD_REQUEST, "no such taken lesson");
        }
        if (System.currentTimeMillis() >= lesson.getLongValue("time") + RATE_PERIOD) {
            return Reply.refuse(Reply.BAD_REQUEST, "rating period is over");
        }
        int stars;
        try {
            stars = Math.round(Float.parseFloat(req.param("rate")));
        } catch (NumberFormatException e) {
            stars = 0;
        }
        if (stars < 1 || stars > 5) {
            return Reply.refuse(Reply.BAD_REQUEST, "rate 1 to 5 stars");
        }
        if (stars < 4 && req.param("complaintsComments").trim().isEmpty()) {
            return Reply.refuse(Reply.BAD_REQUEST, "say what went wrong");
        }
        JSONObject rate = rateOf(req, lesson.getString("lessonId"));
        boolean edit = "edit".equals(req.param("param_rate_type"));
        if (edit != (rate != null)) {
            return Reply.refuse(Reply.BAD_REQUEST, edit ? "not rated yet" : "already rated");
        }
        if (rate == null) {
            rate = new JSONObject(true);
            rate.put("id", req.state.newId());
            rate.put("lessonId", lesson.getString("lessonId"));
            rate.put("student", req.student.getString("id"));
            rate.put("teacherId", lesson.getString("teacherId"));
            rate.put("teacherAttendance", -1);
            req.state.list("lessonRates").add(rate);
        }
        rate.put("rate", stars);
        rate.put("comments", req.param("comments"));
        rate.put("complaintsComments", stars < 4 ? req.param("complaintsComments") : "");
        rate.put("createTime", System.currentTimeMillis());
        if (rate.getIntValue("teacherAttendance") <= 0) {
            rate.put("teacherAttendance", req.intParam("teacherAttendance", -1));
        }
        JSONObject data = new JSONObject();
        data.put("submit", true);
        return data;
    }

    /** EVALUATION_FROM_TEACHER: the teacher's scores and comment on a taken lesson. */
    static Object feedback(Req req) {
        JSONObject lesson = lesson(req, req.param("lessonId"));
        JSONObject feedback = lesson == null ? null : req.state.find("teacherEvaluations", "lessonId", lesson.getString("lessonId"));
        if (feedback == null) {
            return Reply.refuse(Reply.BAD_REQUEST, "no feedback on this lesson");
        }
        JSONObject data = new JSONObject(true);
        data.putAll(feedback);
        data.remove("lessonId");
        return data;
    }
}
