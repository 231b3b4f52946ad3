package com.dalvelor.lingceed.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings: the session token, the login ID (the password's entry is kept empty),
 * the student's teaching centre and the calendar sync switch.
 */
public class PreferencesUtils {
    /**
     * File name of the store; a different name would start from empty settings.
     */
    private static final String NAME = "lingceed";
    private final SharedPreferences preferences;

    public PreferencesUtils(Context context) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String getToken() {
        // "" means no token is saved.
        return preferences.getString("token", "");
    }

    public void setToken(String token) {
        // apply writes to disk in the background, but a read right after already sees the new
        // value.
        preferences.edit().putString("token", token).apply();
    }

    public String getUserId() {
        return preferences.getString("userId", "");
    }

    public void setUserId(String userId) {
        preferences.edit().putString("userId", userId).apply();
    }

    public String getUserPass() {
        return preferences.getString("userPass", "");
    }

    public void setUserPass(String userPass) {
        preferences.edit().putString("userPass", userPass).apply();
    }

    public void setStudentCenter(String studentCenter) {
        preferences.edit().putString("studentCenter", studentCenter).apply();
    }

    /** Whether booked lessons are written to the phone's calendar. */
    public boolean getScheduleStatus() {
        // Off until the user switches it on.
        return preferences.getBoolean("scheduleStatus", false);
    }

    public void setScheduleStatus(boolean scheduleStatus) {
        preferences.edit().putBoolean("scheduleStatus", scheduleStatus).apply();
    }
}
