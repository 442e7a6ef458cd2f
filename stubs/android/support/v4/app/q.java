// Stand-in for the support library's FragmentPagerAdapter, as this app calls it.
package android.support.v4.app;

public abstract class q {
    public final m fragmentManager;

    public q(m fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /** The number of pages. */
    public abstract int b();

    /** The fragment of a page. */
    public abstract Fragment a(int position);
}
