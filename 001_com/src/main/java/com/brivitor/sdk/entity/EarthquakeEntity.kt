/*
 * Holds one earthquake event and per-location readings in nullable fields, with two formatting
 * helpers that pass magnitude and intensity, with the argument 1, to DecimalFormatUtil.format.
 * Android components can pass it through a Parcel. The parcel constructor and writeToParcel must
 * handle the same fields in the same order, and CREATOR rebuilds instances through that
 * constructor.
 */
package com.brivitor.sdk.entity

import android.os.Parcel
import android.os.Parcelable
import com.brirevan.i3launcher.DecimalFormatUtil

class EarthquakeEntity() : Parcelable, Cloneable {
    var eventId: Long? = null
    var updates: Int? = null
    var longitude: Float? = null
    var latitude: Float? = null
    var epicenter: String? = null
    var depth: Float? = null
    var startAt: Long? = null
    var updateAt: Long? = null
    var magnitude: Float? = null
    var curIntensity: Float? = null
    var curCountdown: Int? = null
    var curLocation: String? = null
    var curDistance: Float? = null
    var curLongitude: Float? = null
    var curLatitude: Float? = null

    /**
     * Reads fields in exactly the order writeToParcel writes them. readValue returns null for a
     * field that was written as null, and the as? cast also yields null if the stored value has
     * another type.
     */
    constructor(parcel: Parcel) : this() {
        eventId = parcel.readValue(Long::class.java.classLoader) as? Long
        updates = parcel.readValue(Int::class.java.classLoader) as? Int
        longitude = parcel.readValue(Float::class.java.classLoader) as? Float
        latitude = parcel.readValue(Float::class.java.classLoader) as? Float
        epicenter = parcel.readString()
        depth = parcel.readValue(Float::class.java.classLoader) as? Float
        startAt = parcel.readValue(Long::class.java.classLoader) as? Long
        updateAt = parcel.readValue(Long::class.java.classLoader) as? Long
        magnitude = parcel.readValue(Float::class.java.classLoader) as? Float
        curIntensity = parcel.readValue(Float::class.java.classLoader) as? Float
        curCountdown = parcel.readValue(Int::class.java.classLoader) as? Int
        curLocation = parcel.readString()
        curDistance = parcel.readValue(Float::class.java.classLoader) as? Float
        curLongitude = parcel.readValue(Float::class.java.classLoader) as? Float
        curLatitude = parcel.readValue(Float::class.java.classLoader) as? Float
    }

    /**
     * Both magnitude and curIntensity may be null when passed on.
     */
    fun formatMagnitude() = DecimalFormatUtil.format(magnitude, 1)

    fun formatIntensity() = DecimalFormatUtil.format(curIntensity, 1)

    /**
     * Object.clone copies each field reference, which needs the Cloneable interface declared
     * above. All fields are boxed numbers or Strings, which are immutable, so the copy shares no
     * mutable state.
     */
    public override fun clone(): EarthquakeEntity {
        return super.clone() as EarthquakeEntity
    }

    /**
     * Adding, removing or reordering a field here without the same change in the parcel
     * constructor shifts every later value into the wrong field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(eventId)
        parcel.writeValue(updates)
        parcel.writeValue(longitude)
        parcel.writeValue(latitude)
        parcel.writeString(epicenter)
        parcel.writeValue(depth)
        parcel.writeValue(startAt)
        parcel.writeValue(updateAt)
        parcel.writeValue(magnitude)
        parcel.writeValue(curIntensity)
        parcel.writeValue(curCountdown)
        parcel.writeString(curLocation)
        parcel.writeValue(curDistance)
        parcel.writeValue(curLongitude)
        parcel.writeValue(curLatitude)
    }

    override fun toString(): String {
        return "EarthquakeEntity(eventId=" + eventId + ", updates=" + updates + ", longitude=" + longitude +
                ", latitude=" + latitude + ", epicenter=" + epicenter + ", depth=" + depth + ", startAt=" + startAt +
                ", updateAt=" + updateAt + ", magnitude=" + magnitude + ", curIntensity=" + curIntensity +
                ", curCountdown=" + curCountdown + ", curLocation=" + curLocation + ", curDistance=" + curDistance +
                ", curLongitude=" + curLongitude + ", curLatitude=" + curLatitude + ")"
    }

    /**
     * 0 signals that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * A companion object named CREATOR becomes the static CREATOR field that Android's Parcelable
     * lookup requires.
     */
    companion object CREATOR : Parcelable.Creator<EarthquakeEntity> {
        override fun createFromParcel(parcel: Parcel): EarthquakeEntity {
            return EarthquakeEntity(parcel)
        }

        /**
         * Returns a null-filled array of the requested length for the Parcel to fill.
         */
        override fun newArray(size: Int): Array<EarthquakeEntity?> {
            return arrayOfNulls(size)
        }
    }


}
