/*
 * Opens the page named by the "url" intent extra in an in-app WebView, with JavaScript on and the
 * page fitted to the screen width. Every navigation stays inside the view. DocWebClient shows a
 * cancelable "Loading..." dialog from each page start until that page finishes, and cancelling the
 * dialog closes the activity.
 */
package com.norbetix.selrator.sitisfa.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norbetix.xmw.customcomponents.XMWActivity;
import com.selrator.mysiti.R;

public class LoadUrlWebView extends XMWActivity {

    XMWActivity activity;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.load_url_webview);

        initialisevariables();
        String url = getIntent().getExtras().getString("url");
        loadUrl(url);
    }

    public void initialisevariables() {
        activity = this;
        webView = (WebView) findViewById(R.id.webView);
    }

    public void loadUrl(String content) {
        webView.getSettings().setJavaScriptEnabled(true);
        // Overview mode together with the wide viewport zooms out so the page's layout width fits
        // the screen.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        // The client is set before loadUrl so that the first page start already shows the progress
        // dialog.
        webView.setWebViewClient(new DocWebClient());
        webView.loadUrl(content);

    }


    class DocWebClient extends WebViewClient {
        /**
         * Tracks at most one dialog, which is replaced on each page start and set to null once it
         * is dismissed.
         */
        ProgressDialog bar;

        @Override
        public void onPageStarted(WebView view, final String url,
                                  Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // A redirect can start a new page before the previous one has finished; dismissing
            // first avoids leaving the older dialog stranded on screen.
            if (bar != null && bar.isShowing()) {
                bar.dismiss();
            }
            bar = new ProgressDialog(activity);
            bar.setMessage("Loading...");

            bar.setCanceledOnTouchOutside(false);
            // The back key cancels the dialog but a tap outside does not; cancelling runs the
            // listener below.
            bar.setCancelable(true);
            bar.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    if (bar != null && bar.isShowing()) {
                        bar.dismiss();
                        bar = null;
                    }
                    // Cancelling the load leaves the whole screen instead of showing a half-loaded
                    // page.
                    LoadUrlWebView.this.finish();
                }
            });
            bar.show();

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {

            // Loading the link in this same view and returning true keeps links from opening in an
            // external browser.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, final String url) {
            super.onPageFinished(view, url);
            if (bar != null && bar.isShowing()) {
                bar.dismiss();
                bar = null;
            }
        }


    }

}
