/*
 * Builds its WebView in code as the sole content view and loads the "path" extra. Tests reach the
 * view as the first child of android.R.id.content.
 */
package cyrotro.apkextractorapkeditorapkking;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the web page in the "path" extra; links open inside it.
 */
public class WView extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        WebView webView = new WebView(this);
        // The linked pages are built with JavaScript.
        webView.getSettings().setJavaScriptEnabled(true);
        // With no client set, a followed link would be handed to another app instead.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("path"));
    }
}
