/*
 * Sets the likes label from the song's upvote count alone, without touching the vote icons or
 * their tags. The label is visible only when the count is positive and the song-likes flag equals
 * the enabled value. Otherwise it is emptied and hidden.
 */
package com.zalnevan.ui.expanded

import android.view.View

import com.peakradio.R
import com.renlelix.common.enums.FeatureStatus
import com.renlelix.common.objects.SettingsDataManager
import com.renlelix.common.roommodels.Music

fun ExpandedMediaFragment.showLikesCount(music: Music){
    if (music.upvotes>0 && SettingsDataManager.appData?.featuresSongLikes.equals(
            FeatureStatus.ENABLED.value)){
        expandedMediaBinding?.tvLikesCount?.visibility = View.VISIBLE
        // A count of 1 passes an empty second format argument, while 2 or more, for example 7,
        // pass "s".
        if (music.upvotes==1){
            expandedMediaBinding?.tvLikesCount?.text = activity?.getString(R.string.number_likes,music.upvotes,"")
            expandedMediaBinding?.tvLikesCount?.visibility = View.VISIBLE
        }else if (music.upvotes>=2){
            expandedMediaBinding?.tvLikesCount?.text = activity?.getString(R.string.number_likes,music.upvotes,"s")
            expandedMediaBinding?.tvLikesCount?.visibility = View.VISIBLE
        }else{
            expandedMediaBinding?.tvLikesCount?.text = ""
            expandedMediaBinding?.tvLikesCount?.visibility = View.GONE
        }
    }else{
        expandedMediaBinding?.tvLikesCount?.text = ""
        expandedMediaBinding?.tvLikesCount?.visibility = View.GONE
    }
}
