/*
 * Shows a full-screen privacy policy and, once the accept box is ticked and continue is pressed,
 * stores a "seen" flag and moves on to the Index screen.
 */
package cyrotro.apkextractorapkeditorapkking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

public class PrivacyPolicyIntro extends android.support.v7.app.AppCompatActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.privacy);
    }

    /**
     * Takes a View so it can act as a click handler; with the box unticked it only shows a toast
     * and the screen stays open.
     */
    public void continueforward(View v) {
        if (((CheckBox) findViewById(R.id.accept)).isChecked()) {
            // Remember that the privacy policy was accepted
            ApkUtils.setPreference(this, "seen", "true");
            startActivity(new Intent(this, Index.class));
            // Finishing removes this screen from the back stack, so Back from Index does not
            // return here.
            finish();
        } else {
            Toast.makeText(this, "Accept terms first", Toast.LENGTH_SHORT).show();
        }
    }
}
