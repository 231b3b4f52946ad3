/*
 * Small working replacement for the maker's outside picker library (com.ecl.pickerview), written
 * from the app's calls: a vertical wheel of text items with one selected in the middle.
 */
package com.ecl.pickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.ecl.pickerview.adapter.ArrayWheelAdapter;

/**
 * Shows a few items around the selected one, which sits between two lines in the middle. Drag
 * or fling to turn it; it settles on the nearest item. A tap above or below the middle moves to
 * the tapped item.
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 7;
    private static final float LINE_SPACING = 2.2f;

    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    private final int touchSlop;
    private final int minFling;
    private final int maxFling;

    private ArrayWheelAdapter<?> adapter;
    private boolean cyclic = true;
    private float itemHeight;
    // position of the wheel in items: 2.0 means item 2 is in the middle
    private float position;
    private VelocityTracker velocityTracker;
    private float downY;
    private float lastY;
    private boolean dragging;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFling = config.getScaledMinimumFlingVelocity();
        maxFling = config.getScaledMaximumFlingVelocity();
        outerPaint.setColor(0xFFA8A8A8);
        outerPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setColor(0xFF2A2A2A);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xFFD5D5D5);
        linePaint.setStrokeWidth(Math.max(1f, context.getResources().getDisplayMetrics().density));
        setTextSize(16);
    }

    public void setAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        scroller.forceFinished(true);
        position = 0;
        requestLayout();
        invalidate();
    }

    /** Whether the wheel goes round from the last item to the first. */
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        position = normalize(Math.round(position));
        invalidate();
    }

    /** Text size in sp. */
    public void setTextSize(float size) {
        if (size <= 0) {
            return;
        }
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
        outerPaint.setTextSize(px);
        centerPaint.setTextSize(px);
        itemHeight = px * LINE_SPACING;
        requestLayout();
        invalidate();
    }

    public void setCurrentItem(int index) {
        scroller.forceFinished(true);
        position = normalize(index);
        invalidate();
    }

    /** The item in the middle (the nearest one while turning). */
    public int getCurrentItem() {
        return normalize(Math.round(position));
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    /** Wraps or clamps an index into the list. */
    private int normalize(int index) {
        int count = count();
        if (count == 0) {
            return 0;
        }
        if (cyclic) {
            return ((index % count) + count) % count;
        }
        return Math.max(0, Math.min(count - 1, index));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        // wide enough for the widest item
        float widest = 0;
        for (int i = 0; i < count(); i++) {
            Object item = adapter.getItem(i);
            widest = Math.max(widest, centerPaint.measureText(item == null ? "" : item.toString()));
        }
        int width = (int) Math.ceil(widest) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = count();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        float half = itemHeight / 2f;
        canvas.drawLine(0, centerY - half, getWidth(), centerY - half, linePaint);
        canvas.drawLine(0, centerY + half, getWidth(), centerY + half, linePaint);
        if (count == 0) {
            return;
        }
        int base = (int) Math.floor(position);
        int around = VISIBLE_ITEMS / 2 + 1;
        for (int i = base - around; i <= base + around; i++) {
            if (!cyclic && (i < 0 || i >= count)) {
                continue;
            }
            float y = centerY + (i - position) * itemHeight;
            float distance = Math.abs(y - centerY);
            if (distance > getHeight() / 2f + itemHeight) {
                continue;
            }
            Paint paint = distance < half ? centerPaint : outerPaint;
            Object item = adapter.getItem(normalize(i));
            String text = item == null ? "" : item.toString();
            Paint.FontMetrics fm = paint.getFontMetrics();
            // items fade towards the edges
            paint.setAlpha((int) (255 * Math.max(0.2f, 1f - distance / (getHeight() / 2f))));
            canvas.drawText(text, centerX, y - (fm.ascent + fm.descent) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count() == 0 || itemHeight <= 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                downY = lastY = event.getY();
                dragging = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    position += (lastY - event.getY()) / itemHeight;
                    if (!cyclic) {
                        // a little give past the ends
                        position = Math.max(-0.5f, Math.min(count() - 0.5f, position));
                    }
                    invalidate();
                }
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000, maxFling);
                    float velocity = velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFling) {
                        fling(-velocity);
                    } else {
                        settleAt(Math.round(position));
                    }
                } else {
                    // a tap moves to the item that was tapped
                    int steps = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                    settleAt(Math.round(position) + steps);
                }
                recycleTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                settleAt(Math.round(position));
                recycleTracker();
                break;
            default:
                break;
        }
        return true;
    }

    private void recycleTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /** Turns with the given speed (px/s, positive goes down the list), then settles. */
    private void fling(float velocity) {
        int start = Math.round(position * itemHeight);
        int min = cyclic ? Integer.MIN_VALUE / 2 : 0;
        int max = cyclic ? Integer.MAX_VALUE / 2 : Math.round((count() - 1) * itemHeight);
        scroller.fling(0, start, 0, (int) velocity, 0, 0, min, max);
        // end on a whole item
        int end = Math.round(Math.round(scroller.getFinalY() / itemHeight) * itemHeight);
        scroller.setFinalY(Math.max(min, Math.min(max, end)));
        postInvalidateOnAnimation();
    }

    /** Moves smoothly to an item (clamped or wrapped later by normalize). */
    private void settleAt(int index) {
        if (!cyclic) {
            index = Math.max(0, Math.min(count() - 1, index));
        }
        int start = Math.round(position * itemHeight);
        int end = Math.round(index * itemHeight);
        scroller.startScroll(0, start, 0, end - start, 250);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            position = scroller.getCurrY() / itemHeight;
            if (scroller.isFinished()) {
                // keep the number small on a cyclic wheel
                position = normalize(Math.round(position));
            }
            invalidate();
        }
    }
}
