/*
 * Stand-in for the school's portal server (not the real one). Account settings: personal information, scheduling preferences and the lesson questionnaire.
 */
package portal;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * Personal information is saved in the student's "personal_information" (which Common's USER_INFO
 * serves) and its time zone in Booking's settings. The usual free hours are "availableHours"
 * {student, Sunday..Saturday: ";9;10;"}, the questionnaire's answers "lessonPreferences" {student,
 * one key per answer}. Saving a section clears the student's error_type when it asked for that
 * section (or for an update of any).
 */
public class Preferences {
    static final List<String> DAYS = Arrays.asList("Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday");
    /** The age ranges, as the app's age_range sends them. */
    static final List<String> AGES = Arrays.asList("Under 3", "3-4", "5-6", "7-9", "10-12", "13-15", "16-18",
            "19-24", "25-34", "35-44", "45-59", "60 or Above");
    static final String[] PERSONAL_TEXT = {"firstName", "age", "liveCountry", "mothertongue", "englishLevel",
            "mobileZoneCode", "mobile", "homeTelZoneCode", "homeTel", "workTelZoneCode", "workTel", "email", "skype",
            "weChat", "streetAddress", "timeZone", "job", "parentEmail", "parentName", "parentTelZoneCode", "parentTel"};
    /** The questionnaire's single-choice answers and their number of options. */
    static final String[] SINGLE = {"introduction", "smallTalk", "correction", "pinYin", "encouragement", "games"};
    static final int[] OPTIONS = {3, 3, 3, 4, 3, 3};
    static final String[] ANSWERS = {"introduction", "introductionOther", "smallTalk", "smallTalkOther", "correction",
            "correctionOther", "chineseCharacters", "chineseCharactersOther", "pinYin", "pinYinOther", "homeWork",
            "homeWorkOther", "feedBackHomeworkOther", "encouragement", "encouragementOther", "games", "gamesOther",
            "learningGoal", "industrySpecificChineseOther", "wantToStudyOther", "wouldImproveAspect",
            "wouldImproveAspectOther", "studyGoal", "requirement"};

    static void register(PortalServer portal) {
        portal.route("/api/myacct/account/personal/submit.do", true, Preferences::submitPersonal);
        portal.route("/api/myacct/account/scheduling/show.do", true, Preferences::hours);
        portal.route("/api/myacct/account/scheduling/submit.do", true, Preferences::submitHours);
        portal.route("/api/myacct/account/lesson/show.do", true, Preferences::answers);
        portal.route("/api/myacct/account/lesson/submit.do", true, Preferences::submitAnswers);
    }

    /** SUBMIT_USER: refused with data.error_msg naming the first field the portal can't take. */
    static Object submitPersonal(Req req) {
        String age = req.param("age");
        String problem = null;
        if (req.param("firstName").trim().isEmpty()) {
            problem = "Please fill in your name.";
        } else if (!AGES.contains(age)) {
            problem = "Unknown age range: " + age;
        } else if (!req.param("liveCountry").matches("[A-Z]{2}")) {
            problem = "Unknown country or region: " + req.param("liveCountry");
        } else if (req.param("mothertongue").isEmpty()) {
            problem = "Please select your native language.";
        } else if (!req.param("email").contains("@")) {
            problem = "Please enter a valid e-mail address.";
        } else if (req.state.find("timeZones", "key", req.param("timeZone")) == null) {
            problem = "Unknown time zone: " + req.param("timeZone");
        } else if (minor(age) && (req.intParam("birthMonth", 0) < 1 || req.intParam("birthMonth", 0) > 12
                || req.intParam("birthYear", 0) < 1900 || req.param("parentName").isEmpty())) {
            problem = "Students under 19 need a birth month and year and a parent.";
        }
        if (problem != null) {
            return Reply.refuse(Reply.BAD_REQUEST, problem);
        }
        JSONObject saved = new JSONObject(true);
        for (String key : PERSONAL_TEXT) {
            saved.put(key, req.param(key));
        }
        saved.put("adoptivFamily", req.intParam("adoptivFamily", 0));
        saved.put("chineseOrigin", req.intParam("chineseOrigin", 0));
        saved.put("birthMonth", req.intParam("birthMonth", 0));
        saved.put("birthYear", req.intParam("birthYear", 0));
        req.student.put("personal_information", saved);
        Booking.settings(req.state, req.student.getString("id")).put("timeZone", req.param("timeZone"));
        done(req.student, "PERSONAL");
        return Home.submitted();
    }

