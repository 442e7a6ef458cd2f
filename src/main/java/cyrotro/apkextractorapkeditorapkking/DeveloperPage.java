/*
 * Shows the developerpage layout with the support action bar hidden; the null check lets themes
 * without a bar work too.
 */
package cyrotro.apkextractorapkeditorapkking;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Names the app's developer.
 */
public class DeveloperPage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.developerpage);
    }
}
