/*
 * Builder-style setters store the activity, the view to copy and the destination, and all three
 * must be set before startAnimation runs. startAnimation snapshots the target into a bitmap and
 * wraps it in a circular drawable. It then places an ImageView holding that drawable on the
 * window's decor view over the target. The copy flies to the destination's centre while shrinking
 * to a tenth, and is removed when the flight ends.
 */
package com.quavivo.yallatawfeer.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The add-to-cart animation: a circular copy of the target view flies onto the destination view
 * (the cart counter) and shrinks away.
 */
public class CircleAnimationUtil {

    /**
     * Length of the flight in milliseconds.
     */
    private static final int ANIMATION_DURATION = 800;
    private Activity activity;
    private View targetView;
    private View destView;

    public CircleAnimationUtil attachActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public CircleAnimationUtil setTargetView(View targetView) {
        this.targetView = targetView;
        return this;
    }

    public CircleAnimationUtil setDestView(View destView) {
        this.destView = destView;
        return this;
    }

    public void startAnimation() {
        int width = targetView.getWidth();
        int height = targetView.getHeight();
        // A view that is not laid out yet has nothing to copy.
        if (width == 0 || height == 0)
            return;
        // The copy has the target's current pixel size, and drawing the view onto a canvas over
        // this bitmap captures how it looks at this moment.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        targetView.draw(new Canvas(bitmap));
        RoundedBitmapDrawable circle = RoundedBitmapDrawableFactory.create(activity.getResources(), bitmap);
        circle.setCircular(true);

        final ImageView imageView = new ImageView(activity);
        imageView.setImageDrawable(circle);
        final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        int[] from = new int[2];
        int[] to = new int[2];
        targetView.getLocationInWindow(from);
        destView.getLocationInWindow(to);
        decorView.addView(imageView, new FrameLayout.LayoutParams(width, height));
        imageView.setX(from[0]);
        imageView.setY(from[1]);
        // The end point centres the copy on the destination: a destination at x 300 and 48 wide,
        // with a 200-wide copy, gives 300 + (48 - 200) / 2 = 224.
        imageView.animate()
                .x(to[0] + (destView.getWidth() - width) / 2f)
                .y(to[1] + (destView.getHeight() - height) / 2f)
                .scaleX(0.1f).scaleY(0.1f)
                .setDuration(ANIMATION_DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // Taking the copy out of the decor view at the end keeps each call from
                        // leaving a view behind.
                        decorView.removeView(imageView);
                    }
                });
    }
}
