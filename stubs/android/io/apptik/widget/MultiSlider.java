// Stand-in for apptik MultiSlider (io.apptik.widget:multislider 1.3, not served; the served 1.2
// lacks the tracking listener): a slider with several thumbs on one track between min and max
// (layout attributes app:min, app:max, app:thumbNumber; defaults 0, 100, 2). Dragging moves the
// nearest thumb, never past its neighbours, and reports value changes and start/stop of tracking.
package io.apptik.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torvoto.amorenmexico.R;

import java.util.ArrayList;
import java.util.List;

public class MultiSlider extends View {

    public interface OnThumbValueChangeListener {
        void onValueChanged(MultiSlider multiSlider, Thumb thumb, int thumbIndex, int value);
    }

    public interface OnTrackingChangeListener {
        void onStartTrackingTouch(MultiSlider multiSlider, Thumb thumb, int value);

        void onStopTrackingTouch(MultiSlider multiSlider, Thumb thumb, int value);
    }

    public class Thumb {
        private int value;

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            setThumbValue(this, value);
        }

        public int getMin() {
            return min;
        }

        public int getMax() {
            return max;
        }
    }

    private final List<Thumb> thumbs = new ArrayList<>();
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private int min = 0;
    private int max = 100;
    private Thumb draggedThumb;
    private OnThumbValueChangeListener valueChangeListener;
    private OnTrackingChangeListener trackingChangeListener;

    public MultiSlider(Context context) {
        this(context, null);
    }

    public MultiSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        int thumbNumber = 2;
        if (attrs != null) {
            // Only min, max and thumbNumber are read here, so the library's other attributes, such
            // as its thumb, track and range drawables, have no effect on this stub.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiSlider);
            min = a.getInt(R.styleable.MultiSlider_min, min);
            max = a.getInt(R.styleable.MultiSlider_max, max);
            thumbNumber = a.getInt(R.styleable.MultiSlider_thumbNumber, thumbNumber);
            a.recycle();
        }
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        trackPaint.setColor(Color.LTGRAY);
        trackPaint.setStrokeWidth(2 * density);
        rangePaint.setColor(Color.rgb(0xD3, 0x2F, 0x2F));
        rangePaint.setStrokeWidth(4 * density);
        thumbPaint.setColor(Color.rgb(0xD3, 0x2F, 0x2F));
        for (int i = 0; i < thumbNumber; i++) {
            Thumb thumb = new Thumb();
            // Thumbs start spread over the track: the first at min, the last at max.
            thumb.value = thumbNumber == 1 ? min : min + (max - min) * i / (thumbNumber - 1);
            thumbs.add(thumb);
        }
    }

    public Thumb getThumb(int pos) {
        return thumbs.get(pos);
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    public void setOnThumbValueChangeListener(OnThumbValueChangeListener listener) {
        valueChangeListener = listener;
    }

    public void setOnTrackingChangeListener(OnTrackingChangeListener listener) {
        trackingChangeListener = listener;
    }

    private void setThumbValue(Thumb thumb, int value) {
        int index = thumbs.indexOf(thumb);
        int lower = index > 0 ? thumbs.get(index - 1).value : min;
        int upper = index < thumbs.size() - 1 ? thumbs.get(index + 1).value : max;
        value = Math.max(lower, Math.min(upper, value));
        if (value == thumb.value) return;
        thumb.value = value;
        invalidate();
        if (valueChangeListener != null) valueChangeListener.onValueChanged(this, thumb, index, value);
    }

    private float trackStart() {
        return getPaddingLeft() + thumbRadius;
    }

    private float trackWidth() {
        return Math.max(1f, getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbRadius);
    }

    private float xOf(int value) {
        return trackStart() + trackWidth() * (value - min) / Math.max(1, max - min);
    }

    private int valueAt(float x) {
        return min + Math.round((x - trackStart()) / trackWidth() * (max - min));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (2 * thumbRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        canvas.drawLine(trackStart(), y, trackStart() + trackWidth(), y, trackPaint);
        if (!thumbs.isEmpty()) {
            canvas.drawLine(xOf(thumbs.get(0).value), y, xOf(thumbs.get(thumbs.size() - 1).value), y, rangePaint);
        }
        for (Thumb thumb : thumbs) {
            canvas.drawCircle(xOf(thumb.value), y, thumbRadius, thumbPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || thumbs.isEmpty()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                draggedThumb = nearestThumb(event.getX());
                getParent().requestDisallowInterceptTouchEvent(true);
                if (trackingChangeListener != null) {
                    trackingChangeListener.onStartTrackingTouch(this, draggedThumb, draggedThumb.value);
                }
                setThumbValue(draggedThumb, valueAt(event.getX()));
                return true;
            case MotionEvent.ACTION_MOVE:
                if (draggedThumb != null) setThumbValue(draggedThumb, valueAt(event.getX()));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (draggedThumb != null) {
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        setThumbValue(draggedThumb, valueAt(event.getX()));
                    }
                    if (trackingChangeListener != null) {
                        trackingChangeListener.onStopTrackingTouch(this, draggedThumb, draggedThumb.value);
                    }
                    draggedThumb = null;
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private Thumb nearestThumb(float x) {
        int value = valueAt(x);
        Thumb nearest = thumbs.get(0);
        for (Thumb thumb : thumbs) {
            // On a tie (thumbs on one value) the last thumb left of x, or the first right of it, wins.
            int distance = Math.abs(thumb.value - value);
            int best = Math.abs(nearest.value - value);
            if (distance < best || (distance == best && value > thumb.value)) nearest = thumb;
        }
        return nearest;
    }
}
