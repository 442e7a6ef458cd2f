// Stand-in for the support library's Fragment, as this app calls it: on the framework Fragment.
package android.support.v4.app;

import android.content.Context;
import android.os.Bundle;

public class Fragment extends android.app.Fragment {

    /** The hosting context. */
    public Context m() {
        return getActivity();
    }

    /** The arguments. */
    public Bundle i() {
        return getArguments();
    }

    /** Sets the arguments. */
    public void g(Bundle args) {
        setArguments(args);
    }

    /** Runs when the fragment is destroyed. */
    public void f() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        f();
    }
}
