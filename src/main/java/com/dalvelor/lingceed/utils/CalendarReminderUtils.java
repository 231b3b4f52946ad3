/*
 * Writes lesson events, each with a reminder, into the device calendar through the
 * CalendarContract provider, and deletes them either by title and start time or in bulk by package
 * tag. addCalendarEvent first resolves a writable calendar with getCalendarId, which may create a
 * local one through addLocalCalendar. It then inserts the event and uses the returned row id for
 * the reminder row. checkPermission is separate and must have succeeded before writes can go
 * through. The add and delete methods catch every exception, so a failure ends with just a stack
 * trace.
 */
package com.dalvelor.lingceed.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * Lesson reminders in the phone's calendar, through CalendarContract. The app's events carry the
 * app's package name, so they can be cleared without knowing their title. Without a calendar
 * provider or without permission nothing happens.
 */
public class CalendarReminderUtils {

    // the local calendar made when the phone has none to write to
    private static final String ACCOUNT_NAME = "LingCeed";
    /**
     * Same value as ACCOUNT_NAME; getCalendarId recognises the app's calendar by its account name
     * alone.
     */
    private static final String CALENDAR_NAME = "LingCeed";

    /**
     * One hour: DTEND is startMillis + 3,600,000 ms.
     */
    private static final long LESSON_LENGTH = 60 * 60 * 1000L;
    /**
     * The alert fires this many minutes before DTSTART, for example at 18:45 for a 19:00 lesson.
     */
    private static final int REMIND_MINUTES = 15;

    /** True when all are granted; otherwise asks for them with the request code and returns false. */
    public static boolean checkPermission(Activity activity, int requestCode, String... permissions) {
        // Only the permissions not yet granted are requested. The answer arrives later in the
        // activity's permission result with requestCode, so the caller must retry the write from
        // there.
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Also true when no permissions are passed at all.
        if (missing.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        return false;
    }

    /** Adds a lesson event starting at startMillis, with an alert before it. */
    public static void addCalendarEvent(Context context, String title, String description, long startMillis) {
        if (context == null) {
            return;
        }
        try {
            // This can insert a new calendar as a side effect when no existing one fits.
            long calendarId = getCalendarId(context);
            if (calendarId < 0) {
                return;
            }
            ContentResolver resolver = context.getContentResolver();
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            event.put(CalendarContract.Events.TITLE, title);
            event.put(CalendarContract.Events.DESCRIPTION, description);
            event.put(CalendarContract.Events.DTSTART, startMillis);
            // Times are UTC epoch milliseconds; the time zone stored next to them only affects how
            // the event is shown.
            event.put(CalendarContract.Events.DTEND, startMillis + LESSON_LENGTH);
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            event.put(CalendarContract.Events.HAS_ALARM, 1);
            // This package tag is what the empty-title branch of deleteCalendarEvent matches on.
            event.put(CalendarContract.Events.CUSTOM_APP_PACKAGE, context.getPackageName());
            Uri uri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
            // A refused insert returns null, and then no reminder row is made.
            if (uri == null) {
                return;
            }
            ContentValues reminder = new ContentValues();
            // The new event's id is the last segment of the returned content URI. A non-numeric
            // segment throws NumberFormatException, which the catch below absorbs.
            reminder.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(uri.getLastPathSegment()));
            reminder.put(CalendarContract.Reminders.MINUTES, REMIND_MINUTES);
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            // If only this insert fails, the event stays with HAS_ALARM set but no reminder row.
            resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
        } catch (Exception e) {
            // no calendar provider, no permission, or a refused write
            e.printStackTrace();
        }
    }

    /**
     * Deletes the event with this title starting at startMillis. An empty title deletes all of
     * the app's events from startMillis on.
     */
    public static void deleteCalendarEvent(Context context, String title, long startMillis) {
        if (context == null) {
            return;
        }
        try {
            String selection;
            String[] args;
            // Covers both null and "".
            if (TextUtils.isEmpty(title)) {
                // Bulk form: every event tagged with this package starting at or after
                // startMillis. Passing the current time, for example, clears upcoming lessons and
                // keeps past ones.
                selection = CalendarContract.Events.CUSTOM_APP_PACKAGE + "=? AND "
                        + CalendarContract.Events.DTSTART + ">=?";
                args = new String[]{context.getPackageName(), String.valueOf(startMillis)};
            } else {
                // Both the title and the start must match exactly, so an event whose lesson moved
                // to another time is not found.
                selection = CalendarContract.Events.TITLE + "=? AND "
                        + CalendarContract.Events.DTSTART + "=?";
                args = new String[]{title, String.valueOf(startMillis)};
            }
            // The number of deleted rows is not used; deleting nothing is not an error.
            context.getContentResolver().delete(CalendarContract.Events.CONTENT_URI, selection, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A writable calendar: ours, else the first one the user owns, else a new local one; -1 if none. */
    private static long getCalendarId(Context context) {
        // Both candidates are collected in a single pass over the cursor.
        long own = -1;
        long first = -1;
        // No selection is given, so every calendar on the device is read.
        Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID, CalendarContract.Calendars.ACCOUNT_NAME,
                        CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL},
                null, null, null);
        // A null cursor means the query could not run; this returns -1 without trying to create a
        // calendar.
        if (cursor == null) {
            return -1;
        }
        try {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                // If several calendars carry this account name, the last one in cursor order wins.
                if (ACCOUNT_NAME.equals(cursor.getString(1))) {
                    own = id;
                } else if (first < 0 && cursor.getInt(2) >= CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR) {
                    first = id;
                }
            }
        } finally {
            cursor.close();
        }
        // The app's own calendar is preferred, so events added after it has been created keep
        // going to it.
        if (own >= 0) {
            return own;
        }
        if (first >= 0) {
            return first;
        }
        // Reached only when no writable calendar exists at all; -1 from here makes
        // addCalendarEvent give up.
        return addLocalCalendar(context);
    }

    private static long addLocalCalendar(Context context) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.NAME, CALENDAR_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME);
        // A local account type is not synced with any server account.
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDAR_NAME);
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        // ARGB orange, the same value as LINK_COLOR in StringUtils.
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, 0xFFFF8A00);
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME);
        // The provider accepts new calendar rows only from a sync adapter, so the URI marks the
        // caller as one and names the account it writes for.
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        Uri result = context.getContentResolver().insert(uri, values);
        // The new calendar's id is the last path segment of the returned URI; -1 when the insert
        // was refused.
        return result == null ? -1 : Long.parseLong(result.getLastPathSegment());
    }
}
