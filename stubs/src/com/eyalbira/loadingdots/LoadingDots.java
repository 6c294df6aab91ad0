// Stand-in for com.eyalbira.loadingdots.LoadingDots (loading-dots 1.0.2), which the registry does not serve:
// a row of dots that jump one after another while the animation runs. The animation starts when the view is
// attached (unless auto play is off); the dots colour can only be changed while no animation runs.
package com.eyalbira.loadingdots;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class LoadingDots extends View {

    private static final int DOTS_COUNT = 3;
    private static final long LOOP_DURATION = 900;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotSize;
    private final float dotsSpace;
    private final float jumpHeight;
    private boolean autoPlay = true;
    private ValueAnimator animation;

    public LoadingDots(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingDots(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        dotSize = 8 * density;
        dotsSpace = 4 * density;
        jumpHeight = 4 * density;
        // The theme's accent colour, grey when the theme has none.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        paint.setColor(a.getColor(0, Color.GRAY));
        a.recycle();
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /** @throws IllegalStateException while the animation runs */
    public void setDotsColor(int color) {
        if (animation != null) {
            throw new IllegalStateException("Can't change the dots colour while the animation runs");
        }
        paint.setColor(color);
        invalidate();
    }

    public void stopAnimation() {
        if (animation != null) {
            animation.cancel();
            animation = null;
        }
        invalidate();
    }

    private void startAnimation() {
        if (animation != null) {
            return;
        }
        animation = ValueAnimator.ofFloat(0f, 1f);
        animation.setDuration(LOOP_DURATION);
        animation.setRepeatCount(ValueAnimator.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                invalidate();
            }
        });
        animation.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoPlay) {
            startAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (DOTS_COUNT * dotSize + (DOTS_COUNT - 1) * dotsSpace) + getPaddingLeft() + getPaddingRight();
        int height = (int) (dotSize + jumpHeight) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float progress = animation != null ? (Float) animation.getAnimatedValue() : -1f;
        float radius = dotSize / 2;
        for (int i = 0; i < DOTS_COUNT; i++) {
            // Each dot jumps during its own share of the loop: up and back down along half a sine.
            float lift = 0;
            if (progress >= 0) {
                float local = progress * DOTS_COUNT - i;
                if (local > 0 && local < 1) {
                    lift = (float) Math.sin(Math.PI * local) * jumpHeight;
                }
            }
            float cx = getPaddingLeft() + radius + i * (dotSize + dotsSpace);
            float cy = getPaddingTop() + jumpHeight + radius - lift;
            canvas.drawCircle(cx, cy, radius, paint);
        }
    }
}
