/*
 * Shows the howtouse layout with the support action bar hidden if present. The screen has no state
 * or handlers of its own.
 */
package cyrotro.apkextractorapkeditorapkking;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Explains how to use the app's screens.
 */
public class HowToUseApp extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.howtouse);
    }
}
