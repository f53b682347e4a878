/*
 * Holds the podcast screens' episode list and wraps the download repository and Room's podcast
 * table. Loads and deletes run on the IO dispatcher in viewModelScope. Each delete posts to
 * DownloadRepository.changes, which is what makes the details screen re-read an episode's status.
 */
package com.zalnevan.ui.podcastDetails

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.prefsstore.AppSettingsDataStoreManager
import com.renlelix.common.database.RenlelixDatabase
import com.renlelix.common.enums.ResultStatus
import com.renlelix.common.models.ItemModel
import com.renlelix.common.objects.ChannelHelper
import com.repositories.DownloadRepository
import java.io.File
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * The podcast screens' state, shared by the episodes list and an episode's details: the episodes,
 * their downloads and the downloaded files.
 */
class PodcastViewModel(application: Application) : AndroidViewModel(application) {

    private val podcastDao = RenlelixDatabase.getDatabase(application, viewModelScope).podcastDao()
    val episodes = MutableLiveData<List<ItemModel>>()

    fun loadEpisodes() {
        // This runs off the main thread, so the list goes out through postValue rather than
        // setValue, after its size is saved.
        viewModelScope.launch(Dispatchers.IO) {
            val list = ChannelHelper.getEpisodes(getApplication())
            AppSettingsDataStoreManager(getApplication()).saveEpisodesListSize(list.size)
            episodes.postValue(list)
        }
    }

    suspend fun getStatus(episode: ItemModel): Int = podcastDao.getStatus(episode)

    fun downloadEpisode(episode: ItemModel) = DownloadRepository.downloadEpisode(getApplication(), episode)

    /** Deletes the episode's downloaded file; NotFoudResult when it has none. */
    fun deleteEpisodeLocally(episode: ItemModel): Deferred<ResultStatus> = viewModelScope.async(Dispatchers.IO) {
        // Only a row with status 2, a finished download, counts, so a row still downloading also
        // gives NotFoudResult and nothing is deleted.
        val local = podcastDao.getEpisode(episode.title)?.takeIf { it.status == 2 } ?: return@async ResultStatus.NotFoudResult
        // The file is deleted before the row, and then observers are told by title.
        File(local.path).delete()
        podcastDao.deleteEpisode(local.title)
        DownloadRepository.changes.postValue(local.title)
        ResultStatus.Success
    }

    fun deleteAllEpisodesLocally(): Deferred<ResultStatus> = viewModelScope.async(Dispatchers.IO) {
        podcastDao.getEpisodes(2).forEach {
            File(it.path).delete()
            podcastDao.deleteEpisode(it.title)
        }
        // One change is posted after all rows are gone, not one per episode, and the result is
        // Success even when nothing was downloaded.
        DownloadRepository.changes.postValue("")
        ResultStatus.Success
    }

    /** 1 when the episode's download was running and is cancelled. */
    fun cancelDownload(episode: ItemModel): Int = DownloadRepository.cancelDownload(episode)

    fun cancelAllDownloads() = DownloadRepository.cancelAllDownloads()
}
