/*
 * Parcelable settings that open a Uri in the system browser. The constructor is private, so
 * instances come only from Builder or from a Parcel.
 */
package com.melralor.core.browser

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

import com.melralor.core.ui.components.browser.BrowserType

class ExternalConfiguration private constructor(
    val url: Uri
) : BrowserConfiguration, Parcelable {

    override val type: BrowserType = BrowserType.SYSTEM

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(url, flags)
    }

    companion object CREATOR : Parcelable.Creator<ExternalConfiguration> {
        override fun createFromParcel(parcel: Parcel): ExternalConfiguration {
            // The !! means a parcel holding a null Uri throws here instead of producing a
            // configuration.
            return ExternalConfiguration(parcel.readParcelable(ExternalConfiguration::class.java.classLoader)!!)
        }

        override fun newArray(size: Int): Array<ExternalConfiguration?> {
            return arrayOfNulls(size)
        }
    }

    class Builder(internal val url: Uri) {
        /**
         * Declared to return BrowserConfiguration; MooBrowser.open dispatches on the runtime
         * class.
         */
        fun build(): BrowserConfiguration {
            return ExternalConfiguration(
                url = this.url
            )
        }
    }

}
