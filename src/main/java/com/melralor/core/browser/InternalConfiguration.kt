/*
 * Parcelable settings for the in-app browser: the content is a Uri or an HTML string, plus a
 * header title and the toolbar, sharing and menu-header flags. The private constructor is reached
 * only through Builder or the Parcel creator. Each Builder constructor sets one content source,
 * and chained methods that return the same Builder adjust the rest before build(). A Parcel writes
 * and reads the fields one by one in the same fixed order.
 */
package com.melralor.core.browser

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

import com.melralor.core.ui.components.browser.BrowserType

class InternalConfiguration private constructor(
    val url: Uri?,
    val html: String?,
    val title: String?,
    val disableToolbar: Boolean,
    val disableSharing: Boolean,
    val menuHeaderEnabled: Boolean,
    val menuHeaderTitle: String?
) : BrowserConfiguration, Parcelable {

    override val type: BrowserType = BrowserType.INTERNAL

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match createFromParcel exactly, because reordering either side shifts
     * every later field. Booleans are written as 1 or 0 with writeInt.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(url, flags)
        parcel.writeString(html)
        parcel.writeString(title)
        parcel.writeInt(if (disableToolbar) 1 else 0)
        parcel.writeInt(if (disableSharing) 1 else 0)
        parcel.writeInt(if (menuHeaderEnabled) 1 else 0)
        parcel.writeString(menuHeaderTitle)
    }

    companion object CREATOR : Parcelable.Creator<InternalConfiguration> {
        /**
         * Unlike ExternalConfiguration, a null url is accepted here, since a Builder made from
         * HTML leaves it unset. Any nonzero int reads back as true.
         */
        override fun createFromParcel(parcel: Parcel): InternalConfiguration {
            return InternalConfiguration(
                parcel.readParcelable(InternalConfiguration::class.java.classLoader),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<InternalConfiguration?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Each constructor sets exactly one of url and html, and the other stays null.
     */
    class Builder {
        internal var url: Uri? = null
        internal var html: String? = null
        internal var title: String? = null
        internal var disableToolbar: Boolean = false
        internal var disableSharing: Boolean = false
        /**
         * Unlike the other flags this defaults to true: the menu header shows unless
         * hideMenuHeader() is called.
         */
        internal var menuHeaderEnabled = true
        internal var menuHeaderTitle: String? = null

        constructor(url: Uri) {
            this.url = url
        }
        constructor(html: String) {
            this.html = html
        }

        fun addHeader(title: String): Builder {
            this.title = title
            return this
        }

        fun disableToolbar(): Builder {
            this.disableToolbar = true
            return this
        }

        fun disableSharing(): Builder {
            this.disableSharing = true
            return this
        }

        fun hideMenuHeader(): Builder {
            menuHeaderEnabled = false
            return this
        }

        fun addMenuHeaderTitle(title: String): Builder {
            menuHeaderTitle = title
            return this
        }

        fun build(): BrowserConfiguration {
            return InternalConfiguration(
                url = this.url,
                html = this.html,
                title = this.title,
                disableToolbar = this.disableToolbar,
                disableSharing = this.disableSharing,
                menuHeaderEnabled = this.menuHeaderEnabled,
                menuHeaderTitle = this.menuHeaderTitle
            )
        }
    }

}
