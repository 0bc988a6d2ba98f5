/*
 * Binds a list of Device records into rows, each showing an icon, platform, model, country,
 * last-use text and a logout button. Rows are inflated from my_devices_row and their height is
 * scaled by the system font scale. They are then filled from mItems, taking images and strings
 * from DevicesFragment and text styles from MooTheme. A logout tap sends the row's deviceId back
 * to the fragment.
 */
package com.melralor.loginws.templates.devices.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.helpers.fromUrl
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.implementations.theme.MooTheme
import com.melralor.core.utils.getDate
import com.melralor.core.utils.getDeviceId
import com.melralor.core.utils.MelralorDate
import com.melralor.loginws.R
import com.melralor.loginws.module.data.Device
import com.melralor.loginws.templates.MyDevicesAdapterListContract
import java.util.Date

class MyDevicesAdapter(
    private var mItems: List<Device>,
    private val devicesFragment: DevicesFragment,
    private val theme: MooTheme
) : RecyclerView.Adapter<MyDevicesAdapter.ViewHolder>() {

    fun loadItem(list: List<Device>) { mItems = list }
    override fun getItemCount() = mItems.size

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): ViewHolder {
        return LayoutInflater.from(parent.context)
            .inflate(R.layout.my_devices_row, parent, false)
            .let(::ViewHolder)
            .also { addFontScale(it) }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mItems[position]

        // Main image
        if(item.deviceIconUrl.isNullOrBlank()){
            holder.mainImage.isVisible = false
        }else{
            holder.mainImage.isVisible = true
            holder.mainImage.fromUrl(item.deviceIconUrl, devicesFragment.getImage("squareplaceholder"))
        }

        // Texts
        holder.deviceName.setText(item.platform)
        holder.deviceModel.setText(" - " + item.deviceName)
        holder.location.setText(item.deviceCountry)
        // This is a provisional value that the device check below may replace.
        holder.lastLogin.setText(item.lastUsageDate)

        // Logout icon
        devicesFragment.getImage("signoff").takeIf { it != 0 }
            ?.let { holder.logoutIcon.setImage(it) }

        // This device vs last session
        (getDeviceId() == item.deviceId).also {
            if (it) {
                holder.lastLogin.setText(devicesFragment.getString("thisDevice"))
                theme.getStyle("login_devices_myDeviceLastSession")
                    ?.let(holder.lastLogin::setStyle)
            } else {
                if (!item.lastUsageDate.isNullOrEmpty()) {
                    theme.getStyle("login_devices_lastSession")
                        ?.let(holder.lastLogin::setStyle)
                    holder.lastLogin.setText(getDate(item.lastUsageDate)?.let(::getLoginTime))
                }
            }
        }

        // Logout click
        holder.logoutClick.setOnClickListener {
            (devicesFragment as MyDevicesAdapterListContract).onClick(item.deviceId)
        }

        // lastLogin is not styled here because its style depends on the device check above.
        applyTheme(holder)
    }

    private fun addFontScale(holders: Any?) {
        val fontScale =
            devicesFragment.context?.resources?.configuration?.fontScale ?: 1f
        (holders as ViewHolder).constraint.apply {
            layoutParams.height = (layoutParams.height * fontScale).toInt()
        }
    }

    private fun applyTheme(holder: ViewHolder) {
        theme.getStyle("login_devices_name")?.let(holder.deviceName::setStyle)
        theme.getStyle("login_devices_model")?.let(holder.deviceModel::setStyle)
        theme.getStyle("login_devices_location")?.let(holder.location::setStyle)
    }

    /**
     * Passes the Date's epoch milliseconds to MelralorDate's time-ago formatting.
     */
    private fun getLoginTime(date: Date): String =
        MelralorDate.newInstance().getTimeAgo(date.time)

    /**
     * Looks up each child view once per holder, so binding does not search the row again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val constraint: ConstraintLayout = itemView.findViewById(R.id.constraint)
        val mainImage: MooImage = itemView.findViewById(R.id.main_image)
        val deviceName: MooText = itemView.findViewById(R.id.device_name)
        val deviceModel: MooText = itemView.findViewById(R.id.device_model)
        val location: MooText = itemView.findViewById(R.id.location)
        val lastLogin: MooText = itemView.findViewById(R.id.last_login)
        val logoutClick: LinearLayout = itemView.findViewById(R.id.logout_click)
        val logoutIcon: MooImage = itemView.findViewById(R.id.logout_icon)
    }
}
