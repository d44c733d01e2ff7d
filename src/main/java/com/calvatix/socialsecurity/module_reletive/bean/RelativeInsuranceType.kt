/*
 * An insurance-type item with an id, name, category and checked flag. It is read from JSON with
 * unknown fields ignored and passed between Android components as a Parcelable. The secondary
 * constructor and writeToParcel must keep the same field order.
 */
package com.calvatix.socialsecurity.module_reletive.bean

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * 类描述：险种类型
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class RelativeInsuranceType(
        var id: Long? = null,
        var name: String? = null,
        var category: String? = null,
        var isChecked: Boolean = false
) : Parcelable {
    /**
     * Reads the fields in the same order writeToParcel writes them, and any stored int other than
     * 1 becomes false.
     */
    constructor(source: Parcel) : this(
            source.readValue(Long::class.java.classLoader) as Long?,
            source.readString(),
            source.readString(),
            1 == source.readInt()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // writeValue is used instead of writeLong so that a null id survives the parcel round
        // trip.
        writeValue(id)
        writeString(name)
        writeString(category)
        writeInt((if (isChecked) 1 else 0))
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RelativeInsuranceType> = object : Parcelable.Creator<RelativeInsuranceType> {
            override fun createFromParcel(source: Parcel): RelativeInsuranceType = RelativeInsuranceType(source)
            override fun newArray(size: Int): Array<RelativeInsuranceType?> = arrayOfNulls(size)
        }
    }

}
