/*
 * Binds a mixed list of episode models and loading placeholders into RecyclerView rows, and gives
 * each episode row play, download and detail-navigation controls. Each row keeps its control state
 * in view tags. The download icon's drawable id decides which popup or action a tap triggers, and
 * the play icon's id decides between starting and pausing. Download status is read from PodcastDao
 * on the IO dispatcher and applied on the main thread. App settings are collected per row under a
 * Job that every bind replaces and that is cancelled when the row is recycled. Playback start,
 * downloads and deletions go to the ItemClickListener, while pausing goes to the media service's
 * player holder directly.
 */
package com.meldeto

import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.welnonex.ui.tabbar.TabBarActivity
import com.bumptech.glide.Glide
import com.zalnevan.ui.podcastDetails.PodcastDetailsFragment
import com.google.firebase.analytics.FirebaseAnalytics
import com.peakradio.R
import com.prefsstore.AppSettingsDataStoreManager
import com.renlelix.common.daos.PodcastDao
import com.renlelix.common.database.RenlelixDatabase
import com.renlelix.common.enums.MoreMenuTypeEnum
import com.renlelix.common.getCurrentItem
import com.renlelix.common.getMediaService
import com.renlelix.common.models.ItemModel
import com.renlelix.common.prefsstore.UserPreferencesDataStoreManager
import com.utils.Util
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * episodesPlayListModel holds ItemModel entries and other objects, which render as loading rows.
 * It is read by index on every bind, so its contents must match what the adapter was last notified
 * about.
 */
