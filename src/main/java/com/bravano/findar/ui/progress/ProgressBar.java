/*
 * Keeps a clamped progress value and a label, and each setter invalidates so onDraw repaints both,
 * sized from the view's smaller side.
 */
package com.bravano.findar.ui.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circular download progress with a label in the middle. Progress runs on a 0..360 scale, the
 * degrees of the ring that are filled.
 */
public class ProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    private int progress;
    private String text = "";

    public ProgressBar(Context context) {
        super(context);
    }

    public ProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateProgress(int progress) {
        // Out-of-range values are clamped: 400 draws a full ring and -5 an empty one.
        this.progress = Math.max(0, Math.min(360, progress));
        invalidate();
    }

    public void setDownLoadBarText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 16;
        // The stroke is 1/16 of the smaller side and the radius keeps the stroke inside the
        // bounds; e.g. 160 px gives a stroke of 10 and a radius of 75.
        float radius = (size - stroke) / 2;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(0x66FFFFFF);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.WHITE);
        // Starts at -90, the top, and sweeps clockwise by progress degrees over the dim full ring.
        canvas.drawArc(oval, -90, progress, false, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(size / 8);
        paint.setTextAlign(Paint.Align.CENTER);
        // Offsetting by half of ascent plus descent centres the glyphs vertically on cy instead of
        // placing the baseline there.
        canvas.drawText(text, cx, cy - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
