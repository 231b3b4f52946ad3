/*
 * Styles parts of TextView text with spans and formats values for display. The colour, bold and
 * link setters all go through addSpan, which copies the current text with its spans, checks and
 * clamps the range, adds the new spans and sets the text back. setTextColor then turns on link
 * handling only when a span was actually added. setTextImage instead builds new text with a
 * tappable icon. The remaining methods are standalone: dp conversion, match search, date
 * formatting and the underline flag.
 */
package com.dalvelor.lingceed.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Span and format helpers for labels. The span helpers add to the spans a label already has,
 * and ignore a range that doesn't fit the text.
 */
public class StringUtils {

    /** Link colour, the app's orange. */
    private static final int LINK_COLOR = 0xFFFF8A00;

    /** Tap on a span made by setTextColor. */
    public interface TextClickCallback {
        /**
         * Run on tap of the link span, on the main thread; the name is used as is.
         */
        void ClickCallback();
    }

    public static int dpToPx(int dp, Context context) {
        // With a null context, the system resources still give the display density, but no app
        // resources.
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        // For example, 16dp at density 2.75 rounds to 44px.
        return Math.round(dp * res.getDisplayMetrics().density);
    }

    public static void setTextColorBlack(TextView textView, int start, int end) {
        addSpan(textView, start, end, new ForegroundColorSpan(Color.BLACK));
    }

    public static void setTextColorRed(TextView textView, int start, int end) {
        addSpan(textView, start, end, new ForegroundColorSpan(Color.RED));
    }

    public static void setTextBlackBold(TextView textView, int start, int end) {
        addSpan(textView, start, end, new ForegroundColorSpan(Color.BLACK), new StyleSpan(Typeface.BOLD));
    }

    /** Makes [start,end) an underlined orange link that calls back when tapped. */
    public static void setTextColor(TextView textView, int start, int end, final TextClickCallback callback) {
        // addSpan returns false for a range outside the text, and then the TextView is left
        // untouched.
        boolean added = addSpan(textView, start, end, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // With a null callback the text is still styled as a link, but a tap does nothing.
                if (callback != null) {
                    callback.ClickCallback();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Fixes the link's look regardless of the TextView's own link colour.
                ds.setColor(LINK_COLOR);
                ds.setUnderlineText(true);
            }
        });
        if (added) {
            // ClickableSpan taps are only delivered through LinkMovementMethod. The transparent
            // highlight hides the press background.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setHighlightColor(Color.TRANSPARENT);
        }
    }

    /** Shows the text followed by a tappable help icon; the caller sets LinkMovementMethod. */
    public static void setTextImage(Context context, TextView textView, String text, final DialogUtils.ClickCallback callback) {
        // Replaces the whole text, unlike the span helpers, which keep the existing text.
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        builder.append(" ");
        int start = builder.length();
        // The "?" is the single character covered by both the ImageSpan and the ClickableSpan;
        // start points at it, just after the space.
        builder.append("?");
        Drawable icon = context.getResources().getDrawable(android.R.drawable.ic_menu_help);
        // The icon is a square 1.2 times the text size, for example 48px for 40px text.
        int size = (int) (textView.getTextSize() * 1.2f);
        icon.setBounds(0, 0, size, size);
        builder.setSpan(new ImageSpan(icon, ImageSpan.ALIGN_BOTTOM), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (callback != null) {
                    // There is no input to pass, so the callback gets an empty string.
                    callback.onSubmit("");
                }
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
        textView.setHighlightColor(Color.TRANSPARENT);
    }

    /** Start indexes (as text) of every match of search in text. */
    public static String[] matchStarts(String text, String search) {
        List<String> starts = new ArrayList<>();
        // An empty search is excluded because indexOf("") matches at every position, and the loop
        // would not advance past 0.
        if (text != null && search != null && search.length() > 0) {
            int index = text.indexOf(search);
            while (index >= 0) {
                starts.add(String.valueOf(index));
                // The search resumes after the end of each match, so overlaps are skipped: "aaaa"
                // with "aa" gives "0" and "2".
                index = text.indexOf(search, index + search.length());
            }
        }
        return starts.toArray(new String[0]);
    }

    /** Epoch milliseconds as text, for example "Mar 05, 2024 14:30"; "" when not a number. */
    public static String formatToMonthYear(String millis) {
        try {
            // trim allows surrounding spaces. A null argument or a non-number both throw a
            // RuntimeException, which the catch turns into "".
            long time = Long.parseLong(millis.trim());
            // Locale.ENGLISH fixes the month names; the time zone is the device default.
            return new SimpleDateFormat("MMM dd, yyyy HH:mm", Locale.ENGLISH).format(new Date(time));
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static void setUnderline(TextView textView, boolean underline) {
        int flags = textView.getPaintFlags();
        if (underline) {
            flags |= Paint.UNDERLINE_TEXT_FLAG;
        } else {
            flags &= ~Paint.UNDERLINE_TEXT_FLAG;
        }
        // setPaintFlags replaces all flags, so anti-aliasing is added back in both branches.
        textView.setPaintFlags(flags | Paint.ANTI_ALIAS_FLAG);
        textView.invalidate();
    }

    /** Adds the spans over [start,end) on top of the existing ones; false if the range is off. */
    private static boolean addSpan(TextView textView, int start, int end, Object... spans) {
        if (textView == null) {
            return false;
        }
        // The copy keeps the spans already on the text, so the new spans are layered over them.
        SpannableStringBuilder builder = new SpannableStringBuilder(textView.getText());
        // Only end is clamped. With text of length 5, (2,9) becomes (2,5), while (5,9) gives start
        // >= end and returns false.
        end = Math.min(end, builder.length());
        if (start < 0 || start >= end) {
            return false;
        }
        for (Object span : spans) {
            // With exclusive bounds, text later inserted at either edge of the range is not
            // covered.
            builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Sets the text back with the old and new spans together.
        textView.setText(builder);
        return true;
    }
}
