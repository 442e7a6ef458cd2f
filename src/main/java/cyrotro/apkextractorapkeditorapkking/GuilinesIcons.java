package cyrotro.apkextractorapkeditorapkking;

import android.os.Bundle;

public class GuilinesIcons extends android.support.v7.app.AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSupportActionBar() may return null, so it is checked before hide() is called.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.guides);

    }
}
