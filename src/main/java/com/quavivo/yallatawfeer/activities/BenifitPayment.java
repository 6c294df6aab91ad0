/*
 * Shows a payment page inside a WebView, built from HTML markup passed in the launching Intent's
 * "url" extra. onCreate sets up the toolbar and configures the WebView, with JavaScript and
 * storage on and file and content access off. It then edits the markup with plain string
 * replacements: gateway stylesheets and scripts get absolute addresses on the gateway host, and a
 * fixed accepted-cards block is removed. The edited markup is loaded as page data with the gateway
 * host as its base, so the page runs under that origin. All work happens once, in onCreate.
 */
package com.quavivo.yallatawfeer.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavivo.yallatawfeer.R;
import com.quavivo.yallatawfeer.helper.HandleToolbar;

/**
 * Activity whose only callback is onCreate; its Intent must carry the page markup under the key
 * "url".
 */
public class BenifitPayment extends AppCompatActivity {
    /**
     * Renders the payment markup; it is set and fully configured in onCreate before anything is
     * loaded into it.
     */
    private WebView webView;
    private ProgressDialog pDialog;

    /**
     * Runs in a fixed order: layout and toolbar, then WebView settings and clients, then markup
     * editing, and loading last. This way every setting is in place before the page starts running
     * its scripts.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide views with the ids toolbar and webView, since both lookups below
        // are cast and used without a null check.
        setContentView(R.layout.credimax_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        HandleToolbar handleToolbar = new HandleToolbar();
        // The shared toolbar helper receives the activity and the localized payment title.
        handleToolbar.manageToolbar(this.getApplicationContext(), toolbar, this.getResources().getString(R.string.payment), this);

        webView = (WebView) findViewById(R.id.webView);

        pDialog = new ProgressDialog(this);
        pDialog.setMessage(getResources().getString(R.string.loading));

        Intent intent = getIntent();
        // Despite its key, this extra holds the page's HTML, not an address: it is later passed as
        // data to loadDataWithBaseURL. If the extra is absent, getStringExtra returns null and the
        // first replace call below throws a NullPointerException.
        String url = intent.getStringExtra("url");
        // Draws this WebView in software instead of through a hardware layer.
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // JavaScript, DOM storage and the database API are switched on so that the jQuery, cookie
        // plugin and other gateway scripts the page references can run and keep state.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Database files go under the app's private data directory, built from the package name.
        webView.getSettings().setDatabasePath("/data/data/" + webView.getContext().getPackageName() + "/databases/");
        // A minimum of 1 leaves the page's own font sizes in place instead of raising small text
        // to a larger floor.
        webView.getSettings().setMinimumFontSize(1);
        webView.getSettings().setMinimumLogicalFontSize(1);
        webView.getSettings().setSaveFormData(true);
        // Content-provider and file access are all off, including access from file URLs, so the
        // page cannot read device files or content URIs.
        webView.getSettings().setAllowContentAccess(false);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setSupportZoom(true);
        // A plain WebViewClient keeps the links and redirects the page follows inside this WebView
        // instead of handing them to an external browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.setClickable(true);
        webView.setWebChromeClient(new WebChromeClient());

        // point the page's relative resources at the gateway host and drop the accepted cards list
        url = url.replace("/Gateway/gateway/payment/style/PG_new_style.css", "https://www.benefit-gateway.com/Gateway/gateway/payment/style/PG_new_style.css");
        url = url.replace("/Gateway/gateway/payment/scripts/jQuery.min.js", "https://www.benefit-gateway.com/Gateway/gateway/payment/scripts/jQuery.min.js");
        url = url.replace("/Gateway/gateway/payment/scripts/jquery.cookie.js", "https://www.benefit-gateway.com/Gateway/gateway/payment/scripts/jquery.cookie.js");
        url = url.replace("/Gateway/gateway/payment/scripts/get_selected_language.js", "https://www.benefit-gateway.com/Gateway/gateway/payment/scripts/get_selected_language.js");
        // Unlike the others, this script sits directly under /Gateway rather than in the payment
        // scripts folder, so its pattern is shorter.
        url = url.replace("/Gateway/windowOpen.js", "https://www.benefit-gateway.com/Gateway/windowOpen.js");
        url = url.replace("/Gateway/gateway/payment/scripts/language.js", "https://www.benefit-gateway.com/Gateway/gateway/payment/scripts/language.js");
        url = url.replace("/Gateway/gateway/payment/scripts/a_with_items.js", "https://www.benefit-gateway.com/Gateway/gateway/payment/scripts/a_with_items.js");
        url = url.replace("/Gateway/gateway/payment/scripts/card_number.js", "https://www.benefit-gateway.com/Gateway/gateway/payment/scripts/card_number.js");
        url = url.replace("/Gateway/gateway/payment/scripts/keypad.js", "https://www.benefit-gateway.com/Gateway/gateway/payment/scripts/keypad.js");
        url = url.replace("/Gateway/gateway/payment/scripts/general.js", "https://www.benefit-gateway.com/Gateway/gateway/payment/scripts/general.js");
        // The CVV help page is rewritten in the same way, so the page refers to it on the gateway
        // host.
        url = url.replace("/Gateway/gateway/images/cvvHelp.html", "https://www.benefit-gateway.com/Gateway/gateway/images/cvvHelp.html");
        // The match is exact, down to every newline, indentation space and Arabic character. If
        // the served markup differs by a single character, nothing is removed and the
        // accepted-cards list stays on the page. The path rewrites above cannot change this block,
        // because it contains none of those paths.
        url = url.replace("<a id=\"bank_list\" class=\"a_with_items a_items_container\"><span class=\"text_EN\">View Accepted Cards</span><span\n" +
                "            class=\"text_AR\">\u0639\u0631\u0636 \u0627\u0644\u0628\u0637\u0627\u0642\u0627\u062a \u0627\u0644\u0645\u0642\u0628\u0648\u0644\u0629</span></a>\n" +
                "        <ul class=\"a_items_container bank_list\">\n" +
                "            <li><span class=\"text_EN\">Ahli United Bank</span><span class=\"text_AR\">\u0628\u0646\u0643 \u0627\u0644\u0623\u0647\u0644\u064a \u0627\u0644\u0645\u062a\u062d\u062f</span></li>\n" +
                "            <li><span class=\"text_EN\">Al Baraka Bank</span><span class=\"text_AR\">\u0628\u0646\u0643 \u0627\u0644\u0628\u0631\u0643\u0647</span></li>\n" +
                "            <li><span class=\"text_EN\">Al Salam Bank</span><span class=\"text_AR\">\u0645\u0635\u0631\u0641 \u0627\u0644\u0633\u0644\u0627\u0645</span></li>\n" +
                "            <li><span class=\"text_EN\">Arab Bank</span><span class=\"text_AR\">\u0627\u0644\u0628\u0646\u0643 \u0627\u0644\u0639\u0631\u0628\u064a</span></li>\n" +
                "            <li><span class=\"text_EN\">Bahrain Islamic Bank</span><span class=\"text_AR\">\u0628\u0646\u0643 \u0627\u0644\u0628\u062d\u0631\u064a\u0646\n" +
                "                \u0627\u0644\u0625\u0633\u0644\u0627\u0645\u064a</span></li>\n" +
                "            <li><span class=\"text_EN\">Bahrain Saudi Bank</span><span class=\"text_AR\">\u0628\u0646\u0643 \u0627\u0644\u0628\u062d\u0631\u064a\u0646\n" +
                "                \u0627\u0644\u0633\u0639\u0648\u062f\u064a</span></li>\n" +
                "            <li><span class=\"text_EN\">BMI Bank</span><span class=\"text_AR\">\u0628\u0646\u0643 \u0628\u064a \u0625\u0645 \u0622\u064a</span></li>\n" +
                "            <li><span class=\"text_EN\">Bank of Bahrain and Kuwait</span><span class=\"text_AR\">\u0628\u0646\u0643\n" +
                "                \u0627\u0644\u0628\u062d\u0631\u064a\u0646 \u0648 \u0627\u0644\u0643\u0648\u064a\u062a</span></li>\n" +
                "            <li><span class=\"text_EN\">Citibank</span><span class=\"text_AR\">\u0633\u064a\u062a\u064a \u0628\u0646\u0643</span></li>\n" +
                "            <li><span class=\"text_EN\">Credit Libanais</span><span class=\"text_AR\">\u0627\u0644\u0625\u0639\u062a\u0645\u0627\u062f \u0627\u0644\u0644\u0628\u0646\u0627\u0646\u064a</span></li>\n" +
                "            <li><span class=\"text_EN\">Eskan Bank</span><span class=\"text_AR\">\u0628\u0646\u0643 \u0627\u0644\u0625\u0633\u0643\u0627\u0646</span></li>\n" +
                "            <li><span class=\"text_EN\">Future Bank</span><span class=\"text_AR\">\u0628\u0646\u0643 \u0627\u0644\u0645\u0633\u062a\u0642\u0628\u0644</span></li>\n" +
                "            <li><span class=\"text_EN\">Habib Bank</span><span class=\"text_AR\">\u0628\u0646\u0643 \u062d\u0628\u064a\u0628</span></li>\n" +
                "            <li><span class=\"text_EN\">ICICI Bank</span><span class=\"text_AR\">\u0628\u0646\u0643 \u0622\u064a \u0633\u064a \u0622\u064a \u0633\u064a \u0622\u064a</span></li>\n" +
                "            <li><span class=\"text_EN\">Ithmaar Bank</span><span class=\"text_AR\">\u0628\u0646\u0643 \u0627\u0644\u0625\u062b\u0645\u0627\u0631</span></li>\n" +
                "            <li><span class=\"text_EN\">Khaleeji Commercial Bank</span><span class=\"text_AR\">\u0645\u0635\u0631\u0641\n" +
                "                \u0627\u0644\u062e\u0644\u064a\u062c\u064a \u0627\u0644\u062a\u062c\u0627\u0631\u064a</span></li>\n" +
                "            <li><span class=\"text_EN\">Kuwait Finance House</span><span class=\"text_AR\">\u0628\u064a\u062a \u0627\u0644\u062a\u0645\u0648\u064a\u0644\n" +
                "                \u0627\u0644\u0643\u0648\u064a\u062a\u064a</span></li>\n" +
                "            <li><span class=\"text_EN\">Mashreq Bank</span><span class=\"text_AR\">\u0628\u0646\u0643 \u0627\u0644\u0645\u0634\u0631\u0642</span></li>\n" +
                "            <li><span class=\"text_EN\">National Bank of Abu Dhabi</span><span class=\"text_AR\">\u0628\u0646\u0643\n" +
                "                \u0623\u0628\u0648\u0638\u0628\u064a \u0627\u0644\u0648\u0637\u0646\u064a</span></li>\n" +
                "            <li><span class=\"text_EN\">National Bank of Bahrain</span><span class=\"text_AR\">\u0628\u0646\u0643 \u0627\u0644\u0628\u062d\u0631\u064a\u0646\n" +
                "                \u0627\u0644\u0648\u0637\u0646\u064a</span></li>\n" +
                "            <li><span class=\"text_EN\">National Bank of Kuwait</span><span class=\"text_AR\">\u0628\u0646\u0643 \u0627\u0644\u0643\u0648\u064a\u062a\n" +
                "                \u0627\u0644\u0648\u0637\u0646\u064a</span></li>\n" +
                "            <li><span class=\"text_EN\">Standard Chartered Bank</span><span class=\"text_AR\">\u0633\u062a\u0627\u0646\u062f\u0631\u062f\n" +
                "                \u0634\u0627\u0631\u062a\u0631\u062f</span></li>\n" +
                "            <li><span class=\"text_EN\">State Bank of India</span><span class=\"text_AR\">\u0633\u062a\u064a\u062a \u0628\u0646\u0643 \u0623\u0648\u0641\n" +
                "                \u0625\u0646\u062f\u064a\u0627</span></li>\n" +
                "            <li><span class=\"text_EN\">The Housing Bank for Trade & Finance</span><span class=\"text_AR\">\u0628\u0646\u0643\n" +
                "                \u0627\u0644\u0625\u0633\u0643\u0627\u0646 \u0648 \u0627\u0644\u062a\u062c\u0627\u0631\u0629 \u0648 \u0627\u0644\u062a\u0645\u0648\u064a\u0644</span></li>\n" +
                "            <li><span class=\"text_EN\">United Bank Limited</span><span class=\"text_AR\">\u064a\u0648\u0646\u0627\u064a\u062a\u062f \u0628\u0646\u0643</span></li>\n" +
                "        </ul>", "");

        // Loads the edited markup as text/html in UTF-8, with the gateway host as base URL. Any
        // relative links left in the page resolve against that host, and its scripts run under
        // that origin.
        webView.loadDataWithBaseURL("https://www.benefit-gateway.com", url, "text/html", "UTF-8", "");


    }
}
