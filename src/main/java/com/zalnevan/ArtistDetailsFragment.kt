/*
 * Shows one song's title, artist and artwork. newInstance packs a Music object into the fragment's
 * arguments, and onCreateView reads it back when it inflates the layout.
 */
package com.zalnevan

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.peakradio.R
import com.renlelix.common.roommodels.Music

/**
 * Details of a song: its artwork, title and artist.
 */
class ArtistDetailsFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.artist_detail_fragment, container, false)
        // Without arguments, or without a Music under the key, the layout comes back unfilled.
        arguments?.getParcelable<Music>(MUSIC)?.let { music ->
            view.findViewById<TextView>(R.id.tvDetailTitle).text = music.songName
            view.findViewById<TextView>(R.id.tvDetailSubtitle).text = music.artistName
            Glide.with(requireContext()).load(music.image).into(view.findViewById<ImageView>(R.id.imgArtist))
        }
        return view
    }

    companion object {
        private const val MUSIC = "music"

        /**
         * Arguments are restored with the fragment when it is recreated, so the song survives
         * where a constructor parameter would not.
         */
        fun newInstance(music: Music) = ArtistDetailsFragment().apply { arguments = Bundle().apply { putParcelable(MUSIC, music) } }
    }
}
