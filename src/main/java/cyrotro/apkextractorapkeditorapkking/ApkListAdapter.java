/*
 * Shows one row per APK path, with a generic file icon, the file's name and its full path. A tap
 * first puts up the working dialog from ApkUtils on the main thread. It then hands the path, the
 * context and that dialog to ApkUtils.exportApkAsZip on a new thread, which keeps the file work
 * off the UI thread. The adapter holds only the caller's list and context.
 */
package cyrotro.apkextractorapkeditorapkking;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the APK files found by SearchAllApks. A tap on a row opens that APK the way Index does
 * with a picked file.
 */
public class ApkListAdapter extends RecyclerView.Adapter {
    /**
     * This is the caller's list itself, not a copy. getItemCount reads its size on every call, so
     * changes to it show once the adapter is notified.
     */
    private ArrayList<String> apkPaths;
    private Context context;

    public ApkListAdapter(Context con, ArrayList<String> paths) {
        context = con;
        apkPaths = paths;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.horizontal_item, parent, false);
        return new ApkHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ApkHolder apkHolder = (ApkHolder) holder;
        // Final so that the click listener built below captures this row's path. A reused holder
        // gets a fresh listener on its next bind.
        final String path = apkPaths.get(position);
        apkHolder.iconView.setImageResource(R.drawable.file_icon);
        apkHolder.appNameView.setText(new File(path).getName());
        apkHolder.pathView.setText(path);
        apkHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final MaterialDialog dialog = ApkUtils.buildWorkingDialog(context);
                dialog.show();
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        ApkUtils.exportApkAsZip(path, context, dialog);
                    }
                }.start();
            }
        });
    }

    @Override
    public int getItemCount() {
        return apkPaths.size();
    }

    public class ApkHolder extends RecyclerView.ViewHolder {
        public LinearLayout mainLayout;
        public ImageView iconView;
        public TextView appNameView;
        public TextView pathView;
        public ApkHolder(View view) {
            super(view);
            mainLayout = (LinearLayout) view.findViewById(R.id.main);
            iconView = (ImageView) view.findViewById(R.id.icon);
            appNameView = (TextView) view.findViewById(R.id.appname);
            pathView = (TextView) view.findViewById(R.id.packagename);
        }
    }
}
