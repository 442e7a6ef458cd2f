/*
 * Scans external storage for APK files on a background thread and shows the results in a list.
 * onCreate registers a local receiver for the "donesearchapk" action and then starts the worker
 * thread. The thread stores the found paths in apkPaths and broadcasts that action. The receiver
 * then either shows a not-found message or hides the status text and binds the paths to a
 * RecyclerView. apkPaths is the state shared between the worker thread and the receiver.
 */
package cyrotro.apkextractorapkeditorapkking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

public class SearchAllApks extends android.support.v7.app.AppCompatActivity {
    private ArrayList<String> apkPaths = null;
    private TextView statusText;
    private RecyclerView recyclerView;
    private BroadcastReceiver doneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Runs on the main thread, because LocalBroadcastManager delivers sendBroadcast
            // through the main looper, so touching views here is allowed; a null list means no
            // scan result was stored.
            if (apkPaths == null || apkPaths.isEmpty()) {
                statusText.setText("No apk found. Try again by pasting Apk files in the internal storage.");
                recyclerView.setVisibility(View.GONE);
            } else if (apkPaths.size() > 0) {

                statusText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.setLayoutManager(new LinearLayoutManager(SearchAllApks.this));
                recyclerView.setAdapter(new ApkListAdapter(SearchAllApks.this, apkPaths));


            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.searchapks);
        statusText = (TextView) findViewById(R.id.loading);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        // The receiver is registered before the thread starts, so the completion broadcast cannot
        // be sent before anything is listening for it.
        android.support.v4.content.LocalBroadcastManager.getInstance(this).registerReceiver(this.doneReceiver, new IntentFilter("donesearchapk"));
        // Scan external storage in the background and notify the receiver when done
        new Thread() {
            public void run() {
                super.run();
                ApkUtils.foundApks.clear();
                SearchAllApks.this.apkPaths = ApkUtils.findApks(Environment.getExternalStorageDirectory().getAbsolutePath());
                android.support.v4.content.LocalBroadcastManager.getInstance(SearchAllApks.this).sendBroadcast(new Intent("donesearchapk"));
            }
        }.start();
    }

    protected void onDestroy() {
        super.onDestroy();
        // Unregistered only here, so a scan that finishes while the screen is stopped still fills
        // it.
        android.support.v4.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(this.doneReceiver);
    }
}
