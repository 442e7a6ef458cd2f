/*
 * Feeds a RecyclerView with one row per app entry, each row an ItemHolder built from the
 * horizontal_item layout. The constructor picks one of the two shared ApkUtils entry lists and
 * keeps a reference to it rather than a copy, so the row count and contents follow that list.
 * Binding fills the icon, package name and app name from the entry's map. It also wires a row
 * click that opens an OptionsDialog on that same map.
 */
package cyrotro.apkextractorapkeditorapkking;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ItemAdapter extends RecyclerView.Adapter {
    private List<HashMap<String,Object>> items=new ArrayList<>();
    private Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemAdapter.ItemHolder) holder, position);
    }

    /**
     * The Context is cast to AppCompatActivity only when a row is clicked, so it must be one; a
     * plain Context fails at click time with a ClassCastException, not here.
     */
    public ItemAdapter(boolean shouldShowSystemApps,Context con){
        context=con;
        if(shouldShowSystemApps){
            items=ApkUtils.systemAppEntries;
        }
        else{
            items=ApkUtils.userAppEntries;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public ItemAdapter.ItemHolder inflateHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.horizontal_item, parent, false); // Inflating the layout
        return new ItemAdapter.ItemHolder(view);
    }

    public void bindItem(ItemHolder holder, int position) {
        // Each entry map must hold a Drawable under appicon and non-null values under packagename
        // and appname; a missing name throws a NullPointerException from toString.
        final HashMap<String,Object> item=items.get(position);
        holder.iconView.setImageDrawable((Drawable) item.get("appicon"));
        holder.packageNameView.setText(item.get("packagename").toString());
        holder.appNameView.setText(item.get("appname").toString());
        // The listener captures this position's map, so the dialog gets the entry bound here;
        // rebinding a reused holder sets a new listener for its new entry.
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OptionsDialog dialog=new OptionsDialog((AppCompatActivity) context, item);
                dialog.show();
                dialog.setCancelable(true);
            }
        });
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        public LinearLayout mainLayout;
        public ImageView iconView;
        public TextView appNameView;
        public TextView packageNameView;
        public ItemHolder(View view) {
            super(view);
            mainLayout = (LinearLayout) view
                    .findViewById(R.id.main);
            iconView = (ImageView) view
                    .findViewById(R.id.icon);
            appNameView =(TextView) view
                    .findViewById(R.id.appname);
            packageNameView = (TextView) view
                    .findViewById(R.id.packagename);
        }

    }
}
