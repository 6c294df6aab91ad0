/*
 * Shows a payment page in a WebView, loading the URL from the host activity's "url" intent extra
 * under a titled toolbar. A custom WebViewClient shows a progress dialog when each page starts and
 * dismisses it when the page finishes. The same guarded dismiss also runs when the view is
 * destroyed, so no dialog outlives the screen.
 */
package com.quavivo.yallatawfeer.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavivo.yallatawfeer.R;
import com.quavivo.yallatawfeer.helper.HandleToolbar;

public class CredimaxFragment extends Fragment {
    private WebView webView;
    /**
     * Created once per view; shown and hidden only by the client callbacks and view teardown.
     */
    private ProgressDialog pDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.credimax_layout, container, false);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        HandleToolbar handleToolbar = new HandleToolbar();
        handleToolbar.manageToolbar(getActivity(), toolbar, getResources().getString(R.string.payment), getActivity());
        webView = view.findViewById(R.id.webView);
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage(getResources().getString(R.string.loading));
        Intent intent = getActivity().getIntent();
        // The URL is read from the activity's intent, not from fragment arguments.
        String url = intent.getStringExtra("url");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        // The dialog is shown for every navigation, so redirects show and hide it again.
        webView.setWebViewClient(new CustomWebViewClient());
        webView.loadUrl(url);
        webView.setHorizontalScrollBarEnabled(false);
        return view;
    }

    public class CustomWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            pDialog.show();

        }
        @Override
        public void onPageFinished(WebView view, String url) {
            hideDialog();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The page may still be loading; its dialog goes with the screen.
        hideDialog();
    }

    /**
     * Checks both null and showing, so page-finish and teardown may call it in either order or
     * repeatedly.
     */
    private void hideDialog() {
        if (pDialog != null && pDialog.isShowing()){
            pDialog.dismiss();
        }
    }
}
