/*
 * Shows the program on air: its name, its start and end times, and its button art. They come from
 * the tab bar view model's currentProgram, which asks the server for them once.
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
import com.welnonex.ui.tabbar.TabBarActivity

/**
 * Details of the program on air: its art, name and hours.
 */
class ProgramDetailsFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Outside TabBarActivity nothing is observed and the layout stays unfilled. Otherwise the
        // observer, tied to the view's lifecycle, fills it whenever the program arrives.
        val view = inflater.inflate(R.layout.fragment_on_air_details, container, false)
        (activity as? TabBarActivity)?.tabBarViewModel?.currentProgram?.observe(viewLifecycleOwner) { program ->
            view.findViewById<TextView>(R.id.tvDetailTitle).text = program.data?.programName
            view.findViewById<TextView>(R.id.tvDetailSubtitle).text = "${program.data?.startTime} - ${program.data?.endTime}"
            Glide.with(requireContext()).load(program.data?.programButton).into(view.findViewById<ImageView>(R.id.imgArtist))
        }
        return view
    }
}
