/*
 * Stand-in for the school's portal server (not the real one). Teacher profiles, follows, evaluations of teachers and the comments on them.
 *
 * Data: seed.json `teachers` (ids "<short name>.<n>" or "<short name>_<n>"), `teacherProfiles`
 * (pictures, intro video, tags, usual lesson times), `evaluations` (students' reviews of teachers,
 * type teacher_student_rate), the ratings of lessons Schedule keeps in `lessonRates` (shown as
 * lesson_student_rate), `follows` and `comments` (the replies under an evaluation or a lesson,
 * by `student`, a login id). The app compares students by their `studentId` (`creator`).
 */
package portal;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Teachers {
    /** Evaluations per page of TEACHER_EVALUATION, comments per page of loadteachingComments.do. */
    public static final int PAGE = 5;
    /** A reply may answer a comment only below this level (top-level comments are level 1). */
    static final int MAX_REPLY_LEVEL = 3;

    private static PortalServer portal;

    static void register(PortalServer server) {
        portal = server;
        server.route("/api/myacct/teacher/teacherInfo.do", true, Teachers::teacherInfo);
        server.route("/api/myacct/teacher/listTeachingEvaluation.do", true, Teachers::evaluations);
        server.route("/api/myacct/rateteachers/followTeacher.do", true, Teachers::follow);
        server.route("/api/myacct/rateteachers/studentEvaluationTeacher.do", true, Teachers::isComment);
        server.route("/api/myacct/rateteachers/saveStudentEvaluationTeacher.do", true, Teachers::saveEvaluation);
        server.route("/api/myacct/rateteachers/teachingEvaluationDetailsForTeacher.do", true, Teachers::evaluationDetail);
        server.route("/api/myacct/rateteachers/loadteachingComments.do", true, Teachers::comments);
        server.route("/api/myacct/schedule/commitTeacheringComment.do", true, Teachers::addComment);
        server.route("/api/myacct/rateteachers/replyTeacheringComment.do", true, Teachers::reply);
        server.route("/api/myacct/schedule/teachingEvaluationDetailsForLesson.do", true, Teachers::lessonEvaluation);
    }

    // ---- helpers other areas may use ----

    /** The id the app sends as aesTeacherId: an opaque form of the teacher id. */
    public static String aesId(String teacherId) {
        StringBuilder hex = new StringBuilder("enc-");
        for (byte b : teacherId.getBytes(StandardCharsets.UTF_8)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** The teacher record named by a teacher id, its aesId or a record's own aesTeacherId, or null. */
    public static JSONObject teacher(State state, String id) {
        if (id != null && id.matches("enc-([0-9a-f]{2})+")) {
            byte[] bytes = new byte[(id.length() - 4) / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(id.substring(4 + 2 * i, 6 + 2 * i), 16);
            }
            id = new String(bytes, StandardCharsets.UTF_8);
        }
        JSONObject teacher = state.find("teachers", "teacherId", id);
        return teacher != null ? teacher : state.find("teachers", "aesTeacherId", id);
    }

    /** Whether the student (login id) follows the teacher (plain id). */
    public static boolean isFollowing(State state, String student, String teacherId) {
        return follow(state, student, teacherId) != null;
    }

    /** The student's taken lessons with the teacher. */
    public static int lessonsTogether(State state, String student, String teacherId) {
        int n = 0;
        for (Object o : state.list("lessons")) {
            JSONObject lesson = (JSONObject) o;
            if (student.equals(lesson.getString("student")) && teacherId.equals(lesson.getString("teacherId"))
                    && "TAKEN".equals(lesson.getString("status"))) {
                n++;
            }
        }
        return n;
    }

    /** The teacher's score: the mean rating, or -1 when unrated. */
    public static double score(State state, String teacherId) {
        List<JSONObject> all = evaluationsOf(state, teacherId);
        if (all.isEmpty()) {
            return -1;
        }
        double sum = 0;
        for (JSONObject e : all) {
            sum += e.getDoubleValue("rate");
        }
        return Math.round(sum / all.size() * 10) / 10.0;
    }

    // ---- endpoints ----

    /** TEACHER_INFO: the profile header. */
    static Object teacherInfo(Req req) {
        JSONObject teacher = teacher(req.state, req.param("teacherId"));
        if (teacher == null) {
            return Reply.refuse(Reply.BAD_REQUEST, "no such teacher");
        }
        String teacherId = teacher.getString("teacherId");
        String student = req.student.getString("id");
        JSONObject profile = req.state.find("teacherProfiles", "teacherId", teacherId);
        JSONObject data = new JSONObject();
        data.put("teacherId", teacherId);
        data.put("teacherName", teacher.getString("name"));
        data.put("pictureUrl", profile == null ? "" : portal.fileUrl(profile.getString("picture")));
        data.put("vidioUrl", profile == null || profile.getString("video") == null ? "" : portal.fileUrl(profile.getString("video")));
        data.put("vidioCoverUrl", profile == null || profile.getString("cover") == null ? "" : portal.fileUrl(profile.getString("cover")));
        int together = lessonsTogether(req.state, student, teacherId);
        data.put("lessonFlag", together > 0);
        data.put("lessonCounts", together);
        JSONObject follow = follow(req.state, student, teacherId);
        data.put("followStatus", follow != null);
        data.put("studentTeacherId", follow == null ? "" : follow.getString("studentTeacherId"));
        data.put("studentId", studentKey(req.state, student));
        double score = score(req.state, teacherId);
        data.put("score", score);
        data.put("teacherOverallRating3Double", score);
        data.put("teachingType", profile == null ? new JSONArray() : profile.getJSONArray("teachingType"));
        data.put("teachingStyle", profile == null ? new JSONArray() : profile.getJSONArray("teachingStyle"));
        data.put("usuallyLessonTimes", profile == null ? new JSONObject() : profile.getJSONObject("usuallyLessonTimes"));
        data.put("teachingEvaluationCount", evaluationsOf(req.state, teacherId).size());
        data.put("haveContentOffset", 0);
        data.put("noContentOffset", 0);
        data.put("offset", 0);
        data.put("verifyParam", true);
        data.put("selfBooking", true);
        data.put("sortMethod", "recommendedRanking");
        return data;
    }

    /**
     * TEACHER_EVALUATION: one page of the teacher's evaluations. recommendedRanking sends those
     * with text first (best rated first), then those without; the two cursors count what was sent
     * of each. mostRecent sends all by time, newest first, from offset.
     */
    static Object evaluations(Req req) {
        JSONObject teacher = teacher(req.state, req.param("teacherId"));
        if (teacher == null) {
            return Reply.refuse(Reply.BAD_REQUEST, "no such teacher");
        }
        List<JSONObject> all = evaluationsOf(req.state, teacher.getString("teacherId"));
        int have = req.intParam("haveContentOffset", 0);
        int none = req.intParam("noContentOffset", 0);
        int offset = req.intParam("offset", 0);
        List<JSONObject> page = new ArrayList<>();
        if ("mostRecent".equals(req.param("sortMethod"))) {
            all.sort(Comparator.comparingLong((JSONObject e) -> e.getLongValue("createTime")).reversed());
            for (int i = offset; i < all.size() && page.size() < PAGE; i++) {
                page.add(all.get(i));
            }
        } else {
            List<JSONObject> withText = new ArrayList<>();
            List<JSONObject> without = new ArrayList<>();
            for (JSONObject e : all) {
                (hasText(e) ? withText : without).add(e);
            }
            withText.sort(Comparator.comparingDouble((JSONObject e) -> e.getDoubleValue("rate"))
                    .thenComparingLong(e -> e.getLongValue("createTime")).reversed());
            without.sort(Comparator.comparingLong((JSONObject e) -> e.getLongValue("createTime")).reversed());
            for (int i = have; i < withText.size() && page.size() < PAGE; i++) {
                page.add(withText.get(i));
            }
            for (int i = none; i < without.size() && page.size() < PAGE; i++) {
                page.add(without.get(i));
            }
        }
        JSONArray rows = new JSONArray();
        for (JSONObject e : page) {
            if (hasText(e)) {
                have++;
            } else {
                none++;
            }
            JSONObject row = new JSONObject();
            row.put("teachingEvaluationType", e.getString("type"));
            row.put("id", e.getString("id"));
            row.put("lessonId", e.getString("lessonId"));
            row.put("commentsCount", commentsOn(req.state, e.getString("sourceId"), e.getString("replyType")).size());
            row.put("showName", showName(req.state, e.getString("student")));
            row.put("rateDou", e.getDoubleValue("rate"));
            row.put("createTime", format(req, e.getLongValue("createTime")));
            row.put("content", e.getString("content"));
            rows.add(row);
        }
        JSONObject data = new JSONObject();
        data.put("haveContentOffset", have);
        data.put("noContentOffset", none);
        data.put("offset", offset + page.size());
        data.put("contentCount", all.size());
        data.put("listMap", rows);
        return data;
    }

    /** FOLLOW_TEACHER: followTeacher or unFollowTeacher; the follow is kept in `follows`. */
    static Object follow(Req req) {
        JSONObject teacher = teacher(req.state, req.param("teacherId"));
        if (teacher == null) {
            return Reply.refuse(Reply.BAD_REQUEST, "no such teacher");
        }
        String student = req.student.getString("id");
        String teacherId = teacher.getString("teacherId");
        JSONObject follow = follow(req.state, student, teacherId);
        JSONObject data = new JSONObject();
        if ("unFollowTeacher".equals(req.param("action"))) {
            if (follow != null) {
                req.state.list("follows").remove(follow);
            }
            data.put("followStatus", false);
            data.put("studentTeacherId", "");
        } else if ("followTeacher".equals(req.param("action"))) {
            if (follow == null) {
                follow = new JSONObject();
                follow.put("studentTeacherId", "F" + req.state.newId());
                follow.put("student", student);
                follow.put("teacherId", teacherId);
                req.state.list("follows").add(follow);
            }
            data.put("followStatus", true);
            data.put("studentTeacherId", follow.getString("studentTeacherId"));
        } else {
            return Reply.refuse(Reply.BAD_REQUEST, "unknown action");
        }
        data.put("submit", true);
        return data;
    }

    /** IS_COMMENT: whether the student has reviewed the teacher, and that review. */
    static Object isComment(Req req) {
        JSONObject teacher = teacher(req.state, req.param("teacherId"));
        if (teacher == null) {
            return Reply.refuse(Reply.BAD_REQUEST, "no such teacher");
        }
        String student = req.student.getString("id");
        JSONObject review = reviewOf(req.state, student, teacher.getString("teacherId"));
        JSONObject data = new JSONObject();
        data.put("studentEvaluationTeacherFlag", review != null);
        data.put("teacherName", teacher.getString("name"));
        data.put("id", review == null ? "" : review.getString("id"));
        data.put("studentId", studentKey(req.state, student));
        data.put("commentsCount", review == null ? 0 : commentsOn(req.state, review.getString("id"), "teacher_student_rate_reply").size());
        return data;
    }

    /**
     * SUBMIT_COMMENT: a first review (teacherId, content, rate 1-5; only after a lesson with the
     * teacher, once), or with action=additional an addition to one's own review (id, content).
     */
    static Object saveEvaluation(Req req) {
        JSONObject teacher = teacher(req.state, req.param("teacherId"));
        String student = req.student.getString("id");
        String content = req.param("content").trim();
        if (teacher == null || content.isEmpty()) {
            return Reply.refuse(Reply.BAD_REQUEST, "teacher and text are needed");
        }
        String teacherId = teacher.getString("teacherId");
        if ("additional".equals(req.param("action"))) {
            JSONObject review = req.state.find("evaluations", "id", req.param("id"));
            if (review == null || !student.equals(review.getString("student")) || !teacherId.equals(review.getString("teacherId"))) {
                return Reply.refuse(Reply.BAD_REQUEST, "not your review");
            }
            JSONObject addition = new JSONObject();
            addition.put("content", content);
            addition.put("createTime", System.currentTimeMillis());
            JSONArray additions = review.getJSONArray("additions");
            if (additions == null) {
                additions = new JSONArray();
                review.put("additions", additions);
            }
            additions.add(addition);
            JSONObject data = new JSONObject();
            data.put("submit", true);
            data.put("id", review.getString("id"));
            return data;
        }
        double rate;
        try {
            rate = Double.parseDouble(req.param("rate"));
        } catch (NumberFormatException e) {
            rate = 0;
        }
        if (rate < 1 || rate > 5) {
            return Reply.refuse(Reply.BAD_REQUEST, "rate 1 to 5");
        }
        if (lessonsTogether(req.state, student, teacherId) == 0) {
            return Reply.refuse(Reply.BAD_REQUEST, "no lesson with this teacher");
        }
        if (reviewOf(req.state, student, teacherId) != null) {
            return Reply.refuse(Reply.BAD_REQUEST, "already reviewed");
        }
        JSONObject review = new JSONObject();
        review.put("id", "E" + req.state.newId());
        review.put("teacherId", teacherId);
        review.put("student", student);
        review.put("rate", rate);
        review.put("content", content);
        review.put("createTime", System.currentTimeMillis());
        review.put("additions", new JSONArray());
        req.state.list("evaluations").add(review);
        JSONObject data = new JSONObject();
        data.put("submit", true);
        data.put("id", review.getString("id"));
        return data;
    }

    /** EVALUATION_TEACHER: one review with its author's additions (commentMapList). */
    static Object evaluationDetail(Req req) {
        JSONObject review = req.state.find("evaluations", "id", req.param("id"));
        if (review == null) {
            return Reply.refuse(Reply.BAD_REQUEST, "no such review");
        }
        String student = req.student.getString("id");
        int together = lessonsTogether(req.state, student, review.getString("teacherId"));
        JSONObject data = new JSONObject();
        data.put("id", review.getString("id"));
        data.put("studentId", studentKey(req.state, student));
        data.put("creator", studentKey(req.state, review.getString("student")));
        data.put("showName", showName(req.state, review.getString("student")));
        data.put("createTime", format(req, review.getLongValue("createTime")));
        data.put("content", review.getString("content"));
        data.put("rate", review.getDoubleValue("rate"));
        data.put("commentsCount", commentsOn(req.state, review.getString("id"), "teacher_student_rate_reply").size());
        data.put("lessonFlag", together > 0);
        data.put("lessonCount", together);
        JSONArray additions = new JSONArray();
        JSONArray saved = review.getJSONArray("additions");
        for (int i = 0; saved != null && i < saved.size(); i++) {
            JSONObject row = new JSONObject();
            row.put("createTime1", format(req, saved.getJSONObject(i).getLongValue("createTime")));
            row.put("content1", saved.getJSONObject(i).getString("content"));
            additions.add(row);
        }
        data.put("commentMapList", additions);
        return data;
    }

    /**
     * loadteachingComments.do, for TEACHER_COMMENTS, STUDENT_COMMENT and TEACHER_COMMENT: one page
     * of the comments on a source (sourceId: a review id, or a lesson id for the lesson types), by
     * time (desc=true newest first). lessonCount is the reader's lessons with the teacher.
     */
    static Object comments(Req req) {
        String sourceId = req.param("sourceId");
        String type = req.param("type");
        String teacherId = teacherOfSource(req.state, sourceId, type);
        if (teacherId == null) {
            return Reply.refuse(Reply.BAD_REQUEST, "no such source");
        }
        List<JSONObject> all = commentsOn(req.state, sourceId, type);
        Comparator<JSONObject> byTime = Comparator.comparingLong(c -> c.getLongValue("createTime"));
        all.sort("true".equals(req.param("desc")) ? byTime.reversed() : byTime);
        int page = Math.max(1, req.intParam("page", 1));
        JSONArray rows = new JSONArray();
        for (int i = (page - 1) * PAGE; i < all.size() && rows.size() < PAGE; i++) {
            rows.add(row(req, all.get(i)));
        }
        JSONObject data = new JSONObject();
        data.put("listMap", rows);
        data.put("teachingComments", all.size());
        data.put("nowPage", page);
        data.put("lessonCount", lessonsTogether(req.state, req.student.getString("id"), teacherId));
        return data;
    }

    /** TEACHER_LESSON_COMMENT: a top-level comment (parentId -1, level 1). */
    static Object addComment(Req req) {
        return saveComment(req, null);
    }

    /** ADDITIONAL_COMMENTS: a reply to a comment below MAX_REPLY_LEVEL. */
    static Object reply(Req req) {
        JSONObject parent = req.state.find("comments", "id", req.param("parentId"));
        if (parent == null || !req.param("sourceId").equals(parent.getString("sourceId"))
                || !req.param("type").equals(parent.getString("type"))) {
            return Reply.refuse(Reply.BAD_REQUEST, "no such comment");
        }
        if (parent.getIntValue("replyLevel") >= MAX_REPLY_LEVEL) {
            return Reply.refuse(Reply.BAD_REQUEST, "this comment takes no more replies");
        }
        return saveComment(req, parent);
    }

    /** EVALUATION_DETAIL: a student's rating of a lesson (id: the rating's id, else the lesson's rating). */
    static Object lessonEvaluation(Req req) {
        JSONObject rate = req.state.find("lessonRates", "id", req.param("id"));
        if (rate == null) {
            rate = req.state.find("lessonRates", "lessonId", req.param("lessonId"));
        }
        JSONObject lesson = rate == null ? null : req.state.find("lessons", "lessonId", rate.getString("lessonId"));
        if (lesson == null) {
            return Reply.refuse(Reply.BAD_REQUEST, "no such lesson rating");
        }
        String student = req.student.getString("id");
        boolean mine = student.equals(rate.getString("student"));
        // no "id": the app reads this as a CommentBean, whose id is a number
        JSONObject data = new JSONObject();
        data.put("lessonId", lesson.getString("lessonId"));
        data.put("lessonTime", format(req, lesson.getLongValue("time")));
        data.put("showName", showName(req.state, rate.getString("student")));
        data.put("rate", rate.getIntValue("rate"));
        data.put("createTime", format(req, rate.getLongValue("createTime")));
        data.put("content", text(rate.getString("comments")));
        data.put("myselfEvaluation", mine);
        data.put("lessonFlag", lessonsTogether(req.state, student, lesson.getString("teacherId")) > 0);
        data.put("showTeacherAttendance", mine);
        data.put("teacherAttendance", rate.containsKey("teacherAttendance") ? rate.getIntValue("teacherAttendance") : -1);
        return data;
    }

    // ---- internals ----

    private static JSONObject follow(State state, String student, String teacherId) {
        return studentsRecord(state, "follows", student, teacherId);
    }

    private static JSONObject reviewOf(State state, String student, String teacherId) {
        return studentsRecord(state, "evaluations", student, teacherId);
    }

    /** The student's record about the teacher in the list, or null. */
    private static JSONObject studentsRecord(State state, String list, String student, String teacherId) {
        for (Object o : state.list(list)) {
            JSONObject record = (JSONObject) o;
            if (student.equals(record.getString("student")) && teacherId.equals(record.getString("teacherId"))) {
                return record;
            }
        }
        return null;
    }

    /**
     * The teacher's reviews and lesson ratings as one list: type, id, lessonId, student, rate,
     * content, createTime, and the source and type their comments are filed under.
     */
    private static List<JSONObject> evaluationsOf(State state, String teacherId) {
        List<JSONObject> all = new ArrayList<>();
        for (Object o : state.list("evaluations")) {
            JSONObject e = (JSONObject) o;
            if (teacherId.equals(e.getString("teacherId"))) {
                JSONObject item = new JSONObject();
                item.put("type", "teacher_student_rate");
                item.put("id", e.getString("id"));
                item.put("lessonId", "");
                item.put("student", e.getString("student"));
                item.put("rate", e.getDoubleValue("rate"));
                item.put("content", e.getString("content"));
                item.put("createTime", e.getLongValue("createTime"));
                item.put("sourceId", e.getString("id"));
                item.put("replyType", "teacher_student_rate_reply");
                all.add(item);
            }
        }
        for (Object o : state.list("lessonRates")) {
            JSONObject rate = (JSONObject) o;
            if (teacherId.equals(rate.getString("teacherId"))) {
                JSONObject item = new JSONObject();
                item.put("type", "lesson_student_rate");
                item.put("id", rate.getString("id"));
                item.put("lessonId", rate.getString("lessonId"));
                item.put("student", rate.getString("student"));
                item.put("rate", rate.getDoubleValue("rate"));
                item.put("content", text(rate.getString("comments")));
                item.put("createTime", rate.getLongValue("createTime"));
                item.put("sourceId", rate.getString("lessonId"));
                item.put("replyType", "lesson_student_rate_reply");
                all.add(item);
            }
        }
        return all;
    }

    private static String text(String text) {
        return text == null ? "" : text;
    }

    /** How the app names a student in comments: the student's studentId. */
    static String studentKey(State state, String login) {
        JSONObject student = state.find("students", "id", login);
        return student == null || student.getString("studentId") == null ? login : student.getString("studentId");
    }

    private static boolean hasText(JSONObject evaluation) {
        String content = evaluation.getString("content");
        return content != null && !content.trim().isEmpty();
    }

    private static List<JSONObject> commentsOn(State state, String sourceId, String type) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : state.list("comments")) {
            JSONObject c = (JSONObject) o;
            if (c.getString("sourceId").equals(sourceId) && c.getString("type").equals(type)) {
                list.add(c);
            }
        }
        return list;
    }

    /** The teacher a comment source belongs to: a review for teacher_student_rate_reply, else a lesson. */
    private static String teacherOfSource(State state, String sourceId, String type) {
        JSONObject source = "teacher_student_rate_reply".equals(type)
                ? state.find("evaluations", "id", sourceId) : state.find("lessons", "lessonId", sourceId);
        return source == null ? null : source.getString("teacherId");
    }

    private static Object saveComment(Req req, JSONObject parent) {
        String sourceId = req.param("sourceId");
        String type = req.param("type");
        String content = req.param("content").trim();
        if (teacherOfSource(req.state, sourceId, type) == null || content.isEmpty()) {
            return Reply.refuse(Reply.BAD_REQUEST, "source and text are needed");
        }
        JSONObject comment = new JSONObject();
        comment.put("id", Integer.parseInt(req.state.newId()));
        comment.put("sourceId", sourceId);
        comment.put("type", type);
        comment.put("student", req.student.getString("id"));
        comment.put("content", content);
        comment.put("parentId", parent == null ? -1 : parent.getIntValue("id"));
        comment.put("replyLevel", parent == null ? 1 : parent.getIntValue("replyLevel") + 1);
        comment.put("createTime", System.currentTimeMillis());
        req.state.list("comments").add(comment);
        JSONObject data = new JSONObject();
        data.put("submit", true);
        data.put("id", comment.getIntValue("id"));
        return data;
    }

    /** A comment as CommentBean reads it, with its parent as parentteachingComments. */
    private static JSONObject row(Req req, JSONObject c) {
        State state = req.state;
        JSONObject row = new JSONObject();
        row.put("id", c.getIntValue("id"));
        row.put("creator", studentKey(state, c.getString("student")));
        row.put("showName", showName(state, c.getString("student")));
        row.put("createTime", format(req, c.getLongValue("createTime")));
        row.put("content", c.getString("content"));
        row.put("parentId", c.getIntValue("parentId"));
        row.put("replyLevel", c.getIntValue("replyLevel"));
        row.put("type", c.getString("type"));
        JSONObject parent = state.find("comments", "id", c.getString("parentId"));
        if (parent != null) {
            JSONObject p = new JSONObject();
            p.put("createTime", parent.getLongValue("createTime"));
            p.put("creator", studentKey(state, parent.getString("student")));
            p.put("showName", showName(state, parent.getString("student")));
            p.put("content", parent.getString("content"));
            row.put("parentteachingComments", p);
        }
        return row;
    }

    /** A student's name as others see it ("Ben L."), or a teacher's name. */
    static String showName(State state, String who) {
        JSONObject student = state.find("students", "id", who);
        if (student != null) {
            String[] parts = student.getString("name").split(" ");
            return parts.length > 1 ? parts[0] + " " + parts[parts.length - 1].charAt(0) + "." : parts[0];
        }
        JSONObject teacher = teacher(state, who);
        return teacher != null ? teacher.getString("name") : who;
    }

    /** A time as "yyyy-MM-dd HH:mm" in the student's zone. */
    static String format(Req req, long time) {
        return Schedule.format(req, time, "yyyy-MM-dd HH:mm");
    }
}
