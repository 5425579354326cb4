// Stand-in for the cc.zuv.android push/device library (vendor, not served): only the members this app calls.
package cc.zuv.android.pusher;

/** Marks the application as the push host; the app implements no member of it. */
public interface IPusher {
}
