package com.zalnevan.ui.player

import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.renlelix.common.models.Players
import com.renlelix.common.objects.SettingsDataManager
import jp.wasabeef.blurry.Blurry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Suppress("DEPRECATION")
class PlayerFragment : Fragment(), CurrentSongChangedListener {
    var players: Players? = null


    /**
     * Emits exactly one Unit; flowOn moves the block onto IO without changing the collector's
     * context.
     */
    fun updateRatingButtons(): Flow<Unit> = flow {
        emit(
            updateRatingButtonsBlock()
        )
    }.flowOn(Dispatchers.IO)



    override fun onDestroy() {
        super.onDestroy()
    }

    private fun defaultStationInfo() {
        getFragmentPlayerBinding().tvSongTitle.text = SettingsDataManager.getMainData()?.name
        // The same logo goes to imgPlayer capped at 150x150 and to imageSong unresized.
        Glide.with(requireContext()).load(SettingsDataManager.getMainData()?.logo)
            .override(150, 150)
            .into(getFragmentPlayerBinding().imgPlayer)
        Glide.with(requireContext()).load(SettingsDataManager.getMainData()?.logo)
            .into(getFragmentPlayerBinding().imageSong)

        // The bitmap is fetched on IO, then Blurry runs back on Main because it writes into a
        // view; a null bitmap leaves blurryImage as it was.
        CoroutineScope(Dispatchers.Main).launch {
            val bitmap = withContext(Dispatchers.IO) {
                defaultStationBitmapBlock()
            }

            bitmap?.let {
                Blurry.with(requireContext())
                    .from(it)
                    .into(getFragmentPlayerBinding().blurryImage)
            }
        }
        // Falls back to an empty title when there is no main data or no players.
        getFragmentPlayerBinding().tvSong.text =
            SettingsDataManager.getMainData()?.players?.firstOrNull()?.name ?: ""
        getFragmentPlayerBinding().tvArtist.text = ""
    }


    // Points are mapped to pixels one to one.
    private fun Int.ptToPx(): Int {
        return this * 1
    }


}
