/*
 * Stand-in for the school's portal server (not the real one). Its state: seeded from seed.json,
 * then changed by the requests. Each top-level key of seed.json is a list of records.
 */
package portal;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class State {
    private static final Pattern NOW = Pattern.compile("@now([+-]\\d+)([dhm])");
    private static final Pattern DAY = Pattern.compile("@day([+-]\\d+)@(\\d{1,2}):(\\d{2})");

    private final JSONObject data;
    private final Map<String, String> tokens = new HashMap<>();
    private long nextId = 1000;

    State(Path seed) throws IOException {
        String text = new String(Files.readAllBytes(seed), StandardCharsets.UTF_8);
        data = (JSONObject) resolveTimes(JSON.parseObject(text));
    }

    /** The records under a top-level key of the seed (an empty list if there is none). */
    public synchronized JSONArray list(String key) {
        JSONArray list = data.getJSONArray(key);
        if (list == null) {
            list = new JSONArray();
            data.put(key, list);
        }
        return list;
    }

    /** The first record of the list whose field equals the value, or null. */
    public synchronized JSONObject find(String key, String field, Object value) {
        for (Object o : list(key)) {
            JSONObject record = (JSONObject) o;
            if (value != null && String.valueOf(value).equals(record.getString(field))) {
                return record;
            }
        }
        return null;
    }

    public synchronized String newId() {
        return String.valueOf(++nextId);
    }

    public synchronized String login(JSONObject student) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, student.getString("id"));
        return token;
    }

    public synchronized JSONObject studentOfToken(String token) {
        String id = token == null ? null : tokens.get(token);
        return id == null ? null : find("students", "id", id);
    }

    /**
     * Times in the seed are relative to now: "@now+3h", "@now-2d", "@now+30m" (rounded down to the
     * minute) or "@day+1@10:00" (that day at that time in the school's zone). They become epoch
     * milliseconds.
     */
    static Object resolveTimes(Object value) {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            for (String key : object.keySet()) {
                object.put(key, resolveTimes(object.get(key)));
            }
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.size(); i++) {
                array.set(i, resolveTimes(array.get(i)));
            }
        } else if (value instanceof String) {
            Long time = time((String) value);
            if (time != null) {
                return time;
            }
        }
        return value;
    }

    static Long time(String text) {
        Matcher now = NOW.matcher(text);
        if (now.matches()) {
            long amount = Long.parseLong(now.group(1));
            long unit = now.group(2).equals("d") ? 86400000L : now.group(2).equals("h") ? 3600000L : 60000L;
            long minute = System.currentTimeMillis() / 60000L * 60000L;
            return minute + amount * unit;
        }
        Matcher day = DAY.matcher(text);
        if (day.matches()) {
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(Booking.SCHOOL_ZONE));
            calendar.add(Calendar.DAY_OF_MONTH, Integer.parseInt(day.group(1)));
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(day.group(2)));
            calendar.set(Calendar.MINUTE, Integer.parseInt(day.group(3)));
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            return calendar.getTimeInMillis();
        }
        return null;
    }
}
