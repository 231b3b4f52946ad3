package com.dalvelor.lingceed.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalvelor.lingceed.R;
import com.dalvelor.lingceed.http.HttpApi;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Small helpers shared by the screens: keyboard, compound drawables, text styles, dates, the
 * network clock and the ClassIn app.
 */
public class Utils {
    /** Kinds of list shown by DialogUtils.alertBottomWheelOption. */
    public static final int TYPE_DEFAULT = 0;
    /**
     * Values passed to DialogUtils.alertBottomWheelOption to pick the list.
     */
    public static final int TYPE_COUNTRY = 1;
    public static final int TYPE_LANGUAGE = 2;
    public static final int TYPE_TIMEZONE = 3;
    public static final int TYPE_AGERANGE = 4;

    private static final String CLASSIN_PACKAGE = "cn.eeo.classin";
    private static final String CLASSIN_DOWNLOAD = "https://www.eeo.cn/en/download.html";
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static void hideSoftKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With no focused view, the decor view supplies the same window's token.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Puts the drawable, sized width x height px, left of the text. */
    public static void setDrawableLeft(Context context, TextView textView, int width, int height, int drawableRes) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        // setCompoundDrawables uses the bounds as set, so without them the drawable would not
        // show.
        drawable.setBounds(0, 0, width, height);
        // Replaces all four compound drawables, clearing any top, right or bottom one.
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    /** Puts the drawable, sized width x height px, right of the text. */
    public static void setDrawableRight(Context context, TextView textView, int width, int height, int drawableRes) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        drawable.setBounds(0, 0, width, height);
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    /** Colours the characters start..end of the text orange, keeping the spans already there. */
    public static void setTextColorOrange(TextView textView, int start, int end) {
        // Copying the current text keeps its existing spans.
        SpannableString span = new SpannableString(textView.getText());
        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(textView.getContext(), R.color.orange)),
                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(span);
    }

    public static void boldText(TextView textView) {
        textView.getPaint().setFakeBoldText(true);
        textView.invalidate();
    }

    /** Formats epoch milliseconds given as text, such as "2024-05-01 18:30". */
    public static String formatToDate(String millis) {
        // Throws NumberFormatException on text that isn't a number.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(Long.parseLong(millis)));
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    /** Whole months from the first date to the second; 0 or less when the first is not earlier. */
    public static int monthsBetween(Date fromDate, Date toDate) {
        Calendar from = Calendar.getInstance();
        from.setTime(fromDate);
        Calendar to = Calendar.getInstance();
        to.setTime(toDate);
        // Time of day is ignored; only the calendar date fields count.
        int months = (to.get(Calendar.YEAR) - from.get(Calendar.YEAR)) * 12
                + to.get(Calendar.MONTH) - from.get(Calendar.MONTH);
        // A day of the month not yet reached takes one off. Jan 31 to Feb 28 gives 0; Jan 15 to
        // Mar 15 gives 2.
        if (to.get(Calendar.DAY_OF_MONTH) < from.get(Calendar.DAY_OF_MONTH)) {
            months--;
        }
        return months;
    }

    /**
     * The portal server's clock, from the Date header of HttpApi.HOST, in epoch milliseconds; 0
     * when it can't be had. The argument only names the request.
     */
    public static long getWebsiteDatetimes(String label) {
        HttpURLConnection connection = null;
        try {
            // Network I/O, so this must run off the main thread.
            connection = (HttpURLConnection) new URL(HttpApi.HOST).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.connect();
            // getDate gives 0 when the response has no Date header.
            return connection.getDate();
        } catch (Exception e) {
            return 0;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Opens the ClassIn app, or its download page when it is not installed. */
    public static void gotoClassIn(Activity activity) {
        if (activity == null) {
            return;
        }
        // null when ClassIn is not installed or has no launcher activity.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(CLASSIN_PACKAGE);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(CLASSIN_DOWNLOAD));
        }
        activity.startActivity(intent);
    }
}
