/*
 * Offers three actions on one app entry map handed over from a list row. Viewing files dismisses
 * this dialog, shows a working dialog and runs ApkUtils.exportApk with 1 on a new thread, passing
 * it that dialog. Backup calls exportApk with 2 and no dialog directly on the click's thread. Deep
 * data starts DeepDetailsActivity with the package name under the pkg extra.
 */
package cyrotro.apkextractorapkeditorapkking;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.HashMap;

public class OptionsDialog extends Dialog{
    public HashMap<String,Object> itemData=new HashMap<>();
    public AppCompatActivity activity;

    /**
     * The constructor only stores the activity and the map; the views are looked up in onCreate,
     * which Dialog runs on the first show.
     */
    public OptionsDialog(AppCompatActivity activity, HashMap<String,Object> item) {
        super(activity);
        this.activity=activity;
        itemData=item;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.optiontochoosedialog);
        LinearLayout viewFiles=(LinearLayout) findViewById(R.id.viewfiles);
        LinearLayout deepData=(LinearLayout) findViewById(R.id.deepdata);
        LinearLayout backup=(LinearLayout) findViewById(R.id.backup);
        viewFiles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OptionsDialog.this.dismiss();
                final MaterialDialog dl = ApkUtils.buildWorkingDialog(activity);
                dl.show();
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        ApkUtils.exportApk(itemData,activity,1,dl);
                    }
                };
                thread.start();
            }
        });
        deepData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Intent i=new Intent(activity,DeepDetailsActivity.class);
                // packagename must be present in the map, or toString throws before the activity
                // is started.
                i.putExtra("pkg",itemData.get("packagename").toString());
                activity.startActivity(i);
            }
        });
        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ApkUtils.exportApk(itemData,activity,2,null);

            }
        });
    }
}
