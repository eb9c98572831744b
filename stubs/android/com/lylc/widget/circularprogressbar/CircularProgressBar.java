// Stand-in for lylc's CircularProgressBar (android-circular-progress-bar, never published to a
// registry): a determinate ProgressBar drawn as a ring whose arc follows the progress.
package com.lylc.widget.circularprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class CircularProgressBar extends ProgressBar {
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleBounds = new RectF();

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(false);
        setMax(100);
        float stroke = 4 * getResources().getDisplayMetrics().density;
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(stroke);
        backgroundPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        // Colours and stroke width are fixed here, and no title or subtitle is drawn in the ring,
        // unlike the library, which takes colours from its layout attributes and offers setTitle
        // and setSubTitle.
        progressPaint.setColor(Color.rgb(0x7C, 0x4D, 0xFF));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        float half = progressPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        circleBounds.set(half, half, size - half, size - half);
        canvas.drawArc(circleBounds, 0, 360, false, backgroundPaint);
        float sweep = getMax() > 0 ? 360f * getProgress() / getMax() : 0;
        canvas.drawArc(circleBounds, -90, sweep, false, progressPaint);
    }
}