class EpisodesAdapter(var listener: ItemClickListener, var activity: TabBarActivity, var viewModelScope: CoroutineScope, var episodesPlayListModel: List<Any>, var imgUrl: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var dataStoreManager = UserPreferencesDataStoreManager(activity)
    private val appSettingsDataStoreManager = AppSettingsDataStoreManager(activity)
    /**
     * These view type codes are returned by getItemViewType and compared in onCreateViewHolder, so
     * they must stay distinct.
     */
    private var VIEW_TYPE_ITEM = 0
    private val VIEW_TYPE_LOADING = 1
    /**
     * This is the position of the row last started with the play button, or -1 when there is none.
     * Only a play tap sets it, and it survives a pause. isPlaying records whether that row should
     * bind showing pause.
     */
    private var currentPlayingItemPosition = -1
    private var isPlaying = false
    private var currentProgress = 0
    private val bundle = Bundle()
    /**
     * Built once per adapter from the activity and viewModelScope. Every bind and every download
     * tap queries it off the main thread.
     */
    var podcastDao: PodcastDao = RenlelixDatabase.getDatabase(activity, viewModelScope).podcastDao()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == VIEW_TYPE_ITEM) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.episode_list_item, parent, false)
            // The row's collectors become children of the screen's lifecycle Job, so they stop
            // when that scope ends. With no lifecycle owner the Job is null, and Job(null) makes
            // settingsJob a root job that only a rebind or recycle cancels.
            EpisodeViewHolder(view, parent.findViewTreeLifecycleOwner()?.lifecycleScope?.coroutineContext?.get(Job))
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_loading, parent, false)
            LoadingViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is EpisodeViewHolder -> populateItemRows(holder, position)
            is LoadingViewHolder -> {
                populateLoadingRows(holder, position)
            }
        }
    }

    private fun updateEpisodeData(holder: EpisodeViewHolder, episode: ItemModel) {
        // Every episode row loads the same imgUrl artwork, scaled to 150 by 150 pixels, rather
        // than a per-episode image.
        Glide.with(holder.image.context).load(imgUrl).override(150, 150)
            .into(holder.image)
        holder.tvEpisodeTitle.text = episode.title
        // A duration containing a colon goes to getDuration as text. Any other value is read as
        // whole seconds, and a non-numeric value falls back to 0 seconds.
        if(episode.duration.contains(":")) {
            holder.tvDuration.text = Util.svgUtil.getDuration(episode.duration)
        }else {
            holder.tvDuration.text = Util.svgUtil.getDurationsBySeconds(episode.duration.toIntOrNull()?:0)
        }
        episode.pubDate?.let {
            val sdf = SimpleDateFormat("MMM dd, yyyy", Locale.getDefault())
            holder.tvTime.text = sdf.format(it)
        }

    }

    override fun getItemViewType(position: Int): Int {
        return when {
            // Any entry that is not an ItemModel, including null, becomes a loading row. For
            // example, the list item, item, placeholder yields types 0, 0, 1.
            episodesPlayListModel[position] is ItemModel -> VIEW_TYPE_ITEM
            else -> VIEW_TYPE_LOADING
        }
    }

    private fun populateItemRows(holder: EpisodeViewHolder, position: Int) {
        // The cast holds because getItemViewType gives VIEW_TYPE_ITEM, and so an
        // EpisodeViewHolder, only for ItemModel entries.
        val model = episodesPlayListModel[position] as ItemModel
        updateEpisodeData(holder, model)

        // The download icon's tag is the drawable id last applied, and it drives this tap. The
        // check icon opens the delete menu, the progress icon opens the cancel menu, and any other
        // tag, including null, starts a download.
        holder.imgDownload.setOnClickListener {
            if (holder.imgDownload.tag == R.drawable.ic_check_underline_2x) {
                showPopupMenu(holder.imgDownload, model)
            } else if (holder.imgDownload.tag == R.drawable.ic_progress_download) {
                showCancelPopupMenu(holder.imgDownload, model) { selected ->
                    when (selected) {
                        R.id.action_cancel -> {
                            // The icon and tag reset at once, before the cancel call on the IO
                            // dispatcher completes, so a second tap already takes the download
                            // path.
                            holder.imgDownload.setImageResource(R.drawable.ic_download)
                            holder.imgDownload.tag = R.drawable.ic_download
                            viewModelScope.launch(Dispatchers.IO) {
                                listener.cancelDownload(model)
                            }
                        }
                        R.id.action_cancel_all -> {
                            holder.imgDownload.setImageResource(R.drawable.ic_download)
                            holder.imgDownload.tag = R.drawable.ic_download
                            viewModelScope.launch(Dispatchers.IO) {
                                listener.cancelAllDownloads()
                            }
                        }
                    }
                }
            } else {

                viewModelScope.launch(Dispatchers.IO) {
                    // Status and preferences are read on the IO dispatcher. first() takes the
                    // current preferences value and stops collecting.
                    val downloadStatus = podcastDao.getStatus(model)
                    val userPreferences = dataStoreManager.getUserPreferences().first()
                    val showedOfflineModeDialog = userPreferences.showOfflineModeDialog
                    // Outside offline mode, or when the status is 3, the download starts at once
                    // in the outer else branch. In offline mode, the showOfflineModeDialog flag
                    // decides whether a dialog comes first.
                    if (userPreferences.offlineMode && downloadStatus != 3) {
                        if (showedOfflineModeDialog) {
                            withContext(Dispatchers.Main) {
                                // Bold title for the offline mode dialog
                                val spannableTitle = SpannableStringBuilder()
                                // The span runs from the builder's length before the append, which
                                // is 0, to its length after it, so it covers exactly the appended
                                // title.
                                spannableTitle.setSpan(StyleSpan(Typeface.BOLD), spannableTitle.length, spannableTitle.append(holder.imgDownload.context.getString(R.string.podcast_offline_mode_title)).length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                                Util.svgUtil.showAlertDialog(activity, holder.imgDownload.context.getString(R.string.podcast_offline_mode_message), spannableTitle.toString(), holder.imgDownload.context.getString(R.string.positive_offline_mode_button), "") {
                                    offlineModeCallback()
                                }
                            }
                        } else {
                            offlineModeCallback()
                            delay(750)
                            withContext(Dispatchers.Main) {
                                // Setting the progress icon and tag before the listener call means
                                // the next tap on this row opens the cancel menu.
                                holder.imgDownload.setImageResource(R.drawable.ic_progress_download)
                                holder.imgDownload.tag = R.drawable.ic_progress_download
                                // Start the download operation
                                listener.onDownloadEpisodeRequest(Util.svgUtil.replaceEmptyImageInObject(
                                    imgUrl, model), position)
                            }
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            // UI changes happen on the main thread. The tag is updated with the
                            // icon because the click handler reads the tag, not the image.
                            holder.imgDownload.setImageResource(R.drawable.ic_progress_download)
                            holder.imgDownload.tag = R.drawable.ic_progress_download
                            // Start the download operation
                            listener.onDownloadEpisodeRequest(Util.svgUtil.replaceEmptyImageInObject(
                                imgUrl, model), position)
                        }
                    }
                }

            }

        }

        holder.imgPlay.setOnClickListener {
            Log.e(
                "EpisodeAdapter", "imgPlay clicked " + (holder.imgPlay.tag == R.mipmap.play)
                        + " " + (holder.imgPlay.tag == null)
            )
            // A null tag is treated like play. The position passed is the one captured at this
            // bind.
            if (holder.imgPlay.tag == R.mipmap.play || holder.imgPlay.tag == null) {
                listener.playButtonPressed(Util.svgUtil.replaceEmptyImageInObject(
                    imgUrl, model), position)
                // The bundle field is shared across all taps, and putString overwrites the same
                // key each time.
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "button")
                Util.svgUtil.logFirebaseEvent("podcast_play", holder.imgPlay.context, bundle)
                holder.imgPlay.setImageResource(R.mipmap.pause)
                holder.imgPlay.tag = R.mipmap.pause
                holder.progressBar.visibility = View.VISIBLE

                // This rebinds the previously playing row so it redraws with the play icon, since
                // after this tap only the new position matches currentPlayingItemPosition.
                if (currentPlayingItemPosition != -1 && currentPlayingItemPosition != position) {
                    notifyItemChanged(currentPlayingItemPosition)
                }
                currentPlayingItemPosition = position
                isPlaying = true

            } else if (holder.imgPlay.tag == R.mipmap.pause) {
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "button")
                Util.svgUtil.logFirebaseEvent(
                    "stream_pause",
                    holder.imgPlay.context,
                    bundle
                )
                // Pausing bypasses the listener. The safe calls make it do nothing when the
                // service or its player holder is null.
                getMediaService()?.playerHolder?.pausePlaying()
                holder.imgPlay.setImageResource(R.mipmap.play)
                holder.imgPlay.tag = R.mipmap.play
                holder.progressBar.visibility = View.GONE
                isPlaying = false
            }
        }

        // This restores the play state of a recycled row from the adapter fields: only the row at
        // currentPlayingItemPosition while isPlaying shows pause and the progress bar.
        // updateProgress at the end of this bind can still override this state from the live
        // player.
        if (currentPlayingItemPosition == position && isPlaying) {
            holder.imgPlay.setImageResource(R.mipmap.pause)
            holder.imgPlay.tag = R.mipmap.pause
            holder.progressBar.visibility = View.VISIBLE
        } else {
            holder.imgPlay.setImageResource(R.mipmap.play)
            holder.imgPlay.tag = R.mipmap.play
            holder.progressBar.visibility = View.GONE
        }

        // Using the podcastDao to check the download status of the item
        viewModelScope.launch(Dispatchers.IO) {
            // The status is re-read on every bind, so a notifyItemChanged after a status change
            // redraws the icon.
            val downloadStatus = podcastDao.getStatus(model)

            withContext(Dispatchers.Main) {
                // Update download icon and its tag, which the click reads, based on status
                val icon = when (downloadStatus) {
                    // item is already downloaded
                    2 -> R.drawable.ic_check_underline_2x
                    // item is being downloaded
                    1 -> R.drawable.ic_progress_download
                    else -> R.drawable.ic_download
                }
                holder.imgDownload.setImageResource(icon)
                holder.imgDownload.tag = icon
            }
        }

        // Each bind ends the row's earlier collectors and starts new ones on the main thread, which
        // keep running for as long as the settings flow emits, until the row is bound again or
        // recycled, or its screen is destroyed. INVISIBLE keeps the icon's space in the row layout.
        holder.settingsJob.cancel()
        holder.settingsJob = Job(holder.screenJob)
        CoroutineScope(holder.settingsJob + Dispatchers.Main).launch {
            appSettingsDataStoreManager.getAppSettingsFromDataStore().collect { appSettings ->
                if (!appSettings.enableDownloads) {
                    holder.imgDownload.visibility = View.INVISIBLE
                } else {
                    holder.imgDownload.visibility = View.VISIBLE
                }
            }
        }
        // Opens the episode in a PodcastDetailsFragment, passed as a Serializable under the key
        // episode. The activity's menu options, back button and DOWNLOAD menu type are requested
        // before the fragment is added. postValue delivers that type later on the main thread.
        holder.image.setOnClickListener {
            val bundle = Bundle()
            bundle.putSerializable("episode", Util.svgUtil.replaceEmptyImageInObject(
                imgUrl, model))
            val podcastDetailsFragment = PodcastDetailsFragment()
            podcastDetailsFragment.arguments = bundle

            activity.showMenuOptions()
            activity.showBackButton()

            activity.tabBarViewModel?.showMoreMenuItems?.postValue(MoreMenuTypeEnum.DOWNLOAD)
            activity.addFragment(podcastDetailsFragment)
        }

        // This collector shares settingsJob with the download collector above, so a single cancel
        // ends both.
        CoroutineScope(holder.settingsJob + Dispatchers.Main).launch {
            appSettingsDataStoreManager.getAppSettingsFromDataStore().collect { appSettings ->
                if (!appSettings.enablePodcastViews) {
                    holder.imgPlay.visibility = View.INVISIBLE
                } else {
                    holder.imgPlay.visibility = View.VISIBLE
                }
            }
        }
        // The title tap performs the same navigation as the image tap.
        holder.tvEpisodeTitle.setOnClickListener {
            val bundle = Bundle()
            bundle.putSerializable("episode", Util.svgUtil.replaceEmptyImageInObject(
                imgUrl, model))
            val podcastDetailsFragment = PodcastDetailsFragment()
            podcastDetailsFragment.arguments = bundle

            activity.showMenuOptions()
            activity.showBackButton()

            activity.tabBarViewModel?.showMoreMenuItems?.postValue(MoreMenuTypeEnum.DOWNLOAD)
            activity.addFragment(podcastDetailsFragment)
        }
        // The tints are reapplied on every bind, and updateProgress then sets the bar's values.
        holder.progressBar.secondaryProgressTintList = ContextCompat.getColorStateList(holder.progressBar.context, R.color.lineColor)
        holder.progressBar.backgroundTintList = ContextCompat.getColorStateList(holder.progressBar.context, R.color.lightGrey)
        updateProgress(holder)
    }

    /**
     * Delete reports the episode's index from indexOf, which matches by equality. It returns the
     * first equal entry, or -1 if the list no longer holds the episode.
     */
    private fun showPopupMenu(view: View, episode: ItemModel) {
        val popupMenu = PopupMenu(view.context, view)
        popupMenu.setOnMenuItemClickListener { menuItem: MenuItem? ->
            when (menuItem?.itemId) {
                R.id.delete -> {
                    listener.deleteEpisode(episode, episodesPlayListModel.indexOf(episode))
                    true
                }
                R.id.delete_all -> {
                    listener.deleteAllEpisodes()
                    true
                }
                else -> false
            }
        }
        popupMenu.inflate(R.menu.delete_episode_menu)
        popupMenu.show()
    }
    /**
     * Turns the chosen menu item into its id for the caller's lambda. Returning true marks the
     * click as handled, and other ids return false.
     */
    private fun showCancelPopupMenu(view: View, episode: ItemModel, onMenuItemSelected: (Int) -> Unit) {
        val popupMenu = PopupMenu(view.context, view)
        popupMenu.setOnMenuItemClickListener { menuItem: MenuItem? ->
            when (menuItem?.itemId) {
                R.id.action_cancel -> {
                    onMenuItemSelected(R.id.action_cancel)
                    true
                }
                R.id.action_cancel_all -> {
                    onMenuItemSelected(R.id.action_cancel_all)
                    true
                }
                else -> false
            }
        }
        popupMenu.inflate(R.menu.cancel_menu)
        popupMenu.show()
    }

    /**
     * The count includes loading entries as well as episodes.
     */
    override fun getItemCount(): Int {
        return episodesPlayListModel.size
    }

    private fun populateLoadingRows(viewHolder: LoadingViewHolder, position: Int) {
    }

    /** A recycled row's settings collectors end; its next bind starts its own. */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        (holder as? EpisodeViewHolder)?.settingsJob?.cancel()
    }

    /**
     * Holds the spinner of a loading row. populateLoadingRows binds nothing to it.
     */
    private inner class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var progressBar: ProgressBar = itemView.findViewById(R.id.progressBar)
    }

    /**
     * screenJob is the parent of every settingsJob this holder creates. The view lookups run once
     * per holder and are reused across binds.
     */
    inner class EpisodeViewHolder(view: View, val screenJob: Job?) : RecyclerView.ViewHolder(view) {
        var tvEpisodeTitle: TextView = view.findViewById(R.id.tvEpisodeTitle)
        var tvTime: TextView = view.findViewById(R.id.tvTime)
        var tvDuration: TextView = view.findViewById(R.id.tvDuration)
        var image: ImageView = view.findViewById(R.id.imgSong)
        var imgPlay: ImageView = view.findViewById(R.id.imgPlay)
        var imgDownload: ImageView = view.findViewById(R.id.imgDownload)
        var progressBar: ProgressBar = view.findViewById(R.id.progressBar)
        var imgClock: ImageView = view.findViewById(R.id.imgClock)
        /** The settings collectors of the row's last bind; they end with the row's screen. */
        var settingsJob = Job(screenJob)
    }

    /**
     * Acts only when the media service has a player. The row counts as current when the current
     * media item's title equals the row's title text and the player is playing. A current row gets
     * the pause icon and percentages; any other row is reset to play with an empty, hidden bar.
     */
    private fun updateProgress(holder: EpisodeViewHolder) {

        getMediaService()?.playerHolder?.getPlayer()?.let { exoPlayer ->
            val mediaItem = getCurrentItem()
            if (mediaItem.description.title == holder.tvEpisodeTitle.text.toString() && exoPlayer.isPlaying) {
                val currentPosition = exoPlayer.currentPosition
                val totalDuration = exoPlayer.duration
                val secondaryProgress = exoPlayer.bufferedPosition

                holder.progressBar.visibility = View.VISIBLE
                holder.imgPlay.setImageResource(R.mipmap.pause)
                holder.imgPlay.tag = R.mipmap.pause
                // A non-positive duration skips the primary bar update.
                if (totalDuration > 0) {
                    // The math stays in Long and multiplies before dividing. For example, 30,000
                    // ms played of 120,000 ms gives 3,000,000 / 120,000 = 25.
                    val progress = (currentPosition * 100 / totalDuration).toInt()
                    holder.progressBar.progress = progress
                }

                // The buffered position fills the secondary bar the same way. For example, 60,000
                // ms buffered of 120,000 ms gives 50.
                if (secondaryProgress > 0) {
                    val secondaryProgressPercentage =
                        (secondaryProgress * 100 / totalDuration).toInt()
                    holder.progressBar.secondaryProgress = secondaryProgressPercentage
                }

            } else {
                holder.imgPlay.setImageResource(R.mipmap.play)
                holder.imgPlay.tag = R.mipmap.play
                holder.progressBar.progress = 0
                holder.progressBar.visibility = View.GONE
            }
        }

    }

    /**
     * Receives the row actions. The positions passed are those captured at bind time, except in
     * deleteEpisode, which looks the index up again.
     */
    interface ItemClickListener {
        fun onItemClick(position: Int)
        fun onDownloadEpisodeRequest(episode: ItemModel, position: Int)
        fun deleteEpisode(episode: ItemModel, position: Int)
        fun deleteAllEpisodes()
        fun cancelDownload(episode: ItemModel)
        fun cancelAllDownloads()
        fun playButtonPressed(episode: ItemModel, position: Int)
    }
}
