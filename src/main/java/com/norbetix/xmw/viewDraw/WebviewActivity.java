package com.norbetix.xmw.viewDraw;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selrator.mysiti.R;

public class WebviewActivity extends AppCompatActivity {

    private WebView webView;
    Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme(android.R.style.Theme_Black_NoTitleBar);
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        initView();
    }


    private void initView() {
        setContentView(R.layout.webview_activity);
        activity=this;
        webView = (WebView) findViewById(R.id.webView); //id given in your layout xml file
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new DocWebClient());
        // The activity must be started with a "url" string extra.
        webView.loadUrl(getIntent().getExtras().getString("url"));
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and closes the activity only when there is none.
        if (webView.canGoBack())
            webView.goBack();
        else {
            super.onBackPressed();
            finish();
        }
    }
    class DocWebClient extends WebViewClient {
        /**
         * The dialog for the current load; onPageStarted replaces it, and onPageFinished or a
         * cancel sets it to null.
         */
        ProgressDialog bar;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (bar != null && bar.isShowing()) {
                bar.dismiss();
            }
            bar = new ProgressDialog(activity);
            bar.setMessage("Loading...");
            bar.setCanceledOnTouchOutside(false);
            // The back key can cancel the dialog but a touch outside cannot, and cancelling closes
            // the whole activity.
            bar.setCancelable(true);
            bar.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (bar!= null && bar.isShowing())
                    {
                        bar.dismiss();
                        bar = null;
                    }
                    finish();
                }
            });
            bar.show();

        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.contains("http://close")) {
                Log.v("WebActivity","shouldOverrideUrlLoading - close");
                finish();
            } else if (url.contains("http://skip")) {
                Log.v("WebActivity","shouldOverrideUrlLoading - skip");
                finish();
                Intent intent = new Intent();
                intent.setAction("skip action");
                sendBroadcast(intent);

            } else {
                Log.v("WebActivity","shouldOverrideUrlLoading - Not close");
                view.loadUrl(url);
            }
            // Returning true for every URL means the WebView never navigates by itself; ordinary
            // links are loaded explicitly in the same view above.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The dialog is dismissed only while the WebView is on screen.
            if (bar!= null && bar.isShowing() && view.isShown())
            {

                bar.dismiss();
                bar = null;
            }
        }
    }
}
