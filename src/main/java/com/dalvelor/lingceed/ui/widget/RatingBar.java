/*
 * Draws five stars from a float rating: whole stars with the fill drawable, a star whose share of
 * the rating lies between 0 and 1 as the empty drawable with its left half overlaid by the fill,
 * and the rest empty. setStar stores the rating clamped to 0..5, while a tap, on lift, picks a
 * star from the touch x and tells the listener. Its size comes from fixed dp sizes, and tapping is
 * governed by a flag read from android:clickable and kept in step with setClickable.
 */
package com.dalvelor.lingceed.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of stars showing a rating to the nearest half star. Tappable unless setClickable(false)
 * (or android:clickable="false"); a tap sets the rating, in half or whole steps, and tells the
 * listener. Stars are drawn in code unless setStarEmptyDrawable gives the empty one.
 */
public class RatingBar extends View {

    public enum StepSize { Half, Full }

    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private static final int STAR_COLOR = 0xFFFFA000;

    /**
     * Fixed at five; measuring, drawing and mapping taps all use it.
     */
    private final int starCount = 5;
    /**
     * 18dp stars with 4dp gaps, converted to pixels once; at density 2 that is 36 and 8.
     */
    private int starSize;
    private int starPadding;
    private Drawable starEmpty;
    private Drawable starFill;
    private StepSize stepSize = StepSize.Full;
    /**
     * Read straight from the XML attribute in the constructor, true when the attribute is absent,
     * and afterwards updated only by setClickable.
     */
    private boolean tappable = true;
    private float rating;
    private OnRatingChangeListener listener;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        starSize = Math.round(18 * density);
        starPadding = Math.round(4 * density);
        if (attrs != null) {
            tappable = attrs.getAttributeBooleanValue(ANDROID_NS, "clickable", true);
        }
        starEmpty = new StarDrawable(false);
        starFill = new StarDrawable(true);
    }

    /** Shows the rating (to the nearest half star); doesn't call the listener. */
    public void setStar(float star) {
        // Clamps to 0..5, so -1 becomes 0 and 7 becomes 5; rounding to halves happens only in
        // onDraw, so getRatingCount returns the unrounded value.
        rating = Math.max(0, Math.min(starCount, star));
        invalidate();
    }

    /** false makes it display only. */
    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        tappable = clickable;
    }

    /** Whether a tap gives half or whole stars. */
    public void setStepSize(StepSize stepSize) {
        this.stepSize = stepSize;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    public void setStarEmptyDrawable(Drawable drawable) {
        starEmpty = drawable;
        invalidate();
    }

    /** The current rating, from setStar or a tap. */
    public float getRatingCount() {
        return rating;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With 36px stars and 8px gaps the content is 5 * 36 + 4 * 8 = 212px wide, plus padding.
        int width = getPaddingLeft() + getPaddingRight() + starCount * starSize + Math.max(0, starCount - 1) * starPadding;
        int height = getPaddingTop() + getPaddingBottom() + starSize;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rounds to the nearest half: 2.3 gives 2.5, so stars 0 and 1 are full, star 2 is half
        // filled and the rest are empty.
        float shown = Math.round(rating * 2) / 2f;
        // Centres the row of stars vertically when the view is taller than one star, never
        // starting above the top padding.
        int top = getPaddingTop() + Math.max(0, (getHeight() - getPaddingTop() - getPaddingBottom() - starSize) / 2);
        for (int i = 0; i < starCount; i++) {
            int left = getPaddingLeft() + i * (starSize + starPadding);
            Rect bounds = new Rect(left, top, left + starSize, top + starSize);
            float part = shown - i;
            if (part >= 1) {
                draw(canvas, starFill, bounds);
            } else if (part > 0) {
                // empty star with its left half filled
                draw(canvas, starEmpty, bounds);
                canvas.save();
                canvas.clipRect(left, top, left + starSize / 2, top + starSize);
                draw(canvas, starFill, bounds);
                canvas.restore();
            } else {
                draw(canvas, starEmpty, bounds);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch go to the parent when the bar is display only or
        // disabled.
        if (!tappable || !isEnabled()) {
            return false;
        }
        // the star under the finger is taken when it lifts, so a scroll starting here still works
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float x = event.getX() - getPaddingLeft();
            float cell = starSize + starPadding;
            // A cell is a star plus its trailing gap; with 36px stars and 8px gaps a cell is 44px,
            // so x = 60 falls in index 1.
            int index = (int) Math.floor(x / cell);
            float star;
            // A touch left of the first star gives the lowest rating for the step size, never
            // zero.
            if (index < 0) {
                star = stepSize == StepSize.Half ? 0.5f : 1f;
            } else if (index >= starCount) {
                star = starCount;
            } else if (stepSize == StepSize.Half && x - index * cell < starSize / 2f) {
                star = index + 0.5f;
            } else {
                star = index + 1;
            }
            rating = star;
            invalidate();
            if (listener != null) {
                listener.onRatingChange(rating);
            }
        }
        // Consuming every event, ACTION_DOWN included, is what lets the view receive the ACTION_UP
        // handled above.
        return true;
    }

    /**
     * Bounds are set before every draw because the same two drawables are reused for all five
     * positions.
     */
    private static void draw(Canvas canvas, Drawable drawable, Rect bounds) {
        drawable.setBounds(bounds);
        drawable.draw(canvas);
    }

    /** Default star: a filled or outlined five-point star. */
    private static class StarDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        StarDrawable(boolean filled) {
            paint.setColor(STAR_COLOR);
            paint.setStyle(filled ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            // The star fits the shorter side of its bounds, and its centre is moved down by a
            // tenth of the radius.
            float r = Math.min(b.width(), b.height()) / 2f;
            float cx = b.exactCenterX();
            float cy = b.exactCenterY() + r * 0.1f;
            // The stroke is an eighth of the radius but at least 1px, and the radius shrinks by
            // half the stroke so an outlined star stays inside its bounds.
            paint.setStrokeWidth(Math.max(1f, r / 8f));
            r -= paint.getStrokeWidth() / 2;
            path.reset();
            for (int i = 0; i < 10; i++) {
                // Ten points 36 degrees apart, starting at the top, alternate between the outer
                // radius and 0.45 of it; y is subtracted because screen y grows downward.
                double angle = Math.PI / 2 + i * Math.PI / 5;
                float len = i % 2 == 0 ? r : r * 0.45f;
                float x = cx + (float) (len * Math.cos(angle));
                float y = cy - (float) (len * Math.sin(angle));
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            path.close();
            canvas.drawPath(path, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // TRANSLUCENT because the star leaves the corners of its bounds uncovered.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
