/*
 * Stand-in for the school's portal server (not the real one). Free-lesson registration and the recovery of the login ID and the password.
 */
package portal;

import com.alibaba.fastjson.JSONObject;

public class Registration {

    static void register(PortalServer portal) {
        portal.route("/api/myacct/account/lead/create.do", false, Registration::createLead);
        portal.route("/api/myacct/account/lead/check.do", false, Registration::completeLead);
        portal.route("/api/myacct/forgetID.do", false, Registration::forgetId);
        portal.route("/api/myacct/forgetPassword.do", false, Registration::forgetPassword);
    }

    /**
     * Step 1: records every lead in "leads", also a partial one (the app posts invalid forms too);
     * only a lead with a name, a valid e-mail, a country and a phone number is COMPLETE.
     */
    static Object createLead(Req req) {
        JSONObject lead = new JSONObject();
        lead.put("leadId", req.state.newId());
        for (String field : new String[]{"name", "email", "tel", "country", "areacode", "type", "domain"}) {
            lead.put(field, req.param(field));
        }
        boolean complete = !req.param("name").isEmpty() && req.param("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
                && !req.param("country").isEmpty() && !req.param("tel").isEmpty();
        lead.put("leadsStatus", complete ? "COMPLETE" : "INCOMPLETE");
        req.state.list("leads").add(lead);
        JSONObject data = new JSONObject();
        data.put("leadsStatus", lead.getString("leadsStatus"));
        data.put("leadId", lead.getString("leadId"));
        return data;
    }

    /** Step 2: adds the age band, level, goals and the rest to a complete lead and confirms it. */
    static Object completeLead(Req req) {
        JSONObject lead = req.state.find("leads", "leadId", req.param("id"));
        if (lead == null || "INCOMPLETE".equals(lead.getString("leadsStatus"))) {
            return Reply.refuse(Reply.BAD_REQUEST, "no such registration");
        }
        if (req.param("age").isEmpty()) {
            return Reply.refuse(Reply.BAD_REQUEST, "age missing");
        }
        lead.putAll(req.params);
        lead.remove("id");
        lead.put("leadsStatus", "CONFIRMED");
        JSONObject data = new JSONObject();
        data.put("submit", true);
        return data;
    }

    /** The login ID (data.command) of the student with that e-mail. */
    static Object forgetId(Req req) {
        JSONObject student = studentOfEmail(req);
        if (student == null) {
            return Reply.refuse(Reply.BAD_REQUEST, "没有使用这个邮箱的学生。");
        }
        JSONObject data = new JSONObject();
        data.put("command", student.getString("id"));
        return data;
    }

    /** Checks that the ID and the e-mail belong to one student, then "sends" the reset mail. */
    static Object forgetPassword(Req req) {
        JSONObject student = req.state.find("students", "id", req.param("id"));
        if (student == null || student != studentOfEmail(req)) {
            return Reply.refuse(Reply.BAD_REQUEST, "ID与邮箱不匹配。");
        }
        JSONObject mail = new JSONObject();
        mail.put("id", student.getString("id"));
        mail.put("email", student.getString("email"));
        req.state.list("resetMails").add(mail);
        JSONObject data = new JSONObject();
        data.put("email", student.getString("email"));
        return data;
    }

    private static JSONObject studentOfEmail(Req req) {
        for (Object o : req.state.list("students")) {
            JSONObject student = (JSONObject) o;
            if (req.param("email").trim().equalsIgnoreCase(student.getString("email"))) {
                return student;
            }
        }
        return null;
    }
}
