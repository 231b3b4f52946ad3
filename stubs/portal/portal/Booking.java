/*
 * Stand-in for the school's portal server (not the real one). Booking lessons: service plans, the weekly grid, free teachers, bookings and cancelling, time zone and 12/24-hour display, the teacher list, scheduling feedback.
 *
 * Its data, beside the shared "teachers", "accounts" and "lessons" of seed.json (and what
 * Teachers keeps: follows, scores, pictures):
 *   bookingTeachers  {teacherId, days [0 = Sunday .. 6], hours [0..23]}: when a teacher is free,
 *                    in the school's zone (SCHOOL_ZONE); a teacher without a record is never free
 *   bookingPlans     {accountId, maxPerWeek, maxPerDay, totalPoint, start, end}: a plan's limits,
 *                    its points (lessons) and its period
 *   bookingSettings  {student, timeZone, is24Hour}: the student's zone and clock (made on first use)
 *   timeZones        {key, value}: the zone names, as in the app's time-zone-select.json
 * Lessons it books get the shared record shape plus "method"; cancelling sets status CANCELLED
 * and adds "cancelType" ("1" within 24 hours, "2" absence reported, "-1" earlier) and "absence".
 */
package portal;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class Booking {
    /** The zone of the teachers' free hours and of a student who has not chosen one. */
    static final ZoneId SCHOOL_ZONE = ZoneId.of("Asia/Shanghai");
    static final long HOUR = 3600000L;
    /** Weeks offered for booking, from the current one. */
    static final int WEEKS = 4;
    /** Teachers per page of the teacher list. */
    static final int TEACHER_PAGE = 2;
    /** Cancellations within 24 hours a student may make; after that only an absence report. */
    static final int LATE_CANCELS = 3;
    /** A slot or booking the request names is not free (any more). */
    static final String NOT_FREE = "300001";
    /** The booking would pass the plan's week or day limit or its points. */
    static final String OVER_LIMIT = "300002";

    private static final Locale EN = Locale.US;
    private static PortalServer portal;

    static void register(PortalServer server) {
        portal = server;
        server.route("/api/myacct/manager/showStudentInfoByCurriculaVariable.do", true, Booking::studentInfo);
        server.route("/api/myacct/lesson/loadScheduleTableForWeek.do", true, Booking::week);
        server.route("/api/myacct/lesson/listAvailableTeacher.do", true, Booking::availableTeachers);
        server.route("/api/myacct/lesson/handleLessonBookingAjax.do", true, Booking::book);
        server.route("/api/myacct/lesson/checkedCancelBooking.do", true, Booking::checkCancel);
        server.route("/api/myacct/lesson/cancelBooking.do", true, Booking::cancel);
        server.route("/api/myacct/manager/changeStudentTimeZone.do", true, Booking::changeTimeZone);
        server.route("/api/myacct/manager/changeStudentStudyInfoServiceIs24Hour.do", true, Booking::change24Hour);
        server.route("/api/myacct/lesson/listByTeacher.do", true, Booking::byTeacher);
        server.route("/api/myacct/manager/scheduleLessonQuestion.do", true, Booking::lessonBack);
    }

    /** STUDENT_INFOR: the plans, the current plan and the weeks that can be booked. */
    static Object studentInfo(Req req) {
        String student = req.student.getString("id");
        List<JSONObject> accounts = accounts(req.state, student);
        JSONObject current = account(req.state, student, req.param("accountId"));
        if (current == null && !accounts.isEmpty()) {
            current = accounts.get(0);
        }
        ZoneId zone = zone(req.state, student);
        JSONArray plans = new JSONArray();
        JSONArray others = new JSONArray();
        for (JSONObject account : accounts) {
            plans.add(plan(account));
            if (account != current && usable(req.state, account)) {
                others.add(plan(account));
            }
        }
        JSONArray weeks = new JSONArray();
        ZonedDateTime start = weekStart(System.currentTimeMillis(), zone);
        DateTimeFormatter day = DateTimeFormatter.ofPattern("MMM d", EN);
        for (int i = 0; i < WEEKS; i++) {
            ZonedDateTime from = start.plusWeeks(i);
            JSONObject week = new JSONObject(true);
            week.put("linkShow", day.format(from) + " - " + day.format(from.plusDays(6)));
            week.put("startTime", from.toInstant().toEpochMilli());
            weeks.add(week);
        }
        JSONObject expired = new JSONObject(true);
        expired.put("haveAvailablePackage", !others.isEmpty());
        expired.put("availablePackages", others);
        JSONObject data = new JSONObject(true);
        data.put("servicePlans", plans);
        data.put("studentCouseSelect", weeks);
        data.put("accountId", current == null ? "" : current.getString("accountId"));
        data.put("strategyType", current == null ? "" : strategy(current));
        data.put("is24Hour", settings(req.state, student).getBooleanValue("is24Hour"));
        data.put("timeZoneName", timeZoneName(req.state, student));
        data.put("packageExpiredData", expired);
        return data;
    }

    /**
     * LOAD_LESSON: one week of one plan, a row per hour and a cell per day (Sunday first). With a
     * teacherId (plain or AES), cells where that teacher is free are marked for that teacher.
     */
    static Object week(Req req) {
        String student = req.student.getString("id");
        JSONObject account = account(req.state, student, req.param("accountId"));
        if (account == null) {
            return Reply.refuse(Reply.BAD_REQUEST, "no such service plan");
        }
        JSONObject chosen = req.param("teacherId").isEmpty() ? null : teacher(req.state, req.param("teacherId"));
        ZoneId zone = zone(req.state, student);
        boolean is24 = settings(req.state, student).getBooleanValue("is24Hour");
        long date = parseLong(req.param("date"), System.currentTimeMillis());
        ZonedDateTime start = weekStart(date, zone);
        JSONObject plan = planData(req.state, account);
        long now = System.currentTimeMillis();

        JSONArray hours = new JSONArray();
        JSONArray table = new JSONArray();
        for (int h = 0; h < 24; h++) {
            hours.add(hourLabel(h, is24));
            JSONArray row = new JSONArray();
            for (int d = 0; d < 7; d++) {
                ZonedDateTime slot = start.plusDays(d).withHour(h);
                long t = slot.toInstant().toEpochMilli();
                JSONObject cell = new JSONObject(true);
                cell.put("lessonWeek_st", d == 0 ? 7 : d);
                cell.put("lessonTime", t);
                cell.put("lessontimeFormat", format(t, zone, is24));
                cell.put("lessonHour_st", hourLabel(h, is24));
                boolean mine = false;
                int status;
                JSONObject lesson = lessonAt(req.state, student, t);
                if (lesson != null) {
                    status = "TAKEN".equals(lesson.getString("status")) ? 4 : 3;
                    cell.put("lesson", lessonCell(req.state, lesson, zone, is24));
                } else if (t < now + HOUR) {
                    status = 5;
                } else if (t < plan.getLongValue("start") || t >= plan.getLongValue("end")) {
                    status = 6;
                } else {
                    mine = chosen != null && bookable(req.state, chosen, t);
                    status = mine || !freeTeachers(req.state, t).isEmpty() ? 2 : 0;
                }
                cell.put("status", status);
                cell.put("canSelect", status == 2);
                cell.put("canCancel", status == 3 && lesson.getLongValue("time") > now);
                cell.put("chooseBookingLessonTeacher", mine);
                row.add(cell);
            }
            table.add(row);
        }
        DateTimeFormatter month = DateTimeFormatter.ofPattern("MMM", EN);
        String first = month.format(start);
        String last = month.format(start.plusDays(6));
        JSONObject days = new JSONObject(true);
        String[] names = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
        for (int d = 0; d < 7; d++) {
            days.put(names[d], DateTimeFormatter.ofPattern("M/d", EN).format(start.plusDays(d)));
        }
        int total = plan.getIntValue("totalPoint");
        JSONObject data = new JSONObject(true);
        data.put("hourList", hours);
        data.put("monthWeek", first.equals(last) ? first : first + "-" + last);
        data.put("dayMap", days);
        data.put("teacher", chosen != null);
        data.put("totalPoint", total);
        data.put("elsePoint", total - used(req.state, account.getString("accountId")));
        data.put("totalMaxLessonsPerWeek", plan.getIntValue("maxPerWeek"));
        data.put("totalMaxLessonsPerDay", plan.getIntValue("maxPerDay"));
        data.put("accountStartTime_st", date(plan.getLongValue("start"), zone));
        data.put("accountEndTime_st", date(plan.getLongValue("end"), zone));
        data.put("scheduleTable", table);
        return data;
    }

    /** AVAILABLE_TEACHER: the teachers free at lessonTime. */
    static Object availableTeachers(Req req) {
        String student = req.student.getString("id");
        long t = parseLong(req.param("lessonTime"), -1);
        JSONArray list = new JSONArray();
        if (t > System.currentTimeMillis() + HOUR) {
            for (JSONObject teacher : freeTeachers(req.state, t)) {
                list.add(teacherBean(req.state, student, teacher));
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("listTeacher", list);
        return data;
    }

    /**
     * COURSE_SELECTION: books every "time-teacherId" of chosedBookings on the plan, or none when
     * one slot is not free or the plan's week or day limit or its points would be passed.
     */
    static Object book(Req req) {
        String student = req.student.getString("id");
        JSONObject account = account(req.state, student, req.param("accountId"));
        if (account == null || req.param("chosedBookings").isEmpty()) {
            return Reply.refuse(Reply.BAD_REQUEST, "no service plan or no lessons");
        }
        String accountId = account.getString("accountId");
        JSONObject plan = planData(req.state, account);
        ZoneId zone = zone(req.state, student);
        List<JSONObject> made = new ArrayList<>();
        for (String pick : req.param("chosedBookings").split(",")) {
            int dash = pick.indexOf('-');
            long t = dash < 1 ? -1 : parseLong(pick.substring(0, dash), -1);
            JSONObject teacher = dash < 1 ? null : teacher(req.state, pick.substring(dash + 1).trim());
            if (teacher == null || !bookable(req.state, teacher, t) || lessonAt(req.state, student, t) != null
                    || t < plan.getLongValue("start") || t >= plan.getLongValue("end")
                    || made.stream().anyMatch(l -> l.getLongValue("time") == t)) {
                return Reply.refuse(NOT_FREE, "the lesson at " + format(t, zone, true) + " can no longer be booked");
            }
            JSONObject lesson = new JSONObject(true);
            lesson.put("lessonId", "L" + req.state.newId());
            lesson.put("student", student);
            lesson.put("teacherId", teacher.getString("teacherId"));
            lesson.put("accountId", accountId);
            lesson.put("time", t);
            lesson.put("duration", 25);
            lesson.put("status", "BOOKED");
            lesson.put("method", req.param("method"));
            made.add(lesson);
        }
        for (JSONObject lesson : made) {
            ZonedDateTime week = weekStart(lesson.getLongValue("time"), zone);
            ZonedDateTime day = Instant.ofEpochMilli(lesson.getLongValue("time")).atZone(zone).truncatedTo(ChronoUnit.DAYS);
            if (count(req.state, accountId, made, week, week.plusWeeks(1)) > plan.getIntValue("maxPerWeek")
                    || count(req.state, accountId, made, day, day.plusDays(1)) > plan.getIntValue("maxPerDay")) {
                return Reply.refuse(OVER_LIMIT, "more lessons than the plan allows");
            }
        }
        if (pointSensitive(account) && used(req.state, accountId) + made.size() > plan.getIntValue("totalPoint")) {
            return Reply.refuse(OVER_LIMIT, "not enough points");
        }
        req.state.list("lessons").addAll(made);
        JSONObject data = new JSONObject(true);
        data.put("submit", true);
        return data;
    }

    /**
     * CANCEL_BOOKED: how a booked lesson can be cancelled. cancelCourseType 3: it has started or
     * is not booked, so it cannot; 1: within 24 hours, cancelCourseCount earlier such cancels;
     * 2: within 24 hours with no such cancels left, so only an absence report; 0: earlier.
     */
    static Object checkCancel(Req req) {
        String student = req.student.getString("id");
        JSONObject lesson = ownLesson(req, student);
        if (lesson == null) {
            return Reply.refuse(Reply.BAD_REQUEST, "no such lesson");
        }
        JSONObject data = new JSONObject(true);
        data.put("cancelCourseType", cancelType(req.state, student, lesson));
        data.put("cancelCourseCount", lateCancels(req.state, student));
        return data;
    }

    /** SUBMIT_CANCEL: cancels (types 1 and -1) or reports an absence (type 2) for a booked lesson. */
    static Object cancel(Req req) {
        String student = req.student.getString("id");
        JSONObject lesson = ownLesson(req, student);
        String type = req.param("cancelCourseType");
        int allowed = lesson == null ? 3 : cancelType(req.state, student, lesson);
        if (allowed == 3 || !type.equals(allowed == 0 ? "-1" : String.valueOf(allowed))) {
            return Reply.refuse(NOT_FREE, "this lesson cannot be cancelled that way");
        }
        lesson.put("status", "CANCELLED");
        lesson.put("cancelType", type);
        lesson.put("absence", "2".equals(type));
        JSONObject data = new JSONObject(true);
        data.put("submit", true);
        return data;
    }

    /** CHANGE_TIMEZONE: sets the student's zone to the key of time-zone-select.json. */
    static Object changeTimeZone(Req req) {
        if (req.param("timeZone").isEmpty()) {
            return Reply.refuse(Reply.BAD_REQUEST, "no time zone");
        }
        String student = req.student.getString("id");
        settings(req.state, student).put("timeZone", req.param("timeZone"));
        JSONObject data = new JSONObject(true);
        data.put("submit", true);
        data.put("timeZoneName", timeZoneName(req.state, student));
        return data;
    }

    /** CHANGE_24HOUR: switches the student's clock between 24 and 12 hours. */
    static Object change24Hour(Req req) {
        JSONObject settings = settings(req.state, req.student.getString("id"));
        settings.put("is24Hour", !settings.getBooleanValue("is24Hour"));
        JSONObject data = new JSONObject(true);
        data.put("submit", true);
        data.put("is24Hour", settings.getBooleanValue("is24Hour"));
        return data;
    }

    /**
     * BY_TEACHER: a page of teachers from startIndex whose name holds keywordName, narrowed by
     * every filter of listTypeArray (availableTeachers, followingTeachers, havingLessonTeachers).
     */
    static Object byTeacher(Req req) {
        String student = req.student.getString("id");
        String keyword = req.param("keywordName").trim().toLowerCase(EN);
        List<String> types = Arrays.asList(req.param("listTypeArray").split(","));
        List<JSONObject> found = new ArrayList<>();
        for (Object o : req.state.list("teachers")) {
            JSONObject teacher = (JSONObject) o;
            String id = teacher.getString("teacherId");
            if ((keyword.isEmpty() || teacher.getString("name").toLowerCase(EN).contains(keyword))
                    && (!types.contains("availableTeachers") || hasFreeHours(req.state, id))
                    && (!types.contains("followingTeachers") || Teachers.isFollowing(req.state, student, id))
                    && (!types.contains("havingLessonTeachers") || Teachers.lessonsTogether(req.state, student, id) > 0)) {
                found.add(teacher);
            }
        }
        int start = Math.max(0, Math.min(req.intParam("startIndex", 0), found.size()));
        JSONArray page = new JSONArray();
        for (JSONObject teacher : found.subList(start, Math.min(found.size(), start + TEACHER_PAGE))) {
            page.add(teacherBean(req.state, student, teacher));
        }
        JSONObject data = new JSONObject(true);
        data.put("startIndex", start + page.size());
        data.put("listTeachers", page);
        return data;
    }

    // ---- the student's settings, usable by the other areas

    /** The student's booking settings: zone key and clock. */
    public static JSONObject settings(State state, String student) {
        JSONObject settings = state.find("bookingSettings", "student", student);
        if (settings == null) {
            settings = new JSONObject(true);
            settings.put("student", student);
            settings.put("timeZone", SCHOOL_ZONE.getId());
            settings.put("is24Hour", true);
            state.list("bookingSettings").add(settings);
        }
        return settings;
    }

    /** The name of the student's zone, as the app's time-zone-select.json shows it. */
    public static String timeZoneName(State state, String student) {
        String key = settings(state, student).getString("timeZone");
        JSONObject zone = state.find("timeZones", "key", key);
        return zone == null ? key : zone.getString("value");
    }

    static ZoneId zone(State state, String student) {
        try {
            return ZoneId.of(settings(state, student).getString("timeZone"));
        } catch (RuntimeException e) {
            return SCHOOL_ZONE;
        }
    }

    // ---- plans

    static List<JSONObject> accounts(State state, String student) {
        List<JSONObject> accounts = new ArrayList<>();
        for (Object o : state.list("accounts")) {
            if (student.equals(((JSONObject) o).getString("student"))) {
                accounts.add((JSONObject) o);
            }
        }
        return accounts;
    }

    static JSONObject account(State state, String student, String accountId) {
        JSONObject account = state.find("accounts", "accountId", accountId);
        return account != null && student.equals(account.getString("student")) ? account : null;
    }

    static boolean pointSensitive(JSONObject account) {
        return "POINT".equals(account.getString("strategyType"));
    }

    static String strategy(JSONObject account) {
        return pointSensitive(account) ? "point-sensitive" : "package-sensitive";
    }

    static JSONObject plan(JSONObject account) {
        JSONObject plan = new JSONObject(true);
        plan.put("accountId", account.getString("accountId"));
        plan.put("packageName", account.getString("packageName"));
        plan.put("shortShow", account.getString("packageName"));
        plan.put("show", account.getString("packageName"));
        plan.put("step", 0);
        plan.put("strategyType", strategy(account));
        return plan;
    }

    /** The plan's limits, points and period; a plan without a record gets loose defaults. */
    static JSONObject planData(State state, JSONObject account) {
        JSONObject plan = state.find("bookingPlans", "accountId", account.getString("accountId"));
        if (plan == null) {
            plan = new JSONObject();
            plan.put("maxPerWeek", 7);
            plan.put("maxPerDay", 2);
            plan.put("totalPoint", 100);
            plan.put("start", 0L);
            plan.put("end", Long.MAX_VALUE);
        }
        return plan;
    }

    /** A plan still good for booking: not ended and, if it counts points, with points left. */
    static boolean usable(State state, JSONObject account) {
        JSONObject plan = planData(state, account);
        return plan.getLongValue("end") > System.currentTimeMillis()
                && (!pointSensitive(account) || used(state, account.getString("accountId")) < plan.getIntValue("totalPoint"));
    }

    /** Points (lessons) a plan has spent: booked and taken lessons and reported absences. */
    static int used(State state, String accountId) {
        int used = 0;
        for (Object o : state.list("lessons")) {
            JSONObject lesson = (JSONObject) o;
            if (accountId.equals(lesson.getString("accountId")) && (active(lesson) || lesson.getBooleanValue("absence"))) {
                used++;
            }
        }
        return used;
    }

    /** Booked and taken lessons of the plan from..to, counting the new ones too. */
    static int count(State state, String accountId, List<JSONObject> made, ZonedDateTime from, ZonedDateTime to) {
        List<Object> lessons = new ArrayList<>(state.list("lessons"));
        lessons.addAll(made);
        int count = 0;
        for (Object o : lessons) {
            JSONObject lesson = (JSONObject) o;
            long t = lesson.getLongValue("time");
            if (accountId.equals(lesson.getString("accountId")) && active(lesson)
                    && t >= from.toInstant().toEpochMilli() && t < to.toInstant().toEpochMilli()) {
                count++;
            }
        }
        return count;
    }

    // ---- teachers and lessons

    /** A teacher by plain or AES id. */
    static JSONObject teacher(State state, String id) {
        return Teachers.teacher(state, id);
    }

    static boolean hasFreeHours(State state, String teacherId) {
        JSONObject hours = state.find("bookingTeachers", "teacherId", teacherId);
        return hours != null && !hours.getJSONArray("days").isEmpty() && !hours.getJSONArray("hours").isEmpty();
    }

    /** Free at t by the teacher's hours, with no lesson then, and not too soon to book. */
    static boolean bookable(State state, JSONObject teacher, long t) {
        JSONObject hours = state.find("bookingTeachers", "teacherId", teacher.getString("teacherId"));
        if (hours == null || t < System.currentTimeMillis() + HOUR) {
            return false;
        }
        ZonedDateTime at = Instant.ofEpochMilli(t).atZone(SCHOOL_ZONE);
        if (!hours.getJSONArray("days").contains(at.getDayOfWeek().getValue() % 7)
                || !hours.getJSONArray("hours").contains(at.getHour())) {
            return false;
        }
        for (Object o : state.list("lessons")) {
            JSONObject lesson = (JSONObject) o;
            if (teacher.getString("teacherId").equals(lesson.getString("teacherId")) && active(lesson)
                    && overlaps(lesson, t)) {
                return false;
            }
        }
        return true;
    }

    static List<JSONObject> freeTeachers(State state, long t) {
        List<JSONObject> free = new ArrayList<>();
        for (Object o : state.list("teachers")) {
            if (bookable(state, (JSONObject) o, t)) {
                free.add((JSONObject) o);
            }
        }
        return free;
    }

    static boolean active(JSONObject lesson) {
        return "BOOKED".equals(lesson.getString("status")) || "TAKEN".equals(lesson.getString("status"));
    }

    /** Whether the lesson runs during the hour from t. */
    static boolean overlaps(JSONObject lesson, long t) {
        long start = lesson.getLongValue("time");
        return start < t + HOUR && start + lesson.getIntValue("duration") * 60000L > t;
    }

    /** The student's booked or taken lesson starting in the hour from t. */
    static JSONObject lessonAt(State state, String student, long t) {
        for (Object o : state.list("lessons")) {
            JSONObject lesson = (JSONObject) o;
            long start = lesson.getLongValue("time");
            if (student.equals(lesson.getString("student")) && active(lesson) && start >= t && start < t + HOUR) {
                return lesson;
            }
        }
        return null;
    }

    static JSONObject lessonCell(State state, JSONObject lesson, ZoneId zone, boolean is24) {
        JSONObject teacher = teacher(state, lesson.getString("teacherId"));
        JSONObject cell = new JSONObject(true);
        cell.put("lessonId", lesson.getString("lessonId"));
        cell.put("lessonTeacher", lesson.getString("teacherId"));
        cell.put("lessonTeacherName", teacher == null ? lesson.getString("teacherId") : teacher.getString("name"));
        cell.put("lessonTime", lesson.getLongValue("time"));
        cell.put("lessonTimeFormat", format(lesson.getLongValue("time"), zone, is24));
        cell.put("lessonAccountId", lesson.getString("accountId"));
        cell.put("lessonStatus", "TAKEN".equals(lesson.getString("status")) ? 2 : 1);
        return cell;
    }

    static JSONObject ownLesson(Req req, String student) {
        JSONObject lesson = req.state.find("lessons", "lessonId", req.param("bookingId"));
        return lesson != null && student.equals(lesson.getString("student")) ? lesson : null;
    }

    static int cancelType(State state, String student, JSONObject lesson) {
        long left = lesson.getLongValue("time") - System.currentTimeMillis();
        if (!"BOOKED".equals(lesson.getString("status")) || left <= 0) {
            return 3;
        }
        if (left < 24 * HOUR) {
            return lateCancels(state, student) >= LATE_CANCELS ? 2 : 1;
        }
        return 0;
    }

    /** The student's cancellations within 24 hours of the lesson. */
    static int lateCancels(State state, String student) {
        int count = 0;
        for (Object o : state.list("lessons")) {
            JSONObject lesson = (JSONObject) o;
            if (student.equals(lesson.getString("student")) && "1".equals(lesson.getString("cancelType"))) {
                count++;
            }
        }
        return count;
    }

    /** A teacher as the app's TeacherBean. */
    static JSONObject teacherBean(State state, String student, JSONObject teacher) {
        String id = teacher.getString("teacherId");
        JSONObject profile = state.find("teacherProfiles", "teacherId", id);
        boolean following = Teachers.isFollowing(state, student, id);
        double score = Teachers.score(state, id);
        JSONObject bean = new JSONObject(true);
        bean.put("teacherId", id);
        bean.put("aesTeacherId", Teachers.aesId(id));
        bean.put("teacherName", teacher.getString("name"));
        bean.put("firstname", teacher.getString("name"));
        bean.put("pictureUrl", profile == null ? "" : portal.fileUrl(profile.getString("picture")));
        bean.put("score", score);
        bean.put("teacherScore", score);
        bean.put("lessonCounts", Teachers.lessonsTogether(state, student, id));
        bean.put("following", following);
        bean.put("follow", following);
        bean.put("showPrompt", false);
        return bean;
    }

    // ---- times

    /** Sunday 00:00 of the week holding time, in the zone. */
    static ZonedDateTime weekStart(long time, ZoneId zone) {
        ZonedDateTime day = Instant.ofEpochMilli(time).atZone(zone).truncatedTo(ChronoUnit.DAYS);
        return day.minusDays(day.getDayOfWeek().getValue() % 7);
    }

    static String hourLabel(int hour, boolean is24) {
        if (is24) {
            return String.format(EN, "%02d:00", hour);
        }
        return (hour % 12 == 0 ? 12 : hour % 12) + ":00 " + (hour < 12 ? "AM" : "PM");
    }

    static String format(long time, ZoneId zone, boolean is24) {
        return DateTimeFormatter.ofPattern(is24 ? "EEE, MMM d, HH:mm" : "EEE, MMM d, h:mm a", EN)
                .format(Instant.ofEpochMilli(time).atZone(zone));
    }

    static String date(long time, ZoneId zone) {
        return time <= 0 || time == Long.MAX_VALUE ? ""
                : DateTimeFormatter.ofPattern("yyyy-MM-dd", EN).format(Instant.ofEpochMilli(time).atZone(zone));
    }

    static long parseLong(String text, long fallback) {
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** LESSON_BACK: a scheduling problem (applyType, applyMessage), kept in `schedulingFeedback`; empty text is refused. */
    static Object lessonBack(Req req) {
        String message = req.param("applyMessage").trim();
        if (message.isEmpty()) {
            return Reply.refuse(Reply.BAD_REQUEST, "empty feedback");
        }
        JSONObject feedback = new JSONObject();
        feedback.put("student", req.student.getString("id"));
        feedback.put("applyType", req.param("applyType"));
        feedback.put("applyMessage", message);
        feedback.put("time", System.currentTimeMillis());
        req.state.list("schedulingFeedback").add(feedback);
        JSONObject data = new JSONObject();
        data.put("submit", true);
        return data;
    }
}
