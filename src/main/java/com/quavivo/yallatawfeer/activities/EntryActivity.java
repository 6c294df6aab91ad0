/*
 * Builds the app's home screen. It applies the saved language before inflating the layout, then
 * wires up a six-cell menu grid, a four-slide pager, three guided launch buttons and bottom sheets
 * for language and sharing. The launch buttons unlock one after another through flags kept on the
 * application object. On a first run with a network, a timed walkthrough opens the language sheet,
 * highlights the first grid cell and then opens the supermarket screen. A receiver for push
 * registration and incoming messages is active only between onResume and onPause, and any stored
 * push registration id is posted to a server.
 */
package com.quavivo.yallatawfeer.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cocosw.bottomsheet.BottomSheet;
import com.eftimoff.viewpagertransformers.ForegroundToBackgroundTransformer;
import com.eyalbira.loadingdots.LoadingDots;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.quavivo.yallatawfeer.R;
import com.quavivo.yallatawfeer.adapters.MainGridAdapter;
import com.quavivo.yallatawfeer.helper.MyGridView;
import com.quavivo.yallatawfeer.helper.Session;
import com.quavivo.yallatawfeer.helper.TuotorialManager;
import com.quavivo.yallatawfeer.utils.AppController;
import com.quavivo.yallatawfeer.utils.FontUtils;
import com.quavivo.yallatawfeer.utils.ForceUpdateChecker;
import com.quavivo.yallatawfeer.utils.NotificationUtils;
import com.quavivo.yallatawfeer.utils.SharedPrefUtils;
import com.quavivo.yallatawfeer.utils.Singleton;
import com.quavivo.yallatawfeer.utils.SyncDownloader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements the update-check callback so that ForceUpdateChecker, started in onCreate, can put a
 * blocking update dialog over this screen.
 */
public class EntryActivity extends AppCompatActivity implements ForceUpdateChecker.OnUpdateNeededListener {
    private final static String TAG = EntryActivity.class.getSimpleName();
    private MyGridView gridView;
    /**
     * title, images and colorCodes are parallel lists: index i of each describes grid cell i.
     * Their order must match the position checks in the grid click listener.
     */
    private ArrayList<String> title = new ArrayList<>();
    private ArrayList<Integer> images = new ArrayList<>();
    private ArrayList<Integer> colorCodes = new ArrayList<>();
    private ViewPager viewPager;
    /**
     * Slide layouts shown by the pager; its length is the page count reported by
     * MyViewPagerAdapter.getCount.
     */
    private int[] layouts;
    private LinearLayout launchSupermarket, launchOrders, launchReturns, linLanguage;
    private TabLayout tabDots;
    private Session session;
    /**
     * Holds the most recently shown sheet, language or share. The walkthrough dismisses it at 4.5
     * s, relying on it being the language sheet opened by its simulated click at 2 s.
     */
    private BottomSheet bottomSheet;
    private ProgressDialog pDialog;
    private RelativeLayout rltShareApp;
    private SyncDownloader syncDownloader;
    private ImageView imgLanguage;
    /**
     * Main-thread handler created in onCreate; carries the 1200 ms dot stop and the walkthrough's
     * delayed steps.
     */
    private Handler handler;
    private ImageView imgOrders, imgReturn;
    /**
     * Animated dots beside the first and second launch buttons; they stop after 1200 ms and turn
     * grey once their step has been used.
     */
    private LoadingDots dotsAuto1, dotsAuto2;
    private TuotorialManager tuotorialManager;
    private OnlineUser onlineUser;
    private TextView txtUserLang;

