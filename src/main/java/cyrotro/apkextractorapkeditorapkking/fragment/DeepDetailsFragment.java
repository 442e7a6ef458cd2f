/*
 * Builds a selectable, padded TextView inside a ScrollView, filled once by describe when the view
 * is created. describe asks the PackageManager for the package with five GET_ flags and writes the
 * fixed fields one per line. It then calls section for each array. The text is not refreshed, so a
 * change to the package while the screen is open shows only after the view is rebuilt.
 */
package cyrotro.apkextractorapkeditorapkking.fragment;

import android.app.Fragment;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Date;

/**
 * Shows what the PackageManager knows of the package in the "pkg" argument: its versions, paths and
 * dates, then its requested permissions and its components, one a line under a heading each.
 */
public class DeepDetailsFragment extends Fragment {

    public static DeepDetailsFragment newInstance(String pkg) {
        DeepDetailsFragment fragment = new DeepDetailsFragment();
        Bundle args = new Bundle();
        args.putString("pkg", pkg);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView details = new TextView(getActivity());
        // This is 16 dp in pixels, truncated: at density 2.0 it is 32, and at 1.5 it is 24.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        details.setPadding(padding, padding, padding, padding);
        details.setTextIsSelectable(true);
        details.setText(describe(getArguments().getString("pkg")));
        ScrollView scrollView = new ScrollView(getActivity());
        scrollView.addView(details);
        return scrollView;
    }

    private String describe(String pkg) {
        PackageManager pm = getActivity().getPackageManager();
        PackageInfo info;
        try {
            // Each flag fills its matching array in PackageInfo. An array can still be null when
            // the package has none of that kind, and section prints that case as "none".
            info = pm.getPackageInfo(pkg, PackageManager.GET_PERMISSIONS | PackageManager.GET_ACTIVITIES
                    | PackageManager.GET_SERVICES | PackageManager.GET_RECEIVERS | PackageManager.GET_PROVIDERS);
        } catch (Exception e) {
            // NameNotFoundException for a package that is not installed, or a null name.
            return "Package " + pkg + " is not installed.";
        }
        ApplicationInfo app = info.applicationInfo;
        // Uses the default locale's date and time style. The install times are milliseconds since
        // the epoch, wrapped in Date for formatting.
        DateFormat format = DateFormat.getDateTimeInstance();
        StringBuilder sb = new StringBuilder();
        sb.append("Name: ").append(app.loadLabel(pm)).append('\n')
                .append("Package: ").append(info.packageName).append('\n')
                .append("Version: ").append(info.versionName).append(" (").append(info.versionCode).append(")\n")
                .append("APK: ").append(app.publicSourceDir).append('\n')
                .append("Data folder: ").append(app.dataDir).append('\n')
                .append("Target SDK: ").append(app.targetSdkVersion).append('\n')
                .append("Installed: ").append(format.format(new Date(info.firstInstallTime))).append('\n')
                .append("Updated: ").append(format.format(new Date(info.lastUpdateTime))).append('\n');
        // The sections always appear in this fixed order, each with a heading, whether or not they
        // have entries.
        section(sb, "Permissions", info.requestedPermissions);
        section(sb, "Activities", info.activities);
        section(sb, "Services", info.services);
        section(sb, "Receivers", info.receivers);
        section(sb, "Providers", info.providers);
        return sb.toString();
    }

    /**
     * Appends a blank line, the heading with a colon, then one line per entry or "none". A
     * ComponentInfo is written by its class name, and anything else, such as a permission string,
     * by its toString. An activity named com.example.notes.Main gives a blank line, "Activities:",
     * then "com.example.notes.Main".
     */
    private static void section(StringBuilder sb, String heading, Object[] entries) {
        sb.append('\n').append(heading).append(":\n");
        if (entries == null || entries.length == 0) {
            sb.append("none\n");
            return;
        }
        for (Object entry : entries) {
            sb.append(entry instanceof ComponentInfo ? ((ComponentInfo) entry).name : entry).append('\n');
        }
    }
}
