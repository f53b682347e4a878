package com.renlelix.common.models

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

@Entity(tableName = "temporarySong")
data class TemporarySong(
    @SerializedName("cart_number")
    val cartId: String?,
    val title: String?,
    @SerializedName("artist_name")
    val artistName: String?,
    val category: String,
    @SerializedName("artwork_url")
    val artworkUrl: String?,
    var status: Int? = 0,
) : Parcelable {
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(cartId)
        dest.writeString(title)
        dest.writeString(artistName)
        dest.writeString(category)
        dest.writeString(artworkUrl)
        // A leading 0 marks a null status; otherwise a 1 precedes the value, so status 2 is
        // written as 1 then 2.
        if (status == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(status!!)
        }
    }

    companion object CREATOR : Parcelable.Creator<TemporarySong> {
        override fun createFromParcel(parcel: Parcel): TemporarySong {
            return TemporarySong(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<TemporarySong?> {
            return arrayOfNulls(size)
        }
    }
}
