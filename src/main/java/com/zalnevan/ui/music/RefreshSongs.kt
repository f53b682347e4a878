package com.zalnevan.ui.music

import kotlinx.coroutines.delay

suspend fun MusicFragment.refreshSongs() {
    tabBarActivity?.tabBarViewModel?.updateMusicList()
    // Only runs when the list has a first song. An empty or null list skips both updates.
    tabBarActivity?.tabBarViewModel?.currentSongsList?.value?.firstOrNull()?.let {
        updateFirstSong(it)
        updatePlaylist()
    }
    // Keep the refresh indicator visible for a moment before hiding it
    delay(3000)
    fragmentMusicBinding.swipeRefreshLayout.isRefreshing = false
}
