/*
 * Stand-in for the school's portal server (not the real one). Booking lessons: service plans, the weekly grid, free teachers, bookings and cancelling, time zone and 12/24-hour display, the teacher list, scheduling feedback.
 */
package portal;

public class Booking {

    static void register(PortalServer portal) {
        portal.route("/api/myacct/manager/scheduleLessonQuestion.do", true, Booking::lessonBack);
    }

    /** LESSON_BACK: a scheduling problem (applyType, applyMessage), kept in `schedulingFeedback`; empty text is refused. */
    static Object lessonBack(Req req) {
        String message = req.param("applyMessage").trim();
        if (message.isEmpty()) {
            return Reply.refuse(Reply.BAD_REQUEST, "empty feedback");
        }
        com.alibaba.fastjson.JSONObject feedback = new com.alibaba.fastjson.JSONObject();
        feedback.put("student", req.student.getString("id"));
        feedback.put("applyType", req.param("applyType"));
        feedback.put("applyMessage", message);
        feedback.put("time", System.currentTimeMillis());
        req.state.list("schedulingFeedback").add(feedback);
        com.alibaba.fastjson.JSONObject data = new com.alibaba.fastjson.JSONObject();
        data.put("submit", true);
        return data;
    }
}
