// Stand-in for the support library's FragmentManager, as this app calls it: on the framework one.
package android.support.v4.app;

public class m {
    private final android.app.FragmentManager manager;

    public m(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    /** Begins a transaction. */
    public FragmentTransaction a() {
        return new FragmentTransaction(manager.beginTransaction());
    }
}
