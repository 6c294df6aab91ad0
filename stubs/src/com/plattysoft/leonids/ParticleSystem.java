// Stand-in for com.plattysoft.leonids.ParticleSystem (LeonidsLib 1.3.2), which the registry does not serve.
// oneShot throws a burst of copies of a drawable out of the centre of a view: each particle flies in a random
// direction with a random speed, scale and spin, and fades out at the end of its life. The particles are drawn
// on the overlay of the activity's content view and removed when the burst ends.
package com.plattysoft.leonids;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.Random;

/**
 * Shows a one-off burst of particles over the activity's content view: oneShot turns the emitter's
 * window position into content coordinates, caps the count at maxParticles and adds a Burst
 * drawable, sized to the content, to the content view's overlay. Burst fixes each particle's
 * direction, speed (dp scaled by density), scale, spin and start angle when it is built, so the
 * setters only affect bursts started after them. A linear ValueAnimator feeds elapsed milliseconds
 * from 0 to timeToLive into Burst.elapsed and redraws it, and removes it from the overlay when it
 * ends. Each particle sits at its start point plus speed times elapsed and fades over the last
 * fadeOutMillis.
 */
public class ParticleSystem {

    private final Activity activity;
    private final int maxParticles;
    private final int drawableRes;
    private final long timeToLive;
    private final Random random = new Random();

    private float minScale = 1f, maxScale = 1f;
    private float minSpeed, maxSpeed;
    private float minRotationSpeed, maxRotationSpeed;
    private long fadeOutMillis;
    private Interpolator fadeOutInterpolator = new LinearInterpolator();

    public ParticleSystem(Activity activity, int maxParticles, int drawableRes, long timeToLive) {
        this.activity = activity;
        this.maxParticles = maxParticles;
        this.drawableRes = drawableRes;
        this.timeToLive = timeToLive;
    }

    public ParticleSystem setScaleRange(float minScale, float maxScale) {
        this.minScale = minScale;
        this.maxScale = maxScale;
        return this;
    }

    /** Speeds in dp per millisecond. */
    public ParticleSystem setSpeedRange(float minSpeed, float maxSpeed) {
        this.minSpeed = minSpeed;
        this.maxSpeed = maxSpeed;
        return this;
    }

    /** Rotation speeds in degrees per second. */
    public ParticleSystem setRotationSpeedRange(float minRotationSpeed, float maxRotationSpeed) {
        this.minRotationSpeed = minRotationSpeed;
        this.maxRotationSpeed = maxRotationSpeed;
        return this;
    }

    /** The particles fade out during the last milliseconds of their life. */
    public ParticleSystem setFadeOut(long millis, Interpolator interpolator) {
        this.fadeOutMillis = millis;
        this.fadeOutInterpolator = interpolator;
        return this;
    }

    /** Emits numParticles (at most the system's maximum) at once from the centre of the emitter view. */
    public void oneShot(View emitter, int numParticles) {
        final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        int[] emitterPos = new int[2];
        int[] contentPos = new int[2];
        emitter.getLocationInWindow(emitterPos);
        content.getLocationInWindow(contentPos);
        float startX = emitterPos[0] - contentPos[0] + emitter.getWidth() / 2f;
        float startY = emitterPos[1] - contentPos[1] + emitter.getHeight() / 2f;
        float density = activity.getResources().getDisplayMetrics().density;

        final Burst burst = new Burst(activity.getResources().getDrawable(drawableRes).mutate(),
                Math.min(numParticles, maxParticles), startX, startY, density);
        burst.setBounds(0, 0, content.getWidth(), content.getHeight());
        content.getOverlay().add(burst);

        ValueAnimator animator = ValueAnimator.ofFloat(0f, timeToLive);
        animator.setDuration(timeToLive);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                burst.elapsed = (Float) valueAnimator.getAnimatedValue();
                burst.invalidateSelf();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator a) {
                content.getOverlay().remove(burst);
            }
        });
        animator.start();
    }

    private float between(float min, float max) {
        return min + random.nextFloat() * (max - min);
    }

    /** Draws every particle of one burst at the elapsed time. */
    private class Burst extends Drawable {
        private final Drawable image;
        private final float startX, startY;
        private final float[] speedX, speedY, scale, rotationSpeed, startAngle;
        float elapsed;

        Burst(Drawable image, int count, float startX, float startY, float density) {
            this.image = image;
            this.startX = startX;
            this.startY = startY;
            int w = image.getIntrinsicWidth() > 0 ? image.getIntrinsicWidth() : (int) (16 * density);
            int h = image.getIntrinsicHeight() > 0 ? image.getIntrinsicHeight() : (int) (16 * density);
            image.setBounds(-w / 2, -h / 2, w - w / 2, h - h / 2);
            speedX = new float[count];
            speedY = new float[count];
            scale = new float[count];
            rotationSpeed = new float[count];
            startAngle = new float[count];
            for (int i = 0; i < count; i++) {
                double direction = random.nextDouble() * 2 * Math.PI;
                float speed = between(minSpeed, maxSpeed) * density;
                speedX[i] = (float) (Math.cos(direction) * speed);
                speedY[i] = (float) (Math.sin(direction) * speed);
                scale[i] = between(minScale, maxScale);
                rotationSpeed[i] = between(minRotationSpeed, maxRotationSpeed);
                startAngle[i] = random.nextFloat() * 360;
            }
        }

        @Override
        public void draw(Canvas canvas) {
            int alpha = 255;
            long fadeStart = timeToLive - fadeOutMillis;
            if (fadeOutMillis > 0 && elapsed > fadeStart) {
                alpha = (int) (255 * (1 - fadeOutInterpolator.getInterpolation((elapsed - fadeStart) / fadeOutMillis)));
            }
            image.setAlpha(Math.max(0, Math.min(255, alpha)));
            for (int i = 0; i < speedX.length; i++) {
                canvas.save();
                canvas.translate(startX + speedX[i] * elapsed, startY + speedY[i] * elapsed);
                canvas.rotate(startAngle[i] + rotationSpeed[i] * elapsed / 1000f);
                canvas.scale(scale[i], scale[i]);
                image.draw(canvas);
                canvas.restore();
            }
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
