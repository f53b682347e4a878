package android.support.v4.app;

/**
 * Stand-in for the support-library class Glide 3 names (an Android build maps it to androidx; no
 * artifact of it is served here). Glide takes its support path only for a support FragmentActivity,
 * which this app never has: the class is loaded, never used.
 */
public class FragmentActivity extends android.app.Activity {
}
