/*
 * Shows participants grouped under string keys as a list of sections, each row holding a header, a
 * select-all label and a nested child list driven by ComposeDetailChildAdapter. loadItems must run
 * before the list is shown, because getItemCount and onBindViewHolder read the lateinit listData
 * and the keys snapshot taken from it. For each row, onBindViewHolder fills the header, then bind
 * builds a fresh divider decoration and child adapter, and only then applyTheme styles the views
 * and colors that divider. The child adapter and the divider sit in fields shared across rows, so
 * each bind replaces what the previous one stored.
 */
package com.melralor.messagescanvas.templates.composeDetail.ui

import android.content.Context
import android.graphics.drawable.ShapeDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.implementations.theme.MooStyle
import com.melralor.messagescanvas.databinding.ComposeListCanvasParentRowBinding
import com.melralor.messagescanvas.module.data.ParticipantVO

class ComposeDetailParentAdapter(
    val context: Context,
    var composeListFragment: ComposeDetailListFragment
) : RecyclerView.Adapter<ComposeDetailParentAdapter.ViewHolder>() {

    lateinit var adapter: ComposeDetailChildAdapter
    lateinit var listData: Map<String, List<ParticipantVO>>
    /**
     * Keys in the map's iteration order, so position n shows the group under the nth key; rebuilt
     * by loadItems.
     */
    var keys: List<String> = listOf()
    private lateinit var itemDecoration: DividerItemDecoration
    /**
     * Copied onto every child adapter created in bind, so a change reaches only rows bound
     * afterwards.
     */
    var groupBlockType: String = "image"

    inner class ViewHolder(val itemBinding: ComposeListCanvasParentRowBinding)
        : RecyclerView.ViewHolder(itemBinding.root) {

        fun bind(participants: MutableList<ParticipantVO>, holder: ViewHolder) {
            itemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
            // Recycled rows keep their old decorations, so clearing them first stops dividers from
            // stacking each time a row is rebound.
            while (holder.itemBinding.childList.itemDecorationCount > 0) holder.itemBinding.childList.removeItemDecorationAt(0)
            holder.itemBinding.childList.addItemDecoration(itemDecoration)
            holder.itemBinding.childList.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

            adapter = ComposeDetailChildAdapter(context, participants, composeListFragment)
            holder.itemBinding.childList.adapter = adapter

            adapter.groupBlockType = groupBlockType

            // An empty group hides its header, separator and select-all label; otherwise
            // visibility stays as onBindViewHolder set it.
            if (participants.isEmpty()) {
                holder.itemBinding.headerTitle.visibility = View.GONE
                holder.itemBinding.separator.visibility = View.GONE
                holder.itemBinding.selectTitle.visibility = View.GONE
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding =  ComposeListCanvasParentRowBinding.inflate(LayoutInflater.from(parent.context),
            parent, false)
        return ViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val header = listData.getValue(keys[position])

        // Reset because a recycled holder may have been hidden by bind for an empty group.
        holder.itemBinding.headerTitle.visibility = View.VISIBLE
        holder.itemBinding.separator.visibility = View.VISIBLE

        // The header text is the profileDisplay of the group's first participant.
        holder.itemBinding.headerTitle.text = header[0].profileDisplay
        holder.bind(header.toMutableList(), holder)

        // Marks every participant in this group selected, reloads the child adapter held in the
        // shared field and redraws all rows.
        holder.itemBinding.selectTitle.setOnClickListener {
            for(item in header){
                item.isSelected = true
                adapter.loadItems(header.toMutableList())
                notifyDataSetChanged()
            }
        }
        holder.itemBinding.selectTitle.text = composeListFragment.getString("selectAll")

        //Aplicar tema
        applyTheme(holder)
    }

    /**
     * Runs after bind so the itemDecoration field already holds this row's new divider; each named
     * style is applied only when the theme defines it.
     */
    private fun applyTheme(holder: ViewHolder){
        val theme = composeListFragment.theme

        //Header text
        val headerTextStyle: MooStyle? = theme.getStyle("headerText")
        if(headerTextStyle!=null)
            holder.itemBinding.headerTitle.setStyle(headerTextStyle)

        //Header separator
        val separatorStyle = theme.getStyle("headerSeparator")
        if(separatorStyle!=null)
            holder.itemBinding.separator.setStyle(separatorStyle)

        //SelectAll text
        val selectAllTextStyle: MooStyle? = theme.getStyle("selectAllText")
        if(selectAllTextStyle!=null)
            holder.itemBinding.selectTitle.setStyle(selectAllTextStyle)

        //Divider
        val dividerStyle: MooStyle? = theme.getStyle("divider")
        // Only a divider style with a background color replaces the default drawable; a 1 by 1
        // ShapeDrawable filled with that color gives a one pixel line, since DividerItemDecoration
        // sizes vertical dividers by the drawable's intrinsic height.
        val resColor: Int? = dividerStyle?.backgroundColor
        if(resColor != null){
            val color: Int = resColor
            val drawable =  ShapeDrawable()
            drawable.intrinsicHeight = 1
            drawable.intrinsicWidth = 1
            drawable.paint.color = color;
            itemDecoration.setDrawable(drawable)
        }
    }

    /**
     * Does not notify observers itself, so the shown rows change only once the adapter is
     * notified.
     */
    fun loadItems(listData: Map<String, List<ParticipantVO>>) {
        this.listData = listData
        this.keys = listData.keys.toList()
    }
}
