/*
 * Shows a full-screen WebView that loads the page at adUrl, with a progress dialog until the first
 * page finishes. Plain web navigation stays inside the WebView. Any other scheme is handed to the
 * system as a view intent, and the activity closes. A load error before the first page finishes
 * also closes the activity; later errors are ignored because pageLoaded stays true.
 */
package com.telvovel.autobackgroundremover;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class AppWall extends Activity {


    /**
     * Set on the first finished page and never cleared, so it only gates error handling during the
     * initial load.
     */
    private boolean pageLoaded;
    /**
     * Public and non-final; onCreate reads it once per launch, so any change must happen before
     * the activity starts.
     */
    public static String adUrl = "http://appwall.example/appt/appads/adapi.php";
    private ProgressDialog progressDialog;

    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading...");
        }
        progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Takes a View, the signature an XML onClick attribute requires, and just closes the activity.
     */
    public void onClose(View v) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.appwall);
        WebView adWeb = findViewById(R.id.webView);
        adWeb.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView webView, String url) {
                hideProgress();
                pageLoaded = true;
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only the initial load can close the activity; once a page has finished, later
                // errors leave it open.
                if (!pageLoaded) {
                    view.setVisibility(View.INVISIBLE);
                    hideProgress();
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    finish();
                }
            }

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load http and https pages itself.
                if (url.startsWith("http") || url.startsWith("https")) {
                    return false;
                }
                // Any other scheme, such as tel:, goes to whichever app handles it. If none does,
                // startActivity throws and a toast is shown. The activity closes in both cases.
                try {
                    Intent openApp = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(openApp);
                    finish();
                } catch (Exception excep) {
                    excep.printStackTrace();
                    Toast.makeText(AppWall.this, "Not supported on your device.", Toast.LENGTH_LONG).show();
                    finish();
                }
                return true;
            }
        });
        adWeb.getSettings().setJavaScriptEnabled(true);
        adWeb.setInitialScale(1);
        adWeb.loadUrl(adUrl);
        // The dialog is shown after loadUrl; onPageFinished, onReceivedError or onPause dismisses
        // it.
        showProgress();
    }

    @Override
    public void onPause() {
        super.onPause();
        hideProgress();
    }

}
