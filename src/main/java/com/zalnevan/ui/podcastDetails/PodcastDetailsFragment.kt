/*
 * Builds the episode screen from the serialized "episode" argument and keeps the download icon in
 * step with the episode's status in Room. Each change posted to DownloadRepository.changes
 * re-reads that status through the activity-scoped PodcastViewModel. A click on the icon reads its
 * tag to choose the delete menu, the cancel menu or a download. The helpers in this package use
 * the binding, view model and episode fields, so those are set in onCreateView.
 */
package com.zalnevan.ui.podcastDetails

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.peakradio.R
import com.renlelix.common.databinding.FragmentPodcastDetailsBinding
import com.renlelix.common.models.ItemModel
import com.renlelix.common.prefsstore.UserPreferencesDataStoreManager
import com.repositories.DownloadRepository
import com.welnonex.ui.tabbar.TabBarActivity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * One episode (argument "episode"): its title and author, and the control that downloads it,
 * cancels its download or deletes its file, following the episode's state in Room.
 */
class PodcastDetailsFragment : Fragment() {

    lateinit var fragmentPodcastDetailsBinding: FragmentPodcastDetailsBinding
    lateinit var podcastViewModel: PodcastViewModel
    lateinit var episode: ItemModel
    @JvmField
    var activity: TabBarActivity? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        fragmentPodcastDetailsBinding = FragmentPodcastDetailsBinding.inflate(inflater, container, false)
        podcastViewModel = ViewModelProvider(requireActivity())[PodcastViewModel::class.java]
        // This is null when the host is not a TabBarActivity, and every later use goes through a
        // safe call, so the activity-side indicators are then skipped.
        activity = requireActivity() as? TabBarActivity
        // This throws if the argument is missing or is not an ItemModel.
        episode = requireArguments().getSerializable("episode") as ItemModel
        fragmentPodcastDetailsBinding.tvEpisodeTitle.text = episode.title
        fragmentPodcastDetailsBinding.podcastAuthor.text = episode.author
        fragmentPodcastDetailsBinding.imgDownload.setOnClickListener { onDownloadClick(it.tag) }
        return fragmentPodcastDetailsBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The posted value is ignored: a title from one delete or "" from deleting all just
        // triggers a fresh status read for this episode.
        DownloadRepository.changes.observe(viewLifecycleOwner) {
            lifecycleScope.launch {
                when (podcastViewModel.getStatus(episode)) {
                    // Status 1 means downloading and 2 means downloaded, and any other value
                    // resets the icon to download.
                    1 -> showDownloadingUi()
                    2 -> showDownloadCompleted()
                    else -> resetDownloadUi()
                }
            }
        }
    }

    /** The icon's tag tells the state: downloaded opens the delete menu, downloading the cancel menu. */
    private fun onDownloadClick(tag: Any?) {
        when (tag) {
            R.drawable.ic_check_underline_2x -> popup(R.menu.delete_episode_menu) { id ->
                lifecycleScope.launch { if (id == R.id.delete) deleteEpisode(episode) else if (id == R.id.delete_all) deleteAllEpisodes() }
            }
            R.drawable.ic_progress_download -> popup(R.menu.cancel_menu, CancelMenuClickHandler(this))
            else -> lifecycleScope.launch {
                // Only the first emission of the preferences flow is read, so this reflects
                // offline mode at the moment of the click.
                if (UserPreferencesDataStoreManager(requireContext()).getUserPreferences().first().offlineMode) createOfflineModeDialog()
                else startDownload()
            }
        }
    }

    private fun popup(menu: Int, onClick: (Int) -> Unit) = PopupMenu(requireContext(), fragmentPodcastDetailsBinding.imgDownload).apply {
        inflate(menu)
        // Returning true marks the click as consumed.
        setOnMenuItemClickListener { onClick(it.itemId); true }
        show()
    }

    fun startDownload() {
        showDownloadingUi()
        podcastViewModel.downloadEpisode(episode)
    }
}
