/*
 * Stand-in for the school's portal server (not the real one). Screens open to all: the student's own record (USER_INFO), the teacher team, credit score rules, version notes.
 */
package portal;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class Common {
    private static PortalServer portal;

    /** Fields of the app's PersonalInformationBean that are text (the others are ints). */
    private static final String[] PERSONAL_TEXT = {"age", "job", "email", "englishLevel", "firstName",
            "homeTelZoneCode", "homeTel", "liveCountry", "mobile", "mobileZoneCode", "mothertongue",
            "parentTelZoneCode", "parentTel", "parentName", "parentEmail", "skype", "streetAddress",
            "timeZone", "weChat", "workTel", "workTelZoneCode"};

    static void register(PortalServer portal) {
        Common.portal = portal;
        portal.route("/api/myacct/account/personal/show.do", true, Common::userInfo);
        portal.route("/api/myacct/teacher/lingceedAppTeacherInfo.do", false, Common::teachers);
        portal.route("/api/myacct/manager/listReceptionIntegrationRule.do", true, Common::scoreRules);
        portal.route("/api/myacct/managerversion/getVersionInfo.do", false, Common::versions);
    }

    /**
     * The logged-in student's record, with every field its readers use: HomeActivity (routing by
     * error_type and status), PersonalInformationFragment (the form) and the credit score screen.
     */
    static Object userInfo(Req req) {
        JSONObject student = req.student;
        JSONObject data = new JSONObject(true);
        data.put("error_type", text(student, "error_type"));
        data.put("studentId", text(student, "studentId"));
        data.put("studentStatus", text(student, "studentStatus"));
        data.put("ownAccounts", req.state.find("accounts", "student", student.getString("id")) != null);
        data.put("studentTeachingCenter", text(student, "studentTeachingCenter"));
        data.put("checkStudentInformationStatus", text(student, "checkStudentInformationStatus"));
        if (student.containsKey("classinTel")) {
            data.put("classinTel", student.getString("classinTel"));
            data.put("classinTelZoneCode", text(student, "classinTelZoneCode"));
        }
        data.put("creditScore", String.valueOf(creditScore(req.state, student.getString("id"))));
        data.put("personal_information", personal(student));
        return data;
    }

    /**
     * The form's fields: those saved in the student's "personal_information" (by SUBMIT_USER),
     * over defaults taken from the record. Text fields are never null.
     */
    static JSONObject personal(JSONObject student) {
        JSONObject personal = new JSONObject(true);
        for (String key : PERSONAL_TEXT) {
            personal.put(key, "");
        }
        personal.put("firstName", text(student, "name"));
        personal.put("email", text(student, "email"));
        personal.put("englishLevel", "1");
        personal.put("liveCountry", "CN");
        personal.put("mothertongue", "en");
        personal.put("timeZone", student.containsKey("timeZone") ? student.getString("timeZone") : "Asia/Shanghai");
        personal.put("adoptivFamily", 0);
        personal.put("chineseOrigin", 0);
        personal.put("birthMonth", 0);
        personal.put("birthYear", 0);
        JSONObject saved = student.getJSONObject("personal_information");
        if (saved != null) {
            personal.putAll(saved);
        }
        return personal;
    }

    /**
     * 100 points, plus the "normal" rule for each lesson taken and "absenteeism" for each absence,
     * kept within 0..110.
     */
    static float creditScore(State state, String studentId) {
        JSONObject rules = rules(state);
        float score = 100f;
        for (Object o : state.list("lessons")) {
            JSONObject lesson = (JSONObject) o;
            if (!studentId.equals(lesson.getString("student"))) {
                continue;
            }
            if ("TAKEN".equals(lesson.getString("status"))) {
                score += rules.getFloatValue("normal");
            } else if ("ABSENT".equals(lesson.getString("status"))) {
                score += rules.getFloatValue("absenteeism");
            }
        }
        return Math.max(0f, Math.min(110f, score));
    }

    /** The attendance credit rules: "normal", "absenteeism" and one key per rule cell of the screen. */
    static Object scoreRules(Req req) {
        JSONObject data = new JSONObject();
        data.put("scoreModel", rules(req.state));
        return data;
    }

    private static JSONObject rules(State state) {
        JSONArray list = state.list("scoreRules");
        return list.isEmpty() ? new JSONObject() : list.getJSONObject(0);
    }

    /** The teacher showcase, for the teacher team page: score is the rating plus one, as the app shows score - 1. */
    static Object teachers(Req req) {
        JSONArray teachers = new JSONArray();
        for (Object o : req.state.list("teacherTeam")) {
            JSONObject card = (JSONObject) o;
            JSONObject teacher = req.state.find("teachers", "teacherId", card.getString("teacherId"));
            if (teacher == null) {
                continue;
            }
            JSONObject profile = req.state.find("teacherProfiles", "teacherId", card.getString("teacherId"));
            JSONObject row = new JSONObject(true);
            row.put("teacherName", teacher.getString("name"));
            row.put("pictureUrl", profile == null ? "" : portal.fileUrl(profile.getString("picture")));
            row.put("score", card.getIntValue("rating") + 1);
            row.put("teachingType", card.getString("teachingType"));
            row.put("teachingStyle", card.getString("teachingStyle"));
            teachers.add(row);
        }
        JSONObject data = new JSONObject();
        data.put("teacherList", teachers);
        return data;
    }

    /** Release notes of the platform named by "type" (ANDROID or IOS), newest first. */
    static Object versions(Req req) {
        if (req.param("type").isEmpty()) {
            return Reply.refuse(Reply.BAD_REQUEST, "type is required");
        }
        JSONArray list = new JSONArray();
        for (Object o : req.state.list("versions")) {
            JSONObject version = (JSONObject) o;
            if (req.param("type").equals(version.getString("type"))) {
                JSONObject row = new JSONObject(true);
                row.put("versionNumber", version.getString("versionNumber"));
                row.put("releaseTime", version.getLongValue("releaseTime"));
                row.put("describe", version.getString("describe"));
                list.add(row);
            }
        }
        list.sort((a, b) -> Long.compare(((JSONObject) b).getLongValue("releaseTime"), ((JSONObject) a).getLongValue("releaseTime")));
        JSONObject data = new JSONObject();
        data.put("versionInfoList", list);
        return data;
    }

    private static String text(JSONObject record, String key) {
        String value = record.getString(key);
        return value == null ? "" : value;
    }
}
