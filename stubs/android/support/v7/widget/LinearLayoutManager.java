// Stand-in for the support library's LinearLayoutManager: RecyclerView here always lists vertically.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager {
    public LinearLayoutManager(Context context) {
    }
}
