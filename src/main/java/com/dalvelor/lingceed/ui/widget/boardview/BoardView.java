/*
 * Draws a gauge: a grey 240° track, an overlaid arc in the text colour whose length is
 * proportional to the clamped score, twelve tick marks inside it, and a centred label. The setters
 * only store a value and call invalidate. onDraw recomputes all geometry from the current size and
 * padding, so the dial scales to whatever space onMeasure and the layout give it. The text colour
 * is shared by the value arc and the label.
 */
package com.dalvelor.lingceed.ui.widget.boardview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The credit score dial: a 240° arc for 0..110 with ticks, the reached part in the text colour,
 * and the score text in the middle.
 */
public class BoardView extends View {

    /**
     * Top of the scale: setPercent clamps to it and onDraw divides by it to get the swept angle.
     */
    private static final float MAX = 110f;
    /**
     * Canvas angles run clockwise from three o'clock, so the arc starts at 150° (lower left) and
     * ends at 150+240 = 390°, i.e. 30° (lower right), leaving the gap at the bottom.
     */
    private static final float START_ANGLE = 150f;
    private static final float SWEEP = 240f;
    /**
     * Number of intervals between ticks; each spans 240/11 ≈ 21.8° of arc.
     */
    private static final int TICKS = 11;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();

    private float value;
    private String text = "";
    private int textColor = Color.DKGRAY;

    public BoardView(Context context) {
        this(context, null);
    }

    public BoardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setColor(0xFFE0E0E0);
        valuePaint.setStyle(Paint.Style.STROKE);
        valuePaint.setStrokeCap(Paint.Cap.ROUND);
        tickPaint.setColor(0xFFBDBDBD);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    /** The score on the 0..110 scale (not a percentage). */
    public void setPercent(float score) {
        // Clamped so the value arc never sweeps past the track, for example -5 becomes 0 and 130
        // becomes 110.
        value = Math.max(0, Math.min(MAX, score));
        invalidate();
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    /** The text in the middle, for example "60.0/110.0". */
    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The preferred size is 220dp, for example 440px at density 2. resolveSize keeps it under
        // wrap_content within the limit and takes the spec size under an exact size. The height is
        // capped at the width.
        int size = Math.round(220 * getResources().getDisplayMetrics().density);
        int width = resolveSize(size, widthMeasureSpec);
        int height = resolveSize(Math.min(width, size), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float diameter = Math.min(w, h);
        // Padding can use up all the space, which would give a zero or negative radius.
        if (diameter <= 0) {
            return;
        }
        float stroke = diameter / 14f;
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        // A full stroke is taken off rather than half, leaving room for the round caps. For
        // example, a diameter of 280 gives a stroke of 20 and a radius of 120, so the stroke's
        // outer edge is at 130 of the 140 available.
        float radius = diameter / 2f - stroke;
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);

        trackPaint.setStrokeWidth(stroke);
        canvas.drawArc(arcRect, START_ANGLE, SWEEP, false, trackPaint);
        // At 0 only the grey track is drawn. At 55 the value arc sweeps 240*55/110 = 120°.
        if (value > 0) {
            valuePaint.setStrokeWidth(stroke);
            valuePaint.setColor(textColor);
            canvas.drawArc(arcRect, START_ANGLE, SWEEP * value / MAX, false, valuePaint);
        }

        // ticks every 11 points, inside the arc
        tickPaint.setStrokeWidth(Math.max(1f, stroke / 6f));
        // The ticks sit just inside the arc: the arc's inner edge is at radius - stroke/2, the
        // ticks run from radius - stroke inward, and each is stroke/2 long.
        float outer = radius - stroke;
        float inner = outer - stroke / 2f;
        // TICKS + 1 iterations put a tick at both ends, from i = 0 at 150° to i = 11 at 390°.
        for (int i = 0; i < TICKS + 1; i++) {
            double angle = Math.toRadians(START_ANGLE + SWEEP * i / TICKS);
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            canvas.drawLine(cx + outer * cos, cy + outer * sin, cx + inner * cos, cy + inner * sin, tickPaint);
        }

        textPaint.setColor(textColor);
        textPaint.setTextSize(diameter / 8f);
        float textWidth = textPaint.measureText(text);
        // Long text is scaled to fit 1.5 radii. For example, with a radius of 120 the limit is
        // 180, and a 240-wide text gets 0.75 of its size.
        if (textWidth > radius * 1.5f) {
            textPaint.setTextSize(textPaint.getTextSize() * radius * 1.5f / textWidth);
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Ascent is negative and descent positive, so subtracting their half-sum centres the
        // glyphs vertically on cy rather than on the baseline.
        canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2f, textPaint);
    }
}
