/*
 * Renders a vertical list of service groups. Each row holds a header text and a nested list.
 * loadItem stores the groups. onBindViewHolder decides per group whether the header is shown and
 * styled, then loadChild gives the row's inner RecyclerView a fresh vertical layout manager and a
 * MyServicesChildAdapter holding that group's SubList items. The block type and click handler
 * passed in are forwarded unchanged to every child adapter, so all groups share one row layout
 * kind and one click target.
 */
package com.melralor.myservices.templates.list.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.theme.MooViewResources
import com.melralor.core.ui.components.widget.MooText
import com.melralor.myservices.R
import com.melralor.myservices.module.data.ServiceList
import com.melralor.myservices.module.data.SubList
import com.melralor.myservices.templates.OnMyServiceClick
import com.melralor.myservices.templates.list.BlockType

class MyServiceParentAdapter(
        private val context: Context,
        private val onMyServiceClick: OnMyServiceClick,
        private val viewResources: MooViewResources,
        private val groupBlockType: BlockType
) :
        RecyclerView.Adapter<MyServiceParentAdapter.ViewHolder>() {

    /**
     * Set only when a loaded list holds exactly one group. While it is set, a null or blank group
     * name hides the header instead of showing an empty bar.
     */
    private var singleHeader: Boolean = false
    private var serviceList: List<ServiceList> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            LayoutInflater.from(parent.context).inflate(R.layout.myservice_list_item_parent, parent, false)
                    .let(::ViewHolder)

    /**
     * Method is used for getting data
     */
    fun loadItem(list: List<ServiceList>) {
        if (list.size == 1) {
            singleHeader = true
        }
        serviceList = list
    }

    override fun getItemCount(): Int {
        return serviceList.size
    }

    override fun onBindViewHolder(holder: MyServiceParentAdapter.ViewHolder, position: Int) {

        val parentData: ServiceList = serviceList[position]

        // A lone group without a name shows no header
        val header: CharSequence? = parentData.name
        // Example: a single group whose name is null gets a hidden header, while two groups with
        // blank names both keep a visible, themed header with empty text.
        if (singleHeader && header.isNullOrBlank()) {
            holder.name.visibility = View.GONE
        } else {
            holder.name.visibility = View.VISIBLE
            holder.name.setText(serviceList[position].name)
            applyTheme(holder)
        }
        // A group whose list is null gets no child layout manager or adapter in this bind.
        parentData.list?.let { loadChild(holder, it) }
    }

    private fun loadChild(holder: MyServiceParentAdapter.ViewHolder, list: List<SubList>) {
        // A new layout manager and adapter are built on every bind, so when the list is non-null a
        // recycled row shows only the items of the group now bound.
        holder.recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        val transAdapter = MyServicesChildAdapter(list, onMyServiceClick, viewResources, groupBlockType)
        holder.recyclerView.adapter = transAdapter
        transAdapter.loadItem(list)
        transAdapter.notifyDataSetChanged()
    }

    private fun applyTheme(holder: ViewHolder) {
        // A style missing from the theme leaves that part of the header as inflated. Only the
        // background color is taken from the headerBgView style.
        val theme = viewResources.theme
        theme.getStyle("headerBgView")?.let {
            it.backgroundColor?.let { color -> holder.name.setBackgroundColor(color) }
        }

        theme.getStyle("headerTitle")?.let { holder.name.setStyle(it) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val headerContainer: LinearLayout = itemView.findViewById(R.id.header_container)
        val name: MooText = itemView.findViewById(R.id.name)
        val recyclerView: RecyclerView = itemView.findViewById(R.id.child_list)
    }
}
