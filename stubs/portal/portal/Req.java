/*
 * Stand-in for the school's portal server (not the real one). One request: its form fields and
 * the student its token belongs to.
 */
package portal;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class Req {
    public final Map<String, String> params;
    /** The logged-in student, or null on endpoints that need no login. */
    public final JSONObject student;
    public final State state;

    Req(Map<String, String> params, JSONObject student, State state) {
        this.params = params;
        this.student = student;
        this.state = state;
    }

    public String param(String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    public int intParam(String name, int fallback) {
        try {
            return Integer.parseInt(param(name).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
