/*
 * Stand-in for the school's portal server (not the real one). An answer with a code of its own.
 */
package portal;

public class Reply {
    public static final String OK = "000000";
    /** Sent when a request needs a login and its token is missing or unknown. */
    public static final String NOT_LOGGED_IN = "100001";
    /** Sent when the request lacks a parameter or names something that does not exist. */
    public static final String BAD_REQUEST = "100002";

    final String code;
    final Object data;

    Reply(String code, Object data) {
        this.code = code;
        this.data = data;
    }

    public static Reply code(String code, Object data) {
        return new Reply(code, data);
    }

    /** A refusal with data.message, data.msg and data.error_msg set to the text. */
    public static Reply refuse(String code, String message) {
        com.alibaba.fastjson.JSONObject data = new com.alibaba.fastjson.JSONObject();
        data.put("submit", false);
        data.put("message", message);
        data.put("msg", message);
        data.put("error_msg", message);
        return new Reply(code, data);
    }
}
