/*
 * Drives the outer list of a nested schedule: each parent row shows a day title and hosts its own
 * vertical RecyclerView with a freshly built MyClassesChildAdapter. loadItems stores the list
 * together with a selected parent and child position. During binding, only the row whose position
 * matches the stored parent receives the child position, and every other row receives NO_POSITION.
 * The adapter keeps the RecyclerView it is attached to, so mooScroll can move that list's
 * LinearLayoutManager.
 */
package com.melralor.myclasses.templates.list.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melralor.core.implementations.theme.MooText
import com.melralor.core.utils.toPx
import com.melralor.myclasses.R
import com.melralor.myclasses.module.data.MyClassesParentData

class MyClassesParentAdapter(
    val context: Context,
    private var mlist: List<MyClassesParentData>,
    private var myClassesListFragment: MyClassesListFragment
) : RecyclerView.Adapter<MyClassesParentAdapter.ViewHolder>() {

    /**
     * Assigned in onAttachedToRecyclerView and null before that; while it is null, mooScroll has
     * no layout manager to scroll and does nothing.
     */
    private var recyclerView: RecyclerView? = null

    /**
     * Holds the last title height above 1 seen while binding; it stays 0 until a bound title has
     * been laid out.
     */
    var height = 0

    class ViewHolder : RecyclerView.ViewHolder {

        val recyclerView: RecyclerView

        val title: MooText

        /**
         * Replaced on every bind, so a recycled holder never keeps the child adapter of the row it
         * showed before.
         */
        var adapter: MyClassesChildAdapter? = null

        constructor(itemView: View) : super(itemView) {
            recyclerView = itemView.findViewById<View>(R.id.recyclerView) as RecyclerView
            title = itemView.findViewById<View>(R.id.title) as MooText
        }
    }

    /**
     * Both start as NO_POSITION (-1), which never equals a bind position, so until loadItems runs
     * no row is marked as selected.
     */
    private var parentPosition = RecyclerView.NO_POSITION
    private var childPosition = RecyclerView.NO_POSITION

    /**
     * Only replaces fields and sends no notify call, so the caller must trigger a rebind for the
     * new list or selection to appear.
     */
    fun loadItems(list : List<MyClassesParentData>, childPosition:Int, parentPosition:Int){
        this.mlist = list
        this.childPosition = childPosition
        this.parentPosition = parentPosition
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.row_parent, parent, false)
        )
    }

    override fun getItemCount(): Int {

        return mlist.size
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = mlist[position]
        holder.title.setText(model.day)

        // A title that is not yet laid out reports height 0, and this guard keeps the earlier
        // measured value in that case.
        if (holder.title.height>1){
            height = holder.title.height
        }

        // Example: after loadItems(list, 3, 2), row 2 builds its child adapter with 3 and rows 0,
        // 1 and 3 get NO_POSITION.
        if(parentPosition == position){
            holder.adapter = MyClassesChildAdapter(
                context,
                model.myClassesChildList,
                myClassesListFragment,
                childPosition,
                true
            )
        }else{
            holder.adapter = MyClassesChildAdapter(
                context,
                model.myClassesChildList,
                myClassesListFragment,
                RecyclerView.NO_POSITION,
                true
            )
        }

        // A new vertical manager is set on each bind together with the new child adapter for the
        // recycled inner list.
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        holder.recyclerView.layoutManager = layoutManager
        holder.recyclerView.adapter = holder.adapter

        applyTheme(holder)
    }

    /**
     * Applies theme styles to ViewHolder UI elements.
     */
    private fun applyTheme(holder: ViewHolder) {
        val theme = myClassesListFragment.theme
        theme.getStyle("myclasses_list_sectionDay")?.let { holder.title.setStyle(it) }
    }

    /**
     * Scrolls the attached list so the parent row at position sits above the top edge, using a
     * negative offset. For childPosition 3 the offset is -(3 × (150.toPx() + 15.toPx()) +
     * 25.toPx()). Values of 1 or lower leave the scroll unchanged.
     */
    public fun mooScroll(position: Int, childPosition: Int) {
        140.toPx()
        10.toPx()
        if(childPosition > 1){
            // Offset the section so the selected child row comes into view
            (recyclerView?.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(
                position,
                -(childPosition * (150.toPx() + 15.toPx()) + 25.toPx())
            )
        }
    }
}
