/*
 * Stores a played song as a Room row in the Music table and lets it pass between Android
 * components as a Parcelable. writeToParcel and Creator.createFromParcel must handle the same
 * fields in the same order, since the parcel holds no field names. id and dateAdded are not
 * parceled, so a rebuilt object has id 0 and dateAdded equal to lastPlayed.
 */
package com.renlelix.common.roommodels

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(
  tableName = "Music"
)
data class Music(
  val artistId: String?,

  @NonNull
  val artistName: String,

  val itunesImg: String?,

  @ColumnInfo(name = "sId")
  val songId: String?,

  @NonNull
  val songName: String,

  val itunesUrl: String?,

  val image: String?,

  val lastPlayed: Double?,

  @NonNull
  val timeAgo: String,

  @NonNull
  val localeTime: String,

  var upvotes: Int,

  var downvotes: Int,

  var votedbyme: Int
) : Parcelable{
  // Kept out of the constructor, so equals/hashCode/toString/copy and parceling ignore it
  @PrimaryKey(autoGenerate = true)
  var id: Int = 0

  // When the song was played: the list's newest song comes first.
  var dateAdded: Double? = lastPlayed

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(this.artistId)
    dest.writeString(this.artistName)
    dest.writeString(this.itunesImg)
    dest.writeString(this.songId)
    dest.writeString(this.songName)
    dest.writeString(this.itunesUrl)
    dest.writeString(this.image)
    // Presence flag followed by the value, so a null lastPlayed survives the round trip
    val lastPlayed = this.lastPlayed
    if (lastPlayed == null) {
      dest.writeInt(0)
    } else {
      dest.writeInt(1)
      dest.writeDouble(lastPlayed)
    }
    dest.writeString(this.timeAgo)
    dest.writeString(this.localeTime)
    dest.writeInt(this.upvotes)
    dest.writeInt(this.downvotes)
    dest.writeInt(this.votedbyme)
  }

  override fun describeContents(): Int = 0

  class Creator : Parcelable.Creator<Music> {
    /**
     * Reads fields in writeToParcel's order, and the !! on artistName, songName, timeAgo and
     * localeTime throws if the parcel holds null there. For example, a flag of 0 gives a null
     * lastPlayed and no double is read.
     */
    override fun createFromParcel(parcel: Parcel): Music = Music(
      parcel.readString(),
      parcel.readString()!!,
      parcel.readString(),
      parcel.readString(),
      parcel.readString()!!,
      parcel.readString(),
      parcel.readString(),
      if (parcel.readInt() == 0) null else parcel.readDouble(),
      parcel.readString()!!,
      parcel.readString()!!,
      parcel.readInt(),
      parcel.readInt(),
      parcel.readInt()
    )

    override fun newArray(size: Int): Array<Music?> = arrayOfNulls(size)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<Music> = Creator()
  }
}
