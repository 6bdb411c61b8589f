/*
 * Shows the page passed under the "url" extra in a WebView with JavaScript on, keeping link
 * navigation inside the view. Each page load is covered by a cancelable "Loading..." dialog, and
 * cancelling it closes the activity.
 */
package com.norbetix.selrator.sitisfa.activities.customer;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norbetix.xmw.customcomponents.XMWActivity;
import com.selrator.mysiti.R;

public class WebActivity extends XMWActivity {

  WebView webView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_webpage);
    webView = (WebView) findViewById(R.id.webView);
    // Callers must supply the address under the "url" extra.
    String url = getIntent().getExtras().getString("url");
    Log.e("WebActivity", "url......................" + url);
    loadUrl(url);
  }

  public void loadUrl(String url) {
    Log.e("MainActivity", "loadUrl");
    // Settings and clients are applied before loadUrl so they take effect on the first page. Wide
    // viewport plus overview mode zooms the page out to fit the screen width.
    webView.getSettings().setJavaScriptEnabled(true);
    webView.setWebViewClient(new DocWebClient());
    webView.setWebChromeClient(new WebChromeClient());
    webView.getSettings().setUseWideViewPort(true);
    webView.getSettings().setLoadWithOverviewMode(true);
    webView.loadUrl(url);
  }

  class DocWebClient extends WebViewClient {
    /**
     * The dialog for the load in progress; it is null once a load finishes or is cancelled.
     */
    ProgressDialog bar;

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      super.onPageStarted(view, url, favicon);
      Log.e("LoadUrl", "onPageStarted");
      // A redirect or new link can start before the previous load finishes, so the old dialog is
      // closed before a new one is created.
      if (bar != null && bar.isShowing()) {
        bar.dismiss();
      }
      bar = new ProgressDialog(WebActivity.this);
      bar.setMessage("Loading...");
      bar.setCanceledOnTouchOutside(false);
      // Back cancels the dialog and runs the listener below, while touches outside it are ignored.
      bar.setCancelable(true);
      bar.setOnCancelListener(new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
          if (bar != null && bar.isShowing()) {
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
      Log.e("LaodUrl", "shouldOverrideUrlLoading");
      // Loading the link here and returning true keeps navigation inside this WebView instead of
      // handing it to another app.
      view.loadUrl(url);
      return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      Log.e("LoadUrl", "onPageFinished");
      if (bar != null && bar.isShowing()) {
        bar.dismiss();
        // Cleared so the next onPageStarted creates a fresh dialog.
        bar = null;
      }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
      // Errors are only logged; the dialog stays up until onPageFinished or a cancel.
      Log.e("LoadUrl", "onReceivedError-error = " + error.toString());
      super.onReceivedError(view, request, error);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
      Log.e("LoadUrl", "onReceivedHttpError-errorResponse = " + errorResponse.toString());
      super.onReceivedHttpError(view, request, errorResponse);
    }
  }
}
