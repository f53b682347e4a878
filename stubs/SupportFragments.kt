// Stand-in for the old support library's fragment classes, which Glide 3 (built before androidx)
// names; an Android build rewrites those names to androidx (Jetifier), which no served package does
// here. Only the names are needed: the app's activities and fragments are not of these types, so
// Glide takes its android.app path.
package android.support.v4.app

open class Fragment

open class FragmentActivity : android.app.Activity()

abstract class FragmentManager

abstract class FragmentTransaction
