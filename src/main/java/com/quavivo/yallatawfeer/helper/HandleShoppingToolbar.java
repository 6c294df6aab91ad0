/*
 * Wires a toolbar's language button to a bottom sheet that switches the app between Arabic and
 * English. Picking the other language shows a blocking wait dialog, stores the language on the
 * AppController and flips the static AppController.isArabicLanguage flag. It then clears the
 * shared category list and refetches it and the home data through SyncDownloader. 3000 ms later it
 * restarts at EntryActivity and closes the dialog. Picking the current language only shows a
 * toast.
 */
package com.quavivo.yallatawfeer.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cocosw.bottomsheet.BottomSheet;
import com.quavivo.yallatawfeer.R;
import com.quavivo.yallatawfeer.activities.EntryActivity;
import com.quavivo.yallatawfeer.utils.AppController;
import com.quavivo.yallatawfeer.utils.Singleton;
import com.quavivo.yallatawfeer.utils.SyncDownloader;

public class HandleShoppingToolbar {

    /**
     * Each manageToolbar call replaces handler, pDialog and syncDownloader. The listeners read
     * these fields at click time, so they use the ones from the latest call.
     */
    private Handler handler;
    private ProgressDialog pDialog;
    private SyncDownloader syncDownloader;

    /**
     * When a language is picked, context is cast to AppController, so the application object must
     * be passed here. The toolbar must contain a view with id changeLanguage.
     */
    public  void  manageToolbar(final  Context context, Toolbar toolbar , final Activity activity){

        syncDownloader = new SyncDownloader(context);
        handler = new Handler();
        pDialog = new ProgressDialog(activity);
        RelativeLayout rltChangeLanguage = toolbar.findViewById(R.id.changeLanguage);
        rltChangeLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new BottomSheet.Builder(activity).title(context.getResources().getString(R.string.change_language)).sheet(R.menu.languages).listener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // i is matched against the menu item ids of R.menu.languages; any other id
                        // does nothing.
                        switch (i) {

                            case R.id.arabic:

                                // The static flag, not the stored language, decides whether Arabic
                                // is already active.
                                if (!AppController.isArabicLanguage){

                                    pDialog.setMessage(context.getResources().getString(R.string.dialog_wait));
                                    // The dialog cannot be cancelled, so it stays up until the
                                    // delayed runnable dismisses it.
                                    pDialog.setCancelable(false);
                                    pDialog.show();


                                    ((AppController)context).setLanguage("ar");
                                    // Both branches end with the flag true; the else branch only
                                    // calls setLanguage a second time first.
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
                                    // NEW_TASK. NEW_TASK is required when context is the
                                    // application rather than an activity. The dialog is dismissed
                                    // only after the start.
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
                                // sets the flag back to false.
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


                                    // Only the toast is shown, so no dialog, refetch or restart
                                    // happens.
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
