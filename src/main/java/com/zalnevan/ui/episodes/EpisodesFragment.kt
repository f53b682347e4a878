package com.zalnevan.ui.episodes

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.meldeto.EpisodesAdapter
import com.renlelix.common.databinding.FragmentEpisodesBinding
import com.renlelix.common.getMediaService
import com.renlelix.common.models.ItemModel
import com.renlelix.common.objects.SettingsDataManager
import com.repositories.DownloadRepository
import com.welnonex.ui.tabbar.TabBarActivity
import com.zalnevan.ui.podcastDetails.PodcastViewModel

/**
 * The podcasts tab: the station's episodes, each to play, download or open in detail. Every row
 * shows the station's logo as the podcast's artwork.
 */
class EpisodesFragment : Fragment(), EpisodesAdapter.ItemClickListener {

    private lateinit var binding: FragmentEpisodesBinding
    private lateinit var podcastViewModel: PodcastViewModel
    private var adapter: EpisodesAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentEpisodesBinding.inflate(inflater, container, false)
        podcastViewModel = ViewModelProvider(requireActivity())[PodcastViewModel::class.java]
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        podcastViewModel.episodes.observe(viewLifecycleOwner) { episodes ->
            adapter = EpisodesAdapter(this, requireActivity() as TabBarActivity, podcastViewModel.viewModelScope, episodes, SettingsDataManager.mainData?.logo ?: "")
            binding.listEpisodes.adapter = adapter
        }
        // A download, cancel or delete changes a row's download icon.
        DownloadRepository.changes.observe(viewLifecycleOwner) { adapter?.notifyDataSetChanged() }
        podcastViewModel.loadEpisodes()
    }

    /** Rows open their details from their artwork and title themselves. */
    override fun onItemClick(position: Int) {}

    override fun onDownloadEpisodeRequest(episode: ItemModel, position: Int) = podcastViewModel.downloadEpisode(episode)

    override fun deleteEpisode(episode: ItemModel, position: Int) {
        podcastViewModel.deleteEpisodeLocally(episode)
    }

    override fun deleteAllEpisodes() {
        podcastViewModel.deleteAllEpisodesLocally()
    }

    override fun cancelDownload(episode: ItemModel) {
        if (podcastViewModel.cancelDownload(episode) == 1) (activity as? TabBarActivity)?.hideEpisodeDownloading()
    }

    override fun cancelAllDownloads() {
        podcastViewModel.cancelAllDownloads()
        (activity as? TabBarActivity)?.hideEpisodeDownloading()
    }

    /** The episode plays through the media service, as a media browser's "Episode Details". */
    override fun playButtonPressed(episode: ItemModel, position: Int) {
        getMediaService()?.callbackCompat?.onPlayFromMediaId("Episode Details", Bundle().apply {
            putString("players", Gson().toJson(episode))
        })
    }
}
