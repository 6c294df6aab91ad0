/*
 * Shows a screen offering login, registration or guest checkout, or jumps straight to
 * MyAccountFragment when the session is logged in and no tutorial is running. Each button replaces
 * contentContainer with its target fragment and adds the change to the back stack; login and
 * register also pass cartCall under "cart_call". When the static showTutorial flag is set, a
 * Handler runs timed steps that highlight each choice in turn and then tap the guest button. The
 * static AppController.isStopTutorial flag is checked before every step, and the close button sets
 * it. onDestroyView drops any steps still waiting.
 */
package com.quavivo.yallatawfeer.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.quavivo.yallatawfeer.R;
import com.quavivo.yallatawfeer.activities.DeliveryActivity;
import com.quavivo.yallatawfeer.helper.Session;
import com.quavivo.yallatawfeer.helper.TuotorialManager;
import com.quavivo.yallatawfeer.utils.AppController;

public class AccountFragment extends Fragment {
    private TuotorialManager tuotorialManager;
    private String cartCall;
    private FragmentManager fragmentManager;
    private Button btnLogin, btnRegister, btnContinueAsGuest;
    private ImageView imgClose;
    private Handler handler;
    /**
     * Static, so its value is shared by every instance; while true, the logged-in redirect is
     * skipped and the timed walkthrough runs, and both the last step and the close button set it
     * back to false.
     */
    public static boolean showTutorial = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.login_main, container, false);
        initializeViews(rootView);

        Session session = new Session(getActivity());
        handler = new Handler();
        tuotorialManager = new TuotorialManager(getActivity(), getActivity());

        fragmentManager = getActivity().getSupportFragmentManager();

        // A logged-in user skips this screen, unless the tutorial is running, because the
        // walkthrough needs these buttons on screen.
        if (session.isLoggedIn() && !showTutorial) {
            AppController.getInstance().trackEvent("LogIn user", "sign in", "");

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.addToBackStack(null);
            transaction.replace(R.id.contentContainer, new MyAccountFragment()).commit();
        }

        btnContinueAsGuest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                Bundle args = new Bundle();
                PlaceOrderFragment fragment = new PlaceOrderFragment();
                fragment.setArguments(args);
                transaction.addToBackStack(null);
                transaction.replace(R.id.contentContainer, fragment).commit();
                // Guest mode is kept in a static AppController flag, so it outlives this fragment.
                AppController.isGuestLogin = true;
            }
        });

        // Highlight login, register and guest options in turn, then continue as guest
        if (showTutorial) {
            // First step, shown at once: highlight the login button unless the tutorial has been
            // stopped.
            if (!AppController.isStopTutorial) {
                tuotorialManager.buildLoginTutorial(rootView.findViewById(R.id.btnLogin), getResources().getString(R.string.have_account), getResources().getString(R.string.login));
            }


            // All delays count from this moment and do not chain: register is shown at 2 s, guest
            // at 5 s and the auto-tap at 7 s; each step checks isStopTutorial again because the
            // close button may set it in between.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (AppController.isStopTutorial == false) {
                        // The current overlay is hidden first so that only one highlight shows at
                        // a time.
                        tuotorialManager.hideTutorial();
                        tuotorialManager.buildLoginTutorial(rootView.findViewById(R.id.btnRegister), getResources().getString(R.string.new_user), getResources().getString(R.string.register));
                    } else {
                        handler.removeMessages(0);
                    }
                }
            }, 2000);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (AppController.isStopTutorial == false) {
                        tuotorialManager.hideTutorial();
                        tuotorialManager.buildLoginTutorial(rootView.findViewById(R.id.btnContinueAsGuest), getResources().getString(R.string.or), getResources().getString(R.string.checkout_as_guest));
                    } else {
                        handler.removeMessages(0);
                    }
                }
            }, 5000);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (AppController.isStopTutorial == false) {
                        tuotorialManager.hideTutorial();
                        // Taps guest automatically so the walkthrough moves on to the order
                        // screen, then hands the tutorial to DeliveryActivity and clears the local
                        // flag so coming back here does not replay it.
                        btnContinueAsGuest.performClick();
                        DeliveryActivity.showTutorial = true;
                        showTutorial = false;
                    } else {
                        handler.removeMessages(0);
                    }
                }
            }, 7000);
        }

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                Bundle args = new Bundle();
                args.putString("cart_call", cartCall);
                LoginFragment fragment = new LoginFragment();
                fragment.setArguments(args);
                transaction.addToBackStack(null);
                transaction.replace(R.id.contentContainer, fragment).commit();
            }
        });

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                Bundle args = new Bundle();
                args.putString("cart_call", cartCall);
                RegisterFragment fragment = new RegisterFragment();
                fragment.setArguments(args);
                transaction.addToBackStack(null);
                transaction.replace(R.id.contentContainer, fragment).commit();
            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing ends the tutorial: isStopTutorial makes every step still pending do
                // nothing, and the activity is then finished.
                showTutorial = false;
                AppController.isStopTutorial = true;
                getActivity().finish();
            }
        });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Tutorial steps still pending would run on the gone screen.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Must run before onCreateView sets any listener, since the button fields stay null until this
     * lookup in login_main.
     */
    private void initializeViews(View view) {
        btnContinueAsGuest = view.findViewById(R.id.btnContinueAsGuest);
        btnLogin = view.findViewById(R.id.btnLogin);
        btnRegister = view.findViewById(R.id.btnRegister);
        imgClose = view.findViewById(R.id.img_close);
    }
}
