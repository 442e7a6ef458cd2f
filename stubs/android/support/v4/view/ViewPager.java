// Stand-in for the support library's ViewPager, as this app calls it: it shows one page's fragment
// inside itself, through the adapter's fragment manager.
package android.support.v4.view;

import android.content.Context;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ViewPager extends FrameLayout {
    private FragmentPagerAdapter adapter;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(FragmentPagerAdapter adapter) {
        this.adapter = adapter;
        setCurrentItem(0);
    }

    public void setCurrentItem(int position) {
        if (adapter != null && position >= 0 && position < adapter.getCount()) {
            adapter.fragmentManager.beginTransaction().replace(getId(), adapter.getItem(position)).commit();
        }
    }
}
