/*
 * Binds each entry map, with its "name", "path" and "directory" keys, to a row. The row shows an
 * icon by kind, the name, a size for files only, and a tick box. Selection lives in the static
 * ViewDirectoryActivity.selectedPaths, so a tick made here is seen by the screen and by every
 * other row when it rebinds. Every user action ends in a broadcast through send, so the adapter
 * never calls into the screen directly.
 */
package cyrotro.apkextractorapkeditorapkking;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Rows of a folder listing from ApkUtils.listDirectoryEntries. The rows talk to the screen by local
 * broadcast: "actionnew" to enter a folder or open a file, "checkifadded" after a tick changes
 * ViewDirectoryActivity.selectedPaths, and "todelete" (then "checkifadded", as the path leaves
 * selectedPaths) after a long-press deletes an entry.
 */
public class FileListAdapter extends RecyclerView.Adapter {
    /**
     * The list given by DirectoryFragment itself, not a copy: it removes entries from it and then
     * calls notifyItemRemoved(position).
     */
    private List<HashMap<String, Object>> items;
    private Context context;

    public FileListAdapter(List<HashMap<String, Object>> entries, Context con) {
        items = entries;
        context = con;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.file_item, parent, false);
        return new FileHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        FileHolder fileHolder = (FileHolder) holder;
        HashMap<String, Object> item = items.get(position);
        final String name = item.get("name").toString();
        final String path = item.get("path").toString();
        final boolean directory = (Boolean) item.get("directory");

        fileHolder.iconView.setImageResource(directory ? R.drawable.directory_icon : R.drawable.file_icon);
        fileHolder.nameView.setText(name);
        // Directories get an empty size, so a reused row never keeps a file's size.
        fileHolder.sizeView.setText(directory ? "" : ApkUtils.formatFileSize(new File(path)));

        // The listener is dropped before the box is set, so a reused row does not report the
        // previous entry's tick.
        fileHolder.checkBox.setOnCheckedChangeListener(null);
        fileHolder.checkBox.setChecked(ViewDirectoryActivity.selectedPaths.contains(path));
        fileHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The contains check keeps a single copy of a path even if the listener fires
                    // twice for the same tick.
                    if (!ViewDirectoryActivity.selectedPaths.contains(path)) {
                        ViewDirectoryActivity.selectedPaths.add(path);
                    }
                } else {
                    ViewDirectoryActivity.selectedPaths.remove(path);
                }
                // This is sent on an untick as well, so receivers hear of both kinds of change.
                send(new Intent("checkifadded"));
            }
        });

        fileHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("actionnew");
                if (directory) {
                    intent.putExtra("enterfolder", path);
                } else {
                    // A file's extra key names its type, so a receiver can pick a viewer from the
                    // key alone. For example, "logo.PNG" is sent under "png" and "notes.md" under
                    // "other".
                    intent.putExtra(fileType(name), path);
                }
                send(intent);
            }
        });

        fileHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The entry is gone from disk before any broadcast, and from selectedPaths before
                // "checkifadded", so receivers see the new state.
                ApkUtils.deleteRecursively(new File(path));
                ViewDirectoryActivity.selectedPaths.remove(path);
                // getAdapterPosition gives the row's current place, which differs from the bound
                // position once earlier rows were removed without this one being rebound.
                send(new Intent("todelete").putExtra("delete", fileHolder.getAdapterPosition()));
                send(new Intent("checkifadded"));
                // Returning true consumes the press, so the click listener does not also fire.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The extra key the screens read for a file: its extension when it is one they open by type,
     * in any case, else "other".
     */
    private static String fileType(String name) {
        int dot = name.lastIndexOf('.');
        // No dot, or a trailing dot, gives an empty extension and so "other". Only the text after
        // the last dot counts, so "a.tar.gz" gives "gz", which is also "other".
        String extension = dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
        return Arrays.asList("xml", "png", "mp3", "ttf", "zip", "txt").contains(extension) ? extension : "other";
    }

    /**
     * Local broadcasts stay inside this app's process, so receivers must register with the same
     * LocalBroadcastManager.
     */
    private void send(Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public class FileHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView nameView;
        public TextView sizeView;
        public CheckBox checkBox;
        public FileHolder(View view) {
            super(view);
            iconView = (ImageView) view.findViewById(R.id.icon);
            nameView = (TextView) view.findViewById(R.id.name);
            sizeView = (TextView) view.findViewById(R.id.size);
            checkBox = (CheckBox) view.findViewById(R.id.check);
        }
    }
}
