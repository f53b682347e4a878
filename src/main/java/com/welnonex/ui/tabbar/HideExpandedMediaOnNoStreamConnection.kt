package com.welnonex.ui.tabbar

/** Hides the expanded media player when the stream connection is lost. */
internal suspend fun TabBarActivity.hideExpandedMediaOnNoStreamConnection() {
    // Only hides the expanded player. No dialog is shown here.
    hideExpandedMediaFragment()
}
