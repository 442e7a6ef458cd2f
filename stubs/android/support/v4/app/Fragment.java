// Stand-in for the support library's Fragment: the framework Fragment, which has every member this
// app calls.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