    /** "Under 3" and the ranges starting at 18 or below. */
    static boolean minor(String age) {
        return AGES.indexOf(age) == 0 || age.contains("-") && Integer.parseInt(age.substring(0, age.indexOf('-'))) <= 18;
    }

    /** SCHEDULE_PRE: the zone's name and, Sunday to Saturday, 24 numbers 1 (free) or 0. */
    static Object hours(Req req) {
        JSONObject saved = req.state.find("availableHours", "student", req.student.getString("id"));
        JSONArray week = new JSONArray();
        for (String day : DAYS) {
            int[] hours = new int[24];
            if (saved != null) {
                for (int hour : slots(saved.getString(day))) {
                    hours[hour] = 1;
                }
            }
            JSONArray row = new JSONArray();
            for (int free : hours) {
                row.add(free);
            }
            week.add(row);
        }
        JSONObject data = new JSONObject(true);
        data.put("timeZoneName", Booking.timeZoneName(req.state, req.student.getString("id")));
        data.put("ourHourTimeArray", week);
        return data;
    }

    /** UPDATE_LESSONS: one ";0;3;" list of hours per weekday, at least one hour in all. */
    static Object submitHours(Req req) {
        JSONObject saved = new JSONObject(true);
        saved.put("student", req.student.getString("id"));
        int count = 0;
        for (String day : DAYS) {
            List<Integer> hours;
            try {
                hours = slots(req.param(day));
            } catch (IllegalArgumentException e) {
                return Reply.refuse(Reply.BAD_REQUEST, day + ": " + e.getMessage());
            }
            count += hours.size();
            saved.put(day, req.param(day));
        }
        if (count == 0) {
            return Reply.refuse(Reply.BAD_REQUEST, "Please select at least one available hour.");
        }
        JSONArray list = req.state.list("availableHours");
        list.remove(req.state.find("availableHours", "student", req.student.getString("id")));
        list.add(saved);
        done(req.student, "SCHEDULING");
        return Home.submitted();
    }

    /** The hours of a ";9;10;" list; IllegalArgumentException for anything but hours 0-23. */
    static List<Integer> slots(String text) {
        List<Integer> hours = new java.util.ArrayList<>();
        for (String token : (text == null ? "" : text).split(";")) {
            if (token.isEmpty()) {
                continue;
            }
            int hour = Integer.parseInt(token.trim());
            if (hour < 0 || hour > 23) {
                throw new IllegalArgumentException("no hour " + hour);
            }
            hours.add(hour);
        }
        return hours;
    }

    /** LESSON_PRE: the saved answers; unanswered questions are left out. */
    static Object answers(Req req) {
        JSONObject saved = req.state.find("lessonPreferences", "student", req.student.getString("id"));
        JSONObject info = new JSONObject(true);
        for (String key : ANSWERS) {
            if (saved != null && saved.getString(key) != null && !saved.getString(key).isEmpty()) {
                info.put(key, saved.getString(key));
            }
        }
        JSONObject data = new JSONObject();
        data.put("studentStudyInfo", info);
        return data;
    }

    /** UPDATE_PRE: each single choice one option, and a learning goal. */
    static Object submitAnswers(Req req) {
        for (int i = 0; i < SINGLE.length; i++) {
            int code = req.intParam(SINGLE[i], 0);
            if (code < 1 || code > OPTIONS[i]) {
                return Reply.refuse(Reply.BAD_REQUEST, SINGLE[i] + " needs one answer");
            }
        }
        if (req.param("studyGoal").isEmpty()) {
            return Reply.refuse(Reply.BAD_REQUEST, "Please fill in your learning goals.");
        }
        JSONObject saved = new JSONObject(true);
        saved.put("student", req.student.getString("id"));
        for (String key : ANSWERS) {
            saved.put(key, req.param(key));
        }
        JSONArray list = req.state.list("lessonPreferences");
        list.remove(req.state.find("lessonPreferences", "student", req.student.getString("id")));
        list.add(saved);
        done(req.student, "LESSON");
        return Home.submitted();
    }

    /** The section is saved: the student is no longer sent to it (nor asked to update). */
    static void done(JSONObject student, String section) {
        String type = student.getString("error_type");
        if (section.equals(type) || "NOT_UPDATED".equals(type)) {
            student.put("error_type", "NONE");
        }
    }
}
