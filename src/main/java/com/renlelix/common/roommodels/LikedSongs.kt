/*
 * Defines the Room table row for a song the user voted on. It holds the song's details, vote
 * counts, the user's own vote and a cart id. It is also Parcelable, so it can pass between Android
 * components. writeToParcel and the Parcel constructor must keep the same field order, because
 * values are read back by position.
 */
package com.renlelix.common.roommodels

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class LikedSongs(
    val artistId: String = "",
    val artistName: String = "",
    val itunesImg: String? = null,
    val songId: String,
    val songName: String = "",
    val itunesUrl: String? = null,
    val image: String = "", val lastPlayed: Double = 0.0,
    val timeAgo: String = "",
    val localeTime: String = "",
    var upvotes: Int = 0,
    var downvotes: Int = 0,
    var votedbyme: Int,
    var cartId : String? = null,
    /** A vote cast on a row of the recently played list: when, others' vote, the Music row's id. */
    val likeTimeStamp: Long = 0,
    val votedbyother: Int = 0,
    val music_id: Int = 0 ) : Parcelable {

    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore it. A value of 0 lets
     * Room assign the key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0

    /**
     * Reads the fourteen written values in write order. likeTimeStamp, votedbyother, music_id and
     * id are not in the parcel, so they come back at their defaults of 0. The !! reads expect
     * non-null strings, which writeToParcel provides for the non-null properties.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString()!!,
        parcel.readDouble(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(artistId)
        parcel.writeString(artistName)
        parcel.writeString(itunesImg)
        parcel.writeString(songId)
        parcel.writeString(songName)
        parcel.writeString(itunesUrl)
        parcel.writeString(image)
        parcel.writeDouble(lastPlayed)
        parcel.writeString(timeAgo)
        parcel.writeString(localeTime)
        parcel.writeInt(upvotes)
        parcel.writeInt(downvotes)
        parcel.writeInt(votedbyme)
        parcel.writeString(cartId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LikedSongs> {
        override fun createFromParcel(parcel: Parcel): LikedSongs {
            return LikedSongs(parcel)
        }

        override fun newArray(size: Int): Array<LikedSongs?> {
            return arrayOfNulls(size)
        }
    }
}
