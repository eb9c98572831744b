// Stand-in for the Spotlight library (com.wooplr:Spotlight, not served): an onboarding overlay put
// on the activity's decor view. It masks the screen except a circle around the target view, shows a
// heading and a sub-heading, is shown once per usage id (PreferencesManager), and on a touch (or
// back press) is dismissed: it records the id as displayed, optionally clicks the target and tells
// the listener.
package com.wooplr.spotlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wooplr.spotlight.prefs.PreferencesManager;
import com.wooplr.spotlight.utils.SpotlightListener;

public class SpotlightView extends FrameLayout {

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path maskPath = new Path();
    private final TextView headingTv;
    private final TextView subHeadingTv;
    private final LinearLayout textLayout;
    private final PreferencesManager preferencesManager;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private View targetView;
    private String usageId;
    private SpotlightListener listener;
    private boolean performClick;
    private boolean dismissOnTouch;
    private boolean dismissOnBackPress;
    private boolean enableDismissAfterShown;
    private boolean dismissReady;
    private float cx, cy, radius;

    public SpotlightView(Context context) {
        super(context);
        setWillNotDraw(false);
        setClickable(true);
        setFocusableInTouchMode(true);
        preferencesManager = new PreferencesManager(context);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(dp(2));
        maskPath.setFillType(Path.FillType.EVEN_ODD);
        headingTv = new TextView(context);
        subHeadingTv = new TextView(context);
        textLayout = new LinearLayout(context);
        textLayout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) dp(24);
        textLayout.setPadding(pad, pad, pad, pad);
        textLayout.addView(headingTv);
        textLayout.addView(subHeadingTv);
        addView(textLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        locateTarget();
        // The texts go to the half of the screen that the target is not in.
        LayoutParams params = (LayoutParams) textLayout.getLayoutParams();
        params.gravity = cy > (bottom - top) / 2f ? Gravity.TOP : Gravity.BOTTOM;
        params.topMargin = params.gravity == Gravity.TOP ? (int) dp(48) : 0;
        super.onLayout(changed, left, top, right, bottom);
    }

    private void locateTarget() {
        if (targetView == null) return;
        int[] target = new int[2];
        int[] self = new int[2];
        targetView.getLocationInWindow(target);
        getLocationInWindow(self);
        cx = target[0] - self[0] + targetView.getWidth() / 2f;
        cy = target[1] - self[1] + targetView.getHeight() / 2f;
        radius = Math.max(targetView.getWidth(), targetView.getHeight()) / 2f + dp(12);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        maskPath.reset();
        maskPath.addRect(new RectF(0, 0, getWidth(), getHeight()), Path.Direction.CW);
        maskPath.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.drawPath(maskPath, maskPaint);
        canvas.drawCircle(cx, cy, radius, arcPaint);
        super.onDraw(canvas);
    }

    private boolean isTouchOnFocus(float x, float y) {
        float dx = x - cx, dy = y - cy;
        return dx * dx + dy * dy <= radius * radius;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean onFocus = isTouchOnFocus(event.getX(), event.getY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (onFocus && performClick && targetView != null) targetView.setPressed(true);
                return true;
            case MotionEvent.ACTION_UP:
                if (onFocus || dismissOnTouch) {
                    if (enableDismissAfterShown && !dismissReady) return true;
                    if (targetView != null) targetView.setPressed(false);
                    dismiss();
                    if (onFocus && performClick && targetView != null) targetView.performClick();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (dismissOnBackPress && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) dismiss();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void show(Activity activity) {
        if (preferencesManager.isDisplayed(usageId)) return;
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        requestFocus();
        dismissReady = false;
        // No intro animation is played: the spotlight counts as shown once it has been laid out.
        handler.post(new Runnable() {
            @Override
            public void run() {
                dismissReady = true;
            }
        });
    }

    /**
     * The overlay is removed at once here, while the library fades it out before removing it.
     */
    private void dismiss() {
        preferencesManager.setDisplayed(usageId);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (listener != null) listener.onUserClicked(usageId);
    }

    public static class Builder {
        private final Activity activity;
        private final SpotlightView spotlightView;

        public Builder(Activity activity) {
            this.activity = activity;
            this.spotlightView = new SpotlightView(activity);
        }

        /**
         * The duration is ignored in this stub, while the library animates the overlay in over
         * this time.
         */
        public Builder introAnimationDuration(long delayMillis) {
            return this;
        }

        public Builder performClick(boolean isPerformClick) {
            spotlightView.performClick = isPerformClick;
            return this;
        }

        /**
         * The duration is ignored in this stub, while the library fades the heading and
         * sub-heading in over this time.
         */
        public Builder fadeinTextDuration(long fadinTextDuration) {
            return this;
        }

        /**
         * The duration is ignored and no line is ever drawn in this stub, while the library
         * animates a line from the target's circle to the texts.
         */
        public Builder lineAnimDuration(long lineAnimationDuration) {
            return this;
        }

        public Builder headingTvColor(int color) {
            spotlightView.headingTv.setTextColor(color);
            return this;
        }

        public Builder headingTvSize(int textSize) {
            spotlightView.headingTv.setTextSize(textSize);
            return this;
        }

        public Builder headingTvText(String text) {
            spotlightView.headingTv.setText(text);
            return this;
        }

        public Builder subHeadingTvColor(int color) {
            spotlightView.subHeadingTv.setTextColor(color);
            return this;
        }

        public Builder subHeadingTvSize(int textSize) {
            spotlightView.subHeadingTv.setTextSize(textSize);
            return this;
        }

        public Builder subHeadingTvText(String text) {
            spotlightView.subHeadingTv.setText(text);
            return this;
        }

        public Builder maskColor(int maskColor) {
            spotlightView.maskPaint.setColor(maskColor);
            return this;
        }

        public Builder target(View view) {
            spotlightView.targetView = view;
            return this;
        }

        public Builder lineAndArcColor(int color) {
            spotlightView.arcPaint.setColor(color);
            return this;
        }

        public Builder dismissOnTouch(boolean dismissOnTouch) {
            spotlightView.dismissOnTouch = dismissOnTouch;
            return this;
        }

        public Builder dismissOnBackPress(boolean dismissOnBackPress) {
            spotlightView.dismissOnBackPress = dismissOnBackPress;
            return this;
        }

        public Builder enableDismissAfterShown(boolean enable) {
            spotlightView.enableDismissAfterShown = enable;
            return this;
        }

        public Builder usageId(String usageId) {
            spotlightView.usageId = usageId;
            return this;
        }

        public Builder setListener(SpotlightListener spotlightListener) {
            spotlightView.listener = spotlightListener;
            return this;
        }

        public SpotlightView build() {
            return spotlightView;
        }

        public SpotlightView show() {
            build().show(activity);
            return spotlightView;
        }
    }
}
