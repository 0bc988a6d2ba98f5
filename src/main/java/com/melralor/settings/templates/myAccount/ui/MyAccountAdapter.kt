/*
 * Shows a list of MyAccountData rows in a RecyclerView, each inflated from settings_myaccount_item
 * with its type and status text. A tap on a row passes that row's data to the
 * MyAccountAdapterContract given at construction. Colors and text styles are looked up by key in
 * the owning fragment's theme on every bind. A key with no style leaves that view as the layout
 * set it.
 */
package com.melralor.settings.templates.myAccount.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.implementations.MooFragment
import com.melralor.core.implementations.theme.MooImage
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.ui.components.myaccount.MyAccountData
import com.melralor.settings.R

class MyAccountAdapter(

    val fragment: MooFragment,
    private val contract: MyAccountAdapterContract,
    var list: List<MyAccountData>

) : RecyclerView.Adapter<MyAccountAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.settings_myaccount_item, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Only swaps the backing list and does not notify the adapter, so the caller must trigger a
     * refresh for the rows to change.
     */
    fun loadData(mList:List<MyAccountData>){
        list = mList
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val userType = itemView.findViewById<MooText>(R.id.user_type)
        val status = itemView.findViewById<MooText>(R.id.status)
        val userImage = itemView.findViewById<MooImage>(R.id.user_image)
        val languageContainer = itemView.findViewById<ConstraintLayout>(R.id.component_container)

        fun bind(data: MyAccountData) {
            userType.text = data.type
            status.text = data.status
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val roleData = list[position]

        holder.bind(roleData)

        // The listener is set again on each bind, so a recycled row reports the data of its
        // current position rather than an earlier one.
        holder.itemView.setOnClickListener{
                contract.onRoleClick(roleData)
        }

        applyTheme(holder)

    }

    private fun applyTheme(holder: ViewHolder){
        fragment.theme.getStyle("settings_myAccount_componentBackground")?.backgroundColor?.let {
            holder.languageContainer.setBackgroundColor(it)
        }
        fragment.theme.getStyle("settings_myAccount_componentTitle")?.let{
            holder.userType.setStyle(it)
        }
        fragment.theme.getStyle("settings_myAccount_componentSubtitle")?.let{
            holder.status.setStyle(it)
        }

    }
}
