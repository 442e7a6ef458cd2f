package cyrotro.apkextractorapkeditorapkking;

import android.os.Bundle;

public class GuilinesIcons extends android.support.v7.app.AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // h() may return null, so it is checked before b() is called.
        if (h() != null) {
            h().b();
        }
        setContentView(R.layout.guides);

    }
}
