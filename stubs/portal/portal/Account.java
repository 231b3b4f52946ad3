/*
 * Stand-in for the school's portal server (not the real one). Account status of the service plans, password change and learning materials.
 */
package portal;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class Account {
    private static PortalServer portal;

    static void register(PortalServer portal) {
        Account.portal = portal;
        portal.route("/api/myacct/account/showMyAccounts.do", true, Account::status);
        portal.route("/api/myacct/account/userInfo/changePassword.do", true, Account::changePassword);
        portal.route("/api/myacct/schedule/getAppNearlyLessonsWhiteBoardTextBook.do", true, Account::materials);
    }

    /** The app's strategyType of a seed account: POINT plans count points, the others time. */
    public static String strategy(JSONObject account) {
        return "POINT".equals(account.getString("strategyType")) ? "point-sensitive" : "time-sensitive";
    }

    /**
     * The student's plans, the status of the one named by accountId (the first when empty) and
     * its history. data.account is always sent; the credit fields only for point plans.
     */
    static Object status(Req req) {
        String studentId = req.student.getString("id");
        String wanted = req.param("accountId");
        JSONArray accounts = new JSONArray();
        JSONObject chosen = null;
        for (Object o : req.state.list("accounts")) {
            JSONObject account = (JSONObject) o;
            if (studentId.equals(account.getString("student"))) {
                JSONObject plan = new JSONObject(true);
                plan.put("accountId", account.getString("accountId"));
                plan.put("packageName", account.getString("packageName"));
                plan.put("strategyType", strategy(account));
                accounts.add(plan);
                if (wanted.isEmpty() ? chosen == null : wanted.equals(account.getString("accountId"))) {
                    chosen = account;
                }
            }
        }
        if (!wanted.isEmpty() && chosen == null) {
            return Reply.refuse(Reply.BAD_REQUEST, "no such account");
        }
        JSONObject data = new JSONObject(true);
        data.put("accounts", accounts);
        data.put("account", chosen == null ? new JSONObject() : planStatus(req, chosen));
        JSONArray history = new JSONArray();
        if (chosen != null) {
            data.put("strategyType", strategy(chosen));
            for (Object o : req.state.list("planHistory")) {
                JSONObject record = (JSONObject) o;
                if (chosen.getString("accountId").equals(record.getString("accountId"))) {
                    history.add(historyRow(req, record));
                }
            }
        }
        data.put("siAlters", history);
        return data;
    }

    private static JSONObject planStatus(Req req, JSONObject account) {
        State state = req.state;
        String accountId = account.getString("accountId");
        JSONObject terms = state.find("planTerms", "accountId", accountId);
        if (terms == null) {
            terms = new JSONObject();
        }
        JSONObject status = new JSONObject(true);
        long end = terms.getLongValue("end");
        status.put("showStatus", end == 0 || end > System.currentTimeMillis() ? "Active" : "Expired");
        status.put("timeZoneShow", Booking.timeZoneName(state, req.student.getString("id")));
        status.put("createTime", day(req, terms.getLong("start")));
        status.put("expirationTime", day(req, end));
        int used = 0;
        for (Object o : state.list("planHistory")) {
            JSONObject record = (JSONObject) o;
            if (accountId.equals(record.getString("accountId")) && "Suspension".equals(record.getString("type"))) {
                used++;
            }
        }
        status.put("usedSuspensionChance", used);
        status.put("suspensionChance", terms.getIntValue("suspensionChance") - used);
        if ("point-sensitive".equals(strategy(account))) {
            // Each lesson taken or booked on the plan costs lessonPoints.
            int usedCredit = 0;
            for (Object o : state.list("lessons")) {
                JSONObject lesson = (JSONObject) o;
                if (accountId.equals(lesson.getString("accountId")) && !"CANCELLED".equals(lesson.getString("status"))) {
                    usedCredit += terms.getIntValue("lessonPoints");
                }
            }
            status.put("totalCredit", terms.getIntValue("totalCredit"));
            status.put("usedCredit", usedCredit);
            status.put("credit", terms.getIntValue("totalCredit") - usedCredit);
        }
        return status;
    }

    /** A history record with its times also as the f_ texts the app shows. */
    private static JSONObject historyRow(Req req, JSONObject record) {
        JSONObject row = new JSONObject(true);
        row.putAll(record);
        row.put("f_operateTimeDate", day(req, record.getLong("operateTime")));
        row.put("f_startTime", day(req, record.getLong("startTime")));
        row.put("f_startTimeStudentTimeZone", day(req, record.getLong("startTime")));
        row.put("f_endTime", day(req, record.getLong("endTime")));
        row.put("f_endTimeStudentTimeZone", day(req, record.getLong("endTime")));
        row.put("f_expirationTimeStudentTimeZone", day(req, record.getLong("expirationTime")));
        return row;
    }

    private static String day(Req req, Long time) {
        return time == null ? null : Schedule.format(req, time, "yyyy-MM-dd");
    }

    /**
     * Checks the current password and stores the new one, so that the next login uses it. A
     * refusal is a success code with submit false and data.msg.
     */
    static Object changePassword(Req req) throws Exception {
        String old = Login.decrypt(req.param("oldPassword"));
        String password = Login.decrypt(req.param("password"));
        String msg = null;
        if (!old.equals(req.student.getString("password"))) {
            msg = "The current password is incorrect.";
        } else if (password.length() < 6) {
            msg = "The new password must have at least 6 characters.";
        } else if (!password.equals(Login.decrypt(req.param("rePassword")))) {
            msg = "The new passwords do not match.";
        }
        JSONObject data = new JSONObject(true);
        data.put("submit", msg == null);
        if (msg == null) {
            req.student.put("password", password);
        } else {
            data.put("msg", msg);
        }
        return data;
    }

    /** The study materials of the student's coming lessons, with URLs served by the stand-in. */
    static Object materials(Req req) {
        JSONArray files = new JSONArray();
        for (Object o : req.state.list("lessons")) {
            JSONObject lesson = (JSONObject) o;
            if (req.student.getString("id").equals(lesson.getString("student"))
                    && "BOOKED".equals(lesson.getString("status"))
                    && lesson.getLongValue("time") > System.currentTimeMillis()) {
                files.addAll(materialsOf(req.state, lesson.getString("lessonId")));
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("hasWhiteBoardTextbook", !files.isEmpty());
        data.put("whiteBoardTextbook", files);
        return data;
    }

    /** A lesson's materials as the app's MaterialsBean: fileName and fileUrl. */
    public static JSONArray materialsOf(State state, String lessonId) {
        JSONArray files = new JSONArray();
        for (Object o : state.list("materials")) {
            JSONObject material = (JSONObject) o;
            if (lessonId.equals(material.getString("lessonId"))) {
                JSONObject file = new JSONObject(true);
                file.put("fileName", material.getString("fileName"));
                file.put("fileUrl", portal.fileUrl(material.getString("fileName")));
                files.add(file);
            }
        }
        return files;
    }
}
