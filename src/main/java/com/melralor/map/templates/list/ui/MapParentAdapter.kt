/*
 * Builds the two-level map list. Each outer row is a category header holding its own vertical
 * RecyclerView, whose rows come from MapChildAdapter. The list is uninitialized until loadItem
 * supplies the categories. A header click sets a flag and redraws every row, and loadItem clears
 * that flag again.
 */
package com.melralor.map.templates.list.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melralor.core.implementations.theme.MooShape
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.implementations.theme.MooTheme
import com.melralor.map.R
import com.melralor.map.module.data.Map
import com.melralor.map.module.data.MapList
import com.melralor.map.templates.OnMapClick

class MapParentAdapter(
    private val context: Context,
    private val onMapClick: OnMapClick,
    private val theme: MooTheme,
    private val mapListFragment: MapListFragment
) : RecyclerView.Adapter<MapParentAdapter.ViewHolder>() {

    /**
     * Only loadItem assigns this list. Reading it earlier would throw, which is why getItemCount
     * checks isInitialized first.
     */
    private lateinit var mapList: List<Map>
    private var search: Boolean = false
    private var isSearchItemClick: Boolean = false

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val separator: MooShape = itemView.findViewById(R.id.separator)
        val headerContainer: ConstraintLayout = itemView.findViewById(R.id.header_container)
        val name: MooText = itemView.findViewById(R.id.name)
        val recyclerView: RecyclerView = itemView.findViewById(R.id.child_list)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.map_list_item_parent, parent, false)

        return ViewHolder(view)
    }

    /**
     * Swaps in new data without notifying the RecyclerView. It stores the search flag and resets
     * the header-click flag for the new data.
     */
    fun loadItem(list: List<Map>, search: Boolean) {
        mapList = list
        this.search = search
        isSearchItemClick = false
    }

    override fun getItemCount(): Int {
        if (!this::mapList.isInitialized) {
            return -1
        }
        return mapList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Each Map supplies the header text from category and the nested rows from list.
        val item: List<MapList> = mapList[position].list
        val titleValue = mapList[position].category
        // notifyDataSetChanged rebinds every visible row, which also rebuilds each nested child
        // adapter.
        holder.headerContainer.setOnClickListener {
            isSearchItemClick = true
            notifyDataSetChanged()
        }
        holder.name.text = titleValue
        applyTheme(holder)
        loadChild(holder, item, mapList[position], titleValue)
    }

    private fun loadChild(
        holder: ViewHolder,
        item: List<MapList>,
        data: Map,
        title: String,
    ) {
        // A new layout manager and child adapter are created on every bind, so a recycled holder
        // never shows the previous category's rows. The category title is passed down so child
        // clicks can report it.
        holder.recyclerView.layoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.VERTICAL,
            false
        )
        holder.recyclerView.adapter =
            MapChildAdapter(data, item, onMapClick, mapListFragment, title)
    }

    /**
     * Uses the theme injected through the constructor, whereas the child adapter asks the
     * fragment. Any missing style leaves that header part at its layout default.
     */
    private fun applyTheme(holder: ViewHolder) {
        theme.getStyle("headerBackground")?.backgroundColor?.let {
            holder.headerContainer.setBackgroundColor(it)
        }
        theme.getStyle("headerTitle")?.let {
            holder.name.setStyle(it)
        }
        theme.getStyle("headerSeparator")?.let {
            holder.separator.setStyle(it)
        }
    }
}
