/*
 * Builds one page from a boolean: newInstance stores it in the arguments Bundle under
 * "systemapps", and onCreateView reads it back for ItemAdapter, which fills a vertical list.
 * Keeping the flag in the arguments rather than a field lets it survive when the system recreates
 * the fragment.
 */
package cyrotro.apkextractorapkeditorapkking;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One page of PickerInstalledApps: the user apps, or the system apps, from ApkUtils.
 */
public class FileListFragment extends Fragment {

    public static FileListFragment newInstance(boolean showSystemApps) {
        FileListFragment fragment = new FileListFragment();
        Bundle args = new Bundle();
        args.putBoolean("systemapps", showSystemApps);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.viewdirwectoriesfragmntrv, container, false);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // getArguments() is set only by newInstance, so the fragment must be made through it.
        recyclerView.setAdapter(new ItemAdapter(getArguments().getBoolean("systemapps"), getContext()));
        return rootView;
    }
}