    /**
     * Called by ForceUpdateChecker when check() decides an update is required; updateUrl is the
     * address the store redirect opens.
     */
    @Override
    public void onUpdateNeeded(final String updateUrl) {
        // The dialog cannot be cancelled, so its single button, which calls redirectStore, is the
        // only way out of it.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("New version available")
                .setMessage("Please, update app to new version to continue reposting.")
                .setCancelable(false)
                .setPositiveButton("Update",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                redirectStore(updateUrl);
                            }
                        }).create();
        dialog.show();
    }

    /**
     * Registered on the pager in onCreate; every callback is empty, so page changes trigger no
     * work here.
     */
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLanguage also calls setContentView, so it must run before any findViewById below. The
        // locale is set first so the layout inflates with that language's strings and layout
        // direction.
        getLanguage(SharedPrefUtils.getStringVal(getBaseContext(), "app_Lang"));
        onlineUser = new OnlineUser();
        syncDownloader = new SyncDownloader(getApplicationContext());
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        session = new Session(getApplicationContext());

        // The check runs asynchronously; a required update comes back through onUpdateNeeded on
        // this activity.
        ForceUpdateChecker.with(this).onUpdateNeeded(this).check();
        handler = new Handler();
        // Created here but registered only in onResume and unregistered in onPause, so broadcasts
        // arrive only while the screen is in front.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // checking for type intent filter
                if (intent.getAction().equals("registrationComplete")) {
                    // registration complete
                    // now subscribe to `global` topic to receive app wide notifications
                    FirebaseMessaging.getInstance().subscribeToTopic("global");
                    displayFirebaseRegId();
                } else if (intent.getAction().equals("pushNotification")) {
                    // new push notification is received
                    String message = intent.getStringExtra("message");
                    Toast.makeText(getApplicationContext(), "Notification: " + message, Toast.LENGTH_LONG).show();
                }
            }
        };
        // Sends an id stored by an earlier run straight away; if there is none, nothing is sent
        // until the registration broadcast arrives.
        displayFirebaseRegId();
        gridView = (MyGridView) findViewById(R.id.gridView);
        linLanguage = (LinearLayout) findViewById(R.id.linLanguage);
        dotsAuto1 = (LoadingDots) findViewById(R.id.auto1);
        dotsAuto2 = (LoadingDots) findViewById(R.id.auto2);
        imgReturn = (ImageView) findViewById(R.id.imgReturnHistory);
        imgOrders = (ImageView) findViewById(R.id.imgOrderHistory);
        imgLanguage = (ImageView) findViewById(R.id.imgLanguage);
        rltShareApp = (RelativeLayout) findViewById(R.id.rltChooseApp);
        txtUserLang = (TextView) findViewById(R.id.txtUserLanguage);

        // The label and icon show the language the user would switch to, not the current one: an
        // Arabic UI offers English, and any other offers the Arabic-script label.
        if (AppController.isArabicLanguage) {
            txtUserLang.setText(getResources().getString(R.string.english));
            imgLanguage.setBackgroundResource(R.drawable.english);
        } else {
            txtUserLang.setText("عربي");
            imgLanguage.setBackgroundResource(R.drawable.bahrain_flag);
        }

        // After 1200 ms both dot rows stop. Autoplay is turned off first so the animation does not
        // restart.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dotsAuto1.setAutoPlay(false);
                dotsAuto1.stopAnimation();
                dotsAuto2.setAutoPlay(false);
                dotsAuto2.stopAnimation();
            }
        }, 1200);

        // Any exception here is swallowed, so the lock icons keep whatever the layout defines.
        try {
            updateTutorialView();
        } catch (java.lang.Exception e) {
        }

        // Must exist before showTutorial, which runs at the end of onCreate.
        tuotorialManager = new TuotorialManager(EntryActivity.this, getApplicationContext());
        linLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This local handler shadows the field; the restart steps below are posted on it.
                final Handler handler = new Handler();
                // Opens the language sheet; which is the menu item id of the chosen entry. The
                // walkthrough also opens it through performClick on linLanguage.
                bottomSheet = new BottomSheet.Builder(EntryActivity.this).title(getResources().getString(R.string.change_language)).sheet(R.menu.languages).listener(new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case R.id.arabic:
                                // Acts only when the language would actually change; picking the
                                // current language just shows a toast.
                                if (!AppController.isArabicLanguage) {
                                    pDialog.setMessage(getResources().getString(R.string.dialog_wait));
                                    pDialog.setCancelable(false);
                                    pDialog.show();
                                    ((AppController) getApplicationContext()).setLanguage("ar");

                                    // Both branches leave the static flag true, so screens opened
                                    // afterwards read the UI as Arabic.
                                    if (((AppController) getApplicationContext()).getLanguage().equals("ar")) {
                                        AppController.isArabicLanguage = true;

                                    } else {
                                        ((AppController) getApplicationContext()).setLanguage("ar");
                                        AppController.isArabicLanguage = true;
                                    }

                                    // Starts a fresh EntryActivity, then clears the cached
                                    // categories and asks syncDownloader to fetch and parse them
                                    // again, so the lists are reloaded for the new language.
                                    refreshActivity();
                                    Singleton.getInstance().getAll_categories().clear();
                                    syncDownloader.getAllCategories();
                                    syncDownloader.parseHomeJson();
                                    // Timeline after the choice: at 0 s a new instance is started,
                                    // at 4 s the progress dialog is dismissed and this instance
                                    // recreated, and at 6 s this instance finishes.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            pDialog.dismiss();
                                            recreate();
                                        }
                                    }, 4000);

                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            finish();
                                        }
                                    }, 6000);

                                } else {
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.already_selected_arabic), Toast.LENGTH_LONG).show();
                                }

                                break;
                            case R.id.english:

                                // Mirrors the Arabic branch: it runs only while the UI is Arabic
                                // and ends with the flag false.
                                if (AppController.isArabicLanguage) {
                                    pDialog.setMessage(getResources().getString(R.string.dialog_wait));
                                    pDialog.setCancelable(false);
                                    pDialog.show();
                                    ((AppController) getApplicationContext()).setLanguage("en");

                                    if (((AppController) getApplicationContext()).getLanguage().equals("en")) {
                                        AppController.isArabicLanguage = false;

                                    } else {
                                        AppController.isArabicLanguage = false;
                                    }

                                    // Same restart and category reload as the Arabic branch, with
                                    // the same 4 s and 6 s steps following.
                                    refreshActivity();
                                    Singleton.getInstance().getAll_categories().clear();
                                    syncDownloader.getAllCategories();
                                    syncDownloader.parseHomeJson();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            pDialog.dismiss();
                                            recreate();
                                        }
                                    }, 4000);

                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            finish();
                                        }
                                    }, 6000);
                                } else {
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.already_selected_english), Toast.LENGTH_LONG).show();
                                }

                                break;
                        }
                    }
                }).show();

            }
        });
        // Order fixes each cell's behaviour: 0 supermarket, 1 orders, 2 offers, 3 returns, 4
        // account, 5 contact.
        title.add(getResources().getString(R.string.supermarket));
        title.add(getResources().getString(R.string.check_orders));
        title.add(getResources().getString(R.string.offers));
        title.add(getResources().getString(R.string.return_purchase));
        title.add(getResources().getString(R.string.my_account));
        title.add(getResources().getString(R.string.contact_us));

        images.add(R.drawable.icon_supermarket);
        images.add(R.drawable.icon_truck);
        images.add(R.drawable.icon_offers);
        images.add(R.drawable.icon_return);
        images.add(R.drawable.profile_home);
        images.add(R.drawable.icon_contact);

        // Colour resource ids, one per cell, in the same order as the titles and images.
        colorCodes.add(R.color.cell_6);
        colorCodes.add(R.color.cell_4);
        colorCodes.add(R.color.cell_5);
        colorCodes.add(R.color.cell_2);
        colorCodes.add(R.color.cell_3);
        colorCodes.add(R.color.green_theme);


        ((TextView) findViewById(R.id.txtOrderProcess)).setTypeface(FontUtils.getFontFromAssets("Lato-Bold.ttf", getApplicationContext()));

        // The adapter receives the three parallel lists and builds one cell from each index.
        MainGridAdapter adapter = new MainGridAdapter(getApplicationContext(), title, images, colorCodes);
        gridView.setAdapter(adapter);
        // Called once on entry and again each time the supermarket cell is opened.
        onlineUser.userIsOnline(session, onlineUser);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The event label is built from the item id passed in, not from the position.
                AppController.getInstance().trackEvent("Entry GridView", "Clicked at position" + id, "");
                // Every cell needs a network connection; without one, only the no-internet toast
                // is shown.
                if (((AppController) getApplicationContext()).haveNetworkConnection()) {
                    if (position == 0) {
                        onlineUser.userIsOnline(session, onlineUser);
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        // launchTuotorial "no" tells the target screen to skip its walkthrough;
                        // the launch buttons pass "yes" instead.
                        intent.putExtra("launchTuotorial", "no");
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                    } else if (position == 1) {
                        // Orders and returns (positions 1 and 3) need a signed-in session;
                        // otherwise the login screen opens with cart_call "no".
                        if (session.isLoggedIn()) {
                            Intent intent = new Intent(getApplicationContext(), OrderHistoryActivity.class);
                            intent.putExtra("launchTuotorial", "no");
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                        } else {
                            Intent intent = new Intent(getApplicationContext(), LoginMainActivity.class);
                            intent.putExtra("cart_call", "no");
                            startActivity(intent);
                        }
                    } else if (position == 2) {
                        Intent intent = new Intent(getApplicationContext(), ShoppingDetailsActivity.class);
                        intent.putExtra("sectionHome", "speicalProudcts");
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                    } else if (position == 3) {
                        if (session.isLoggedIn()) {
                            Intent intent = new Intent(getApplicationContext(), ReturnListActivity.class);
                            intent.putExtra("launchTuotorial", "no");
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                        } else {
                            Intent intent = new Intent(getApplicationContext(), LoginMainActivity.class);
                            intent.putExtra("cart_call", "no");
                            startActivity(intent);
                        }
                    } else if (position == 4) {
                        // The account cell opens the login screen whatever the session state is.
                        Intent intent = new Intent(getApplicationContext(), LoginMainActivity.class);
                        intent.putExtra("cart_call", "no");
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                    } else if (position == 5) {
                        Intent intent = new Intent(getApplicationContext(), ContactUsActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                }

            }
        });
        viewPager = (ViewPager) findViewById(R.id.pager);
        launchSupermarket = (LinearLayout) findViewById(R.id.launchSupermarket);
        launchOrders = (LinearLayout) findViewById(R.id.launchOrders);
        launchReturns = (LinearLayout) findViewById(R.id.launchReturns);
        tabDots = (TabLayout) findViewById(R.id.tabDots);
        // Four slides; the pager shows them in this order.
        layouts = new int[]{
                R.layout.welcome_slide1,
                R.layout.welcome_slide2,
                R.layout.welcome_slide3,
                R.layout.welcome_slide4};
        MyViewPagerAdapter myViewPagerAdapter = new MyViewPagerAdapter();
        viewPager.setAdapter(myViewPagerAdapter);
        // autoRefresh true keeps the dot tabs in step with the adapter's page count.
        tabDots.setupWithViewPager(viewPager, true);
        // reverseDrawingOrder true is passed along with the transformer that animates page
        // changes.
        viewPager.setPageTransformer(true, new ForegroundToBackgroundTransformer());
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);
        // Step one of the guided sequence: it opens the supermarket with its walkthrough and then
        // unlocks the orders step.
        launchSupermarket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((AppController) getApplicationContext()).haveNetworkConnection()) {
                    try {
                        dotsAuto1.stopAnimation();
                        dotsAuto1.setDotsColor(getResources().getColor(R.color.non_selected_color));
                        dotsAuto1.invalidate();
                        dotsAuto2.requestLayout();
                        // Clears the stop flag so the walkthrough on the next screen can run.
                        AppController.isStopTutorial = false;
                        loadSupermarket();
                        ((AppController) getApplicationContext()).setUnlockOrders(true);
                    } catch (java.lang.Exception e) {
                        // If anything above throws, only this warning is printed and the orders
                        // step stays locked.
                        System.out.println("Warning: Some Other exception");
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                }
            }
        });

        launchOrders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((AppController) getApplicationContext()).haveNetworkConnection()) {
                    // Step two runs only once step one has unlocked orders; it then opens order
                    // history with its walkthrough and unlocks step three.
                    if (((AppController) getApplicationContext()).getUnlockOrders()) {
                        try {
                            dotsAuto2.stopAnimation();
                            dotsAuto2.setDotsColor(getResources().getColor(R.color.non_selected_color));
                            dotsAuto2.invalidate();
                            // invalidate redraws the dots in their new grey colour; requestLayout
                            // asks for a fresh layout pass.
                            dotsAuto2.requestLayout();
                            Intent intent = new Intent(getApplicationContext(), OrderHistoryActivity.class);
                            intent.putExtra("launchTuotorial", "yes");
                            AppController.isStopTutorial = false;
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                            ((AppController) getApplicationContext()).setUnlockReturn(true);
                        } catch (java.lang.Exception e) {
                        }

                    } else {
                        // Tells the user which earlier step must be done first.
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.unlock_second), Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                }
            }
        });

        rltShareApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Share sheet with two entries; each sends a plain-text store link through the
                // system chooser.
                bottomSheet = new BottomSheet.Builder(EntryActivity.this).title(getResources().getString(R.string.choose_app)).sheet(R.menu.share).listener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case R.id.android:
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.example.shopapp&hl=en");
                                startActivity(Intent.createChooser(intent, getResources().getString(R.string.share)));
                                break;
                            case R.id.iphone:
                                Intent intent1 = new Intent();
                                intent1.setAction(Intent.ACTION_SEND);
                                intent1.setType("text/plain");
                                intent1.putExtra(Intent.EXTRA_TEXT, "https://itunes.apple.com/us/app/shop-app/id0000000000?mt=8");
                                startActivity(Intent.createChooser(intent1, getResources().getString(R.string.share)));

                                break;
                        }
                    }
                }).show();

            }
        });

        // Step three: available only after step two has set the returns unlock flag.
        launchReturns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((AppController) getApplicationContext()).haveNetworkConnection()) {
                    if (((AppController) getApplicationContext()).getUnlockReturns()) {
                        Intent intent = new Intent(getApplicationContext(), ReturnListActivity.class);
                        intent.putExtra("launchTuotorial", "yes");
                        AppController.isStopTutorial = false;
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.unlock_third), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                }
            }
        });

        // The walkthrough runs once: the flag is set before it starts. If there is no connection
        // the flag stays unset, so the next launch tries again.
        if (!((AppController) getApplicationContext()).getTutorial()) {
            if (((AppController) getApplicationContext()).haveNetworkConnection()) {
                ((AppController) getApplicationContext()).setTutorial(true);
                showTutorial();
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
            }

        }

    }

    /**
     * Shared by the first launch button and the walkthrough's final step; both want the
     * supermarket walkthrough, hence "yes".
     */
    private void loadSupermarket() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.putExtra("launchTuotorial", "yes");
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);

    }

    /**
     * Redirect to play store for new version
     *
     * @param updateUrl store address to open
     */
    private void redirectStore(String updateUrl) {
        final Intent intent;
        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
        // NEW_TASK makes the store or browser open in its own task rather than on this activity's
        // back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop, so analytics counts only the time this screen
        // is visible.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning from a step screen refreshes the lock icons, since the steps change the unlock
        // flags while the user is away; an IllegalStateException is only printed.
        try {
            updateTutorialView();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads the two unlock flags. An unlocked step gets grey dots and its plain icon; a locked
     * step keeps its dots and shows the locked icon.
     */
    private void updateTutorialView() {
        if (((AppController) getApplicationContext()).getUnlockOrders()) {
            dotsAuto1.setDotsColor(getResources().getColor(R.color.non_selected_color));
            imgOrders.setBackgroundResource(R.drawable.icon_history);
        } else {
            imgOrders.setBackgroundResource(R.drawable.icon_history_locked);
        }

        if (((AppController) getApplicationContext()).getUnlockReturns()) {
            dotsAuto2.setDotsColor(getResources().getColor(R.color.non_selected_color));
            imgReturn.setBackgroundResource(R.drawable.icon_resturn);
        } else {
            imgReturn.setBackgroundResource(R.drawable.icon_return_locked);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set screen name.
        AppController.getInstance().trackScreenView("Entry Activity.");
        // One receiver is registered under two filters; the single unregister call in onPause
        // removes it from both.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        // register new push message receiver
        // by doing this, the activity will be notified each time a new message arrives
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));
        // clear the notification area when the app is opened
        NotificationUtils.clearNotifications(getApplicationContext());
    }

    private void displayFirebaseRegId() {
        // Reads the id saved under "regId" in the "ah_firebase" preferences; null or empty means
        // no request is made.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE);
        String regId = pref.getString("regId", null);
        // Logs the id at error level, including when it is null.
        Log.e(TAG, "Firebase reg id: " + regId);
        if (!TextUtils.isEmpty(regId)) {
            registerDevice(regId);
        }
    }

    /**
     * Posts the id as form parameters device and type. A reply is only parsed, with parse failures
     * printed, and network errors are ignored.
     */
    private void registerDevice(final String regId) {
        StringRequest request = new StringRequest(
                Request.Method.POST,
                "https://shop.example/api_devices_add",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                        } catch (java.lang.Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("device", regId);
                map.put("type", "Android");
                return map;
            }
        };

        // 20000 ms timeout with 0 retries: the request is tried once, on the app's request queue.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Runs asynchronously on the shared request queue; onCreate does not wait for the reply.
        AppController.getInstance().getRequestQueue().add(request);
    }

    private BroadcastReceiver mRegistrationBroadcastReceiver;

    @Override
    protected void onPause() {
        // Unregistering before super keeps the receiver from firing while the activity pauses.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }


    @Override
    public void onBackPressed() {
        // Back asks for confirmation instead of leaving at once: OK closes the screen, and Cancel
        // just closes the dialog.
        final Dialog dialog = new Dialog(this, R.style.PauseDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.closing_dialog);
        final TextView txtOk = (TextView) dialog.findViewById(R.id.txtOk);
        final TextView txtCancel = (TextView) dialog.findViewById(R.id.txtCancel);

        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Clears the static coupon held by PaymentMethodActivity so it is not carried into
                // a later session.
                PaymentMethodActivity.coupon = "";
                finish();
            }
        });

        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // A transparent window lets the closing layout's own background shape show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Timed walkthrough: at 0 s the language button is highlighted, at 2 s the language sheet
     * opens, at 4.5 s the sheet closes and the first grid cell is highlighted, and at 7 s the
     * supermarket opens. Each step checks isStopTutorial, so setting it true skips the steps still
     * to come.
     */
    private void showTutorial() {
        if (!AppController.isStopTutorial){
            tuotorialManager.buildTutorial(findViewById(R.id.linLanguage), getResources().getString(R.string.change_language), getResources().getString(R.string.change_language_text));
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!AppController.isStopTutorial){
                    // performClick runs the language listener, which shows the sheet and stores it
                    // in bottomSheet for the 4.5 s step.
                    linLanguage.performClick();
                } else {
                    handler.removeMessages(0);
                }
            }
        }, 2000);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!AppController.isStopTutorial) {
                    tuotorialManager.hideTutorial();
                    bottomSheet.dismiss();
                    // Child 0 is the first grid cell shown, the supermarket cell; the highlight
                    // targets its image view.
                    View view = gridView.getChildAt(0);
                    tuotorialManager.buildTutorial(view.findViewById(R.id.imageView), getResources().getString(R.string.go_supermarket), getResources().getString(R.string.go_supermarket_text));
                } else {
                    handler.removeMessages(0);
                }


            }
        }, 4500);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (!AppController.isStopTutorial) {
                    tuotorialManager.hideTutorial();
                    loadSupermarket();
                } else {
                    handler.removeMessages(0);
                }
            }
        }, 7000);
    } // end tutorial method

    private void refreshActivity() {
        // Starts a new instance on top of this one; the language handlers finish the old one
        // later.
        startActivity(new Intent(EntryActivity.this, EntryActivity.class));
    }

    /**
     * Sets the JVM default locale and the resources' locale and layout direction (right-to-left
     * for Arabic), then inflates the home layout so it picks up that configuration.
     */
    private void getLanguage(String langCode) {
        Locale locale = new Locale(langCode);
        Locale.setDefault(locale);

        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();

        configuration.locale = locale;
        configuration.setLayoutDirection(locale);
        resources.updateConfiguration(configuration, displayMetrics);
        setContentView(R.layout.frontpage_activity);
    }

    /**
     * Inflates the welcome slides on demand from layouts. Each page's key object is its own view,
     * which is why isViewFromObject compares identity.
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        private LayoutInflater layoutInflater;

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The inflater is fetched from the activity on every call.
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with attachToRoot false and then added by hand, because PagerAdapter
            // expects instantiateItem to add the page itself.
            View view = layoutInflater.inflate(layouts[position], container, false);
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return layouts.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            // Removes the page's view from the pager once it leaves the kept range; it is inflated
            // again if the user comes back.
            container.removeView(view);
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }


    }

}
