/*
 * Draws itself from two stored values. setMax and setProgress store them and invalidate, and
 * onDraw paints a filled red dot, a faint full ring, and a white arc starting at the top whose
 * sweep is progress/max of 360 degrees.
 */
package com.bravano.findar.scan.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stop-recording button: a red dot inside a ring that fills as the recording runs. Max and
 * progress are in milliseconds.
 */
public class RecordedButton extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    /**
     * max starts at 1 and setMax keeps it at 1 or more, so the sweep never divides by zero.
     */
    private int max = 1;
    private long progress;

    public RecordedButton(Context context) {
        super(context);
    }

    public RecordedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(int max) {
        this.max = Math.max(1, max);
        invalidate();
    }

    public void setProgress(long progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Sizes follow the shorter side. A 100 px square gives a stroke of 10, a ring radius of 45
        // (the stroke is centred on it, so it fits) and a dot radius of 45 - 15 = 30.
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10;
        float radius = (size - stroke) / 2;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.RED);
        canvas.drawCircle(cx, cy, radius - stroke * 1.5f, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(0x66FFFFFF);
        canvas.drawCircle(cx, cy, radius, paint);
        // The ring is full from max on (the recording stops 130 ms after it).
        paint.setColor(Color.WHITE);
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // The sweep runs clockwise from the top: progress 1500 of max 3000 gives 180 degrees, and
        // progress past max is capped at 360.
        canvas.drawArc(oval, -90, 360f * Math.min(progress, max) / max, false, paint);
    }
}
