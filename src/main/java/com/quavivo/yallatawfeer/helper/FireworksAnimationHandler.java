/*
 * Drives a free-delivery progress bar and its label from a cart total, and can play a star burst
 * over the bar. increaseProgressBar maps the total onto the bar in steps of 20 and hands the
 * remaining amount to manageText. manageText writes that amount to a static label on whichever
 * activity class the stored activity belongs to. handleFireworks registers the bar's click
 * listener and, half a second later, clicks the bar itself to fire the particles and a toast. Only
 * the three-argument constructor sets the activity and context that these paths read.
 */
package com.quavivo.yallatawfeer.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.quavivo.yallatawfeer.R;
import com.quavivo.yallatawfeer.activities.BarCodeActivity;
import com.quavivo.yallatawfeer.activities.CategoriesSection;
import com.quavivo.yallatawfeer.activities.MainActivity;
import com.quavivo.yallatawfeer.activities.ProductDetailActivity;
import com.quavivo.yallatawfeer.activities.ShoppingDetailsActivity;
import com.quavivo.yallatawfeer.activities.WishListActivity;
import com.quavivo.yallatawfeer.utils.SharedPrefUtils;
import com.plattysoft.leonids.ParticleSystem;

public class FireworksAnimationHandler {


    Context context;
    Activity activity;
    ProgressBar progressBar ;

    /**
     * The activity hosts the particle systems and picks the label in manageText; the context
     * supplies the strings and the toast.
     */
    public FireworksAnimationHandler(Activity act, Context context, ProgressBar progressBar){
        this.activity = act;
        this.context = context;
        this.progressBar = progressBar;
    }

    /**
     * Only the bar is stored; activity and context stay null.
     */
    public FireworksAnimationHandler(ProgressBar progressBar){
        this.progressBar = progressBar;
    }

    /**
     * The click is posted before the listener is set. This works because the post waits 500 ms and
     * runs later on the Handler's looper, and the listener below is in place by then. new
     * Handler() binds to the calling thread's looper, so call this from a thread that has one,
     * normally the UI thread.
     */
    public void handleFireworks() {

        Runnable delayedFire = new Runnable() {
            public void run() {

                progressBar.performClick();
                Toast.makeText(context, context.getString(R.string.earned_free_delivery), Toast.LENGTH_LONG).show();
            }
        };
        new Handler().postDelayed(delayedFire, 500);



        progressBar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each system holds up to 200 particles that live 1800 ms; oneShot then emits 170
                // of them from the clicked view in a single burst.
                final ParticleSystem pinkStars = new ParticleSystem(activity, 200, R.drawable.star_pink, 1800);
                pinkStars.setScaleRange(0.7f, 1.3f);
                pinkStars.setSpeedRange(0.1f, 0.25f);
                pinkStars.setRotationSpeedRange(90, 180);
                // Particles start fading 200 ms before their end, with an accelerating curve.
                pinkStars.setFadeOut(200, new AccelerateInterpolator());

                pinkStars.oneShot(v, 170);

                // A second system with the same settings fires white stars from the same view, so
                // the burst mixes both colours.
                final ParticleSystem whiteStars = new ParticleSystem(activity, 200, R.drawable.star_white, 1800);
                whiteStars.setScaleRange(0.7f, 1.3f);
                whiteStars.setSpeedRange(0.1f, 0.25f);
                whiteStars.setRotationSpeedRange(90, 180);
                whiteStars.setFadeOut(200, new AccelerateInterpolator());
                whiteStars.oneShot(v, 170);

            }
        });



    }


    /**
     * The bar moves one step of 20 per unit of total. For 2.5, the total falls in (2, 3], so
     * progress is 60 and the label shows the rounded 5 - 2.5 = 2.5. Any total above 4 fills the
     * bar to 100 and switches to the earned message, which does not use the difference.
     */
    public void increaseProgressBar(double totalPrice) {

        double increase_value = 5 - totalPrice;

        String increase_text = SharedPrefUtils.roundTwoDecimals(increase_value);


        // Totals below 0 match no branch, so the bar and label keep their previous state.
        if (totalPrice == 0){

            progressBar.setProgress(0);
            manageText( false ,increase_text);

        }else if (totalPrice > 0 && totalPrice <= 1) {

            progressBar.setProgress(20);
            manageText( false ,increase_text);

        } else if (totalPrice > 1 && totalPrice <= 2) {

            progressBar.setProgress(40);
            manageText( false ,increase_text);

        } else if (totalPrice > 2 && totalPrice <= 3) {

            progressBar.setProgress(60);
            manageText( false ,increase_text);

        } else if (totalPrice > 3 && totalPrice <= 4){

            progressBar.setProgress(80);
            manageText( false ,increase_text);

        } else if (totalPrice > 4){

            progressBar.setProgress(100);

            manageText(true , increase_text);

        }

    }

    /**
     * Chooses the label by the activity's runtime type and writes to that class's static
     * awayFreeShipping view, so that activity must already have set the field. If the activity
     * matches none of the six classes, or is null, nothing is written.
     */
    private void manageText(boolean completed ,String increase_text ){

        if (activity instanceof MainActivity) {

           if (completed){

               MainActivity.awayFreeShipping.setText(context.getResources().getString(R.string.earned_free_delivery).trim());

           }else {

               // The home screen puts the amount between two strings, while the other screens put
               // it first, followed by far_from_free_delivery. Every resource string is trimmed so
               // each join has exactly one space.
               MainActivity.awayFreeShipping.setText(context.getResources().getString(R.string.free_delivery_first).trim() + " " + increase_text + " " +
                       context.getResources().getString(R.string.free_delivery_last).trim());
           }

        } else if (activity instanceof ShoppingDetailsActivity){
            if (completed) {
                ShoppingDetailsActivity.awayFreeShipping.setText(context.getResources().getString(R.string.earned_free_delivery).trim());
            }else {

                ShoppingDetailsActivity.awayFreeShipping.setText(increase_text + " "+ context.getResources().getString(R.string.far_from_free_delivery).trim());
            }

        }else if (activity instanceof ProductDetailActivity){

            if (completed){
                ProductDetailActivity.awayFreeShipping.setText(context.getResources().getString(R.string.earned_free_delivery).trim());

            }else {
                ProductDetailActivity.awayFreeShipping.setText(increase_text + " "+context.getResources().getString(R.string.far_from_free_delivery).trim());

            }


        } else if (activity instanceof WishListActivity){

            if (completed){
                WishListActivity.awayFreeShipping.setText(context.getResources().getString(R.string.earned_free_delivery).trim());

            }else {
                WishListActivity.awayFreeShipping.setText(increase_text + " "+context.getResources().getString(R.string.far_from_free_delivery).trim());

            }

        }  else if (activity instanceof CategoriesSection){
            if (completed){
                CategoriesSection.awayFreeShipping.setText(context.getResources().getString(R.string.earned_free_delivery).trim());

            }else {
                CategoriesSection.awayFreeShipping.setText(increase_text + " "+context.getResources().getString(R.string.far_from_free_delivery).trim());

            }

        }else if (activity instanceof BarCodeActivity){

            if (completed){

                BarCodeActivity.awayFreeShipping.setText(context.getResources().getString(R.string.earned_free_delivery).trim());

            }else {

                BarCodeActivity.awayFreeShipping.setText(increase_text + " "+ context.getResources().getString(R.string.far_from_free_delivery).trim());
            }
        }
    }


}
