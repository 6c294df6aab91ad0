/*
 * Sets up a screen toolbar with a title in the bundled Lato-Medium font, a back button and a
 * language switcher. The back button finishes the activity and sets static tutorial flags.
 * changeLanguage attaches a bottom sheet to the given view. Picking the other language shows a
 * blocking wait dialog, stores the language on the AppController, flips
 * AppController.isArabicLanguage, then clears and refetches the shared categories and home data.
 * 3000 ms later it restarts at EntryActivity.
 */
package com.quavivo.yallatawfeer.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cocosw.bottomsheet.BottomSheet;
import com.quavivo.yallatawfeer.R;
import com.quavivo.yallatawfeer.activities.DeliveryActivity;
import com.quavivo.yallatawfeer.activities.EntryActivity;
import com.quavivo.yallatawfeer.utils.AppController;
import com.quavivo.yallatawfeer.utils.FontUtils;
import com.quavivo.yallatawfeer.utils.Singleton;
import com.quavivo.yallatawfeer.utils.SyncDownloader;

public class HandleToolbar {

    /**
     * The listeners share these fields, and every manageToolbar and changeLanguage call reassigns
     * them. Clicks use whatever values the latest call left behind.
     */
    private Handler handler;
    private ProgressDialog pDialog;
    private SyncDownloader syncDownloader;

    /**
     * changeLanguage gets the context's application object, the AppController, which it casts.
     */
    public  void  manageToolbar(final  Context context,Toolbar toolbar , String headerTitle, final Activity activity){
        // changeLanguage below replaces all three straight away with its own instances.
        syncDownloader = new SyncDownloader(context);
        handler = new Handler();
        pDialog = new ProgressDialog(activity);
        // The toolbar must contain views with ids rltBackView, changeLanguage and toolbarTitle.
        RelativeLayout rltBackImage = toolbar.findViewById(R.id.rltBackView);
        RelativeLayout rltChangeLanguage = toolbar.findViewById(R.id.changeLanguage);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(headerTitle);
        Typeface font = FontUtils.getFontFromAssets("Lato-Medium.ttf",activity);
        toolbarTitle.setTypeface(font);
        rltBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // finish() does not end this handler, so the flags below are still set.
                activity.finish();

                // Only DeliveryActivity has its own tutorial flag cleared; the global
                // isStopTutorial is set for every screen.
                if (activity instanceof DeliveryActivity) {

                    DeliveryActivity.showTutorial = false;

                }
                AppController.isStopTutorial = true;
            }
        });


        // The application context, not the activity, is passed on as context. Toasts and the
        // restart intent use it, while the sheet and dialog still attach to the activity.
        changeLanguage(rltChangeLanguage ,activity , context.getApplicationContext());



    }






    /**
     * This can also be called directly for any view, but context must then be the AppController
     * itself. The activity hosts the bottom sheet and the wait dialog.
     */
    public void changeLanguage(RelativeLayout layout, final Activity activity, final Context context){

        syncDownloader = new SyncDownloader(context);
        handler = new Handler();
        pDialog = new ProgressDialog(activity);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new BottomSheet.Builder(activity).title(context.getResources().getString(R.string.change_language)).sheet(R.menu.languages).listener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // i is matched against item ids from R.menu.languages; other ids do
                        // nothing.
                        switch (i) {

                            case R.id.arabic:

                                // The static flag, not the stored language, decides whether a
                                // switch is needed.
                                if (!AppController.isArabicLanguage){

                                    pDialog.setMessage(context.getResources().getString(R.string.dialog_wait));
                                    // The dialog cannot be cancelled, so it stays until the
                                    // delayed runnable dismisses it.
                                    pDialog.setCancelable(false);
                                    pDialog.show();


                                    ((AppController)context).setLanguage("ar");
                                    // Both branches leave the flag true; the else branch just
                                    // repeats setLanguage first.
                                    if (((AppController)context).getLanguage().equals("ar")) {
                                        AppController.isArabicLanguage = true;
                                    }else{
                                        ((AppController)context).setLanguage("ar");
                                        AppController.isArabicLanguage = true;
                                    }

                                    // Categories in the old language are cleared before the
                                    // refetch is started.
                                    Singleton.getInstance().getAll_categories().clear();
                                    syncDownloader.getAllCategories();
                                    syncDownloader.parseHomeJson();

                                    // After 3000 ms, EntryActivity starts with CLEAR_TOP and
                                    // NEW_TASK. NEW_TASK is required because context is the
                                    // application rather than an activity. The dialog is dismissed
                                    // after the start.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Intent i = new Intent(context, EntryActivity.class);
                                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(i);
                                            pDialog.dismiss();
                                        }
                                    }, 3000);

                                }  else {


                                    Toast.makeText(context,"Already Selected Arabic!", Toast.LENGTH_LONG).show();
                                }

                                break;
                            case R.id.english:

                                // Mirrors the Arabic case: it runs only while Arabic is active and
                                // clears the flag.
                                if (AppController.isArabicLanguage){

                                    pDialog.setMessage(context.getResources().getString(R.string.dialog_wait));
                                    pDialog.setCancelable(false);
                                    pDialog.show();


                                    ((AppController)context).setLanguage("en");
                                    if (((AppController)context).getLanguage().equals("en")) {
                                        AppController.isArabicLanguage = false;
                                    }else{
                                        ((AppController)context).setLanguage("en");
                                        AppController.isArabicLanguage = false;
                                    }

                                    Singleton.getInstance().getAll_categories().clear();
                                    syncDownloader.getAllCategories();
                                    syncDownloader.parseHomeJson();

                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Intent i = new Intent(context, EntryActivity.class);
                                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(i);
                                            pDialog.dismiss();
                                        }
                                    }, 3000);

                                }  else {


                                    // Only the toast is shown; the language and data stay as they
                                    // are.
                                    Toast.makeText(context, "Already Selected English!", Toast.LENGTH_LONG).show();

                                }

                                break;
                        }
                    }
                }).show();
            }

        });


    }

}
