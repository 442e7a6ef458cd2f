/*
 * Shows the entries of the directory named by the "path" argument as a scrolling list.
 * onCreateView gets the entries from ApkUtils.listDirectoryEntries and hands them to a
 * FileListAdapter. It then listens for local "todelete" broadcasts, and each one removes one row
 * by index. The receiver is registered only when the list has entries, and onDestroy unregisters
 * it.
 */
package cyrotro.apkextractorapkeditorapkking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DirectoryFragment extends Fragment
{
    View rootView;
    private RecyclerView recyclerView;
    private FileListAdapter adapter;
    private String directoryPath = null, packageName = null;
    private File directory = null;
    /**
     * The same list object goes to the adapter and is edited by deleteReceiver.
     */
    private List<HashMap<String, Object>> items = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {

        rootView = inflater.inflate(R.layout.viewdirwectoriesfragmntrv, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        directory = new File(getArguments().getString("path"));
        items = new ArrayList<>();
        directoryPath =  getArguments().getString("path");
        packageName =  getArguments().getString("packagename");
        // This replaces the empty list made just above, and the result may be null.
        items = ApkUtils.listDirectoryEntries(directoryPath);
        // When the result is null or empty, no adapter is set and no receiver is registered, so
        // the screen stays blank.
        if(items != null && items.size() > 0)
        {
            adapter = new FileListAdapter(items, getContext());
            recyclerView.setAdapter(adapter);
            // Listen for deletions broadcast by the list entries
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(deleteReceiver, new IntentFilter("todelete"));
        }
        return rootView;
    }

    private BroadcastReceiver deleteReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // A broadcast without the "delete" extra yields index 0, which targets the first row.
            int delete = intent.getIntExtra("delete", 0);
            if(items.get(delete) != null)
            {
                // The entry is removed from items before notifyItemRemoved runs, so the data
                // matches the notice; for example, delete=2 drops the third entry and its row.
                items.remove(delete);
                if(recyclerView.getAdapter() != null)
                    recyclerView.getAdapter().notifyItemRemoved(delete);
            }
        }
    };

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (deleteReceiver != null)
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(deleteReceiver);
    }
}
